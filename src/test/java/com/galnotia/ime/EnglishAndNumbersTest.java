/*
 * Robolectric tests that type through the on-screen keys and compare the editor's text: English
 * letters with shift and auto-caps, the phone keyboard, and the email keyboard with its domain
 * hints. Each test opens an editor of one input type with Start.open, taps keys by their labels,
 * and reads the editor back.
 */
package com.galnotia.ime;

import static com.galnotia.ime.KeyboardPerEditorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import com.galnotia.ime.enums.KeyboardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: English letters with shift and auto-caps, the number keyboard, the email keyboard and its hints. */
@RunWith(RobolectricTestRunner.class)
public class EnglishAndNumbersTest {

    /**
     * The text class with the email variation; per the tests below, an editor of this type opens
     * the email keyboard and its domain hints.
     */
    static final int EMAIL = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

    @Test
    public void englishNumberAndEmailKeyboardsType() {
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        // Traced: 中/英 goes to English; one shift capitalises only h, so "Hi"; two shifts lock, so
        // "OK"; one more turns it off, so " x".
        Start.tapKeys("中/英 shift_left h i shift_left shift_left o k shift_left space x");
        assertEquals("HiOK x", editor.getText().toString());

        editor = Start.open(InputType.TYPE_CLASS_PHONE);
        Start.tapKeys("1 2 . 5");
        // The "+" key is found by its shown text rather than by key label, through
        // KeyboardPerEditorTest.text.
        Start.tap(text(Start.inputView(), "+"));
        assertEquals("12.5+", editor.getText().toString());

        editor = Start.open(EMAIL);
        Start.tapKeys("m e @");
        Start.tap(text(Start.inputView(), "gmail.com"));
        assertEquals("me@gmail.com", editor.getText().toString());
        // The hint row shows gmail.com but has no shown qq.com entry.
        assertNull(text(Start.inputView(), "qq.com"));
    }

    // ---- shift: once, locked, off; auto-caps and a locked shift

    @Test
    public void nineKeyShiftGoesOnceThenLockedThenOff() {
        // The stored keyboard name is set before the editor opens, so the editor opens the
        // nine-key English layout.
        app.util2.PrefUtils.putString(Const.CURRENT_KEYBOARD_NAME, "en_9", true);
        EditText editor = Start.open(InputType.TYPE_CLASS_TEXT);
        assertEquals(KeyboardType.EN_9, KeyboardPerEditorTest.shown());
        // Traced: shift then ABC gives A; DEF gives d because the single shift is spent; two
        // shifts lock for G and J; a third shift turns it off, so MNO gives m.
        Start.tapKeys("shift_left ABC DEF shift_left shift_left GHI JKL shift_left MNO");
        assertEquals("AdGJm", editor.getText().toString());
    }

    @Test
    public void autoCapsFollowsTheEditorUnlessShiftIsLocked() {
        Const.Companion.setAutoCaps(true);
        int sentences = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        EditText editor = Start.open(sentences);
        Start.tapKey("中/英");
        // The editor asks for sentence caps, so the English keyboard starts shifted on empty text.
        assertTrue(Start.keyboardView().getKeyboard().isShifted());
        Start.tapKeys("h i . space");
        // Reports the editor's selection to the service, so auto-caps sees the ". " before the
        // cursor and capitalises o.
        Start.selectionToIme(editor);
        Start.tapKeys("o k");
        assertEquals("Hi. Ok", editor.getText().toString());
        // With shift locked, b stays capital even after a selection update that finds no sentence
        // start.
        Start.tapKeys("shift_left shift_left space a");
        Start.selectionToIme(editor);
        Start.tapKey("b");
        assertEquals("Hi. Ok AB", editor.getText().toString());
    }

    // ---- email hints

    @Test
    public void deleteClosesTheEmailHints() {
        EditText editor = Start.open(EMAIL);
        Start.tapKeys("a @ del");
        assertEquals("a", editor.getText().toString());
        // Delete removes the @ and also closes the hint row.
        assertNull(text(Start.inputView(), "gmail.com"));
    }
}
