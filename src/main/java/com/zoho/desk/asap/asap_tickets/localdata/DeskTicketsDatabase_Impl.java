/*
 * Backs the abstract ticket database with a concrete Room implementation. The open helper built in
 * createOpenHelper creates the ticket, thread and comment tables with one unique index each and
 * records a schema identity string. After migrations it checks that each table still matches the
 * expected columns and indexes. The invalidation tracker watches the same three tables.
 * clearAllTables empties them in one transaction and then compacts the file, and each DAO is
 * created lazily once and then reused.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class DeskTicketsDatabase_Impl extends DeskTicketsDatabase {

    // The DAO fields are volatile so that the unlocked first check in the getters sees a fully
    // built DAO once another thread has set it.
    private volatile TicketDao _ticketDao;

    private volatile TicketThreadDao _threadDao;

    private volatile TicketCommentDao _commentDao;

    /**
     * Creates the open helper that creates and validates the schema.
     *
     * @param configuration The configuration to use while opening the database.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // Version 1 is the schema version. RoomOpenHelper calls createAllTables on a new file and,
        // when opening, compares the identity string in room_master_table with the one passed
        // below. It runs validateMigration after migrations.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // Every column except _id and hasBluePrint is nullable TEXT; _id values come from
                // AUTOINCREMENT, which never hands out an id that was used before, even after
                // deletes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTickets` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketnumber` TEXT, `modifiedTime` TEXT, `subject` TEXT, `dueDate` TEXT, `departmentId` TEXT, `channel` TEXT, `threadCount` TEXT, `priority` TEXT, `assigneeId` TEXT, `closedTime` TEXT, `commentCount` TEXT, `createdTime` TEXT, `ticketId` TEXT, `status` TEXT, `responseDueDate` TEXT, `phone` TEXT, `resolution` TEXT, `productId` TEXT, `contactId` TEXT, `email` TEXT, `classification` TEXT, `descriptionData` TEXT, `category` TEXT, `creatorName` TEXT, `creatorPhotoURL` TEXT, `assigneeName` TEXT, `assigneephotoURL` TEXT, `modifiedByUserID` TEXT, `modifiedByUsername` TEXT, `modifiedByUserphotoURL` TEXT, `hasBluePrint` INTEGER NOT NULL)");
                // The unique index allows at most one row per ticketId; how a duplicate insert
                // resolves depends on the conflict strategy of the DAO method doing the insert.
                // Several NULL ticketIds can still coexist, because SQLite treats NULLs as
                // distinct in unique indexes.
                _db.execSQL("CREATE UNIQUE INDEX `index_DeskTickets_ticketId` ON `DeskTickets` (`ticketId`)");
                // isDraft, hasAttach, isShowing and isLoaded are the only NOT NULL columns of the
                // thread table besides _id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketThread` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `threadId` TEXT, `summary` TEXT, `isDraft` INTEGER NOT NULL, `createdTime` TEXT, `direction` TEXT, `responderId` TEXT, `channel` TEXT, `content` TEXT, `ticketId` TEXT, `fromEmail` TEXT, `hasAttach` INTEGER NOT NULL, `responderName` TEXT, `responderPhotoURL` TEXT, `type` TEXT, `attachment` TEXT, `isShowing` INTEGER NOT NULL, `isLoaded` INTEGER NOT NULL)");
                // threadId is unique across the whole table, not per ticket, so one thread id
                // cannot be stored under two tickets.
                _db.execSQL("CREATE UNIQUE INDEX `index_DeskTicketThread_threadId` ON `DeskTicketThread` (`threadId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskTicketComment` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commenterId` TEXT, `content` TEXT, `commentId` TEXT, `commentedTime` TEXT, `direction` TEXT, `modifiedTime` TEXT, `type` TEXT, `ticketId` TEXT, `commenterName` TEXT, `commenterPhotoURL` TEXT, `attachment` TEXT)");
                // commentId is likewise unique across the whole comment table.
                _db.execSQL("CREATE UNIQUE INDEX `index_DeskTicketComment_commentId` ON `DeskTicketComment` (`commentId`)");
                // room_master_table holds one row whose identity string lets Room detect, on a
                // later open, a file that was created with a different schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps the table at a single row with this fixed id. The string
                // must equal the identity string passed to RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3d3b24bf955cc22d193f7f2ac25ab578\")");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Only the three entity tables are dropped; room_master_table stays and its row is
                // overwritten when createAllTables runs again.
                _db.execSQL("DROP TABLE IF EXISTS `DeskTickets`");
                _db.execSQL("DROP TABLE IF EXISTS `DeskTicketThread`");
                _db.execSQL("DROP TABLE IF EXISTS `DeskTicketComment`");
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                // Forwards creation to each callback registered on the builder, in registration
                // order; with none registered it does nothing.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // The handle is stored and the invalidation tracker set up before the callbacks
                // run, so queries issued from an onOpen callback already work against tracked
                // tables.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(final SupportSQLiteDatabase _db) {
                // Each expected table is built from its columns, foreign keys and indexes and
                // compared with what TableInfo.read finds in the file. The map sizes match the
                // column counts: 32 here, 18 and 12 below.
                final HashMap<String, TableInfo.Column> _columnsDeskTickets = new HashMap<String, TableInfo.Column>(32);
                // TableInfo.Column takes a name, a type, a not-null flag and a primary-key
                // position; 0 means not part of the key, and 1 marks _id as the only key column.
                _columnsDeskTickets.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsDeskTickets.put("ticketnumber", new TableInfo.Column("ticketnumber", "TEXT", false, 0));
                _columnsDeskTickets.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0));
                _columnsDeskTickets.put("subject", new TableInfo.Column("subject", "TEXT", false, 0));
                _columnsDeskTickets.put("dueDate", new TableInfo.Column("dueDate", "TEXT", false, 0));
                _columnsDeskTickets.put("departmentId", new TableInfo.Column("departmentId", "TEXT", false, 0));
                _columnsDeskTickets.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
                _columnsDeskTickets.put("threadCount", new TableInfo.Column("threadCount", "TEXT", false, 0));
                _columnsDeskTickets.put("priority", new TableInfo.Column("priority", "TEXT", false, 0));
                _columnsDeskTickets.put("assigneeId", new TableInfo.Column("assigneeId", "TEXT", false, 0));
                _columnsDeskTickets.put("closedTime", new TableInfo.Column("closedTime", "TEXT", false, 0));
                _columnsDeskTickets.put("commentCount", new TableInfo.Column("commentCount", "TEXT", false, 0));
                _columnsDeskTickets.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0));
                _columnsDeskTickets.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0));
                _columnsDeskTickets.put("status", new TableInfo.Column("status", "TEXT", false, 0));
                _columnsDeskTickets.put("responseDueDate", new TableInfo.Column("responseDueDate", "TEXT", false, 0));
                _columnsDeskTickets.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
                _columnsDeskTickets.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0));
                _columnsDeskTickets.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
                _columnsDeskTickets.put("contactId", new TableInfo.Column("contactId", "TEXT", false, 0));
                _columnsDeskTickets.put("email", new TableInfo.Column("email", "TEXT", false, 0));
                _columnsDeskTickets.put("classification", new TableInfo.Column("classification", "TEXT", false, 0));
                _columnsDeskTickets.put("descriptionData", new TableInfo.Column("descriptionData", "TEXT", false, 0));
                _columnsDeskTickets.put("category", new TableInfo.Column("category", "TEXT", false, 0));
                _columnsDeskTickets.put("creatorName", new TableInfo.Column("creatorName", "TEXT", false, 0));
                _columnsDeskTickets.put("creatorPhotoURL", new TableInfo.Column("creatorPhotoURL", "TEXT", false, 0));
                _columnsDeskTickets.put("assigneeName", new TableInfo.Column("assigneeName", "TEXT", false, 0));
                _columnsDeskTickets.put("assigneephotoURL", new TableInfo.Column("assigneephotoURL", "TEXT", false, 0));
                _columnsDeskTickets.put("modifiedByUserID", new TableInfo.Column("modifiedByUserID", "TEXT", false, 0));
                _columnsDeskTickets.put("modifiedByUsername", new TableInfo.Column("modifiedByUsername", "TEXT", false, 0));
                _columnsDeskTickets.put("modifiedByUserphotoURL", new TableInfo.Column("modifiedByUserphotoURL", "TEXT", false, 0));
                // hasBluePrint is expected to be NOT NULL, matching the CREATE statement. Any
                // column added to an entity must appear both here and in createAllTables, or this
                // check throws.
                _columnsDeskTickets.put("hasBluePrint", new TableInfo.Column("hasBluePrint", "INTEGER", true, 0));
                // No foreign keys are expected, so a table that gained one would fail the
                // comparison.
                final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTickets = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDeskTickets = new HashSet<TableInfo.Index>(1);
                // The index is compared by name, uniqueness and column list, so renaming it in
                // createAllTables alone would break validation.
                _indicesDeskTickets.add(new TableInfo.Index("index_DeskTickets_ticketId", true, Arrays.asList("ticketId")));
                final TableInfo _infoDeskTickets = new TableInfo("DeskTickets", _columnsDeskTickets, _foreignKeysDeskTickets, _indicesDeskTickets);
                final TableInfo _existingDeskTickets = TableInfo.read(_db, "DeskTickets");
                // Any difference in columns, foreign keys or indexes stops the open with an
                // IllegalStateException that prints the expected and the found schema together.
                if (!_infoDeskTickets.equals(_existingDeskTickets)) {
                    throw new IllegalStateException("Migration didn't properly handle DeskTickets(com.zoho.desk.asap.asap_tickets.entities.TicketEntity).\n"
                            + " Expected:\n" + _infoDeskTickets + "\n"
                            + " Found:\n" + _existingDeskTickets);
                }
                // The thread table is checked the same way, including its four NOT NULL integer
                // columns.
                final HashMap<String, TableInfo.Column> _columnsDeskTicketThread = new HashMap<String, TableInfo.Column>(18);
                _columnsDeskTicketThread.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsDeskTicketThread.put("threadId", new TableInfo.Column("threadId", "TEXT", false, 0));
                _columnsDeskTicketThread.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
                _columnsDeskTicketThread.put("isDraft", new TableInfo.Column("isDraft", "INTEGER", true, 0));
                _columnsDeskTicketThread.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0));
                _columnsDeskTicketThread.put("direction", new TableInfo.Column("direction", "TEXT", false, 0));
                _columnsDeskTicketThread.put("responderId", new TableInfo.Column("responderId", "TEXT", false, 0));
                _columnsDeskTicketThread.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
                _columnsDeskTicketThread.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsDeskTicketThread.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0));
                _columnsDeskTicketThread.put("fromEmail", new TableInfo.Column("fromEmail", "TEXT", false, 0));
                _columnsDeskTicketThread.put("hasAttach", new TableInfo.Column("hasAttach", "INTEGER", true, 0));
                _columnsDeskTicketThread.put("responderName", new TableInfo.Column("responderName", "TEXT", false, 0));
                _columnsDeskTicketThread.put("responderPhotoURL", new TableInfo.Column("responderPhotoURL", "TEXT", false, 0));
                _columnsDeskTicketThread.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsDeskTicketThread.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0));
                _columnsDeskTicketThread.put("isShowing", new TableInfo.Column("isShowing", "INTEGER", true, 0));
                _columnsDeskTicketThread.put("isLoaded", new TableInfo.Column("isLoaded", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketThread = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDeskTicketThread = new HashSet<TableInfo.Index>(1);
                _indicesDeskTicketThread.add(new TableInfo.Index("index_DeskTicketThread_threadId", true, Arrays.asList("threadId")));
                final TableInfo _infoDeskTicketThread = new TableInfo("DeskTicketThread", _columnsDeskTicketThread, _foreignKeysDeskTicketThread, _indicesDeskTicketThread);
                final TableInfo _existingDeskTicketThread = TableInfo.read(_db, "DeskTicketThread");
                if (!_infoDeskTicketThread.equals(_existingDeskTicketThread)) {
                    throw new IllegalStateException("Migration didn't properly handle DeskTicketThread(com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity).\n"
                            + " Expected:\n" + _infoDeskTicketThread + "\n"
                            + " Found:\n" + _existingDeskTicketThread);
                }
                // The comment table has no NOT NULL columns besides _id.
                final HashMap<String, TableInfo.Column> _columnsDeskTicketComment = new HashMap<String, TableInfo.Column>(12);
                _columnsDeskTicketComment.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsDeskTicketComment.put("commenterId", new TableInfo.Column("commenterId", "TEXT", false, 0));
                _columnsDeskTicketComment.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsDeskTicketComment.put("commentId", new TableInfo.Column("commentId", "TEXT", false, 0));
                _columnsDeskTicketComment.put("commentedTime", new TableInfo.Column("commentedTime", "TEXT", false, 0));
                _columnsDeskTicketComment.put("direction", new TableInfo.Column("direction", "TEXT", false, 0));
                _columnsDeskTicketComment.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0));
                _columnsDeskTicketComment.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsDeskTicketComment.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0));
                _columnsDeskTicketComment.put("commenterName", new TableInfo.Column("commenterName", "TEXT", false, 0));
                _columnsDeskTicketComment.put("commenterPhotoURL", new TableInfo.Column("commenterPhotoURL", "TEXT", false, 0));
                _columnsDeskTicketComment.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDeskTicketComment = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDeskTicketComment = new HashSet<TableInfo.Index>(1);
                _indicesDeskTicketComment.add(new TableInfo.Index("index_DeskTicketComment_commentId", true, Arrays.asList("commentId")));
                final TableInfo _infoDeskTicketComment = new TableInfo("DeskTicketComment", _columnsDeskTicketComment, _foreignKeysDeskTicketComment, _indicesDeskTicketComment);
                final TableInfo _existingDeskTicketComment = TableInfo.read(_db, "DeskTicketComment");
                if (!_infoDeskTicketComment.equals(_existingDeskTicketComment)) {
                    throw new IllegalStateException("Migration didn't properly handle DeskTicketComment(com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity).\n"
                            + " Expected:\n" + _infoDeskTicketComment + "\n"
                            + " Found:\n" + _existingDeskTicketComment);
                }
            }
        }, "3d3b24bf955cc22d193f7f2ac25ab578", "fffc0089d15bbcaac86b87ba3726e10b");
        // The helper gets the configured file name and the callback above, so all schema work for
        // that file goes through RoomOpenHelper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory chosen on the builder makes the helper; getInstance sets none, so Room's
        // default framework factory is used.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Creates the invalidation tracker that observes the three ticket tables.
     *
     * @return The tracker for the ticket, thread and comment tables.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers registered on any of these three table names are notified after writes to that
        // table.
        return new InvalidationTracker(this, "DeskTickets", "DeskTicketThread", "DeskTicketComment");
    }

    /**
     * Clears all the tables in one action.
     */
    @Override
    public void clearAllTables() {
        // assertNotMainThread rejects the main thread only when main-thread queries were not
        // allowed; getInstance allows them, so the check passes for that instance.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction, so either all three tables are emptied or,
            // if a delete throws, none are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DeskTickets`");
            _db.execSQL("DELETE FROM `DeskTicketThread`");
            _db.execSQL("DELETE FROM `DeskTicketComment`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally so the transaction is closed even when a delete
            // fails; since it was not marked successful in that case, it rolls back.
            super.endTransaction();
            // A full WAL checkpoint first copies logged pages into the main file so the VACUUM
            // below can shrink it. The cursor is closed at once because only the side effect
            // matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final TicketDao getTicketDao() {
        // The unlocked read serves the common case, and the second check under the lock makes sure
        // that concurrent first calls build only one DAO.
        if (_ticketDao != null) {
            return _ticketDao;
        } else {
            synchronized(this) {
                if(_ticketDao == null) {
                    _ticketDao = new TicketDaoImpl(this);
                }
                return _ticketDao;
            }
        }
    }

    @Override
    public final TicketThreadDao getThreadDao() {
        if (_threadDao != null) {
            return _threadDao;
        } else {
            synchronized(this) {
                if(_threadDao == null) {
                    _threadDao = new TicketThreadDaoImpl(this);
                }
                return _threadDao;
            }
        }
    }

    @Override
    public final TicketCommentDao getCommentDao() {
        // All three getters lock on the same object, so first calls to different getters also wait
        // on each other.
        if (_commentDao != null) {
            return _commentDao;
        } else {
            synchronized(this) {
                if(_commentDao == null) {
                    _commentDao = new TicketCommentDaoImpl(this);
                }
                return _commentDao;
            }
        }
    }
}
