package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valtazo.util.BatchBuyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys a chapter together with the chapters after it (the batch purchase) from the comic server.
 * The answer comes on the event bus as a BatchBuyEvent: code 0 with the chapters bought, else the
 * server's code, or -1 when no answer came.
 */
public final class ReadOperations {

    private ReadOperations() {
    }

    public static void recordRead(final String comicId, String chapterId) {
        ApiClient.getInstance().getApiService().batchBuySection(comicId, chapterId).subscribe(
                response -> EventBus.getInstance().post(toEvent(comicId, response)),
                error -> EventBus.getInstance().post(new BatchBuyEvent(comicId, -1, 0, null)));
    }

    static BatchBuyEvent toEvent(String comicId, ApiResponse3<JsonElement> response) {
        List<String> sectionIds = new ArrayList<>();
        JsonObject data = response.data != null && response.data.isJsonObject() ? response.data.getAsJsonObject() : null;
        if (data != null && data.has("sectionIds")) {
            sectionIds = new Gson().fromJson(data.get("sectionIds"), new TypeToken<List<String>>() {}.getType());
        }
        return new BatchBuyEvent(comicId, response.code, sectionIds.size(), sectionIds);
    }
}
