/*
 * Stores and reads ticket comments in the DeskTicketComment SQLite table through Room,
 * implementing the abstract comment DAO. The constructor builds one insert adapter, one update
 * adapter and three reusable delete statements, all tied to the same RoomDatabase. Each write
 * method shown runs its statement inside a transaction on that database, so a thrown exception
 * rolls the change back. Reads copy each cursor row onto a fresh TicketCommentEntity, and writes
 * bind entity getters to positional parameters; the column list in each SQL string and the bind
 * indexes must stay in step.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;

import java.util.ArrayList;
import java.util.List;

public final class TicketCommentDaoImpl extends TicketCommentDao {
  /**
   * Database shared by every adapter and statement below; it runs the queries and owns the
   * transactions that the write methods open and close.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE; both insert and insertAll go through it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTicketCommentEntity;

  /**
   * Rewrites every column of an existing row, found by its row id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTicketCommentEntity;

  /**
   * Each delete method pairs acquire with release in a finally block, so the compiled statement
   * can be used again by later calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTicket;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByComment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TicketCommentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketCommentEntity = new EntityInsertionAdapter<TicketCommentEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes a row id of 0 as NULL instead of 0, and OR REPLACE makes a new row
        // that clashes with a stored row on a unique or primary key replace it instead of failing.
        return "INSERT OR REPLACE INTO `DeskTicketComment`(`_id`,`commenterId`,`content`,`commentId`,`commentedTime`,`direction`,`modifiedTime`,`type`,`ticketId`,`commenterName`,`commenterPhotoURL`,`attachment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketCommentEntity value) {
        // Indexes 1 to 12 follow the column order in the query: the entity's getId value goes to
        // commentId at 4 and getAttachmentsString to attachment at 12, and each null string is
        // bound as SQL NULL.
        stmt.bindLong(1, value.getRowId());
        if (value.getCommenterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCommenterId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
        if (value.getCommentedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCommentedTime());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDirection());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModifiedTime());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getTicketId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTicketId());
        }
        if (value.getCommenterName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommenterName());
        }
        if (value.getCommenterPhotoURL() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCommenterPhotoURL());
        }
        if (value.getAttachmentsString() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAttachmentsString());
        }
      }
    };
    this.__updateAdapterOfTicketCommentEntity = new EntityDeletionOrUpdateAdapter<TicketCommentEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 13 is the WHERE key and gets the same row id as parameter 1, so the row keeps
        // its _id; OR REPLACE removes any other row whose unique key would clash with the new
        // values.
        return "UPDATE OR REPLACE `DeskTicketComment` SET `_id` = ?,`commenterId` = ?,`content` = ?,`commentId` = ?,`commentedTime` = ?,`direction` = ?,`modifiedTime` = ?,`type` = ?,`ticketId` = ?,`commenterName` = ?,`commenterPhotoURL` = ?,`attachment` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketCommentEntity value) {
        stmt.bindLong(1, value.getRowId());
        if (value.getCommenterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCommenterId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
        if (value.getCommentedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCommentedTime());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDirection());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModifiedTime());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getTicketId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTicketId());
        }
        if (value.getCommenterName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommenterName());
        }
        if (value.getCommenterPhotoURL() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCommenterPhotoURL());
        }
        if (value.getAttachmentsString() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAttachmentsString());
        }
        // An entity whose row id matches no stored row updates nothing.
        stmt.bindLong(13, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteByTicket = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Because the test is = ?, a NULL argument matches no rows, since NULL = NULL is not true
        // in SQL.
        final String _query = "DELETE FROM DeskTicketComment WHERE ticketId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByComment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The commentId column holds the entity's getId value, so this removes a comment by that
        // id, not by its row id.
        final String _query = "DELETE FROM DeskTicketComment WHERE commentId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this clears the comments of every ticket.
        final String _query = "DELETE FROM DeskTicketComment";
        return _query;
      }
    };
  }

  /**
   * Returns every stored comment with the given ticketId in the order SQLite yields them, as there
   * is no ORDER BY. No match gives an empty list, never null, and a null ticketId is bound as
   * NULL, which "= NULL" never matches, so it also gives an empty list.
   */
  @Override
  public List<TicketCommentEntity> getCommentsByTicketId(String ticketId) {
    final String _sql = "SELECT * FROM DeskTicketComment WHERE ticketId = ?";
    // acquire takes a query object sized for one argument from a shared pool; the finally block
    // must release it, and it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ticketId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ticketId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of these columns.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCommenterId = _cursor.getColumnIndexOrThrow("commenterId");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfCommentedTime = _cursor.getColumnIndexOrThrow("commentedTime");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
      final int _cursorIndexOfCommenterName = _cursor.getColumnIndexOrThrow("commenterName");
      final int _cursorIndexOfCommenterPhotoURL = _cursor.getColumnIndexOrThrow("commenterPhotoURL");
      final int _cursorIndexOfAttachmentsString = _cursor.getColumnIndexOrThrow("attachment");
      // The list is presized to the cursor's row count, so three matching comments allocate room
      // for exactly three.
      final List<TicketCommentEntity> _result = new ArrayList<TicketCommentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TicketCommentEntity _item;
        _item = new TicketCommentEntity();
        _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
        // A NULL column comes back from getString as null, so each field mirrors what was bound on
        // insert.
        _item.setCommenterId(_cursor.getString(_cursorIndexOfCommenterId));
        _item.setContent(_cursor.getString(_cursorIndexOfContent));
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setCommentedTime(_cursor.getString(_cursorIndexOfCommentedTime));
        _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
        _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setTicketId(_cursor.getString(_cursorIndexOfTicketId));
        _item.setCommenterName(_cursor.getString(_cursorIndexOfCommenterName));
        _item.setCommenterPhotoURL(_cursor.getString(_cursorIndexOfCommenterPhotoURL));
        _item.setAttachmentsString(_cursor.getString(_cursorIndexOfAttachmentsString));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query here frees both even when mapping a row throws
      // partway through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final TicketCommentEntity comment) {
    // Saves one comment in its own transaction; if the insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketCommentEntity.insert(comment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the base class's delete-then-insert inside one transaction.
  @Override
  public void replaceComments(final String ticketId, final ArrayList<TicketCommentEntity> comments) {
    // If the base class's work throws, the transaction is never marked successful and every change
    // made during the call is rolled back, so a failed insert does not leave the ticket with its
    // comments deleted.
    __db.beginTransaction();
    try {
      super.replaceComments(ticketId, comments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<TicketCommentEntity> comments) {
    // All comments are written in one transaction, so a failure on any entity also rolls back the
    // ones before it, and an empty list commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketCommentEntity.insert(comments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTicketId(final String ticketId) {
    // The statement is taken before the transaction starts and handed back only after
    // endTransaction in the finally block, so it is returned whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTicket.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (ticketId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ticketId);
      }
      // The count of removed rows that this returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTicket.release(_stmt);
    }
  }

  @Override
  public void deleteByCommentId(final String commentId) {
    // Same acquire, transaction and release order as deleteByTicketId; a null commentId deletes
    // nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByComment.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (commentId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, commentId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByComment.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Takes no arguments, so nothing is bound before the statement runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
