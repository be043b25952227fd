/*
 * Builds a one-line message from a file, an optional second file and an optional reason, e.g. "a
 * -> b: busy". A null second file or reason is left out.
 */
package app.core;

import java.io.File;

@Metadata(
        d2 = {"constructMessage", "", "file", "Ljava/io/File;", "other", "reason", "kotlin-stdlib"},
        k = 2,
        뚛 = "",
        mv = {1, 1, 15},
        bv = {1, 0, 3}
)
public final class FileMessagesKt {
    public static final String constructMessage(File file, File other, String reason) {
        return buildMessage(file, other, reason);
    }

    private static final String buildMessage(File file, File other, String reason) {
        // file.toString() requires a non-null file, or a NullPointerException is thrown.
        StringBuilder builder = new StringBuilder(file.toString());
        if (other != null) {
            builder.append(" -> " + other);
        }

        if (reason != null) {
            builder.append(": " + reason);
        }

        String message = builder.toString();
        Preconditions.checkNotNullExpressionValue(message, "sb.toString()");
        return message;
    }
}
