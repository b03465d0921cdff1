/*
 * Checks the screen that edits the 9-key keyboard's symbols against the T9SymbolRepository behind
 * it. Before each test three symbols are seeded, two of them of type 1; each test opens
 * EditSymbolActivity through its own startAction, clicks a list row, edits the AlertDialog's
 * fields and checks both the row and the stored entity. DatabaseManager keeps its DAO master and
 * session in static fields, so both are cleared before seeding, and the session is cleared again
 * before each read-back so the stored rows are loaded through a new one.
 */
package com.galnotia.ime;

import static com.galnotia.ime.CustomPhrasesTest.row;
import static com.galnotia.ime.CustomPhrasesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotia.ime.app.ui.editsymbol.view.EditSymbolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import ime.db.DatabaseManager;
import ime.db.T9SymbolRepository;
import ime.db.entity.T9SymbolListEntity;

/** The 9-key symbol editor. */
@RunWith(RobolectricTestRunner.class)
public class SymbolEditorTest {

    /**
     * Built fresh before each test and used both to seed and to read back what the screen stored.
     */
    private T9SymbolRepository symbols;

    @Before
    public void symbolsAsTheKeyboardSeedsThem() {
        Application app = RuntimeEnvironment.getApplication();
        // Both fields are static and would otherwise carry the previous test's database into this
        // application.
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
        symbols = new T9SymbolRepository(app);
        // Read by the assertions as show text, code, then a use count and the type last: the comma
        // is type 0, while @ (count 2) and # (count 5) are type 1.
        symbols.insert(new T9SymbolListEntity(null, "，", "，", 1L, 0, 0));
        symbols.insert(new T9SymbolListEntity(null, "@", "@", 1L, 2, 1));
        symbols.insert(new T9SymbolListEntity(null, "#", "#", 1L, 5, 1));
    }

    @Test
    public void aSymbolGetsNewTextAndCodeInTheDatabase() {
        // Type 1 lists # before @ because # has the higher count, so row 1 is @.
        EditSymbolActivity screen = open("英文", 1);
        row(screen, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // et_input edits the code and et_show the shown text, as the stored values after saving
        // confirm.
        assertEquals("@", ((EditText) dialog.findViewById(R.id.et_input)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_show)).setText("at");
        ((EditText) dialog.findViewById(R.id.et_input)).setText("@@");
        dialog.findViewById(R.id.btn_yes).performClick();

        // The row updates at once; read through a new session, @ still has count 2 and so is still
        // second, at index 1.
        assertEquals("at", ((TextView) row(screen, 1).findViewById(R.id.tv_label)).getText().toString());
        DatabaseManager.daoSession = null;
        T9SymbolListEntity stored = symbols.loadByType(1).get(1);
        assertEquals("at", stored.show);
        assertEquals("@@", stored.code);
    }

    @Test
    public void theListHoldsOneTypeMostUsedFirstAndEmptyFieldsAreRefused() {
        EditSymbolActivity screen = open("英文", 1);
        assertEquals("英文", screen.getTitle().toString());
        // Only the two type-1 symbols are listed, with # (count 5) ahead of @ (count 2).
        assertEquals(2, rows(screen).getAdapter().getItemCount());
        assertEquals("#", ((TextView) row(screen, 0).findViewById(R.id.tv_label)).getText().toString());

        row(screen, 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_show)).setText("");
        // Confirming with an empty shown text must be refused: the dialog stays open and the
        // stored # keeps its text and count of 5.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(dialog.isShowing());
        DatabaseManager.daoSession = null;
        List<T9SymbolListEntity> stored = symbols.loadByType(1);
        assertEquals("#", stored.get(0).show);
        assertEquals(5, stored.get(0).useNumber);
    }

    /** Opened as the settings screen opens it, with the symbol type's name and number. */
    private static EditSymbolActivity open(String title, int type) {
        // startAction is called from a plain activity, and the intent it started, read from that
        // activity's shadow, builds the screen, so title and type reach it the same way as in the
        // app.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        EditSymbolActivity.Companion.startAction(settings, title, type);
        return Robolectric.buildActivity(EditSymbolActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }
}
