/*
 * Draws three sine lines over a background fill, advancing their shared phase each frame by the
 * time since the last frame, and asking for the next frame while running. startAnim must run first
 * to set the frame clock; stopAnim or detaching stops the frame requests and leaves the last frame
 * drawn.
 */
package com.galnotia.ime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音输入时的波浪线动画：几条相位不同的正弦线在背景色上移动。
 * moveSpeed is the slowness of the waves: the default 290 moves them about one radian a second,
 * smaller values move them faster, which the speech dialog uses for a louder voice.
 */
public class WaveLineView extends View {

    /**
     * For each line, its share of the full height and its alpha; onDraw indexes both arrays
     * together, so they must have the same length.
     */
    private static final float[] AMPLITUDES = {1f, 0.6f, 0.3f};
    private static final int[] ALPHAS = {255, 150, 80};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int lineColor = 0xff2196f3;
    private int backGroundColor = 0;
    private float moveSpeed = 290f;
    private float phase = 0f;
    private long lastFrameTime = 0;
    private boolean isRunning = false;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
        invalidate();
    }

    // 越小越快，小于 1 按 1 算
    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = Math.max(1f, moveSpeed);
    }

    public void startAnim() {
        isRunning = true;
        // Restarts the clock, so the first frame does not jump by the time the view sat still.
        lastFrameTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void stopAnim() {
        isRunning = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backGroundColor);
        if (isRunning) {
            long now = SystemClock.uptimeMillis();
            // The default 290 gives 300/290, about 1.03 radians a second; a speed of 5 would give
            // 60 but is capped at 30.
            float radiansPerSecond = Math.min(30f, 300f / moveSpeed);
            phase += radiansPerSecond * (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
        }
        int width = getWidth();
        float mid = getHeight() / 2f;
        float maxAmplitude = getHeight() / 2f * 0.8f;
        for (int i = 0; i < AMPLITUDES.length; i++) {
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                // Guards the division while the view has no width yet.
                float t = width == 0 ? 0 : (float) x / width;
                // 两端收成直线
                double window = Math.pow(Math.sin(Math.PI * t), 2);
                // 4πt puts two full waves across the width, and each later line lags 0.8 radians.
                double y = mid + maxAmplitude * AMPLITUDES[i] * window * Math.sin(4 * Math.PI * t + phase + i * 0.8);
                if (x == 0) {
                    path.moveTo(x, (float) y);
                } else {
                    path.lineTo(x, (float) y);
                }
            }
            paint.setColor(lineColor);
            // setColor resets the alpha, so it is set afterwards, scaled by the line colour's own
            // alpha: 150 with alpha 0x80 gives 150 × 128 / 255 = 75.
            paint.setAlpha(ALPHAS[i] * (lineColor >>> 24) / 255);
            canvas.drawPath(path, paint);
        }
        if (isRunning) {
            postInvalidateOnAnimation();
        }
    }
}
