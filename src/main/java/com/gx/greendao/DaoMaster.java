/*
 * Registers the six DAO classes with greenDAO under schema version 1 and creates or drops all
 * their tables in one call. A DaoSession is built from the configs registered here, one DAO per
 * class. OpenHelper hooks table creation into the first creation of the database file, while the
 * two static methods can be called on any Database.
 */
package com.gx.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1): knows all DAOs of the app's database. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables of all DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each table is created on its own, and the ifNotExists flag goes unchanged to every DAO.
        ShortCutEntityDao.createTable(db, ifNotExists);
        ShortCutContentTypeDao.createTable(db, ifNotExists);
        T9SymbolListEntityDao.createTable(db, ifNotExists);
        ClipBrdEntityDao.createTable(db, ifNotExists);
        HistoryEmojiEntityDao.createTable(db, ifNotExists);
        SymbolEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables of all DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ShortCutEntityDao.dropTable(db, ifExists);
        ShortCutContentTypeDao.dropTable(db, ifExists);
        T9SymbolListEntityDao.dropTable(db, ifExists);
        ClipBrdEntityDao.dropTable(db, ifExists);
        HistoryEmojiEntityDao.dropTable(db, ifExists);
        SymbolEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Every DAO class that DaoSession builds must be registered here, because the session
        // looks its config up by class.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ShortCutEntityDao.class);
        registerDaoClass(ShortCutContentTypeDao.class);
        registerDaoClass(T9SymbolListEntityDao.class);
        registerDaoClass(ClipBrdEntityDao.class);
        registerDaoClass(HistoryEmojiEntityDao.class);
        registerDaoClass(SymbolEntityDao.class);
    }

    public DaoSession newSession() {
        // The no-argument form uses the Session identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs when the database is first created. No
            // table of this schema exists yet then, and an existing one would make the statement
            // fail.
            createAllTables(db, false);
        }
    }
}
