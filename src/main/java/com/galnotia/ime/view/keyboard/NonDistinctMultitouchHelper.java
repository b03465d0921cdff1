package com.galnotia.ime.view.keyboard;

import android.view.MotionEvent;

/**
 * For touch screens that cannot tell two fingers apart: their points are not trusted, so the
 * events become those of one finger on the first pointer tracker. A second finger going down
 * types the key the first one holds and takes over; a finger lifting types the key held.
 */
public final class NonDistinctMultitouchHelper {
    private static final int MAIN_POINTER_TRACKER_ID = 0;
    private int mLastX;
    private int mLastY;

    public void processMotionEvent(MotionEvent me, KeyDetector keyDetector) {
        final PointerTracker tracker = PointerTracker.getPointerTracker(MAIN_POINTER_TRACKER_ID);
        final int index = me.getActionIndex();
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                send(tracker, me, MotionEvent.ACTION_DOWN, (int) me.getX(0), (int) me.getY(0), keyDetector);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // An up on a tracker that is not down is ignored, so only a held key is typed.
                send(tracker, me, MotionEvent.ACTION_UP, mLastX, mLastY, keyDetector);
                send(tracker, me, MotionEvent.ACTION_DOWN, (int) me.getX(index), (int) me.getY(index), keyDetector);
                break;
            case MotionEvent.ACTION_MOVE:
                // With two fingers down the reported point lies between them, so it is not used.
                if (me.getPointerCount() == 1) {
                    send(tracker, me, MotionEvent.ACTION_MOVE, (int) me.getX(0), (int) me.getY(0), keyDetector);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                send(tracker, me, MotionEvent.ACTION_UP, (int) me.getX(index), (int) me.getY(index), keyDetector);
                break;
            case MotionEvent.ACTION_CANCEL:
                send(tracker, me, MotionEvent.ACTION_CANCEL, mLastX, mLastY, keyDetector);
                break;
        }
    }

    private void send(PointerTracker tracker, MotionEvent me, int action, int x, int y, KeyDetector keyDetector) {
        mLastX = x;
        mLastY = y;
        final MotionEvent event = MotionEvent.obtain(me.getDownTime(), me.getEventTime(), action, x, y, me.getMetaState());
        tracker.processMotionEvent(event, keyDetector);
        event.recycle();
    }
}
