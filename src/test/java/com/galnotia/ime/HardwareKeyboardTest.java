/*
 * Robolectric tests that feed the service KeyEvents from a physical device id, as the system would
 * after a hardware keyboard is attached. attach shows the keyboard on a multi-line editor, then
 * pushes a configuration with a QWERTY keyboard present into the resources and into the service.
 * press sends each key as a down and then an up through onKeyDown and onKeyUp, and lays the window
 * out after each key. The tests cover composing, Caps Lock, arrows among candidates, Ctrl editing
 * shortcuts and Back.
 */
package com.galnotia.ime;

import static com.galnotia.ime.KeyboardPerEditorTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galnotia.ime.enums.KeyboardType;
import com.rime.Rime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import skin.SkinManager;

/** Job 9: keys from a hardware keyboard, sent to the service as the system sends them. */
@RunWith(RobolectricTestRunner.class)
public class HardwareKeyboardTest {

    /** A physical keyboard's device id (the on-screen keyboard's is KeyCharacterMap.VIRTUAL_KEYBOARD). */
    static final int DEVICE = 1;

    /** The keyboard shown on a multi-line editor, then a hardware keyboard attached (a configuration change),
     *  with the user's setting to keep the on-screen keyboard shown beside it. */
    static EditText attach() {
        // Turns on the secure setting that keeps the on-screen keyboard shown while a hardware
        // keyboard is attached.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.SHOW_IME_WITH_HARD_KEYBOARD, 1);
        int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        EditText editor = Start.editor(type);
        editor.setId(View.generateViewId());
        Trime ime = Start.showKeyboard(editor, type);
        Start.acceptTerms();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A copy of the current configuration, marked as having a QWERTY keyboard that is not
        // hidden.
        Configuration config = new Configuration(res.getConfiguration());
        config.keyboard = Configuration.KEYBOARD_QWERTY;
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        // The resources are updated before the service hears of the change, so anything it reads
        // from them already shows the keyboard.
        res.updateConfiguration(config, res.getDisplayMetrics());
        ime.onConfigurationChanged(config);
        Start.layout();
        return editor;
    }

    /** Presses and releases a key with these meta states; gives whether the keyboard took the press. */
    static boolean press(int code, int meta) {
        Trime ime = Trime.getInstance();
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same; repeat count is 0 and the scan code is 0; the meta
        // states and DEVICE mark the event as physical.
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, meta, DEVICE, 0);
        boolean taken = ime.onKeyDown(code, down);
        // The up event keeps the down's times, code and meta; only the down's result is returned.
        ime.onKeyUp(code, KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        Start.layout();
        return taken;
    }

    static void press(int... codes) {
        for (int code : codes) {
            press(code, 0);
        }
    }

    /**
     * One-letter names for the pinyin keys used below.
     */
    static final int N = KeyEvent.KEYCODE_N, I = KeyEvent.KEYCODE_I, H = KeyEvent.KEYCODE_H, A = KeyEvent.KEYCODE_A,
            O = KeyEvent.KEYCODE_O;

    @Test
    public void lettersComposeAndEnterDeleteSpaceEdit() {
        EditText editor = attach();
        assertEquals(KeyboardType.ZH_HARD, shown());
        press(N, I, H, A, O);
        assertTrue(Rime.isComposing());
        press(KeyEvent.KEYCODE_SPACE);
        assertEquals("你好", editor.getText().toString());
        // Per the assertion: enter with "ni" composing puts the letters in the text, delete
        // removes the i, then enter adds a newline and space adds a space.
        press(N, I, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_SPACE);
        assertEquals("你好n\n ", editor.getText().toString());
    }

    /** Attached while a user skin is on, the keyboard takes the hardware layout all the same. */
    @Test
    public void attachedUnderAUserSkin() throws Exception {
        DarkModeSkinTest.userSkin();
        attach();
        assertEquals(KeyboardType.ZH_HARD, shown());
        // Puts the default skin back, so the user skin set above is undone.
        SkinManager.getInstance(RuntimeEnvironment.getApplication()).setSkinScheme("default", true);
    }

    // ---- Caps Lock, arrows, Ctrl shortcuts, Back

    @Test
    public void capsLockTypesCapitalsUntilItGoesOff() {
        EditText editor = attach();
        // The Caps Lock key comes with its own meta flag on, as a device reports it.
        press(KeyEvent.KEYCODE_CAPS_LOCK, KeyEvent.META_CAPS_LOCK_ON);
        assertTrue(Start.keyboardView().getKeyboard().isShifted());
        press(A, KeyEvent.META_CAPS_LOCK_ON);
        press(KeyEvent.KEYCODE_CAPS_LOCK, 0);
        assertFalse(Start.keyboardView().getKeyboard().isShifted());
        press(A);
        assertEquals("A", editor.getText().toString());
        // After Caps Lock goes off, a plain a is composed rather than typed, so the text keeps
        // only the capital A.
        assertTrue(Rime.isComposing());
    }

    @Test
    public void arrowsMoveTheChoiceAmongCandidates() {
        EditText editor = attach();
        // Arrows pressed while nothing is composing, before the candidates exist.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT);
        press(N, I, H, A, O);
        Rime.RimeCandidate[] candidates = Rime.getCandidates();
        // Two rights and one left leave the choice on index 1, and space commits that candidate.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_SPACE);
        assertEquals(candidates[1].text, editor.getText().toString());
    }

    @Test
    public void ctrlShortcutsEditTheText() {
        EditText editor = attach();
        editor.setText("abc");
        // Both the general and the left Ctrl flags are set, as a left Ctrl key gives them.
        int ctrl = KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON;
        assertTrue(press(A, ctrl));
        press(KeyEvent.KEYCODE_C, ctrl);
        press(KeyEvent.KEYCODE_X, ctrl);
        assertEquals("", editor.getText().toString());
        press(KeyEvent.KEYCODE_V, ctrl);
        assertEquals("abc", editor.getText().toString());
        // Per the assertion, undo takes the text back to its state before the paste.
        press(KeyEvent.KEYCODE_Z, ctrl);
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void backClosesAnOpenPanelOnly() {
        attach();
        Start.tap(Start.inputView().findViewById(R.id.img_tools));
        // Back is taken while the tools panel is open and closes it; the dismiss call then finds
        // nothing to close.
        assertTrue(press(KeyEvent.KEYCODE_BACK, 0));
        assertFalse(Trime.getInstance().keyboardSwitcher.dismissBottomToolCommonPopWindow());
        assertFalse(press(KeyEvent.KEYCODE_BACK, 0));
    }
}
