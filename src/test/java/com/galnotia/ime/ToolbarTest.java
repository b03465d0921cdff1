/*
 * Tests the toolbar above the keyboard and the tools reached from it: the toolbox grid, the
 * five-slot custom bar, the cursor panel, night mode, keyboard resizing and moving, key sound and
 * vibration, a skin's key sounds and the candidate font size. Most tools open in the switcher's
 * one bottomToolPopWindow, whose showing state, content view and private popType the helpers read
 * by reflection, as they do the keyboard frame, the size view and the sound pool. keyboard clears
 * SPUtils's static cache before Start.open, and tap lets the looper run after each touch so
 * changed lists are laid out before the next lookup.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.ui.setting.view.SettingMainActivity;
import com.galnotia.ime.app.ui.typeface.view.TypeFaceActivity;
import com.galnotia.ime.view.ChangeKbSizeView;
import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.util2.PrefUtils;
import skin.SkinManager;

/** Job 14: the toolbar, its toolbox and the tools it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cursor circle finds its sectors with Region
public class ToolbarTest {

    /**
     * The keyboard on an editor whose window has the focus, as on a device (key events from the input method reach
     * only a focused window). SPUtils keeps its preferences across tests: they start afresh.
     */
    static EditText keyboard(int inputType) {
        // Cleared before Start.open, so anything the opening reads through SPUtils is loaded again
        // rather than taken from an earlier test's cache.
        freshPrefs();
        return Start.open(inputType);
    }

    /**
     * Reaches SPUtils's private static SP_UTILS_MAP by reflection; clearing it drops the instances
     * SPUtils keeps between calls.
     */
    static void freshPrefs() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(com.blankj.utilcode.util.SPUtils.class, "SP_UTILS_MAP")).clear();
    }

    /** A tap, then a few frames, so lists changed by it are laid out again before the next touch. */
    static void tap(View view) {
        Start.tap(view);
        // 100 ms of main-looper time lets the work the tap posted run, such as relaying out a list
        // it changed.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static PopupWindow popupWindow() {
        // The same popup serves every tool panel; popType says which one it holds, as the toolbox
        // loop below checks.
        return ReflectionHelpers.getField(Trime.getInstance().keyboardSwitcher, "bottomToolPopWindow");
    }

    /** The content of the bottom tool popup, which must be showing. */
    static View popup() {
        // Asserts first, so a panel that closed or never opened fails here rather than on a stale
        // content view.
        assertTrue(popupWindow().isShowing());
        return popupWindow().getContentView();
    }

    static String popupType() {
        return ReflectionHelpers.getField(popupWindow(), "popType");
    }

    static <T extends View> T find(int id) {
        return Start.inputView().findViewById(id);
    }

    /** The item of the popup's list whose text (R.id.txt) is this, scrolled fully into view. */
    static View itemWith(View panel, String text) {
        // Only laid-out children are searched; an item cut off at the bottom is scrolled up by its
        // overflow so a tap at its middle lands inside the list, e.g. an item ending at 520 in a
        // 480-high list scrolls by 40.
        RecyclerView rv = panel.findViewById(R.id.bottom_tool_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            TextView txt = item.findViewById(R.id.txt);
            if (txt != null && text.contentEquals(txt.getText())) {
                if (item.getBottom() > rv.getHeight()) {
                    rv.scrollBy(0, item.getBottom() - rv.getHeight());
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
                return item;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The grid item of a tool type (bottom_type_too_bar_num), found by its label. */
    static View tool(View panel, String type) {
        Resources res = panel.getResources();
        // The two arrays run in parallel: the type's index in bottom_type_too_bar_num picks the
        // label at the same index in bottom_type_too_bar, which is the text the grid shows; an
        // unknown type gives -1 and fails on the array access.
        int i = Arrays.asList(res.getStringArray(R.array.bottom_type_too_bar_num)).indexOf(type);
        return itemWith(panel, res.getStringArray(R.array.bottom_type_too_bar)[i]);
    }

    /** Taps the toolbox button, then the tool in its grid. */
    static void openFromBox(String type) {
        // The first tap opens the toolbox popup; popup() then asserts it shows before the tool is
        // looked up in its grid.
        tap(find(R.id.img_tools));
        tap(tool(popup(), type));
    }

    /** A finger put on the middle of a view, moved by (dx, dy) in steps, and lifted. */
    static void drag(View view, float dx, float dy) {
        // The finger starts at the view's centre in window coordinates and moves in five equal
        // steps, so with dy -60 the moves come at -12, -24, -36, -48 and -60 before the up.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lays the window out again so a changed keyboard height or padding is measured before the
        // next check.
        Start.layout();
    }

    @Test
    public void toolboxOpensEachTool() {
        keyboard(InputType.TYPE_CLASS_TEXT);
        // These six tools each show a panel in the shared popup, so each loop pass starts and ends
        // with no panel showing.
        for (String type : new String[]{"INPUT_TYPE", "SHORT_CUT", "DIY_TOOL_BAR", "CLIP", "SOUND_EDIT", "BOX_FONT_SIZE"}) {
            openFromBox(type);
            assertEquals(type, popupType());
            tap(find(R.id.img_tools)); // a second tap closes the open panel
            assertFalse(popupWindow().isShowing());
        }
        // The last four act without a panel: stroke input switches the keyboard type, night mode
        // sets Trime.isNightMode, resizing shows ChangeKbSizeView until txt_done, and more
        // settings starts SettingMainActivity, seen as the application's next started activity.
        openFromBox("INPUT_STROKE");
        assertEquals("STROKE", Start.keyboardView().getKeyboard().getKeyboardType().name());
        openFromBox("NIGHT_MODE");
        assertTrue(Trime.isNightMode);
        openFromBox("CHANGE_KB_SIZE");
        ChangeKbSizeView sizeView = ReflectionHelpers.getField(Trime.getInstance().keyboardSwitcher, "changeKbSizeView");
        assertTrue(sizeView.isShown());
        tap(sizeView.findViewById(R.id.txt_done));
        openFromBox("MORE_SET");
        assertEquals(SettingMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customisedToolbarHoldsFiveAndIsSavedDefaultedOrCancelled() {
        keyboard(InputType.TYPE_CLASS_TEXT);
        // The panel opens on the default bar, whose five slots are all taken.
        openFromBox("DIY_TOOL_BAR");
        tap(tool(popup(), "CLIP")); // five already: refused
        tool(popup(), "CLIP"); // still in the grid
        assertEquals(popup().getResources().getString(R.string.common_toolbar_main_max_5),
                ((TextView) popup().findViewById(R.id.tvContent)).getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the tip goes
        tap(popup().findViewById(R.id.ivDel1)); // EMOJI goes back to the grid
        tool(popup(), "EMOJI");
        // With EMOJI out there is room: CLIP joins the end, and after saving it sits fifth, so
        // img_tool_pos_5 opens the CLIP panel.
        tap(tool(popup(), "CLIP"));
        tap(popup().findViewById(R.id.tvSave));
        assertEquals("INPUT_ZH,INPUT_EN,INPUT_WB,CURSOR_EDIT,CLIP", Const.Companion.getCommonToolBar());
        tap(find(R.id.img_tool_pos_5));
        assertEquals("CLIP", popupType());

        // Closes the CLIP panel first, since a toolbox tap with a panel open closes that panel
        // instead of opening the box.
        tap(find(R.id.img_tools));
        openFromBox("DIY_TOOL_BAR");
        // Defaults picked but not saved: leaving through tvPreView closes the popup and the stored
        // bar is unchanged.
        tap(popup().findViewById(R.id.tvDef));
        tap(popup().findViewById(R.id.tvPreView)); // cancel keeps the saved bar
        assertFalse(popupWindow().isShowing());
        assertEquals("INPUT_ZH,INPUT_EN,INPUT_WB,CURSOR_EDIT,CLIP", Const.Companion.getCommonToolBar());

        openFromBox("DIY_TOOL_BAR");
        // Defaults picked and saved: the stored bar equals DEF_COMMON_TOOL_BAR.
        tap(popup().findViewById(R.id.tvDef));
        tap(popup().findViewById(R.id.tvSave));
        assertEquals(Const.DEF_COMMON_TOOL_BAR, Const.Companion.getCommonToolBar());
    }

    @Test
    public void cursorPanelMovesSelectsCutsCopiesPastesEntersAndDeletes() {
        // Multi-line, so the end key can insert a newline, which is checked below.
        EditText editor = keyboard(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editor.setText("hello world");
        // Caret at the end of the 11 characters.
        editor.setSelection(11);
        tap(find(R.id.img_tool_pos_5)); // CURSOR_EDIT on the default toolbar
        View panel = popup();
        View circle = panel.findViewById(R.id.cursor_areas);
        // Touches go at fractions of the circle's size, so they hit the same sectors whatever size
        // it is laid out at; on this one line, up moves the caret from 11 to 0, and in select mode
        // down selects 0 to 11.
        int w = circle.getWidth(), h = circle.getHeight();
        Start.touch(circle, w / 2f, h / 10f, 50); // up
        assertEquals(0, editor.getSelectionStart());
        Start.touch(circle, w / 2f, h / 2f, 50); // centre: select mode
        Start.touch(circle, w / 2f, h * 9 / 10f, 50); // down, selecting
        assertEquals(0, editor.getSelectionStart());
        assertEquals(11, editor.getSelectionEnd());
        // Centre again ends select mode, and the selection is reported to the input method before
        // the cut, as the system would.
        Start.touch(circle, w / 2f, h / 2f, 50);
        Start.selectionToIme(editor);
        ClipboardManager clipboard = (ClipboardManager) editor.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_clip).getVisibility());
        // Cut empties the field and puts hello world on the clipboard; paste brings it back, the
        // end key adds a newline and backspace removes it.
        tap(panel.findViewById(R.id.btn_clip));
        assertEquals("", editor.getText().toString());
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(panel.findViewById(R.id.btn_paste));
        tap(panel.findViewById(R.id.btn_key_end));
        assertEquals("hello world\n", editor.getText().toString());
        tap(panel.findViewById(R.id.btn_backspace));
        assertEquals("hello world", editor.getText().toString());
        // The clipboard is set to x, so the copy below is seen to replace it.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "x"));
        tap(panel.findViewById(R.id.btn_all_check));
        assertEquals(11, editor.getSelectionEnd() - editor.getSelectionStart());
        tap(panel.findViewById(R.id.btn_copy));
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nightModeToggleIsKept() {
        keyboard(InputType.TYPE_CLASS_TEXT);
        // The keyboard frame's foreground shows the mode: set after the first toggle and null
        // after the second, with is_night_mode following each toggle.
        View frame = ReflectionHelpers.getField(Trime.getInstance().keyboardSwitcher, "mainKeyboardFrame");
        openFromBox("NIGHT_MODE");
        assertNotNull(frame.getForeground());
        assertTrue((Boolean) PrefUtils.get("is_night_mode", false));
        openFromBox("NIGHT_MODE");
        assertNull(frame.getForeground());
        assertFalse((Boolean) PrefUtils.get("is_night_mode", true));
    }

    @Test
    public void resizeAndMoveAreKeptAndNormalRestores() {
        keyboard(InputType.TYPE_CLASS_TEXT);
        // Height before any change, compared after the top handle drag and again after txt_normal.
        int height = Start.keyboardView().getHeight();
        openFromBox("CHANGE_KB_SIZE");
        ChangeKbSizeView sizeView = ReflectionHelpers.getField(Trime.getInstance().keyboardSwitcher, "changeKbSizeView");
        // Dragging the top handle up grows the keyboard and stores a positive height; a drag on
        // the view off the handles leaves it alone; a drag on the centre handle stores a bottom
        // padding.
        drag(sizeView.findViewById(R.id.img_top), 0, -60);
        assertTrue(Const.Companion.getTempKbHeight(false) > 0);
        assertTrue(Start.keyboardView().getHeight() > height);
        int resized = Const.Companion.getTempKbHeight(false);
        drag(sizeView, 0, -60); // off the handles: nothing moves
        assertEquals(resized, Const.Companion.getTempKbHeight(false));
        drag(sizeView.findViewById(R.id.img_centre), 0, -40);
        assertTrue(Const.Companion.getTempKbPaddingBtm(false) > 0);
        // txt_normal closes the view, sets both stored values back to 0 and gives back the first
        // height.
        tap(sizeView.findViewById(R.id.txt_normal));
        assertFalse(sizeView.isShown());
        assertEquals(0, Const.Companion.getTempKbHeight(false));
        assertEquals(0, Const.Companion.getTempKbPaddingBtm(false));
        assertEquals(height, Start.keyboardView().getHeight());
    }

    @Test
    public void soundAndVibrationSettingsTakeEffect() {
        keyboard(InputType.TYPE_CLASS_TEXT);
        openFromBox("SOUND_EDIT");
        View panel = popup();
        ((Slider) panel.findViewById(R.id.sld_font_size)).setValue(60);
        ((Slider) panel.findViewById(R.id.sld_vibrate_duration)).setValue(30);
        // The sliders are set directly; rb_item2 is stored as key_sound_name 1.
        tap(panel.findViewById(R.id.rb_item2));
        assertEquals(60, Const.Companion.getKeySoundVolume());
        assertEquals(1, PrefUtils.get("key_sound_name", 0));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Closes the panel, then a q tap must vibrate for the 30 ms just set, read from the
        // Vibrator's shadow.
        tap(find(R.id.img_tools));
        Start.tapKey("q");
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    /** A user skin's key sounds come from its voices folder, and a key plays its own once loaded, whichever load ends first. */
    @Test
    public void keysOfAUserSkinPlayItsSounds() throws Exception {
        freshPrefs();
        // The skin is built from the two replacements given; key_sound_name 2 and a volume of 60
        // are stored before the keyboard opens.
        File dir = DarkModeSkinTest.userSkin("voice: \"\"", "voice: \"tap.ogg\"");
        PrefUtils.put("key_sound_name", 2, true);
        Const.Companion.setKeySoundVolume(60);
        keyboard(InputType.TYPE_CLASS_TEXT);
        Start.tapKey("q");
        // Load results are fired by hand on the shadow pool, the skin's main sound first and
        // tap.ogg second; only tap.ogg is played, so the key's own sound wins even though it
        // finished loading last.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(Trime.getInstance().effect, "soundPool"));
        String main = new File(dir, "voices/key_white.ogg").getPath(), tap = new File(dir, "voices/tap.ogg").getPath();
        pool.notifyPathLoaded(main, true); // the skin's main sound, asked for first
        pool.notifyPathLoaded(tap, true);
        assertFalse(pool.wasPathPlayed(main));
        assertTrue(pool.wasPathPlayed(tap));
        // Puts the default skin back for the tests that follow.
        SkinManager.getInstance(RuntimeEnvironment.getApplication()).setSkinScheme("default", true);
    }

    /** The size set in the settings stays when the input method is made again (a restart), and the candidates take it. */
    @Test
    public void candidateFontSizeOutlivesRestarts() {
        keyboard(InputType.TYPE_CLASS_TEXT);
        // Two more keyboards follow, each with a new input method, so the 30 sp must come from
        // storage rather than from the first instance.
        Const.Companion.setCandidateFontSize(30f);
        keyboard(InputType.TYPE_CLASS_TEXT);
        keyboard(InputType.TYPE_CLASS_TEXT);
        Start.tapKey("n");
        TextView first = ((RecyclerView) find(R.id.candidateRV)).getChildAt(0).findViewById(R.id.data);
        // 30 sp in pixels on the test display, with half a pixel of slack for rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, first.getResources().getDisplayMetrics()), first.getTextSize(), 0.5f);
    }

    @Test
    public void candidateFontSizeAndTypefaceButtons() {
        keyboard(InputType.TYPE_CLASS_TEXT);
        openFromBox("BOX_FONT_SIZE");
        Start.tapKey("n");
        Start.tapKey("i");
        Slider slider = popup().findViewById(R.id.sld_font_size);
        // A touch at the track's right end, inside the side padding, sets the slider's maximum,
        // which the stored size reads back as 40.
        Start.touch(slider, slider.getWidth() - slider.getTrackSidePadding(), slider.getHeight() / 2f, 50);
        assertEquals(40f, Const.Companion.getCandidateFontSize(), 0);
        Start.tapKey("h"); // the candidates shown next take the size
        RecyclerView bar = find(R.id.candidateRV);
        TextView first = bar.getChildAt(0).findViewById(R.id.data);
        // 40 sp in pixels, compared as for the restart test.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, first.getResources().getDisplayMetrics());
        assertEquals(px, first.getTextSize(), 0.5f);
        // tv_btn_test_en sets the size back to the CANDIDATE_FONT_SIZE_DEF preference's value.
        tap(popup().findViewById(R.id.tv_btn_test_en));
        assertEquals((Float) PrefUtils.get("CANDIDATE_FONT_SIZE_DEF", 0f), Const.Companion.getCandidateFontSize(), 0);
        // The typeface button starts TypeFaceActivity, seen as the application's next started
        // activity.
        tap(popup().findViewById(R.id.btn_typeface));
        assertEquals(TypeFaceActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
