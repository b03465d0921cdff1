package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.entity.BottomCommonMoreViewEntity;
import com.galnotia.ime.view.bottommoreview.BottomMoreViewPopWindow;
import com.galnotia.ime.view.composition.CompositionEditTextView;
import com.rime.Rime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Job 2: the candidate grid behind the down arrow, and the composition bar's edit mode. */
@RunWith(RobolectricTestRunner.class)
public class MoreCandidatesTest {

    private EditText editor;
    private Trime ime;

    @Before
    public void setUp() {
        editor = Start.open(InputType.TYPE_CLASS_TEXT);
        ime = Trime.getInstance();
    }

    static void type(String keys) {
        for (char c : keys.toCharArray()) {
            Start.tapKey(String.valueOf(c));
        }
    }

    private static View downArrow() {
        return Start.inputView().findViewById(R.id.common_toolbar).findViewById(R.id.img_down);
    }

    private RecyclerView grid() {
        BottomMoreViewPopWindow pop = ReflectionHelpers.getField(ime.keyboardSwitcher, "moreViewPop");
        return pop == null || !pop.isShowing() ? null : pop.getContentView().findViewById(R.id.layout_keyboard_bottom_rv_right);
    }

    /**
     * Lays the input method's window out again before the tap, as the window does while a finger is down: the
     * composition bar floats above the keyboard and is in place only after a layout.
     */
    static void tapFull(View view) {
        Start.layout();
        Start.tap(view);
    }

    /** Holds a finger on the view for real time, so the view's own repeat thread gets to post its steps. */
    static void hold(View view, long millis) throws InterruptedException {
        Start.layout();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Start.layout();
    }

    @Test
    public void downArrowOpensTheGridWhichLoadsFurtherPagesAndCommits() {
        type("shiji");
        Start.tap(downArrow());
        RecyclerView grid = grid();
        Rime.RimeCandidate[] all = Rime.getCandidates();
        List<BottomCommonMoreViewEntity> shown = ReflectionHelpers.getField(grid.getAdapter(), "dataLists");
        assertTrue("pages past the first: " + shown.size(), shown.size() > 5);
        assertEquals(shown.size(), grid.getAdapter().getItemCount());
        for (int i = 0; i < shown.size(); i++) {
            assertEquals(all[i].text, shown.get(i).getContent());
        }
        Start.tap(grid.findViewHolderForAdapterPosition(7).itemView);
        assertEquals(all[7].text, editor.getText().toString());
        assertEquals(null, grid());
    }

    @Test
    public void editModeArrowMovesTheEngineCaret() throws InterruptedException {
        type("nihao");
        View text = Start.inputView().findViewById(R.id.composition);
        tapFull(text);
        View left = Start.inputView().findViewById(R.id.img_left);
        assertTrue(left.isShown());
        assertEquals(5, Rime.RimeGetCaretPos());
        hold(left, 600);
        assertEquals(4, Rime.RimeGetCaretPos());
    }

    // ---- the rules under them

    /** The grid's own down arrow scrolls a screen on, and the pages behind it keep loading. */
    @Test
    public void gridDownArrowScrollsOnAndLoadsMore() {
        type("shi");
        Start.tap(downArrow());
        RecyclerView grid = grid();
        int loaded = grid.getAdapter().getItemCount();
        View down = grid.getRootView().findViewById(R.id.img_down);
        for (int i = 0; i < 3; i++) {
            Start.tap(down);
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        }
        assertTrue(grid.canScrollVertically(-1));
        assertTrue(grid.getAdapter().getItemCount() > loaded);
        Rime.RimeCandidate[] all = Rime.getCandidates();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            int at = grid.getChildAdapterPosition(item);
            assertEquals(all[at].text, ((android.widget.TextView) item.findViewById(R.id.content)).getText().toString());
        }
    }

    /** Picking a word for part of the input leaves the grid open on the candidates for the rest. */
    @Test
    public void gridPickOfAPartShowsTheRest() {
        type("nihao");
        Start.tap(downArrow());
        RecyclerView grid = grid();
        List<BottomCommonMoreViewEntity> shown = ReflectionHelpers.getField(grid.getAdapter(), "dataLists");
        int ni = 0;
        while (!shown.get(ni).getContent().equals("你")) {
            ni++;
        }
        Start.tap(grid.findViewHolderForAdapterPosition(ni).itemView);
        assertEquals("", editor.getText().toString());
        assertEquals(grid, grid());
        assertEquals(Rime.getCandidates()[0].text, shown.get(0).getContent());
        assertEquals("好", shown.get(0).getContent());
    }

    /**
     * The caret stops at the end of a chosen candidate, and leaving edit mode puts it back at the end. The text not
     * chosen yet is what follows the chosen word.
     */
    @Test
    public void caretStaysOutOfTheChosenPartAndReturnsOnLeavingEditMode() throws InterruptedException {
        type("nihao");
        RecyclerView bar = Start.inputView().findViewById(R.id.candidateRV);
        int ni = -1;
        Rime.RimeCandidate[] all = Rime.getCandidates();
        for (int i = 0; ni < 0; i++) {
            if (all[i].text.equals("你")) {
                ni = i;
            }
        }
        tapFull(bar.findViewHolderForAdapterPosition(ni).itemView);
        assertEquals("", editor.getText().toString());
        CompositionEditTextView composition = Start.inputView().findViewById(R.id.composition);
        assertEquals("hao", composition.getNoChooseCompositionText());
        tapFull(composition);
        View left = Start.inputView().findViewById(R.id.img_left);
        for (int i = 0; i < 4; i++) {
            hold(left, 600);
        }
        assertEquals(2, Rime.RimeGetCaretPos());
        tapFull(((View) left.getParent()).findViewById(R.id.img_down));
        assertFalse(left.isShown());
        assertEquals(5, Rime.RimeGetCaretPos());
    }
}
