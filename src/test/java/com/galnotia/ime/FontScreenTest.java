/*
 * Robolectric tests, with native graphics, of the font picker screen: a row's checkbox stores the
 * font name in Const, and SkinManager.typeface becomes the face the running keyboard draws with.
 * The helpers idle the main looper and lay the whole window out at 720 by 1280, so that the
 * RecyclerView binds its rows before a test reads names or checkboxes. A font chosen while no
 * keyboard is shown is applied when the keyboard next starts.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.common.state.StateType;
import com.galnotia.ime.app.ui.typeface.view.TypeFaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.SkinManager;

/** The font screen: lists the asset and downloaded fonts; the chosen one is stored and drawn on the keyboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontScreenTest {

    @Before
    public void fresh() {
        // Drops both singletons so that each test builds its skin manager and service afresh,
        // without state left over from an earlier test.
        SkinManager.instance = null;
        Trime.instance = null;
    }

    @Test
    public void chosenFontIsStoredAndDrawsTheRunningKeyboard() throws Exception {
        Start.showKeyboard(Start.editor(InputType.TYPE_CLASS_TEXT), InputType.TYPE_CLASS_TEXT);
        // The downloaded-fonts folder; copying an asset font into it as mine.ttf gives the screen
        // a downloaded font.
        File fonts = new File(SkinManager.getInstance(MyApplication.myApplication).downloadFontsPath);
        try (InputStream in = MyApplication.myApplication.getAssets().open("fonts/FZSTK.TTF")) {
            Files.copy(in, new File(fonts, "mine.ttf").toPath());
        }
        TypeFaceActivity screen = Robolectric.buildActivity(TypeFaceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fontRV);
        List<String> names = names(list);
        // Three rows are shown: mine.ttf first and system default last, and system default is
        // checked while no font is stored.
        assertEquals(3, names.size());
        assertEquals(screen.getString(R.string.system_default), names.get(2));
        assertTrue(checkBox(list, 2).isChecked());

        // Row 0 is mine.ttf, as the stored name checked next shows.
        Start.tap(checkBox(list, 0));

        assertEquals("mine.ttf", Const.Companion.getLocalFontName());
        assertNotSame(Typeface.DEFAULT, SkinManager.typeface);
        // The keyboard must hold the very same Typeface object as the skin manager, not only an
        // equal face.
        assertSame(SkinManager.typeface, Start.keyboardView().getKeyboard().getTypeFace());
        assertTrue(checkBox(list, 0).isChecked());
        assertFalse(checkBox(list, 2).isChecked());
    }

    @Test
    public void systemDefaultTakesTheKeyboardBackToTheSystemFont() {
        // The name is stored before the keyboard starts, so the keyboard opens with a face other
        // than the default.
        Const.Companion.setLocalFontName("FZSTK.TTF");
        Start.showKeyboard(Start.editor(InputType.TYPE_CLASS_TEXT), InputType.TYPE_CLASS_TEXT);
        assertNotSame(Typeface.DEFAULT, Start.keyboardView().getKeyboard().getTypeFace());
        TypeFaceActivity screen = Robolectric.buildActivity(TypeFaceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fontRV);
        assertTrue(checkBox(list, 0).isChecked());
        // The checked row is not clickable, so the current font cannot be chosen again.
        assertFalse(checkBox(list, 0).isClickable());

        // With no downloaded font the rows are FZSTK.TTF and then system default; tapping row 1
        // stores "default".
        Start.tap(checkBox(list, 1));

        assertEquals("default", Const.Companion.getLocalFontName());
        assertSame(Typeface.DEFAULT, Start.keyboardView().getKeyboard().getTypeFace());
    }

    @Test
    public void fontChosenWhileTheKeyboardIsOffIsItsFontWhenItStarts() {
        TypeFaceActivity screen = Robolectric.buildActivity(TypeFaceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fontRV);
        // The choice is made before any keyboard is shown; the keyboard started next must read it.
        checkBox(list, 0).performClick();

        Start.showKeyboard(Start.editor(InputType.TYPE_CLASS_TEXT), InputType.TYPE_CLASS_TEXT);
        assertEquals("FZSTK.TTF", Const.Companion.getLocalFontName());
        assertNotSame(Typeface.DEFAULT, Start.keyboardView().getKeyboard().getTypeFace());
    }

    @Test
    public void listReloadReportsLoadingSuccessAndComplete() {
        TypeFaceActivity screen = Robolectric.buildActivity(TypeFaceActivity.class).setup().get();
        List<StateType> seen = new ArrayList<>();
        screen.getMViewModel().getLoadState().observe(screen, state -> seen.add(state.getCode()));
        // Observing LiveData delivers the current value at once; clearing drops it, so only the
        // states from the click are compared.
        seen.clear();
        checkBox(screen.findViewById(R.id.fontRV), 0).performClick();
        // Lets the posted state changes reach the observer.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(StateType.LOADING, StateType.SUCCESS, StateType.COMPLETE), seen);
    }

    static List<String> names(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only the rows laid out as children, in child order.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_language)).getText().toString());
        }
        return names;
    }

    static CheckBox checkBox(RecyclerView list, int row) {
        layout(list);
        // findViewHolderForAdapterPosition gives null for a row that is not bound; the layout just
        // above binds rows near the top.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cb_key);
    }

    static void layout(View view) {
        // Runs posted work first, so adapter changes are applied before measuring.
        ShadowLooper.idleMainLooper();
        View root = view.getRootView();
        // Gives the window a fixed exact size, so the list has room to bind its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }
}
