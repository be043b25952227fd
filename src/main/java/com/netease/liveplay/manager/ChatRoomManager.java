package com.netease.liveplay.manager;

import com.netease.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.List;

/**
 * The live quiz's chat room on the IM service: entered with the player's IM account, its incoming
 * messages handed to the screen's observer, the player's comments sent as text.
 */
public final class ChatRoomManager {
    private static final String TAG = "ChatRoomManager";

    private ChatRoomManager() {
    }

    public static void enterRoom(String roomId, List<String> addresses, String account, String token) {
        boolean entered = ChatRoomService.enterChatRoom(roomId, addresses, account, token);
        LogUtil.log(TAG, "enter room " + roomId + ": " + (entered ? "joined" : "not joined"));
    }

    public static void exitRoom(String roomId) {
        ChatRoomService.exitChatRoom(roomId);
    }

    public static void registerObserver(Observer<List<ChatRoomMessage>> observer) {
        ChatRoomService.observeReceiveMessage(observer, true);
    }

    public static void unregisterObserver(Observer<List<ChatRoomMessage>> observer) {
        ChatRoomService.observeReceiveMessage(observer, false);
    }

    public static void sendText(String roomId, String text) {
        ChatRoomService.sendMessage(roomId, new ChatRoomMessage(MsgTypeEnum.text, text, null, null));
    }
}
