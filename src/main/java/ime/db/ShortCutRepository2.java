/*
 * Reads shortcut entries for one content type in sort order, inserts entries with
 * replace-on-conflict, and updates existing entries. All of it goes through the shared
 * DatabaseManager session.
 */
package ime.db;

import android.content.Context;

import com.gx.greendao.ShortCutEntityDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import ime.db.entity.ShortCutEntity;

public class ShortCutRepository2 {

	public ShortCutRepository2(Context context) {
		DatabaseManager.instance.context = context;
	}

	public List<ShortCutEntity> loadByContentType(Long contentTypeId) {
		QueryBuilder<ShortCutEntity> query = DatabaseManager.instance.getSession()
										.queryBuilder(ShortCutEntity.class);
		query.where(ShortCutEntityDao.Properties.ContentTypeId.eq(contentTypeId));
		// Entries come back by ascending SortNum, lowest number first. A content type id with no
		// matches yields an empty list.
		query.orderAsc(ShortCutEntityDao.Properties.SortNum);
		return query.list();
	}

	/**
	 * 新建数据
	 * @param shortCutUpdate 数据 实体类
	 */
	public boolean insert(ShortCutEntity shortCutUpdate) {
		long rowId = DatabaseManager.instance.getSession().getShortCutEntityDao().insertOrReplace(shortCutUpdate);
		// Success is reported unless insertOrReplace returned -1.
		return rowId != -1;
	}

	/**
	 * 更新数据
	 */
	public boolean update(ShortCutEntity shortCutUpdate) {
		boolean updated;
		try {
			// Any exception from the update, such as one for an entity without a key, is printed
			// and turned into false instead of being thrown.
			DatabaseManager.instance.getSession().update(shortCutUpdate);
			updated= true;
		} catch (Exception e) {
			updated= false;
			e.printStackTrace();
		}
		return updated;
	}

}
