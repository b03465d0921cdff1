/*
 * Maps ShortCutContentType groups to the SHORT_CUT_CONTENT_TYPE table through BaseDao. createTable
 * and dropTable handle the schema, bindValues writes an entity's fields into a statement, and
 * readEntity, newEntity and the key methods rebuild objects from cursor rows. The column order is
 * fixed in three places that must agree: the Properties ordinals, the column list given to
 * createTable, and the order of the bind arguments and cursor offsets.
 */
package com.gx.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ime.db.entity.ShortCutContentType;

/** DAO for the table "SHORT_CUT_CONTENT_TYPE". */
public class ShortCutContentTypeDao extends BaseDao<ShortCutContentType> {

    public static final String TABLENAME = "SHORT_CUT_CONTENT_TYPE";

    /** Properties of entity ShortCutContentType; the constants are the columns in the table. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The property name "name" follows the entity field, while the column itself is
         * CONTENT_TYPE.
         */
        public final static Property ContentType = new Property(1, String.class, "name", false, "CONTENT_TYPE");
    }

    public ShortCutContentTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, "_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT_TYPE TEXT");
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ShortCutContentType entity) {
        bind(stmt, entity.id, entity.name);
    }

    @Override
    ShortCutContentType newEntity() {
        return new ShortCutContentType(null, null);
    }

    @Override
    public void readEntity(Cursor cursor, ShortCutContentType entity, int offset) {
        entity.id = getLong(cursor, offset);
        entity.name = getString(cursor, offset + 1);
    }

    @Override
    void setKey(ShortCutContentType entity, Long key) {
        entity.id = key;
    }

    @Override
    public Long getKey(ShortCutContentType entity) {
        // Both a null entity and an unsaved one whose id is still null give null.
        return entity == null ? null : entity.id;
    }
}
