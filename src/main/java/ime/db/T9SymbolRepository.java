/*
 * Saves T9 symbol list entities and loads those of one type, most used first, through the shared
 * DatabaseManager session.
 */
package ime.db;

import android.content.Context;

import com.gx.greendao.T9SymbolListEntityDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import ime.db.entity.T9SymbolListEntity;

public class T9SymbolRepository {

	public T9SymbolRepository(Context context) {
		DatabaseManager.instance.context = context;
	}

	/**
	 * 插入数据
	 */
	public boolean insert(T9SymbolListEntity t9Symbol) {

		long rowId = DatabaseManager.instance.getSession().getT9SymbolListEntityDao().insertOrReplace( t9Symbol );
		 
		// Only a row id of -1 counts as failure.
		return rowId != -1;
	}

//  按类型查询，按使用次数降序
	public List<T9SymbolListEntity> loadByType(int type) {
		QueryBuilder<T9SymbolListEntity> query = DatabaseManager.instance.getSession().queryBuilder(T9SymbolListEntity.class);
		query.where(T9SymbolListEntityDao.Properties.Type.eq(type));
		// Symbols are ordered by descending UseNumber, so one used 12 times comes before one used
		// 3 times.
		query.orderDesc(T9SymbolListEntityDao.Properties.UseNumber);
		return query.list();
	}

}
