/*
 * Holds one theme entry's text, counts, rating, sort order, flag, and day and night colors.
 * Parser.fromJson reads the fields from a JSONObject, converts color arrays of fractional RGB
 * channels into opaque ARGB ints, and hands the values to the constructor. copyFrom and hashCode
 * work over these same fields.
 */
package app.core;

import androidx.annotation.ColorInt;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

class ThemeItem {
    String name;
    String title;
    @ColorInt
    int color;
    @ColorInt
    int nightColor;
    int sortOrder;
    double rating;
    boolean publishFlag;
    int period;
    int chapterCount;
    int pageCount;

    static final class Parser {
        private Parser() {
        }

        static ThemeItem fromJson(JSONObject object) {
            int nightColor;
            String title = object.optString("");
            String description = object.optString("");
            int pageCount = object.optInt("");
            int chapterCount = object.optInt("");
            int period = object.optInt("");
            double rating = object.optDouble("");
            JSONArray colorArray = object.optJSONArray("");
            // Each channel is a fraction scaled by 255 and truncated, so 0.5 becomes 127; alpha is
            // fixed at 255.
            int titleColor = Color.argb(255, (int) (colorArray.optDouble(0) * 255.0d), (int) (colorArray.optDouble(1) * 255.0d), (int) (colorArray.optDouble(2) * 255.0d));
            JSONArray nightColorArray = object.optJSONArray("");
            // Without a night color array, nightColor is 0.
            if (nightColorArray != null) {
                nightColor = Color.argb(255, (int) (nightColorArray.optDouble(0) * 255.0d), (int) (nightColorArray.optDouble(1) * 255.0d), (int) (nightColorArray.optDouble(2) * 255.0d));
            } else {
                nightColor = 0;
            }
            return new ThemeItem(title, description, pageCount, chapterCount, period, rating, titleColor, nightColor, object.optInt(""), object.optBoolean(""));
        }
    }

    ThemeItem(String name, String title, int pageCount, int chapterCount, int period, double rating, @ColorInt int color, @ColorInt int nightColor, int sortOrder, boolean publishFlag) {
        this.name = name;
        this.title = title;
        this.pageCount = pageCount;
        this.chapterCount = chapterCount;
        this.period = period;
        this.rating = rating;
        this.color = color;
        this.nightColor = nightColor;
        this.sortOrder = sortOrder;
        this.publishFlag = publishFlag;
    }

    /**
     * Copies the name, title, counts, period, rating and color; nightColor, sortOrder and
     * publishFlag keep this object's values.
     */
    void copyFrom(ThemeItem other) {
        this.name = other.name;
        this.title = other.title;
        this.pageCount = other.pageCount;
        this.chapterCount = other.chapterCount;
        this.period = other.period;
        this.rating = other.rating;
        this.color = other.color;
    }

    @Override
    public int hashCode() {
        // The rating's bits are folded into an int the way Double.hashCode does, and each field is
        // joined by the usual multiply-by-31 chaining.
        long j = Double.doubleToLongBits(this.rating);
        return ((((((((((this.name.hashCode() * 31) + this.title.hashCode()) * 31) + this.pageCount) * 31) + this.chapterCount) * 31) + this.period) * 31 + ((int) (j ^ (j >>> 32)))) * 31) + this.color;
    }
}
