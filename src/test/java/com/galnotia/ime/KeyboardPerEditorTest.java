package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnotia.ime.enums.KeyboardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.util2.PrefUtils;

/** Job 1: the keyboard each editor opens with. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPerEditorTest {

    static final int TEXT = InputType.TYPE_CLASS_TEXT;

    /** Shows the keyboard on a new editor of this input type, terms accepted, and gives the keyboard it opened. */
    static KeyboardType open(int inputType) {
        Start.open(inputType);
        return shown();
    }

    static KeyboardType shown() {
        return Start.keyboardView().getKeyboard().getKeyboardType();
    }

    /** The shown view under root whose text is this, for tapping. */
    static View text(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachEditorOpensItsKeyboard() {
        assertEquals(KeyboardType.EMAIL, open(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        assertEquals(KeyboardType.EN_26, open(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        assertEquals(KeyboardType.NUMBER, open(InputType.TYPE_CLASS_NUMBER));
        assertEquals(KeyboardType.NUMBER, open(InputType.TYPE_CLASS_PHONE));
        assertEquals(KeyboardType.ZH_26, open(TEXT));
        Start.tapKey("中/英");
        assertEquals(KeyboardType.EN_26, open(TEXT));
    }

    /** On a device whose language is Turkish (its own i casing), the layout's keys keep their sizes and codes. */
    @Test
    public void aTurkishDeviceGetsTheSameLayout() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(KeyboardType.ZH_26, open(TEXT));
            assertTrue(Start.key("q").getWidth() > 0);
            assertTrue(Start.key("shift_left").isShiftKey());
        } finally {
            Locale.setDefault(locale);
        }
    }

    // ---- the last keyboard used: what is kept, and what a stored name the layouts lack gives

    @Test
    public void onlyAMainKeyboardTheUserChoseIsKept() {
        open(TEXT);
        Start.tapKey("123");
        assertEquals(KeyboardType.NUMBER, shown());
        assertEquals(KeyboardType.ZH_26, open(TEXT));
    }

    @Test
    public void aStoredKeyboardTheLayoutsLackFallsBackToPinyin() {
        PrefUtils.putString(Const.CURRENT_KEYBOARD_NAME, "py_old", true);
        assertEquals(KeyboardType.ZH_26, open(TEXT));
    }
}
