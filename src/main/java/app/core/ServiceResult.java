/*
 * Holds the string fields of a service reply (codes, flags, signature, payload and notes) with
 * plain accessors, and maps the reply onto one of three int result types. Two notions of success
 * sit side by side: isSuccess reads only the successFlag string, while getResultType uses the
 * success and resultName state inherited from BaseResult and also requires a signature.
 */
package app.core;

public class ServiceResult extends BaseResult {
    /**
     * 成功
     */
    public static final int    RESULT_SUCCESS        = 1;
    /**
     * 失败
     */
    public static final int    RESULT_FAILED         = 2;
    /**
     * AppKey错误
     */
    public static final int RESULT_APPKEY_ERROR = 3;

    /**
     * AppKey错误返回的码值
     */
    public static final String APPKEY_ERROR_NAME       = "APPKEY_ERROR";

    /**
     * 成功code值
     */
    public static final String SUCCESS_NAME            = "SUCCESS";

    /**
     * 结果码
     */
    public String resultCode;

    /**
     * 状态码
     */
    public String statusCode;

    /**
     * 成功标志
     */
    public String successFlag;

    /**
     * 结果详细信息
     */
    public String resultDetail;

    /**
     * 结果描述
     */
    public String resultMessage;

    /**
     * 结果备忘
     */
    public String resultMemo;

    /**
     * 签名
     */
    public String signature;

    /**
     * 附加数据
     */
    public String extraData;

    /**
     * 结果数据
     */
    public String payload              = "";

    public String getResultMemo() {
        return resultMemo;
    }

    public void setResultMemo(String resultMemo) {
        this.resultMemo = resultMemo;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * 获取结果码
     *
     * @return 结果码值
     */
    public String getResultCode() {
        // A result code that was never set reads as "0", so callers get no null here.
        return resultCode == null ? "0" : resultCode;
    }

    /**
     * 设置结果码
     *
     * @param resultCode 结果码
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 获取状态码
     *
     * @return 状态码
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * 获取成功标识
     *
     * @return 成功标识
     */
    public String getSuccessFlag() {
        return successFlag;
    }

    /**
     * 设置成功标识
     *
     * @param successFlag 成功标识
     */
    public void setSuccessFlag(String successFlag) {
        this.successFlag = successFlag;
    }

    /**
     * 判断是否成功
     *
     * @return 是否成功标识
     */
    public boolean isSuccess() {
        // Only the exact string "1" counts; null, "true" or "01" all give false.
        return "1".equals(successFlag);
    }

    /**
     * 获取结果详情
     *
     * @return 结果详情
     */
    public String getResultDetail() {
        return this.resultDetail;
    }

    /**
     * 设置结果详情
     *
     * @param detail 结果详情
     */
    public void setResultDetail(String detail) {
        this.resultDetail = detail;
    }

    /**
     * 获取结果描述
     *
     * @return 结果描述
     */
    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String message) {
        this.resultMessage = message;
    }

    /**
     * 获取消息签名
     *
     * @return 数据签名
     */
    public String getSignature() {
        return signature;
    }

    /**
     * 设置消息签名
     *
     * @param signature 签名
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 获取结果数据
     *
     * @return 结果数据
     */
    public String getPayload() {
        return payload;
    }

    /**
     * 设置结果数据
     *
     * @param payload payload
     */
    public void setPayload(String payload) {
        // Passing null here replaces the "" default, so getPayload can then return null.
        this.payload = payload;
    }

    /**
     * 获取结果类型
     *
     * @return 结果类型
     */
    public int getResultType() {
        // Four cases: success with a non-empty signature gives RESULT_SUCCESS (1), success without
        // one gives RESULT_FAILED (2), failure whose resultName is "APPKEY_ERROR" gives
        // RESULT_APPKEY_ERROR (3), and any other failure gives RESULT_FAILED.
        if (success) {
            // A reply marked successful whose signature StringUtils.isEmpty reports as empty is
            // still treated as failed.
            if (StringUtils.isEmpty(signature)) {
                return RESULT_FAILED;
            } else {
                return RESULT_SUCCESS;
            }
        } else {
            // Calling equals on the constant keeps this check from throwing when resultName is
            // unset.
            if (APPKEY_ERROR_NAME.equals(resultName)) {
                return RESULT_APPKEY_ERROR;
            }
            return RESULT_FAILED;
        }
    }

    /**
     * 设置状态码
     *
     * @param statusCode 状态码
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
