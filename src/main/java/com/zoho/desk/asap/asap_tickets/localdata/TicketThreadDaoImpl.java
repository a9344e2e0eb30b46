/*
 * Stores ticket thread records in the DeskTicketThread table of a Room database and reads them
 * back as TicketThreadEntity objects. The constructor builds two entity adapters and two reusable
 * delete statements over one shared database handle. Each write method opens a transaction, runs
 * one of these (or the base replaceForTicket), marks it successful and ends it in finally, so
 * anything that throws is rolled back. The two queries bind one string argument, copy every column
 * of each cursor row onto a new entity, and close the cursor and release the query in finally.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the abstract operations of TicketThreadDao; replaceForTicket is the only method that
 * calls back into the base class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketThreadDaoImpl extends TicketThreadDao {
  // Single database handle shared by every adapter, statement and query below, so a transaction
  // begun on it covers all of them.
  private final RoomDatabase __db;

  // Insert adapter with INSERT OR REPLACE, so a row that clashes on a unique key is deleted and
  // replaced instead of making the insert fail.
  private final EntityInsertionAdapter<TicketThreadEntity> __insertionAdapterOfTicketThreadEntity;

  // Update adapter that rewrites all eighteen columns of the row whose _id equals the entity's row
  // id.
  private final EntityDeletionOrUpdateAdapter<TicketThreadEntity> __updateAdapterOfTicketThreadEntity;

  // Pooled delete statement that must be acquired before use and released afterwards so later
  // calls can reuse the compiled SQL.
  private final SharedSQLiteStatement __preparedStmtOfClearByTicketId;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public TicketThreadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketThreadEntity = new EntityInsertionAdapter<TicketThreadEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a row id of 0 into NULL, which makes SQLite pick a fresh rowid; an
        // entity with rowId 0 therefore gets a new _id, while rowId 7 is written as _id 7 and
        // replaces any existing row that conflicts with it.
        return "INSERT OR REPLACE INTO `DeskTicketThread`(`_id`,`threadId`,`summary`,`isDraft`,`createdTime`,`direction`,`responderId`,`channel`,`content`,`ticketId`,`fromEmail`,`hasAttach`,`responderName`,`responderPhotoURL`,`type`,`attachment`,`isShowing`,`isLoaded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketThreadEntity value) {
        // Parameter positions 1 to 18 must follow the column order in createQuery exactly; a
        // shifted index would store values in the wrong columns without any error.
        stmt.bindLong(1, value.getRowId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSummary());
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as 1 or 0 and the readers below turn
        // it back into a boolean.
        _tmp = value.isDraft() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getCreatedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedTime());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDirection());
        }
        if (value.getResponsderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResponsderId());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChannel());
        }
        if (value.getContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContent());
        }
        if (value.getTicketId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTicketId());
        }
        if (value.getFromEmail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFromEmail());
        }
        // hasAttach comes from the entity as an int, so it is stored unchanged with no 1/0
        // conversion.
        stmt.bindLong(12, value.getHasAttachVal());
        if (value.getResponderName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getResponderName());
        }
        if (value.getResponderURL() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getResponderURL());
        }
        if (value.getType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getType());
        }
        if (value.getAttachmentsString() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAttachmentsString());
        }
        final int _tmp_1;
        _tmp_1 = value.isShowing() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLoaded() ? 1 : 0;
        stmt.bindLong(18, _tmp_2);
      }
    };
    this.__updateAdapterOfTicketThreadEntity = new EntityDeletionOrUpdateAdapter<TicketThreadEntity>(__db) {
      @Override
      public String createQuery() {
        // The entity's row id is written to _id and also used in WHERE, so the key stays the same;
        // OR REPLACE deletes any other row that would clash on a unique column instead of failing
        // the update.
        return "UPDATE OR REPLACE `DeskTicketThread` SET `_id` = ?,`threadId` = ?,`summary` = ?,`isDraft` = ?,`createdTime` = ?,`direction` = ?,`responderId` = ?,`channel` = ?,`content` = ?,`ticketId` = ?,`fromEmail` = ?,`hasAttach` = ?,`responderName` = ?,`responderPhotoURL` = ?,`type` = ?,`attachment` = ?,`isShowing` = ?,`isLoaded` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketThreadEntity value) {
        // Binds parameters 1 to 18 in the same order and with the same null and boolean handling
        // as the insert adapter.
        stmt.bindLong(1, value.getRowId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSummary());
        }
        final int _tmp;
        _tmp = value.isDraft() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getCreatedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedTime());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDirection());
        }
        if (value.getResponsderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResponsderId());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChannel());
        }
        if (value.getContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContent());
        }
        if (value.getTicketId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTicketId());
        }
        if (value.getFromEmail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFromEmail());
        }
        stmt.bindLong(12, value.getHasAttachVal());
        if (value.getResponderName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getResponderName());
        }
        if (value.getResponderURL() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getResponderURL());
        }
        if (value.getType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getType());
        }
        if (value.getAttachmentsString() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAttachmentsString());
        }
        final int _tmp_1;
        _tmp_1 = value.isShowing() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLoaded() ? 1 : 0;
        stmt.bindLong(18, _tmp_2);
        // Parameter 19 fills the WHERE clause with the same row id as parameter 1; rowId 7 updates
        // only the row with _id 7, and a row id that matches no row changes nothing.
        stmt.bindLong(19, value.getRowId());
      }
    };
    this.__preparedStmtOfClearByTicketId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null ticket id binds NULL here, and ticketId = NULL is never true in SQL, so that case
        // deletes no rows.
        final String _query = "DELETE FROM DeskTicketThread WHERE ticketId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table.
        final String _query = "DELETE FROM DeskTicketThread";
        return _query;
      }
    };
  }

  @Override
  public void insert(TicketThreadEntity mTicketThreadEntity) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketThreadEntity.insert(mTicketThreadEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<TicketThreadEntity> mTicketThreadEntities) {
    // The whole list goes in one transaction, so a failure partway rolls back the rows already
    // inserted; an empty list commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketThreadEntity.insert(mTicketThreadEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void replaceForTicket(String ticketId, ArrayList<TicketThreadEntity> threads) {
    // If the base method throws, the success mark is skipped and endTransaction undoes everything
    // it wrote, so the ticket's rows are never left half replaced.
    __db.beginTransaction();
    try {
      super.replaceForTicket(ticketId, threads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TicketThreadEntity mTicketThreadEntities) {
    // handle returns the number of rows changed: 1 when the row id matched a row and 0 when it did
    // not.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTicketThreadEntity.handle(mTicketThreadEntities);
      __db.setTransactionSuccessful();
      // Returning inside try still runs finally, so the transaction has ended before the caller
      // gets the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTicketId(String tgId) {
    // The statement is acquired before the transaction starts and released in finally after it
    // ends, so it is returned to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearByTicketId.acquire();
    __db.beginTransaction();
    try {
      // Null binds NULL, which matches no row, so a null id leaves the table unchanged.
      if (tgId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, tgId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearByTicketId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Same acquire, transaction and release order as deleteByTicketId, but with no argument to
    // bind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<TicketThreadEntity> getByTicketId(String mId) {
    final String _sql = "SELECT * FROM DeskTicketThread WHERE ticketId = ?";
    // Takes a pooled query sized for one argument; it must be released in finally so it can be
    // reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method returns an empty list.
    if (mId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if the
      // table lacks a column instead of reading the wrong one.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("threadId");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("isDraft");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfResponsderId = _cursor.getColumnIndexOrThrow("responderId");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
      final int _cursorIndexOfFromEmail = _cursor.getColumnIndexOrThrow("fromEmail");
      final int _cursorIndexOfHasAttachVal = _cursor.getColumnIndexOrThrow("hasAttach");
      final int _cursorIndexOfResponderName = _cursor.getColumnIndexOrThrow("responderName");
      final int _cursorIndexOfResponderURL = _cursor.getColumnIndexOrThrow("responderPhotoURL");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAttachmentsString = _cursor.getColumnIndexOrThrow("attachment");
      final int _cursorIndexOfShowing = _cursor.getColumnIndexOrThrow("isShowing");
      final int _cursorIndexOfLoaded = _cursor.getColumnIndexOrThrow("isLoaded");
      // The list is sized to the cursor's row count so it does not grow while rows are added.
      final List<TicketThreadEntity> _result = new ArrayList<TicketThreadEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TicketThreadEntity _item;
        final int _tmpRowId;
        // The row id is read before the entity is created, so every later setter works on an
        // entity that already carries its _id.
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item = new TicketThreadEntity();
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final boolean _tmpDraft;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDraft);
        // Any nonzero stored value counts as true, so 1 and also any other nonzero integer both
        // give a draft.
        _tmpDraft = _tmp != 0;
        _item.setDraft(_tmpDraft);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpResponsderId;
        _tmpResponsderId = _cursor.getString(_cursorIndexOfResponsderId);
        _item.setResponsderId(_tmpResponsderId);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _item.setChannel(_tmpChannel);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpTicketId;
        _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        _item.setTicketId(_tmpTicketId);
        final String _tmpFromEmail;
        _tmpFromEmail = _cursor.getString(_cursorIndexOfFromEmail);
        _item.setFromEmail(_tmpFromEmail);
        final int _tmpHasAttachVal;
        _tmpHasAttachVal = _cursor.getInt(_cursorIndexOfHasAttachVal);
        // hasAttach is copied back as a raw int, matching how the adapters store it.
        _item.setHasAttachVal(_tmpHasAttachVal);
        final String _tmpResponderName;
        _tmpResponderName = _cursor.getString(_cursorIndexOfResponderName);
        _item.setResponderName(_tmpResponderName);
        final String _tmpResponderURL;
        _tmpResponderURL = _cursor.getString(_cursorIndexOfResponderURL);
        _item.setResponderURL(_tmpResponderURL);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpAttachmentsString;
        _tmpAttachmentsString = _cursor.getString(_cursorIndexOfAttachmentsString);
        _item.setAttachmentsString(_tmpAttachmentsString);
        final boolean _tmpShowing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowing);
        _tmpShowing = _tmp_1 != 0;
        _item.setShowing(_tmpShowing);
        final boolean _tmpLoaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLoaded);
        _tmpLoaded = _tmp_2 != 0;
        _item.setLoaded(_tmpLoaded);
        _result.add(_item);
      }
      // With no matching rows the loop never runs and an empty list is returned, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TicketThreadEntity getById(String mId) {
    // Filters on threadId, the entity's id, not on the _id row key used by update.
    final String _sql = "SELECT * FROM DeskTicketThread WHERE threadId = ?";
    // Pooled one-argument query, released in finally just as in getByTicketId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("threadId");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("isDraft");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfResponsderId = _cursor.getColumnIndexOrThrow("responderId");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
      final int _cursorIndexOfFromEmail = _cursor.getColumnIndexOrThrow("fromEmail");
      final int _cursorIndexOfHasAttachVal = _cursor.getColumnIndexOrThrow("hasAttach");
      final int _cursorIndexOfResponderName = _cursor.getColumnIndexOrThrow("responderName");
      final int _cursorIndexOfResponderURL = _cursor.getColumnIndexOrThrow("responderPhotoURL");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAttachmentsString = _cursor.getColumnIndexOrThrow("attachment");
      final int _cursorIndexOfShowing = _cursor.getColumnIndexOrThrow("isShowing");
      final int _cursorIndexOfLoaded = _cursor.getColumnIndexOrThrow("isLoaded");
      final TicketThreadEntity _result;
      // Only the first matching row is mapped; if several rows share the threadId the others are
      // ignored, and with none the method returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result = new TicketThreadEntity();
        _result.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final boolean _tmpDraft;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDraft);
        // Same nonzero-means-true conversion as in getByTicketId, so both readers give the same
        // entity for the same row.
        _tmpDraft = _tmp != 0;
        _result.setDraft(_tmpDraft);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _result.setCreatedTime(_tmpCreatedTime);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpResponsderId;
        _tmpResponsderId = _cursor.getString(_cursorIndexOfResponsderId);
        _result.setResponsderId(_tmpResponsderId);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _result.setChannel(_tmpChannel);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpTicketId;
        _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        _result.setTicketId(_tmpTicketId);
        final String _tmpFromEmail;
        _tmpFromEmail = _cursor.getString(_cursorIndexOfFromEmail);
        _result.setFromEmail(_tmpFromEmail);
        final int _tmpHasAttachVal;
        _tmpHasAttachVal = _cursor.getInt(_cursorIndexOfHasAttachVal);
        _result.setHasAttachVal(_tmpHasAttachVal);
        final String _tmpResponderName;
        _tmpResponderName = _cursor.getString(_cursorIndexOfResponderName);
        _result.setResponderName(_tmpResponderName);
        final String _tmpResponderURL;
        _tmpResponderURL = _cursor.getString(_cursorIndexOfResponderURL);
        _result.setResponderURL(_tmpResponderURL);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpAttachmentsString;
        _tmpAttachmentsString = _cursor.getString(_cursorIndexOfAttachmentsString);
        _result.setAttachmentsString(_tmpAttachmentsString);
        final boolean _tmpShowing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowing);
        _tmpShowing = _tmp_1 != 0;
        _result.setShowing(_tmpShowing);
        final boolean _tmpLoaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLoaded);
        _tmpLoaded = _tmp_2 != 0;
        _result.setLoaded(_tmpLoaded);
      } else {
        // A null id also ends up here, because threadId = NULL matches no row.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
