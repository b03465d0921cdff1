package com.galnotia.ime;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.adapter.CandidateRVAdapter;
import com.google.android.material.slider.Slider;
import com.galnotia.ime.stub.server.StubServer;
import com.galnotia.ime.view.candidate.CandidateNew;
import com.galnotia.ime.view.handview.MyHandView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import ime.db.DatabaseManager;
import skin.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 15: the handwriting keyboards, their pads, the handwriting replacement and the settings dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HandwritingTest.ShadowPad.class)
public class HandwritingTest {
    private StubServer server;
    private EditText editor;

    @Before
    public void setUp() throws Exception {
        // A new process: the skin manager (with its data folders), the database session and the pads' worker
        // thread start afresh.
        SkinManager.instance = null;
        ReflectionHelpers.setStaticField(util.thread.ThreadUtils.class, "singlePool", null);
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
        server = StubServer.start(0, new File("target"));
        System.setProperty("ime.server", server.getUrl());
        // The pad sends after this idle time on the wall clock; a loaded machine may take longer between strokes.
        Const.Companion.setHandWaitTime(1500);
    }

    @After
    public void tearDown() {
        ShadowPad.destroyAll();
        server.stop();
        System.clearProperty("ime.server");
    }

    @Test
    public void halfAndFullPadsShowCandidatesAndOneCommits() throws Exception {
        openHandwriting();
        writeCross(pad(), 200, 40);
        List<String> words = candidates();
        assertTrue(words.toString(), words.contains("十"));
        assertEquals(words.get(0), editor.getText().toString());
        String second = words.get(1);
        Start.tap(candidateView(1));
        assertEquals(second, editor.getText().toString());

        Start.tapKey("全屏");
        writeCross(pad(), 200, 300);
        words = candidates();
        Start.tap(candidateView(0));
        assertTrue(words.toString(), words.contains("十"));
        assertEquals(second + words.get(0), editor.getText().toString());
    }

    @Test
    public void settingsDialogChoicesAreKept() throws Exception {
        openHandwriting();
        Start.tapKey("设置");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbSingle).performClick();
        dialog.findViewById(R.id.rbDiyColor).performClick();
        Slider pen = dialog.findViewById(R.id.seekPenSize);
        stroke(pen, pen.getWidth() / 2, pen.getHeight() / 2, pen.getWidth() - 1, pen.getHeight() / 2);
        dialog.findViewById(R.id.btnAlertDialogOk).performClick();
        assertFalse(dialog.isShowing());

        // away and back: a new pad and dialog from the stored choices
        Start.tapKey("符号");
        Start.tapKey("返回");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Start.tapKey("设置");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.rbSingle)).isChecked());
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.rbDiyColor)).isChecked());
        assertEquals(pen.getValueTo(), ((Slider) dialog.findViewById(R.id.seekPenSize)).getValue(), 0);
        dialog.findViewById(R.id.btnAlertDialogOk).performClick();
        // Two characters side by side: one character a candidate in single mode, where line mode reads two.
        writeCross(pad(), 20, 40);
        writeCross(pad(), 300, 40);
        for (String word : candidates()) {
            assertEquals(word, 1, word.length());
        }
    }

    @Test
    public void spaceCommitsAndDeleteDropsTheHandCandidates() throws Exception {
        openHandwriting();
        writeCross(pad(), 200, 40);
        String first = candidates().get(0);
        Start.tapKey("space");
        assertEquals(first, editor.getText().toString());
        assertFalse(Start.inputView().findViewById(R.id.candidateRV).isShown());

        writeCross(pad(), 200, 40);
        candidates();
        Start.tapKey("del");
        assertEquals(first, editor.getText().toString());
        assertFalse(Start.inputView().findViewById(R.id.candidateRV).isShown());
    }

    @Test
    public void aTapOnTheFullPadLeavesItToTheAppUntilTheSelectionMoves() {
        openHandwriting();
        Start.tapKey("全屏");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MyHandView pad = pad();
        ViewGroup placer = Start.keyboardView().getDrawingPreviewPlacerView();
        Start.touch(pad, 300, 300, 50);
        assertEquals(-1, placer.indexOfChild(pad));
        Trime.getInstance().onUpdateSelection(0, 0, 0, 0, -1, -1);
        assertNotEquals(-1, placer.indexOfChild(pad));
    }

    private void openHandwriting() {
        editor = Start.open(InputType.TYPE_CLASS_TEXT);
        // what the toolbar's input-type picker sends for handwriting
        Trime.getInstance().onCodeInput(275, false);
        // The pad takes a touch on the keys as a stroke until the wait time has passed since the last one; the
        // emulated clock starts near zero.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Start.layout();
    }

    /** The pad shown: the half pad's container, or the full pad over the keyboard. */
    private static MyHandView pad() {
        ViewGroup half = Start.inputView().findViewById(R.id.handviewcontainer);
        ViewGroup fill = Start.keyboardView().getDrawingPreviewPlacerView();
        for (ViewGroup group : new ViewGroup[]{half, fill}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof MyHandView) {
                    return (MyHandView) group.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no pad");
    }

    /** 十 in a 200 px box at (x, y) of the pad, drawn by a finger through the window. */
    private static void writeCross(View pad, int x, int y) {
        stroke(pad, x, y + 100, x + 200, y + 100);
        stroke(pad, x + 100, y, x + 100, y + 200);
    }

    private static void stroke(View pad, int x0, int y0, int x1, int y1) {
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        View root = pad.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + x0 + (x1 - x0) * i / 10f, at[1] + y0 + (y1 - y0) * i / 10f, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Waits for the replacement's answer and gives the hand candidates shown. */
    private static List<String> candidates() throws InterruptedException {
        CandidateNew bar = Trime.getInstance().keyboardSwitcher.getCandidateNew();
        long end = System.currentTimeMillis() + 20000;
        while (bar.candidateStatus != CandidateNew.CANDIDATE_STATUS.HAND && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // read them a while, so the pad's wait has passed before the next touch
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Start.layout();
        RecyclerView view = Start.inputView().findViewById(R.id.candidateRV);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            words.add(((CandidateRVAdapter) view.getAdapter()).getDataLists().get(i).getText());
        }
        assertNotEquals(0, words.size());
        return words;
    }

    private static View candidateView(int position) {
        RecyclerView view = Start.inputView().findViewById(R.id.candidateRV);
        return view.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Robolectric's SurfaceView has no surface and never reports one created; this gives the pad a holder that
     * draws into a bitmap and reports the surface created when the pad is attached, as Android does.
     */
    @Implements(SurfaceView.class)
    public static class ShadowPad extends ShadowSurfaceView {
        private static final List<FakeSurfaceHolder> HOLDERS = new ArrayList<>();
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = ReflectionHelpers.callConstructor(Surface.class);
            private final Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Canvas lockCanvas() {
                return new Canvas(bitmap);
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        @Implementation
        protected void onAttachedToWindow() {
            HOLDERS.add(holder);
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }

        /** As on a device, a pad taken off the window loses its surface, and its drawing loop ends. */
        @Implementation
        protected void onDetachedFromWindow() {
            if (HOLDERS.remove(holder)) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
            }
        }

        /** The windows go: every pad's drawing loop ends. */
        public static void destroyAll() {
            for (FakeSurfaceHolder h : HOLDERS) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(h.getCallbacks())) {
                    callback.surfaceDestroyed(h);
                }
            }
            HOLDERS.clear();
        }
    }
}
