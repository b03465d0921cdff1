/*
 * Tests ShortCutActivity when started as the keyboard's phrase panel starts it, from the
 * application with FLAG_ACTIVITY_NEW_TASK. Each test works its way through menu items, row clicks
 * and long-clicks, and alert dialogs, and compares the lists on screen with what the repositories
 * read back. The activity holds two fragments, tagged "type" for groups and "entity" for one
 * group's phrases. Before any row is read, the helpers run pending work with
 * CustomPhrasesTest.idle and lay the list out at 720x1280. Each test starts from a fresh database
 * session whose context is the test application.
 */
package com.galnotia.ime;

import static com.galnotia.ime.CustomPhrasesTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.ui.shortcut.view.ShortCutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ime.db.DatabaseManager;
import ime.db.ShortCutRepository2;
import ime.db.ShortCutTypeRepository;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.ShortCutEntity;

/** The quick phrases manager, as the keyboard's phrase panel opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuickPhrasesManagerTest {

    @Before
    public void freshDatabase() {
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
        // Points the manager at this test's application, so databases open in its files.
        DatabaseManager.instance.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theAddGroupButtonOpensTheManagerOnTheNewGroupDialog() {
        // In ADD_GROUP mode the new-group dialog is already open, so enter fills it without a menu
        // tap.
        ShortCutActivity screen = open(ShortCutActivity.StartMode.ADD_GROUP);
        enter("常用");
        assertEquals(List.of("常用"), texts(screen, "type", R.id.leftText));
    }

    @Test
    public void groupsAreAddedRenamedAndDeleted() {
        ShortCutActivity screen = open(ShortCutActivity.StartMode.NORMAL_FROM_SERVICE);
        // Normal mode opens no dialog: either none was ever shown, or the latest one is no longer
        // showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(screen).clickMenuItem(R.id.add);
        enter("常用");
        shadowOf(screen).clickMenuItem(R.id.add);
        enter("工作");
        // A long-click offers edit and delete. Edit prefills the current name, and saving renames
        // the group in place, so it stays first.
        row(screen, "type", 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_shortcut_edit).performClick();
        assertEquals("常用", text(R.id.et_content));
        enter("家人");
        assertEquals(List.of("家人", "工作"), texts(screen, "type", R.id.leftText));

        row(screen, "type", 1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_shortcut_delete).performClick();
        idle();
        assertEquals(List.of("家人"), texts(screen, "type", R.id.leftText));
        // The repository count shows the delete reached the database, not just the list.
        assertEquals(1, new ShortCutTypeRepository(screen).loadAll().size());
    }

    @Test
    public void phrasesAreAddedEditedDraggedAndDeletedTogether() {
        ShortCutActivity screen = openGroup();
        for (String phrase : new String[]{"在开会", "马上到", "好的"}) {
            shadowOf(screen).clickMenuItem(R.id.action_add);
            enter(phrase);
        }
        // The newest phrase is listed first: phrases added in one order show in the reverse.
        assertEquals(List.of("好的", "马上到", "在开会"), texts(screen, "entity", R.id.title));
        // A plain click opens the edit dialog prefilled with the phrase. Saving replaces the text
        // and keeps the row at position 0.
        row(screen, "entity", 0).performClick();
        assertEquals("好的", text(R.id.et_content));
        enter("好的呀");

        RecyclerView rv = list(screen, "entity");
        // ItemTouchHelper attaches as the list's first item decoration. Its callback is read by
        // reflection to drive a drag without touch events.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(rv.getItemDecorationAt(0), "mCallback");
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        // Moving the same holder to position 1 and then 2 drags the first row to the bottom.
        // clearView ends the drag, and stored() then shows the new order was saved.
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(1));
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(2));
        drag.clearView(rv, first);
        idle();
        assertEquals(List.of("马上到", "在开会", "好的呀"), texts(screen, "entity", R.id.title));
        assertEquals(List.of("马上到", "在开会", "好的呀"), stored());

        // Edit mode adds a checkbox to each row. Checking the first and last rows and confirming
        // deletes both, leaving the middle one.
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        row(screen, "entity", 0).findViewById(R.id.ck).performClick();
        row(screen, "entity", 2).findViewById(R.id.ck).performClick();
        list(screen, "entity").getRootView().findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("在开会"), texts(screen, "entity", R.id.title));
        assertEquals(List.of("在开会"), stored());
    }

    @Test
    public void emptyNamesAreRefusedSelectAllFollowsTheRowsAndBackStepsOut() {
        ShortCutActivity screen = openGroup();
        shadowOf(screen).clickMenuItem(R.id.action_add);
        // An empty name is refused: the dialog stays open, and the same dialog then accepts a real
        // name.
        enter("");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        enter("好的");
        shadowOf(screen).clickMenuItem(R.id.action_add);
        enter("在忙");
        assertEquals(2, stored().size());

        shadowOf(screen).clickMenuItem(R.id.action_edit);
        CheckBox all = list(screen, "entity").getRootView().findViewById(R.id.ck_all);
        // Select-all follows the rows: with one of two rows checked it is off, with both checked
        // it is on, and unchecking one turns it off again.
        row(screen, "entity", 0).findViewById(R.id.ck).performClick();
        assertFalse(all.isChecked());
        row(screen, "entity", 1).findViewById(R.id.ck).performClick();
        assertTrue(all.isChecked());
        row(screen, "entity", 1).findViewById(R.id.ck).performClick();
        assertFalse(all.isChecked());
        // In edit mode a row click opens no edit dialog, so the latest dialog is still the closed
        // one.
        row(screen, "entity", 0).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back steps out one level at a time: leaving edit mode hides the bottom bar, the next
        // press hides the phrase fragment, and the third finishes the activity.
        screen.onBackPressed();
        idle();
        assertEquals(View.GONE, list(screen, "entity").getRootView().findViewById(R.id.btm_grp).getVisibility());
        screen.onBackPressed();
        idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("entity").isHidden());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Opens the manager from outside an activity, as the keyboard's phrase panel does. */
    private static ShortCutActivity open(ShortCutActivity.StartMode mode) {
        Application app = RuntimeEnvironment.getApplication();
        // startAction is handed the application, not an activity, just as the service has no
        // activity to start from.
        ShortCutActivity.startAction(app, mode);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The activity is built from the captured intent, so it sees the mode extra.
        ShortCutActivity screen = Robolectric.buildActivity(ShortCutActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** The manager with one group, opened on that group's phrases. */
    private static ShortCutActivity openGroup() {
        ShortCutActivity screen = open(ShortCutActivity.StartMode.NORMAL_FROM_SERVICE);
        shadowOf(screen).clickMenuItem(R.id.add);
        enter("常用");
        row(screen, "type", 0).performClick();
        idle();
        return screen;
    }

    /**
     * Every add and rename in these tests is saved through the button with id
     * btn_dialog_negative_text, so that is the button this helper presses.
     */
    private static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.btn_dialog_negative_text).performClick();
        idle();
    }

    private static String text(int id) {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
    }

    /**
     * Reads the first group's phrases in the repository's order. Comparing this with the screen
     * shows the dragged order was stored.
     */
    private static List<String> stored() {
        Long group = new ShortCutTypeRepository(RuntimeEnvironment.getApplication()).loadAll().get(0).id;
        List<String> contents = new ArrayList<>();
        for (ShortCutEntity phrase : new ShortCutRepository2(RuntimeEnvironment.getApplication()).loadByContentType(group)) {
            contents.add(phrase.content);
        }
        return contents;
    }

    /** A fragment's list (tag "type" or "entity"), laid out on the screen. */
    private static RecyclerView list(ShortCutActivity screen, String tag) {
        // Pending work runs first, so fragment changes and list updates land. An exact 720x1280
        // measure and layout then makes the RecyclerView bind rows without a window.
        idle();
        RecyclerView rv = screen.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    private static View row(ShortCutActivity screen, String tag, int position) {
        return list(screen, tag).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(ShortCutActivity screen, String tag, int id) {
        RecyclerView rv = list(screen, tag);
        List<String> texts = new ArrayList<>();
        // Each adapter position must have a bound holder, so every row has to fit in the
        // 1280-pixel layout.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
