/*
 * Converts between language tags and Locale objects: parsing splits on a hyphen or, when none is
 * present, an underscore into language, country and variant, and formatting writes language plus
 * an optional hyphen and country.
 */
package app.core;

import androidx.annotation.RestrictTo;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
final class LocaleUtils {
    /**
     * 从语言标识符中解析出本地对象:"en","zh_TW","zh-HK"
     */
    static Locale parseLocale(String languageTag) {
        // The hyphen is checked first, so a tag containing both separators is split only on
        // hyphens.
        if (languageTag.contains("-")) {
            // Limit -1 keeps empty trailing parts, so "en-" gives Locale("en", ""); parts after
            // the third are ignored, so "a-b-c-d" keeps only a, b and c.
            String nation[] = languageTag.split("-", -1);
            if (nation.length > 2) {
                return new Locale(nation[0], nation[1], nation[2]);
            } else if (nation.length > 1) {
                return new Locale(nation[0], nation[1]);
            } else if (nation.length == 1) {
                return new Locale(nation[0]);
            }
        } else if (languageTag.contains("_")) {
            String nation[] = languageTag.split("_", -1);
            if (nation.length > 2) {
                return new Locale(nation[0], nation[1], nation[2]);
            } else if (nation.length > 1) {
                return new Locale(nation[0], nation[1]);
            } else if (nation.length == 1) {
                return new Locale(nation[0]);
            }
        } else {
            return new Locale(languageTag);
        }
        throw new IllegalArgumentException("Can not parse language tag: [" + languageTag + "]");
    }

    /**
     * 语言标识: zh-TW
     */
    static String formatLocale(Locale locale) {
        StringBuilder sb = new StringBuilder();
        // Only language and country are written, so a parsed variant is dropped: "zh_tw" parses to
        // language zh, country TW and formats as "zh-TW".
        sb.append(locale.getLanguage());
        String country = locale.getCountry();
        if (country != null && !country.isEmpty()) {
            sb.append("-");
            sb.append(locale.getCountry());
        }

        return sb.toString();
    }

    private LocaleUtils() {
    }
}
