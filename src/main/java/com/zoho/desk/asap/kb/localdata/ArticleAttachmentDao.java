/*
 * Stores and reads knowledge-base article attachments in the ArticleAttachments table through
 * Room. The constructor builds one insertion adapter and two reusable delete statements over the
 * shared database. Each write method opens a transaction, runs its work, marks it successful and
 * ends it in a finally block, so a write that throws is rolled back. The read binds article and
 * locale into a pooled query and maps each cursor row back into an entity.
 */
package com.zoho.desk.asap.kb.localdata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;

import java.util.ArrayList;
import java.util.List;

public final class ArticleAttachmentDao extends KBAttachmentDao {
    private final RoomDatabase database;
    /**
     * Maps an entity onto the insert's six positional parameters in the order row id, size, name,
     * attachment id, article id, locale, which must match the column list in createQuery.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Compiled once and reused; each use pairs acquire with release in a finally block.
     */
    private final SharedSQLiteStatement deleteByArticleStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public ArticleAttachmentDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public final void bind(SupportSQLiteStatement statement, Object o) {
                KBArticleAttachmentEntity entity = (KBArticleAttachmentEntity) o;
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSize());
                // A missing name, id, article id or locale is bound as SQL NULL instead of being
                // passed to bindString.
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                if (entity.getId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getId());
                }
                if (entity.getArticleId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getArticleId());
                }
                if (entity.getLocale() == null) {
                    statement.bindNull(6);
                    return;
                }
                statement.bindString(6, entity.getLocale());
            }

            @Override
            public final String createQuery() {
                // a row id of 0 is stored as NULL so that SQLite assigns a new one
                return "INSERT OR REPLACE INTO `ArticleAttachments`(`_id`,`size`,`name`,`attachmentId`,`articleId`,`localeId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        deleteByArticleStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM ArticleAttachments WHERE articleId= ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM ArticleAttachments";
            }
        };
    }

    @Override
    public final List<KBArticleAttachmentEntity> queryAttachments(String articleId, String locale) {
        // The query comes from Room's pool with two argument slots and must be released
        // afterwards. A null article id or locale is bound as NULL, and since SQL's = never
        // matches NULL, such a call returns an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ArticleAttachments WHERE articleId=? AND localeId =?",
                2);
        if (articleId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, articleId);
        }
        if (locale == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, locale);
        }
        Cursor cursor = database.query(query);
        List<KBArticleAttachmentEntity> list;
        try {
            // Indexes are looked up by name once, so the loop does not depend on column order; a
            // missing column throws before any row is read.
            int rowIdIndex = cursor.getColumnIndexOrThrow("_id");
            int sizeIndex = cursor.getColumnIndexOrThrow("size");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int attachmentIdIndex = cursor.getColumnIndexOrThrow("attachmentId");
            int articleIdIndex = cursor.getColumnIndexOrThrow("articleId");
            int localeIdIndex = cursor.getColumnIndexOrThrow("localeId");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                KBArticleAttachmentEntity entity = new KBArticleAttachmentEntity();
                entity.setRowId(cursor.getInt(rowIdIndex));
                entity.setSize(cursor.getLong(sizeIndex));
                entity.setName(cursor.getString(nameIndex));
                entity.setId(cursor.getString(attachmentIdIndex));
                entity.setArticleId(cursor.getString(articleIdIndex));
                entity.setLocale(cursor.getString(localeIdIndex));
                list.add(entity);
            }
        } finally {
            // Closing the cursor and returning the query to the pool happen even if mapping a row
            // throws.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public final void deleteAll() {
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        // Removes every row for every article and locale; if setTransactionSuccessful is not
        // reached, endTransaction rolls the delete back.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public final void deleteAttachments(String articleId) {
        // Deletes the article's attachments in all locales, unlike queryAttachments, which also
        // filters by locale; a null id matches no rows.
        SupportSQLiteStatement statement = deleteByArticleStatement.acquire();
        database.beginTransaction();
        try {
            if (articleId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, articleId);
            }
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByArticleStatement.release(statement);
        }
    }

    @Override
    public final void replaceAttachments(String articleId, ArrayList<KBArticleAttachmentEntity> attachmentEntities) {
        database.beginTransaction();
        try {
            // The inherited replacement runs inside this transaction, so its steps commit together
            // or, if one throws, roll back together.
            super.replaceAttachments(articleId, attachmentEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void insertAttachments(ArrayList<KBArticleAttachmentEntity> attachments) {
        database.beginTransaction();
        try {
            // Each entity goes through the INSERT OR REPLACE adapter, so a row whose key conflicts
            // is overwritten; the whole list commits as one transaction.
            insertionAdapter.insert(attachments);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
