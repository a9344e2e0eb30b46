/*
 * Implements the category DAO against the DeskCommunityCategory table with fixed SQL and
 * column-by-column cursor mapping. The constructor prepares three reusable statements on the
 * shared RoomDatabase: insert, update and delete-all. The write methods run these inside
 * transactions, and replaceAll wraps the parent's delete-then-insert in one outer transaction, so
 * both steps commit or roll back together. Each read method acquires a pooled query, binds its one
 * parameter, copies the matching rows into new entities, and always closes the cursor and releases
 * the query in finally.
 */
package com.zoho.desk.asap.asap_community.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public final class CommunityCategoryDaoImpl extends CommunityCategoryDao {
  /**
   * This shared database supplies the transactions and queries, and it compiles the statements
   * held by the adapters below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommunityCategoryEntity> __insertionAdapterOfCommunityCategoryEntity;

  private final EntityDeletionOrUpdateAdapter<CommunityCategoryEntity> __updateAdapterOfCommunityCategoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CommunityCategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter's SQL column list and its bind indexes must stay in the same order.
    this.__insertionAdapterOfCommunityCategoryEntity = new EntityInsertionAdapter<CommunityCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a row id of 0 into NULL, so an entity that was never stored gets a
        // fresh AUTOINCREMENT _id. With OR REPLACE, an existing row with the same _id or
        // categoryId is deleted and replaced instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `DeskCommunityCategory`(`_id`,`photoUrl`,`lock`,`name`,`desc`,`postCount`,`parentId`,`categoryId`,`commentCount`,`forumCount`,`isFollowing`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommunityCategoryEntity value) {
        // Parameter indexes follow the INSERT column list: 1 is _id, 3 is lock, 8 is categoryId
        // and 10 is forumCount.
        stmt.bindLong(1, value.getRowId());
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhotoUrl());
        }
        final int _tmp;
        // Booleans are written as 1 or 0, because lock and isFollowing are NOT NULL INTEGER
        // columns.
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        stmt.bindLong(6, value.getPostCount());
        if (value.getParentCategoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParentCategoryId());
        }
        // The entity's id is the category id kept in categoryId; it is separate from the _id row
        // key bound at index 1.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
        stmt.bindLong(9, value.getCommentCount());
        // The sub-forum count goes into forumCount. saveCategories sets it from the number of
        // direct children before inserting.
        stmt.bindLong(10, value.getSubForumCount());
        final int _tmp_1;
        _tmp_1 = value.isFollowing() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }
    };
    this.__updateAdapterOfCommunityCategoryEntity = new EntityDeletionOrUpdateAdapter<CommunityCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, if the new categoryId equals another row's categoryId, that other row
        // is removed so that the update can go ahead.
        return "UPDATE OR REPLACE `DeskCommunityCategory` SET `_id` = ?,`photoUrl` = ?,`lock` = ?,`name` = ?,`desc` = ?,`postCount` = ?,`parentId` = ?,`categoryId` = ?,`commentCount` = ?,`forumCount` = ?,`isFollowing` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommunityCategoryEntity value) {
        stmt.bindLong(1, value.getRowId());
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhotoUrl());
        }
        final int _tmp;
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        stmt.bindLong(6, value.getPostCount());
        if (value.getParentCategoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParentCategoryId());
        }
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
        stmt.bindLong(9, value.getCommentCount());
        stmt.bindLong(10, value.getSubForumCount());
        final int _tmp_1;
        _tmp_1 = value.isFollowing() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // Parameter 12 is the WHERE key. The row is found by its current rowId, which is also
        // written back unchanged as parameter 1, and a rowId that matches no row updates nothing.
        stmt.bindLong(12, value.getRowId());
      }
    };
    // Compiled once and reused. The acquire and release calls in deleteAll lend this statement to
    // one caller at a time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeskCommunityCategory";
        return _query;
      }
    };
  }

  @Override
  public void updateCategory(final CommunityCategoryEntity category) {
    // Runs in its own transaction; when it is called inside a caller's transaction, the change
    // commits only with that outer transaction.
    __db.beginTransaction();
    try {
      __updateAdapterOfCommunityCategoryEntity.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the transaction starts and is handed back in finally, even if
    // the delete throws, so it is never left checked out.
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

  @Override
  public void replaceAll(final ArrayList<CommunityCategoryEntity> categories) {
    // Opens an outer transaction around the parent's deleteAll and insertCategories, whose own
    // transactions nest inside it. If the insert fails, the delete is rolled back as well, and the
    // old rows remain.
    __db.beginTransaction();
    try {
      super.replaceAll(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCategories(final List<CommunityCategoryEntity> categories) {
    __db.beginTransaction();
    try {
      // Every entity goes through the same prepared INSERT OR REPLACE. If two entries in the list
      // share a categoryId, only the later one remains.
      __insertionAdapterOfCommunityCategoryEntity.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CommunityCategoryEntity> getRootCategories() {
    // Root rows are those with a NULL parentId; getCategories sends a null parent here because an
    // = comparison would never match it.
    final String _sql = "SELECT * FROM DeskCommunityCategory WHERE parentId IS NULL";
    // This pooled query takes zero arguments. It is released only after the cursor is closed,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the column order of SELECT *. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("lock");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfPostCount = _cursor.getColumnIndexOrThrow("postCount");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
      final int _cursorIndexOfSubForumCount = _cursor.getColumnIndexOrThrow("forumCount");
      final int _cursorIndexOfIsFollowing = _cursor.getColumnIndexOrThrow("isFollowing");
      // Pre-sized from the row count; an empty table gives an empty list, never null.
      final List<CommunityCategoryEntity> _result = new ArrayList<CommunityCategoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommunityCategoryEntity _item;
        _item = new CommunityCategoryEntity();
        final int _tmpRowId;
        // _id is read with getInt into rowId, which is the key later used by updateCategory's
        // WHERE clause.
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        // Any nonzero stored value reads back as true.
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        _item.setPostCount(_tmpPostCount);
        final String _tmpParentCategoryId;
        // A root row has a NULL parentId, and getString returns null for it.
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        _item.setCommentCount(_tmpCommentCount);
        final int _tmpSubForumCount;
        _tmpSubForumCount = _cursor.getInt(_cursorIndexOfSubForumCount);
        _item.setSubForumCount(_tmpSubForumCount);
        final boolean _tmpFollowing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFollowing);
        _tmpFollowing = _tmp_1 != 0;
        _item.setFollowing(_tmpFollowing);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CommunityCategoryEntity> getChildCategories(final String parentId) {
    // Binds the parent id. A null argument binds NULL, and parentId = NULL matches no rows, so the
    // list is then empty.
    final String _sql = "SELECT * FROM DeskCommunityCategory WHERE parentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("lock");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfPostCount = _cursor.getColumnIndexOrThrow("postCount");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
      final int _cursorIndexOfSubForumCount = _cursor.getColumnIndexOrThrow("forumCount");
      final int _cursorIndexOfIsFollowing = _cursor.getColumnIndexOrThrow("isFollowing");
      // Pre-sized from the row count; no matching children gives an empty list.
      final List<CommunityCategoryEntity> _result = new ArrayList<CommunityCategoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommunityCategoryEntity _item;
        _item = new CommunityCategoryEntity();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        // This reads the lock flag that getVisibleCategories checks on root rows.
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        _item.setPostCount(_tmpPostCount);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        _item.setCommentCount(_tmpCommentCount);
        final int _tmpSubForumCount;
        _tmpSubForumCount = _cursor.getInt(_cursorIndexOfSubForumCount);
        _item.setSubForumCount(_tmpSubForumCount);
        final boolean _tmpFollowing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFollowing);
        _tmpFollowing = _tmp_1 != 0;
        _item.setFollowing(_tmpFollowing);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CommunityCategoryEntity getCategoryById(final String categoryId) {
    // categoryId has a unique index, so at most one row holds a given non-null id, and only the
    // first row is read. A null argument binds NULL and finds nothing.
    final String _sql = "SELECT * FROM DeskCommunityCategory WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("lock");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfPostCount = _cursor.getColumnIndexOrThrow("postCount");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
      final int _cursorIndexOfSubForumCount = _cursor.getColumnIndexOrThrow("forumCount");
      final int _cursorIndexOfIsFollowing = _cursor.getColumnIndexOrThrow("isFollowing");
      final CommunityCategoryEntity _result;
      // When no row matches, the method returns null rather than an entity.
      if (_cursor.moveToFirst()) {
        _result = new CommunityCategoryEntity();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _result.setPhotoUrl(_tmpPhotoUrl);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _result.setLocked(_tmpLocked);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        _result.setPostCount(_tmpPostCount);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _result.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        _result.setCommentCount(_tmpCommentCount);
        final int _tmpSubForumCount;
        _tmpSubForumCount = _cursor.getInt(_cursorIndexOfSubForumCount);
        _result.setSubForumCount(_tmpSubForumCount);
        final boolean _tmpFollowing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFollowing);
        _tmpFollowing = _tmp_1 != 0;
        _result.setFollowing(_tmpFollowing);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countChildren(final String categoryId) {
    // Counts only rows whose parentId equals the argument, which means direct children and not
    // grandchildren. A null argument counts nothing.
    final String _sql = "SELECT COUNT(*) from DeskCommunityCategory WHERE parentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns one row even when nothing matches, which gives 0; the else branch covers
      // a cursor that has no row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUnlockedChildren(final String categoryId) {
    // Same as countChildren, restricted to rows stored with lock 0. getVisibleCategories compares
    // the two counts to drop roots whose children are all locked.
    final String _sql = "SELECT COUNT(*) from DeskCommunityCategory WHERE parentId = ? AND lock=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getFollowedCategoryIds() {
    // The insert and update binders store isFollowing as 0 or 1, so = 1 selects the followed rows.
    final String _sql = "SELECT categoryId FROM DeskCommunityCategory WHERE isFollowing = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is categoryId, the only selected column; a followed row whose categoryId is
        // null adds null to the list.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
