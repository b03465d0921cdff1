/*
 * Reads shortcut phrase data from the local database: all content types, and the phrases of one
 * type sorted by ascending SortNum. Each method sets DatabaseManager's context to the application
 * before opening the session. The constructor ignores its state LiveData argument.
 */
package com.galnotia.ime.app.ui.shortcut.model;

import androidx.lifecycle.MutableLiveData;

import ime.db.DatabaseManager;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.ShortCutEntity;

import com.gx.greendao.ShortCutEntityDao;
import com.galnotia.ime.MyApplication;
import com.galnotia.ime.app.base.repository.ApiRepository;
import com.galnotia.ime.app.common.state.State;

import java.util.List;

public class ShortCutRepository extends ApiRepository {
    public ShortCutRepository(MutableLiveData<State> mStateLiveData) {
    }

    public List<ShortCutContentType> getShortCutTypeList() {
        DatabaseManager.INSTANCE.context = MyApplication.Companion.getMyApplication();
        return DatabaseManager.INSTANCE.getSession().loadAll(ShortCutContentType.class);
    }

    /**
     * An id with no phrases yields an empty list; rows with equal SortNum have no defined order.
     */
    public List<ShortCutEntity> getShortCutEntityList(Long contentTypeId) {
        DatabaseManager.INSTANCE.context = MyApplication.Companion.getMyApplication();

        return DatabaseManager.INSTANCE.getSession().queryBuilder(ShortCutEntity.class)
                .where(ShortCutEntityDao.Properties.ContentTypeId.eq(contentTypeId))
                .orderAsc(ShortCutEntityDao.Properties.SortNum)
                .list();
    }
}
