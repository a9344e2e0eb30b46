/*
 * Maps KBArticleEntity objects to and from rows of the SolutionDetails table, using a RoomDatabase
 * passed to the constructor. The constructor builds four reusable statement holders: an
 * insert-or-replace adapter, an update adapter keyed on _id, and two DELETE statements. Each write
 * method wraps its statement in a transaction on the shared __db. Read methods bind their
 * arguments to a pooled RoomSQLiteQuery, look up column indexes by name, copy each cursor row into
 * a new entity, then close the cursor and release the query. The getArticlesByFilters overloads
 * differ only in how many LIKE search strings they OR together.
 */
package com.zoho.desk.asap.kb.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.kb.entities.KBArticleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete KBArticleDao that keeps no entity cache of its own. Every result is built fresh from a
 * cursor, so each read shows the table as it is when that call runs.
 */
@SuppressWarnings("all")
public final class KBArticleDaoImpl extends KBArticleDao {
    /**
     * Database shared by every statement holder below. Writes open a transaction on it, while
     * queries run on it directly without opening one here.
     */
    private final RoomDatabase __db;

    /**
     * Built once per instance and reused by insertArticle and insertArticles. Its statement uses
     * INSERT OR REPLACE, so a conflicting row is overwritten instead of raising a constraint
     * error.
     */
    private final EntityInsertionAdapter __insertionAdapterOfKBArticleEntity;

    /**
     * Used only by updateArticle; it selects the target row by _id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfKBArticleEntity;

    /**
     * Reusable DELETE filtered by categoryId. It is acquired and released around each
     * deleteByCategoryId call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByCategoryId;

    /**
     * Reusable DELETE with no filter, used by deleteAll.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only creates the statement holders and does not touch the database. Each holder compiles its
     * SQL when it is first acquired, so a bad query string surfaces on first use rather than here.
     */
    public KBArticleDaoImpl(RoomDatabase __db) {
        this.__db = __db;

        this.__insertionAdapterOfKBArticleEntity = new EntityInsertionAdapter<KBArticleEntity>(__db) {
            @Override
            public String createQuery() {
                // The thirteen listed columns fix the bind positions used in bind below: 1 is _id,
                // 2 is modifiedTime, and so on up to 13, permaLink. nullif(?, 0) turns a row id of
                // 0 into NULL, so an entity whose getRowId() returns 0 inserts a NULL _id and the
                // database picks the key if _id is an integer primary key. A non-zero id is
                // written as given and, under OR REPLACE, replaces any row already holding that
                // id.
                return "INSERT OR REPLACE INTO `SolutionDetails`(`_id`,`modifiedTime`,`solution`,`summary`,`disLikeVotes`,`createdTime`,`likeVotes`,`solutionId`,`solutionTitle`,`categoryId`,`likeOrDislike`,`localeId`,`permaLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KBArticleEntity value) {
                // Position 1 pairs with nullif(?, 0) in the query, so binding 0 here means the
                // database assigns the row id. The numeric fields (row id, like and dislike
                // counts, likeOrDislike) are bound with bindLong and no null check.
                stmt.bindLong(1, value.getRowId());
                // Each String field goes through this null branch because bindString expects a
                // non-null value. A null field is stored as SQL NULL instead.
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getModifiedTime());
                }
                if (value.getAnswer() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAnswer());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSummary());
                }
                // Counts are bound as plain numbers, so a zero count is stored as 0, never as
                // NULL.
                stmt.bindLong(5, value.getDislikeCount());
                if (value.getCreatedTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreatedTime());
                }
                stmt.bindLong(7, value.getLikeCount());
                if (value.getId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTitle());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCategoryId());
                }
                // Stored exactly as the entity holds it; no range is checked before binding.
                stmt.bindLong(11, value.getLikeOrDislike());
                if (value.getLocale() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLocale());
                }
                // permaLink is the thirteenth and last placeholder. Adding a column means
                // extending the column list, the VALUES list and this sequence together, or
                // positions shift.
                if (value.getPermalink() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPermalink());
                }
            }
        };
        this.__updateAdapterOfKBArticleEntity = new EntityDeletionOrUpdateAdapter<KBArticleEntity>(__db) {
            @Override
            public String createQuery() {
                // Writes all thirteen columns, including _id itself, and picks the row with the
                // fourteenth placeholder. With OR REPLACE, if the new values clash with a unique
                // constraint held by another row, SQLite deletes that other row instead of failing
                // the update.
                return "UPDATE OR REPLACE `SolutionDetails` SET `_id` = ?,`modifiedTime` = ?,`solution` = ?,`summary` = ?,`disLikeVotes` = ?,`createdTime` = ?,`likeVotes` = ?,`solutionId` = ?,`solutionTitle` = ?,`categoryId` = ?,`likeOrDislike` = ?,`localeId` = ?,`permaLink` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KBArticleEntity value) {
                // Positions 1 to 13 follow the same order as the insertion adapter, so the two
                // must be kept in step when a column changes.
                stmt.bindLong(1, value.getRowId());
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getModifiedTime());
                }
                if (value.getAnswer() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAnswer());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSummary());
                }
                stmt.bindLong(5, value.getDislikeCount());
                if (value.getCreatedTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreatedTime());
                }
                stmt.bindLong(7, value.getLikeCount());
                if (value.getId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTitle());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCategoryId());
                }
                stmt.bindLong(11, value.getLikeOrDislike());
                if (value.getLocale() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLocale());
                }
                if (value.getPermalink() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPermalink());
                }
                // Position 14 feeds WHERE _id = ? with the same row id as position 1, so an update
                // never changes a row's key. An entity with row id 0 matches nothing unless a row
                // with _id 0 exists.
                stmt.bindLong(14, value.getRowId());
            }
        };
        this.__preparedStmtOfDeleteByCategoryId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // NULL bound here compares as unknown, so deleteByCategoryId(null) removes no
                // rows, including rows whose categoryId is NULL.
                final String _query = "DELETE FROM SolutionDetails WHERE categoryId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: this clears every row in the table, whatever its category or
                // locale.
                final String _query = "DELETE FROM SolutionDetails";
                return _query;
            }
        };
    }

    /**
     * Runs the update in its own transaction and returns the row count reported by the adapter,
     * for example 1 when a row with the entity's _id existed and 0 when none did. If handle
     * throws, setTransactionSuccessful is skipped, so endTransaction rolls the change back.
     */
    @Override
    public int updateArticle(KBArticleEntity article) {
        __db.beginTransaction();
        try {
            int _result = __updateAdapterOfKBArticleEntity.handle(article) + 0;
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Matches on the permaLink column, not on solutionId or _id. Returns null when no row matches.
     * With no ORDER BY, if several rows share the link, whichever row SQLite yields first is
     * returned.
     */
    @Override
    public KBArticleEntity getArticleById(String permalink) {
        final String _sql = "SELECT * FROM SolutionDetails WHERE permaLink = ?";
        // Pooled query object sized for exactly one argument. It must be handed back with release,
        // which the finally block does after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null permalink binds NULL, and permaLink = NULL is never true, so a null argument
        // always yields a null result.
        if (permalink == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, permalink);
        }
        // The cursor keeps its rows until it is closed in the finally block, and this method opens
        // no transaction of its own around the read.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indexes are found by column name, so the column order of SELECT * does not matter. A
            // missing column makes getColumnIndexOrThrow throw IllegalArgumentException before any
            // row is read.
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLikeOrDislike = _cursor.getColumnIndexOrThrow("likeOrDislike");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("localeId");
            final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permaLink");
            final KBArticleEntity _result;
            // moveToFirst returns false for an empty result, which sends control to the null
            // branch instead of building an entity.
            if (_cursor.moveToFirst()) {
                _result = new KBArticleEntity();
                // _id is read through getInt, so the row id passes through a 32-bit int on its way
                // back into the entity.
                _result.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _result.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
                _result.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _result.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _result.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _result.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
                _result.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _result.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _result.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _result.setPermalink(_cursor.getString(_cursorIndexOfPermalink));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor closes before the query is returned to its pool. Both steps run even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row whose category and locale both match exactly, in whatever order SQLite
     * yields them, since there is no ORDER BY. The result is an empty list, never null, when
     * nothing matches. A null for either argument binds NULL and so matches no row.
     */
    @Override
    public List<KBArticleEntity> getArticles(String categoryId, String locale) {
        final String _sql = "SELECT * FROM SolutionDetails WHERE categoryId = ? AND localeId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (categoryId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryId);
        }
        // Arguments bind in the order their placeholders appear in the SQL: categoryId at 1,
        // locale at 2.
        _argIndex = 2;
        if (locale == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, locale);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLikeOrDislike = _cursor.getColumnIndexOrThrow("likeOrDislike");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("localeId");
            final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permaLink");
            // The list capacity is preset to the cursor's row count, so it does not grow while
            // filling.
            final List<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop body never runs on an empty result.
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
                _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
                _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _item.setPermalink(_cursor.getString(_cursorIndexOfPermalink));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Searches one term across summary, solution and solutionTitle within a single locale, and
     * leaves out the row whose solutionId equals sId. The term is bound verbatim to LIKE, so it
     * matches whole field values unless the caller adds wildcards. For example, 'wifi' matches a
     * title of exactly 'wifi' (SQLite ignores ASCII case in LIKE), while '%wifi%' matches any
     * title containing it.
     */
    @Override
    public List<KBArticleEntity> getArticlesByFilters(String sId, String text, String localeId) {
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)  AND (localeId = ?)";
        // Five placeholders: three for the term, then sId, then localeId. The count passed to
        // acquire must equal that number.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        // The same text fills all three LIKE positions, so each of the three columns is tested
        // against it.
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 2;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 3;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        // If sId is null, solutionId != NULL is unknown for every row, so the query returns an
        // empty list. Rows whose own solutionId is NULL are also dropped, for the same reason.
        _argIndex = 4;
        if (sId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sId);
        }
        // Locale matching is exact equality, so a null localeId also leaves the result empty.
        _argIndex = 5;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLikeOrDislike = _cursor.getColumnIndexOrThrow("likeOrDislike");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("localeId");
            final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permaLink");
            final List<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            // Rows come back in no defined order, and each one becomes a fresh entity. getString
            // yields null for any text column stored as NULL.
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
                _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
                _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _item.setPermalink(_cursor.getString(_cursorIndexOfPermalink));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Two-term variant. A row qualifies when any of its six LIKE tests holds, so the result is the
     * union of matches for text and text1, still limited to localeId and excluding sId. Positions
     * 1 to 3 take text and positions 4 to 6 take text1.
     */
    @Override
    public List<KBArticleEntity> getArticlesByFilters(String sId, String text, String text1,
            String localeId) {
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  OR solution LIKE ? OR solutionTitle LIKE ? OR summary LIKE ?  OR solution LIKE ? OR solutionTitle LIKE ?) AND (solutionId!= ?) AND (localeId = ?)";
        // Eight placeholders: six LIKE slots, then sId at 7 and localeId at 8.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        int _argIndex = 1;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 2;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 3;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        // From position 4 onward the second term fills the second group of summary, solution and
        // solutionTitle tests.
        _argIndex = 4;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 5;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 6;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        // The sId filter sits after all the search slots. A null here empties the result, as in
        // the one-term overload.
        _argIndex = 7;
        if (sId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sId);
        }
        // localeId always takes the final position, 8 in this overload.
        _argIndex = 8;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLikeOrDislike = _cursor.getColumnIndexOrThrow("likeOrDislike");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("localeId");
            final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permaLink");
            // Empty list when no row passes both the search and the two filters; never null.
            final List<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
                _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
                _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _item.setPermalink(_cursor.getString(_cursorIndexOfPermalink));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Three-term variant with eleven placeholders: nine LIKE slots joined by OR, then sId at 10
     * and localeId at 11. Each search string is bound verbatim, so any wildcard has to be part of
     * the string passed in.
     */
    @Override
    public List<KBArticleEntity> getArticlesByFilters(String sId, String text, String text1,
            String text2, String localeId) {
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?) AND (localeId = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 11);
        // Search strings bind first, in parameter order, before the two filter values at the end.
        int _argIndex = 1;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 2;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 3;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 4;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 5;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 6;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 7;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        _argIndex = 8;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        _argIndex = 9;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        // sId at position 10: a null here makes solutionId != ? unknown for every row, leaving the
        // result empty.
        _argIndex = 10;
        if (sId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sId);
        }
        // Position 11, the last placeholder, holds the exact-match locale.
        _argIndex = 11;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        // The read runs directly on __db, with the cursor closed and the query released in the
        // finally block below.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLikeOrDislike = _cursor.getColumnIndexOrThrow("likeOrDislike");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("localeId");
            final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permaLink");
            final List<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            // Each matching row is copied field by field into a new entity and appended in cursor
            // order.
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
                _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
                _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _item.setPermalink(_cursor.getString(_cursorIndexOfPermalink));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Four-term variant: twelve LIKE slots joined by OR, then sId at 13 and localeId at 14, for 14
     * arguments in all. Adding a term means three more LIKE tests in the SQL, three more binds and
     * a larger acquire count. Otherwise the bind positions no longer line up with the
     * placeholders.
     */
    @Override
    public List<KBArticleEntity> getArticlesByFilters(String sId, String text, String text1,
            String text2, String text3, String localeId) {
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)  AND (localeId = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 14);
        int _argIndex = 1;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 2;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 3;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 4;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 5;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 6;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 7;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        _argIndex = 8;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        _argIndex = 9;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        _argIndex = 10;
        if (text3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text3);
        }
        _argIndex = 11;
        if (text3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text3);
        }
        _argIndex = 12;
        if (text3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text3);
        }
        // sId at position 13 excludes that one article; null excludes every row.
        _argIndex = 13;
        if (sId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sId);
        }
        // localeId at position 14 closes the argument list.
        _argIndex = 14;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLikeOrDislike = _cursor.getColumnIndexOrThrow("likeOrDislike");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("localeId");
            final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permaLink");
            // The capacity comes from the row count, so appending never triggers a resize.
            final List<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
                _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
                _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _item.setPermalink(_cursor.getString(_cursorIndexOfPermalink));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Five-term variant: fifteen LIKE slots, then sId at 16 and localeId at 17. A row qualifies if
     * any slot matches, so passing more terms can only widen the result, never narrow it.
     */
    @Override
    public List<KBArticleEntity> getArticlesByFilters(String sId, String text, String text1,
            String text2, String text3, String text4, String localeId) {
        final String _sql = "SELECT * FROM SolutionDetails WHERE (summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ? or summary LIKE ?  or solution LIKE ? or solutionTitle LIKE ?) AND (solutionId!= ?)  AND (localeId = ?)";
        // Seventeen arguments, matching the fifteen LIKE placeholders plus the two filters.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 17);
        int _argIndex = 1;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 2;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 3;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 4;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 5;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 6;
        if (text1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text1);
        }
        _argIndex = 7;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        _argIndex = 8;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        _argIndex = 9;
        if (text2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text2);
        }
        _argIndex = 10;
        if (text3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text3);
        }
        _argIndex = 11;
        if (text3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text3);
        }
        _argIndex = 12;
        if (text3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text3);
        }
        _argIndex = 13;
        if (text4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text4);
        }
        _argIndex = 14;
        if (text4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text4);
        }
        _argIndex = 15;
        if (text4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text4);
        }
        // sId at position 16, the second-to-last placeholder.
        _argIndex = 16;
        if (sId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sId);
        }
        // localeId at position 17, the final placeholder.
        _argIndex = 17;
        if (localeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localeId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLikeOrDislike = _cursor.getColumnIndexOrThrow("likeOrDislike");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("localeId");
            final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permaLink");
            // Returns an empty list when nothing matches, so callers need no null check.
            final List<KBArticleEntity> _result = new ArrayList<KBArticleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KBArticleEntity _item;
                _item = new KBArticleEntity();
                _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _item.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
                _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _item.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _item.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
                _item.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _item.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _item.setPermalink(_cursor.getString(_cursorIndexOfPermalink));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empties SolutionDetails inside a transaction. The shared statement is acquired before the
     * transaction begins and released in finally after it ends, so it goes back to its holder even
     * when the delete throws.
     */
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the deleted row count, but it is discarded, so callers
            // learn nothing about how many rows were removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Runs the inherited replaceArticles inside one transaction, so its writes commit together. If
     * it throws, endTransaction runs without success being marked and they all roll back. Any
     * write it makes through this class's own methods opens a nested transaction on the same __db,
     * which joins this outer one.
     */
    @Override
    public void replaceArticles(String categoryId, ArrayList<KBArticleEntity> articleEntities) {
        __db.beginTransaction();
        try {
            super.replaceArticles(categoryId, articleEntities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction, reusing one compiled statement for each item.
     * Because of OR REPLACE, a later entity with the same non-zero row id as an earlier one
     * overwrites it within the same call. An exception on any item rolls back every item.
     */
    @Override
    public void insertArticles(ArrayList<KBArticleEntity> articles) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfKBArticleEntity.insert(articles);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Fetches the row with this solutionId in this locale, or returns null when none exists. With
     * no ORDER BY, if several rows share the pair, whichever SQLite yields first wins. A null for
     * either argument yields null, since = NULL never matches.
     */
    @Override
    public KBArticleEntity getArticleByIdAndLocale(String sId, String locale) {
        final String _sql = "SELECT * FROM SolutionDetails WHERE solutionId = ? AND localeId = ?";
        // Two arguments: solutionId at 1, localeId at 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (sId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sId);
        }
        _argIndex = 2;
        if (locale == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, locale);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("solution");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfDislikeCount = _cursor.getColumnIndexOrThrow("disLikeVotes");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeVotes");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("solutionId");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("solutionTitle");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLikeOrDislike = _cursor.getColumnIndexOrThrow("likeOrDislike");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("localeId");
            final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permaLink");
            final KBArticleEntity _result;
            // Only the first row is read, and any further matches are ignored.
            if (_cursor.moveToFirst()) {
                _result = new KBArticleEntity();
                _result.setRowId(_cursor.getInt(_cursorIndexOfRowId));
                _result.setModifiedTime(_cursor.getString(_cursorIndexOfModifiedTime));
                _result.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _result.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _result.setDislikeCount(_cursor.getInt(_cursorIndexOfDislikeCount));
                _result.setCreatedTime(_cursor.getString(_cursorIndexOfCreatedTime));
                _result.setLikeCount(_cursor.getInt(_cursorIndexOfLikeCount));
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                _result.setLikeOrDislike(_cursor.getInt(_cursorIndexOfLikeOrDislike));
                _result.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _result.setPermalink(_cursor.getString(_cursorIndexOfPermalink));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor closes and the query returns to its pool whether the method returns an
            // entity, returns null or throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts one entity in its own transaction. A row id of 0 adds a new row; an existing row id
     * replaces that row through OR REPLACE.
     */
    @Override
    public void insertArticle(KBArticleEntity article) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfKBArticleEntity.insert(article);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every row of the given category across all locales. The argument is bound inside the
     * transaction on the acquired shared statement. The finally block ends the transaction before
     * handing the statement back, even if the delete throws.
     */
    @Override
    public void deleteByCategoryId(String categoryId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategoryId.acquire();
        __db.beginTransaction();
        try {
            // The single placeholder in the DELETE takes the category; binding null removes
            // nothing, because categoryId = NULL is never true.
            int _argIndex = 1;
            if (categoryId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, categoryId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByCategoryId.release(_stmt);
        }
    }
}
