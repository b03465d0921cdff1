/*
 * Exercises the symbol keyboards by touching the input method: a symbol's commit and the return to
 * the main keyboard, paired symbols with the caret placed inside, paging between symbol keyboards,
 * and the more-symbols popup with its recent list, lock, delete and back. Popups are found by
 * taking the newest root view the window manager holds and keeping it only if PopupWindow made it;
 * items inside are found by their text through KeyboardPerEditorTest.text. DatabaseManager's
 * master and session are static while each test has a new application, so they are cleared before
 * every test and the database is opened anew.
 */
package com.galnotia.ime;

import static com.galnotia.ime.KeyboardPerEditorTest.shown;
import static com.galnotia.ime.KeyboardPerEditorTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnotia.ime.enums.KeyboardType;

import ime.db.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 6: the symbol keyboards, paired symbols and the more-symbols panel. */
@RunWith(RobolectricTestRunner.class)
public class SymbolsTest {

    @Before
    public void freshDatabase() {
        // Each test has a new application; the database manager's session is static.
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
    }

    /** The newest popup window's root, or null when none shows. */
    static View popup() {
        // Each popup is added as a separate root, so the last root is the newest window; a
        // PopupWindow's root is a class nested in PopupWindow, which tells it apart from the input
        // method's own window.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View last = windows.get(windows.size() - 1);
        return last.getClass().getEnclosingClass() == PopupWindow.class ? last : null;
    }

    static void tapText(String text) {
        // Fails naming the missing text instead of tapping a null view.
        View view = text(popup(), text);
        assertNotNull("no " + text, view);
        Start.tap(view);
    }

    @Test
    public void symbolKeyboardCommitsAndGoesBackAndTheMorePanelCommits() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        Start.tapKey("符");
        assertEquals(KeyboardType.SYMBOL_ZH, shown());
        // On the Chinese symbol keyboard ！ commits on its own and the keyboard goes straight back
        // to ZH_26.
        Start.tapKey("！");
        assertEquals("！", editor.getText().toString());
        assertEquals(KeyboardType.ZH_26, shown());

        Start.tapKey("符");
        Start.tapKey("更多");
        // The more panel commits 〖〗 as one item and then closes, leaving ZH_26.
        tapText("〖〗");
        assertEquals("！〖〗", editor.getText().toString());
        assertNull(popup());
        assertEquals(KeyboardType.ZH_26, shown());
    }

    @Test
    public void pairedSymbolsPutTheCaretInsideWhileTheSettingIsOn() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        Start.tapKey("符");
        // With pairing on, 《 commits 《》 and the caret lands at 1, between the halves.
        Start.tapKey("《");
        // The editor's caret is reported to the input method after each commit, as the system
        // does, so the next symbol is placed against the real caret.
        Start.selectionToIme(editor);
        assertEquals("《》", editor.getText().toString());
        assertEquals(1, editor.getSelectionStart());
        // Not a pair: committed alone, the caret after it.
        Start.tapKey("—");
        Start.selectionToIme(editor);
        assertEquals("《—》", editor.getText().toString());
        assertEquals(2, editor.getSelectionStart());
        // A closing half alone is no pair either.
        Start.tapKey("」");
        Start.selectionToIme(editor);
        assertEquals("《—」》", editor.getText().toString());
        assertEquals(3, editor.getSelectionStart());

        // With the setting off, （ commits alone and the caret goes from 3 to 4; SYMBOL_ZH is still
        // shown after these symbols, unlike after ！ in the first test.
        Const.Companion.setCoupleSymbolIsAutoMatch(false);
        Start.tapKey("（");
        Start.selectionToIme(editor);
        assertEquals("《—」（》", editor.getText().toString());
        assertEquals(4, editor.getSelectionStart());
        assertEquals(KeyboardType.SYMBOL_ZH, shown());
    }

    @Test
    public void symbolKeyboardsPageAndReturnToTheLastMainKeyboard() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        // English first, so 符 opens SYMBOL_EN; 1/2 pages to SYMBOL_EN2, € commits there without
        // leaving it, and 2/2 pages back.
        Start.tapKey("中/英");
        Start.tapKey("符");
        assertEquals(KeyboardType.SYMBOL_EN, shown());
        Start.tapKey("1/2");
        Start.tapKey("€");
        assertEquals(KeyboardType.SYMBOL_EN2, shown());
        Start.tapKey("2/2");
        assertEquals(KeyboardType.SYMBOL_EN, shown());
        // The English symbol keyboard pairs nothing and stays for a symbol outside ",.?!;:".
        Start.tapKey("(");
        assertEquals(KeyboardType.SYMBOL_EN, shown());
        // The period is in ",.?!;:" and sends the keyboard back to EN_26 after three commits, €, (
        // and the period.
        Start.tapKey(".");
        assertEquals("€(.", editor.getText().toString());
        assertEquals(KeyboardType.EN_26, shown());

        // From the number keyboard the Chinese symbols come; "back" skips both to the last main one.
        Start.tapKey("123");
        // The number keyboard's 符号 key opens the Chinese symbols though English is the main
        // keyboard; from SYMBOL_ZH2, 返回 goes past both symbol pages and the number keyboard to
        // EN_26.
        Start.tapKey("符号");
        assertEquals(KeyboardType.SYMBOL_ZH, shown());
        Start.tapKey("1/2");
        Start.tapKey("①");
        assertEquals("€(.①", editor.getText().toString());
        assertEquals(KeyboardType.SYMBOL_ZH2, shown());
        Start.tapKey("返回");
        assertEquals(KeyboardType.EN_26, shown());
    }

    @Test
    public void morePanelKeepsRecentSymbolsNewestFirstAndALockKeepsItOpen() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        Start.tapKey("中/英");
        Start.tapKey("符");
        Start.tapKey("更多");
        // From the English symbols it opens on the English category.
        tapText("#");
        Start.tapKey("符");
        Start.tapKey("更多");
        // Reopened, the panel is switched to the 括号 category before 〔〕 is picked; each commit
        // closes the panel and leaves EN_26.
        tapText("括号");
        tapText("〔〕");
        assertEquals("#〔〕", editor.getText().toString());
        assertEquals(KeyboardType.EN_26, shown());

        Start.tapKey("符");
        Start.tapKey("更多");
        // The 最近 category lists picks newest first, 〔〕 then #, each item's symbol in R.id.content.
        tapText("最近");
        View panel = popup();
        ViewGroup recent = panel.findViewById(R.id.layout_keyboard_bottom_rv_right);
        TextView first = recent.getChildAt(0).findViewById(R.id.content);
        TextView second = recent.getChildAt(1).findViewById(R.id.content);
        assertEquals("〔〕", first.getText().toString());
        assertEquals("#", second.getText().toString());
        // Symbols picked among the English ones are marked so.
        assertEquals(View.GONE, recent.getChildAt(0).findViewById(R.id.top_button).getVisibility());
        assertEquals(View.VISIBLE, recent.getChildAt(1).findViewById(R.id.top_button).getVisibility());

        // Once locked, two taps on # add two characters and the popup still shows; img_delete then
        // removes one character, and txt_back closes the popup and leaves EN_26.
        Start.tap(panel.findViewById(R.id.img_lock));
        Start.tap(second);
        Start.tap(text(popup(), "#"));
        assertEquals("#〔〕##", editor.getText().toString());
        assertNotNull(popup());
        Start.tap(popup().findViewById(R.id.img_delete));
        assertEquals("#〔〕#", editor.getText().toString());
        Start.tap(popup().findViewById(R.id.txt_back));
        assertNull(popup());
        assertEquals(KeyboardType.EN_26, shown());
    }
}
