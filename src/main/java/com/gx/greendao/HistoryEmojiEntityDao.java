/*
 * Maps HistoryEmojiEntity to HISTORY_EMOJI_ENTITY in the order id, emoji, parent type, update
 * time. Properties, createTable, bindValues and readEntity all share that order, so a change to
 * one must be made to all. The entity's type and time fields are stored in the PARENT_TYPE and
 * UPDATE_TIME columns.
 */
package com.gx.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ime.db.entity.HistoryEmojiEntity;

/** DAO for the table "HISTORY_EMOJI_ENTITY". */
public class HistoryEmojiEntityDao extends BaseDao<HistoryEmojiEntity> {

    public static final String TABLENAME = "HISTORY_EMOJI_ENTITY";

    /** Properties of entity HistoryEmojiEntity; the constants are the columns in the table. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Emoji = new Property(1, String.class, "emoji", false, "EMOJI");
        public final static Property ParentType = new Property(2, int.class, "type", false, "PARENT_TYPE");
        public final static Property UpdateTime = new Property(3, long.class, "time", false, "UPDATE_TIME");
    }

    public HistoryEmojiEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // EMOJI is UNIQUE, so each emoji text holds at most one row, and inserting the same text
        // again violates the constraint.
        createTable(db, ifNotExists, TABLENAME, "_id INTEGER PRIMARY KEY AUTOINCREMENT, EMOJI TEXT UNIQUE, PARENT_TYPE INTEGER NOT NULL, UPDATE_TIME INTEGER NOT NULL");
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, HistoryEmojiEntity entity) {
        // bind boxes type and time as Numbers and stores them as integers. A null id binds NULL,
        // so SQLite assigns the key.
        bind(stmt, entity.id, entity.emoji, entity.type, entity.time);
    }

    @Override
    HistoryEmojiEntity newEntity() {
        return new HistoryEmojiEntity();
    }

    @Override
    public void readEntity(Cursor cursor, HistoryEmojiEntity entity, int offset) {
        entity.id = getLong(cursor, offset);
        entity.emoji = getString(cursor, offset + 1);
        // PARENT_TYPE and UPDATE_TIME are NOT NULL and are read as primitives; only id and emoji
        // can come back null.
        entity.type = cursor.getInt(offset + 2);
        entity.time = cursor.getLong(offset + 3);
    }

    @Override
    void setKey(HistoryEmojiEntity entity, Long key) {
        entity.id = key;
    }

    @Override
    public Long getKey(HistoryEmojiEntity entity) {
        return entity == null ? null : entity.id;
    }
}
