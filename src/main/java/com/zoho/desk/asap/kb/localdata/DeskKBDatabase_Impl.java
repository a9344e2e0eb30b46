/*
 * Supplies the concrete Room database behind DeskKBDatabase. It builds each DAO lazily, empties
 * all three tables on request, and creates the SQLite open helper for the version-2 schema. The
 * helper creates the tables for a new file and turns on foreign keys at every open. After a
 * migration it compares each table with the expected layout and throws if any differs. The three
 * table names must agree across createAllTables, dropAllTables, clearAllTables, the invalidation
 * tracker and validateMigration.
 */
package com.zoho.desk.asap.kb.localdata;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class DeskKBDatabase_Impl extends DeskKBDatabase {
  /**
   * volatile so that the unlocked null check in the getters only sees a DAO that another thread
   * has fully published.
   */
  private volatile KBCategoryDao _categoryDao;

  private volatile KBArticleDao _articleDao;

  private volatile KBAttachmentDao _attachmentDao;

  /**
   * Double-checked locking: the fast path returns the cached DAO, and the second check inside
   * synchronized stops two threads from each building one. The other two getters use the same
   * pattern and the same lock on this database object.
   */
  @Override
  public KBCategoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new KBCategoryDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public KBArticleDao getArticleDao() {
    if (_articleDao != null) {
      return _articleDao;
    } else {
      synchronized(this) {
        if(_articleDao == null) {
          _articleDao = new KBArticleDaoImpl(this);
        }
        return _articleDao;
      }
    }
  }

  @Override
  public KBAttachmentDao getAttachmentDao() {
    if (_attachmentDao != null) {
      return _attachmentDao;
    } else {
      synchronized(this) {
        if(_attachmentDao == null) {
          _attachmentDao = new ArticleAttachmentDao(this);
        }
        return _attachmentDao;
      }
    }
  }

  /**
   * Deletes every row of the three tables in one transaction, then compacts the file.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `KBCategoryDetails`");
      _db.execSQL("DELETE FROM `SolutionDetails`");
      _db.execSQL("DELETE FROM `ArticleAttachments`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The full WAL checkpoint moves pending pages into the main file. VACUUM, which SQLite
      // rejects inside a transaction, runs only when no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Names the tables whose changes notify observers. It must list the same three tables as the
   * schema.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "KBCategoryDetails","SolutionDetails","ArticleAttachments");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 must match the migration target. RoomOpenHelper compares the two hash strings with
    // room_master_table to decide whether the file's schema matches the entities.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // KBCategoryDetails references itself: parentCategoryId points at another row's categoryId
        // with ON DELETE CASCADE. Once foreign keys are on, deleting a category also deletes its
        // subcategories.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KBCategoryDetails` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` TEXT, `parentCategoryId` TEXT, `title` TEXT, `departmentId` TEXT, `articlesCount` TEXT, `logoUrl` TEXT, `description` TEXT, `translatedName` TEXT, `sectionsCount` TEXT, `rootCategId` TEXT, `position` INTEGER NOT NULL, `locale` TEXT, FOREIGN KEY(`parentCategoryId`) REFERENCES `KBCategoryDetails`(`categoryId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique index on categoryId also serves as the parent key that the foreign key above
        // requires.
        _db.execSQL("CREATE UNIQUE INDEX `index_KBCategoryDetails_categoryId` ON `KBCategoryDetails` (`categoryId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SolutionDetails` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedTime` TEXT, `solution` TEXT, `summary` TEXT, `disLikeVotes` INTEGER NOT NULL, `createdTime` TEXT, `likeVotes` INTEGER NOT NULL, `solutionId` TEXT, `solutionTitle` TEXT, `categoryId` TEXT, `likeOrDislike` INTEGER NOT NULL, `localeId` TEXT, `permaLink` TEXT)");
        // Uniqueness is per (solutionId, localeId), so the same article can be stored once for
        // each locale.
        _db.execSQL("CREATE UNIQUE INDEX `index_SolutionDetails_solutionId_localeId` ON `SolutionDetails` (`solutionId`, `localeId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleAttachments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `size` INTEGER NOT NULL, `name` TEXT, `attachmentId` TEXT, `articleId` TEXT, `localeId` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_ArticleAttachments_attachmentId` ON `ArticleAttachments` (`attachmentId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the identity hash of this schema, which RoomOpenHelper reads on later
        // opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"056591c80edf41c9d205d90221851a89\")");
      }

      // Used when Room rebuilds the file from scratch. It lists the same three tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `KBCategoryDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `SolutionDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `ArticleAttachments`");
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
        // foreign_keys is a per-connection setting that SQLite leaves off by default, so it is
        // turned on at every open. Without it the category cascade would not run.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. For each table it builds the expected columns (name, type, not-null
      // flag, primary-key position), foreign keys and indices, and reads the actual layout with
      // TableInfo.read. When they differ it throws IllegalStateException showing both. Columns sit
      // in a HashMap, so their order in the file does not matter, but their names, types and
      // nullability do.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsKBCategoryDetails = new HashMap<String, TableInfo.Column>(13);
        _columnsKBCategoryDetails.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsKBCategoryDetails.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("parentCategoryId", new TableInfo.Column("parentCategoryId", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("departmentId", new TableInfo.Column("departmentId", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("articlesCount", new TableInfo.Column("articlesCount", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("translatedName", new TableInfo.Column("translatedName", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("sectionsCount", new TableInfo.Column("sectionsCount", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("rootCategId", new TableInfo.Column("rootCategId", "TEXT", false, 0));
        _columnsKBCategoryDetails.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsKBCategoryDetails.put("locale", new TableInfo.Column("locale", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKBCategoryDetails = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, then
        // the child and parent columns. They must mirror the CREATE TABLE clause.
        _foreignKeysKBCategoryDetails.add(new TableInfo.ForeignKey("KBCategoryDetails", "CASCADE", "NO ACTION",Arrays.asList("parentCategoryId"), Arrays.asList("categoryId")));
        final HashSet<TableInfo.Index> _indicesKBCategoryDetails = new HashSet<TableInfo.Index>(1);
        _indicesKBCategoryDetails.add(new TableInfo.Index("index_KBCategoryDetails_categoryId", true, Arrays.asList("categoryId")));
        final TableInfo _infoKBCategoryDetails = new TableInfo("KBCategoryDetails", _columnsKBCategoryDetails, _foreignKeysKBCategoryDetails, _indicesKBCategoryDetails);
        final TableInfo _existingKBCategoryDetails = TableInfo.read(_db, "KBCategoryDetails");
        if (! _infoKBCategoryDetails.equals(_existingKBCategoryDetails)) {
          throw new IllegalStateException("Migration didn't properly handle KBCategoryDetails(com.zoho.desk.asap.kb.entities.KBCategoryEntitiy).\n"
                  + " Expected:\n" + _infoKBCategoryDetails + "\n"
                  + " Found:\n" + _existingKBCategoryDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsSolutionDetails = new HashMap<String, TableInfo.Column>(13);
        _columnsSolutionDetails.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsSolutionDetails.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", false, 0));
        _columnsSolutionDetails.put("solution", new TableInfo.Column("solution", "TEXT", false, 0));
        _columnsSolutionDetails.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsSolutionDetails.put("disLikeVotes", new TableInfo.Column("disLikeVotes", "INTEGER", true, 0));
        _columnsSolutionDetails.put("createdTime", new TableInfo.Column("createdTime", "TEXT", false, 0));
        _columnsSolutionDetails.put("likeVotes", new TableInfo.Column("likeVotes", "INTEGER", true, 0));
        _columnsSolutionDetails.put("solutionId", new TableInfo.Column("solutionId", "TEXT", false, 0));
        _columnsSolutionDetails.put("solutionTitle", new TableInfo.Column("solutionTitle", "TEXT", false, 0));
        _columnsSolutionDetails.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsSolutionDetails.put("likeOrDislike", new TableInfo.Column("likeOrDislike", "INTEGER", true, 0));
        _columnsSolutionDetails.put("localeId", new TableInfo.Column("localeId", "TEXT", false, 0));
        _columnsSolutionDetails.put("permaLink", new TableInfo.Column("permaLink", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSolutionDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSolutionDetails = new HashSet<TableInfo.Index>(1);
        _indicesSolutionDetails.add(new TableInfo.Index("index_SolutionDetails_solutionId_localeId", true, Arrays.asList("solutionId", "localeId")));
        final TableInfo _infoSolutionDetails = new TableInfo("SolutionDetails", _columnsSolutionDetails, _foreignKeysSolutionDetails, _indicesSolutionDetails);
        final TableInfo _existingSolutionDetails = TableInfo.read(_db, "SolutionDetails");
        if (! _infoSolutionDetails.equals(_existingSolutionDetails)) {
          throw new IllegalStateException("Migration didn't properly handle SolutionDetails(com.zoho.desk.asap.kb.entities.KBArticleEntity).\n"
                  + " Expected:\n" + _infoSolutionDetails + "\n"
                  + " Found:\n" + _existingSolutionDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsArticleAttachments = new HashMap<String, TableInfo.Column>(6);
        _columnsArticleAttachments.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsArticleAttachments.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsArticleAttachments.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsArticleAttachments.put("attachmentId", new TableInfo.Column("attachmentId", "TEXT", false, 0));
        _columnsArticleAttachments.put("articleId", new TableInfo.Column("articleId", "TEXT", false, 0));
        _columnsArticleAttachments.put("localeId", new TableInfo.Column("localeId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleAttachments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleAttachments = new HashSet<TableInfo.Index>(1);
        _indicesArticleAttachments.add(new TableInfo.Index("index_ArticleAttachments_attachmentId", true, Arrays.asList("attachmentId")));
        final TableInfo _infoArticleAttachments = new TableInfo("ArticleAttachments", _columnsArticleAttachments, _foreignKeysArticleAttachments, _indicesArticleAttachments);
        final TableInfo _existingArticleAttachments = TableInfo.read(_db, "ArticleAttachments");
        if (! _infoArticleAttachments.equals(_existingArticleAttachments)) {
          throw new IllegalStateException("Migration didn't properly handle ArticleAttachments(com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity).\n"
                  + " Expected:\n" + _infoArticleAttachments + "\n"
                  + " Found:\n" + _existingArticleAttachments);
        }
      }
    }, "056591c80edf41c9d205d90221851a89", "e9a00bb411105fe0d2955092a95ef28b");
    // The helper takes the database name and the callback above from Room's configuration and is
    // built by the configured factory. The schema steps therefore run when the file is first
    // opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
