/*
 * Draws a round direction pad of four quarter-ring wedges (right, bottom, left, top) around a
 * central disc, and reports touches on them through OnAreaClick. onSizeChanged sizes the square
 * drawing area and calls init(), which builds the paints, the outline paths and the hit-test
 * regions that onDraw and onTouchEvent then share. A press on the right or left wedge starts a
 * background loop that repeats the callback every 200 ms until release, while the other areas
 * report once on release. Tapping the center toggles a checked state that recolors the text and
 * arrow icons.
 */
package com.galnotia.ime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;

public class CursorCircleView extends View {
    private Context context;
    private Paint normalPaint;
    private Paint pressedPaint;
    private Paint.Style normalPaintStyle = Paint.Style.STROKE;
    private Paint.Style pressedPaintStyle = Paint.Style.FILL;
    /**
     * Holds the Canvas passed to the current onDraw call; drawCircleLine draws through it, so it
     * is only meaningful during onDraw.
     */
    private Canvas mCanvas;
    private Path centerPath, rightPath, bottomPath, leftPath, topPath;
    private Region centerRe, rightRe, bottomRe, leftRe, topRe, outsideRe;
    private RectF mRectF, smallRectF;
    private Paint textPaint;

    /**
     * Default size in pixels that getSize falls back to or caps at, before the 6-pixel margin is
     * added.
     */
    private int minWidth = 600;
    private int minHeight = 600;
    private int width = minWidth;
    private int height = minHeight;
    /**
     * Center of the circle in drawing coordinates, set by init() to width / 2; onTouchEvent
     * shadows both with locals.
     */
    private int x;
    private int y;
    /**
     * smallX and bigX are the horizontal and vertical offsets of the 45-degree points on the inner
     * and outer circles, about r divided by the square root of two; smallR and bigR are those
     * circles' radii.
     */
    private int smallX;
    private int smallR;
    private int bigX;
    private int bigR;
    private int normalColor = Color.parseColor("#E4E8F1");
    private int pressedColor = Color.parseColor("#C9CBD7");
    private int checkedColor = Color.BLUE;
    /**
     * Volatile because the repeat loop on a background thread reads it to see the finger lift.
     */
    private volatile boolean isOnTouch = false;
    // Counts the presses, so a repeat loop started by an earlier press stops at a new one.
    private volatile int pressCount = 0;
    private boolean isCenterChecked = false;
    private OnAreaClick onAreaClick;
    /**
     * Area found at ACTION_DOWN: 0 right, 1 bottom, 2 left, 3 top, 4 center, -1 outside every
     * region.
     */
    private int inTouchArea = -1;
    private int centerTextSize = 16;
    private String centerText = "选择";
    private VectorDrawableCompat rightDraw, bottomDraw, leftDraw, topDraw;
    /**
     * Icon box sides in pixels: the short side is the width of the right and left icons and the
     * height of the bottom and top ones.
     */
    private int iconShortSize = 40;
    private int iconLongSize = 40;

    /**
     * Reads the optional center text and the four icon resources from XML attributes, falling back
     * to the arrow drawables. Paints, paths and regions are not built here; init() runs from
     * onSizeChanged, so drawing and touch handling rely on a size change having happened first.
     */
    public CursorCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CursorCircleView);
        String text = typedArray.getString(R.styleable.CursorCircleView_centerText);
        if (text != null) {
            centerText = text;
        }
        // isCenterChecked is still false here, so getVector colors every icon with normalColor; a
        // null result leaves the field null and drawCircleLine skips that icon.
        VectorDrawableCompat drawable = getVector(typedArray.getResourceId(R.styleable.CursorCircleView_rightDrawable, R.drawable.ic_arrow_right_24dp));
        if (drawable != null) {
            rightDraw = drawable;
        }

        drawable = getVector(typedArray.getResourceId(R.styleable.CursorCircleView_bottomDrawable, R.drawable.ic_arrow_down_24dp));
        if (drawable != null) {
            bottomDraw = drawable;
        }
        drawable = getVector(typedArray.getResourceId(R.styleable.CursorCircleView_leftDrawable, R.drawable.ic_arrow_left_24dp));
        if (drawable != null) {
            leftDraw = drawable;
        }
        drawable = getVector(typedArray.getResourceId(R.styleable.CursorCircleView_topDrawable, R.drawable.ic_arrow_up_24dp));
        if (drawable != null) {
            topDraw = drawable;
        }
        // Returns the TypedArray to the system pool; every value must be read before this call.
        typedArray.recycle();
    }

    /**
     * Strokes the four wedge outlines, fills the pressed area while a touch is active, then draws
     * the center text and the icons. The center disc has no outline of its own; its edge comes
     * from the inner arcs of the wedge paths.
     */
    private void drawCircleLine() {
        mCanvas.drawPath(rightPath, normalPaint);
        mCanvas.drawPath(bottomPath, normalPaint);
        mCanvas.drawPath(leftPath, normalPaint);
        mCanvas.drawPath(topPath, normalPaint);
        if (isOnTouch) {
            if (inTouchArea == 0) {
                drawRegion(mCanvas, rightRe, pressedPaint);
            } else if (inTouchArea == 1) {
                drawRegion(mCanvas, bottomRe, pressedPaint);
            } else if (inTouchArea == 2) {
                drawRegion(mCanvas, leftRe, pressedPaint);
            } else if (inTouchArea == 3) {
                drawRegion(mCanvas, topRe, pressedPaint);
            } else if (inTouchArea == 4) {
                drawRegion(mCanvas, centerRe, pressedPaint);
            }
        }

        // Align.CENTER centers the text horizontally on x; the baseline is moved down by half of
        // textSize minus descent to roughly center the glyphs vertically on y.
        mCanvas.drawText(centerText, x, y + (textPaint.getTextSize() - textPaint.descent()) / 2, textPaint);

        // Icons are placed by translating the canvas step by step around the circle
        if (rightDraw != null) {
            // With bigR 300 and 40-pixel icons, the right icon's origin is (495, 280): 1.65 radii
            // across and centered on the horizontal axis.
            mCanvas.translate((float) (bigR * 0.65 + bigR), bigR - iconLongSize / 2);
            rightDraw.setBounds(0, 0, iconShortSize, iconLongSize);
            rightDraw.draw(mCanvas);
        }
        if (bottomDraw != null) {
            // Offsets are cumulative: from (495, 280) this moves to (280, 475) for the bottom
            // icon, then the left and top steps reach (85, 280) and (280, 85). Each position
            // assumes the icons before it were drawn.
            mCanvas.translate(-(float) (bigR * 0.65) - iconShortSize / 2, (float) (bigR * 0.65));
            bottomDraw.setBounds(0, 0, iconLongSize, iconShortSize);
            bottomDraw.draw(mCanvas);
        }
        if (leftDraw != null) {
            mCanvas.translate(-(float) (bigR * 0.65), -(float) (bigR * 0.65));
            leftDraw.setBounds(0, 0, iconShortSize, iconLongSize);
            leftDraw.draw(mCanvas);
        }
        if (topDraw != null) {
            mCanvas.translate((float) (bigR * 0.65), -(float) (bigR * 0.65));
            topDraw.setBounds(0, 0, iconLongSize, iconShortSize);
            topDraw.draw(mCanvas);
        }
    }

    /**
     * Fills a region by drawing each rectangle RegionIterator splits it into; their union is the
     * region, curved edges included.
     */
    private void drawRegion(Canvas canvas, Region region, Paint paint) {
        RegionIterator regionIterator = new RegionIterator(region);
        Rect rect = new Rect();

        while (regionIterator.next(rect)) {
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks the ancestors not to intercept, on every event, so a scrolling parent does not take
        // the gesture away from this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Example with default 600: AT_MOST 800 gives 600, EXACTLY 400 gives 400, EXACTLY 0 gives 600.
     */
    private int getSize(int measureSpec, int defaultSize) {
        int result = 0;
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                // 精准模式，尺寸就是指定的尺寸，为0时采用默认的尺寸
                result = size != 0 ? size : defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                // 最大值模式，尺寸时指定尺寸与控件实际需求尺寸的最小值
                result = Math.min(defaultSize, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                // 未知模式，多出现于系统内部，一般也就采用默认的尺寸
                result = defaultSize;
                break;
        }
        return result;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public OnAreaClick getOnAreaClick() {
        return onAreaClick;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    /**
     * Builds a tinted icon through Const, colored with checkedColor when the center is checked and
     * normalColor otherwise.
     */
    private VectorDrawableCompat getVector(int resId) {
        return Const.Companion.getVector(resId, !isCenterChecked ? normalColor : checkedColor);
    }

    /**
     * Derives all geometry from width. For width 600: bigR 300, smallR 100, center (300, 300),
     * smallX 70 and bigX 212. mRectF bounds the outer circle and smallRectF the inner one for the
     * arcs, and every region is clipped to the width-by-height square.
     */
    private void init() {
        bigR = width / 2;
        smallR = bigR / 3;
        x = width / 2;
        y = width / 2;
        // smallR * smallR / 2 is integer division before the square root, and the cast truncates;
        // with smallR 66 this is sqrt(2178), so smallX is 46.
        smallX = (int) (Math.sqrt((smallR * smallR / 2)));
        bigX = (int) (Math.sqrt((bigR * bigR / 2)));
        mRectF = new RectF(0, 0, width, height);
        smallRectF = new RectF(bigR - smallR, bigR - smallR
                , bigR + smallR, bigR + smallR);
        normalPaint = new Paint();
        normalPaint.setStrokeWidth(1);
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(normalColor);
        normalPaint.setStyle(normalPaintStyle);
        pressedPaint = new Paint();
        pressedPaint.setStrokeWidth(1);
        pressedPaint.setAntiAlias(true);
        pressedPaint.setColor(pressedColor);
        pressedPaint.setStyle(pressedPaintStyle);

        // Replaces the sp value with its pixel size, which textPaint then uses.
        centerTextSize = SizeUtils.sp2px(centerTextSize);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(normalColor);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(centerTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        rightRe = new Region();
        bottomRe = new Region();
        leftRe = new Region();
        topRe = new Region();
        centerRe = new Region();
        outsideRe = new Region();
        rightPath = new Path();
        Region bounds = new Region(0, 0, width, height);
        // Each wedge path is two contours: the inner arc, then, after moveTo, a line from one
        // inner 45-degree corner out to the outer circle, the outer arc, and a line back in to the
        // other inner corner. Angles run clockwise on screen from three o'clock, so -45 to 45 is
        // the right quarter.
        rightPath.arcTo(smallRectF, -45, 90, false);
        rightPath.moveTo(bigR + smallX, bigR - smallX);
        rightPath.lineTo(bigR + bigX, bigR - bigX);
        rightPath.arcTo(mRectF, -45, 90, false);
        rightPath.lineTo(bigR + smallX, bigR + smallX);

        rightRe.setPath(rightPath, bounds);
        bottomPath = new Path();

        // Same shape as rightPath, rotated: bottom starts at 45 degrees, left at 135 and top at
        // 225, each sweeping 90.
        bottomPath.arcTo(smallRectF, 45, 90, false);
        bottomPath.moveTo(bigR + smallX, bigR + smallX);
        bottomPath.lineTo(bigR + bigX, bigR + bigX);
        bottomPath.arcTo(mRectF, 45, 90, false);
        bottomPath.lineTo(bigR - smallX, bigR + smallX);
        bottomRe.setPath(bottomPath, bounds);

        leftPath = new Path();
        leftPath.arcTo(smallRectF, 135, 90, false);
        leftPath.moveTo(bigR - smallX, bigR + smallX);
        leftPath.lineTo(bigR - bigX, bigR + bigX);
        leftPath.arcTo(mRectF, 135, 90, false);
        leftPath.lineTo(bigR - smallX, bigR - smallX);
        leftRe.setPath(leftPath, bounds);

        topPath = new Path();
        topPath.arcTo(smallRectF, 225, 90, false);
        topPath.moveTo(bigR - smallX, bigR - smallX);
        topPath.lineTo(bigR - bigX, bigR - bigX);
        topPath.arcTo(mRectF, 225, 90, false);
        topPath.lineTo(bigR + smallX, bigR - smallX);
        topRe.setPath(topPath, bounds);

        centerPath = new Path();
        centerPath.addCircle(x, y, smallR, Path.Direction.CCW);
        centerRe.setPath(centerPath, bounds);

        // Removes the inner disc from every wedge region, so all four lie outside the inner circle
        // and a touch there reaches the centerRe test even though onTouchEvent checks the wedges
        // first.
        rightRe.op(centerRe, Region.Op.DIFFERENCE);
        bottomRe.op(centerRe, Region.Op.DIFFERENCE);
        leftRe.op(centerRe, Region.Op.DIFFERENCE);
        topRe.op(centerRe, Region.Op.DIFFERENCE);
        // Keeps the system's automatic dark theme from recoloring this view on Android 10 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        // Shifts drawing by 3 pixels on both axes, using the margin that onMeasure adds and
        // onSizeChanged removes, so the outer outline is not drawn on the view's edge.
        canvas.translate(3, 3);
        drawCircleLine();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds 6 pixels (3 per side) and keeps the smaller side so the view is square; EXACTLY 400
        // by AT_MOST 800 gives 406 by 606, then 406 square.
        int measureWidth = getSize(widthMeasureSpec, minWidth) + 6;
        int measureHeight = getSize(heightMeasureSpec, minHeight) + 6;
        int min = Math.min(measureWidth, measureHeight);
        setMeasuredDimension(min, min);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Removes the 6-pixel margin: a 406 square gives width 400 and bigR 200. Runs on every
        // size change, so init() rebuilds all paints, paths and regions each time.
        width = Math.min(w, h) - 6;
        height = width;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedPaint.setStyle(Paint.Style.FILL);
                isOnTouch = true;
                final int press = ++pressCount;
                // Wedges are tested before the center, in the order right, bottom, left, top; a
                // point in no region leaves -1.
                if (rightRe.contains(x, y)) {
                    inTouchArea = 0;
                } else if (bottomRe.contains(x, y)) {
                    inTouchArea = 1;
                } else if (leftRe.contains(x, y)) {
                    inTouchArea = 2;
                } else if (topRe.contains(x, y)) {
                    inTouchArea = 3;
                } else if (centerRe.contains(x, y)) {
                    inTouchArea = 4;
                } else {
                    inTouchArea = -1;
                }

                // Holding the right or left area repeats the click until released
                if (inTouchArea == 0 || inTouchArea == 2) {
                    ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<String>() {
                        @Nullable
                        @Override
                        public String doInBackground() {
                            // Fires once right away and then every 200 ms; doInBackground runs on
                            // a ThreadUtils cached-pool thread, so these onAreaClickIndex calls
                            // for indices 0 and 2 arrive off the main thread.
                            while (isOnTouch && press == pressCount) {
                                onAreaClick.onAreaClickIndex(inTouchArea);
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onSuccess(@Nullable String result) {
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends any repeat loop; the area used below is the one found at ACTION_DOWN, so
                // sliding off before lifting still reports it.
                isOnTouch = false;
                if (onAreaClick != null && inTouchArea != -1) {
                    if (inTouchArea == 4) {
                        // Flips the checked state and recolors the text and all four icons with
                        // checkedColor or normalColor to match.
                        isCenterChecked = !isCenterChecked;
                        textPaint.setColor(isCenterChecked ? checkedColor : normalColor);
                        rightDraw.setTint(isCenterChecked ? checkedColor : normalColor);
                        bottomDraw.setTint(isCenterChecked ? checkedColor : normalColor);
                        leftDraw.setTint(isCenterChecked ? checkedColor : normalColor);
                        topDraw.setTint(isCenterChecked ? checkedColor : normalColor);
                    }
                    // Right and left were already reported by the repeat loop, so only bottom, top
                    // and center are reported here, once per release.
                    if (inTouchArea != 0 && inTouchArea != 2) {
                        onAreaClick.onAreaClickIndex(inTouchArea);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A taken-away gesture ends the repeat too, with no click.
                isOnTouch = false;
                break;
        }
        // Redraws after every event, moves included, so the pressed fill appears and clears;
        // returning true keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    /**
     * Only stores the color; it shows at the next center toggle or setNormalColor call.
     */
    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // A null textPaint means init() has not run yet; normalPaint is then null too, and init()
        // later builds both from the normalColor field.
        if (textPaint != null) {
            textPaint.setColor(normalColor);
            normalPaint.setColor(normalColor);
        }
        // Icons keep the checked tint while the center is checked, so only the outline, text and
        // unchecked icons show the new color.
        rightDraw.setTint(isCenterChecked ? checkedColor : normalColor);
        bottomDraw.setTint(isCenterChecked ? checkedColor : normalColor);
        leftDraw.setTint(isCenterChecked ? checkedColor : normalColor);
        topDraw.setTint(isCenterChecked ? checkedColor : normalColor);
        invalidate();
    }

    public void setOnAreaClick(OnAreaClick onAreaClick) {
        this.onAreaClick = onAreaClick;
    }

    /**
     * Only stores the color; pressedPaint takes it when init() rebuilds the paints on the next
     * size change.
     */
    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
    }

    /**
     * Receives only indices 0 to 4; 0 and 2 arrive repeatedly from a background thread while held,
     * and 1, 3 and 4 arrive once on the main thread at release.
     */
    public interface OnAreaClick {
        void onAreaClickIndex(int index);
    }
}
