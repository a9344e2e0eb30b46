/*
 * Stores and reads knowledge-base category rows in the KBCategoryDetails table, implementing the
 * abstract KBCategoryDao on a Room database. The constructor sets up an insert adapter, a delete
 * adapter, an update adapter and two shared delete statements, all tied to one RoomDatabase. The
 * batch write methods run those inside a transaction, so a list is either written in full or
 * rolled back. Most read methods build a pooled query, bind their string arguments in placeholder
 * order, and copy each cursor row into a new KBCategoryEntitiy sorted by position. Two lookups
 * instead run inherited logic inside a transaction, and one returns a single column value.
 */
package com.zoho.desk.asap.kb.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the unchecked warnings caused by the raw adapter and statement field types; the
 * constructor creates every instance with a KBCategoryEntitiy type argument.
 */
@SuppressWarnings("unchecked")
public final class KBCategoryDaoImpl extends KBCategoryDao {
  /**
   * Database that every adapter, shared statement, transaction and query in this class runs
   * against; each adapter gets this same instance, so their statements share its connection and
   * transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Batch insert adapter. insert(Iterable) runs its one prepared statement once per entity instead
   * of preparing SQL per row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfKBCategoryEntitiy;

  /**
   * Deletes rows by the entity's row id only; no other field of the passed entity affects which
   * row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKBCategoryEntitiy;

  /**
   * Rewrites all thirteen columns of the row whose _id equals the entity's row id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfKBCategoryEntitiy;

  /**
   * Reusable statement that empties the table; each acquire must be matched by a release so the
   * prepared statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable delete keyed on the rootCategId column; its one placeholder keeps its last binding
   * between uses, so every call binds it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCategoriesByLocale;

  /**
   * Only supplies SQL text and binding logic here; nothing is executed against the database until
   * a DAO method is called.
   */
  public KBCategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKBCategoryEntitiy = new EntityInsertionAdapter<KBCategoryEntitiy>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders are filled by index in bind below, so the column list and the
        // bind indexes must change together. nullif turns a row id of 0 into NULL, so an entity
        // without a row id yet is not stored under key 0. OR REPLACE first removes any existing
        // row that conflicts on a unique key, so re-inserting an entity with a known row id
        // overwrites that row.
        return "INSERT OR REPLACE INTO `KBCategoryDetails`(`_id`,`categoryId`,`parentCategoryId`,`title`,`departmentId`,`articlesCount`,`logoUrl`,`description`,`translatedName`,`sectionsCount`,`rootCategId`,`position`,`locale`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KBCategoryEntitiy value) {
        // Index 1 feeds nullif(?, 0): a row id of 0 means "no row id yet", any other value targets
        // that exact row.
        stmt.bindLong(1, value.getRowId());
        // Each nullable string is bound as SQL NULL when absent, because the SQLite statement's
        // bindString rejects a null value. This pattern repeats for every string column.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getParentCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentCategoryId());
        }
        // The entity's name goes into the title column; the read methods map title back through
        // setName, so the two names refer to the same value.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDepartmentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDepartmentId());
        }
        // The article count is stored and read back as a string, not a number, so it cannot be
        // compared numerically in these queries.
        if (value.getArticlesCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getArticlesCount());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLogoUrl());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getTranslatedName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTranslatedName());
        }
        if (value.getSectionsCount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSectionsCount());
        }
        if (value.getRootCategId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRootCategId());
        }
        // Position is a primitive, so it is always bound as a number and never NULL; every list
        // query here sorts on it.
        stmt.bindLong(12, value.getPosition());
        if (value.getLocale() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocale());
        }
      }
    };
    this.__deletionAdapterOfKBCategoryEntitiy = new EntityDeletionOrUpdateAdapter<KBCategoryEntitiy>(__db) {
      @Override
      public String createQuery() {
        // One placeholder, the row id. An entity whose row id matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `KBCategoryDetails` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KBCategoryEntitiy value) {
        // Only the row id is bound; the other fields of the entity may be stale or null without
        // effect.
        stmt.bindLong(1, value.getRowId());
      }
    };
    this.__updateAdapterOfKBCategoryEntitiy = new EntityDeletionOrUpdateAdapter<KBCategoryEntitiy>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders: thirteen new column values plus the WHERE key. OR ABORT makes a
        // constraint violation throw and undo this statement; in replaceCategories that skips
        // setTransactionSuccessful, so the whole batch rolls back.
        return "UPDATE OR ABORT `KBCategoryDetails` SET `_id` = ?,`categoryId` = ?,`parentCategoryId` = ?,`title` = ?,`departmentId` = ?,`articlesCount` = ?,`logoUrl` = ?,`description` = ?,`translatedName` = ?,`sectionsCount` = ?,`rootCategId` = ?,`position` = ?,`locale` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KBCategoryEntitiy value) {
        // Sets _id to the same row id bound at index 14, so the key of the row does not change
        // through this update.
        stmt.bindLong(1, value.getRowId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getParentCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentCategoryId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDepartmentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDepartmentId());
        }
        if (value.getArticlesCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getArticlesCount());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLogoUrl());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getTranslatedName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTranslatedName());
        }
        if (value.getSectionsCount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSectionsCount());
        }
        if (value.getRootCategId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRootCategId());
        }
        stmt.bindLong(12, value.getPosition());
        if (value.getLocale() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocale());
        }
        // WHERE key. An entity whose row id matches no row updates nothing; the adapter does not
        // insert it.
        stmt.bindLong(14, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes, whatever its locale, parent or root.
        final String _query = "DELETE FROM KBCategoryDetails";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCategoriesByLocale = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with a NULL rootCategId never satisfy rootCategId=?, so this delete always keeps
        // them.
        final String _query = "DELETE FROM KBCategoryDetails WHERE rootCategId=?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. If any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back the rows already written. An empty list opens and
   * commits an empty transaction.
   */
  @Override
  public void insertCategories(final ArrayList<KBCategoryEntitiy> categories) {
    // If the caller already holds a transaction on this database, this one nests inside it, and a
    // failure here also makes the outer transaction roll back.
    __db.beginTransaction();
    try {
      // Row ids the database assigns on insert are not written back into the passed entities; an
      // entity inserted with row id 0 still reports 0 afterwards.
      __insertionAdapterOfKBCategoryEntitiy.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each entity's row by row id in one transaction. handleMultiple returns how many rows
   * were removed, but the count is discarded, so callers cannot tell whether any row matched.
   */
  @Override
  public void deleteCategories(final ArrayList<KBCategoryEntitiy> categories) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfKBCategoryEntitiy.handleMultiple(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each entity's existing row in place in one transaction. No row is inserted: an entity
   * whose row id matches no row is skipped, so new categories must go through insertCategories.
   */
  @Override
  public void replaceCategories(final ArrayList<KBCategoryEntitiy> categories) {
    __db.beginTransaction();
    try {
      // One UPDATE per entity; the first one that throws stops the loop, and the finally below
      // ends the transaction without committing the earlier updates.
      __updateAdapterOfKBCategoryEntitiy.handleMultiple(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before the transaction starts and releases it in the finally
   * after the transaction ends, so the statement goes back for reuse even when the delete throws.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; the count is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * The argument is compared with the rootCategId column. For example, "r1" deletes every row
   * whose rootCategId is r1, top-level and child alike, in one transaction. A null argument
   * deletes nothing, because NULL = NULL is not true in SQL.
   */
  @Override
  public void deleteCategoriesByLocale(final String rootCategId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategoriesByLocale.acquire();
    __db.beginTransaction();
    try {
      // Placeholder 1 is bound on every call, including with NULL, because the shared statement
      // would otherwise still hold the previous call's value.
      int _argIndex = 1;
      if (rootCategId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, rootCategId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCategoriesByLocale.release(_stmt);
    }
  }

  /**
   * Returns the top-level rows (parentCategoryId NULL) of every locale, ascending by position. An
   * empty table gives an empty list, never null. The read runs without an explicit transaction.
   */
  @Override
  public List<KBCategoryEntitiy> getAllCategories() {
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE parentCategoryId IS NULL  ORDER BY position";
    // The 0 is the number of bind arguments. The query object comes from a pool and must be
    // released after the cursor is closed, which the finally does in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, so a schema mismatch fails here
      // instead of producing wrong values.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfTranslatedName = _cursor.getColumnIndexOrThrow("translatedName");
      final int _cursorIndexOfSectionsCount = _cursor.getColumnIndexOrThrow("sectionsCount");
      final int _cursorIndexOfRootCategId = _cursor.getColumnIndexOrThrow("rootCategId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      // getCount gives the row count up front, so the list is allocated once at the right size.
      final List<KBCategoryEntitiy> _result = new ArrayList<KBCategoryEntitiy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KBCategoryEntitiy _item;
        _item = new KBCategoryEntitiy();
        final int _tmpRowId;
        // The table's _id goes into the row id, while categoryId goes into setId; keep the two
        // separate, because the delete and update adapters key on the row id, not on categoryId.
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpName;
        // Reads the title column into the name, mirroring the insert binding.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpTranslatedName;
        _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName);
        _item.setTranslatedName(_tmpTranslatedName);
        final String _tmpSectionsCount;
        _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount);
        _item.setSectionsCount(_tmpSectionsCount);
        final String _tmpRootCategId;
        _tmpRootCategId = _cursor.getString(_cursorIndexOfRootCategId);
        _item.setRootCategId(_tmpRootCategId);
        final int _tmpPosition;
        // Position is read as an int, matching the primitive setter.
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        _item.setLocale(_tmpLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal return and exception: the cursor is closed first, then the pooled
      // query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the top-level rows whose locale equals the argument, by position. A null locale
   * returns an empty list, because locale = NULL matches no row.
   */
  @Override
  public List<KBCategoryEntitiy> getCategoriesByParent(final String locale) {
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE parentCategoryId IS NULL  AND locale = ? ORDER BY position";
    // One bind argument, for the locale = ? placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfTranslatedName = _cursor.getColumnIndexOrThrow("translatedName");
      final int _cursorIndexOfSectionsCount = _cursor.getColumnIndexOrThrow("sectionsCount");
      final int _cursorIndexOfRootCategId = _cursor.getColumnIndexOrThrow("rootCategId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      // The mapping is the same as in getAllCategories, and each row becomes a fresh entity, so
      // callers may change the returned objects without affecting one another.
      final List<KBCategoryEntitiy> _result = new ArrayList<KBCategoryEntitiy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KBCategoryEntitiy _item;
        _item = new KBCategoryEntitiy();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpTranslatedName;
        _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName);
        _item.setTranslatedName(_tmpTranslatedName);
        final String _tmpSectionsCount;
        _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount);
        _item.setSectionsCount(_tmpSectionsCount);
        final String _tmpRootCategId;
        _tmpRootCategId = _cursor.getString(_cursorIndexOfRootCategId);
        _item.setRootCategId(_tmpRootCategId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        _item.setLocale(_tmpLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Searches the top-level rows of one locale, matching value against title or translatedName with
   * LIKE. The value is bound unchanged, so any wildcards must come from the caller. For example,
   * "%guide%" matches any title containing guide, while "guide" matches only that whole title.
   * SQLite LIKE ignores ASCII case by default.
   */
  @Override
  public List<KBCategoryEntitiy> getCategoriesByParentAndLocale(final String value, final String locale) {
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE (title LIKE ? OR translatedName LIKE ?) AND (parentCategoryId IS NULL) AND (locale = ?) ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    // The same value fills the second placeholder because the SQL tests it against two columns. A
    // null value makes both LIKE tests NULL, so no rows come back.
    _argIndex = 2;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    // Third placeholder is the locale filter.
    _argIndex = 3;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfTranslatedName = _cursor.getColumnIndexOrThrow("translatedName");
      final int _cursorIndexOfSectionsCount = _cursor.getColumnIndexOrThrow("sectionsCount");
      final int _cursorIndexOfRootCategId = _cursor.getColumnIndexOrThrow("rootCategId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      // A search that matches nothing yields an empty list with capacity 0, not null.
      final List<KBCategoryEntitiy> _result = new ArrayList<KBCategoryEntitiy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KBCategoryEntitiy _item;
        _item = new KBCategoryEntitiy();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpTranslatedName;
        _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName);
        _item.setTranslatedName(_tmpTranslatedName);
        final String _tmpSectionsCount;
        _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount);
        _item.setSectionsCount(_tmpSectionsCount);
        final String _tmpRootCategId;
        _tmpRootCategId = _cursor.getString(_cursorIndexOfRootCategId);
        _item.setRootCategId(_tmpRootCategId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        _item.setLocale(_tmpLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the inherited version inside one transaction, so all of its database work commits or
   * rolls back as a unit. An exception from it skips setTransactionSuccessful, and the finally
   * ends the transaction without committing.
   */
  @Override
  public List<KBCategoryEntitiy> getCategoriesByOptionalParent(final String locale,
      final String parentCategoryId) {
    __db.beginTransaction();
    try {
      // The result is held until endTransaction has run in the finally, and only then returned.
      List<KBCategoryEntitiy> _result = super.getCategoriesByOptionalParent(locale, parentCategoryId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction wrapping as getCategoriesByOptionalParent, around the one-argument inherited
   * lookup.
   */
  @Override
  public List<KBCategoryEntitiy> getCategoriesByOptionalLocale(final String locale) {
    __db.beginTransaction();
    try {
      List<KBCategoryEntitiy> _result = super.getCategoriesByOptionalLocale(locale);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Searches the child rows (parentCategoryId not NULL) by title or translatedName with LIKE. The
   * second parameter fills the locale = ? placeholder, so it must hold a value comparable to the
   * stored locale column.
   */
  @Override
  public List<KBCategoryEntitiy> getSubCategories(final String title,
      final String rootCategoryId) {
    // Lowercase like is the same operator as LIKE, since SQL keywords are case-insensitive. As
    // above, wildcards must be part of the bound title.
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE (title LIKE ? OR translatedName like ?) AND (parentCategoryId IS NOT NULL) AND (locale = ?) ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    // Title bound a second time for the translatedName test; with a null title neither test can
    // match.
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 3;
    // The third placeholder is locale = ?, filled from rootCategoryId.
    if (rootCategoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootCategoryId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfTranslatedName = _cursor.getColumnIndexOrThrow("translatedName");
      final int _cursorIndexOfSectionsCount = _cursor.getColumnIndexOrThrow("sectionsCount");
      final int _cursorIndexOfRootCategId = _cursor.getColumnIndexOrThrow("rootCategId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      // Rows come back sorted by position only; children of different parents are mixed in that
      // single order.
      final List<KBCategoryEntitiy> _result = new ArrayList<KBCategoryEntitiy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KBCategoryEntitiy _item;
        _item = new KBCategoryEntitiy();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpTranslatedName;
        _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName);
        _item.setTranslatedName(_tmpTranslatedName);
        final String _tmpSectionsCount;
        _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount);
        _item.setSectionsCount(_tmpSectionsCount);
        final String _tmpRootCategId;
        _tmpRootCategId = _cursor.getString(_cursorIndexOfRootCategId);
        _item.setRootCategId(_tmpRootCategId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        _item.setLocale(_tmpLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose parentCategoryId equals the first argument and whose locale equals the
   * second, by position. For example, ("p1", "en") gives the children of p1 stored under en. If
   * either argument is null, the list is empty.
   */
  @Override
  public List<KBCategoryEntitiy> getCategoriesByLocaleAndParent(final String rootCategoryId,
      final String parentCategoryId) {
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE parentCategoryId = ? AND locale = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The first argument is bound to parentCategoryId = ?.
    if (rootCategoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootCategoryId);
    }
    _argIndex = 2;
    // The second argument is bound to locale = ?.
    if (parentCategoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentCategoryId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfTranslatedName = _cursor.getColumnIndexOrThrow("translatedName");
      final int _cursorIndexOfSectionsCount = _cursor.getColumnIndexOrThrow("sectionsCount");
      final int _cursorIndexOfRootCategId = _cursor.getColumnIndexOrThrow("rootCategId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      // A parent with no children in that locale gives an empty list, which callers cannot tell
      // apart from an unknown parent.
      final List<KBCategoryEntitiy> _result = new ArrayList<KBCategoryEntitiy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KBCategoryEntitiy _item;
        _item = new KBCategoryEntitiy();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpTranslatedName;
        _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName);
        _item.setTranslatedName(_tmpTranslatedName);
        final String _tmpSectionsCount;
        _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount);
        _item.setSectionsCount(_tmpSectionsCount);
        final String _tmpRootCategId;
        _tmpRootCategId = _cursor.getString(_cursorIndexOfRootCategId);
        _item.setRootCategId(_tmpRootCategId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        _item.setLocale(_tmpLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose rootCategId equals the argument, top-level and child alike, because
   * there is no parentCategoryId filter. Rows are sorted by position, and a null argument matches
   * nothing.
   */
  @Override
  public List<KBCategoryEntitiy> getCategoriesByLocale(final String locale) {
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE rootCategId = ?  ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The single placeholder is compared with the rootCategId column, not with the locale column.
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfTranslatedName = _cursor.getColumnIndexOrThrow("translatedName");
      final int _cursorIndexOfSectionsCount = _cursor.getColumnIndexOrThrow("sectionsCount");
      final int _cursorIndexOfRootCategId = _cursor.getColumnIndexOrThrow("rootCategId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      // Results are not deduplicated; every matching table row becomes one entity.
      final List<KBCategoryEntitiy> _result = new ArrayList<KBCategoryEntitiy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KBCategoryEntitiy _item;
        _item = new KBCategoryEntitiy();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpTranslatedName;
        _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName);
        _item.setTranslatedName(_tmpTranslatedName);
        final String _tmpSectionsCount;
        _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount);
        _item.setSectionsCount(_tmpSectionsCount);
        final String _tmpRootCategId;
        _tmpRootCategId = _cursor.getString(_cursorIndexOfRootCategId);
        _item.setRootCategId(_tmpRootCategId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        _item.setLocale(_tmpLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Searches child rows by title or translatedName, restricted to one rootCategId and one locale.
   * Placeholders are filled in SQL order (title, title, rootCategoryId, locale), which differs
   * from the parameter order (title, locale, rootCategoryId). Changing either order requires the
   * bind indexes to be checked again.
   */
  @Override
  public List<KBCategoryEntitiy> getCategoriesByLocaleParentAndFilter(final String title,
      final String locale, final String rootCategoryId) {
    final String _sql = "SELECT * FROM KBCategoryDetails WHERE (title LIKE ? OR translatedName like ?) AND (parentCategoryId IS NOT NULL) AND (rootCategId = ?)  AND (locale = ?) ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 3;
    // The third placeholder is rootCategId = ?, filled from the third parameter.
    if (rootCategoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootCategoryId);
    }
    _argIndex = 4;
    // The fourth placeholder is locale = ?, filled from the second parameter.
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfParentCategoryId = _cursor.getColumnIndexOrThrow("parentCategoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfArticlesCount = _cursor.getColumnIndexOrThrow("articlesCount");
      final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfTranslatedName = _cursor.getColumnIndexOrThrow("translatedName");
      final int _cursorIndexOfSectionsCount = _cursor.getColumnIndexOrThrow("sectionsCount");
      final int _cursorIndexOfRootCategId = _cursor.getColumnIndexOrThrow("rootCategId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      // All four conditions must hold, so a null argument anywhere yields an empty list.
      final List<KBCategoryEntitiy> _result = new ArrayList<KBCategoryEntitiy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KBCategoryEntitiy _item;
        _item = new KBCategoryEntitiy();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpParentCategoryId;
        _tmpParentCategoryId = _cursor.getString(_cursorIndexOfParentCategoryId);
        _item.setParentCategoryId(_tmpParentCategoryId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpArticlesCount;
        _tmpArticlesCount = _cursor.getString(_cursorIndexOfArticlesCount);
        _item.setArticlesCount(_tmpArticlesCount);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpTranslatedName;
        _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName);
        _item.setTranslatedName(_tmpTranslatedName);
        final String _tmpSectionsCount;
        _tmpSectionsCount = _cursor.getString(_cursorIndexOfSectionsCount);
        _item.setSectionsCount(_tmpSectionsCount);
        final String _tmpRootCategId;
        _tmpRootCategId = _cursor.getString(_cursorIndexOfRootCategId);
        _item.setRootCategId(_tmpRootCategId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        _item.setLocale(_tmpLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the row whose categoryId equals the argument and returns its rootCategId string. Returns
   * null both when no row matches and when the stored column is NULL, so the caller cannot tell
   * these two cases apart.
   */
  @Override
  public String getCategoryLastModified(final String locale) {
    final String _sql = "SELECT rootCategId FROM KBCategoryDetails WHERE categoryId=?";
    // One bind argument, compared with categoryId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // moveToFirst returns false on an empty cursor. Only the first row is read, and without an
      // ORDER BY, which of several matching rows comes first is not defined.
      if(_cursor.moveToFirst()) {
        // Index 0 because rootCategId is the only selected column.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor, then releases the pooled query, whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }
}
