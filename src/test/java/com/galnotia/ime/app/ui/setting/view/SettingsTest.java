/*
 * Drives the settings activity under Robolectric against a local stub server, the way a user
 * would: it opens the screen, taps list items, answers dialogs and waits for background jobs, then
 * checks preferences, database rows, Rime candidates, files and started intents. One temporary
 * folder, served by the server, is shared by the whole class, and tests drop files there (version
 * text, patch, fonts) before opening the screen. Every test starts from fresh(), so the Retrofit
 * client, SPUtils preferences and SkinManager singleton carry nothing over from the test before.
 * The helpers build on one another: open waits for the loading dialog to close, click idles the
 * looper so a dialog is already up, and dialog returns the newest other dialog.
 */
package com.galnotia.ime.app.ui.setting.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Start;
import com.galnotia.ime.app.network.RetrofitFactory;
import com.galnotia.ime.stub.server.StubServer;
import com.google.android.material.slider.Slider;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.rime.Rime;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.sigpipe.jbsdiff.Diff;
import ime.db.DatabaseManager;
import ime.db.T9SymbolRepository;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.T9SymbolListEntity;
import skin.SkinManager;

/** The settings screen's jobs, each started by a click on its item as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared by all tests: it is started once before the class and stopped after it, and tests
     * place the files it serves in folder.
     */
    static StubServer server;
    static File folder;

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("server").toFile();
        // Port 0 lets the server take any free port, and getUrl reports the address it actually
        // bound.
        server = StubServer.start(0, folder);
        // Set once for the class, before any @Before runs, so every factory rebuilt in fresh() can
        // read this address.
        System.setProperty("ime.server", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        fresh();
    }

    static void fresh() {
        // RetrofitFactory keeps one Retrofit with the base URL it first read: build it again for this server
        Object lazy = ReflectionHelpers.getStaticField(RetrofitFactory.class, "instance$delegate");
        // "instance$delegate" holds Kotlin's lazy wrapper, and "_value" is its cached value;
        // putting a newly built factory there makes later accesses return it instead of the one
        // made for an earlier test.
        ReflectionHelpers.setField(lazy, "_value", ReflectionHelpers.callConstructor(RetrofitFactory.class));
        // utilcode's SPUtils keeps its preferences from the test before
        SPUtils.getInstance().clear();
        // and SkinManager its data folders (which Const keeps in this test's preferences): set them up again
        SkinManager.instance = null;
    }

    // ------------------------------------------------------------ helpers

    static void waitFor(BooleanSupplier done) {
        // The deadline is 30 s of wall time. The condition is checked before any idling, so a
        // condition that is already true returns at once.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs main-looper tasks due within 20 ms of the shadow clock; the real sleep then
            // gives background threads (network, downloads) time to post their results.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean loading(SettingMainActivity a) {
        // Reads the activity's own progress dialog, which stands for any job in flight.
        return a.mProgressDialog.isShowing();
    }

    static SettingMainActivity open() {
        // setup() takes the activity through create, start and resume; the wait then lets the
        // screen's initial loading job finish.
        SettingMainActivity a = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        waitFor(() -> !loading(a));
        return a;
    }

    static Preference pref(SettingMainActivity a, String key) {
        return a.getPreferenceManager().findPreference(key);
    }

    /** Taps the item with this key in the settings list. */
    static void click(SettingMainActivity a, String key) {
        // The click goes through the list's item-click path, as a tap does, rather than through
        // the preference object directly.
        ListView list = a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Passing no view is enough for the item-click handler, which the list resolves
                // from position and id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                // Idling here lets any dialog the click opens be shown before the caller looks for
                // it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + key);
    }

    /** The dialog shown last (the loading dialog aside). */
    static Dialog dialog() {
        // Dialogs are scanned in the order they were shown, and the last one still showing wins.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is skipped because it is the loading spinner that every job shows;
            // dismissed dialogs are skipped too.
            if (!(d instanceof ProgressDialog) && d.isShowing()) last = d;
        }
        // Fails the test when no other dialog is up.
        assertNotNull(last);
        return last;
    }

    static void press(Dialog d, int which) {
        // Both the framework and the AppCompat AlertDialog are handled; any other Dialog subclass
        // fails with a ClassCastException.
        View button = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that checks v itself first, then children in index order; it returns the
     * first match, or null when the tree has none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the dialog's text field and presses its button. */
    static void answer(String text, int which) {
        Dialog d = dialog();
        // Fills the first EditText found in the dialog's view tree.
        find(d.getWindow().getDecorView(), EditText.class).setText(text);
        press(d, which);
    }

    static void signIn(SettingMainActivity a) {
        click(a, "user_login");
        answer("alice", DialogInterface.BUTTON_POSITIVE);
        // The token check is needed because, right after the press, the loading dialog may not be
        // showing yet, so !loading alone could pass before the job starts.
        waitFor(() -> !Const.Companion.getAccessToken().isEmpty() && !loading(a));
    }

    /** A sync item: 0 up, 1 down. */
    static void sync(SettingMainActivity a, String key, int direction) {
        click(a, key);
        // The sync item opens an AppCompat dialog with a single-choice list; the chosen row is
        // confirmed with the positive button.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) dialog();
        // Position and id are both the direction, so row 0 selects upload and row 1 selects
        // download.
        d.getListView().performItemClick(null, direction, direction);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    static String summary(SettingMainActivity a, String key) {
        CharSequence s = pref(a, key).getSummary();
        // A null summary becomes "", so waits can test isEmpty; tests clear a summary to null
        // before a second round so that only that round's result ends the wait.
        return s == null ? "" : s.toString();
    }

    /** Whether the pinyin schema offers this word for these keys. */
    static boolean offers(SettingMainActivity a, String keys, String word) {
        // Selects the pinyin schema first, so the keys are read as pinyin whatever schema was
        // active.
        Rime.selectSchemaById(a.getSchemaNamePY());
        Rime.onText(keys);
        boolean found = false;
        for (Rime.RimeCandidate c : Rime.getCandidates()) found |= word.equals(c.text);
        // Clearing the composition keeps these keys from prefixing the next offers call.
        Rime.clearComposition();
        return found;
    }

    /** FileDownloader's service, which the system would bind for the app. It runs in a process of its own there:
     *  here the app's connection to an earlier test's service is dropped, and the app keeps its own receiver of
     *  the service's messages (both processes' copies of it are one object here). */
    static void serveDownloads() {
        // Removing the handler's service reference drops the connection left from an earlier test,
        // so the app binds again to the service created below.
        ReflectionHelpers.setField(ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler"), "service", null);
        // The receiver is read before the service is created, so it can be put back afterwards.
        MessageSnapshotFlow.MessageReceiver receiver = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Service> type = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, type);
        // From now on Robolectric answers a bind to this component with the new service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                Robolectric.buildService(type, intent).create().get().onBind(intent));
        // Restores the app-side receiver saved above; when none had been set, there is nothing to
        // put back.
        if (receiver != null) MessageSnapshotFlow.getImpl().setReceiver(receiver);
    }

    static void write(File f, byte[] bytes) throws Exception {
        // Parent folders are created first; an existing file is overwritten.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void signInAndOut() {
        SettingMainActivity a = open();
        signIn(a);
        // Once signed in, the same item turns into the logout entry.
        assertEquals(a.getString(R.string.setting_logout), pref(a, "user_login").getTitle().toString());

        click(a, "user_login");
        // Tapping the item again now opens a logout confirmation, and its positive button signs
        // out.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> Const.Companion.getAccessToken().isEmpty() && !loading(a));
        assertEquals(a.getString(R.string.setting_login), pref(a, "user_login").getTitle().toString());
    }

    @Test
    public void settingsSyncUpAndDown() {
        SettingMainActivity a = open();
        signIn(a);
        // Upload round: these values and the symbol row below go up; they are then changed locally
        // and must come back on download.
        Const.Companion.setCandidateFontSize(26f);
        Const.Companion.setLongPressTimeOut(20);
        T9SymbolRepository symbols = new T9SymbolRepository(a);
        symbols.insert(new T9SymbolListEntity(null, "dxz", "吧", 0, 0, 0));
        sync(a, "data_sync_user_set", 0);
        waitFor(() -> !summary(a, "data_sync_user_set").isEmpty() && !loading(a));

        Const.Companion.setCandidateFontSize(18f);
        Const.Companion.setLongPressTimeOut(0);
        DatabaseManager.getInstance().getSession().deleteAll(T9SymbolListEntity.class);
        // Clearing the summary makes the wait below end only on the download's own result.
        pref(a, "data_sync_user_set").setSummary(null);
        sync(a, "data_sync_user_set", 1);
        waitFor(() -> !summary(a, "data_sync_user_set").isEmpty() && !loading(a));
        assertEquals(26f, Const.Companion.getCandidateFontSize(), 0);
        assertEquals(800, Const.Companion.getLongPressTimeOut());
        boolean restored = false;
        for (T9SymbolListEntity e : symbols.loadByType(0)) restored |= e.show.equals("dxz") && e.code.equals("吧");
        assertTrue(restored);
        // The summary shows the sync time stored under SYNC_USER_SET_TIME.
        assertEquals(SPUtils.getInstance().getString(Const.SYNC_USER_SET_TIME), summary(a, "data_sync_user_set"));
    }

    @Test
    public void phrasesSyncUpAndDown() throws Exception {
        SettingMainActivity a = open();
        signIn(a);
        File custom = new File(SkinManager.customPhrasePath);
        String line = "好久不见\thjbj\t1";
        // Writes a comment line and one tab-separated phrase line into the user's custom phrase
        // file.
        Files.write(custom.toPath(), ("# phrases\n" + line + "\n").getBytes(StandardCharsets.UTF_8));
        // There must already be phrase groups, so that restoring them can be checked by count.
        int groups = DatabaseManager.getInstance().getSession().getShortCutContentTypeDao().loadAll().size();
        assertTrue(groups > 0);
        sync(a, "data_sync_short_cut", 0);
        // Uploading from one item fills both phrase summaries, so the wait needs both of them.
        waitFor(() -> !summary(a, "data_sync_short_cut").isEmpty() && !summary(a, "data_sync_diy_short_cut").isEmpty() && !loading(a));

        DatabaseManager.getInstance().getSession().deleteAll(ShortCutContentType.class);
        Files.write(custom.toPath(), "# phrases\n".getBytes(StandardCharsets.UTF_8));
        pref(a, "data_sync_short_cut").setSummary(null);
        pref(a, "data_sync_diy_short_cut").setSummary(null);
        // The download is started from the other phrase item; it must restore both the groups and
        // the custom file.
        sync(a, "data_sync_diy_short_cut", 1);
        waitFor(() -> !summary(a, "data_sync_short_cut").isEmpty() && !summary(a, "data_sync_diy_short_cut").isEmpty() && !loading(a));
        assertEquals(groups, DatabaseManager.getInstance().getSession().getShortCutContentTypeDao().loadAll().size());
        assertTrue(new String(Files.readAllBytes(custom.toPath()), StandardCharsets.UTF_8).contains(line + "\n"));
    }

    @Test
    public void userDictionarySync() {
        SettingMainActivity a = open();
        signIn(a);
        // Puts a word into the pinyin user dictionary so that the sync has something to write out.
        Rime.import_word_list(a.getSchemaNamePY(), "卞亓\tbian qi\n");
        File sync = new File(new File(SkinManager.customPhrasePath).getParentFile(), "sync");
        // Removing the sync folder means any snapshot found afterwards comes from this run.
        deleteTree(sync);
        // This item starts its job at once, with no direction dialog.
        click(a, "data_sync_user_store");
        waitFor(() -> !summary(a, "data_sync_user_store").isEmpty() && !loading(a));
        assertTrue(snapshots(sync).contains("卞亓"));
    }

    /** The user dictionaries' snapshots in the sync folder, as text. */
    static String snapshots(File f) {
        StringBuilder text = new StringBuilder();
        File[] files = f.listFiles();
        // listFiles returns null for a plain file or a missing path, so recursion stops there.
        if (files != null) for (File c : files) text.append(snapshots(c));
        try {
            if (f.getName().endsWith(".userdb.txt")) text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return text.toString();
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty; a
     * missing path is a no-op.
     */
    static void deleteTree(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) deleteTree(c);
        // The result of delete is ignored, so a failure goes unnoticed here.
        f.delete();
    }

    /** The phone's contacts. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DISPLAY_NAME column is offered, so the import has to ask for that column by
            // name.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{"卞亓"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsImport() {
        // Registered under the contacts authority, so the app's contact queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granting the permission lets the import go ahead rather than ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SettingMainActivity a = open();
        // The word is checked as absent before the import, so finding it afterwards proves the
        // import added it.
        assertFalse(offers(a, "bianqi", "卞亓"));
        click(a, "store_sync_contacts");
        waitFor(() -> !summary(a, "store_sync_contacts").isEmpty() && !loading(a));
        assertTrue(offers(a, "bianqi", "卞亓"));
    }

    @Test
    public void clearUserDictionaries() {
        SettingMainActivity a = open();
        Rime.import_word_list(a.getSchemaNamePY(), "卞亓\tbian qi\n");
        assertTrue(offers(a, "bianqi", "卞亓"));
        // The clear action asks for confirmation first; the positive button runs it.
        click(a, "clear_user_dict");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !loading(a));
        assertFalse(offers(a, "bianqi", "卞亓"));
    }

    @Test
    public void resetRestoresDefaultsAndReopens() {
        SettingMainActivity a = open();
        // A non-default size, so restoring the default of 20 is visible.
        Const.Companion.setCandidateFontSize(30f);
        click(a, "reset_settings");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // A reset finishes the activity and starts the settings screen again, checked below
        // through the next started intent.
        waitFor(a::isFinishing);
        assertEquals(20f, Const.Companion.getCandidateFontSize(), 0);
        // Reads the intent that the finishing activity started, which must name
        // SettingMainActivity again.
        assertEquals(SettingMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void candidateFontSizeReachesKeyboard() {
        // Opens the keyboard for a plain text field, so the candidate view exists when a key is
        // tapped below.
        Start.open(InputType.TYPE_CLASS_TEXT);
        SettingMainActivity a = open();
        click(a, "candidate_font_size");
        Slider slider = dialog().findViewById(R.id.slider_candidate_font_size);
        // Touching at the slider's right edge sets it to its maximum, which must be stored at once
        // as the candidate font size.
        Start.touch(slider, slider.getWidth() - 1, slider.getHeight() / 2f, 50);
        assertEquals(slider.getValueTo(), Const.Companion.getCandidateFontSize(), 0);

        Start.tapKey("n");
        TextView candidate = Start.inputView().findViewById(R.id.data);
        // The stored value is in sp, and the view reports pixels: for example, a maximum of 30 at
        // scaledDensity 2 gives 60 px.
        assertEquals(slider.getValueTo() * a.getResources().getDisplayMetrics().scaledDensity, candidate.getTextSize(), 0.01);
    }

    @Test
    public void updateCheckDownloadAndPatch() throws Exception {
        // the patch turns the installed package into the new one
        Application app = RuntimeEnvironment.getApplication();
        // Reads the installed package file from its sourceDir, which is the input the patch must
        // be applied to.
        byte[] old = Files.readAllBytes(new File(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).applicationInfo.sourceDir).toPath());
        // Arrays.copyOf pads with zeros, so the new package is the old bytes followed by 100 zero
        // bytes.
        byte[] update = Arrays.copyOf(old, old.length + 100);
        // The server reports version 2.0, and the patch file below is named for that version.
        write(new File(folder, "version.txt"), "2.0".getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(new File(folder, "ime-2.0.patch"))) {
            // A bsdiff patch from the old bytes to the new ones, written into the served folder.
            Diff.diff(old, update, out);
        }
        // The download service must be bound before the activity starts a download.
        serveDownloads();
        SettingMainActivity a = open();
        click(a, "check_update");
        waitFor(() -> !loading(a));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        File apk = new File(Const.Companion.getDownLoadApkDataDir(), "2.0.apk");
        // Peeking leaves the intent in the queue, so the final assert can still read it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(apk.isFile());
        assertArrayEquals(update, Files.readAllBytes(apk.toPath()));
        // The started intent must be ACTION_VIEW, used here to open the patched package.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void fontDownload() throws Exception {
        // Small font file served by name; the dialog's text field takes the file name.
        write(new File(folder, "Round.ttf"), "a font".getBytes(StandardCharsets.UTF_8));
        serveDownloads();
        SettingMainActivity a = open();
        click(a, "download_font");
        answer("Round.ttf", DialogInterface.BUTTON_POSITIVE);
        String done = a.getString(R.string.font_type_download_completed);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The file is saved under SkinManager's font download folder with its served name.
        assertEquals("a font", new String(Files.readAllBytes(new File(SkinManager.getInstance(a).downloadFontsPath, "Round.ttf").toPath()), StandardCharsets.UTF_8));

        // a longer download: each progress toast replaces the one before instead of queueing behind it
        write(new File(folder, "Big.ttf"), new byte[10_000_000]);
        // Forgets the toasts of the first download, so that only the second one's toasts are
        // counted.
        ShadowToast.reset();
        click(a, "download_font");
        answer("Big.ttf", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Every toast except the last two must have been cancelled by the one after it, which
        // shows each progress toast replacing the one before.
        for (Toast progress : shown.subList(0, shown.size() - 2)) {
            assertTrue(shadowOf(progress).isCancelled());
        }
    }
}
