/*
 * Gathers shared numbers and text in one holder. The int and long fields and the one literal
 * String are compile-time constants, while every other String is produced at run time by
 * StringDecoder.decode. Class-level Strings are set in the static block when ConstantsHolder is
 * first initialized, and the LabelStrings Strings are set separately, when that nested interface
 * is first initialized. The nested interfaces group int codes whose names just repeat their
 * values, so the same number recurs across many groups. Nothing stops one group's value from being
 * compared against another's. Every field is final and set once, so there is no shared mutable
 * state.
 */
package app.core;

/**
 * Central holder for constant values.
 */
public class ConstantsHolder {

    /**
     * Fields of a nested interface are implicitly public, static and final, and each initializer
     * in this group is a constant expression, so the compiler copies the value into every class
     * that reads it. Changing a number here takes effect only after those classes are recompiled.
     */
    public interface ConnectionCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;

        int CODE_5 = 5;
        
        int CODE_9 = 9;
        /**
         * The only negative member of this group, so it orders below every other code here and
         * cannot be used directly as an array index.
         */
        int CODE_NEG1 = -1;
        /**
         * Holds the same 999 as MAX_RETRY_COUNT, but the two are separate constants, so editing
         * one leaves the other unchanged.
         */
        int CODE_999 = 999;

    }

    /**
     * DEFAULT_FLAGS, ZERO and INDEX_FIRST all hold 0 yet are independent, so a later change to one
     * value does not carry over to the others. Choose the name that matches the intended use.
     */
    public static final int DEFAULT_FLAGS = 0;
    public static final int ENABLED_FLAG = 1;
    public static final int ZERO = 0;
    public static final int MIN_COUNT = 1;
    public static final int INDEX_FIRST = 0;
    /**
     * INITIAL_INDEX is 1 while INDEX_FIRST is 0, so swapping them shifts by one position any loop
     * or lookup that starts from them.
     */
    public static final int INITIAL_INDEX = 1;
    /**
     * Holds the same -1 as ConnectionCodes.CODE_NEG1 and SignCodes.CODE_NEG1, but each is a
     * separate constant.
     */
    public static final int NO_VALUE = -1;
    public static final int STEP = 1;
    public static final int SAMPLE_RATE = 9;
    public static final int SEQUENCE_LIMIT = 11;
    public static final int BIT_DEPTH = 16;
    public static final int GRID_SIZE = 8;
    public static final int PRECISION_BITS = 34;
    public static final int HEADER_ROWS = 18;
    public static final int ROW_HEIGHT = 23;
    public static final int OFFSET_X = 13;
    public static final int SPAN = 12;
    public static final int SLOT_COUNT = 21;
    public static final int TILE_COUNT = 22;
    public static final int FOOTER_ROWS = 24;
    public static final int PADDING = 15;
    public static final int LEFT_MARGIN = 14;
    public static final int COLUMN_COUNT = 25;
    public static final int ITEMS_PER_PAGE = 20;
    public static final int ANIMATION_FRAMES = 17;
    public static final int LEVEL_TWO = 2;
    public static final int HASH_SEED_BITS = 33;
    public static final int MAX_QUEUE_SIZE = 1500;
    public static final int ROUND_LIMIT = 10;
    public static final int LOG_LIMIT = 28;
    public static final int MAX_PENDING = 500;
    public static final int MAX_DAYS = 31;
    public static final int MAX_ATTEMPTS = 6;
    public static final int PAGE_TIMEOUT_MS = 4500;
    public static final int BATCH_SIZE = 19;
    public static final int MONTHS = 12;
    public static final int LIMIT_FIVE = 5;
    public static final int SCALE = 10;
    /**
     * 314572800 equals 300 × 1024 × 1024 and fits in an int, whose maximum is 2147483647. Six
     * times it (1887436800) still fits but seven times (2202009600) does not, so arithmetic that
     * scales this value should widen to long first.
     */
    public static final int MAX_CACHE_BYTES = 314572800;
    /**
     * 3600000 is 60 × 60 × 1000 and is typed long, so an expression such as hours *
     * MILLIS_PER_HOUR is computed in long. As an int, the product for 1000 hours (3,600,000,000)
     * would already overflow.
     */
    public static final long MILLIS_PER_HOUR = 3600000L;
    public static final int DEPTH = 3;
    public static final int MAX_RETRY_COUNT = 999;
    public static final int HISTORY_DAYS = 29;
    /**
     * RETENTION_DAYS and DEFAULT_EXPIRY_DAYS both hold 30 but are independent constants.
     */
    public static final int RETENTION_DAYS = 30;
    public static final int READ_TIMEOUT_MS = 2400;
    public static final int BUFFER_SIZE = 200;
    public static final int CACHE_DAYS_LIMIT = 27;
    public static final int RETRY_DELAY_SECONDS = 4;
    public static final int DEFAULT_EXPIRY_DAYS = 30;
    public static final int SECONDS_PER_MINUTE = 60;
    /**
     * The only String here given a literal, so it is a compile-time constant like the ints. It is
     * inlined into callers and, unlike the decoded Strings, may be used as a switch case label or
     * an annotation value.
     */
    public static final String TEMP_SUFFIX = ".tmp";
    public static final int MAX_ITEMS = 1000;
    public static final int MAX_LINES = 20;
    public static final int MAX_NAME_LENGTH = 26;
    public static final int BADGE_COUNT = 7;
    public static final int PROTOCOL_VERSION = 103;

    static {
        // Runs once, on the first active use of ConstantsHolder, such as reading one of these
        // Strings. Reading an int constant does not trigger it, because that value was inlined at
        // compile time. Java allows these simple assignments before the blank finals are declared
        // below and requires each to be assigned exactly once here, so a dropped or repeated line
        // fails to compile. If a decode call throws, initialization ends with
        // ExceptionInInitializerError and any later use of the class fails with
        // NoClassDefFoundError.
        TITLE = StringDecoder.decode(new byte[]{});
        MESSAGE = StringDecoder.decode(new byte[]{});
        LOADING = StringDecoder.decode(new byte[]{});
        SAVING = StringDecoder.decode(new byte[]{});
        SAVE = StringDecoder.decode(new byte[]{});
        NO_RECORDS = StringDecoder.decode(new byte[]{});
        CREATE_PROFILE = StringDecoder.decode(new byte[]{});
        ARE_YOU_SURE = StringDecoder.decode(new byte[]{});
        CONFIRM_DELETE = StringDecoder.decode(new byte[]{});
        YOU_CANT_UNDO = StringDecoder.decode(new byte[]{});
        NO_CANCEL_DELETE = StringDecoder.decode(new byte[]{});
        DELETE = StringDecoder.decode(new byte[]{});
        SUCCESS = StringDecoder.decode(new byte[]{});
        ERROR = StringDecoder.decode(new byte[]{});
        INFO = StringDecoder.decode(new byte[]{});
        WARNING = StringDecoder.decode(new byte[]{});
        ADDED_SUCCESS = StringDecoder.decode(new byte[]{});
        SAVED_SUCCESS = StringDecoder.decode(new byte[]{});
        UPDATED_SUCCESS = StringDecoder.decode(new byte[]{});
        DELETED_SUCCESS = StringDecoder.decode(new byte[]{});
        NO_ITEMS = StringDecoder.decode(new byte[]{});
        ENTER_TITLE = StringDecoder.decode(new byte[]{});
        ENTER_VALID_VALUE = StringDecoder.decode(new byte[]{});
        SELECT_DATE = StringDecoder.decode(new byte[]{});
        TITLE_REQUIRED = StringDecoder.decode(new byte[]{});
        NUMBER_LABEL = StringDecoder.decode(new byte[]{});
        OPEN_DATE = StringDecoder.decode(new byte[]{});
        NAME = StringDecoder.decode(new byte[]{});
        AUTHOR = StringDecoder.decode(new byte[]{});
        PAGES = StringDecoder.decode(new byte[]{});
        PUBLISHING_YEAR = StringDecoder.decode(new byte[]{});
        ADD = StringDecoder.decode(new byte[]{});
        CATEGORM = StringDecoder.decode(new byte[]{});
        EDITION = StringDecoder.decode(new byte[]{});
        PUBLICATION_DATE = StringDecoder.decode(new byte[]{});
        LANGUAGE = StringDecoder.decode(new byte[]{});
        VERSION = StringDecoder.decode(new byte[]{});
        SIZE = StringDecoder.decode(new byte[]{});
        OPEN = StringDecoder.decode(new byte[]{});
        // Assignments run top to bottom, and a throw on any line leaves the whole class unusable,
        // not only the fields after it.
        COPY = StringDecoder.decode(new byte[]{});
        MOVE = StringDecoder.decode(new byte[]{});
        OPERATION_SUCCESS = StringDecoder.decode(new byte[]{});
        SELECTED = StringDecoder.decode(new byte[]{});
        DONE = StringDecoder.decode(new byte[]{});
        CANCEL = StringDecoder.decode(new byte[]{});
        OK = StringDecoder.decode(new byte[]{});
        APPLY = StringDecoder.decode(new byte[]{});
        UPDATE = StringDecoder.decode(new byte[]{});
        CURRENT_COLLECTION = StringDecoder.decode(new byte[]{});
        DELETE_RECORD = StringDecoder.decode(new byte[]{});
        LOAD_DATA = StringDecoder.decode(new byte[]{});
        UPDATE_RECORD = StringDecoder.decode(new byte[]{});
        BACK = StringDecoder.decode(new byte[]{});
        PREVIOUS = StringDecoder.decode(new byte[]{});
        NEXT = StringDecoder.decode(new byte[]{});
        CLOSE = StringDecoder.decode(new byte[]{});
        REFRESH = StringDecoder.decode(new byte[]{});
        RELOAD = StringDecoder.decode(new byte[]{});
        RESET_FIREBASE = StringDecoder.decode(new byte[]{});
        TITLE_LABEL = StringDecoder.decode(new byte[]{});
        SEARCH = StringDecoder.decode(new byte[]{});
        SEARCH_PLACEHOLDER = StringDecoder.decode(new byte[]{});
        NO_NETWORK = StringDecoder.decode(new byte[]{});
        OFFLINE_CACHED = StringDecoder.decode(new byte[]{});
        OFFLINE = StringDecoder.decode(new byte[]{});
        RETRY = StringDecoder.decode(new byte[]{});
        LOADING_NEW_DATA = StringDecoder.decode(new byte[]{});
        LOADING_MORE_DATA = StringDecoder.decode(new byte[]{});
        SELECT_DELETE = StringDecoder.decode(new byte[]{});
        CATEGORY_LABEL = StringDecoder.decode(new byte[]{});
        EDITION_LABEL = StringDecoder.decode(new byte[]{});
        PUBLICATION_DATE_LABEL = StringDecoder.decode(new byte[]{});
        LANGUAGE_LABEL = StringDecoder.decode(new byte[]{});
        VERSION_LABEL = StringDecoder.decode(new byte[]{});
        SIZE_LABEL = StringDecoder.decode(new byte[]{});
        QUANTITY_LABEL = StringDecoder.decode(new byte[]{});
        DESCRIPTION = StringDecoder.decode(new byte[]{});
        CREATE_SUCCESS = StringDecoder.decode(new byte[]{});
        ARABIC_LANG = StringDecoder.decode(new byte[]{});
        ENGLISH_LANG = StringDecoder.decode(new byte[]{});
        FRENCH_LANG = StringDecoder.decode(new byte[]{});
        NA = StringDecoder.decode(new byte[]{});
        PARTIAL_UPLOAD = StringDecoder.decode(new byte[]{});
        FIREBASE_RESET = StringDecoder.decode(new byte[]{});
        AUTH_REFRESH_FAILED = StringDecoder.decode(new byte[]{});
        REFRESH_FAILED = StringDecoder.decode(new byte[]{});
        TOKEN_REFRESHED = StringDecoder.decode(new byte[]{});
        TIMEOUT_OCCURRED = StringDecoder.decode(new byte[]{});
        ERROR_OCCURRED = StringDecoder.decode(new byte[]{});
        CANCELLED = StringDecoder.decode(new byte[]{});
        MAINTENANCE = StringDecoder.decode(new byte[]{});
        DELETING = StringDecoder.decode(new byte[]{});
        LOADING_FILES = StringDecoder.decode(new byte[]{});
        LOAD_NEW_DATA = StringDecoder.decode(new byte[]{});
        REACHED_END = StringDecoder.decode(new byte[]{});
        REACHED_START = StringDecoder.decode(new byte[]{});
        FAILED_TO_LOAD = StringDecoder.decode(new byte[]{});
        LOADED_ITEMS = StringDecoder.decode(new byte[]{});
        MORE_ITEMS = StringDecoder.decode(new byte[]{});
        EXISTING_HISTORY = StringDecoder.decode(new byte[]{});
        LOWEST_YEAR = StringDecoder.decode(new byte[]{});
        LOW_YEAR = StringDecoder.decode(new byte[]{});
        LOWEST_EDITION = StringDecoder.decode(new byte[]{});
        LOW_EDITION = StringDecoder.decode(new byte[]{});
        LOWEST_VERSION = StringDecoder.decode(new byte[]{});
        LOW_VERSION = StringDecoder.decode(new byte[]{});
        NO_MATCH = StringDecoder.decode(new byte[]{});
        LOW_PAGES = StringDecoder.decode(new byte[]{});
        LOW_PAGE_COUNT = StringDecoder.decode(new byte[]{});
        NO_SPECIAL = StringDecoder.decode(new byte[]{});
        SPECIAL_LABEL = StringDecoder.decode(new byte[]{});
        EN_LANG = StringDecoder.decode(new byte[]{});
        AR_LANG = StringDecoder.decode(new byte[]{});
        LOAD_DELETE_ITEMS = StringDecoder.decode(new byte[]{});
        SORT_DESC = StringDecoder.decode(new byte[]{});
        SORT_ASC = StringDecoder.decode(new byte[]{});
        INTENT_EXTRA_TITLE = StringDecoder.decode(new byte[]{});
        INTENT_EXTRA_DATA = StringDecoder.decode(new byte[]{});
        INTENT_EXTRA_AUTHOR = StringDecoder.decode(new byte[]{});
        INTENT_EXTRA_NAME = StringDecoder.decode(new byte[]{});
        LETTER_C = StringDecoder.decode(new byte[]{});
        LETTER_D = StringDecoder.decode(new byte[]{});
        LETTER_E = StringDecoder.decode(new byte[]{});
        LETTER_M = StringDecoder.decode(new byte[]{});
        LETTER_P = StringDecoder.decode(new byte[]{});
        LETTER_S = StringDecoder.decode(new byte[]{});
        LETTER_V = StringDecoder.decode(new byte[]{});
        LETTER_F = StringDecoder.decode(new byte[]{});
        // Last assignment. A new blank final String declared below needs its own line in this
        // block, or compilation fails because the field might not be assigned.
        LETTER_B = StringDecoder.decode(new byte[]{});
    }

    /**
     * Because its value comes from a method call, this is not a constant expression. Each read
     * fetches the field at run time, the first read triggers class initialization, and it cannot
     * serve as a switch case label.
     */
    public static final String TITLE;

    public static final String MESSAGE;

    public static final String LOADING;

    public static final String SAVING;

    public static final String SAVE;

    public static final String NO_RECORDS;

    public static final String CREATE_PROFILE;

    public static final String ARE_YOU_SURE;

    public static final String CONFIRM_DELETE;

    public static final String YOU_CANT_UNDO;

    public static final String NO_CANCEL_DELETE;

    public static final String DELETE;

    public static final String SUCCESS;

    public static final String ERROR;

    public static final String INFO;

    public static final String WARNING;

    public static final String ADDED_SUCCESS;

    public static final String SAVED_SUCCESS;

    public static final String UPDATED_SUCCESS;

    public static final String DELETED_SUCCESS;

    public static final String NO_ITEMS;

    public static final String ENTER_TITLE;

    public static final String ENTER_VALID_VALUE;

    public static final String SELECT_DATE;

    public static final String TITLE_REQUIRED;

    public static final String NUMBER_LABEL;

    public static final String OPEN_DATE;

    public static final String NAME;

    public static final String AUTHOR;

    public static final String PAGES;

    public static final String PUBLISHING_YEAR;

    public static final String ADD;

    public static final String CATEGORM;

    public static final String EDITION;

    public static final String PUBLICATION_DATE;

    public static final String LANGUAGE;

    public static final String VERSION;

    public static final String SIZE;

    public static final String OPEN;

    public static final String COPY;

    public static final String MOVE;

    public static final String OPERATION_SUCCESS;

    public static final String SELECTED;

    public static final String DONE;

    public static final String CANCEL;

    public static final String OK;

    public static final String APPLY;

    public static final String UPDATE;

    public static final String CURRENT_COLLECTION;

    public static final String DELETE_RECORD;

    public static final String LOAD_DATA;

    public static final String UPDATE_RECORD;

    public static final String BACK;

    public static final String PREVIOUS;

    public static final String NEXT;

    public static final String CLOSE;

    public static final String REFRESH;

    public static final String RELOAD;

    public static final String RESET_FIREBASE;

    public static final String TITLE_LABEL;

    public static final String SEARCH;

    public static final String SEARCH_PLACEHOLDER;

    public static final String NO_NETWORK;

    public static final String OFFLINE_CACHED;

    public static final String OFFLINE;

    public static final String RETRY;

    public static final String LOADING_NEW_DATA;

    public static final String LOADING_MORE_DATA;

    public static final String SELECT_DELETE;

    public static final String CATEGORY_LABEL;

    public static final String EDITION_LABEL;

    public static final String PUBLICATION_DATE_LABEL;

    public static final String LANGUAGE_LABEL;

    public static final String VERSION_LABEL;

    public static final String SIZE_LABEL;

    public static final String QUANTITY_LABEL;

    public static final String DESCRIPTION;

    public static final String CREATE_SUCCESS;

    public static final String ARABIC_LANG;

    public static final String ENGLISH_LANG;

    public static final String FRENCH_LANG;

    public static final String NA;

    public static final String PARTIAL_UPLOAD;

    public static final String FIREBASE_RESET;

    public static final String AUTH_REFRESH_FAILED;

    public static final String REFRESH_FAILED;

    public static final String TOKEN_REFRESHED;

    public static final String TIMEOUT_OCCURRED;

    public static final String ERROR_OCCURRED;

    public static final String CANCELLED;

    public static final String MAINTENANCE;

    public static final String DELETING;

    public static final String LOADING_FILES;

    public static final String LOAD_NEW_DATA;

    public static final String REACHED_END;

    public static final String REACHED_START;

    public static final String FAILED_TO_LOAD;

    public static final String LOADED_ITEMS;

    public static final String MORE_ITEMS;

    public static final String EXISTING_HISTORY;

    public static final String LOWEST_YEAR;

    public static final String LOW_YEAR;

    public static final String LOWEST_EDITION;

    public static final String LOW_EDITION;

    public static final String LOWEST_VERSION;

    public static final String LOW_VERSION;

    public static final String NO_MATCH;

    public static final String LOW_PAGES;

    public static final String LOW_PAGE_COUNT;

    public static final String NO_SPECIAL;

    public static final String SPECIAL_LABEL;

    public static final String EN_LANG;

    public static final String AR_LANG;

    public static final String LOAD_DELETE_ITEMS;

    public static final String SORT_DESC;

    public static final String SORT_ASC;

    public static final String INTENT_EXTRA_TITLE;

    public static final String INTENT_EXTRA_DATA;

    public static final String INTENT_EXTRA_AUTHOR;

    public static final String INTENT_EXTRA_NAME;

    public static final String LETTER_C;

    public static final String LETTER_D;

    public static final String LETTER_E;

    public static final String LETTER_M;

    public static final String LETTER_P;

    public static final String LETTER_S;

    public static final String LETTER_V;

    public static final String LETTER_F;

    public static final String LETTER_B;

    /**
     * Like the other int groups, these values are inlined into callers, so reading them never
     * initializes the interface itself.
     */
    public interface NetworkCodes {
        int CODE_9003 = 9003;
        int CODE_9004 = 9004;
    }

    /**
     * StateCodes, PhaseCodes, LevelCodes and DisplayCodes each hold 0, 1 and 2. As plain ints they
     * are interchangeable to the compiler, so passing a PhaseCodes value where a StateCodes value
     * is expected compiles without complaint.
     */
    public interface StateCodes {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    public interface ModeCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    public interface ToggleCodes {
        int CODE_0 = 0;
        int CODE_1 = 1;
    }
    
    public interface PhaseCodes {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    public interface LevelCodes {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    /**
     * Declaration order is not numeric, and each value comes only from its initializer, so
     * reordering these lines changes nothing. A duplicated value within the group would also
     * compile silently.
     */
    public interface ActionCodes {
        int CODE_5 = 5;
        int CODE_6 = 6;
        int CODE_1 = 1;
        int CODE_4 = 4;
        int CODE_2 = 2;
        int CODE_3 = 3;
    }
    
    /**
     * Values fall in clusters of 10 to 15, 20 to 24, 30 and 40 to 42. A range test such as code >=
     * CODE_10 && code <= CODE_42 therefore also admits undeclared numbers like 16 or 25, so match
     * the codes individually.
     */
    public interface EventCodes {
        int CODE_41 = 41;
        int CODE_21 = 21;
        int CODE_14 = 14;
        int CODE_15 = 15;
        int CODE_23 = 23;
        int CODE_30 = 30;
        int CODE_24 = 24;
        int CODE_10 = 10;
        int CODE_13 = 13;
        int CODE_42 = 42;
        int CODE_40 = 40;
        int CODE_11 = 11;
        int CODE_22 = 22;
        int CODE_20 = 20;
        int CODE_12 = 12;
    }
    
    /**
     * Covers 1 through 7 with no gaps, so a bounds check of 1 to 7 admits exactly the declared
     * codes.
     */
    public interface StatusCodes {
        int CODE_5 = 5;
        int CODE_6 = 6;
        int CODE_1 = 1;
        int CODE_4 = 4;
        int CODE_2 = 2;
        int CODE_7 = 7;
        int CODE_3 = 3;
    }
    
    public interface OptionCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    public interface FlagCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    /**
     * Covers 0 through 3 with no gaps, so an array of length 4 indexed by these codes has a slot
     * for each.
     */
    public interface ResultCodes {
        int CODE_0 = 0;
        int CODE_3 = 3;
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    /**
     * 0 through 7 are contiguous, then come 9, 16, 20 and 30. An array indexed by these codes
     * would need length 31 and would leave 8 and the other gaps unused.
     */
    public interface RequestCodes {
        int CODE_7 = 7;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_16 = 16;
        int CODE_30 = 30;
        int CODE_20 = 20;
        int CODE_0 = 0;
        int CODE_3 = 3;
        int CODE_1 = 1;
        int CODE_9 = 9;
        int CODE_6 = 6;
        int CODE_2 = 2;
    }
    
    /**
     * These fields call StringDecoder.decode, so unlike the int groups they are not constant
     * expressions. Reading one initializes this interface on its own, without running the outer
     * static block, and a throw from decode surfaces as ExceptionInInitializerError at that first
     * read.
     */
    public interface LabelStrings {
        String LABEL_1 = StringDecoder.decode(new byte[]{});
        String LABEL_2 = StringDecoder.decode(new byte[]{});
        @Deprecated
        String LABEL_3 = StringDecoder.decode(new byte[]{});
        @Deprecated
        String LABEL_4 = StringDecoder.decode(new byte[]{});
        String LABEL_5 = StringDecoder.decode(new byte[]{});
        String LABEL_6 = StringDecoder.decode(new byte[]{});
        String LABEL_7 = StringDecoder.decode(new byte[]{});
        @Deprecated
        String LABEL_8 = StringDecoder.decode(new byte[]{});
        @Deprecated
        String LABEL_9 = StringDecoder.decode(new byte[]{});
    }    
    
    /**
     * Deprecation adds only compile-time warnings, so CODE_0, CODE_1, CODE_7 and CODE_8 keep their
     * values. Since int constants are inlined, deleting one breaks source that names it but not
     * classes already compiled against it.
     */
    public interface ErrorCodes {
        @Deprecated
        int CODE_7 = 7;
        int CODE_4 = 4;
        int CODE_5 = 5;
        @Deprecated
        int CODE_0 = 0;
        int CODE_3 = 3;
        @Deprecated
        int CODE_1 = 1;
        @Deprecated
        int CODE_8 = 8;
        int CODE_6 = 6;
        int CODE_2 = 2;
    }
    
    public interface ChannelCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
    }
    
    
    public interface SortCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
    }
    
    public interface ViewCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    public interface DisplayCodes {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    /**
     * Covers 1 through 11 with no gaps despite the shuffled order, so a bounds check of 1 to 11
     * matches exactly the declared codes.
     */
    public interface MenuCodes {
        int CODE_8 = 8;
        int CODE_5 = 5;
        int CODE_6 = 6;
        int CODE_10 = 10;
        int CODE_11 = 11;
        int CODE_1 = 1;
        int CODE_4 = 4;
        int CODE_2 = 2;
        int CODE_9 = 9;
        int CODE_7 = 7;
        int CODE_3 = 3;
    }
    
    
    public interface MediaCodes {
        int CODE_1 = 1;
        int CODE_4 = 4;
        int CODE_2 = 2;
        int CODE_3 = 3;
    }
    
    
    public interface SizeCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
    
    
    /**
     * Covers 1 through 6 with no gaps, matching ActionCodes value for value, but the two groups
     * remain distinct constants.
     */
    public interface TypeCodes {
        int CODE_5 = 5;
        int CODE_6 = 6;
        int CODE_1 = 1;
        int CODE_4 = 4;
        int CODE_2 = 2;
        int CODE_3 = 3;
    }
    
    
    /**
     * Starts at 4, with no members for 1 to 3, so an array indexed directly by these codes would
     * need length 7.
     */
    public interface PriorityCodes {
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_6 = 6;
    }
    
    
    /**
     * Covers 0 through 7, so these codes fit as indexes into an array of length 8.
     */
    public interface SourceCodes {
        int CODE_7 = 7;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_0 = 0;
        int CODE_3 = 3;
        int CODE_1 = 1;
        int CODE_6 = 6;
        int CODE_2 = 2;
    }
    
    
    /**
     * Covers 0 through 8, one more than SourceCodes, so an array indexed by these codes needs
     * length 9.
     */
    public interface TargetCodes {
        int CODE_7 = 7;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_0 = 0;
        int CODE_3 = 3;
        int CODE_1 = 1;
        int CODE_8 = 8;
        int CODE_6 = 6;
        int CODE_2 = 2;
    }
    
    
    /**
     * The three values match what Integer.signum returns, so a comparison result should pass
     * through Integer.signum before being matched here. Raw compareTo results can be any int; for
     * example, "c".compareTo("a") gives 2.
     */
    public interface SignCodes {
        int CODE_NEG1 = -1;
        int CODE_0 = 0;
        int CODE_1 = 1;
    }
    
    
    /**
     * Covers 0 through 4 with no gaps. Like every group here, the values carry no type, so the
     * compiler accepts them wherever an int is expected.
     */
    public interface CursorCodes {
        int CODE_4 = 4;
        int CODE_0 = 0;
        int CODE_3 = 3;
        int CODE_1 = 1;
        int CODE_2 = 2;
    }
}
