/*
 * Maps the first three digits of a code to a group name by scanning a table of numeric ranges and
 * single values held in ascending order. ensureLoaded fills the table on the first lookup. ranges
 * and groupNames are parallel lists that addRange appends to together, so entry i of one belongs
 * to entry i of the other. Most names are empty strings, so an empty result still means a match,
 * unlike null, which means no entry covers the number.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

final class IsbnGroupTable {
    private final List<String> groupNames = new ArrayList<>();
    private final List<int[]> ranges = new ArrayList<>();

    /**
     * The input needs at least three leading characters that are digits: a shorter string throws
     * StringIndexOutOfBoundsException and a non-digit throws NumberFormatException.
     */
    String lookupGroup(String isbnPrefix) {
        ensureLoaded();
        int prefix = Integer.parseInt(isbnPrefix.substring(0, 3));
        int max = this.ranges.size();
        for (int i = 0; i < max; i++) {
            int[] range = this.ranges.get(i);
            int low = range[0];
            // Relies on the ascending order: once the number is below an entry's low bound, no
            // later entry can match. Example: 384 passes entry 383 because it is larger, then
            // stops at entry 385 and returns null.
            if (prefix < low) {
                return null;
            }
            // single-value entries match exactly, pairs are inclusive ranges
            if (range.length != 1) {
                low = range[1];
            }
            // Example: "4741234" gives 474, which matches the single entry 474 and returns "EE";
            // 455 matches the range 450 to 459.
            if (prefix <= low) {
                return this.groupNames.get(i);
            }
        }
        // Reached only for numbers above the last entry, e.g. 990.
        return null;
    }

    private void addRange(int[] range, String group) {
        this.ranges.add(range);
        this.groupNames.add(group);
    }

    /**
     * Fills the lists only while they are empty, so later calls do nothing. New entries must keep
     * ascending order and not overlap, or the early null return in lookupGroup skips them.
     */
    private synchronized void ensureLoaded() {
        if (this.ranges.isEmpty()) {
            addRange(new int[]{0, 19}, "");
            addRange(new int[]{30, 39}, "");
            addRange(new int[]{60, 139}, "");
            addRange(new int[]{300, 379}, "");
            addRange(new int[]{380}, "");
            addRange(new int[]{383}, "");
            addRange(new int[]{385}, "");
            addRange(new int[]{387}, "");
            addRange(new int[]{400, 440}, "");
            addRange(new int[]{450, 459}, "");
            addRange(new int[]{460, 469}, "");
            addRange(new int[]{471}, "");
            addRange(new int[]{474}, "EE");
            addRange(new int[]{475}, "");
            addRange(new int[]{476}, "");
            addRange(new int[]{477}, "");
            addRange(new int[]{478}, "");
            addRange(new int[]{479}, "");
            addRange(new int[]{480}, "");
            addRange(new int[]{481}, "");
            addRange(new int[]{482}, "");
            addRange(new int[]{484}, "");
            addRange(new int[]{485}, "");
            addRange(new int[]{486}, "");
            addRange(new int[]{487}, "");
            addRange(new int[]{489}, "");
            addRange(new int[]{490, 499}, "");
            addRange(new int[]{500, 509}, "");
            addRange(new int[]{520}, "");
            addRange(new int[]{528}, "");
            addRange(new int[]{529}, "");
            addRange(new int[]{531}, "");
            addRange(new int[]{535}, "");
            addRange(new int[]{539}, "");
            addRange(new int[]{540, 549}, "");
            addRange(new int[]{560}, "");
            addRange(new int[]{569}, "");
            addRange(new int[]{570, 579}, "");
            addRange(new int[]{590}, "");
            addRange(new int[]{594}, "");
            addRange(new int[]{599}, "");
            addRange(new int[]{600, 601}, "");
            addRange(new int[]{603}, "");
            addRange(new int[]{608}, "");
            addRange(new int[]{609}, "");
            addRange(new int[]{611}, "");
            addRange(new int[]{613}, "");
            addRange(new int[]{616}, "");
            addRange(new int[]{618}, "");
            addRange(new int[]{619}, "");
            addRange(new int[]{621}, "");
            addRange(new int[]{622}, "");
            addRange(new int[]{624}, "");
            addRange(new int[]{625}, "");
            addRange(new int[]{626}, "");
            addRange(new int[]{627}, "");
            addRange(new int[]{628}, "");
            addRange(new int[]{629}, "");
            addRange(new int[]{640, 649}, "");
            addRange(new int[]{690, 695}, "");
            addRange(new int[]{700, 709}, "");
            addRange(new int[]{729}, "");
            addRange(new int[]{730, 739}, "");
            addRange(new int[]{740}, "");
            addRange(new int[]{741}, "");
            addRange(new int[]{742}, "");
            addRange(new int[]{743}, "");
            addRange(new int[]{744}, "");
            addRange(new int[]{745}, "");
            addRange(new int[]{746}, "");
            addRange(new int[]{750}, "");
            addRange(new int[]{754, 755}, "");
            addRange(new int[]{759}, "");
            addRange(new int[]{760, 769}, "");
            addRange(new int[]{770}, "");
            addRange(new int[]{773}, "");
            addRange(new int[]{775}, "");
            addRange(new int[]{777}, "");
            addRange(new int[]{779}, "");
            addRange(new int[]{780}, "");
            addRange(new int[]{784}, "");
            addRange(new int[]{785}, "");
            addRange(new int[]{786}, "");
            addRange(new int[]{789, 790}, "");
            addRange(new int[]{800, 839}, "");
            addRange(new int[]{840, 849}, "");
            addRange(new int[]{850}, "");
            addRange(new int[]{858}, "");
            addRange(new int[]{859}, "");
            addRange(new int[]{860}, "");
            addRange(new int[]{865}, "");
            addRange(new int[]{867}, "");
            addRange(new int[]{868, 869}, "");
            addRange(new int[]{870, 879}, "");
            addRange(new int[]{880}, "");
            addRange(new int[]{885}, "");
            addRange(new int[]{888}, "");
            addRange(new int[]{890}, "");
            addRange(new int[]{893}, "");
            addRange(new int[]{896}, "");
            addRange(new int[]{899}, "");
            addRange(new int[]{900, 919}, "");
            addRange(new int[]{930, 939}, "");
            addRange(new int[]{940, 949}, "");
            addRange(new int[]{955}, "");
            addRange(new int[]{958}, "");
        }
    }
}
