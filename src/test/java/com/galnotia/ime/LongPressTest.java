/*
 * Robolectric tests of the key preview and of the long-press more-keys panel, driven by touch
 * events sent to the window's root. hold puts a finger down on a key's centre and runs the main
 * looper for a set time, and event sends the later moves or the lift with the same down time.
 * child and preview look for the panel and the preview among the keyboard view's preview placer
 * children. Each test starts from a fresh database session and ends with shift off.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotia.ime.view.keyboard.Key;
import com.galnotia.ime.view.keyboard.KeyboardView;
import com.galnotia.ime.view.keyboard.MyMoreKeyView;

import ime.db.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 7: the key preview, and the more keys a long press shows (AppTest slides to one). */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest {

    /**
     * Down time of the current gesture, set by hold and reused by event, so that all events of one
     * gesture share it.
     */
    private long downTime;

    @Before
    public void freshDatabase() {
        // Clears the database session so that each test opens its own.
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
    }

    @After
    public void shiftOff() {
        // The shift state is static and would outlive this test.
        Trime.isShiftOn = false;
    }

    private void event(int action, float x, float y) {
        // Coordinates are in the window, since the event is sent to the root view.
        Start.keyboardView().getRootView().dispatchTouchEvent(
                MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger down on the key's middle, held for the time; returns where it is, in the window. */
    private float[] hold(String label, long millis) {
        KeyboardView view = Start.keyboardView();
        Key key = Start.key(label);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The key's position is relative to the keyboard view, so the view's window location is
        // added to it.
        float x = at[0] + key.getX() + key.getWidth() / 2f;
        float y = at[1] + key.getY() + key.getHeight() / 2f;
        downTime = SystemClock.uptimeMillis();
        event(MotionEvent.ACTION_DOWN, x, y);
        // Running the looper for the hold time lets delayed messages such as the long press run.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return new float[]{x, y};
    }

    private static <T extends View> T child(Class<T> type) {
        ViewGroup placer = Start.keyboardView().getDrawingPreviewPlacerView();
        for (int i = 0; i < placer.getChildCount(); i++) {
            if (type.isInstance(placer.getChildAt(i))) {
                return type.cast(placer.getChildAt(i));
            }
        }
        return null;
    }

    /** The key preview on screen: the placer's child showing a key label, other than a more-keys panel. */
    private static View preview() {
        ViewGroup placer = Start.keyboardView().getDrawingPreviewPlacerView();
        for (int i = 0; i < placer.getChildCount(); i++) {
            View child = placer.getChildAt(i);
            // The panel's children carry key_preview_text as well, so a MyMoreKeyView is skipped.
            if (!(child instanceof MyMoreKeyView) && child.findViewById(R.id.key_preview_text) != null) {
                return child;
            }
        }
        return null;
    }

    private static List<String> labels(MyMoreKeyView panel) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Each panel child is taken to hold one key label.
            labels.add(((TextView) panel.getChildAt(i).findViewById(R.id.key_preview_text)).getText().toString());
        }
        return labels;
    }

    @Test
    public void theKeyPreviewShowsWhileAKeyIsDownUnlessTurnedOff() {
        Start.open(InputType.TYPE_CLASS_TEXT);
        float[] at = hold("q", 30);
        View preview = preview();
        assertNotNull(preview);
        assertEquals("q", ((TextView) preview.findViewById(R.id.key_preview_text)).getText().toString());
        // The preview also shows the q key's hint, 1.
        assertEquals("1", ((TextView) preview.findViewById(R.id.key_preview_hint)).getText().toString());
        event(MotionEvent.ACTION_UP, at[0], at[1]);
        Start.layout();
        // The preview goes some time after the lift, so the looper runs a second before the check.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(preview());

        // The setting takes effect with the next keyboard.
        Const.Companion.setShowPreview(false);
        // A new keyboard, the symbols one, which reads the turned-off setting.
        Start.tapKey("符");
        at = hold("，", 30);
        assertNull(preview());
        event(MotionEvent.ACTION_UP, at[0], at[1]);
    }

    @Test
    public void shiftedKeysOfferTheirCapitalMoreKeysAndALiftWithoutSlidingTakesTheOneUnderTheFinger() {
        // A password field opens en_26.
        int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        EditText editor = Start.open(password);
        for (Key key : Start.keyboardView().getKeyboard().getKeys()) {
            if (key.isShiftKey()) {
                // A 50 ms tap on the first shift key shifts the next letter only.
                Start.touch(Start.keyboardView(), key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f, 50);
                break;
            }
        }
        // Held 100 ms past the long-press timeout, so the panel is shown.
        float[] at = hold("e", Const.Companion.getLongPressTimeOut() + 100);
        assertEquals(Arrays.asList("3", "È", "É", "Ê", "Ë"), labels(child(MyMoreKeyView.class)));
        // A lift at the same place takes the panel item under the finger; the final text shows it
        // is É.
        event(MotionEvent.ACTION_UP, at[0], at[1]);
        Start.layout();
        // A key without capital more keys keeps its own.
        at = hold("q", Const.Companion.getLongPressTimeOut() + 100);
        // q's panel keeps its own single item, and the lift types it.
        assertEquals(Arrays.asList("1"), labels(child(MyMoreKeyView.class)));
        event(MotionEvent.ACTION_UP, at[0], at[1]);
        Start.layout();
        // É from the e panel, then 1 from the q panel.
        assertEquals("É1", editor.getText().toString());
    }
}
