/*
 * Maps ShortCutEntity phrases to the SHORT_CUT_ENTITY table through BaseDao. The Properties
 * ordinals, the createTable columns, the bind arguments and the readEntity offsets all list id,
 * content, contentTypeId, updateTime and sort in that order, so adding or moving a column means
 * changing all four together. CONTENT_TYPE_ID holds a ShortCutContentType id, but the schema
 * declares no foreign key on it.
 */
package com.gx.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ime.db.entity.ShortCutEntity;

/** DAO for the table "SHORT_CUT_ENTITY". */
public class ShortCutEntityDao extends BaseDao<ShortCutEntity> {

    public static final String TABLENAME = "SHORT_CUT_ENTITY";

    /** Properties of entity ShortCutEntity; the constants are the columns in the table. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property ContentTypeId = new Property(2, Long.class, "contentTypeId", false, "CONTENT_TYPE_ID");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * The property name "sort" follows the entity field, while the column is SORT_NUM.
         */
        public final static Property SortNum = new Property(4, int.class, "sort", false, "SORT_NUM");
    }

    public ShortCutEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // UPDATE_TIME and SORT_NUM are NOT NULL, matching the primitive long and int fields, while
        // the boxed id, content and group id may be null.
        createTable(db, ifNotExists, TABLENAME, "_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT TEXT, CONTENT_TYPE_ID INTEGER, UPDATE_TIME INTEGER NOT NULL, SORT_NUM INTEGER NOT NULL");
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ShortCutEntity entity) {
        bind(stmt, entity.id, entity.content, entity.contentTypeId, entity.updateTime, entity.sort);
    }

    @Override
    ShortCutEntity newEntity() {
        // The entity has no id, content or group, and zero time and sort, so it carries no key
        // until setKey or readEntity assigns one.
        return new ShortCutEntity(null, null, null, 0, 0);
    }

    @Override
    public void readEntity(Cursor cursor, ShortCutEntity entity, int offset) {
        entity.id = getLong(cursor, offset);
        entity.content = getString(cursor, offset + 1);
        entity.contentTypeId = getLong(cursor, offset + 2);
        // The NOT NULL columns are read straight from the cursor into primitives, while the
        // nullable ones above go through BaseDao's getLong and getString.
        entity.updateTime = cursor.getLong(offset + 3);
        entity.sort = cursor.getInt(offset + 4);
    }

    @Override
    void setKey(ShortCutEntity entity, Long key) {
        entity.id = key;
    }

    @Override
    public Long getKey(ShortCutEntity entity) {
        return entity == null ? null : entity.id;
    }
}
