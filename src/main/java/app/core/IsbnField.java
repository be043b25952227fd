/*
 * ZXing parsed result of type ISBN that holds the ISBN string and returns that same string as its
 * display text.
 */
package app.core;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class IsbnField extends ParsedResult {
    private final String isbn;

    IsbnField(String isbn) {
        super(ParsedResultType.ISBN);
        this.isbn = isbn;
    }

    public String getIsbn() {
        return isbn;
    }

    @Override
    public String getDisplayResult() {
        return isbn;
    }
}
