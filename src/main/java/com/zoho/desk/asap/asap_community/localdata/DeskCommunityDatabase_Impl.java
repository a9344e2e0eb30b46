/*
 * Supplies the concrete Room wiring behind DeskCommunityDatabase for its single table,
 * DeskCommunityCategory. createOpenHelper builds a version-1 open-helper delegate. The delegate
 * creates the table and its unique categoryId index, stores the schema identity hash, and checks
 * an existing file against the expected columns and index. The invalidation tracker watches that
 * same table, and clearAllTables empties it. categoryDao hands every caller one lazily built DAO
 * bound to this database.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class DeskCommunityDatabase_Impl extends DeskCommunityDatabase {
  /**
   * Declared volatile so that a DAO published inside the synchronized block in categoryDao is seen
   * fully built by threads that read it without taking the lock.
   */
  private volatile CommunityCategoryDao _communityCategoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1. The first hash passed after it must match the one
    // written to room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names differ from the entity's accessors: lock, desc, parentId, categoryId
        // and forumCount hold locked, description, parentCategoryId, id and subForumCount. The DAO
        // maps columns by these names, so renaming a column here needs the same change in its
        // cursor lookups and SQL strings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeskCommunityCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoUrl` TEXT, `lock` INTEGER NOT NULL, `name` TEXT, `desc` TEXT, `postCount` INTEGER NOT NULL, `parentId` TEXT, `categoryId` TEXT, `commentCount` INTEGER NOT NULL, `forumCount` INTEGER NOT NULL, `isFollowing` INTEGER NOT NULL)");
        // Because categoryId is unique, an INSERT OR REPLACE with an existing categoryId deletes
        // the older row instead of failing. Rows whose categoryId is null never collide, because
        // SQLite treats nulls as distinct in a unique index.
        _db.execSQL("CREATE UNIQUE INDEX `index_DeskCommunityCategory_categoryId` ON `DeskCommunityCategory` (`categoryId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema identity hash; it has to equal the hash handed to
        // RoomOpenHelper below, so a schema change must update both strings together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5f2327df74178ff3b8a3b44978478593\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DeskCommunityCategory`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open handle is stored and the invalidation tracker is set up on it before any
        // registered callback receives the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema for comparison. Each column records its type, whether it is
        // NOT NULL, and its primary-key position, which is 1 only for _id.
        final HashMap<String, TableInfo.Column> _columnsDeskCommunityCategory = new HashMap<String, TableInfo.Column>(11);
        _columnsDeskCommunityCategory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsDeskCommunityCategory.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", false, 0));
        _columnsDeskCommunityCategory.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDeskCommunityCategory.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsDeskCommunityCategory.put("postCount", new TableInfo.Column("postCount", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0));
        _columnsDeskCommunityCategory.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsDeskCommunityCategory.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("forumCount", new TableInfo.Column("forumCount", "INTEGER", true, 0));
        _columnsDeskCommunityCategory.put("isFollowing", new TableInfo.Column("isFollowing", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeskCommunityCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeskCommunityCategory = new HashSet<TableInfo.Index>(1);
        _indicesDeskCommunityCategory.add(new TableInfo.Index("index_DeskCommunityCategory_categoryId", true, Arrays.asList("categoryId")));
        final TableInfo _infoDeskCommunityCategory = new TableInfo("DeskCommunityCategory", _columnsDeskCommunityCategory, _foreignKeysDeskCommunityCategory, _indicesDeskCommunityCategory);
        final TableInfo _existingDeskCommunityCategory = TableInfo.read(_db, "DeskCommunityCategory");
        // Any difference in columns, indices or foreign keys between the expected table and the
        // table on disk stops the open, and the message shows both descriptions.
        if (! _infoDeskCommunityCategory.equals(_existingDeskCommunityCategory)) {
          throw new IllegalStateException("Migration didn't properly handle DeskCommunityCategory(com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity).\n"
                  + " Expected:\n" + _infoDeskCommunityCategory + "\n"
                  + " Found:\n" + _existingDeskCommunityCategory);
        }
      }
    }, "5f2327df74178ff3b8a3b44978478593", "6b000cbb1f8006da7d189403fc09691f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The real SQLite helper comes from the factory in the configuration, and it runs the open
    // callback built above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only DeskCommunityCategory is tracked, since it is the only table in this database.
    return new InvalidationTracker(this, "DeskCommunityCategory");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DeskCommunityCategory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint writes it into the main file. VACUUM runs
      // only when no outer transaction is still open, because SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CommunityCategoryDao categoryDao() {
    // Double-checked creation: the fast path returns without locking once the field is set, and
    // the second check under the lock stops two threads from each building a DAO.
    if (_communityCategoryDao != null) {
      return _communityCategoryDao;
    } else {
      synchronized(this) {
        if(_communityCategoryDao == null) {
          _communityCategoryDao = new CommunityCategoryDaoImpl(this);
        }
        return _communityCategoryDao;
      }
    }
  }
}
