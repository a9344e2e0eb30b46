/*
 * Gathers shared constants into static nested classes by topic: key and name strings, broadcast
 * action names, error codes with their messages, theme, platform, chat component and listener
 * event names, plus a phone regex. None of it holds state or runs logic. Every member is a static
 * final compile-time constant, which Java copies into each class that reads it, so changing a
 * value only reaches code recompiled against this class.
 */
package com.zoho.livechat.android.constants;

public final class SalesIQConstants {
    public static final String MOBILISTEN_LINK = "https://mobilisten.io/";
    public static final String VERSION_NAME = "4.0.1";
    /**
     * Counted in decimal units: 50,000,000 bytes is 50 x 1000 x 1000, about 47.7 MiB, less than 50
     * x 1024 x 1024 = 52,428,800. It is a long, so comparing it with a long file length needs no
     * cast.
     */
    public static final long FILE_UPLOAD_SIZE = 50000000;       //50MB File size Limit
    public static final String SIQ_PERMISSION_PREFS = "siq_permission";
    public static final String SIQ_OPERATIONS_PREFS = "siq_session";
    public static final String SIQ_DBNAME = "siq_mobilisten.db";
    public static final String LOG_TAG = "Mobilisten";
    /**
     * These four id names have four distinct values, so they never collide as keys in one map.
     */
    public static final String CHID = "chid";
    public static final String TEMP_CHID = "temp_chid";
    public static final String TRIGGER_TEMP_CHID = "trigger_temp_chid";
    public static final String PROACTIVE_CHID = "proactive_chid";
    public static final String DEPARTMENT_API_TIME = "DEPARTMENT_API_TIME";
    public static final String CATEGORIES_API_CALLED = "CATEGORIES_API_CALLED";
    public static final String ARTICLES_API_CALLED = "ARTICLES_API_CALLED";
    public static final String FEEDBACK_MESSAGE_ID = "feedback_message_id";
    public static final String FEEDBACK_MESSAGE_TIME = "feedback_message_time";
    public static final String CHAT_RECEIVER = "receivelivechat";
    public static final String ARTICLES_RECEIVER = "receivearticles";
    public static final String LOCATION_RECEIVER = "locationreceiver";
    public static final String SINGLETASK = "SINGLETASK";
    public static final String FORM_SENDER = "form_sender";
    /**
     * The matched text is exactly "showLaucher"; any lookup must use that value, not a spelling
     * derived from the field name.
     */
    public static final String SHOW_LAUNCHER = "showLaucher";
    /**
     * It is a long, so it can be combined with long time values without a cast; the shown code
     * fixes no unit.
     */
    public static final long DEFAULT_TIMEOUT = 30000;
    public static final String TIMEOUT = "timeout";
    public static final String FETCH_MESSAGES = "fetch_messages";
    /**
     * The key text is "proactive_question_time", not an id-style name.
     */
    public static final String PROACTIVE_QUESTION_ID = "proactive_question_time";
    public static final String PROACTIVE_RECEIVED_MSGID = "proactive_received_msgid";

    public static final class Regex {
        /**
         * Group 1 wraps the whole match. An optional "+" with one to three digits and separators
         * comes first, then either a 3-3-4/5 digit grouping with optional bracket, dash, dot or
         * space separators and an optional " x" extension, or a bare run of 8 to 11 digits.
         * Example: "+1 (555) 123-4567" takes "+1 " as prefix, "(555) ", "123", "-", "4567". With
         * no ^ or $ anchors, Matcher.matches() tests the whole input while find() accepts a number
         * inside longer text.
         */
        public static final String PHONE = "((?:\\+?\\d{1,3}[-. ]*)?(?:[(]?\\d{3}[-. )]*\\d{3}[-. ]*\\d{4,5}(?: *x\\d+)?|\\d{8,11}))";
    }

    public static final class BroadcastMessage {
        /**
         * A numeric-looking string, "201"; like the other action names it is matched as exact,
         * case-sensitive text.
         */
        public static final String IMAGECLICK = "201";
        public static final String TYPING = "ontyping";
        public static final String APP_STATUS = "appstatus";
        public static final String LOCATION_SUGGESTIONS = "location_suggestions";
        public static final String CLOSE_UI = "closeui";
        public static final String CHAT_TIMER_START = "chattimerstart";
        public static final String CHAT_TIMER_END = "endchattimer";
        public static final String CHECK_SHARE_SCREENSHOT = "checkandshareScreenshot";
        public static final String REFRESH_CHAT = "refreshchat";
        public static final String REFRESH_CHAT_LIST = "refreshchatlist";
        public static final String SYNC_CONVERSATION = "sync_conv";
        public static final String SEARCH_ARTICLES = "search_articles";
        public static final String ARTICLES_VOTE = "articles_vote";
        public static final String ARTICLES = "articles";
    }

    /**
     * Only RATING, FEEDBACK and OPERATOR_IMAGE carry the "component_" prefix in their values; the
     * rest use bare names.
     */
    public static final class ChatComponents {
        public final static String RATING = "component_rating";
        public final static String FEEDBACK = "component_feedback";
        public final static String VISITOR_NAME = "visitor_name";
        public final static String FILE_SHARE = "file_share";
        public final static String SCREEN_SHOT = "screen_shot";
        public final static String MEDIA_CAPTURE = "media_capture";
        public final static String EMAIL_TRANSCRIPT = "email_transcript";
        public final static String OPERATOR_IMAGE = "component_operator_image";
        public final static String PRECHAT_FORM = "prechat_form";
    }

    /**
     * Two distinct request codes, 400 and 401; a new one must differ from both to be told apart.
     */
    public static final class PermissionConstants {
        public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 400;
        public static final int PERMISSION_EXTERNAL_STORAGE = 401;
    }

    public static final class Theme {
        public static final String LIGHT = "LIGHT";
        public static final String DARK = "DARK";
        public static final String SYNC_WITH_OS = "SYNC_WITH_OS";
        /**
         * The value drops the underscore, "DARKACTIONBAR"; the other three values equal their
         * names.
         */
        public static final String DARK_ACTIONBAR = "DARKACTIONBAR";
    }

    public static final class SuggestionViewStyle {
        public static final String VERTICAL = "VERTICAL";
        public static final String HORIZONTAL = "HORIZONTAL";
    }

    /**
     * Codes here and in Image are 600, 601, 603, 605, 606, 607, 608 and 609, each distinct and
     * followed by its message string; SDK_DISABLED holds 605 without the _CODE suffix the others
     * use.
     */
    public static final class LocalAPI {

        public static final int NO_INTERNET_CODE = 600;
        public static final String NO_INTERNET_MESSAGE = "no network connection";
        public static final int TRYCATCH_EXCEPTION_CODE = 601;
        public static final String TRYCATCH_EXCEPTION_MESSAGE = "trycatch exception";
        public static final int NO_ARTICLE_CODE = 603;
        public static final String NO_ARTICLE_MESSAGE = "no article found for the given id";
        public static final int INVALID_CATEGORYID_CODE = 608;
        public static final String INVALID_CATEGORYID_MESSAGE = "invalid category id";
        public static final int RESTAPI_FAILURE_CODE = 609;
        public static final String RESTAPI_FAILURE_MESSAGE = "salesiq api exception";
        public static final int SDK_DISABLED = 605;
        public static final String SDK_DISABLED_MESSAGE = "mobilisten disabled";

        /**
         * Its two codes share one numbering with the outer class and overlap none of its codes.
         */
        public static class Image {
            public static final int INVALID_ATTENDERID_CODE = 606;
            public static final String INVALID_ATTENDERID_MESSAGE = "invalid attender id";
            public static final int IMAGE_LOADING_FAILED_CODE = 607;
            public static final String IMAGE_LOADING_FAILED_MESSAGE = "image loading failed";
        }

    }

    public static final class Platform {
        public static final String PLATFORM_NAME = "PLATFORM_NAME";
        public static final String REACT_NATIVE = "ReactNative-Android";
        public static final String ANDROID = "Android";
    }

    /**
     * All ten values equal their field names.
     */
    public static final class InfoMessage {
        public static final String TRANSFER = "TRANSFER";
        public static final String ACCEPT_TRANSFER = "ACCEPT_TRANSFER";
        public static final String FORWARD_SUPPORT = "FORWARD_SUPPORT";
        public static final String ACCEPT_FORWARD = "ACCEPT_FORWARD";
        public static final String MISSED_CHAT = "MISSED_CHAT";
        public static final String ADDSUPPORTREP = "ADDSUPPORTREP";
        public static final String CHATMONITOR_JOIN = "CHATMONITOR_JOIN";
        public static final String END_CHAT = "END_CHAT";
        public static final String JOIN_SUPPORT = "JOIN_SUPPORT";
        public static final String REOPEN = "REOPEN";
    }

    public static final class ClientAction {
        public static final String TYPE_ACTION = "client_action";
        public static final String TYPE_URL = "url";
    }

    public static final class ChatImage {
        public static final String IMAGEID = "IMAGEID";
        public static final String IMAGEURI = "IMAGEURI";
        public static final String IMAGEDNAME = "IMAGEDNAME";
        public static final String IMAGEFNAME = "IMAGEFNAME";
        public static final String IMAGETIME = "IMAGETIME";
    }

    /**
     * Twenty event names, each value exactly equal to its field name.
     */
    public static final class Listener {
        public static final String CHATVIEW_CLOSE = "CHATVIEW_CLOSE";
        public static final String CHATVIEW_OPEN = "CHATVIEW_OPEN";
        public static final String CHAT_OPEN = "CHAT_OPEN";
        public static final String CHAT_REOPEN = "CHAT_REOPEN";
        public static final String CHAT_CLOSE = "CHAT_CLOSE";
        public static final String ARTICLE_OPEN = "ARTICLE_OPEN";
        public static final String ARTICLE_CLOSE = "ARTICLE_CLOSE";
        public static final String ARTICLE_LIKE = "ARTICLE_LIKE";
        public static final String ARTICLE_DISLIKE = "ARTICLE_DISLIKE";
        public static final String SUPPORT_OPEN = "SUPPORT_OPEN";
        public static final String SUPPORT_CLOSE = "SUPPORT_CLOSE";
        public static final String OPERATOR_ONLINE = "OPERATOR_ONLINE";
        public static final String OPERATOR_OFFLINE = "OPERATOR_OFFLINE";
        public static final String IP_BLOCK = "IP_BLOCK";
        public static final String CHAT_MISSED = "CHAT_MISSED";
        public static final String TRIGGER = "TRIGGER";
        public static final String CHAT_ATTENDED = "CHAT_ATTENDED";
        public static final String CHAT_RATING = "CHAT_RATING";
        public static final String CHAT_FEEDBACK = "CHAT_FEEDBACK";
        public static final String QUEUE_POSITION = "QUEUE_POSITION";
    }
}
