package com.galnotia.ime.view.keyboard;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits the keyboard into a grid and lists, for each cell, the keys whose hit box lies within
 * one cell of it, so a touch is tested against a few keys only.
 */
public class ProximityInfo {
    private final int mGridWidth, mGridHeight;
    private final int mCellWidth, mCellHeight;
    private final List<Key>[] mGridNeighbors;

    @SuppressWarnings("unchecked")
    public ProximityInfo(int gridWidth, int gridHeight, int keyboardWidth, int keyboardHeight, List<Key> keys) {
        mGridWidth = Math.max(1, gridWidth);
        mGridHeight = Math.max(1, gridHeight);
        // For example, a 1080 px wide keyboard in 32 columns gives cells 34 px wide.
        mCellWidth = Math.max(1, (keyboardWidth + mGridWidth - 1) / mGridWidth);
        mCellHeight = Math.max(1, (keyboardHeight + mGridHeight - 1) / mGridHeight);
        mGridNeighbors = new List[mGridWidth * mGridHeight];
        final Rect cell = new Rect();
        for (int row = 0; row < mGridHeight; row++) {
            for (int col = 0; col < mGridWidth; col++) {
                final List<Key> neighbors = new ArrayList<>();
                // The cell grown by one cell on each side, so keys just beside it count too.
                cell.set((col - 1) * mCellWidth, (row - 1) * mCellHeight,
                        (col + 2) * mCellWidth, (row + 2) * mCellHeight);
                if (keys != null) {
                    for (Key key : keys) {
                        if (Rect.intersects(cell, key.getHitbox())) {
                            neighbors.add(key);
                        }
                    }
                }
                mGridNeighbors[row * mGridWidth + col] = neighbors;
            }
        }
    }

    /**
     * The keys near the point, in layout order; empty when none is near.
     */
    public List<Key> getNearestKeys(int x, int y) {
        final int col = Math.min(mGridWidth - 1, Math.max(0, x / mCellWidth));
        final int row = Math.min(mGridHeight - 1, Math.max(0, y / mCellHeight));
        final List<Key> neighbors = mGridNeighbors[row * mGridWidth + col];
        return neighbors != null ? neighbors : Collections.<Key>emptyList();
    }
}
