/*
 * A View that renders a Keyboard's keys into an offscreen bitmap and copies that bitmap to the
 * screen in onDraw. Changes grow mDirtyRect and set mDrawPending. onBufferDraw rebuilds the bitmap
 * when needed, clips to the dirty area, and redraws either only mInvalidatedKey or every key. When
 * the keyboard is in DIY state, the temporary background, alpha, font and colour stored on the
 * Keyboard override each key's own styling; the changeKey* methods store those values and force a
 * full redraw. setKeyboard must run before any draw or change method, because all of them
 * dereference mKeyboard.
 */
package com.galnotia.ime.view.keyboard;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galnotia.ime.Trime;

import java.util.List;

public class KeyboardViewDiy extends View {
    /**
     * mDrawPending forces onDraw to repaint the buffer; isInDiyState is copied from the keyboard
     * only in setKeyboard.
     */
    private boolean mDrawPending, isInDiyState;

    /**
     * Key passed to the most recent invalidateKey; onBufferDraw clears it after each draw.
     */
    private Key mInvalidatedKey;
    /**
     * Region still to repaint, in view coordinates including padding; it grows by union and is
     * emptied after each buffer draw.
     */
    private Rect mDirtyRect = new Rect();
    /**
     * Scratch rect reused on every draw to receive the canvas clip bounds.
     */
    private Rect mClipRegion = new Rect(0, 0, 0, 0);
    private final int[] mOriginCoords = new int[2];

    /**
     * Offscreen copy of the rendered keyboard; null means the next draw must recreate it.
     */
    private Bitmap mBuffer;
    private Canvas mCanvas;

    private Paint mPaintLabel;
    private Paint mPaintHintLabel;

    private KeyboardActionListener mKeyboardActionListener;
    private Keyboard mKeyboard;

    public KeyboardViewDiy(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardViewDiy(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isInDiyState = false;
        mPaintLabel = new Paint();
        mPaintLabel.setAntiAlias(true);
        // Centred alignment makes the x passed to drawText the horizontal centre of the label.
        mPaintLabel.setTextAlign(Paint.Align.CENTER);
        mPaintHintLabel = new Paint();
        mPaintHintLabel.setAntiAlias(true);
        mPaintHintLabel.setTextAlign(Paint.Align.CENTER);
    }

    private static void cancelAndStartAnimators(ObjectAnimator animatorToCancel,
                                                ObjectAnimator animatorToStart) {
        float startFraction = 0.0f;
        if (animatorToCancel != null && animatorToStart != null) {
            if (animatorToCancel.isStarted()) {
                animatorToCancel.cancel();
                startFraction = 1.0f - animatorToCancel.getAnimatedFraction();
            }
            long duration = (long) (animatorToStart.getDuration() * startFraction);
            animatorToStart.start();
            animatorToStart.setCurrentPlayTime(duration);
        }
    }

    /*
     * Draw the specified icon at the super coordinates (superX, superY).
     */
    public static void drawIcon(Canvas canvas, Drawable icon,
                                int superX, int superY, int iconWidth, int iconHeight) {
        // Moves the origin so the bounds can start at 0,0, then moves it back so the caller's
        // translation is unchanged; for example superX=26, superY=16 with a 48x48 icon draws into
        // 26..74 by 16..64.
        canvas.translate(superX, superY);
        icon.setBounds(0, 0, iconWidth, iconHeight);
        icon.draw(canvas);
        canvas.translate(-superX, -superY);
    }

    /**
     * Returns true if a coordinate represents valid position within a keyboard, false otherwise.
     */
    public static boolean isValidCoordinate(final int coord) {
        // Zero counts as valid; only negative values are rejected.
        return coord >= 0;
    }

    /**
     * Load an animator from an animator resource.
     *
     * @param animatorId the resource of an animator.
     * @param target     the target object of the animator.
     * @return the animator loaded from the resource, or null if the animator is not found.
     */
    private ObjectAnimator loadObjectAnimator(final int animatorId, final Object target) {
        if (animatorId == 0) return null;
        final ObjectAnimator animator =
                (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), animatorId);
        if (animator != null) {
            animator.setTarget(target);
        }
        return animator;
    }

    private void onBufferDraw() {
        // Rebuilds when no buffer exists, or when a draw is pending and the buffer no longer
        // matches the view size. Math.max(1, …) is needed because Bitmap.createBitmap throws on a
        // zero width or height.
        if ((mBuffer == null || mDrawPending)
                && (mBuffer == null || mBuffer.getWidth() != getWidth()
                || mBuffer.getHeight() != getHeight())) {
            mBuffer = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                    Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBuffer);

            // A new bitmap is blank, so the whole view is marked dirty and every key is drawn
            // below.
            invalidateAllKeys();
            mDrawPending = false;
        }

        final Canvas canvas = mCanvas;
        canvas.save();
        // Clips to the dirty area; getClipBounds then reports the region that is actually being
        // repainted.
        canvas.clipRect(mDirtyRect);

        List<Key> keys = mKeyboard.getKeys();
        final Rect clipRegion = mClipRegion;
        canvas.getClipBounds(clipRegion);
        final Paint paintLabel = this.mPaintLabel;
        final Paint paintHintLabel = this.mPaintHintLabel;
        final Key invalidatedKey = this.mInvalidatedKey;
        final int kbdPaddingLeft = getPaddingLeft();
        final int kbdPaddingTop = getPaddingTop();
        final boolean drawSingleKey;
        // Draws one key only when the invalidated key, widened by 1px on every side, covers the
        // whole clip. For a key at x=10, width 50, with no padding, the widened span is 9..61: a
        // clip of 10..60 passes, but a full-view clip starting at 0 fails, so all keys are drawn.
        if (invalidatedKey == null || invalidatedKey.getX() + kbdPaddingLeft - 1 > clipRegion.left || invalidatedKey.getY() + kbdPaddingTop - 1 > clipRegion.top || invalidatedKey.getX() +
                invalidatedKey.getWidth() + kbdPaddingLeft + 1 < clipRegion.right || invalidatedKey.getY() + invalidatedKey.getHeight() + kbdPaddingTop + 1 < clipRegion.bottom) {
            drawSingleKey = false;
        } else {
            drawSingleKey = true;
        }

        // Clears the clipped area to transparent so stale pixels don't show through translucent
        // key backgrounds.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        final int keyCount = keys.size();
        if (mKeyboard.getTypeFace() != null) {
            paintLabel.setTypeface(mKeyboard.getTypeFace());
            paintHintLabel.setTypeface(mKeyboard.getTypeFace());
        }
        for (int i = 0; i < keyCount; i++) {
            final Key key = keys.get(i);
            // In single-key mode the key is matched by reference, not by equals.
            if (!drawSingleKey || (invalidatedKey == key)) {
                Drawable keyBackgroundDrawable;
                // A DIY background, when present, replaces every key's own background. The alpha
                // comes from the DIY value or the normal keyboard value, whichever matches the
                // current state.
                if (isInDiyState && mKeyboard.getDiyTempKeyBg() != null) {
                    keyBackgroundDrawable = mKeyboard.getDiyTempKeyBg();
                } else {
                    keyBackgroundDrawable = key.getBackgroundDrawable();
                }
                keyBackgroundDrawable.setAlpha(isInDiyState ? mKeyboard.getDiyTempKeyBgAlpha() : mKeyboard.getKeyBgAlpha());
                final int keyDrawX = key.getX() + kbdPaddingLeft;
                final int keyDrawY = key.getY() + kbdPaddingTop;
                final int keyHalfWidth = key.getWidth() / 2;
                final Rect bounds = keyBackgroundDrawable.getBounds();
                // Bounds start at 0,0, so comparing right and bottom with the key size is enough;
                // setBounds runs only when the size differs.
                if (key.getWidth() != bounds.right || key.getHeight() != bounds.bottom) {
                    keyBackgroundDrawable.setBounds(0, 0,
                            key.getWidth(), key.getHeight());
                }
                // Key content is drawn in key-local coordinates; the matching translate back is at
                // the end of this block.
                canvas.translate(keyDrawX, keyDrawY);
                keyBackgroundDrawable.draw(canvas);

                final String label = key.getLabel();
                Drawable iconDrawable = key.getDrawIcon();
                paintLabel.setColor(key.getKeyFontOrSvgColor());
                if (isInDiyState) {
                    paintLabel.setColor(mKeyboard.getDiyTempKeyFontOrSvgColor());
                    paintLabel.setTypeface(mKeyboard.getDiyTempKeyTypeface());
                    // In DIY state, keys that have an icon are given one tinted with the DIY
                    // colour; keys without an icon still get none.
                    if (iconDrawable != null) {
                        iconDrawable = key.getIcon(mKeyboard.getDiyTempKeyFontOrSvgColor());
                    }
                }
                final String hintLabel = key.getHintLabel();

                // An icon takes priority; the label and the hint label are drawn only when the key
                // has no icon.
                if (iconDrawable != null) {
                    // Width is capped at the key width but height is not; for a 100x80 key and a
                    // 48x48 icon this gives iconX=26 and iconY=16.
                    final int iconWidth = Math.min(iconDrawable.getIntrinsicWidth(), key.getWidth());
                    final int iconHeight = iconDrawable.getIntrinsicHeight();
                    final int iconY = (key.getHeight() - iconHeight) / 2;//顶部与背景部位保持中点
                    final int iconX = (key.getWidth() - iconWidth) / 2;//左部与背景部位保持中点
                    drawIcon(canvas, iconDrawable, iconX, iconY, iconWidth, iconHeight);
                } else {
                    if (!TextUtils.isEmpty(label)) {
                        paintLabel.setTextSize((Trime.isLandscape ? key.getLabelSizeHorizontal() : key.getLabelSize()));
                        String shiftedLabel = mKeyboard.isShifted() ? label.toUpperCase() : label;
                        // Integer division happens before the float conversion. With height 80,
                        // text size 40 and descent 9, the baseline is (40-9)/2 + 40 = 55.5, plus
                        // the key's y offset.
                        float mainLabelCenterY = key.getHeight() / 2;//顶部与背景部位保持中点
                        canvas.drawText(shiftedLabel,
                                key.getKeyLabelOffsetX() + keyHalfWidth,
                                (paintLabel.getTextSize() - paintLabel.descent()) / 2f + mainLabelCenterY + key.getKeyLabelOffsetY(), paintLabel);
                    }
                    if (!TextUtils.isEmpty(hintLabel)) {
                        // In DIY state the DIY colour is used for the hint unless it is 0, in
                        // which case the key's own hint colour is kept.
                        paintHintLabel.setColor(isInDiyState ? ((mKeyboard.getDiyTempKeyFontOrSvgColor() != 0 ? mKeyboard.getDiyTempKeyFontOrSvgColor() : key.getHintLabelColor())) : key.getHintLabelColor());
                        paintHintLabel.setTextSize((Trime.isLandscape ? key.getHintLabelSizeHorizontal() : key.getHintLabelSize()));
                        // The hint baseline sits near the key's top edge: the default vertical gap
                        // plus the hint's own y offset.
                        canvas.drawText(hintLabel, key.getKeyLabelOffsetX() + keyHalfWidth, key.getDefaultVerticalGap() + (key.getKeyHintLabelOffsetY()), paintHintLabel);
                    }
                }
                // Undoes the translation above, so each key starts from the buffer's origin.
                canvas.translate(-key.getX() - kbdPaddingLeft, -key.getY() - kbdPaddingTop);
            }
        }
        // Cleared so a later full invalidation is not mistaken for a single-key redraw.
        mInvalidatedKey = null;

        mCanvas.restore();
        mDrawPending = false;
        // Emptied so the next invalidation starts a fresh union instead of growing the old area.
        mDirtyRect.setEmpty();
    }

    /**
     * With mBuffer null, the next onDraw recreates the bitmap and canvas before drawing.
     */
    public void cancelAllOngoingEvents() {
        mBuffer = null;
        mCanvas = null;//释放
    }

    public void changeKeyBG(Drawable keyBG) {
        // The stored value shows only while isInDiyState is true; otherwise each key's own
        // background is drawn.
        mKeyboard.setDiyTempKeyBg(keyBG);
        mDrawPending = true;
        invalidateAllKeys();
    }

    public void changeKeyBGAlpha(int bgAlpha) {
        mKeyboard.setDiyTempKeyBgAlpha(bgAlpha);
        mDrawPending = true;
        invalidateAllKeys();
    }

    public void changeKeyFont(Typeface typeface) {
        mKeyboard.setDiyTempKeyTypeface(typeface);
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

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void init() {

    }

    public void invalidateAllKeys() {
        // Adds the whole view to the dirty area, so the next buffer draw cannot take the
        // single-key path.
        mDirtyRect.union(0, 0, getWidth(), getHeight());
        mDrawPending = true;
        invalidate();
    }

    /**
     * Repaints the buffer right away rather than waiting for onDraw, then invalidates only the
     * key's rectangle so the screen copy is limited to that area.
     */
    public void invalidateKey(Key key) {
        if (key == null) {
            return;
        }
        mInvalidatedKey = key;
        mDirtyRect.union(key.getX() + getPaddingLeft(),
                key.getY() + getPaddingTop(),
                key.getX() + key.getWidth() + getPaddingLeft(),
                key.getY() + key.getHeight() + getPaddingTop());
        onBufferDraw();
        invalidate(key.getX() + getPaddingLeft(),
                key.getY() + getPaddingTop(),
                key.getX() + key.getWidth() + getPaddingLeft(),
                key.getY() + key.getHeight() + getPaddingTop());
    }


    public void onChangeKeyboardTypeFace(Typeface typeface) {
        mKeyboard.setTypeFace(typeface);
        mDrawPending = true;
        invalidateAllKeys();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Otherwise the cached bitmap is copied unchanged, with no key drawing.
        if (mDrawPending || mBuffer == null) {
            onBufferDraw();
        }
        canvas.drawBitmap(mBuffer, 0, 0, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the larger of the keyboard width plus padding and the size offered by the spec;
        // height always follows the keyboard and ignores the spec.
        if (mKeyboard == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        } else {
            int width = Math.max(mKeyboard.getWidth() + getPaddingLeft() + getPaddingRight(),
                    MeasureSpec.getSize(widthMeasureSpec));
            setMeasuredDimension(width, mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom());
        }
    }

    public void onPressedShift() {
        mKeyboard.onPressedShift();
        invalidateAllKeys();
    }

    public void onReleaseShiftStatus() {
        mKeyboard.setShiftStatus(false, false);
        invalidateAllKeys();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Release buffer
        mBuffer = null;
    }

    public void setKeyboard(Keyboard keyboard) {
        mKeyboard = keyboard;
        // The DIY flag is read only here; a later change to the keyboard's DIY state takes effect
        // only after setKeyboard is called again.
        isInDiyState = keyboard.isInDiyState();
        invalidateAllKeys();
        requestLayout();
    }

    public void setKeyboardActionListener(KeyboardActionListener mKeyboardActionListener) {
        this.mKeyboardActionListener = mKeyboardActionListener;
        // The same listener is also passed to PointerTracker through a static setter.
        PointerTracker.setKeyboardActionListener(mKeyboardActionListener);
    }

    public void setShiftStatus(boolean temp, boolean shifted) {
        mKeyboard.setShiftStatus(temp, shifted);
        invalidateAllKeys();
    }
}
