/*
 * Request handler that parses the response's list array into summaries and dispatches a
 * DownloadItem built from the first entry only. For action 0 the entry is skipped when ItemCache
 * already holds its id. Otherwise the item takes its reading progress from a stored chapter
 * record. Any other action dispatches the plain item.
 */
package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TopicListHandler extends BaseRequest {

    public TopicListHandler() {
        super(305);
    }

    @Override
    protected void onResponse(int res, @Nullable2 Object body) {
        // Null or non-JSON bodies are dropped without any dispatch.
        if (body == null || !(body instanceof JsonElement)) return;
        JsonArray list = getArray((JsonElement) body, "list");
        List<BookSummary> summaries = gson.fromJson(list, new TypeToken<List<BookSummary>>() {
        }.getType());
        // An empty or unparsable list dispatches nothing.
        if (summaries == null || summaries.size() == 0) return;
        BookSummary first = summaries.get(0);
        switch (first.action) {
            case 0:
                if (!ItemCache.contains(first.id)) {
                    DownloadItem item = new DownloadItem(first);
                    DownloadItem record = ChapterDao.findRecord(AppContext.getContext(), first.id);
                    // A record without a section id is ignored, so the item keeps the progress
                    // fields built from the summary.
                    if (record != null && record.getSecId() != null) {
                        item.setProgressLabel(record.getProgressLabel());
                        item.setSecId(record.getSecId());
                        item.setPage(record.getPage());
                        item.setLatest(record.getLatest());
                    }
                    dispatch(0, item);
                }
                break;
            default:
                dispatch(0, new DownloadItem(first));
                break;
        }
    }

    @Override
    public void request() {
        send(new HttpRequest2(ByteStringDecoder.decode(new byte[]{})));
    }
}
