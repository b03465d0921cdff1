/*
 * Draws a soft keyboard's keys into an off-screen bitmap, copies that bitmap to the screen in
 * onDraw, sends touches to pointer trackers, and shows key previews and more-keys panels in a
 * placer view added to the window's content view. Redraw requests add key rectangles to a shared
 * dirty rectangle and set a pending flag. onBufferDraw clears and repaints only that clipped area,
 * then empties it. As DrawingProxy and MoreKeysPanel.Controller, the view marks keys pressed or
 * released, redraws them, and shows or dismisses previews and panels. setKeyboard must run before
 * drawing, touches or the DIY change methods, because those use the keyboard without a null check.
 */
package com.galnotia.ime.view.keyboard;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.util2.TextMeasure;

import com.galnotia.ime.Trime;
import com.galnotia.ime.view.diaolg.SpeechDialog;
import com.galnotia.ime.view.diaolg.SpeechDialogPanel;

import java.util.List;

public class KeyboardView extends View implements MoreKeysPanel.Controller,
        DrawingProxy {

    /**
     * Largest share of the key width a label may take; longer labels get a smaller text size.
     */
    private static final float MAX_LABEL_RATIO = 0.9f;

    private Keyboard mKeyboard;
    /**
     * Key set by invalidateKey just before an immediate buffer draw; onBufferDraw may repaint only
     * this key and then clears it to null.
     */
    private Key mInvalidatedKey;


    /**
     * Union of all areas waiting to be repainted, in view coordinates including padding;
     * onBufferDraw clips to it and then empties it.
     */
    private Rect mDirtyRect = new Rect();


    /**
     * Off-screen bitmap holding the drawn keyboard; it is set to null on size change or cancel,
     * and the next onDraw rebuilds it at the view's size.
     */
    private Bitmap mBuffer;
    private Canvas mCanvas;
    /**
     * Set when the buffer must be repainted before the next onDraw copies it; onBufferDraw resets
     * it.
     */
    private boolean mDrawPending;

    /**
     * Non-null only when the device lacks distinct multitouch; onTouchEvent then sends every event
     * through it.
     */
    private final NonDistinctMultitouchHelper mNonDistinctMultitouchHelper;
    //track the keys and detect touch event
    private final KeyDetector mKeyDetector;

    //popup
    private DrawingPreviewPlacerView mDrawingPreviewPlacerView;
    /**
     * Reused buffer for this view's position in its window, refilled by getLocationInWindow before
     * each use.
     */
    private final int[] mOriginCoords = new int[2];
    private KeyPreviewDrawParams mKeyPreviewDrawParams;
    private KeyPreviewChoreographer mKeyPreviewChoreographer;

    /**
     * Panel currently shown in the placer view, or null; only one is kept at a time.
     */
    private MoreKeysPanel mMoreKeysPanel;

    private KeyboardActionListener mKeyboardActionListener;
    /**
     * Region the invalidated key must cover, grown by one pixel on each side, for onBufferDraw to
     * repaint that key alone.
     */
    private Rect mClipRegion = new Rect(0, 0, 0, 0);

    private final TimerHandler mTimerHandler;
    /**
     * Copied from the keyboard in setKeyboard; while true, the DIY temporary background, alpha,
     * colour and typeface replace each key's own.
     */
    private boolean isInDiyState = false;

    private final ObjectAnimator mAltCodeKeyWhileTypingFadeoutAnimator;
    private final ObjectAnimator mAltCodeKeyWhileTypingFadeinAnimator;

    private Paint mPaintLabel = new Paint();
    private Paint mPaintHintLabel;

    public KeyboardView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintLabel.setAntiAlias(true);
        mPaintLabel.setTextAlign(Paint.Align.CENTER);

        // Separate paint for hint labels, so their colour and size do not change the main label
        // paint.
        mPaintHintLabel = new Paint();
        mPaintHintLabel.setAntiAlias(true);
        mPaintHintLabel.setTextAlign(Paint.Align.CENTER);
        mDrawingPreviewPlacerView = new DrawingPreviewPlacerView(context, attrs);

        // Only devices that cannot report each finger's position separately need the multitouch
        // helper.
        final boolean hasDistinctMultitouch =
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);

        mNonDistinctMultitouchHelper = hasDistinctMultitouch ? null : new NonDistinctMultitouchHelper();
        mKeyDetector = new KeyDetector(5f, 0.0f);
        mTimerHandler = new TimerHandler(this, 350);
        // Gives the static PointerTracker setup the timer handler and this view as drawing proxy,
        // so every tracker shares them.
        PointerTracker.init(mTimerHandler, this);
        mKeyPreviewDrawParams = new KeyPreviewDrawParams(context);
        mKeyPreviewChoreographer = new KeyPreviewChoreographer(mKeyPreviewDrawParams);
        mAltCodeKeyWhileTypingFadeoutAnimator = loadObjectAnimator(0, this/* target */);
        mAltCodeKeyWhileTypingFadeinAnimator = loadObjectAnimator(0, this/* target */);

    }

    public void init() {

    }


    /**
     * Hands off from one animator to its reverse without a jump: the next one starts at the share
     * already undone. For example, if a 200 ms fade-out is cancelled at fraction 0.3,
     * startFraction is 0.7 and the fade-in starts at 140 ms. Nothing happens if either animator is
     * null.
     */
    private static void cancelAndStartAnimators(final ObjectAnimator currentAnimator,
                                                final ObjectAnimator nextAnimator) {
        if (currentAnimator == null || nextAnimator == null) {
            return;
        }
        float startFraction = 0.0f;
        if (currentAnimator.isStarted()) {
            currentAnimator.cancel();
            startFraction = 1.0f - currentAnimator.getAnimatedFraction();
        }
        final long startTime = (long) (nextAnimator.getDuration() * startFraction);
        nextAnimator.start();
        nextAnimator.setCurrentPlayTime(startTime);
    }

    /**
     * With hardware acceleration the choreographer removes the preview itself; otherwise removal
     * is posted to the timer handler after the linger timeout.
     */
    private void dismissKeyPreview(final Key key, final boolean withAnimation) {
        if (isHardwareAccelerated()) {
            mKeyPreviewChoreographer.dismissKeyPreview(key, withAnimation);
            return;
        }
        mTimerHandler.postDismissKeyPreview(key, mKeyPreviewDrawParams.getLingerTimeout());


    }

    /**
     * Moves the canvas to the icon's position, draws the icon at its origin, and moves back, so
     * later drawing on the canvas is not shifted.
     */
    public static void drawIcon(final Canvas canvas, final Drawable icon,
                                final int x, final int y, final int width, final int height) {
        canvas.translate(x, y);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        canvas.translate(-x, -y);
    }

    /**
     * Adds the placer view to the window's content view so previews and panels can draw outside
     * this view's bounds. If the root or content view is missing, nothing is added.
     */
    private void installPreviewPlacerView() {
        final View rootView = getRootView();
        if (rootView == null) {
            return;
        }
        final ViewGroup windowContentView =
                rootView.findViewById(android.R.id.content);
        if (windowContentView == null) {
            return;
        }
        windowContentView.addView(mDrawingPreviewPlacerView);
    }

    /**
     * Grows the dirty rectangle by each key's bounds, shifted by padding, and marks the buffer for
     * repaint. A null or empty list is ignored.
     */
    private void invalidateKeys(final List<Key> keys) {
        if (keys == null || keys.size() == 0) {
            return;
        }
        for (final Key key : keys) {
            mDirtyRect.union(key.getX() + getPaddingLeft(),
                    key.getY() + getPaddingTop(),
                    key.getX() + key.getWidth() + getPaddingLeft(),
                    key.getY() + key.getHeight() + getPaddingTop());
        }
        mDrawPending = true;
        invalidate();
    }

    /**
     * Negative coordinates are treated as invalid; getKeyX and getKeyY return them unchanged
     * instead of correcting them through the key detector.
     */
    public static boolean isValidCoordinate(final int coord) {
        return coord >= 0;
    }


    /**
     * A resource id of 0 means no animator and yields null; otherwise the inflated animator is
     * bound to the target.
     */
    private ObjectAnimator loadObjectAnimator(final int resId,
                                              @Nullable final Object target) {
        if (resId == 0) {
            return null;
        }
        final ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), resId);
        if (animator != null)
            animator.setTarget(target);
        return animator;
    }


    /**
     * Sends this view's window position to the placer view, so previews placed there line up with
     * the keys.
     */
    private void locatePreviewPlacerView() {
        getLocationInWindow(mOriginCoords);
        mDrawingPreviewPlacerView.setKeyboardViewGeometry(mOriginCoords);
    }


    /**
     * A new buffer is made when none exists or, while a draw is pending, when its size differs
     * from the view's. Each side is at least 1 pixel, so a 0x0 layout still gets a valid bitmap. A
     * new buffer marks the whole view dirty.
     */
    private void onBufferDraw() {
        if ((mBuffer == null || mDrawPending)
                && (mBuffer == null || mBuffer.getWidth() != getWidth() || mBuffer.getHeight() != getHeight())) {
            mBuffer = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBuffer);
            invalidateAllKeys();
            mDrawPending = false;
        }
        final Canvas canvas = mCanvas;
        canvas.save();
        // The clip limits both the clear and the key drawing to the dirty area, so keys outside it
        // stay as they were in the buffer.
        canvas.clipRect(mDirtyRect);

        //draw key
        final List<Key> keys = mKeyboard.getKeys();
        final Rect clipRegion = mClipRegion;
        final Paint paint = mPaintLabel;
        final Paint hintPaint = mPaintHintLabel;
        final Key invalidatedKey = mInvalidatedKey;
        int horizontalShift;
        int verticalShift;

        horizontalShift = getPaddingLeft();
        verticalShift = getPaddingTop();

        // Only the invalidated key is redrawn when it covers the whole clip region
        final boolean drawAllKeys = (invalidatedKey == null ||
                invalidatedKey.getX() + horizontalShift - 1 > clipRegion.left ||
                invalidatedKey.getY() + verticalShift - 1 > clipRegion.top ||
                invalidatedKey.getX() + invalidatedKey.getWidth() + horizontalShift + 1
                        < clipRegion.right ||
                invalidatedKey.getY() + invalidatedKey.getHeight() + verticalShift + 1
                        < clipRegion.bottom);

        // clear buffer
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        final int keyCount = keys.size();

        // The keyboard typeface is reapplied on each buffer draw, which also replaces a DIY
        // typeface left on the paint by an earlier draw.
        if (mKeyboard.getTypeFace() != null) {
            mPaintLabel.setTypeface(mKeyboard.getTypeFace());
            mPaintHintLabel.setTypeface(mKeyboard.getTypeFace());
        }
        for (int i = 0; i < keyCount; i++) {
            final Key key = keys.get(i);

            if (!drawAllKeys && invalidatedKey != key) {
                continue;
            }

            Drawable keyBackground;
            if (isInDiyState && mKeyboard.getDiyTempKeyBg() != null) {
                keyBackground = mKeyboard.getDiyTempKeyBg();
            } else {
                keyBackground = key.getBackgroundDrawable();
            }

            // The alpha is set on the background drawable itself before each draw, so it matches
            // the current DIY or normal mode.
            int keyBKAlpha = isInDiyState ? mKeyboard.getDiyTempKeyBgAlpha() :
                    mKeyboard.getKeyBgAlpha();
            keyBackground.setAlpha(keyBKAlpha);
            final int keyCenterX = key.getWidth() / 2;
            Rect keyBackgroundBounds = keyBackground.getBounds();
            // Bounds are reset only when their right or bottom edge differs from the key size, so
            // most draws skip setBounds.
            if (key.getWidth() != keyBackgroundBounds.right || key.getHeight() != keyBackgroundBounds.bottom) {
                keyBackground.setBounds(0, 0, key.getWidth(), key.getHeight());
            }

            // Moves the canvas origin to the key's top-left corner; the background, icon and
            // labels are drawn in key-local coordinates.
            canvas.translate(key.getX() + horizontalShift, key.getY() + verticalShift);
            keyBackground.draw(canvas);
            String label = key.getDrawLabel(mKeyboard.isShifted());

            Drawable icon = key.getDrawIcon();
            paint.setColor(key.getKeyFontOrSvgColor());
            if (isInDiyState) {

                paint.setColor(mKeyboard.getDiyTempKeyFontOrSvgColor());
                paint.setTypeface(mKeyboard.getDiyTempKeyTypeface());
                // In DIY mode the icon is fetched again tinted with the DIY colour, but only when
                // the key has an icon.
                if (icon != null) icon = key.getIcon(mKeyboard.getDiyTempKeyFontOrSvgColor());
            }
            String hintLabel = key.getHintLabel();
            // An icon replaces both labels. Its width is capped at the key width but its height is
            // not, so a tall icon gets a negative iconY and extends past the key's top and bottom.
            if (icon != null) {
                final int iconWidth = Math.min(icon.getIntrinsicWidth(), key.getWidth());
                final int iconHeight = icon.getIntrinsicHeight();
                final int iconY = (key.getHeight() - iconHeight) / 2;
                drawIcon(canvas, icon, (key.getWidth() - iconWidth) / 2, iconY, iconWidth, iconHeight);
            } else {
                if (!TextUtils.isEmpty(label)) {
                    // Landscape and portrait use separate label sizes, chosen from a static flag
                    // on Trime.
                    final float labelSizeInPixel = Trime.isLandscape ? key.getLabelSizeHorizontal() : key.getLabelSize();
                    paint.setTextSize(labelSizeInPixel);
                    // shrink the label so it fits into the key width
                    final float labelScale = Math.min(1.0f,
                            key.getWidth() * MAX_LABEL_RATIO / TextMeasure.measureTextWidth(label, paint));
                    paint.setTextSize(paint.getTextSize() * labelScale);


                    final float x = keyCenterX + key.getKeyLabelOffsetX();

                    // Vertical label text alignment.


                    final float y = key.getHeight() / 2 +
                            (paint.getTextSize() - mPaintLabel.descent()) / 2.0f + key.getKeyLabelOffsetY();


                    canvas.drawText(label, x, y, paint);

                }


                if (!TextUtils.isEmpty(hintLabel)) {
                    // In DIY mode the DIY colour is used for hints only when it is non-zero;
                    // otherwise the key's hint colour applies.
                    hintPaint.setColor(isInDiyState && mKeyboard.getDiyTempKeyFontOrSvgColor() != 0 ? mKeyboard.getDiyTempKeyFontOrSvgColor() :
                            key.getHintLabelColor());
                    final float labelSizeInPixel = Trime.isLandscape ? key.getHintLabelSizeHorizontal() : key.getHintLabelSize();

                    hintPaint.setTextSize(labelSizeInPixel);
                    // The hint shares the label's horizontal centre and offset, but its baseline
                    // is the key's vertical gap plus the hint offset, which puts it near the top
                    // of the key.
                    canvas.drawText(hintLabel, keyCenterX + key.getKeyLabelOffsetX(),
                            key.getDefaultVerticalGap() + key.getKeyHintLabelOffsetY()
                            , hintPaint);
                }

            }
            // Undoes the per-key translation so the next key is placed from the buffer's origin.
            canvas.translate(-key.getX() - horizontalShift, -key.getY() - verticalShift);


        }
        // Clearing these makes the next buffer draw start with no single-key shortcut and an empty
        // dirty area.
        mInvalidatedKey = null;

        {
            canvas.restore();
        }
        mDrawPending = false;
        mDirtyRect.setEmpty();
    }

    private void showKeyPreview(final Key key) {
        if (mKeyboard==null){
            return;
        }
        final KeyPreviewDrawParams previewDrawParams = mKeyPreviewDrawParams;
        // With popups off no preview is placed; only the visible offset is set, to minus the
        // rounded vertical gap.
        if (!previewDrawParams.isPopupEnabled()) {

            previewDrawParams.setVisibleOffset(
                    -Math.round(mKeyboard.getDefaultVerticalGap()));
            return;
        }
        locatePreviewPlacerView();
        getLocationInWindow(mOriginCoords);
        mKeyPreviewChoreographer.placeAndShowKeyPreview(
                key, mOriginCoords, mDrawingPreviewPlacerView, isHardwareAccelerated(), mKeyboard);
    }


    /**
     * Stops timers, releases key graphics, closes more-keys panels and cancels pointer trackers,
     * then drops the buffer so the next onDraw repaints from scratch.
     */
    public void cancelAllOngoingEvents() {
        mTimerHandler.cancelAllMessages();
        PointerTracker.setReleasedKeyGraphicsToAllKeys();
        PointerTracker.dismissAllMoreKeysPanels();
        PointerTracker.cancelAllPointerTrackers();
        mBuffer = null;
        mCanvas = null;
    }

    public void cancelDoubleTapShiftKeyTimer() {
        mTimerHandler.cancelDoubleTapShiftKeyTimer();
    }


    /**
     * The DIY change methods store a temporary value on the keyboard and force a full repaint; the
     * value shows only while isInDiyState is true.
     */
    public void changeKeyBG(Drawable bg) {
        mKeyboard.setDiyTempKeyBg(bg);
        mDrawPending = true;
        invalidateAllKeys();
    }

    public void changeKeyBGAlpha(int alpha) {
        mKeyboard.setDiyTempKeyBgAlpha(alpha);
        mDrawPending = true;
        invalidateAllKeys();
    }

    public void changeKeyFont(Typeface font) {
        mKeyboard.setDiyTempKeyTypeface(font);
        mDrawPending = true;
        invalidateAllKeys();
    }

    public void changeKeyFontOrSvgColor(int color) {
        mKeyboard.setDiyTempKeyFontOrSvgColor(color);
        mDrawPending = true;
        invalidateAllKeys();
    }

    public void closing() {
        cancelAllOngoingEvents();
    }

    public DrawingPreviewPlacerView getDrawingPreviewPlacerView() {
        return mDrawingPreviewPlacerView;
    }

    /**
     * Converts a valid view x coordinate through the key detector, which setKeyboard configured
     * with the padding offset.
     */
    public int getKeyX(final int x) {
        return isValidCoordinate(x) ? mKeyDetector.getTouchX(x) : x;
    }

    public int getKeyY(final int y) {
        return isValidCoordinate(y) ? mKeyDetector.getTouchY(y) : y;
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public int[] getOriginCoords() {
        getLocationInWindow(mOriginCoords);
        return mOriginCoords;
    }

    /**
     * Marks the whole view as dirty, padding included.
     */
    public void invalidateAllKeys() {
        mDirtyRect.union(0, 0, getWidth(), getHeight());
        mDrawPending = true;
        invalidate();
    }

    /**
     * More than five composing keys are redrawn as a whole view; five or fewer are redrawn one
     * rectangle each. A null list does nothing.
     */
    public void invalidateComposingKeys() {
        final List<Key> keys = mKeyboard.getComposingKeys();
        if (keys == null) {
            return;
        }
        final int composingKeyCount = keys.size();
        if (composingKeyCount > 5) {
            invalidateAllKeys();
            return;
        }
        invalidateKeys(keys);
    }

    /**
     * Repaints the key into the buffer at once, then invalidates only its rectangle so the screen
     * copy is updated. Because mInvalidatedKey is set first, onBufferDraw may draw just this key.
     */
    public void invalidateKey(final Key key) {
        if (key == null) {
            return;
        }
        mInvalidatedKey = key;
        mDirtyRect.union(key.getX() + getPaddingLeft(), key.getY() + getPaddingTop(),
                key.getX() + key.getWidth() + getPaddingLeft(), key.getY() + key.getHeight() + getPaddingTop());
        onBufferDraw();
        invalidate(key.getX() + getPaddingLeft(), key.getY() + getPaddingTop(),
                key.getX() + key.getWidth() + getPaddingLeft(), key.getY() + key.getHeight() + getPaddingTop());
    }


    public boolean isInDoubleTapShiftKeyTimeout() {
        return mTimerHandler.isInDoubleTapShiftKeyTimeout();
    }

    /**
     * A shown more-keys panel counts as dragging even when no tracker reports a dragging finger.
     */
    public boolean isInDraggingFinger() {


        if (isShowingMoreKeysPanel()) {
            return true;
        }

        return PointerTracker.isAnyInDraggingFinger();
    }


    public boolean isShowingMoreKeysPanel() {
        return mMoreKeysPanel != null && mMoreKeysPanel.isShowingInParent();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The placer view is added on each attach, so preview and panel drawing needs the view to
        // be attached.
        installPreviewPlacerView();
    }


    @Override
    public void onCancelMoreKeysPanel() {
        PointerTracker.dismissAllMoreKeysPanels();
    }


    public void onChangeKeyboardTypeFace(Typeface tf) {
        mKeyPreviewDrawParams.setTypeFace(tf);
        mKeyboard.setTypeFace(tf);
        mDrawPending = true;
        invalidateAllKeys();
    }


    public void onChangeNightMode() {
        mKeyPreviewDrawParams.onChangeNightMode();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the placer view's children are removed here; the placer view itself stays in the
        // content view.
        mDrawingPreviewPlacerView.removeAllViews();

    }

    @Override
    public void onDismissMoreKeysPanel() {
        // The panel is detached and forgotten only while it is still shown in its parent.
        if (isShowingMoreKeysPanel()) {
            mMoreKeysPanel.removeFromParent();
            mMoreKeysPanel = null;
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Draw key keyboardview
        if (this.mDrawPending || this.mBuffer == null) {
            this.onBufferDraw();
        }
        canvas.drawBitmap(mBuffer, 0, 0, null);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent me) {
        Log.e("onTouchEvent--", me.getPointerCount() + "");
        if (mNonDistinctMultitouchHelper != null) {

            // When more than one pointer is down during key repeat, the repeat timers are
            // cancelled before the helper handles the event.
            if (me.getPointerCount() > 1 && mTimerHandler.isInKeyRepeat()) {
                // Key repeating timer will be canceled if 2 or more keys are in action, and current
                // event (MOTION_UP) may not be included in the activated pointer count.
                mTimerHandler.cancelKeyRepeatTimers();
            }
            mNonDistinctMultitouchHelper.processMotionEvent(me, mKeyDetector);
            return true;
        }
        return processMotionEvent(me);
    }

    /**
     * Looks up the tracker for the pointer that caused this event and hands it the event with the
     * key detector. It always returns true, so this view takes the whole gesture.
     */
    public boolean processMotionEvent(MotionEvent motionEvent) {
        final int index = motionEvent.getActionIndex();
        final int id = motionEvent.getPointerId(index);
        final PointerTracker tracker =
                PointerTracker.getPointerTracker(id);
        // When a more keys keyboard is shown, we only send touch events to the MoreKeysKeyboardView
        // and don't send any touch events to the PointerTracker while the more keys keyboard is
        // dragging.
        if (isShowingMoreKeysPanel() && !tracker.isShowingMoreKeysPanel()
                && PointerTracker.getActivePointerTrackerCount() == 1) {
            return true;
        }
        tracker.processMotionEvent(motionEvent, mKeyDetector);
        return true;
    }

    @Override
    public void onKeyPressed(final Key key, final boolean withPreview) {
        // Records the keyboard type at press time so onKeyReleased can see whether the keyboard
        // changed before release.
        key.setPressedKbType(getKeyboard().getKeyboardType());
        key.setPressed(true);
        invalidateKey(key);
        if (withPreview && !key.noKeyPreview()) {
            showKeyPreview(key);
        }
    }

    @Override
    public void onKeyReleased(final Key key, final boolean withAnimation) {

        // If the keyboard type at release differs from the one at press, every preview in the
        // placer view is removed, not only this key's.
        key.setUpKbType(getKeyboard().getKeyboardType());
        key.setPressed(false);
        invalidateKey(key);
        if (!key.noKeyPreview()) {
            dismissKeyPreview(key, withAnimation);
            if (key.getPressedKbType() != key.getUpKbType()) {
                getDrawingPreviewPlacerView().removeAllPreviewView();
            }


            // Without animation the key is invalidated a second time after its preview is
            // dismissed.
            if (!withAnimation) {
                invalidateKey(key);
            }
        }
    }

    @Override
    public void onKeyReleasedAndReleaseAction(Key key, boolean withAnimation) {
        onKeyReleased(key, withAnimation);
        // Releases the key, then cancels every pointer tracker, so no finger still down can
        // produce more key actions.
        PointerTracker.cancelAllPointerTrackers();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With no keyboard the view takes only its padding.
        if (mKeyboard == null) {
            // Give a minimal small size.
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(),
                    getPaddingTop() + getPaddingBottom());
            return;
        }

        final int width = mKeyboard.getWidth() + getPaddingLeft() + getPaddingRight();

        final int height = mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom();
        // The width is at least the size the parent offers, while the height is always the
        // keyboard height plus padding. Example: keyboard 1000 px, padding 10 + 10, offered 1080
        // gives width 1080.
        setMeasuredDimension(Math.max(width, MeasureSpec.getSize(widthMeasureSpec)), height);
    }


    public void onMovePreViewDrag(Key key, final int x, final int y, final boolean showPopKey, final ViewGroup parent) {
        // Moves the current preview using the last origin stored in mOriginCoords; the parent
        // argument is not used here.
        mKeyPreviewChoreographer.updateShowingKeyPreview(key, mOriginCoords, x, y, showPopKey);
    }


    /**
     * Shift state changes on the keyboard alter key labels, so every key is redrawn.
     */
    public void onPressedShift() {
        mKeyboard.onPressedShift();
        invalidateAllKeys();
    }


    public void onReleaseShiftStatus() {
        mKeyboard.setShiftStatus(false, false);
        invalidateAllKeys();
    }


    @Override
    public void onShowMoreKeysPanel(final MoreKeysPanel panel) {
        // The placer view is placed before any old panel is dismissed and all keys are shown as
        // released; then the new panel is shown and remembered.
        locatePreviewPlacerView();
        onDismissMoreKeysPanel();
        PointerTracker.setReleasedKeyGraphicsToAllKeys();

        panel.showInParent(mDrawingPreviewPlacerView);
        mMoreKeysPanel = panel;
    }


    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the buffer makes the next draw build one at the new size.
        mBuffer = null;
    }


    public void setDrawingPreviewPlacerView(
            final DrawingPreviewPlacerView drawingPreviewPlacerView) {
        mDrawingPreviewPlacerView = drawingPreviewPlacerView;
    }

    public void setKeyPreviewPopupEnabled(final boolean previewEnabled, final int delay) {
        mKeyPreviewDrawParams.setPopupEnabled(previewEnabled, delay);
    }


    /**
     * Long-press timers are cancelled before the keyboard is swapped, so a pending long press does
     * not fire on the new layout.
     */
    public void setKeyboard(final Keyboard keyboard) {
        mTimerHandler.cancelLongPressTimers();
        mKeyboard = keyboard;
        isInDiyState = mKeyboard.isInDiyState();
        invalidateAllKeys();
        requestLayout();
        // Negative padding offsets let the detector map view coordinates to keyboard coordinates;
        // the detector is then shared with all pointer trackers.
        mKeyDetector.setKeyboard(keyboard,-getPaddingLeft(), -getPaddingTop());
        PointerTracker.setKeyDetector(mKeyDetector);
        // New preview params replace the old ones, so a popup setting or typeface applied earlier
        // through setKeyPreviewPopupEnabled or onChangeKeyboardTypeFace does not carry over.
        mKeyPreviewDrawParams = new KeyPreviewDrawParams(getContext());
        mKeyPreviewChoreographer = new KeyPreviewChoreographer(mKeyPreviewDrawParams);
    }


    /**
     * Sets the listener that receives key actions, also for the pointer trackers.
     *
     * @param listener the KeyboardActionListener
     */
    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        PointerTracker.setKeyboardActionListener(listener);
    }





    public void setShiftStatus(final boolean temp, final boolean shifted) {
        mKeyboard.setShiftStatus(temp, shifted);
        invalidateAllKeys();
    }

    public void startDoubleTapShiftKeyTimer() {
        mTimerHandler.startDoubleTapShiftKeyTimer();
    }

    @Override
    public void startWhileTypingAnimation(final int fadeInOut) {
        // 0 starts the fade-in after cancelling the fade-out, 1 does the reverse; any other value
        // is ignored.
        switch (fadeInOut) {
            case 0: // fade in
                cancelAndStartAnimators(mAltCodeKeyWhileTypingFadeoutAnimator,
                        mAltCodeKeyWhileTypingFadeinAnimator/* nextAnimator */);
                break;
            case 1: // fade out
                cancelAndStartAnimators(mAltCodeKeyWhileTypingFadeinAnimator,
                        mAltCodeKeyWhileTypingFadeoutAnimator /* nextAnimator */);
                break;
        }
    }


    @Override
    public MoreKeysPanel showMoreKeysKeyboard(Key key, PointerTracker pointerTracker) {

        MyMoreKeyView myMoreKeyView;
        // A panel is built only when the key has more-keys and is not in DIY state; otherwise null
        // is returned and no panel is shown.
        if (key.getMoreKeys() != null && key.getMoreKeys().length > 0 && !key.isInDiyState) {
            myMoreKeyView = new MyMoreKeyView(getContext(), key.getMoreKeys(),
                    mKeyboard.getMoreKeysTextSize(), mKeyboard.getMoreKeysTextViewWidth(),
                    mKeyboard.getMoreKeysTextViewHeight(), mKeyboard.getKeyboardType());
            myMoreKeyView.measureBySelf();
            // The panel is placed from the key's position and width and given the action listener,
            // so its selections reach the same listener as normal keys.
            myMoreKeyView.showMoreKeysPanel(this, this, key.getX(),
                    key.getY(), key.getWidth(), mKeyboardActionListener);
            myMoreKeyView.resetLongPreviewColor(
                    myMoreKeyView.translateX(key.getX() + key.getWidth() / 2));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                myMoreKeyView.setForceDarkAllowed(false); //禁止强制夜间模式
            }
            return myMoreKeyView;

        }
        return null;
    }

    @Override
    public SpeechDialogPanel showSpeechDialogPanel(Key key, PointerTracker pointerTracker) {
        // Returns the shared speech dialog after passing it this view's current height; the key
        // and tracker are not used.
        return SpeechDialog.getInstance(getContext()).setKeyboardViewHeight(getHeight());
    }
}
