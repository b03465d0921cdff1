/*
 * Saves history emoji entities and reads back the newest ones for one parent type, through the
 * shared DatabaseManager session.
 */
package ime.db;

import android.content.Context;

import com.gx.greendao.HistoryEmojiEntityDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import ime.db.entity.HistoryEmojiEntity;

public class HistoryEmojiRepository  {

	public HistoryEmojiRepository(Context context) {
		DatabaseManager.instance.context = context;
	}

	// 插入数据
	public boolean insert(HistoryEmojiEntity historyEmojiEntity) {
		// insertOrReplace replaces a row that has the same primary key rather than adding a second
		// one. Only a result of -1 counts as failure.
		long rowId = DatabaseManager.instance.getSession().getHistoryEmojiEntityDao().insertOrReplace( historyEmojiEntity );
		 
		return rowId != -1;
	}

	//  历史Emoji记录表
	public List<HistoryEmojiEntity> loadHistory(int perPage, int parentType) {
		QueryBuilder<HistoryEmojiEntity> query = DatabaseManager.instance.getSession().queryBuilder(HistoryEmojiEntity.class);
		query.where(HistoryEmojiEntityDao.Properties.ParentType.eq(parentType));
		query.orderDesc(HistoryEmojiEntityDao.Properties.UpdateTime);
    // Results are newest first and capped at perPage rows. For example, perPage 10 returns at most
    // the ten latest entries of that parent type.
    query.limit(perPage);
		return query.list();
	}

}
