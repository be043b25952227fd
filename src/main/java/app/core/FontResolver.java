/*
 * Both lookups always return null, so callers must handle missing fonts.
 */
package app.core;

import android.graphics.Typeface;

public class FontResolver {

    public Typeface findTypeface(String name) {
        return null;
    }

    public String resolveFontName(String familyName) {
        return null;
    }
}
