/*
 * Drives the keyboard through Start's touch helpers and checks which KeyboardType shows, and what
 * the Rime engine reports, after each kind of switch: the 中/英 key, 123 and 返回, the toolbar
 * buttons, the input-type picker popup and a hardware Shift. The engine's schema is checked
 * through its output: firstCandidate taps a code, reads the first candidate and deletes the code
 * again, so the next check starts with nothing composing. Each test first opens the keyboard with
 * Start.open, or with HardwareKeyboardTest.attach for the hardware case.
 */
package com.galnotia.ime;

import static com.galnotia.ime.EnglishAndNumbersTest.EMAIL;
import static com.galnotia.ime.HardwareKeyboardTest.attach;
import static com.galnotia.ime.HardwareKeyboardTest.press;
import static com.galnotia.ime.KeyboardPerEditorTest.shown;
import static com.galnotia.ime.KeyboardPerEditorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galnotia.ime.enums.KeyboardType;
import com.rime.Rime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 8: the switch keys, the toolbar and its input-type picker, and the hardware Shift change keyboards;
 *  the engine's schema follows. */
@RunWith(RobolectricTestRunner.class)
public class SwitchingTest {

    /**
     * Start.tap lays the window out again after the touch, so shown() can be read straight after
     * this returns.
     */
    static void toolbar(int id) {
        Start.tap(Start.inputView().findViewById(id));
    }

    /** The engine's first candidate for these keys, which are then deleted again. */
    static String firstCandidate(String... keys) {
        // Each key adds one code, so one del per key below empties the composition again.
        Start.tapKeys(String.join(" ", keys));
        // Read before the codes are deleted; an empty candidate list fails here.
        String first = Rime.getCandidates()[0].text;
        for (String ignored : keys) {
            Start.tapKey("del");
        }
        return first;
    }

    @Test
    public void switchKeysToolbarAndPickerChangeKeyboardAndSchema() {
        Start.open(InputType.TYPE_CLASS_TEXT);
        Start.tapKey("中/英");
        assertEquals(KeyboardType.EN_26, shown());
        assertTrue(Rime.isAsciiMode());
        Start.tapKey("中/英");
        assertEquals(KeyboardType.ZH_26, shown());
        assertFalse(Rime.isAsciiMode());
        Start.tapKey("123");
        assertEquals(KeyboardType.NUMBER, shown());
        Start.tapKey("返回");
        assertEquals("个", firstCandidate("g"));

        // The fourth toolbar slot leads to WB_26, and the engine follows it: the same key g now
        // gives 一 where ZH_26 gave 个.
        toolbar(R.id.img_tool_pos_4);
        assertEquals(KeyboardType.WB_26, shown());
        assertEquals("一", firstCandidate("g"));
        toolbar(R.id.img_tool_pos_2);
        assertEquals(KeyboardType.ZH_26, shown());
        // With ZH_26 already shown, a second tap on the same slot is expected to open the
        // input-type picker rather than switch; the switcher keeps that popup in its private field
        // bottomToolPopWindow.
        toolbar(R.id.img_tool_pos_2);
        PopupWindow picker = ReflectionHelpers.getField(Trime.getInstance().keyboardSwitcher, "bottomToolPopWindow");
        Start.tap(text(picker.getContentView(), "中文9键"));
        assertEquals(KeyboardType.ZH_9, shown());
        assertFalse(picker.isShowing());
        // On ZH_9 each key carries several letters, so the codes are typed by the key labels MNO
        // and GHI.
        assertEquals("你", firstCandidate("MNO", "GHI"));
    }

    // ---- what a switch keeps and where it goes back to

    @Test
    public void aSwitchWhileComposingCommitsTheFirstCandidateOrForEnglishTheLetters() {
        // With nihao composing, 123 must commit the first candidate; after 返回 and a second nihao,
        // 中/英 commits the raw letters instead and nothing is left composing.
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        Start.tapKeys("n i h a o");
        String first = Rime.getCandidates()[0].text;
        Start.tapKey("123");
        assertEquals(first, editor.getText().toString());
        Start.tapKeys("返回 n i h a o 中/英");
        assertEquals(first + "nihao", editor.getText().toString());
        assertFalse(Rime.isComposing());
    }

    @Test
    public void englishOnAnEmailFieldIsTheEmailKeyboard() {
        // The first 中/英 tap gives ZH_26, so an email field opens on its English side; the second
        // gives EMAIL rather than EN_26, so the field's type picks the English keyboard.
        Start.open(EMAIL);
        Start.tapKey("中/英");
        assertEquals(KeyboardType.ZH_26, shown());
        Start.tapKey("中/英");
        assertEquals(KeyboardType.EMAIL, shown());
    }

    @Test
    public void chineseAgainIsTheLastChineseKeyboard() {
        Start.open(InputType.TYPE_CLASS_TEXT);
        // WB_26, then English, then the third toolbar slot, which leaves EN_26; the next 中/英 must
        // return to WB_26 rather than ZH_26, so the last Chinese keyboard is remembered across the
        // toolbar tap.
        toolbar(R.id.img_tool_pos_4);
        Start.tapKey("中/英");
        toolbar(R.id.img_tool_pos_3);
        assertEquals(KeyboardType.EN_26, shown());
        Start.tapKey("中/英");
        assertEquals(KeyboardType.WB_26, shown());
    }

    @Test
    public void hardwareShiftTogglesChineseAndEnglishUnlessHeldForAKey() {
        // Each press is a Shift down and up with nothing between, which toggles between EN_HARD
        // and ZH_HARD.
        attach();
        press(KeyEvent.KEYCODE_SHIFT_LEFT);
        assertEquals(KeyboardType.EN_HARD, shown());
        press(KeyEvent.KEYCODE_SHIFT_LEFT);
        assertEquals(KeyboardType.ZH_HARD, shown());
        // A key-up of A carrying the Shift meta state marks Shift as held for a key; the next
        // Shift press is then expected to leave ZH_HARD shown.
        Trime.getInstance().onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0,
                KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON, HardwareKeyboardTest.DEVICE, 0));
        press(KeyEvent.KEYCODE_SHIFT_LEFT);
        assertEquals(KeyboardType.ZH_HARD, shown());
    }
}
