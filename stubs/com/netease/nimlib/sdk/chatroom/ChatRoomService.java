/*
 * Stand-in for the maker's IM SDK (com.netease.nimlib) chat-room service: there is no IM server here, so no room is
 * joined, nothing is sent and no message arrives.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public final class ChatRoomService {
    private ChatRoomService() {
    }

    /** Whether the room was entered: never, with no IM server to enter it on. */
    public static boolean enterChatRoom(String roomId, List<String> addresses, String account, String token) {
        return false;
    }

    public static void exitChatRoom(String roomId) {
    }

    /** Whether the message went out: never, with no room joined. */
    public static boolean sendMessage(String roomId, ChatRoomMessage message) {
        return false;
    }

    /** Adds (register true) or removes an observer of the rooms' incoming messages; none arrive. */
    public static void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
    }
}
