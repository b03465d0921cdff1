package com.galnotia.ime.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A colour bar: its track shows the hues from red round to red again, and the thumb's place (progress
 * 0 to 100) picks the colour of that hue at full strength.
 */
public class ColorSeekBar extends AppCompatSeekBar {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, HUES));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChangeListener(getColor(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onColorChangeListener != null) {
                    onColorChangeListener.onStopTrackingTouch(getColor(), getProgress());
                }
            }
        });
    }

    /** The colour at the thumb. */
    private int getColor() {
        return Color.HSVToColor(new float[]{getProgress() * 360f / getMax(), 1f, 1f});
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public interface OnColorChangeListener {
        /** While the thumb moves (or the progress is set). */
        void onColorChangeListener(int color, int progress);

        /** When the finger leaves the bar: the colour chosen. */
        void onStopTrackingTouch(int color, int progress);
    }
}
