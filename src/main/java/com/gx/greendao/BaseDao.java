/*
 * Base for the schema's DAOs: it builds CREATE and DROP statements, binds entity values
 * positionally, reads nullable columns from cursors and writes the row id back after an insert.
 * Subclasses supply newEntity, setKey and the column-ordered bind and read. readEntity(Cursor,
 * int) creates the blank entity and hands it to the subclass to fill.
 */
package com.gx.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * What the DAOs of this schema share: a Long primary key in column 0 and values bound in column order.
 */
public abstract class BaseDao<T> extends AbstractDao<T, Long> {

    BaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    static void createTable(Database db, boolean ifNotExists, String table, String columns) {
        // Only the table name is quoted; columns is pasted in as is. For CLIP_BRD_ENTITY with
        // ifNotExists true this yields CREATE TABLE IF NOT EXISTS "CLIP_BRD_ENTITY" (...);.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" (" + columns + ");");
    }

    static void dropTable(Database db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    /** Binds the values to the statement's parameters 1..n; null binds NULL. */
    static void bind(DatabaseStatement stmt, Object... values) {
        // Clearing first drops values left on the statement from an earlier use.
        stmt.clearBindings();
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value == null) {
                stmt.bindNull(i + 1);
            } else if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else {
                // Any other value must be a Number or the cast throws. For example, bind(stmt,
                // null, "a", 7) binds NULL, 'a' and 7 to parameters 1, 2 and 3.
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Wrapping the raw statement routes both greenDAO bind paths into the subclass's single
        // bindValues(DatabaseStatement, T).
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return getLong(cursor, offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    abstract T newEntity();

    abstract void setKey(T entity, Long key);

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // The row id SQLite returns is the new primary key; storing it on the entity makes hasKey
        // true afterwards.
        setKey(entity, rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
