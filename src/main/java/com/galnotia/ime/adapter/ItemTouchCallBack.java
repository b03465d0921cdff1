/*
 * Turns ItemTouchHelper drag events into calls on an OnItemTouchListener. Each onMove step
 * forwards the current pair of positions so the listener can shift rows, while the position where
 * the drag began is kept in fromPosition. When the row is released, clearView reports the whole
 * move once through onStopChanged and resets that start. A listener must be set before any drag
 * starts, since every callback calls it without a check. Grid layouts may drag in four directions,
 * other layouts only up and down.
 */
package com.galnotia.ime.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemTouchCallBack extends ItemTouchHelper.Callback {
    private static final String TAG = "drag";

    private OnItemTouchListener onItemTouchListener;
    /**
     * -1 means no drag has moved yet. The first onMove of a drag sets it, and clearView sets it
     * back.
     */
    private int fromPosition = -1;

    @Override
    public void clearView(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder) {
        // clearView runs when the held row is released, so this is the row's final position.
        int toPosition = viewHolder.getBindingAdapterPosition();
        Log.i(TAG, "clearView--position--" + toPosition);
        // Reports only a drag that ends elsewhere. A row dragged from 1 to 3 and back to 1 ends
        // with both positions at 1, so no callback fires; -1 means onMove never ran.
        if (fromPosition != toPosition && fromPosition != -1)
            onItemTouchListener.onStopChanged(fromPosition, toPosition);
        // Reset so the next drag records its own start.
        fromPosition = -1;
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder) {
        Log.i(TAG, "getMovementFlags");
        final int dragFlag;
        // Grid layouts place rows side by side, so horizontal moves also reorder them.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags of 0 disable swiping, so the helper only drags.
        return makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getBindingAdapterPosition();
        // Only the first step of a drag records its start; later steps begin from the row's
        // already shifted position.
        if (this.fromPosition == -1) this.fromPosition = fromPosition;
        int toPosition = target.getBindingAdapterPosition();
        Log.i(TAG, "onMove--fromPosition--" + fromPosition + "--toPosition--" + toPosition);
        onItemTouchListener.onMove(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the row
        // at its new place.
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable final RecyclerView.ViewHolder viewHolder, final int actionState) {
        Log.i(TAG, "onSelectedChanged");
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {
        Log.i(TAG, "onSwiped");
        int pos = viewHolder.getBindingAdapterPosition();
        onItemTouchListener.onSwiped(pos);
    }

    /**
     * 设置移动和滑动的回调
     *
     * @param onItemTouchListener listener
     */
    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }

    /**
     * The adapter implements this to shift rows on each step and to persist the order once the
     * drag ends.
     */
    public interface OnItemTouchListener {
        /**
         * 移动时回调该方法
         *
         * @param fromPosition 原position
         * @param toPosition   目标position
         */
        void onMove(int fromPosition, int toPosition);

        /**
         * 侧滑删除时回调该方法
         *
         * @param position position
         */
        void onSwiped(int position);

        /**
         * 拖拽停止时回调该方法
         *
         * @param fromPosition 初始移动时的position
         * @param toPosition   当前停止时的position
         */
        void onStopChanged(int fromPosition, int toPosition);
    }
}
