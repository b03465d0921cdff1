/*
 * Seeds the phrase database with two groups and three phrases, then opens the quick-phrase panel
 * through the toolbox. One test checks the panel's tabs and phrase order, and that tapping a
 * phrase commits it. The other checks the panel's two buttons, which start ShortCutActivity in
 * NORMAL_FROM_SERVICE and ADD_GROUP modes; building the activity from each intent shows which one
 * opens the new-group dialog. Taps by text and the popup lookup come from SymbolsTest.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotia.ime.app.ui.shortcut.view.ShortCutActivity;
import com.google.android.material.tabs.TabLayout;

import ime.db.DatabaseManager;
import ime.db.ShortCutRepository2;
import ime.db.ShortCutTypeRepository;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.ShortCutEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the quick-phrase panel, opened from the toolbox. */
@RunWith(RobolectricTestRunner.class)
public class QuickPhrasePanelTest {

    @Before
    public void phrasesInTheDatabase() {
        // As a new process would, the static session is dropped, so the inserts below go through a
        // freshly opened one.
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
        ShortCutTypeRepository groups = new ShortCutTypeRepository(RuntimeEnvironment.getApplication());
        groups.insert(new ShortCutContentType(null, "常用"));
        groups.insert(new ShortCutContentType(null, "工作"));
        ShortCutRepository2 phrases = new ShortCutRepository2(RuntimeEnvironment.getApplication());
        // Both first-group phrases take loadAll().get(0), so they share the first inserted group.
        // The panel later lists them in the reverse of this insertion order; the fourth and fifth
        // arguments are the values that differ between them.
        phrases.insert(new ShortCutEntity(null, "晚点到", groups.loadAll().get(0).id, 1L, 1));
        phrases.insert(new ShortCutEntity(null, "好的", groups.loadAll().get(0).id, 2L, 0));
        // The third phrase is the second group's only one, so the second tab shows a single row.
        phrases.insert(new ShortCutEntity(null, "收到", groups.loadAll().get(1).id, 3L, 0));
    }

    /**
     * Taps the toolbox button, then the entry with the quick-phrase label, and returns the popup
     * that SymbolsTest.popup finds.
     */
    private static View openPanel() {
        Start.tap(Start.inputView().findViewById(R.id.img_tools));
        SymbolsTest.tapText("快捷短语");
        return SymbolsTest.popup();
    }

    /**
     * Reads the index-th laid-out child rather than an adapter position, so only rows already on
     * screen can be read.
     */
    private static String phrase(View panel, int index) {
        ViewGroup list = panel.findViewById(R.id.rv_short_msg);
        return ((TextView) list.getChildAt(index).findViewById(R.id.leftText)).getText().toString();
    }

    @Test
    public void thePanelShowsTheGroupsAndPhrasesAndCommitsATappedOne() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        View panel = openPanel();
        TabLayout tabs = panel.findViewById(R.id.tab_layout);
        // Two tabs, one per group, and the first tab carries the first inserted group's name.
        assertEquals(2, tabs.getTabCount());
        assertEquals("常用", tabs.getTabAt(0).getText().toString());
        assertEquals("好的", phrase(panel, 0));
        assertEquals("晚点到", phrase(panel, 1));
        // A tapped phrase goes into the editor through the input connection.
        SymbolsTest.tapText("晚点到");
        assertEquals("晚点到", editor.getText().toString());

        // After switching to the second tab, the list holds one row. Tapping it appends to the
        // editor, so the text is both phrases in tap order.
        Start.tap(tabs.getTabAt(1).view);
        assertEquals(1, ((ViewGroup) panel.findViewById(R.id.rv_short_msg)).getChildCount());
        SymbolsTest.tapText("收到");
        assertEquals("晚点到收到", editor.getText().toString());
    }

    @Test
    public void itsButtonsOpenThePhraseManagerToManageOrToAddAGroup() {
        Start.open(InputType.TYPE_CLASS_TEXT);
        View panel = openPanel();
        Start.tap(panel.findViewById(R.id.iv_service));
        // getNextStartedActivity removes the intent it returns, so the second call yields the
        // add-group intent.
        Intent manage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortCutActivity.class.getName(), manage.getComponent().getClassName());
        // The panel starts the activity from the service rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((manage.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The mode travels in the "fromType" extra as the enum's ordinal. The -1 default makes a
        // missing extra fail the check.
        assertEquals(ShortCutActivity.StartMode.NORMAL_FROM_SERVICE.ordinal(), manage.getIntExtra("fromType", -1));
        Start.tap(panel.findViewById(R.id.iv_add_group));
        Intent addGroup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortCutActivity.StartMode.ADD_GROUP.ordinal(), addGroup.getIntExtra("fromType", -1));

        // The input method's own window is a dialog too: the manager's dialogs are alert dialogs.
        Robolectric.buildActivity(ShortCutActivity.class, manage).setup();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Robolectric.buildActivity(ShortCutActivity.class, addGroup).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the ADD_GROUP start shows an alert dialog at once, and its title is the
        // add_shortcut_content_type string.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_shortcut_content_type),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }
}
