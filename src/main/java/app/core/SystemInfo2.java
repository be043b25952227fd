package app.core;

import java.util.HashMap;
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
}
