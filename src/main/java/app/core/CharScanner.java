/*
 * Scans a message limited to ISO-8859-1, keeping a read position over the text and a separate
 * output buffer. Callers move position directly and can hide a suffix of the text with
 * setTailLength, which shortens the range seen by hasMore and remaining. ensureCapacity lazily
 * creates a LookaheadBuffer from the current force mode and the start and end marks, so those
 * should be set before it is first needed.
 */
package app.core;

import java.nio.charset.Charset;

final class CharScanner
{
    private final StringBuilder output;

    private LookaheadBuffer lookahead;

    private ForceMode forceMode;
    int position;
    private int tailLength;

    private IntPair2 endMark;

    private IntPair2 startMark;
    private final String text;

    /**
     * -1 means no mark is set; clearMark restores that value.
     */
    private int mark;

    CharScanner(String message)
    {
        super();

        //Check for symbols outside of the ISO-8859-1 character set.

        byte[] bytes = message.getBytes(Charset.forName("ISO-8859-1"));
        StringBuilder builder = new StringBuilder(bytes.length);

        for (int i = 0, length = bytes.length; i < length; ++i)
        {
            // Masking with 0xFF widens the signed byte to 0–255, so byte -23 becomes char 233
            // rather than a negative value.
            char chr = (char) (bytes[i] & 0xFF);

            //If the ISO-8859-1 symbol doesn't match the UTF-16 symbol, then it's an invalid character.
            if (chr == '?' &&  message.charAt(i) != '?') throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            builder.append(chr);
        }

        text = builder.toString();
        forceMode = ForceMode.FORCE_NONE;
        output = new StringBuilder(message.length());
        mark = -1;
    }

    public void setMode(ForceMode forceMode)
    {
        this.forceMode = forceMode;
    }

    public void setMarks(IntPair2 startMark,
                         IntPair2 endMark)
    {
        this.startMark = startMark;
        this.endMark = endMark;
    }

    public String getText()
    {
        return text;
    }

    public void setTailLength(int length)
    {
        tailLength = length;
    }

    public char peekChar()
    {
        return text.charAt(position);
    }

    public char currentChar()
    {
        return text.charAt(position);
    }

    public StringBuilder getOutput()
    {
        return output;
    }

    public void appendString(String string)
    {
        output.append(string);
    }

    public void appendChar(char chr)
    {
        output.append(chr);
    }

    public int getOutputLength()
    {
        return output.length();
    }

    public int getMark()
    {
        return mark;
    }

    public void setMark(int mark)
    {
        this.mark = mark;
    }

    public void clearMark()
    {
        mark = -1;
    }

    public boolean hasMore()
    {
        return position < bufferEnd();
    }

    /**
     * End of the scanned range: with text length 10 and tailLength 2, bufferEnd is 8, and at
     * position 3 remaining returns 5.
     */
    private int bufferEnd()
    {
        return text.length() - tailLength;
    }

    public int remaining()
    {
        return bufferEnd() - position;
    }

    public LookaheadBuffer getLookahead()
    {
        return lookahead;
    }

    public void flushOutput()
    {
        ensureCapacity(getOutputLength());
    }

    /**
     * Replaces the buffer only when none exists or the request is larger than it, so the buffer
     * grows but never shrinks; a later setMode or setMarks takes effect only in the next buffer
     * created.
     */
    public void ensureCapacity(int capacity)
    {
        if (lookahead == null || capacity > lookahead.getLength())
        {
            lookahead = LookaheadBuffer.create(capacity, forceMode, startMark, endMark, true);
        }
    }

    public void clearLookahead()
    {
        lookahead = null;

    }
}
