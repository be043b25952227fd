package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A new queue or connected notice in the chat replaces the notices it outdates. */
public class ReaderStateTest {

    private static ChatMessage2 message(String action) {
        ChatMessage2 msg = new ChatMessage2();
        msg.setAction(action);
        return msg;
    }

    private static List<String> actions(ReaderState state) {
        List<String> actions = new ArrayList<>();
        for (ChatMessage2 msg : state.getMessages()) {
            actions.add(msg.getAction());
        }
        return actions;
    }

    @Test
    public void noticesReplaceTheOnesTheyOutdate() {
        ReaderState state = new ReaderState();
        state.addMessage(message("text"));
        state.addMessage(message("action_remind_info_paidui"));
        state.addMessage(message("action_remind_info_post_msg"));
        state.addMessage(message("action_remind_info_paidui"));
        assertEquals(List.of("text", "action_remind_info_post_msg", "action_remind_info_paidui"), actions(state));

        state.addMessage(message("action_remind_connt_success"));
        assertEquals(List.of("text", "action_remind_connt_success"), actions(state));
    }
}
