package app.core;

import android.content.Context;

import java.util.List;

/**
 * Keeps the statistics records that could not be handed to the service, in PageDao's table, so that
 * a later upload sends them.
 */
final class MessageStore {
    private static MessageStore instance;
    private final PageDao pageDao = new PageDao();

    private MessageStore() {
    }

    static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore();
        }
        return instance;
    }

    void save(List<MessageRecord> records) {
        if (records != null && !records.isEmpty()) {
            pageDao.insertPages(records);
        }
    }

    void save(MessageRecord record) {
        if (record != null) {
            pageDao.insertPage(record);
        }
    }
}
