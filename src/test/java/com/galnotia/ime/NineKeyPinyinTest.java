package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.InputType;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.adapter.ShortCutAdapter;
import com.rime.Rime;

import org.junit.Before;

import ime.db.DatabaseManager;
import skin.SkinManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.PrefUtils;
import ime.db.entity.T9SymbolListEntity;

/** Job 3: the 9-key pinyin keyboard and its left column. */
@RunWith(RobolectricTestRunner.class)
public class NineKeyPinyinTest {

    private EditText editor;

    @Before
    public void setUp() {
        // A new process: the database session and the skin manager (with the engine's user folder) start afresh.
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
        SkinManager.instance = null;
        PrefUtils.putString(Const.CURRENT_KEYBOARD_NAME, "zh_9", true);
        editor = Start.open(InputType.TYPE_CLASS_TEXT);
    }

    private static RecyclerView columnView() {
        return Start.inputView().findViewById(R.id.rv_short_cut);
    }

    /** what the left column shows, top down */
    private static List<String> column() {
        List<String> shown = new ArrayList<>();
        for (T9SymbolListEntity row : ((ShortCutAdapter) columnView().getAdapter()).getDataLists()) {
            shown.add(row.show);
        }
        return shown;
    }

    private static void tapColumn(int position) {
        columnView().scrollToPosition(position);
        Start.layout();
        MoreCandidatesTest.tapFull(columnView().findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void digitsComposeAndAChosenSpellingNarrowsTheCandidates() {
        Start.tapKeys("MNO GHI GHI ABC MNO");
        assertEquals("64426", Rime.get_input());
        assertEquals(Arrays.asList("ni", "mi"), column());
        tapColumn(0);
        assertEquals("ni426", Rime.get_input());
        tapColumn(column().indexOf("hao"));
        assertEquals("nihao", Rime.get_input());
        Start.tapKey("space");
        assertEquals("你好", editor.getText().toString());
    }

    @Test
    public void idleColumnShowsTheSymbolsMostUsedFirst() {
        List<String> symbols = column();
        assertEquals(Arrays.asList(Start.inputView().getResources().getStringArray(R.array.t9_message)), symbols);
        tapColumn(2);
        assertEquals(symbols.get(2), editor.getText().toString());
        Start.tapKeys("ABC del");
        assertEquals(symbols.get(2), column().get(0));
    }

    // ---- the rules under them

    /** Off in the settings, a used symbol keeps its place. */
    @Test
    public void symbolsKeepTheirOrderWhenUseCountingIsOff() {
        PrefUtils.putPref("input_set_symbol_t9_symbol", false, true);
        List<String> symbols = column();
        tapColumn(2);
        Start.tapKeys("ABC del");
        assertEquals(symbols, column());
    }

    /** The separator key puts one separator between digit groups however often it is tapped, and the 9-key
     *  composition has no edit mode. */
    @Test
    public void separatorIsNotDoubledAndTheCompositionIsNotEditable() {
        Start.tapKeys("MNO GHI ，。 ，。 GHI");
        assertEquals("64'4", Rime.get_input());
        MoreCandidatesTest.tapFull(Start.inputView().findViewById(R.id.composition));
        assertFalse(Start.inputView().findViewById(R.id.img_left).isShown());
    }
}
