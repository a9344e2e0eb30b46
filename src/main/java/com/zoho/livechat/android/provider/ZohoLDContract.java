/*
 * Defines the content-provider contract for the chat, notification and article data: a base
 * content URI, one path segment per collection, and column names plus SQLite CREATE TABLE
 * statements for five tables. The package-private column interfaces are mixed into public nested
 * classes together with BaseColumns, so callers reach columns as, for example, ChatMessage.TEXT.
 * Each nested class adds a collection URI built from the base URI, a MIME type, and a helper that
 * appends one id segment to that URI. All URIs are computed in static initializers when the
 * classes are first used.
 */
package com.zoho.livechat.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class ZohoLDContract {

    /**
     * Authority that the base URI is built from. It is read only once, when the outer class
     * initializes, so later reassigning this non-final field changes neither basecontenturi nor
     * any contenturi derived from it.
     */
    static String contentauthority = "com.zoho.livechat.android.provider";
    static Uri basecontenturi = Uri.parse("content://" + contentauthority);
    static final String PATH_CHATMESSAGE = "ChatMessage";
    static final String PATH_CHATCONVERSATION = "ChatConversation";
    static final String PATH_CHATNOTIFICATION = "ChatNotification";
    static final String PATH_ARTICLES = "Articles";
    static final String PATH_ARTICLES_CATEGORY = "ArticlesCategory";

    /**
     * Codes are spaced with gaps, and the value differs from the ordinal: DELIVERED has ordinal 5
     * but value 23. Code that stores or matches a status must therefore use value(), which gives
     * the same numbers listed for the STATUS column.
     */
    public enum MSGSTATUS {
        NOTSENT(0),
        SENDING(5),
        ONPROGRESS(10),
        ONSUCCESS(15),
        SENT(20),
        DELIVERED(23),
        FAILURE(25),
        TIMEOUT(30),
        OFFLINE(31);

        private int value;

        MSGSTATUS(int val) {
            this.value = val;
        }

        public int value() {
            return this.value;
        }
    }

    public enum NOTTYPE {
        WMS,
        SIQ
    }

    /**
     * Column names and schema for the SIQ_MESSAGES table. PKID is "_id", the name Android's
     * CursorAdapter requires for the row id.
     */
    interface MessageColumns {
        String PKID = "_id";
        String CONVID = "CONVID";
        String CHATID = "CHATID"; //chatid
        String RCHATID = "RCHATID";
        String STIME = "STIME";
        String CTIME = "CTIME";
        String MTYPE = "TYPE";
        String TEXT = "TEXT"; //text
        String MSGID = "MSGID";
        String SENDER = "SENDER"; //sender
        String DNAME = "DNAME"; //name
        /**
         * Constant names and column names differ here: ATTACHMENT writes column "META", META
         * writes column "MSGMETA", and MTYPE is column "TYPE". Always go through the constant
         * rather than guessing the column from its name.
         */
        String ATTACHMENT = "META";
        String META = "MSGMETA";
        String RESPONDED_VALUE = "RESPONDED_VALUE";
        String IS_BOT = "IS_BOT";
        String STATUS = "STATUS";  // NOT SENT -> 0, SENDING -> 5, ON PROGRESS -> 10, ON SUCCESS -> 15, SENT -> 20, DELIVERED -> 23, FAILURE -> 25, TIMEOUT -> 30, OFFLINE -> 31

        /**
         * Only CHATID, STIME, MTYPE, SENDER and STATUS are not null, so an insert that omits any
         * of them fails. LONG is not a SQLite type name; under SQLite's affinity rules it gets
         * NUMERIC affinity, which still stores whole-number times as integers.
         */
        String CREATE_TABLE = " CREATE TABLE SIQ_MESSAGES ("
                + PKID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CONVID + " TEXT , "
                + CHATID + " TEXT not null, "
                + RCHATID + " TEXT , "
                + STIME + " LONG not null, "
                + CTIME + " LONG , "
                + MTYPE + " INT not null, "
                + TEXT + " TEXT , "
                + MSGID + " TEXT , "
                + SENDER + " TEXT not null, "
                + DNAME + " TEXT , "
                + ATTACHMENT + " TEXT , "
                + META + " TEXT , "
                + RESPONDED_VALUE+" TEXT , "
                + IS_BOT+" INT , "
                + STATUS + " INT not null"
                + ")";
    }

    /**
     * Column names and schema for the SIQ_CONVERSATIONS table, exposed through ChatConversation.
     */
    interface ConversationColumns{
        String PKID = "_id";
        String CONVID = "CONVID";
        String CHATID = "CHATID";
        String RCHATID = "RCHATID";
        String VISITORID = "VISITORID";
        String VISITID = "VISITID";
        String ATTENDER = "ATTENDER";
        String TIME = "TIME";
        String TIMER_START_TIME = "TIMER_START_TIME";
        String TIMER_END_TIME = "TIMER_END_TIME";
        String FEEDBACK = "FEEDBACK";
        String RATING = "RATING";
        String DEPTID = "DEPTID";
        String DEPTNAME = "DEPTNAME";
        String QUESTION = "QUESTION";
        String ATTENDER_IMGKEY = "ATTENDER_IMGKEY";
        String LASTMSG = "LASTMSG";
        String ISBOTATTENDER = "ISBOTATTENDER";
        String LMTIME = "LMTIME";
        String ATTENDER_ID = "ATTENDER_ID";
        String ATTENDER_EMAIL = "ATTENDER_EMAIL";
        String DRAFT = "DRAFT";
        String SHOW_FEEDBACK = "SHOW_FEEDBACK";
        String SHOW_CONTINUE_CHAT = "SHOW_CONTINUE_CHAT";
        String UNREAD_COUNT = "UNREAD_COUNT";
        String SHOW_QUEUE = "SHOW_QUEUE";
        String QUEUEPOSITION = "QUEUEPOSITION";
        String QUEUE_START_TIME = "QUEUE_START_TIME";
        String QUEUE_END_TIME = "QUEUE_END_TIME";
        String WAITING_TIMER_START_TIME = "WAITING_TIMER_START_TIME";
        String STATUS = "STATUS";

        /**
         * TIME and STATUS are the only not-null columns besides the key. Timer and queue times are
         * declared TEXT, so SQLite converts numbers written there to text and they read back as
         * strings. Column order here differs from the constant order, which is harmless because
         * access is by name.
         */
        String CREATE_TABLE = "CREATE TABLE SIQ_CONVERSATIONS ("
                + PKID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CONVID + " TEXT, "
                + CHATID + " TEXT , "
                + RCHATID + " TEXT , "
                + VISITORID + " TEXT , "
                + VISITID + " TEXT , "
                + ATTENDER + " TEXT , "
                + TIME + " LONG not null, "
                + TIMER_START_TIME + " TEXT , "
                + TIMER_END_TIME + " TEXT , "
                + FEEDBACK + " TEXT , "
                + RATING + " INT , "
                + DEPTID + " TEXT, "
                + QUESTION + " TEXT, "
                + ATTENDER_IMGKEY + " TEXT, "
                + LASTMSG + " TEXT, "
                + ISBOTATTENDER + " INT, "
                + LMTIME + " TEXT, "
                + ATTENDER_ID+" TEXT, "
                + ATTENDER_EMAIL+" TEXT, "
                + DEPTNAME+" TEXT, "
                + DRAFT+" TEXT, "
                + SHOW_FEEDBACK+" INT, "
                + SHOW_CONTINUE_CHAT+" INT, "
                + UNREAD_COUNT+" INT, "
                + SHOW_QUEUE+" INT, "
                + QUEUEPOSITION+" INT, "
                + QUEUE_START_TIME+" TEXT, "
                + QUEUE_END_TIME+" TEXT, "
                + WAITING_TIMER_START_TIME+" TEXT, "
                + STATUS + " INT not null"
                + ")";
    }

    /**
     * Column names and schema for the SIQ_NOTIFICATIONS table, exposed through PushNotification.
     */
    interface PushNotificationColumns{
        String PKID = "_id";
        String CHATID = "CHATID";
        String SENDER = "SENDER"; //sender
        String DNAME = "DNAME"; //name
        String TIMEUID = "TIMEUID"; //timeid
        String GROUPID = "GROUPID";
        String TYPE = "TYPE";
        String MESSAGE = "MESSAGE"; //message
        String NAVLNK = "NAVLNK";
        String IMGURL = "IMGURL";
        /**
         * DOM writes the column "STIME", the same column name MessageColumns uses, but in the
         * notifications table.
         */
        String DOM = "STIME"; //Time

        /**
         * The tab and space padding inside the type strings is ignored by SQLite. TYPE, MESSAGE
         * and STIME must be supplied on insert.
         */
        String CREATE_TABLE = "CREATE TABLE SIQ_NOTIFICATIONS ("
                + PKID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CHATID + " TEXT          , "
                + SENDER + " TEXT          , "
                + DNAME + " TEXT          , "
                + TIMEUID + " TEXT \t\t   , "
                + GROUPID + " TEXT \t\t   , "
                + TYPE + " INT  not null, "
                + MESSAGE + " TEXT  not null, "
                + NAVLNK + " TEXT          , "
                + IMGURL + " TEXT          , "
                + DOM + " LONG not null)";
    }

    interface ArticleCategoryColumns {
        String PKID = "_id";
        String CATEGORY_ID = "CATEGORY_ID";
        String CATEGORY_NAME = "CATEGORY_NAME";
        String COUNT = "COUNT";

        /**
         * CATEGORY_ID is unique and not null, so a second row with the same category id violates
         * the constraint unless the insert picks a conflict strategy such as replace.
         */
        String CREATE_TABLE = "CREATE TABLE SIQ_ARTICLE_CATEGORY ("
                + PKID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COUNT + " INT          , "
                + CATEGORY_ID + " TEXT  unique not null, "
                + CATEGORY_NAME + " TEXT not null)";
    }

    interface ArticlesColumns {
        String PKID = "_id";
        String ARTICLE_ID = "ARTICLE_ID";
        String CATEGORY_ID = "CATEGORY_ID";
        String CATEGORY_NAME = "CATEGORY_NAME";
        String VISITORS_VIEWED = "VISITORS_VIEWED";
        String USAGE_COUNT = "USAGE_COUNT";
        String LIKES = "LIKES";
        String DISLIKES = "DISLIKES";
        String DEPT_ID = "DEPT_ID";
        String CTIME = "CTIME";
        String MTIME = "MTIME";
        String ARTICLE_MESSAGE = "ARTICLE_MESSAGE";
        String LAST_SEARCH_TIME = "LAST_SEARCH_TIME";
        String LAST_VIEWED_TIME = "LAST_VIEWED_TIME";
        String RATED_TYPE = "RATED_TYPE";
        String ARTICLE_INFO = "ARTICLE_INFO";


        /**
         * ARTICLE_ID carries the same unique, not-null rule, so one row exists per article id;
         * every other column may be null.
         */
        String CREATE_TABLE = "CREATE TABLE SIQ_ARTICLES ("
                + PKID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ARTICLE_ID + " TEXT unique not null , "
                + CATEGORY_ID + " TEXT , "
                + CATEGORY_NAME + " TEXT , "
                + VISITORS_VIEWED + " INT , "
                + USAGE_COUNT + " INT , "
                + LIKES + " INT , "
                + DISLIKES + " INT , "
                + DEPT_ID + " TEXT , "
                + CTIME + " LONG , "
                + MTIME + " LONG , "
                + ARTICLE_MESSAGE + " TEXT , "
                + LAST_SEARCH_TIME + " TEXT , "
                + LAST_VIEWED_TIME + " TEXT , "
                + RATED_TYPE + " INT , "
                + ARTICLE_INFO + " TEXT "
                + ")";
    }

    /**
     * Public handle for messages: it exposes the message columns and _ID/_COUNT through its
     * interfaces, plus the collection URI and MIME type.
     */
    public static class ChatMessage implements BaseColumns, MessageColumns {

        public static Uri contenturi = basecontenturi.buildUpon().appendPath(PATH_CHATMESSAGE).build();
        /**
         * The vnd.android.cursor.dir prefix is Android's MIME convention for a result of zero or
         * more rows.
         */
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.zohoLD.chatmessage";

        public static Uri buildChatMessageUriOnId(String msgid) {
            return contenturi.buildUpon().appendPath(msgid).build();
        }
    }

    /**
     * Public handle for conversations; the id helper below appends the given value to the
     * ChatConversation path.
     */
    public static class ChatConversation implements BaseColumns, ConversationColumns {

        public static Uri contenturi = basecontenturi.buildUpon().appendPath(PATH_CHATCONVERSATION).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.zohoLD.chattranscript";

        public static Uri buildChatTranscriptUriOnId(String session_id) {
            return contenturi.buildUpon().appendPath(session_id).build();
        }
    }

    /**
     * Public handle for stored notifications, under the ChatNotification path.
     */
    public static class PushNotification implements BaseColumns, PushNotificationColumns {

        public static Uri contenturi = basecontenturi.buildUpon().appendPath(PATH_CHATNOTIFICATION).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.zohoLD.chatnotification";

        /**
         * Appends the given id to the notification collection URI as one encoded segment.
         */
        public static Uri buildChatNotificationUriOnId(String session_id) {
            return contenturi.buildUpon().appendPath(session_id).build();
        }
    }

    /**
     * Public handle for article categories, under the ArticlesCategory path.
     */
    public static class ArticleCategory implements BaseColumns, ArticleCategoryColumns {

        public static Uri contenturi = basecontenturi.buildUpon().appendPath(PATH_ARTICLES_CATEGORY).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.zohoLD.articlecategory";

        /**
         * Appends categoryId to the ArticlesCategory URI; the id is the caller's string, which
         * need not equal the row's _id.
         */
        public static Uri buildUriOnId(String categoryId) {
            return contenturi.buildUpon().appendPath(categoryId).build();
        }

    }

    /**
     * Public handle for articles, under the Articles path.
     */
    public static class Articles implements BaseColumns, ArticlesColumns {

        public static Uri contenturi = basecontenturi.buildUpon().appendPath(PATH_ARTICLES).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.zohoLD.articles";

        public static Uri buildUriOnId(String articleId) {
            return contenturi.buildUpon().appendPath(articleId).build();
        }

    }

}
