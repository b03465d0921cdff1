/*
 * Maps ContentEntry objects to the SYMBOL_ENTITY table through BaseDao. Unlike the other DAOs
 * here, its key field is entityId rather than id, and its blank entity comes from a no-argument
 * constructor. The Properties ordinals, the createTable columns, the bind arguments and the
 * readEntity offsets all list entityId, content, updateTime, type, useNumber and sortNum in that
 * order, and each of them must keep that order.
 */
package com.gx.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ime.db.ContentEntry;

/** DAO for the table "SYMBOL_ENTITY". */
public class SymbolEntityDao extends BaseDao<ContentEntry> {

    public static final String TABLENAME = "SYMBOL_ENTITY";

    /** Properties of entity ContentEntry; the constants are the columns in the table. */
    public static class Properties {
        /**
         * The primary key maps the entity's entityId field onto the _id column.
         */
        public final static Property EntityId = new Property(0, Long.class, "entityId", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property UpdateTime = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property UseNumber = new Property(4, int.class, "useNumber", false, "USE_NUMBER");
        public final static Property SortNum = new Property(5, int.class, "sortNum", false, "SORT_NUM");
    }

    public SymbolEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // CONTENT is UNIQUE, so no two rows can hold the same non-null content text. The four
        // integer columns are NOT NULL and are each bound from a primitive field.
        createTable(db, ifNotExists, TABLENAME, "_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT TEXT UNIQUE, UPDATE_TIME INTEGER NOT NULL, TYPE INTEGER NOT NULL, USE_NUMBER INTEGER NOT NULL, SORT_NUM INTEGER NOT NULL");
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ContentEntry entity) {
        bind(stmt, entity.entityId, entity.content, entity.updateTime, entity.type, entity.useNumber, entity.sortNum);
    }

    @Override
    ContentEntry newEntity() {
        // Whatever defaults ContentEntry gives are temporary, because readEntity overwrites all
        // six fields.
        return new ContentEntry();
    }

    @Override
    public void readEntity(Cursor cursor, ContentEntry entity, int offset) {
        entity.entityId = getLong(cursor, offset);
        entity.content = getString(cursor, offset + 1);
        entity.updateTime = cursor.getLong(offset + 2);
        entity.type = cursor.getInt(offset + 3);
        entity.useNumber = cursor.getInt(offset + 4);
        entity.sortNum = cursor.getInt(offset + 5);
    }

    @Override
    void setKey(ContentEntry entity, Long key) {
        entity.entityId = key;
    }

    @Override
    public Long getKey(ContentEntry entity) {
        return entity == null ? null : entity.entityId;
    }
}
