/*
 * Push commands: turn push off or on, or upload one of three tokens.
 */
package app.core;

public enum PushCommand {
    DISABLE_PUSH,
    ENABLE_PUSH,
    UPLOAD_HUAWEI_TOKEN,
    UPLOAD_FCM_TOKEN,
    UPLOAD_COS_TOKEN
}
