package ime.db;

import android.content.Context;

import com.gx.greendao.ShortCutEntityDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import ime.db.entity.ShortCutEntity;

public class ShortCutRepository2 {

	public ShortCutRepository2(Context context) {
		// Sets the shared context used when getSession first opens the database.
		DatabaseManager.instance.context = context;
	}

	public List<ShortCutEntity> loadByContentType(Long contentTypeId) {
		QueryBuilder<ShortCutEntity> ho = DatabaseManager.instance.getSession()
										.queryBuilder(ShortCutEntity.class);
		ho.where(ShortCutEntityDao.Properties.ContentTypeId.eq(contentTypeId));
		ho.orderAsc(ShortCutEntityDao.Properties.SortNum);
		return ho.list();
	}

	/**
	 * 新建数据
	 * @param shortCutUpdate 数据 实体类
	 */
	public boolean insert(ShortCutEntity shortCutUpdate) {
		long insert = DatabaseManager.instance.getSession().getShortCutEntityDao().insertOrReplace(shortCutUpdate);
		// Any row id other than -1 counts as success; exceptions are not caught here.
		return (insert != -1) ? true : false;
	}

	/**
	 * 更新数据
	 */
	public boolean update2(ShortCutEntity shortCutUpdate) {
		// Any exception from the update becomes false, so callers must check the result, unlike
		// insert, which lets exceptions through.
		boolean ftag;
		try {
			DatabaseManager.instance.getSession().update(shortCutUpdate);
			ftag= true;
		} catch (Exception e) {
			ftag= false;
			e.printStackTrace();
		}
		return ftag;
	}

}
