/*
 * Checks the settings screen against a server that the shared SettingsTest helpers start once for
 * the class and stop after it. Each test begins with fresh() and drives the screen through those
 * helpers (open, click, sync, signIn, answer). It then polls with waitFor until loading ends and
 * reads the outcome from toasts, dialogs, preference summaries, the stored token and files. The
 * cases are signed-out syncs, a refused or expired token, an unreachable server, an offline
 * download answered from cache, custom phrase filtering, denied contacts and update versions.
 */
package com.galnotia.ime.app.ui.setting.view;

import static com.galnotia.ime.app.ui.setting.view.SettingsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.SPUtils;
import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The rules the settings jobs rest on: sign-in state, server answers and failures, the update's branches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Before
    public void setUp() {
        fresh();
    }

    /** Whether the last toast says this (utilcode's toasts carry their text in a view of their own). */
    static boolean toasted(SettingMainActivity a, int id) {
        // Checks two places because a toast's text may be in the shadow's recorded text or in a
        // TextView inside the toast's own view; only the first TextView that find returns is
        // compared. With no toast at all the answer is false.
        String text = a.getString(id);
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return false;
        if (text.equals(ShadowToast.getTextOfLatestToast())) return true;
        android.widget.TextView view = toast.getView() == null ? null : find(toast.getView(), android.widget.TextView.class);
        return view != null && text.equals(view.getText().toString());
    }

    static boolean dialogShown() {
        // Progress dialogs are skipped, so only a showing dialog of another kind counts, such as a
        // prompt or an update offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (!(d instanceof ProgressDialog) && d.isShowing()) return true;
        return false;
    }

    @Test
    public void signedOutSyncsAskToSignIn() {
        SettingMainActivity a = open();
        // Toasts are reset before each key, so a toast from the previous key cannot pass the
        // check.
        for (String key : new String[]{"data_sync_user_set", "data_sync_short_cut", "data_sync_user_store"}) {
            ShadowToast.reset();
            click(a, key);
            assertTrue(toasted(a, R.string.setting_please_login));
            assertFalse(dialogShown());
            assertFalse(loading(a));
        }
    }

    @Test
    public void refusedTokenLeavesSummariesAndEndsLoading() {
        SPUtils.getInstance().put(Const.ACCESS_CODE, "stale");
        // The stale token gets Long.MAX_VALUE as its time, while the next test uses 0 to make the
        // expired case.
        SPUtils.getInstance().put(Const.ACCESS_CODE_TIME, Long.MAX_VALUE);
        SettingMainActivity a = open();
        sync(a, "data_sync_short_cut", 0);
        waitFor(() -> !loading(a));
        assertEquals("", summary(a, "data_sync_short_cut"));
        assertEquals("", summary(a, "data_sync_diy_short_cut"));
    }

    @Test
    public void expiredTokenIsRefreshedOnOpen() {
        SettingMainActivity a = open();
        signIn(a);
        String old = Const.Companion.getAccessToken();
        // A time of 0 lies in the past; opening again must fetch a new token, and the stored time
        // then lies in the future.
        SPUtils.getInstance().put(Const.ACCESS_CODE_TIME, 0L);
        open();
        waitFor(() -> !Const.Companion.getAccessToken().equals(old));
        assertTrue(SPUtils.getInstance().getLong(Const.ACCESS_CODE_TIME) > System.currentTimeMillis());
    }

    @Test
    public void unreachableServerShowsErrorAndStaysSignedOut() {
        String url = System.getProperty("ime.server");
        // Points the server property at an address the test expects to fail; the finally block
        // restores the old value so later tests reach the server.
        System.setProperty("ime.server", "http://127.0.0.1:1");
        try {
            SettingMainActivity a = open();
            click(a, "user_login");
            answer("alice", DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> !loading(a) && toasted(a, R.string.error_unknown_host));
            // After the failure the token is still empty and the login title still reads as signed
            // out.
            assertEquals("", Const.Companion.getAccessToken());
            assertEquals(a.getString(R.string.setting_login), pref(a, "user_login").getTitle().toString());
        } finally {
            System.setProperty("ime.server", url);
        }
    }

    @Test
    public void offlineSettingsDownloadAnswersFromCache() throws Exception {
        SettingMainActivity a = open();
        signIn(a);
        Const.Companion.setCandidateFontSize(26f);
        // Choice 0 uploads and choice 1 downloads: font size 26 is uploaded, then downloaded once
        // while online so the answer is cached.
        sync(a, "data_sync_user_set", 0);
        waitFor(() -> !summary(a, "data_sync_user_set").isEmpty() && !loading(a));
        sync(a, "data_sync_user_set", 1);
        waitFor(() -> !loading(a));
        // no network and the server gone: the last download's answer comes from the cache
        server.stop();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        try {
            // Offline, the local value is changed to 18; the download must restore 26 from the
            // cached answer.
            Const.Companion.setCandidateFontSize(18f);
            sync(a, "data_sync_user_set", 1);
            waitFor(() -> !loading(a));
            assertEquals(26f, Const.Companion.getCandidateFontSize(), 0);
        } finally {
            // The server is restarted so the class's other tests still have it.
            startServer();
        }
    }

    @Test
    public void customPhraseUploadTakesWellFormedLinesOnly() throws Exception {
        SettingMainActivity a = open();
        signIn(a);
        File custom = new File(skin.SkinManager.customPhrasePath);
        // The file holds a comment, a blank line, a spaces-only line, a two-field line and a
        // three-field line. After the upload the file is cut back to its comment, and the download
        // brings back only the three-field line, so the two-field line is not well formed.
        Files.write(custom.toPath(), "# head\n\n  \n两段\tld\n好久不见\thjbj\t1\n".getBytes(StandardCharsets.UTF_8));
        sync(a, "data_sync_diy_short_cut", 0);
        waitFor(() -> !summary(a, "data_sync_diy_short_cut").isEmpty() && !loading(a));
        Files.write(custom.toPath(), "# head\n".getBytes(StandardCharsets.UTF_8));
        sync(a, "data_sync_diy_short_cut", 1);
        // Polls until the file grows past its 7-character "# head\n" content, which shows the
        // download has written to it.
        waitFor(() -> !loading(a) && new String(readAll(custom), StandardCharsets.UTF_8).length() > 7);
        assertEquals("# head\n好久不见\thjbj\t1\n", new String(readAll(custom), StandardCharsets.UTF_8));
    }

    static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            // An I/O failure is rethrown as an AssertionError, so the helper needs no throws
            // clause and the test fails.
            throw new AssertionError(e);
        }
    }

    @Test
    public void contactsRefusedImportsNothing() {
        SettingMainActivity a = open();
        click(a, "store_sync_contacts");
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        // Delivers a denial straight to the activity's permission callback, as the system would
        // after the user refuses.
        a.onRequestPermissionsResult(201, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(toasted(a, R.string.no_permission));
        assertFalse(loading(a));
        assertEquals("", summary(a, "store_sync_contacts"));
    }

    @Test
    public void updateOnlyWhenNewerAndWholePackageInstalledAsIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no update on the server, then the installed version: no dialog
        for (String version : new String[]{null, "1.0"}) {
            if (version != null) {
                write(new File(folder, "version.txt"), version.getBytes(StandardCharsets.UTF_8));
                write(new File(folder, "ime-new.apk"), "a whole package".getBytes(StandardCharsets.UTF_8));
            }
            SettingMainActivity a = open();
            ShadowToast.reset();
            click(a, "check_update");
            waitFor(() -> !loading(a));
            assertTrue(toasted(a, R.string.setting_latest_version));
            assertFalse(dialogShown());
        }
        // a newer whole package is downloaded and installed without patching
        write(new File(folder, "version.txt"), "3.0".getBytes(StandardCharsets.UTF_8));
        serveDownloads();
        SettingMainActivity a = open();
        click(a, "check_update");
        waitFor(() -> !loading(a));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString().endsWith("ime-new.apk"));
        assertEquals("a whole package", new String(readAll(new File(Const.Companion.getDownLoadApkDataDir(), "ime-new.apk")), StandardCharsets.UTF_8));
        assertFalse(new File(Const.Companion.getDownLoadApkDataDir(), "3.0.apk").exists());
    }
}
