/*
 * Encodes one step of a CharScanner's text while in mode 0. A run of two digits becomes one char,
 * and other chars are shifted up by one, with a prefix char first for chars that isExtended flags.
 * When selectEncodingMode picks a different mode, it writes that mode's latch char and sets the
 * scanner mark instead. Each call moves position by 0, 1 or 2.
 */
package app.core;

final class ExtendedCharEncoder implements CountingCallback {

    @Override
    public void setCallback(CharScanner charScanner) {
        // Two or more digits ahead: both are packed into one char and consumed, e.g. "42" gives 42
        // + 130 = 172.
        if (TextEncoder.countDigitRun(charScanner.getText(), charScanner.position) >= 2) {
            charScanner.appendChar(
                    combineDigits(charScanner.getText().charAt(charScanner.position),
                            charScanner.getText().charAt(charScanner.position + 1)));
            charScanner.position += 2;
        } else {
            char c = charScanner.peekChar();
            int newMode = TextEncoder.selectEncodingMode(charScanner.getText(), charScanner.position, getCount());
            if (newMode == getCount()) {
                if (TextEncoder.isExtended(c)) {
                    charScanner.appendChar('ë'); // prefix for characters above 127
                    // Takes off 128 and adds 1, e.g. c = 200 is written as 73.
                    charScanner.appendChar((char) (c - 128 + 1));
                    charScanner.position++;
                } else {
                    charScanner.appendChar((char) (c + 1));
                    charScanner.position++;
                }
            } else {
                // A mode switch consumes no input: only the latch char is written and the mark
                // set. Modes outside 1..5 throw.
                switch (newMode) {
                    case 1:
                        charScanner.appendChar('æ');
                        charScanner.setMark(1);
                        break;
                    case 2:
                        charScanner.appendChar('ï');
                        charScanner.setMark(2);
                        break;
                    case 3:
                        charScanner.appendChar('î');
                        charScanner.setMark(3);
                        break;
                    case 4:
                        charScanner.appendChar('ð');
                        charScanner.setMark(4);
                        break;
                    case 5:
                        charScanner.appendChar('ç');
                        charScanner.setMark(5);
                        break;
                    default:
                        throw new IllegalStateException("Illegal mode: " + newMode);
                }
            }
        }
    }

    private static char combineDigits(char digit1, char digit2) {
        if (!TextEncoder.isDigit(digit1) || !TextEncoder.isDigit(digit2)) {
            throw new IllegalArgumentException("not digits: " + digit1 + digit2);
        }
        // Two digits give 0..99, so results range from 130 to 229.
        int num = (digit1 - '0') * 10 + (digit2 - '0');
        return (char) (num + 130);
    }

    @Override
    public int getCount() {
        // Mode number handled here, compared with the result of selectEncodingMode.
        return 0;
    }
}
