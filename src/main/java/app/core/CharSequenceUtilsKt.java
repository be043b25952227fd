/*
 * Static CharSequence helpers in Kotlin extension form: read a character at an index, or collect a
 * sequence into a SortedSet of Character.
 */
package app.core;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import app.core.uaeac;

@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 5,
        xi = 1,
        d2 = {"elementAt", "", "", "index", "", "toSortedSet", "Ljava/util/SortedSet;", "kotlin-stdlib"},
        xs = "kotlin/text/StringsKt",
        pn = ""
)
class CharSequenceUtilsKt extends CharSequenceUtilsBaseKt {


    @InlineOnly
    private static final char elementAt(@NonNull2 CharSequence $this$elementAt, int index) {
        // Like charAt, this throws when index is outside 0 to length-1.
        return $this$elementAt.charAt(index);
    }

    @NonNull2
    public static final SortedSet<Character> toSortedSet(@NonNull2 CharSequence $this$toSortedSet) {

        // A null receiver fails here before any work. The result of uaeac.뒯, called with the
        // sequence and a new empty TreeSet, is returned cast to SortedSet.
        Preconditions.checkNotNullParameter($this$toSortedSet, "$this$toSortedSet");
        return (SortedSet) uaeac.뒯($this$toSortedSet, (Collection) (new TreeSet()));
    }

    public CharSequenceUtilsKt() {}
}
