/*
 * Maps ClipBrdEntity to the CLIP_BRD_ENTITY table of id, content and update time. The Properties
 * ordinals, the createTable column list, the bind order and the readEntity offsets all follow that
 * one order, so a change to one must be made to all.
 */
package com.gx.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ime.db.entity.ClipBrdEntity;

/** DAO for the table "CLIP_BRD_ENTITY". */
public class ClipBrdEntityDao extends BaseDao<ClipBrdEntity> {

    public static final String TABLENAME = "CLIP_BRD_ENTITY";

    /** Properties of entity ClipBrdEntity; the constants are the columns in the table. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property UpdateTime = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public ClipBrdEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // CONTENT is UNIQUE, so inserting a second row with the same text violates the constraint.
        // With _id AUTOINCREMENT, SQLite picks the key when _id is bound as NULL.
        createTable(db, ifNotExists, TABLENAME, "_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT TEXT UNIQUE, UPDATE_TIME INTEGER NOT NULL");
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ClipBrdEntity entity) {
        // entity.id goes to parameter 1. A null id binds NULL, so the insert gets a new key that
        // setKey then stores on the entity.
        bind(stmt, entity.id, entity.content, entity.updateTime);
    }

    @Override
    ClipBrdEntity newEntity() {
        return new ClipBrdEntity(null, null, 0);
    }

    @Override
    public void readEntity(Cursor cursor, ClipBrdEntity entity, int offset) {
        entity.id = getLong(cursor, offset);
        entity.content = getString(cursor, offset + 1);
        // UPDATE_TIME is NOT NULL, so it is read straight into a long without the null check used
        // for the other columns.
        entity.updateTime = cursor.getLong(offset + 2);
    }

    @Override
    void setKey(ClipBrdEntity entity, Long key) {
        entity.id = key;
    }

    @Override
    public Long getKey(ClipBrdEntity entity) {
        return entity == null ? null : entity.id;
    }
}
