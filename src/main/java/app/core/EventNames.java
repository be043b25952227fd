/*
 * Holds public event-name strings that are each computed once, during class initialization, by
 * passing a byte array to StringDecoder.decode. The initializers run in the order they are
 * written, on whichever thread first touches the class, and the JVM's class-initialization lock
 * makes every other thread wait until all of them have finished. If any decode call throws, the
 * exception surfaces as an ExceptionInInitializerError on that first use, and later attempts to
 * use the class fail with NoClassDefFoundError.
 */
package app.core;

/**
 * The names array keeps the field names as literal strings beside the fields that hold the decoded
 * values, so adding, removing or renaming a field means editing both places to keep them in step.
 * The array's entries and the fields are not matched one to one: the list also holds an empty
 * string and a lowercase entry that no field carries.
 */
@EventCatalog(
    names = {
        "BUY_DIAMOND_FINISH_PAGE",
        "",
        "BUY_DIAMOND_PAGE_PV",
        "BUY_DIAMOND_RECHARGE_TRADE",
        "BUY_DIAMOND_SUCCESS_PAGE_PV",
        "BUY_DIAMOND_TRADE_PAGE_PV",
        "BUY_DIAMOND_WHAT_IS_DIAMOND",
        "BUY_VIP_SUCCESS_PV",
        "BUY_VIP_SUCCESS_TITLERIGHT_CLICK",
        "CLICK_FLOAT_LAYER",
        "CLICK_OPEN",
        "CLICK_RECOM_BANNER",
        "CLICK_TOPIC_SPREAD",
        "COMIC_COMMENT_REPORT_PV",
        "COMIC_DETAIL_BUY_REMIND_SHOW",
        "COMIC_DETAIL_PAGE_PV",
        "COMIC_FIND_FILTER_TYPE_CLICK",
        "COMIC_FIND_GENDER_CLICK",
        "COMIC_FIND_SEARCH_CLICK",
        "COMIC_FIND_SEARCH_FEED_CLICK",
        "COMIC_FIND_SEARCH_FEED_SHOW",
        "COMIC_HOME_RECOMMAND_CHANGE_CLICK",
        "COMIC_HOME_RECOMMAND_FEED_CLICK",
        "COMIC_HOME_RECOMMAND_FEED_SHOW",
        "COMIC_HOME_RECOMMAND_MORE_CLICK",
        "COMIC_READ_BUY_ALL_SECTION",
        "COMIC_READ_BUY_SIGNLE_SECTION",
        "COMIC_READ_BUY_VIP",
        "COMIC_REC_MORE_PV",
        "COMIC_URGE_COMICAD_CLICK",
        "COMIC_URGE_COMICAD_SHOW",
        "COMIC_URGE_PV",
        "COMIC_URGE_RELATE_CLICK",
        "COMIC_URGE_RELATE_SHOW",
        "COMIC_WEEK_REWARD_PV",
        "PV_CLASSIFY",
        "PV_COMICREAD",
        "PV_MYCOMIC",
        "PV_OPEN",
        "PV_PERSON",
        "PV_RECOMMEND",
        "PV_TOPIC",
        "SHELF_NEW_USER_CLICK",
        "SHELF_NEW_USER_SHOW",
        "SHOW_FLOAT_LAYER",
        "SHOW_RECOM_BANNER",
        "SHOW_TOPIC_SPREAD",
        "SIGN_IN_BUTTON_CLICK",
        "SIGN_IN_DIALOG_CLICK",
        "SYS_DURATION",
        "SYS_STARTUP",
        "app_prodRelease",
    },
    coreVersion = {1, 1, 15},
    byteCodeVersion = {1, 0, 3},
    kind = 2,
    dictionary = ""
)
public final class EventNames {

    // Event name constants, decoded once when the class is loaded.

    @NonNull2
    public static final String BUY_DIAMOND_FINISH_PAGE = StringDecoder.decode(new byte[] {});
    // Each field gets its value from its own decode call, and none depends on another. A static
    // initializer placed above a field that reads that field would see null, because Java assigns
    // these values strictly from top to bottom.
    @NonNull2
    public static final String BUY_DIAMOND_PAGE_PV = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String BUY_DIAMOND_RECHARGE_TRADE = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String BUY_DIAMOND_SUCCESS_PAGE_PV = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String BUY_DIAMOND_TRADE_PAGE_PV = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String BUY_DIAMOND_WHAT_IS_DIAMOND = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String BUY_VIP_SUCCESS_PV = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String BUY_VIP_SUCCESS_TITLERIGHT_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String CLICK_FLOAT_LAYER = StringDecoder.decode(new byte[] {});
    // These values come from method calls, so they are not compile-time constants. They cannot
    // serve as switch case labels or annotation values, and they are not copied into calling
    // classes, so changing a field's bytes takes effect for callers without recompiling them.
    @NonNull2
    public static final String CLICK_OPEN = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String CLICK_RECOM_BANNER = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String CLICK_TOPIC_SPREAD = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_COMMENT_REPORT_PV = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_DETAIL_BUY_REMIND_SHOW = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_DETAIL_PAGE_PV = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_FIND_FILTER_TYPE_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_FIND_GENDER_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_FIND_SEARCH_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_FIND_SEARCH_FEED_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_FIND_SEARCH_FEED_SHOW = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_HOME_RECOMMAND_CHANGE_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_HOME_RECOMMAND_FEED_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_HOME_RECOMMAND_FEED_SHOW = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_HOME_RECOMMAND_MORE_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_READ_BUY_ALL_SECTION = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_READ_BUY_SIGNLE_SECTION = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_READ_BUY_VIP = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_REC_MORE_PV = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_URGE_COMICAD_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_URGE_COMICAD_SHOW = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_URGE_PV = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_URGE_RELATE_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_URGE_RELATE_SHOW = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String COMIC_WEEK_REWARD_PV = StringDecoder.decode(new byte[] {});
    // The string a field holds is whatever decode returns for its bytes, so the field name proves
    // nothing about the text. Callers should compare against the field itself rather than a
    // literal typed to look like the name.
    @NonNull2
    public static final String PV_CLASSIFY = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String PV_COMICREAD = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String PV_MYCOMIC = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String PV_OPEN = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String PV_PERSON = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String PV_RECOMMEND = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String PV_TOPIC = StringDecoder.decode(new byte[] {});
    // Constants that come in pairs, such as a show event and a click event, are separate fields
    // with separate decode calls, so editing one leaves its partner unchanged.
    @NonNull2
    public static final String SHELF_NEW_USER_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String SHELF_NEW_USER_SHOW = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String SHOW_FLOAT_LAYER = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String SHOW_RECOM_BANNER = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String SHOW_TOPIC_SPREAD = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String SIGN_IN_BUTTON_CLICK = StringDecoder.decode(new byte[] {});
    @NonNull2
    public static final String SIGN_IN_DIALOG_CLICK = StringDecoder.decode(new byte[] {});
    // Because every field is static final and is set inside class initialization, it is never
    // reassigned, and every thread reads it only after initialization has completed.
    @NonNull2
    public static final String SYS_DURATION = StringDecoder.decode(new byte[] {});
    // A new constant added after this one also needs a matching entry in the annotation's names
    // array, in keeping with the paired layout above.
    @NonNull2
    public static final String SYS_STARTUP = StringDecoder.decode(new byte[] {});
}
