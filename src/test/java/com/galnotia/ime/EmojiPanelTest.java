/*
 * Opens the emoji panel from the keyboard toolbar and checks its tabs, commits, history and delete
 * key against the editor's text. openPanel() taps the toolbar button and takes the panel from
 * SymbolsTest.popup(), selectTab() taps a tab's view, and firstItem() reads the text of the panel
 * list's first child. The database singletons are dropped before each test, so history and
 * remembered tabs come from that test's own database.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ime.db.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the emoji and kaomoji panel, opened from the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {

    @Before
    public void freshDatabase() {
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
    }

    /** Taps the toolbar's emoji button (the first of the default toolbar) and gives the panel. */
    private static View openPanel() {
        Start.tap(Start.inputView().findViewById(R.id.img_tool_pos_1));
        return SymbolsTest.popup();
    }

    private static void selectTab(View panel, int tabLayout, int index) {
        Start.tap(((TabLayout) panel.findViewById(tabLayout)).getTabAt(index).view);
    }

    private static String firstItem(View panel) {
        RecyclerView list = panel.findViewById(R.id.rvEmoji);
        // Reads the first attached child, the top item shown, which the tests take as the list's
        // first entry.
        return ((TextView) list.getChildAt(0).findViewById(R.id.leftText)).getText().toString();
    }

    @Test
    public void thePanelShowsTheEmojiCategoriesAndCommitsOne() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        View panel = openPanel();
        // History, then the eight categories of emoji5.json.
        assertEquals(9, ((TabLayout) panel.findViewById(R.id.emojiBtmTab)).getTabCount());
        // Tab 0 is history, so tab 2 is the second emoji category; its first item is 🐶.
        selectTab(panel, R.id.emojiBtmTab, 2);
        assertEquals("🐶", firstItem(panel));
        SymbolsTest.tapText("🐶");
        assertEquals("🐶", editor.getText().toString());
        // The panel opens again on the category left.
        Start.tap(panel.findViewById(R.id.imgBack));
        panel = openPanel();
        // Reopening lands on tab 2 again, so the chosen bottom tab is kept across closes.
        assertEquals(2, ((TabLayout) panel.findViewById(R.id.emojiBtmTab)).getSelectedTabPosition());
        assertEquals("🐶", firstItem(panel));
    }

    @Test
    public void historyAndTheChosenTabsAreKeptAndKaomojiCommitToo() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        View panel = openPanel();
        SymbolsTest.tapText("😂");
        Start.tap(panel.findViewById(R.id.imgBack));
        // Closing with imgBack removes the popup, so openPanel below builds a new panel.
        assertNull(SymbolsTest.popup());

        panel = openPanel();
        selectTab(panel, R.id.emojiBtmTab, 0);
        // Tab 0, history, leads with the emoji just committed.
        assertEquals("😂", firstItem(panel));
        // Top tab 1 switches the list to kaomoji; committing one appends it after the emoji in the
        // editor.
        selectTab(panel, R.id.emojiTopTab, 1);
        SymbolsTest.tapText("(≧∇≦)");
        assertEquals("😂(≧∇≦)", editor.getText().toString());
        Start.tap(panel.findViewById(R.id.imgBack));

        panel = openPanel();
        assertEquals(1, ((TabLayout) panel.findViewById(R.id.emojiTopTab)).getSelectedTabPosition());
        selectTab(panel, R.id.emojiBtmTab, 0);
        // History leads with the latest item, so the kaomoji now comes before the emoji; the top
        // tab 1 was kept as well.
        assertEquals("(≧∇≦)", firstItem(panel));
        // The panel's delete key deletes one character a tap.
        Start.tap(panel.findViewById(R.id.imgDelete));
        // One tap removes only the final ) of the kaomoji.
        assertEquals("😂(≧∇≦", editor.getText().toString());
    }
}
