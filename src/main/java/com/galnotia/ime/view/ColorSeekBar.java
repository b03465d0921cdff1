package com.galnotia.ime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写笔迹的取色条：从左到右是一圈色相（红、黄、绿、青、蓝、品红、红），拖动圆点选色。
 * progress runs from 0 to MAX_PROGRESS; the colour at a progress is the hue progress / MAX_PROGRESS
 * of the circle, fully saturated and bright.
 */
public class ColorSeekBar extends View {

    public static final int MAX_PROGRESS = 100;

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float thumbRadius;
    private int progress = 0;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    private int getColor() {
        float[] hsv = {360f * progress / MAX_PROGRESS % 360f, 1f, 1f};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float barHalfHeight = thumbRadius / 2;
        barRect.set(thumbRadius, h / 2f - barHalfHeight, w - thumbRadius, h / 2f + barHalfHeight);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (thumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(barRect, barRect.height() / 2, barRect.height() / 2, barPaint);
        float x = barRect.left + barRect.width() * progress / MAX_PROGRESS;
        canvas.drawCircle(x, getHeight() / 2f, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (barRect.width() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                setProgress(Math.round((event.getX() - barRect.left) / barRect.width() * MAX_PROGRESS));
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChangeListener(getColor(), progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onColorChangeListener != null) {
                    onColorChangeListener.onStopTrackingTouch(getColor(), progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int color, int progress);

        void onStopTrackingTouch(int colorValue, int progress);
    }
}
