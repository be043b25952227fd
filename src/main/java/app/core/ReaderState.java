/*
 * Holds mutable state for one reader session: public flags, counters and a paging cursor,
 * alongside an error and a list of ChatMessage2 entries. addMessage appends each message after
 * dropping earlier ones whose action the new one supersedes. reset returns the fields to a blank
 * state while keeping the same message list object.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class ReaderState {

    public String comicId;
    public List<String> tags = new ArrayList<String>();
    public int pageCount = 0;
    public boolean finished = false;
    public boolean enabled = true;
    private ReaderError error = null;
    /**
     * Never reassigned, so the list returned by getMessages stays the live list across
     * setMessages, clearMessages and reset.
     */
    private List<ChatMessage2> messages = new ArrayList<ChatMessage2>();
    public int statusCode = 301;
    public String message = null;
    public NetworkState networkState = NetworkState.Offline;
    public boolean cancelled = false;
    public boolean retrying = false;
    public int retryCount = 0;
    public String nextCursor = "";
    public boolean ready = false;
    public boolean pendingSync = false;
    public boolean dirty = false;
    public int sortIndex = 0;
    public int pageIndex = 0;
    public int selectedIndex = 0;

    public ReaderError getError() {
        return error;
    }

    public void setError(ReaderError error) {
        this.error = error;
    }

    /**
     * Copies into the existing list instead of replacing it; a null argument leaves the list
     * unchanged.
     */
    public void setMessages(List<ChatMessage2> messages) {
        if (messages != null && this.messages != null) {
            this.messages.clear();
            this.messages.addAll(messages);
        }
    }

    public void addMessage(ChatMessage2 msg) {
        if (msg == null || messages == null) {
            return;
        }

        // Example: a new "action_remind_connt_success" removes every queued
        // "action_remind_info_paidui" and "action_remind_info_post_msg" message before it is
        // appended. A new "action_remind_info_paidui" removes older ones of the same action, so
        // only the latest stays.
        removeMatching(messages, msg, "action_remind_info_paidui", "action_remind_info_paidui");
        removeMatching(messages, msg, "action_remind_connt_success", "action_remind_info_paidui");
        removeMatching(messages, msg, "action_remind_connt_success", "action_remind_info_post_msg");

        messages.add(msg);
    }

    private void removeMatching(List<ChatMessage2> messages, ChatMessage2 msg, String srcAction, String targetAction) {
        if (msg.getAction() != null && msg.getAction().equals(srcAction)) {
            int i = 0;
            for(; i < messages.size(); ++i) {
                if (messages.get(i).getAction() != null && messages.get(i).getAction().equals(targetAction)) {
                    messages.remove(i);
                    // Steps back so the element shifted into slot i is also checked; without this,
                    // adjacent matches would be skipped.
                    i--;
                }
            }
        }
    }

    public void markAllUnread() {
        if (messages != null) {
            for(int i = 0; i < messages.size(); ++ i) {
                messages.get(i).setRead(false);
            }
        }
    }

    public List<ChatMessage2> getMessages() {
        return messages;
    }

    public void clearError() {
        if (error != null) {
            error = null;
        }
    }

    public void clearMessages() {
        if (messages != null) {
            messages.clear();
        }
    }

    public void reset() {
        clearMessages();
        clearError();
        statusCode = 301;
        // Unlike the initial values, tags becomes null and selectedIndex becomes -1, so code
        // reading them after reset has to handle both.
        tags = null;
        pageCount = 0;
        finished = false;
        message = null;
        networkState = NetworkState.Offline;
        retryCount = 0;
        selectedIndex = -1;
        cancelled = false;
        retrying = false;
        nextCursor = "";
        ready = false;
        pendingSync = false;
        comicId = null;
        dirty = false;
        sortIndex = 0;
        pageIndex = 0;
        enabled = true;
    }
}
