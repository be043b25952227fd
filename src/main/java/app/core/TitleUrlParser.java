/*
 * Builds a UrlKey from a scanned entry's first URL: value and its TITLE: value. It returns null
 * when no URL field is found or the first URL fails UrlValidator.
 */
package app.core;

/**
 * Parses an entry carrying "TITLE:" and "URL:" fields.
 */
public final class TitleUrlParser extends AbstractParser {

    @Override
    public CacheKey parse(ScanResult3 input) {
        return parseEntry(input);
    }

    public UrlKey parseEntry(ScanResult3 input) {
        String rawText = input.getText();
        if (!rawText.startsWith("")) {
            return null;
        }

        String title = extractField("TITLE:", rawText, true);
        String[] urls = extractFields("URL:", rawText, true);
        if (urls == null) {
            return null;
        }

        // Later URL: values are ignored.
        String url = urls[0];
        return UrlValidator.isValidUrl(url) ? new UrlKey(url, title) : null;
    }
}
