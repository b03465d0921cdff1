/*
 * Drives voice input in the keyboard service through four cases: holding Space then releasing,
 * sliding up before release, tapping the voice key, and trying without the microphone permission
 * or a network. Each test picks the heard text through the speech.text system property, and
 * tearDown clears it so no value carries into the next test. The gesture helpers share the fields
 * x, y and down, so holdSpace must run first: slideTo and release reuse its touch point and its
 * down time.
 */
package com.galnotia.ime;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotia.ime.view.keyboard.Key;
import com.galnotia.ime.view.keyboard.KeyboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: voice input through the speech stand-in, by the voice key's code (tap) and by holding Space. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private EditText editor;
    private Trime ime;

    @Before
    public void setUp() {
        // Recording is granted before the editor opens, so each test starts able to listen; the
        // last test revokes it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        editor = Start.open(InputType.TYPE_CLASS_TEXT);
        ime = Trime.getInstance();
    }

    @After
    public void tearDown() {
        System.clearProperty("speech.text");
        ime.onDestroy();
    }

    @Test
    public void holdingSpaceListensAndReleaseCommitsWhatWasHeard() {
        System.setProperty("speech.text", "你好 世界");
        Dialog dialog = holdSpace();
        // The title is read while the finger is still down, so it shows the stop-listening text.
        assertEquals(ime.getString(R.string.toast_stop_listener), title(dialog));
        release();
        // The heard text is committed without its space: "你好 世界" arrives as "你好世界".
        assertEquals("你好世界", editor.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void slidingUpBeforeReleaseCancels() {
        System.setProperty("speech.text", "你好");
        Dialog dialog = holdSpace();
        // Moving to height 0, the keyboard's top edge, switches the title to the stopped text; the
        // release after it commits nothing.
        slideTo(0);
        assertEquals(ime.getString(R.string.toast_stoped_listener), title(dialog));
        release();
        assertEquals("", editor.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapToTalkEndsAfterTheSpeechAndSilenceCommitsNothing() {
        System.setProperty("speech.text", "你好");
        ime.onCodeInput(231, false); // the voice key
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No touch ends tap mode, so seven seconds of main-looper time pass for the speech to
        // finish and the dialog to close.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals("你好", editor.getText().toString());
        assertFalse(dialog.isShowing());

        // An empty speech.text is silence: the same dialog shows again, closes after five seconds,
        // and the editor keeps its earlier text.
        System.setProperty("speech.text", "");
        ime.onCodeInput(231, false);
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("你好", editor.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutMicrophoneOrNetworkNothingListens() {
        System.setProperty("speech.text", "你好");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ime.onCodeInput(231, false);
        // With recording denied, the voice key shows a dialog holding panel_btn1 instead of
        // listening.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.panel_btn1));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager network = (ConnectivityManager) ime.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the permission back but no active network, the no-internet message shows in the
        // input view, and seven seconds later still nothing is committed.
        shadowOf(network).setActiveNetworkInfo(null);
        ime.onCodeInput(231, false);
        Start.layout();
        assertNotNull(KeyboardPerEditorTest.text(Start.inputView(), ime.getString(R.string.toast_no_internet_message2)));
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals("", editor.getText().toString());
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Touch state shared by the gesture helpers: the finger's window point and the uptime of its
     * down event, passed as downTime in every later event of the gesture.
     */
    private float x;
    private float y;
    private long down;

    /** A finger down on Space, held past the long-press time; the speech dialog it opens. */
    private Dialog holdSpace() {
        KeyboardView view = Start.keyboardView();
        // Keeps the centre of the last Space key found, in window coordinates: window offset plus
        // key position plus half its size. With the keyboard at (0, 300) and Space at x 100, y
        // 150, width 200, height 60, the touch lands at (200, 480).
        for (Key key : view.getKeyboard().getKeys()) {
            if (key.isSpace()) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                x = at[0] + key.getX() + key.getWidth() / 2f;
                y = at[1] + key.getY() + key.getHeight() / 2f;
            }
        }
        down = SystemClock.uptimeMillis();
        event(MotionEvent.ACTION_DOWN);
        // One second of looper time passes the long-press delay, so the dialog is already showing
        // when this returns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The finger moves to this height of the keyboard. */
    private void slideTo(int keyboardY) {
        int[] at = new int[2];
        Start.keyboardView().getLocationInWindow(at);
        // Only y changes and x stays on Space, so the finger moves straight up to the given height
        // inside the keyboard.
        y = at[1] + keyboardY;
        event(MotionEvent.ACTION_MOVE);
    }

    private void release() {
        event(MotionEvent.ACTION_UP);
        Start.layout();
    }

    private void event(int action) {
        // The event is dispatched at the root view, so its coordinates are window coordinates,
        // which is why holdSpace adds the window offset.
        Start.keyboardView().getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }
}
