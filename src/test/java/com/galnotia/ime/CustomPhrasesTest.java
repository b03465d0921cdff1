/*
 * Drives the custom phrase screens under Robolectric and checks their effect on the phrase file at
 * SkinManager.customPhrasePath and on the Rime engine. Each test builds a screen and acts through
 * its menu items, dialogs and list rows. It pumps the main looper with idle(), then reads the file
 * back as UTF-8 text whose lines are content, tab, code, tab, position, tab, newline. rows()
 * measures and lays out a list before row() looks up a view holder, and candidates() types a code
 * into the engine between two clears of the composition.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.ui.diyshortcut.view.DiyShortCutActivity;
import com.galnotia.ime.app.ui.diyshortcut.view.DiyShortCutUploadActivity;
import com.galnotia.ime.app.ui.diyshortcut.view.DiyShortCutUploadFailActivity;
import com.rime.Rime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import skin.SkinManager;

/** Custom phrases: the phrase list, the .txt import and the failed lines screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomPhrasesTest {

    /**
     * Gives the shadow environment an external dir and rebuilds the SkinManager singleton from the
     * application, as the settings screen does, before any screen reads paths such as
     * customPhrasePath; candidates() then types in the ivan_pinyin schema chosen here.
     */
    @Before
    public void skinManagerAsTheSettingsScreenMakesIt() {
        ShadowEnvironment.addExternalDir("sdcard");
        SkinManager.instance = null;
        SkinManager.getInstance(RuntimeEnvironment.getApplication());
        Rime.selectSchemaById("ivan_pinyin");
    }

    @Test
    public void phrasesAreAddedEditedAndDeletedAndTheEngineTypesThem() throws Exception {
        DiyShortCutActivity screen = Robolectric.buildActivity(DiyShortCutActivity.class).setup().get();
        // The row count before adding; the new phrase is expected at position given, the end of
        // the list, and the edit and delete steps below rely on that.
        int given = rows(screen).getAdapter().getItemCount();

        shadowOf(screen).clickMenuItem(R.id.action_add);
        savePhrase("hhh", "哈哈哈", "1");
        // A saved phrase becomes one line of content, code and position, each followed by a tab,
        // then a newline; the engine then offers it first for hhh.
        assertTrue(phrases().contains("哈哈哈\thhh\t1\t\n"));
        assertEquals("哈哈哈", candidates("hhh"));

        // Tapping the row opens the same dialog for editing; changing only the content replaces
        // the old line rather than adding a second one, so 哈哈哈 is gone.
        row(screen, given).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_content_value)).setText("嘿嘿");
        click(R.id.btn_save);
        assertTrue(phrases().contains("嘿嘿\thhh\t1\t\n"));
        assertFalse(phrases().contains("哈哈哈"));
        assertEquals("嘿嘿", candidates("hhh"));

        // Delete mode: tick the new row's check box, press delete, confirm; afterwards the count
        // is back to given and the bottom group holding the delete button is hidden again.
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        row(screen, given).findViewById(R.id.ck).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(phrases().contains("嘿嘿"));
        assertEquals(given, rows(screen).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.btm_gp).getVisibility());
    }

    @Test
    public void theAddDialogKeepsItsRulesAndOneLinePerPhrase() throws Exception {
        DiyShortCutActivity screen = Robolectric.buildActivity(DiyShortCutActivity.class).setup().get();
        String given = phrases();
        // Opening an existing phrase and saving it unchanged closes the dialog and leaves the file
        // exactly as it was.
        row(screen, 0).performClick();
        click(R.id.btn_save);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(given, phrases());

        shadowOf(screen).clickMenuItem(R.id.action_add);
        // Each of these is refused and the dialog stays open: an empty code, content or position,
        // a position of 0 or 10, and 99999999999, which is too large even for an int; positions 1,
        // 2 and 9 are saved elsewhere in this class.
        for (String[] refused : new String[][]{{"", "a", "1"}, {"ab", "", "1"}, {"ab", "a", ""}, {"ab", "a", "0"}, {"ab", "a", "10"}, {"ab", "a", "99999999999"}}) {
            savePhrase(refused[0], refused[1], refused[2]);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        assertEquals(given, phrases());
        // A line break in the content is written as the two characters backslash and n, so the
        // phrase still takes a single line of the file.
        savePhrase("ab", "一\n二", "9");
        assertTrue(phrases().endsWith("一\\n二\tab\t9\t\n"));
    }

    @Test
    public void cancellingTheDeleteKeepsThePhrasesAndBackLeavesDeleteModeFirst() throws Exception {
        DiyShortCutActivity screen = Robolectric.buildActivity(DiyShortCutActivity.class).setup().get();
        int count = rows(screen).getAdapter().getItemCount();
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        screen.findViewById(R.id.btn_delete).performClick();
        // With nothing ticked, delete opens no confirmation dialog; the null check covers a test
        // in which no dialog has been shown at all.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        screen.findViewById(R.id.btm_gp).findViewById(R.id.ck).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        // Cancelling the confirmation leaves every row in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(count, rows(screen).getAdapter().getItemCount());

        // Back first only leaves delete mode: the bottom group hides and the activity isn't
        // finishing; a phrase added afterwards goes after the last phrase given beforehand, and
        // earlier ones such as 谢谢 stay.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.btm_gp).getVisibility());
        assertFalse(screen.isFinishing());
        shadowOf(screen).clickMenuItem(R.id.action_add);
        savePhrase("zz", "再见", "2");
        assertTrue(phrases().contains("谢谢\txx\t1\t\n"));
        assertTrue(phrases().endsWith("我的邮箱是\tyx\t1\t\n再见\tzz\t2\t\n"));
    }

    @Test
    public void anImportAppendsNewWellFormedLinesAndShowsTheRejectedOnes() throws Exception {
        // Six lines: two good ones, an exact copy of the second, one with an uppercase code, one
        // with position 0 and one with only two fields. After import the file ends with the 早上好呀
        // line, each good phrase appears once, and only the uppercase and position-0 lines are
        // listed as rejected.
        File txt = text("mine.txt", "你好\tnh\t1\n早上好呀\tzsh\t2\n早上好呀\tzsh\t2\n坏码\tAB\t1\n坏位\tab\t0\n两段\tab\n");
        DiyShortCutUploadActivity screen = importFile(txt);
        assertTrue(phrases().endsWith("\n早上好呀\tzsh\t2\t\n"));
        // Counts occurrences by splitting: a text holding the word once splits into two pieces,
        // giving 2 - 1 = 1; the word is followed by its code here, so split dropping trailing
        // empty pieces can't lower the count.
        assertEquals(1, phrases().split("早上好呀").length - 1);
        assertEquals(1, phrases().split("你好").length - 1);
        assertEquals("早上好呀", candidates("zsh"));

        TextView result = screen.findViewById(R.id.txtResult);
        assertEquals(View.VISIBLE, result.getVisibility());
        // Tapping the result text starts the failed-lines screen with the rejected lines, without
        // their newlines, in the datas extra; backing out then gives RESULT_OK, against
        // RESULT_CANCELED in the next test, where nothing is added.
        result.performClick();
        Intent failed = shadowOf(screen).getNextStartedActivity();
        assertEquals(Arrays.asList("坏码\tAB\t1", "坏位\tab\t0"), failed.getStringArrayListExtra("datas"));
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void importsThatAreTooBigOrTooLongOrNotAllowedAddNothing() throws Exception {
        String given = phrases();
        StringBuilder lines = new StringBuilder();
        // 501 lines; the file is still unchanged at the check below, so this import adds not even
        // one 词 line.
        for (int i = 0; i < 501; i++) {
            lines.append("词\tci\t1\n");
        }
        importFile(text("long.txt", lines.toString()));
        File big = text("big.txt", "大\tda\t1\n");
        // Pads the file to 6 MiB (6 × 1024 × 1024 = 6291456 bytes) while keeping its one good line
        // at the start, so only the size can cause the refusal.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(6L * 1024 * 1024);
        }
        DiyShortCutUploadActivity screen = importFile(big);
        assertEquals(given, phrases());
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        Application app = RuntimeEnvironment.getApplication();
        // Marks the app op with code 92 as MODE_ERRORED for this app's uid and package; confirming
        // the import screen's dialog then starts the all-files-access settings screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(92, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        DiyShortCutUploadActivity denied = Robolectric.buildActivity(DiyShortCutUploadActivity.class).setup().get();
        // Drops activities started while the screen was set up, so getNextStartedActivity below
        // returns the one the dialog starts.
        shadowOf(denied).clearNextStartedActivities();
        shadowOf(denied).clickMenuItem(R.id.action_do_upload);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(denied).getNextStartedActivity().getAction());
    }

    @Test
    public void theFailedLinesScreenListsAndSavesTheLines() throws Exception {
        // Saving to external storage needs the storage reported as mounted; the saved file holds
        // each line followed by a newline, in list order.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyShortCutUploadFailActivity.class)
                .putStringArrayListExtra("datas", new ArrayList<>(Arrays.asList("坏码\tAB\t1", "坏位\tab\t0")));
        DiyShortCutUploadFailActivity screen = Robolectric.buildActivity(DiyShortCutUploadFailActivity.class, intent).setup().get();
        // Row 1 shows the second line, with its tabs kept.
        assertEquals("坏位\tab\t0", ((TextView) row(screen, 1).findViewById(R.id.leftText)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.action_save_to_sd);
        assertEquals("坏码\tAB\t1\n坏位\tab\t0\n", new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "upload_fail.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** Picks the file in the import screen as the system's document picker hands it back. */
    private static DiyShortCutUploadActivity importFile(File file) {
        // The menu item starts the picker for a result, which must ask for ACTION_OPEN_DOCUMENT;
        // it is answered with RESULT_OK and a file Uri, and the main looper is idled so posted
        // work runs before the caller checks the file.
        DiyShortCutUploadActivity screen = Robolectric.buildActivity(DiyShortCutUploadActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_do_upload);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return screen;
    }

    private static File text(String name, String content) throws Exception {
        // Writes the content as UTF-8 into the app's cache dir, replacing any earlier file of that
        // name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String phrases() throws Exception {
        return new String(Files.readAllBytes(new File(SkinManager.customPhrasePath).toPath()), StandardCharsets.UTF_8);
    }

    /** The engine's first candidate for the code, typed in the session the keyboard has open. */
    static String candidates(String code) {
        // Clearing first keeps input left in the session from joining the code, and clearing after
        // leaves the session empty for the next caller; if the engine gives no candidate, index 0
        // fails.
        Rime.clearComposition();
        Rime.onText(code);
        String first = Rime.getCandidates()[0].text;
        Rime.clearComposition();
        return first;
    }

    private static void savePhrase(String key, String content, String sort) {
        // Fills the latest dialog's three fields and presses save; callers read whether the dialog
        // still shows to learn whether the save was refused.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content_key)).setText(key);
        ((EditText) dialog.findViewById(R.id.et_content_value)).setText(content);
        ((EditText) dialog.findViewById(R.id.et_content_sort)).setText(sort);
        click(R.id.btn_save);
    }

    private static void click(int id) {
        // Idling after the click runs work the click posts to the main looper, such as closing the
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The screen's list, laid out on the screen. */
    static RecyclerView rows(Activity screen) {
        // Without a measure and layout the list has no children and
        // findViewHolderForAdapterPosition returns null; a fixed 720 by 1280 size lays out the
        // rows that fit.
        idle();
        RecyclerView rv = screen.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    static View row(Activity screen, int position) {
        // Only positions laid out in that 720 by 1280 area have a view holder; any other position
        // gives null and this throws.
        return rows(screen).findViewHolderForAdapterPosition(position).itemView;
    }
}
