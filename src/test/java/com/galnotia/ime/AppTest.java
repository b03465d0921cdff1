/*
 * Runs the app under Robolectric to check the launcher screen and typing through the keyboard into
 * an EditText. The keyboard tests open the keyboard on a text editor through the Start helpers.
 * They then drive keys by name, or by raw MotionEvents sent to the KeyboardView, and afterwards
 * compare the editor's text, its selection or the Rime composition. Timed behaviour such as long
 * press and key repeat is reached by advancing the main looper's clock with ShadowLooper.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.ui.guide.view.GuideActivity;
import com.galnotia.ime.enums.KeyboardType;
import com.galnotia.ime.view.keyboard.Key;
import com.galnotia.ime.view.keyboard.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app as the system starts it: its launcher screen, and the keyboard typing into an editor. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theApplicationStartsAndOpensTheLauncherScreen() {
        // The launch intent is resolved from the manifest's launcher activity, so this test fails
        // if another activity becomes the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.galnotia.ime");
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // The application stores itself in the static MyApplication.myApplication, and that must
        // be the same object Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.myApplication);
        assertTrue(guide.findViewById(R.id.btn_step1).isShown());
    }

    @Test
    public void theKeyboardStartsInATextEditorOnZh26() {
        Start.open(InputType.TYPE_CLASS_TEXT);
        assertEquals(KeyboardType.ZH_26, Start.keyboardView().getKeyboard().getKeyboardType());
        assertTrue(Start.keyboardView().isShown());
    }

    @Test
    public void tappingTheFirstCandidateCommitsIt() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        Start.tapKeys("n i h a o");
        RecyclerView candidates = Start.inputView().findViewById(R.id.candidateRV);
        Start.tap(candidates.getChildAt(0));
        // Typing n i h a o composes the pinyin, and the first child of the candidate list holds
        // the top candidate, 你好.
        assertEquals("你好", editor.getText().toString());
    }

    @Test
    public void spaceCommitsTheFirstCandidateAndEnterTheLetters() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        Start.tapKeys("n i h a o space");
        assertEquals("你好", editor.getText().toString());
        // While a composition is pending, Enter commits the letters as typed, so hao is appended
        // after the 你好 that Space committed.
        Start.tapKeys("h a o enter");
        assertEquals("你好hao", editor.getText().toString());
    }

    @Test
    public void deleteWithNoCompositionDeletesFromTheEditor() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        Start.tapKeys("n i space");
        Start.tapKey("del");
        assertEquals("", editor.getText().toString());
        // While a composition is pending, Delete removes its last letter, so n i becomes n, and
        // the editor is left untouched.
        Start.tapKeys("n i del");
        assertEquals("n", com.rime.Rime.getCompositionText());
    }

    @Test
    public void touchRules() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        // A long press opens the key's more keys; sliding to the second and lifting commits it.
        KeyboardView view = Start.keyboardView();
        Key n = Start.key("n");
        float x = n.getX() + n.getWidth() / 2f, y = n.getY() + n.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by a second lets the long-press timer fire before the move arrives.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(view.isShowingMoreKeysPanel());
        // Sliding one key width right from the centre of n reaches the second of its more keys,
        // which commits ~.
        float slide = x + n.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, slide, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, slide, y, 0));
        Start.layout();
        assertEquals("~", editor.getText().toString());

        // A held Delete repeats.
        editor.setText("abcdefgh");
        editor.setSelection(8);
        Start.pressKey("del", 1500);
        // Starting from eight characters, fewer than six left means at least three deletions from
        // a single press, so the key must have repeated.
        assertTrue(editor.getText().length() < 6);

        // Sliding along Space moves the cursor.
        editor.setText("abcdefgh");
        editor.setSelection(8);
        Key space = Start.key("space");
        // The touch starts at 80% of the Space key's width, and ten moves of 6% each end at 20%,
        // still inside the key.
        float sx = space.getX() + space.getWidth() * 0.8f, sy = space.getY() + space.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, sx, sy, 0));
        for (int i = 1; i <= 10; i++) {
            // The clock advances 20 ms before each move, so the ten moves span 200 ms.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, sx - i * space.getWidth() * 0.06f, sy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, sx - 10 * space.getWidth() * 0.06f, sy, 0));
        Start.layout();
        // The text is unchanged, and only the cursor has moved away from position 8.
        assertEquals("abcdefgh", editor.getText().toString());
        assertTrue(editor.getSelectionStart() < 8);
    }
}
