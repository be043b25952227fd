package app.core;

/**
 * 接口路径常量池
 *
 */
public interface ApiConstants {

    /**
     * 主机地址
     */
    public static final String HOST = "api.sobot.com";

    /**
     * 版本号
     */
    public static final String VERSION = "2.3.0";

    /**
     * 基础地址
     */
    public static final String BASE_URL = "https://" + HOST + "/";

    /**
     * 用户接口 path 前缀
     */
    public static final String USER_PATH_PREFIX = "chat/sdk/user/v1/";


    /**
     * 应用初始化
     */
    public static final String APP_INIT_PATH = USER_PATH_PREFIX + "appInit.action";

    /**
     * 信息收集
     */
    public static final String COLLECT_PATH = USER_PATH_PREFIX + "collect.action";

    /**
     * 获取聊天配置
     */
    public static final String CHAT_CONFIG_PATH = USER_PATH_PREFIX + "chatconfig.action";

    /**
     * 查询城市
     */
    public static final String QUERY_CITY_PATH = USER_PATH_PREFIX + "queryCity.action";

    /**
     * 获取留言参数
     */
    public static final String LEAVE_MSG_PARAM_PATH = USER_PATH_PREFIX + "getLeaveMsgParam.action";

    /**
     * 机器人回答评价
     */
    public static final String RB_ANSWER_COMMENT_PATH = USER_PATH_PREFIX + "rbAnswerComment.action";

    /**
     * 查询用户的 cid 列表
     */
    public static final String QUERY_USER_CIDS_PATH = USER_PATH_PREFIX + "queryUserCids.action";

    /**
     * 按 cid 获取聊天详情
     */
    public static final String CHAT_DETAIL_PATH = USER_PATH_PREFIX + "getChatDetailByCid.action";

    /**
     * 删除历史记录
     */
    public static final String DELETE_HISTORY_PATH = USER_PATH_PREFIX + "deleteHistoryRecords.action";

    /**
     * 获取分组列表
     */
    public static final String GROUP_LIST_PATH = USER_PATH_PREFIX + "getGroupList.action";

    /**
     * 满意度消息
     */
    public static final String SATISFACTION_PATH = USER_PATH_PREFIX + "satisfactionMessage.action";

    /**
     * 评价
     */
    public static final String COMMENT_PATH = USER_PATH_PREFIX + "comment.action";

    /**
     * 创建会话
     */
    public static final String CHAT_CONNECT_PATH = USER_PATH_PREFIX + "chatconnect.action";

    /**
     * 断开会话
     */
    public static final String OUT_PATH = USER_PATH_PREFIX + "out.action";

    /**
     * 输入状态通知
     */
    public static final String INPUT_PATH = USER_PATH_PREFIX + "input.action";

    /**
     * 机器人引导
     */
    public static final String ROBOT_GUIDE_PATH = USER_PATH_PREFIX + "robotGuide.action";

    /**
     * 发送消息
     */
    public static final String SEND_PATH = USER_PATH_PREFIX + "send.action";

    /**
     * 发送文件
     */
    public static final String SEND_FILE_PATH = USER_PATH_PREFIX + "sendFile.action";

    /**
     * 留言
     */
    public static final String POST_MSG_PATH = USER_PATH_PREFIX + "postMsg.action";

    /**
     * 留言文件上传地址
     */
    public static final String FILE_UPLOAD_PATH = "chat/webchat/fileUploadForPostMsgBySdk.action";

    /**
     * webchat path 前缀
     */
    public static final String WEBCHAT_PATH_PREFIX = "chat/webchat/";

    /**
     * 聊天对话框连接 path
     */
    public static final String CHAT_PATH = USER_PATH_PREFIX + "chat.action";
}
