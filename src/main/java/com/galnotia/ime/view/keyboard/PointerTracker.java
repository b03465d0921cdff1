package com.galnotia.ime.view.keyboard;

import android.view.KeyEvent;
import android.view.MotionEvent;

import ime.key.KeyMapping;

import com.galnotia.ime.Const;
import com.galnotia.ime.view.diaolg.SpeechDialogPanel;

import java.util.ArrayList;

/**
 * Follows one finger on the keyboard and turns its touches into key actions for the listener
 * (Trime):
 * <ul>
 * <li>down: onPressKey, and the key is drawn pressed with its preview;</li>
 * <li>up: onCodeInput for a key with a code, onTextInput for a text key, then onReleaseKey;</li>
 * <li>held past the long-press timeout: the more-keys panel, the voice panel, or the long-click
 * mapping; a repeatable key instead repeats every repeat interval;</li>
 * <li>sliding: on Space, sideways steps move the cursor (onMovePointer); up over a key with a
 * hint, the preview is dragged (onMovePreViewDrag) and a far enough drag types the hint
 * (onUpPreViewDrag); a wide sideways swipe, with its pref on, switches Chinese and English
 * (code 290); otherwise the key under the finger takes over.</li>
 * </ul>
 * Touch points are kept in keyboard coordinates.
 */
public final class PointerTracker {
    private static final ArrayList<PointerTracker> sTrackers = new ArrayList<>();
    private static TimerHandler sTimerHandler;
    private static DrawingProxy sDrawingProxy;
    private static KeyDetector sKeyDetector;
    private static KeyboardActionListener sListener = KeyboardActionListener.EMPTY_LISTENER;

    public final int mPointerId;

    private KeyDetector mKeyDetector;
    private Key mCurrentKey;
    private boolean mIsInTouch;
    private int mDownX, mDownY;
    private int mLastX, mLastY;
    /**
     * The long press did its action, so the release types nothing.
     */
    private boolean mIsLongPressed;
    private boolean mIsRepeated;
    private boolean mIsMovingCursor;
    private int mCursorX;
    private boolean mIsDragging;
    private boolean mShowPopKey;
    /**
     * A sideways swipe asked for another keyboard.
     */
    private boolean mIsSwiped;
    private MoreKeysPanel mMoreKeysPanel;
    private SpeechDialogPanel mSpeechPanel;

    private PointerTracker(int id) {
        mPointerId = id;
        mKeyDetector = sKeyDetector;
    }

    public static void init(TimerHandler timerHandler, DrawingProxy drawingProxy) {
        sTimerHandler = timerHandler;
        sDrawingProxy = drawingProxy;
    }

    public static void setKeyDetector(KeyDetector keyDetector) {
        sKeyDetector = keyDetector;
        for (PointerTracker tracker : sTrackers) {
            tracker.mKeyDetector = keyDetector;
        }
    }

    public static void setKeyboardActionListener(KeyboardActionListener listener) {
        sListener = listener != null ? listener : KeyboardActionListener.EMPTY_LISTENER;
    }

    public static PointerTracker getPointerTracker(int id) {
        for (int i = sTrackers.size(); i <= id; i++) {
            sTrackers.add(new PointerTracker(i));
        }
        return sTrackers.get(id);
    }

    public static int getActivePointerTrackerCount() {
        int count = 0;
        for (PointerTracker tracker : sTrackers) {
            if (tracker.mIsInTouch) {
                count++;
            }
        }
        return count;
    }

    public static boolean isAnyInDraggingFinger() {
        for (PointerTracker tracker : sTrackers) {
            if (tracker.mIsInTouch && (tracker.mIsDragging || tracker.mIsMovingCursor)) {
                return true;
            }
        }
        return false;
    }

    public static void setReleasedKeyGraphicsToAllKeys() {
        for (PointerTracker tracker : sTrackers) {
            if (tracker.mCurrentKey != null) {
                sDrawingProxy.onKeyReleased(tracker.mCurrentKey, false);
            }
        }
    }

    public static void dismissAllMoreKeysPanels() {
        for (PointerTracker tracker : sTrackers) {
            if (tracker.mMoreKeysPanel != null) {
                MoreKeysPanel panel = tracker.mMoreKeysPanel;
                tracker.mMoreKeysPanel = null;
                panel.dismissMoreKeysPanel();
            }
        }
    }

    /**
     * Every finger down now is dropped: its key is released without typing, and its later moves
     * and release are ignored.
     */
    public static void cancelAllPointerTrackers() {
        for (PointerTracker tracker : sTrackers) {
            tracker.cancelTracking();
        }
    }

    public boolean isShowingMoreKeysPanel() {
        return mMoreKeysPanel != null;
    }

    public void processMotionEvent(MotionEvent me, KeyDetector keyDetector) {
        mKeyDetector = keyDetector;
        final int action = me.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // A move carries every finger, each to its own tracker.
            for (int i = 0; i < me.getPointerCount(); i++) {
                final PointerTracker tracker = getPointerTracker(me.getPointerId(i));
                tracker.mKeyDetector = keyDetector;
                tracker.onMoveEvent((int) me.getX(i), (int) me.getY(i));
            }
            return;
        }
        final int index = me.getActionIndex();
        final int x = (int) me.getX(index);
        final int y = (int) me.getY(index);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onDownEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onUpEvent(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelAllPointerTrackers();
                break;
        }
    }

    /**
     * x and y are in the keyboard view's coordinates, as in the motion events.
     */
    void onDownEvent(int x, int y) {
        // A new finger types the keys that other fingers still hold, modifiers and gestures
        // aside, so keys typed with two thumbs keep the order they were pressed in.
        for (PointerTracker other : sTrackers) {
            if (other != this && other.mIsInTouch && other.mCurrentKey != null && !other.mCurrentKey.isModifier()
                    && !other.isInGesture()) {
                other.finishTouch(other.mLastX, other.mLastY);
            }
        }
        cancelTracking();
        mIsInTouch = true;
        mIsLongPressed = mIsRepeated = mIsMovingCursor = mIsDragging = mShowPopKey = mIsSwiped = false;
        mDownX = mLastX = mKeyDetector.getTouchX(x);
        mDownY = mLastY = mKeyDetector.getTouchY(y);
        final Key key = mKeyDetector.detectHitKey(mDownX, mDownY);
        if (key != null) {
            startKeyPress(key);
        }
    }

    void onMoveEvent(int x, int y) {
        if (!mIsInTouch) {
            return;
        }
        final int kx = mKeyDetector.getTouchX(x);
        final int ky = mKeyDetector.getTouchY(y);
        mLastX = kx;
        mLastY = ky;
        if (mMoreKeysPanel != null) {
            mMoreKeysPanel.onMoveEvent(mMoreKeysPanel.translateX(kx), mMoreKeysPanel.translateY(ky), mPointerId);
            return;
        }
        if (mSpeechPanel != null) {
            mSpeechPanel.onMoveEvent(kx, ky, mPointerId);
            return;
        }
        final Key key = mCurrentKey;
        if (key == null) {
            // The finger went down beside the keys; the first key it reaches is pressed.
            final Key newKey = mKeyDetector.detectHitKey(kx, ky);
            if (newKey != null && newKey.isOnKey(kx, ky)) {
                startKeyPress(newKey);
            }
            return;
        }
        if (mIsLongPressed || mIsRepeated || mIsSwiped) {
            return;
        }
        final Keyboard keyboard = mKeyDetector.getKeyboard();
        final int dx = kx - mDownX;
        final int dy = ky - mDownY;
        final int minX = keyboard != null ? Math.max(1, keyboard.getMoveChangeCourseMinX()) : Integer.MAX_VALUE;
        if (mIsMovingCursor || key.isSpace() && Const.Companion.getMoveCursorSwitchIsOpen() && Math.abs(dx) >= minX) {
            moveCursor(kx, minX);
            return;
        }
        if (mIsDragging || key.needMovePreview() && -dy > key.getHeight() / 4 && -dy > Math.abs(dx)) {
            dragPreview(key, keyboard, dx, dy);
            return;
        }
        if (Math.abs(dx) >= minX && Math.abs(dx) > Math.abs(dy)
                && Const.Companion.getMoveChangeKeyboardTypeIsOpen()) {
            mIsSwiped = true;
            sTimerHandler.cancelKeyTimersOf(this);
            return;
        }
        // Sliding on: the key under the finger takes over once the finger is clearly off the old
        // one.
        final Key newKey = mKeyDetector.detectHitKey(kx, ky);
        if (newKey != key && key.squaredDistanceToHitboxEdge(kx, ky)
                > mKeyDetector.getKeyHysteresisDistanceSquared(key.isModifier())) {
            sTimerHandler.cancelKeyTimersOf(this);
            mCurrentKey = null;
            sDrawingProxy.onKeyReleased(key, true);
            if (newKey != null) {
                startKeyPress(newKey);
            }
        }
    }

    void onUpEvent(int x, int y) {
        if (mIsInTouch) {
            finishTouch(mKeyDetector.getTouchX(x), mKeyDetector.getTouchY(y));
        }
    }

    /**
     * The finger lifts at (kx, ky), in keyboard coordinates.
     */
    private void finishTouch(int kx, int ky) {
        mIsInTouch = false;
        sTimerHandler.cancelKeyTimersOf(this);
        if (mMoreKeysPanel != null) {
            final MoreKeysPanel panel = mMoreKeysPanel;
            mMoreKeysPanel = null;
            panel.onUpEvent(panel.translateX(kx), panel.translateY(ky), mPointerId);
            panel.dismissMoreKeysPanel();
        }
        if (mSpeechPanel != null) {
            final SpeechDialogPanel panel = mSpeechPanel;
            mSpeechPanel = null;
            panel.onUpEvent(kx, ky, mPointerId);
        }
        final Key key = mCurrentKey;
        mCurrentKey = null;
        if (key == null) {
            return;
        }
        final int code = key.getMainClickEventCode();
        boolean changesKeyboard = false;
        if (mIsDragging) {
            key.setPreviewIsDrag(false);
        }
        if (!isOnCurrentKeyboard(key) || mIsLongPressed || mIsRepeated || mIsMovingCursor) {
            // Typed already, or the keyboard changed under the finger.
        } else if (mIsSwiped) {
            sListener.onCodeInput(290, false);
            changesKeyboard = true;
        } else if (mIsDragging && mShowPopKey) {
            sListener.onUpPreViewDrag(key.getHintLabel());
        } else {
            callListenerOnKeyInput(key);
            changesKeyboard = key.isKbToBack() || key.isKbToNumber() || key.isKbToSymbol()
                    || key.isChangeKeyboard() || key.isChangeIme();
        }
        sListener.onReleaseKey(code, true);
        if (changesKeyboard) {
            sDrawingProxy.onKeyReleasedAndReleaseAction(key, true);
        } else {
            sDrawingProxy.onKeyReleased(key, true);
        }
    }

    /**
     * Run by the timer handler once the key is held for Const.getLongPressTimeOut().
     */
    void onLongPressed() {
        final Key key = mCurrentKey;
        if (!mIsInTouch || key == null || isInGesture() || !isOnCurrentKeyboard(key)) {
            return;
        }
        final String[] moreKeys = key.getMoreKeys();
        if (moreKeys != null && moreKeys.length > 0) {
            final MoreKeysPanel panel = sDrawingProxy.showMoreKeysKeyboard(key, this);
            if (panel != null) {
                mIsLongPressed = true;
                mMoreKeysPanel = panel;
                panel.onDownEvent(panel.translateX(mLastX), panel.translateY(mLastY), mPointerId);
            }
            return;
        }
        final KeyMapping longClick = key.getKeyLongClickEvent();
        if (longClick == null) {
            return;
        }
        mIsLongPressed = true;
        final int code = key.getLongClickEventCode();
        if (code == KeyEvent.KEYCODE_VOICE_ASSIST) {
            // Voice input listens while the finger stays down; the panel follows the finger.
            sDrawingProxy.onKeyReleased(key, false);
            mSpeechPanel = sDrawingProxy.showSpeechDialogPanel(key, this);
            if (mSpeechPanel != null) {
                mSpeechPanel.onDownEvent(mLastX, mLastY, mPointerId);
            }
        } else if (code != 0) {
            sListener.onCodeInput(longClick, false);
        } else {
            sListener.onTextInput(longClick.name);
        }
    }

    /**
     * Run by the timer handler while a repeatable key is held: types the key again and sets the
     * next repeat after Const.getRepeatInterval().
     */
    void onKeyRepeat(int repeatCount) {
        final Key key = mCurrentKey;
        if (!mIsInTouch || key == null || !isOnCurrentKeyboard(key)) {
            return;
        }
        mIsRepeated = true;
        sTimerHandler.startKeyRepeatTimer(this, repeatCount + 1, Const.Companion.getRepeatInterval());
        final int code = key.getMainClickEventCode();
        sListener.onPressKey(code, repeatCount, code == 0, key.getVoiceName());
        callListenerOnKeyInput(key);
    }

    private void startKeyPress(Key key) {
        mCurrentKey = key;
        final int code = key.getMainClickEventCode();
        sListener.onPressKey(code, 0, code == 0, key.getVoiceName());
        sDrawingProxy.onKeyPressed(key, true);
        // A repeatable key starts repeating where another key would long-press.
        if (key.isRepeatable()) {
            sTimerHandler.startKeyRepeatTimer(this, 1, Const.Companion.getLongPressTimeOut());
        } else if (key.isLongPressEnable()) {
            sTimerHandler.startLongPressTimer(this, Const.Companion.getLongPressTimeOut());
        }
    }

    /**
     * A key with a code goes as its mapping; a text key (code 0) as its text.
     */
    private void callListenerOnKeyInput(Key key) {
        final KeyMapping mapping = key.getMainKeyClickEvent();
        if (mapping == null) {
            return;
        }
        final int code = key.getMainClickEventCode();
        if (code != 0) {
            sListener.onCodeInput(mapping, false);
        } else {
            sListener.onTextInput(key.getMainClickEventText());
        }
    }

    /**
     * One cursor step for each minX pixels the finger travels sideways.
     */
    private void moveCursor(int kx, int minX) {
        if (!mIsMovingCursor) {
            mIsMovingCursor = true;
            mCursorX = mDownX;
            sTimerHandler.cancelKeyTimersOf(this);
        }
        while (kx - mCursorX >= minX) {
            mCursorX += minX;
            sListener.onMovePointer(1);
        }
        while (mCursorX - kx >= minX) {
            mCursorX -= minX;
            sListener.onMovePointer(-1);
        }
    }

    /**
     * The preview follows the finger upward, at most getMoveYLimitWithHand() pixels; from
     * getMoveYDefWithHand() pixels up a release types the hint.
     */
    private void dragPreview(Key key, Keyboard keyboard, int dx, int dy) {
        if (!mIsDragging) {
            mIsDragging = true;
            key.setPreviewIsDrag(true);
            sTimerHandler.cancelKeyTimersOf(this);
        }
        final int limit = keyboard != null ? keyboard.getMoveYLimitWithHand() : 0;
        final int dragY = Math.max(-limit, Math.min(0, dy));
        mShowPopKey = keyboard != null && -dragY >= keyboard.getMoveYDefWithHand();
        sListener.onMovePreViewDrag(key, dx, dragY, mShowPopKey);
    }

    private boolean isInGesture() {
        return mMoreKeysPanel != null || mSpeechPanel != null || mIsDragging || mIsMovingCursor || mIsSwiped;
    }

    private boolean isOnCurrentKeyboard(Key key) {
        final Keyboard keyboard = mKeyDetector != null ? mKeyDetector.getKeyboard() : null;
        return keyboard != null && keyboard.hasKey(key);
    }

    private void cancelTracking() {
        if (sTimerHandler != null) {
            sTimerHandler.cancelKeyTimersOf(this);
        }
        if (mMoreKeysPanel != null) {
            final MoreKeysPanel panel = mMoreKeysPanel;
            mMoreKeysPanel = null;
            panel.dismissMoreKeysPanel();
        }
        if (mSpeechPanel != null) {
            final SpeechDialogPanel panel = mSpeechPanel;
            mSpeechPanel = null;
            panel.dismissPanel();
        }
        final Key key = mCurrentKey;
        mCurrentKey = null;
        mIsInTouch = false;
        if (key != null) {
            if (mIsDragging) {
                key.setPreviewIsDrag(false);
            }
            sDrawingProxy.onKeyReleased(key, false);
        }
    }
}
