/*
 * Schedules long-press and key-repeat callbacks for each pointer, plus double-tap Shift and
 * preview-dismiss events, as delayed messages on this handler. handleMessage later dispatches each
 * one to the PointerTracker or Key carried in msg.obj. Per-pointer timers are keyed by the tracker
 * object, so one pointer's timers can be cancelled without touching another's. The double-tap
 * Shift message does no work when it fires. Its pending presence is the state itself, read through
 * isInDoubleTapShiftKeyTimeout until the timeout passes or the message is cancelled.
 */
package com.galnotia.ime.view.keyboard;

import android.os.Message;

/**
 * The keyboard view's timers: long press and key repeat of each pointer, the double tap of
 * Shift, and delayed dismissal of key previews.
 */
public class TimerHandler extends LeakGuardHandlerWrapper<KeyboardView> {
    private static final int MSG_LONGPRESS_KEY = 1;
    private static final int MSG_REPEAT_KEY = 2;
    private static final int MSG_DOUBLE_TAP_SHIFT_KEY = 3;
    private static final int MSG_DISMISS_KEY_PREVIEW = 4;

    private final int mDoubleTapShiftKeyTimeout;

    public TimerHandler(KeyboardView ownerInstance, int doubleTapShiftKeyTimeout) {
        super(ownerInstance);
        mDoubleTapShiftKeyTimeout = doubleTapShiftKeyTimeout;
    }

    @Override
    public void handleMessage(Message msg) {
        // When getOwnerInstance returns null, the message is dropped without calling into any
        // tracker or view.
        final KeyboardView keyboardView = getOwnerInstance();
        if (keyboardView == null) {
            return;
        }
        // MSG_DOUBLE_TAP_SHIFT_KEY has no case, so nothing runs when it fires. Once delivered it
        // is out of the queue, so isInDoubleTapShiftKeyTimeout turns false.
        switch (msg.what) {
            case MSG_LONGPRESS_KEY:
                ((PointerTracker) msg.obj).onLongPressed();
                break;
            case MSG_REPEAT_KEY:
                ((PointerTracker) msg.obj).onKeyRepeat(msg.arg1);
                break;
            case MSG_DISMISS_KEY_PREVIEW:
                keyboardView.getDrawingPreviewPlacerView().dismissPreviewView((Key) msg.obj);
                break;
        }
    }

    public void startLongPressTimer(PointerTracker tracker, int delay) {
        // Removing the tracker's pending long press first keeps at most one per tracker, so
        // restarting moves the deadline instead of adding a second callback.
        cancelLongPressTimerOf(tracker);
        sendMessageDelayed(obtainMessage(MSG_LONGPRESS_KEY, tracker), delay);
    }

    public void cancelLongPressTimerOf(PointerTracker tracker) {
        removeMessages(MSG_LONGPRESS_KEY, tracker);
    }

    public void cancelLongPressTimers() {
        removeMessages(MSG_LONGPRESS_KEY);
    }

    /**
     * The tracker's repeatCount-th repeat runs after delay ms.
     */
    public void startKeyRepeatTimer(PointerTracker tracker, int repeatCount, int delay) {
        // arg1 carries repeatCount, and handleMessage passes it back to onKeyRepeat. No earlier
        // repeat message of the tracker is removed here.
        sendMessageDelayed(obtainMessage(MSG_REPEAT_KEY, repeatCount, 0, tracker), delay);
    }

    public void cancelKeyRepeatTimerOf(PointerTracker tracker) {
        removeMessages(MSG_REPEAT_KEY, tracker);
    }

    public void cancelKeyRepeatTimers() {
        removeMessages(MSG_REPEAT_KEY);
    }

    public boolean isInKeyRepeat() {
        // True while any tracker has a repeat pending, not only a given one.
        return hasMessages(MSG_REPEAT_KEY);
    }

    public void cancelKeyTimersOf(PointerTracker tracker) {
        cancelLongPressTimerOf(tracker);
        cancelKeyRepeatTimerOf(tracker);
    }

    public void startDoubleTapShiftKeyTimer() {
        sendMessageDelayed(obtainMessage(MSG_DOUBLE_TAP_SHIFT_KEY), mDoubleTapShiftKeyTimeout);
    }

    public void cancelDoubleTapShiftKeyTimer() {
        removeMessages(MSG_DOUBLE_TAP_SHIFT_KEY);
    }

    public boolean isInDoubleTapShiftKeyTimeout() {
        return hasMessages(MSG_DOUBLE_TAP_SHIFT_KEY);
    }

    public void postDismissKeyPreview(Key key, long delay) {
        sendMessageDelayed(obtainMessage(MSG_DISMISS_KEY_PREVIEW, key), delay);
    }

    /**
     * Cancels every timer of a touch. Pending preview dismissals still run, so no preview is left
     * on screen.
     */
    public void cancelAllMessages() {
        cancelLongPressTimers();
        cancelKeyRepeatTimers();
        cancelDoubleTapShiftKeyTimer();
    }
}
