/*
 * Maps T9SymbolListEntity objects to the T9_SYMBOL_LIST_ENTITY table through BaseDao. createTable
 * and dropTable handle the schema, bindValues and readEntity move the six fields between an entity
 * and a statement or cursor row, and setKey and getKey reach the id. The order id, show, code,
 * updateTime, useNumber, type is shared by the Properties ordinals, the createTable columns, the
 * bind arguments and the readEntity offsets, so inserting or moving a column means changing all
 * four together.
 */
package com.gx.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ime.db.entity.T9SymbolListEntity;

/** DAO for the table "T9_SYMBOL_LIST_ENTITY". */
public class T9SymbolListEntityDao extends BaseDao<T9SymbolListEntity> {

    public static final String TABLENAME = "T9_SYMBOL_LIST_ENTITY";

    /** Properties of entity T9SymbolListEntity; the constants are the columns in the table. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Show = new Property(1, String.class, "show", false, "SHOW");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property UseNumber = new Property(4, int.class, "useNumber", false, "USE_NUMBER");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
    }

    public T9SymbolListEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // SHOW and CODE are plain TEXT with no UNIQUE constraint, so the same symbol may be stored
        // more than once. The three integer columns are NOT NULL.
        createTable(db, ifNotExists, TABLENAME, "_id INTEGER PRIMARY KEY AUTOINCREMENT, SHOW TEXT, CODE TEXT, UPDATE_TIME INTEGER NOT NULL, USE_NUMBER INTEGER NOT NULL, TYPE INTEGER NOT NULL");
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T9SymbolListEntity entity) {
        bind(stmt, entity.id, entity.show, entity.code, entity.updateTime, entity.useNumber, entity.type);
    }

    @Override
    T9SymbolListEntity newEntity() {
        return new T9SymbolListEntity(null, null, null, 0, 0, 0);
    }

    @Override
    public void readEntity(Cursor cursor, T9SymbolListEntity entity, int offset) {
        entity.id = getLong(cursor, offset);
        entity.show = getString(cursor, offset + 1);
        entity.code = getString(cursor, offset + 2);
        entity.updateTime = cursor.getLong(offset + 3);
        entity.useNumber = cursor.getInt(offset + 4);
        entity.type = cursor.getInt(offset + 5);
    }

    @Override
    void setKey(T9SymbolListEntity entity, Long key) {
        entity.id = key;
    }

    @Override
    public Long getKey(T9SymbolListEntity entity) {
        return entity == null ? null : entity.id;
    }
}
