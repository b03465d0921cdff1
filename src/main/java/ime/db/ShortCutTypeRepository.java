/*
 * Inserts shortcut content types, replacing rows with the same key, and loads every stored type,
 * through the shared DatabaseManager session.
 */
package ime.db;

import android.content.Context;

import java.util.List;

import ime.db.entity.ShortCutContentType;

public class ShortCutTypeRepository {

	public ShortCutTypeRepository(Context context) {
		DatabaseManager.instance.context = context;
	}

	// 插入数据
	public boolean insert(ShortCutContentType shortCutContentType) {
		long rowId = DatabaseManager.instance.getSession().getShortCutContentTypeDao().insertOrReplace( shortCutContentType );
		 
		return rowId != -1;
	}

//  查询快捷内容类型
	public List<ShortCutContentType> loadAll() {
		// Returns all rows with no filter or explicit ordering.
		return DatabaseManager.instance.getSession().loadAll(ShortCutContentType.class);
	}

}
