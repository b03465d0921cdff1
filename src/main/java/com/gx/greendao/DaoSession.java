/*
 * Builds one DAO per table for a session and maps each entity class to its DAO. That mapping lets
 * the generic insert, load and query calls of AbstractDaoSession find the right DAO for an object.
 * Each DAO gets its own copy of the config registered in DaoMaster, with an identity scope of the
 * requested type, so each session's DAOs keep their own scope. The getters hand out the typed DAOs
 * for queries by column.
 */
package com.gx.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import ime.db.ContentEntry;
import ime.db.entity.ClipBrdEntity;
import ime.db.entity.HistoryEmojiEntity;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.ShortCutEntity;
import ime.db.entity.T9SymbolListEntity;

/** Holds one DAO per entity; the entity-typed calls of {@link AbstractDaoSession} reach them. */
public class DaoSession extends AbstractDaoSession {

    private final ShortCutEntityDao shortCutEntityDao;
    private final ShortCutContentTypeDao shortCutContentTypeDao;
    private final T9SymbolListEntityDao t9SymbolListEntityDao;
    private final ClipBrdEntityDao clipBrdEntityDao;
    private final HistoryEmojiEntityDao historyEmojiEntityDao;
    private final SymbolEntityDao symbolEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        shortCutEntityDao = new ShortCutEntityDao(config(daoConfigMap, ShortCutEntityDao.class, type), this);
        shortCutContentTypeDao = new ShortCutContentTypeDao(config(daoConfigMap, ShortCutContentTypeDao.class, type), this);
        t9SymbolListEntityDao = new T9SymbolListEntityDao(config(daoConfigMap, T9SymbolListEntityDao.class, type), this);
        clipBrdEntityDao = new ClipBrdEntityDao(config(daoConfigMap, ClipBrdEntityDao.class, type), this);
        historyEmojiEntityDao = new HistoryEmojiEntityDao(config(daoConfigMap, HistoryEmojiEntityDao.class, type), this);
        symbolEntityDao = new SymbolEntityDao(config(daoConfigMap, SymbolEntityDao.class, type), this);
        registerDao(ShortCutEntity.class, shortCutEntityDao);
        registerDao(ShortCutContentType.class, shortCutContentTypeDao);
        registerDao(T9SymbolListEntity.class, t9SymbolListEntityDao);
        registerDao(ClipBrdEntity.class, clipBrdEntityDao);
        registerDao(HistoryEmojiEntity.class, historyEmojiEntityDao);
        // ContentEntry is the entity type mapped to symbolEntityDao, so session calls with a
        // ContentEntry reach this DAO.
        registerDao(ContentEntry.class, symbolEntityDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // get returns null for a DAO class DaoMaster did not register, and clone then throws
        // NullPointerException. Cloning leaves the master's config untouched.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // With IdentityScopeType.Session, an entity loaded twice by the same key within this
        // session comes back as the same object.
        config.initIdentityScope(type);
        return config;
    }

    public ShortCutEntityDao getShortCutEntityDao() {
        return shortCutEntityDao;
    }

    public ShortCutContentTypeDao getShortCutContentTypeDao() {
        return shortCutContentTypeDao;
    }

    public T9SymbolListEntityDao getT9SymbolListEntityDao() {
        return t9SymbolListEntityDao;
    }

    public ClipBrdEntityDao getClipBrdEntityDao() {
        return clipBrdEntityDao;
    }

    public HistoryEmojiEntityDao getHistoryEmojiEntityDao() {
        return historyEmojiEntityDao;
    }

    public SymbolEntityDao getSymbolEntityDao() {
        return symbolEntityDao;
    }
}
