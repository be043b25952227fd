package app.core;

import kotlin.Metadata;

/**
 * Various information about typographic characters.
 */
@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 1,
        d1 = "",
        d2 = {"Lkotlin/text/Typography;", "", "()V", "almostEqual", "", "amp", "bullet", "cent", "copyright", "dagger", "degree", "dollar", "doubleDagger", "doublePrime", "ellipsis", "euro", "greater", "greaterOrEqual", "half", "leftDoubleQuote", "leftGuillemete", "leftSingleQuote", "less", "lessOrEqual", "lowDoubleQuote", "lowSingleQuote", "mdash", "middleDot", "nbsp", "ndash", "notEqual", "paragraph", "plusMinus", "pound", "prime", "quote", "registered", "rightDoubleQuote", "rightGuillemete", "rightSingleQuote", "section", "times", "tm", "kotlin-stdlib"}
)
public final class Typography {
    /** Non-breaking space. */
    public static final char nbsp = '\u00a0';
    /** Left single quotation mark. */
    public static final char leftSingleQuote = '\u2018';
    /** Right single quotation mark. */
    public static final char rightSingleQuote = '\u2019';
    /** Left double quotation mark. */
    public static final char leftDoubleQuote = '\u201c';
    /** Right double quotation mark. */
    public static final char rightDoubleQuote = '\u201d';

    /**
     * Double low-9 quotation mark, also used as opening low double quote. Also known as German-style
     * opening double quotation mark
     */
    public static final char lowDoubleQuote = '\u201e';

    /**
     * Single low-9 quotation mark, also used as opening low single quote. Also known as German-style
     * opening single quotation mark
     */
    public static final char lowSingleQuote = '\u201a';
    /** Double prime, seconds, inches. */
    public static final char doublePrime = '″';
    /** Prime, minutes, feet. */
    public static final char prime = '′';
    /** Left-pointing double angle quotation mark (guillemet). */
    public static final char leftGuillemete = '«';
    /** Right-pointing double angle quotation mark (guillemet). */
    public static final char rightGuillemete = '»';
    /** Half. */
    public static final char half = '½';
    /** Trade mark sign. */
    public static final char tm = '™';
    /** Dollar sign. */
    public static final char dollar = '$';
    /** Pound sign. */
    public static final char pound = '£';
    /** Euro sign. */
    public static final char euro = '€';
    /** Cent sign. */
    public static final char cent = '¢';
    /** Bullet. */
    public static final char bullet = '•';
    /** Dagger, obelisk. */
    public static final char dagger = '†';
    /** Double dagger, double obelisk. */
    public static final char doubleDagger = '‡';
    /** Quotation mark. */
    public static final char quote = '\"';
    /** Ampersand. */
    public static final char amp = '&';
    /** Less-than sign. */
    public static final char less = '<';
    /** Greater-than sign. */
    public static final char greater = '>';
    /** Times sign. */
    public static final char times = '×';
    /** Plus-minus sign. */
    public static final char plusMinus = '±';
    /** Degree sign. */
    public static final char degree = '°';
    /** Dot operator, small middle dot. */
    public static final char middleDot = '·';
    /** Ellipsis. */
    public static final char ellipsis = '…';
    /** Not equal. */
    public static final char notEqual = '≠';
    /** Equal or more. */
    public static final char greaterOrEqual = '≥';
    /** Equal or less. */
    public static final char lessOrEqual = '≤';
    /** Almost equal. */
    public static final char almostEqual = '≈';
    /** Copyright sign. */
    public static final char copyright = '©';
    /** Registered, registered trade mark sign. */
    public static final char registered = '®';
    /** Pilcrow sign, paragraph sign. */
    public static final char paragraph = '¶';
    /** Section sign. */
    public static final char section = '§';
    /** En dash '–', a dash with the width of "n"; used to indicate ranges (e.g. 1939–1945) */
    public static final char ndash = '–';
    /** Em dash '—', a dash with the width of "m"; used to indicate interruptions and ruptures (e.g. "This was—finally!—allowed"). */
    public static final char mdash = '—';
    public static final Typography instance = new Typography();

    private Typography() {
    }
}
