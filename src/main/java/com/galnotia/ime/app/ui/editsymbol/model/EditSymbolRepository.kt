/*
 * Loads the T9 symbol rows of one type from the database session, ordered so the most used symbols
 * come first.
 */
package com.galnotia.ime.app.ui.editsymbol.model

import androidx.lifecycle.MutableLiveData

import com.gx.greendao.T9SymbolListEntityDao
import com.galnotia.ime.MyApplication
import com.galnotia.ime.app.base.repository.ApiRepository
import com.galnotia.ime.app.common.state.State
import ime.db.DatabaseManager
import ime.db.entity.T9SymbolListEntity

class EditSymbolRepository(data: MutableLiveData<State>) : ApiRepository() {


    /**
     * 按类型查询符号列表
     */
    fun getT9SymbolListFromType(fromType: Int): MutableList<T9SymbolListEntity> {

        // The session is requested only after the manager has been given a context; the
        // application object serves here.
        DatabaseManager.instance.context = MyApplication.myApplication

        val t9SymbolListEntityQueryBuilder =
            DatabaseManager.instance.session.queryBuilder(T9SymbolListEntity::class.java)
        // Keeps only rows whose Type equals fromType; a type with no rows gives an empty list.
        t9SymbolListEntityQueryBuilder.where(
            T9SymbolListEntityDao.Properties.Type.eq(
                fromType
            )
        )

        //降序
        t9SymbolListEntityQueryBuilder.orderDesc(
            T9SymbolListEntityDao.Properties.UseNumber
        )

        // The query runs at once on the calling thread and returns a new mutable list.
        return t9SymbolListEntityQueryBuilder.list()
    }



}
