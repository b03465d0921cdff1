/*
 * Types on the wubi and stroke keyboards by tapping key labels and checks what the editor
 * receives. The open helper stores the keyboard name in preferences before opening the editor, so
 * the choice is in place when Start.open runs. The pinyin-mix preference is likewise set before
 * open.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.PrefUtils;

/** Job 4: the wubi keyboard (wubi86, or wubi_pinyin by the setting) and the stroke keyboard. */
@RunWith(RobolectricTestRunner.class)
public class WubiStrokeTest {

    private static EditText open(String keyboard) {
        PrefUtils.putString(Const.CURRENT_KEYBOARD_NAME, keyboard, true);
        return Start.open(InputType.TYPE_CLASS_TEXT);
    }

    @Test
    public void wubiKeyboardTypesWubiCodes() {
        EditText editor = open("wb_26");
        // The wubi code w q i y followed by space commits 你.
        Start.tapKeys("w q i y space");
        assertEquals("你", editor.getText().toString());
    }

    @Test
    public void wubiKeyboardTypesPinyinTooWhenSet() {
        // With the mix preference on, the pinyin n i h a o is accepted on the wubi keyboard as
        // well.
        PrefUtils.putPref("input_set_wb_pinyin_mix", true, true);
        EditText editor = open("wb_26");
        Start.tapKeys("n i h a o space");
        assertEquals("你好", editor.getText().toString());
    }

    @Test
    public void strokeKeyboardTypesStrokes() {
        EditText editor = open("stroke");
        Start.tapKeys("一 丨 space");
        assertEquals("十", editor.getText().toString());
    }

    // ---- the rules under them

    /** Enter on the stroke keyboard commits the strokes themselves. */
    @Test
    public void enterOnStrokesCommitsTheStrokes() {
        EditText editor = open("stroke");
        Start.tapKeys("一 丨 enter");
        // Enter commits the two strokes themselves rather than the candidate that space would
        // pick.
        assertEquals("\u2f00\u2f01", editor.getText().toString());
    }
}
