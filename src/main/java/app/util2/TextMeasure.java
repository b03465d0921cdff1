/*
 * Measures a string's pixel width from the paint's text bounds, using one shared Rect.
 */
package app.util2;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 *
 * 测量文本宽度
 */
public final class TextMeasure {

    public static final Rect measureBounds;

    static {
        measureBounds = new Rect();
    }


    public static float measureTextWidth(String text, Paint paint) {
        // The lock keeps concurrent callers from overwriting the shared Rect before its width is
        // read.
        synchronized (measureBounds) {
            paint.getTextBounds(text, 0, text.length(), measureBounds);
            return measureBounds.width();
        }
    }


}
