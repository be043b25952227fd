package app.core;

/**
 * 处理请求
 *
 */
public interface RequestRunner {

    /**
     * 获取一个请求.
     *
     * @param callback 回调
     * @return 请求
     */
    @Nullable2
    ActionModeHost obtainRequest(ActionModeHost.Callback callback);

    /**
     * 清除一个请求.
     *
     * @param request 请求
     */
    void clearRequest(ActionModeHost request);

    /**
     * 处理请求.
     *
     * @param request 请求
     */
    void runRequest(ActionModeHost request);
}
