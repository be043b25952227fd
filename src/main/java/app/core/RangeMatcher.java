/*
 * Declares a check over a start and end range of text, given either as a CharSequence or as a char
 * array.
 */
package app.core;

public interface RangeMatcher {

    boolean matchesAt(CharSequence text, int start, int end);

    boolean matchesAt(char[] text, int start, int end);

}
