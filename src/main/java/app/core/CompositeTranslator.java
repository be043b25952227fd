/*
 * A text translator that tries its translators in order at each position and uses the first one
 * that consumes input.
 */
package app.core;

import org.apache.commons.text.translate.CharSequenceTranslator;

import java.io.IOException;
import java.io.Writer;

public class CompositeTranslator extends CharSequenceTranslator {

    private final CharSequenceTranslator[] translators;

    public CompositeTranslator(final CharSequenceTranslator... translators) {
        this.translators = ArrayUtil.copyOf(translators);
    }

    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        for (final CharSequenceTranslator translator : translators) {
            final int consumed = translator.translate(input, index, out);
            // A nonzero count means that translator already wrote its output, so later ones are
            // skipped. Returning 0 leaves the code point to the base class.
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
