/*
 * Field-less marker event; its type is the whole signal.
 */
package com.valtazo.util;

public class MsgAllReadEvent {
    // 所有消息已读
}
