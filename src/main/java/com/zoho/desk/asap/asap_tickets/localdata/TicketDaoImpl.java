/*
 * Maps TicketEntity objects to and from the DeskTickets table using Room. The constructor builds
 * two statement adapters and one shared DELETE, the read methods copy each cursor column into the
 * matching setter, and every write method runs inside a database transaction. The insert and
 * update adapters bind the same 32 values in the same order, and the update binds the row id once
 * more for its WHERE clause. replaceAll leaves its logic to the TicketDao superclass and only
 * supplies the transaction around it, so the superclass's steps commit or roll back together.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are declared with raw types, so calls on them would otherwise raise unchecked
 * warnings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketDaoImpl extends TicketDao {
  // Every statement below runs on this database. Reads go through its query method, and writes go
  // through its begin, mark-successful and end transaction calls.
  private final RoomDatabase __db;

  // Writes a whole entity with INSERT OR REPLACE, once per entity in a list. insertAll uses it.
  private final EntityInsertionAdapter __insertionAdapterOfTicketEntity;

  // Rewrites every column of the row whose _id equals the entity's row id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTicketEntity;

  // One compiled DELETE that deleteAll reuses across calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the three statement holders, all tied to the given database. No query runs here.
  public TicketDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // An anonymous adapter: createQuery supplies the SQL, and bind fills one entity's values into
    // it each time an entity is written.
    this.__insertionAdapterOfTicketEntity = new EntityInsertionAdapter<TicketEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: position 1 is _id, 14 is ticketId,
        // 23 is descriptionData and 32 is hasBluePrint. nullif(?, 0) stores a row id of 0 as NULL
        // and any other value unchanged, so 7 is written as 7. When the new row clashes with a
        // uniqueness constraint, OR REPLACE deletes the clashing row before inserting.
        return "INSERT OR REPLACE INTO `DeskTickets`(`_id`,`ticketnumber`,`modifiedTime`,`subject`,`dueDate`,`departmentId`,`channel`,`threadCount`,`priority`,`assigneeId`,`closedTime`,`commentCount`,`createdTime`,`ticketId`,`status`,`responseDueDate`,`phone`,`resolution`,`productId`,`contactId`,`email`,`classification`,`descriptionData`,`category`,`creatorName`,`creatorPhotoURL`,`assigneeName`,`assigneephotoURL`,`modifiedByUserID`,`modifiedByUsername`,`modifiedByUserphotoURL`,`hasBluePrint`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketEntity value) {
        // The row id is a primitive and is bound as it is. Whether it reaches the table as NULL is
        // decided by nullif in the SQL, not here.
        stmt.bindLong(1, value.getRowId());
        // Every String column from here to position 31 follows one rule: a null getter result
        // binds SQL NULL, and anything else binds the text. As a result, null values read back as
        // null through getById and getAll.
        if (value.getTicketNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTicketNumber());
        }
        // Times and dates such as modifiedTime are kept as strings in the entity and bound as
        // text. No parsing or format check happens on this path.
        if (value.getModifiedTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModifiedTime());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDueDate());
        }
        if (value.getDepartmentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDepartmentId());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChannel());
        }
        // Counts such as threadCount here and commentCount at position 12 are strings in the
        // entity, so they are stored as text, not numbers.
        if (value.getThreadCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThreadCount());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPriority());
        }
        if (value.getAssigneeId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAssigneeId());
        }
        if (value.getClosedTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getClosedTime());
        }
        if (value.getCommentCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCommentCount());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedTime());
        }
        // getId fills the ticketId column at position 14, which is separate from the _id row id at
        // position 1.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        if (value.getResponseDueDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getResponseDueDate());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPhone());
        }
        if (value.getResolution() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResolution());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getProductId());
        }
        if (value.getContactId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContactId());
        }
        // Contact values such as email here and phone at position 17 are written verbatim under
        // the same null rule.
        if (value.getEmail() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getEmail());
        }
        if (value.getClassification() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getClassification());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDescription());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategory());
        }
        if (value.getCreatorName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreatorName());
        }
        if (value.getCreatorPhotoURL() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCreatorPhotoURL());
        }
        if (value.getAssigneeName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAssigneeName());
        }
        // Column names keep their exact casing from the SQL, such as assigneephotoURL here and
        // modifiedByUsername at position 30. getById and getAll must look them up with the same
        // spelling.
        if (value.getAssigneePhotoURL() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAssigneePhotoURL());
        }
        // Positions 29 to 31 hold the three modifiedBy values, which leaves position 32 for the
        // flag.
        if (value.getModifiedByUserID() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getModifiedByUserID());
        }
        if (value.getModifiedByUserName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getModifiedByUserName());
        }
        if (value.getModifiedByUserPhotoURL() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getModifiedByUserPhotoURL());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. The
        // readers turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.isHasBlueprint() ? 1 : 0;
        // Bound with bindLong because the statement has no int binder. The value is only ever 0 or
        // 1.
        stmt.bindLong(32, _tmp);
      }
    };
    // The update adapter: handle binds one entity into this UPDATE and executes it.
    this.__updateAdapterOfTicketEntity = new EntityDeletionOrUpdateAdapter<TicketEntity>(__db) {
      @Override
      public String createQuery() {
        // There are 33 placeholders: the 32 column values in insert order, then the row id again
        // for WHERE. SET writes _id with the same value it matched on, so the key stays as it was.
        // OR REPLACE resolves a uniqueness clash with another row by deleting that row.
        return "UPDATE OR REPLACE `DeskTickets` SET `_id` = ?,`ticketnumber` = ?,`modifiedTime` = ?,`subject` = ?,`dueDate` = ?,`departmentId` = ?,`channel` = ?,`threadCount` = ?,`priority` = ?,`assigneeId` = ?,`closedTime` = ?,`commentCount` = ?,`createdTime` = ?,`ticketId` = ?,`status` = ?,`responseDueDate` = ?,`phone` = ?,`resolution` = ?,`productId` = ?,`contactId` = ?,`email` = ?,`classification` = ?,`descriptionData` = ?,`category` = ?,`creatorName` = ?,`creatorPhotoURL` = ?,`assigneeName` = ?,`assigneephotoURL` = ?,`modifiedByUserID` = ?,`modifiedByUsername` = ?,`modifiedByUserphotoURL` = ?,`hasBluePrint` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketEntity value) {
        // Positions 1 to 32 are bound exactly as in the insertion adapter. When a column is added,
        // both bind bodies and both SQL strings must change together.
        stmt.bindLong(1, value.getRowId());
        if (value.getTicketNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTicketNumber());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModifiedTime());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDueDate());
        }
        if (value.getDepartmentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDepartmentId());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChannel());
        }
        if (value.getThreadCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThreadCount());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPriority());
        }
        if (value.getAssigneeId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAssigneeId());
        }
        if (value.getClosedTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getClosedTime());
        }
        if (value.getCommentCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCommentCount());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedTime());
        }
        // A null ticket id writes NULL into ticketId, just as the insert path does.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        if (value.getResponseDueDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getResponseDueDate());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPhone());
        }
        if (value.getResolution() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResolution());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getProductId());
        }
        if (value.getContactId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContactId());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getEmail());
        }
        if (value.getClassification() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getClassification());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDescription());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategory());
        }
        if (value.getCreatorName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreatorName());
        }
        if (value.getCreatorPhotoURL() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCreatorPhotoURL());
        }
        if (value.getAssigneeName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAssigneeName());
        }
        if (value.getAssigneePhotoURL() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAssigneePhotoURL());
        }
        if (value.getModifiedByUserID() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getModifiedByUserID());
        }
        if (value.getModifiedByUserName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getModifiedByUserName());
        }
        if (value.getModifiedByUserPhotoURL() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getModifiedByUserPhotoURL());
        }
        // Uses the same 1/0 encoding of the flag as the insert path.
        final int _tmp;
        _tmp = value.isHasBlueprint() ? 1 : 0;
        stmt.bindLong(32, _tmp);
        // This is the WHERE value. It must equal the _id bound at position 1, and if no row has
        // that _id, nothing is written.
        stmt.bindLong(33, value.getRowId());
      }
    };
    // Holds only the DELETE text. The compiled statement itself is taken and returned by
    // deleteAll.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM DeskTickets";
        return _query;
      }
    };
  }

  @Override
  public TicketEntity getById(long id) {
    // The parameter is compared with the ticketId column, not with the _id row id.
    final String _sql = "SELECT * FROM DeskTickets WHERE ticketId = ?";
    // acquire takes a pooled query sized for one argument, and the finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind positions are one-based, and the id fills the single placeholder.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Runs on the calling thread and returns a cursor that must be closed. The finally block
    // closes it on every path.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name once before any row is read, so the column order of SELECT *
      // does not matter. A missing column throws IllegalArgumentException before anything is
      // copied.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTicketNumber = _cursor.getColumnIndexOrThrow("ticketnumber");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dueDate");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("threadCount");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfAssigneeId = _cursor.getColumnIndexOrThrow("assigneeId");
      final int _cursorIndexOfClosedTime = _cursor.getColumnIndexOrThrow("closedTime");
      final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      // The ticketId column feeds setId, mirroring getId on the write side.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ticketId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfResponseDueDate = _cursor.getColumnIndexOrThrow("responseDueDate");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfResolution = _cursor.getColumnIndexOrThrow("resolution");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contactId");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfClassification = _cursor.getColumnIndexOrThrow("classification");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("descriptionData");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfCreatorName = _cursor.getColumnIndexOrThrow("creatorName");
      final int _cursorIndexOfCreatorPhotoURL = _cursor.getColumnIndexOrThrow("creatorPhotoURL");
      final int _cursorIndexOfAssigneeName = _cursor.getColumnIndexOrThrow("assigneeName");
      final int _cursorIndexOfAssigneePhotoURL = _cursor.getColumnIndexOrThrow("assigneephotoURL");
      final int _cursorIndexOfModifiedByUserID = _cursor.getColumnIndexOrThrow("modifiedByUserID");
      final int _cursorIndexOfModifiedByUserName = _cursor.getColumnIndexOrThrow("modifiedByUsername");
      final int _cursorIndexOfModifiedByUserPhotoURL = _cursor.getColumnIndexOrThrow("modifiedByUserphotoURL");
      final int _cursorIndexOfHasBlueprint = _cursor.getColumnIndexOrThrow("hasBluePrint");
      final TicketEntity _result;
      // Only the first matching row is used. With no match, the method returns null rather than an
      // empty entity.
      if(_cursor.moveToFirst()) {
        _result = new TicketEntity();
        final int _tmpRowId;
        // _id is read with getInt, so the row id arrives as an int.
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
        final String _tmpTicketNumber;
        // getString returns null for a NULL column, so a value bound as NULL comes back as null.
        _tmpTicketNumber = _cursor.getString(_cursorIndexOfTicketNumber);
        _result.setTicketNumber(_tmpTicketNumber);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _result.setModifiedTime(_tmpModifiedTime);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _result.setSubject(_tmpSubject);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        _result.setDueDate(_tmpDueDate);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _result.setDepartmentId(_tmpDepartmentId);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _result.setChannel(_tmpChannel);
        final String _tmpThreadCount;
        _tmpThreadCount = _cursor.getString(_cursorIndexOfThreadCount);
        _result.setThreadCount(_tmpThreadCount);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        _result.setPriority(_tmpPriority);
        final String _tmpAssigneeId;
        _tmpAssigneeId = _cursor.getString(_cursorIndexOfAssigneeId);
        _result.setAssigneeId(_tmpAssigneeId);
        final String _tmpClosedTime;
        _tmpClosedTime = _cursor.getString(_cursorIndexOfClosedTime);
        _result.setClosedTime(_tmpClosedTime);
        final String _tmpCommentCount;
        _tmpCommentCount = _cursor.getString(_cursorIndexOfCommentCount);
        _result.setCommentCount(_tmpCommentCount);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _result.setCreatedTime(_tmpCreatedTime);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpResponseDueDate;
        _tmpResponseDueDate = _cursor.getString(_cursorIndexOfResponseDueDate);
        _result.setResponseDueDate(_tmpResponseDueDate);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _result.setResolution(_tmpResolution);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _result.setProductId(_tmpProductId);
        final String _tmpContactId;
        _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
        _result.setContactId(_tmpContactId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpClassification;
        _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        _result.setClassification(_tmpClassification);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final String _tmpCreatorName;
        _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
        _result.setCreatorName(_tmpCreatorName);
        final String _tmpCreatorPhotoURL;
        _tmpCreatorPhotoURL = _cursor.getString(_cursorIndexOfCreatorPhotoURL);
        _result.setCreatorPhotoURL(_tmpCreatorPhotoURL);
        final String _tmpAssigneeName;
        _tmpAssigneeName = _cursor.getString(_cursorIndexOfAssigneeName);
        _result.setAssigneeName(_tmpAssigneeName);
        final String _tmpAssigneePhotoURL;
        _tmpAssigneePhotoURL = _cursor.getString(_cursorIndexOfAssigneePhotoURL);
        _result.setAssigneePhotoURL(_tmpAssigneePhotoURL);
        final String _tmpModifiedByUserID;
        _tmpModifiedByUserID = _cursor.getString(_cursorIndexOfModifiedByUserID);
        _result.setModifiedByUserID(_tmpModifiedByUserID);
        final String _tmpModifiedByUserName;
        _tmpModifiedByUserName = _cursor.getString(_cursorIndexOfModifiedByUserName);
        _result.setModifiedByUserName(_tmpModifiedByUserName);
        final String _tmpModifiedByUserPhotoURL;
        _tmpModifiedByUserPhotoURL = _cursor.getString(_cursorIndexOfModifiedByUserPhotoURL);
        _result.setModifiedByUserPhotoURL(_tmpModifiedByUserPhotoURL);
        final boolean _tmpHasBlueprint;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasBlueprint);
        // Any non-zero value reads as true: 1 gives true and 0 gives false.
        _tmpHasBlueprint = _tmp != 0;
        _result.setHasBlueprint(_tmpHasBlueprint);
      } else {
        // Both branches assign the final local, so it is definitely set before the return.
        _result = null;
      }
      return _result;
    } finally {
      // Both calls run on every exit, including when a column lookup throws, so neither the cursor
      // nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TicketEntity> getAll() {
    // Rows come back sorted by _id ascending; for example, ids 3, 1, 2 are returned as 1, 2, 3.
    // The whole table is read into memory at once, with no paging.
    final String _sql = "SELECT * FROM DeskTickets ORDER BY _id";
    // Takes zero arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Uses the same name-based index lookup as getById, done once per query rather than once per
      // row.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTicketNumber = _cursor.getColumnIndexOrThrow("ticketnumber");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dueDate");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("threadCount");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfAssigneeId = _cursor.getColumnIndexOrThrow("assigneeId");
      final int _cursorIndexOfClosedTime = _cursor.getColumnIndexOrThrow("closedTime");
      final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ticketId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfResponseDueDate = _cursor.getColumnIndexOrThrow("responseDueDate");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfResolution = _cursor.getColumnIndexOrThrow("resolution");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contactId");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfClassification = _cursor.getColumnIndexOrThrow("classification");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("descriptionData");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfCreatorName = _cursor.getColumnIndexOrThrow("creatorName");
      final int _cursorIndexOfCreatorPhotoURL = _cursor.getColumnIndexOrThrow("creatorPhotoURL");
      final int _cursorIndexOfAssigneeName = _cursor.getColumnIndexOrThrow("assigneeName");
      final int _cursorIndexOfAssigneePhotoURL = _cursor.getColumnIndexOrThrow("assigneephotoURL");
      final int _cursorIndexOfModifiedByUserID = _cursor.getColumnIndexOrThrow("modifiedByUserID");
      final int _cursorIndexOfModifiedByUserName = _cursor.getColumnIndexOrThrow("modifiedByUsername");
      final int _cursorIndexOfModifiedByUserPhotoURL = _cursor.getColumnIndexOrThrow("modifiedByUserphotoURL");
      final int _cursorIndexOfHasBlueprint = _cursor.getColumnIndexOrThrow("hasBluePrint");
      // The list is sized from the row count up front. An empty table gives an empty list, never
      // null.
      final List<TicketEntity> _result = new ArrayList<TicketEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and stops after
      // the last.
      while(_cursor.moveToNext()) {
        final TicketEntity _item;
        // Each row gets a fresh TicketEntity, filled column by column exactly as in getById.
        _item = new TicketEntity();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpTicketNumber;
        _tmpTicketNumber = _cursor.getString(_cursorIndexOfTicketNumber);
        _item.setTicketNumber(_tmpTicketNumber);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.setSubject(_tmpSubject);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        _item.setDueDate(_tmpDueDate);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _item.setChannel(_tmpChannel);
        final String _tmpThreadCount;
        _tmpThreadCount = _cursor.getString(_cursorIndexOfThreadCount);
        _item.setThreadCount(_tmpThreadCount);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final String _tmpAssigneeId;
        _tmpAssigneeId = _cursor.getString(_cursorIndexOfAssigneeId);
        _item.setAssigneeId(_tmpAssigneeId);
        final String _tmpClosedTime;
        _tmpClosedTime = _cursor.getString(_cursorIndexOfClosedTime);
        _item.setClosedTime(_tmpClosedTime);
        final String _tmpCommentCount;
        _tmpCommentCount = _cursor.getString(_cursorIndexOfCommentCount);
        _item.setCommentCount(_tmpCommentCount);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpResponseDueDate;
        _tmpResponseDueDate = _cursor.getString(_cursorIndexOfResponseDueDate);
        _item.setResponseDueDate(_tmpResponseDueDate);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.setResolution(_tmpResolution);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _item.setProductId(_tmpProductId);
        final String _tmpContactId;
        _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpClassification;
        _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        _item.setClassification(_tmpClassification);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpCreatorName;
        _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
        _item.setCreatorName(_tmpCreatorName);
        final String _tmpCreatorPhotoURL;
        _tmpCreatorPhotoURL = _cursor.getString(_cursorIndexOfCreatorPhotoURL);
        _item.setCreatorPhotoURL(_tmpCreatorPhotoURL);
        final String _tmpAssigneeName;
        _tmpAssigneeName = _cursor.getString(_cursorIndexOfAssigneeName);
        _item.setAssigneeName(_tmpAssigneeName);
        final String _tmpAssigneePhotoURL;
        _tmpAssigneePhotoURL = _cursor.getString(_cursorIndexOfAssigneePhotoURL);
        _item.setAssigneePhotoURL(_tmpAssigneePhotoURL);
        final String _tmpModifiedByUserID;
        _tmpModifiedByUserID = _cursor.getString(_cursorIndexOfModifiedByUserID);
        _item.setModifiedByUserID(_tmpModifiedByUserID);
        final String _tmpModifiedByUserName;
        _tmpModifiedByUserName = _cursor.getString(_cursorIndexOfModifiedByUserName);
        _item.setModifiedByUserName(_tmpModifiedByUserName);
        final String _tmpModifiedByUserPhotoURL;
        _tmpModifiedByUserPhotoURL = _cursor.getString(_cursorIndexOfModifiedByUserPhotoURL);
        _item.setModifiedByUserPhotoURL(_tmpModifiedByUserPhotoURL);
        final boolean _tmpHasBlueprint;
        final int _tmp;
        // Uses the same non-zero-is-true rule as getById.
        _tmp = _cursor.getInt(_cursorIndexOfHasBlueprint);
        _tmpHasBlueprint = _tmp != 0;
        _item.setHasBlueprint(_tmpHasBlueprint);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit, including after a thrown column
      // lookup.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(TicketEntity ticket) {
    // The write commits only if setTransactionSuccessful runs. An exception from handle skips that
    // call, and endTransaction then rolls back.
    __db.beginTransaction();
    try {
      __updateAdapterOfTicketEntity.handle(ticket);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<TicketEntity> tickets) {
    // One transaction covers the whole list. If any row fails, the rows written before it are
    // rolled back too, and an empty list commits without writing anything.
    __db.beginTransaction();
    try {
      // Binds and runs the INSERT OR REPLACE once per entity in list order. A later entity that
      // clashes with an earlier one's key replaces it.
      __insertionAdapterOfTicketEntity.insert(tickets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction and handed back after the transaction
    // ends, so later deleteAll calls reuse the same compiled DELETE.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deleting from an empty table is not an error, and the transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void replaceAll(List<TicketEntity> tickets) {
    __db.beginTransaction();
    try {
      // Runs the superclass's steps inside this transaction. Writes they make on the same database
      // commit together, or all roll back if an exception escapes before setTransactionSuccessful.
      super.replaceAll(tickets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
