package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The images a comment's text may name by a code (its stickers), each with the address it loads from.
 * None ship with the app: a code no pack has named stays plain text.
 */
public final class SystemInfo2 {

    public static final SystemInfo2 INSTANCE = new SystemInfo2();

    private final Map<String, UrlInfo> images = new HashMap<>();

    private SystemInfo2() {
    }

    /** The image a code names; null for a code that names none. */
    public synchronized UrlInfo lookup(String code) {
        return images.get(code);
    }

    /** The stickers as a JSON object of code to address, as a topic's page is given them. */
    public synchronized String getOsInfo() {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        for (Map.Entry<String, UrlInfo> image : images.entrySet()) {
            json.addProperty(image.getKey(), image.getValue().url);
        }
        return json.toString();
    }

    private final List<String> emojiCodes = new ArrayList<>();
    private final List<String> yanTexts = new ArrayList<>();

    /** The codes of the emoji images the comment pad offers, in its order; empty until a pack has named them. */
    public synchronized List<String> getEmojiList(Context context) {
        return new ArrayList<>(emojiCodes);
    }

    /** The text faces the comment pad offers. */
    public synchronized List<String> getYanTextList() {
        return new ArrayList<>(yanTexts);
    }

    /** The codes of the stickers. */
    public synchronized List<String> getStickerCodes() {
        return new ArrayList<>(images.keySet());
    }

    /** Whether the comment pad shows its emoji tab: whether there are emoji to show. */
    public static boolean isEmojiEnabled() {
        return !INSTANCE.getEmojiList(null).isEmpty();
    }
}
