/*
 * Exercises the database layer on Robolectric: repositories for phrase groups, phrases, T9 symbols
 * and emoji history, the symbol DAO's insertOrReplace, and the migration helper's upgrade. Before
 * every test, DatabaseManager's static master and session are cleared and the manager is given the
 * new application context, so each test works on that test's own database. Some steps clear the
 * session in mid-test, so that later reads come through a new session and show what was stored
 * rather than cached entities.
 */
package ime.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.gx.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ime.db.entity.ClipBrdEntity;
import ime.db.entity.HistoryEmojiEntity;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.ShortCutEntity;
import ime.db.entity.T9SymbolListEntity;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The application of the current test, set again before each one.
     */
    private Context context;

    @Before
    public void freshDatabase() {
        context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new app; the manager's master and session are static.
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
        // Must come after the static fields are cleared, so the next session is built from this
        // context.
        DatabaseManager.getInstance().setContext(context);
    }

    @Test
    public void phrasesSymbolsAndEmojiHistoryGoThroughTheRepositories() {
        ShortCutTypeRepository types = new ShortCutTypeRepository(context);
        assertTrue(types.insert(new ShortCutContentType(null, "常用")));
        // The id of the only group, just inserted, which links the phrases below.
        Long group = types.loadAll().get(0).id;

        ShortCutRepository2 phrases = new ShortCutRepository2(context);
        // Within a group, phrases come back ordered by the last argument ascending, so "好的" (0)
        // comes before "晚点到" (2).
        phrases.insert(new ShortCutEntity(null, "晚点到", group, 1L, 2));
        phrases.insert(new ShortCutEntity(null, "好的", group, 2L, 0));
        phrases.insert(new ShortCutEntity(null, "在忙", group + 1, 3L, 1));
        // The row inserted under group + 1 is left out, which leaves two rows.
        List<ShortCutEntity> list = phrases.loadByContentType(group);
        assertEquals("好的", list.get(0).content);
        assertEquals("晚点到", list.get(1).content);
        assertEquals(2, list.size());
        ShortCutEntity edited = list.get(1);
        edited.content = "马上到";
        assertTrue(phrases.update(edited));
        // A new session has an empty identity cache, so the load below reads the edited text from
        // the table itself.
        DatabaseManager.daoSession = null;
        assertEquals("马上到", phrases.loadByContentType(group).get(1).content);

        T9SymbolRepository symbols = new T9SymbolRepository(context);
        // The last argument is the type; the two type-0 rows come back ordered by the fourth
        // argument descending, so "。" (5) comes before "，" (1).
        symbols.insert(new T9SymbolListEntity(null, "，", "，", 1L, 1, 0));
        symbols.insert(new T9SymbolListEntity(null, "。", "。", 2L, 5, 0));
        symbols.insert(new T9SymbolListEntity(null, "@", "@", 3L, 9, 1));
        // Type 1 ("@") is left out of type 0.
        List<T9SymbolListEntity> zh = symbols.loadByType(0);
        assertEquals(2, zh.size());
        assertEquals("。", zh.get(0).code);

        HistoryEmojiRepository history = new HistoryEmojiRepository(context);
        history.insert(emoji("😀", 0, 1L));
        history.insert(emoji("😂", 0, 2L));
        history.insert(emoji("(^_^)", 1, 3L));
        // At most 60 rows of type 0, newest first; the type-1 entry is left out.
        List<HistoryEmojiEntity> recent = history.loadHistory(60, 0);
        assertEquals("😂", recent.get(0).emoji);
        assertEquals(2, recent.size());
    }

    @Test
    public void usedAgainReplacesTheRowAndTheHistoryKeepsItsLimit() {
        HistoryEmojiRepository history = new HistoryEmojiRepository(context);
        // e0 to e4 get times 0 to 4.
        for (int i = 0; i < 5; i++) {
            history.insert(emoji("e" + i, 0, i));
        }
        // Using e1 again at time 10 replaces its row instead of adding one.
        history.insert(emoji("e1", 0, 10));
        // With a limit of 3, this gives e1 (10), e4 (4), e3 (3).
        List<HistoryEmojiEntity> recent = history.loadHistory(3, 0);
        assertEquals(3, recent.size());
        assertEquals("e1", recent.get(0).emoji);
        assertEquals("e4", recent.get(1).emoji);
        // Still five rows in all, which shows the earlier e1 row was replaced.
        assertEquals(5, history.loadHistory(60, 0).size());

        // A symbol used again (the more-symbols panel inserts it anew each time) moves to the top.
        DatabaseManager.INSTANCE.getDaoSession().getSymbolEntityDao().insertOrReplace(new ContentEntry(null, "※", 1, 0, 0, 0));
        DatabaseManager.INSTANCE.getDaoSession().getSymbolEntityDao().insertOrReplace(new ContentEntry(null, "★", 2, 0, 0, 0));
        DatabaseManager.INSTANCE.getDaoSession().getSymbolEntityDao().insertOrReplace(new ContentEntry(null, "※", 3, 0, 0, 0));
        // The third insert repeats the first text, so three inserts leave two rows.
        assertEquals(2, DatabaseManager.Companion.getDaoSession().loadAll(ContentEntry.class).size());
    }

    @Test
    public void upgradeKeepsClipsHistoryAndRecentSymbols() {
        DatabaseManager.INSTANCE.getDaoSession().getClipBrdEntityDao().insertOrReplace(new ClipBrdEntity(null, "复制的字", 5));
        new HistoryEmojiRepository(context).insert(emoji("😀", 0, 1));
        DatabaseManager.instance.getDaoSession().getSymbolEntityDao().insertOrReplace(new ContentEntry(null, "※", 1, 0, 0, 0));
        new ShortCutTypeRepository(context).insert(new ShortCutContentType(null, "常用"));

        // Runs the upgrade directly on the open database, from the current schema version to the
        // next one.
        Database db = DatabaseManager.daoMaster.getDatabase();
        // Opening the helper this way and calling onUpgrade tests the migration without a real
        // version change on disk.
        new MigrationOpenHelper(context, "ime_db", null).onUpgrade(db, DaoMaster.SCHEMA_VERSION, DaoMaster.SCHEMA_VERSION + 1);

        // The old session's tables were rebuilt, so a new session is needed to read the migrated
        // rows.
        DatabaseManager.daoSession = null;
        assertEquals("复制的字", DatabaseManager.instance.getSession().loadAll(ClipBrdEntity.class).get(0).content);
        assertEquals(1, DatabaseManager.instance.getSession().loadAll(HistoryEmojiEntity.class).size());
        assertEquals("※", DatabaseManager.instance.getSession().loadAll(ContentEntry.class).get(0).content);
        // Only those three tables are carried over; the phrase groups are recreated empty.
        assertEquals(new ArrayList<>(), DatabaseManager.instance.getSession().loadAll(ShortCutContentType.class));
    }

    /**
     * Fills only the emoji, type and time fields; the id stays unset until insert.
     */
    private static HistoryEmojiEntity emoji(String text, int type, long time) {
        HistoryEmojiEntity entity = new HistoryEmojiEntity();
        entity.emoji = text;
        entity.type = type;
        entity.time = time;
        return entity;
    }
}
