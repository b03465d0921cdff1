/*
 * Maps header views and data rows onto RecyclerView positions: headers take positions 0 to headers
 * minus one, and data item i sits at headers plus i. getItemViewType gives each header its own
 * type from TYPE_HEADER up, so onCreateViewHolder can return that exact header view, while data
 * rows share type 0 and inflate layoutId. onBindViewHolder skips headers and calls the subclass's
 * bindData, and each method that changes the list then notifies at the position shifted past the
 * headers.
 */
package com.galnotia.ime.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 RecyclerView 适配器：数据列表 + 可选的头部 View，子类只需实现 bindData。
 * The adapter works on the list it is given, not a copy, so a caller that keeps the list sees
 * add, remove and clear. Positions given to bindData and the listeners count data items only;
 * header views come first and are not counted.
 */
public abstract class XRecyclerViewAdapter<T> extends RecyclerView.Adapter<XViewHolder> {

    // Header view types start here, far from the small types subclasses use.
    private static final int TYPE_HEADER = 100000;

    protected Context context;
    private List<T> dataLists;
    /**
     * Inflated for every data row; the two-argument constructor stores 0.
     */
    private final int layoutId;
    private final List<View> headerViews = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public XRecyclerViewAdapter(@NonNull RecyclerView recyclerView, List<T> dataLists) {
        this(recyclerView, dataLists, 0);
    }

    public XRecyclerViewAdapter(@NonNull RecyclerView recyclerView, List<T> dataLists, int layoutId) {
        this.context = recyclerView.getContext();
        // A null list becomes a new empty one, here and in setDataLists, so dataLists is never
        // null.
        this.dataLists = dataLists == null ? new ArrayList<T>() : dataLists;
        this.layoutId = layoutId;
    }

    public abstract void bindData(XViewHolder holder, T data, int position);

    @NonNull
    @Override
    public XViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER) {
            // Example: with two headers, position 1 has type 100001, so this returns
            // headerViews.get(1).
            return new XViewHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        return new XViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * The listeners read the holder's position when the click happens, so a row keeps the right
     * position after rows above it are added or removed.
     */
    @Override
    public void onBindViewHolder(@NonNull final XViewHolder holder, int position) {
        if (position < headerViews.size()) {
            return;
        }
        // Example: with 2 headers, adapter position 5 is data item 3.
        int dataPosition = position - headerViews.size();
        bindData(holder, dataLists.get(dataPosition), dataPosition);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the row is removed getAdapterPosition gives -1, so pos is negative and
                    // the click is ignored.
                    int pos = holder.getAdapterPosition() - headerViews.size();
                    // The field is read again at click time, so clearing the listener after
                    // binding makes the click do nothing.
                    if (pos >= 0 && onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition() - headerViews.size();
                    // Returning false when nothing handles the long press leaves it unconsumed.
                    return pos >= 0 && onItemLongClickListener != null
                            && onItemLongClickListener.onItemLongClick(v, pos);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER + position;
        }
        // Every data row shares type 0 and therefore the one layoutId.
        return 0;
    }

    // 头部 + 数据
    @Override
    public int getItemCount() {
        return headerViews.size() + dataLists.size();
    }

    public int getDataCount() {
        return dataLists.size();
    }

    public List<T> getDataLists() {
        return dataLists;
    }

    // 换一份数据并整体刷新
    public void setDataLists(List<T> dataLists) {
        this.dataLists = dataLists == null ? new ArrayList<T>() : dataLists;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // position is a data index; headers are not counted.
        return dataLists.get(position);
    }

    public void add(int position, T data) {
        dataLists.add(position, data);
        // Example: with 1 header, add(0, x) notifies adapter position 1.
        notifyItemInserted(position + headerViews.size());
    }

    public void addAll(List<T> list) {
        // Read before addAll, so start is the index of the first new item.
        int start = dataLists.size();
        dataLists.addAll(list);
        notifyItemRangeInserted(start + headerViews.size(), list.size());
    }

    /**
     * 从 start 处插入一页数据，例如候选词的下一页接在已有的后面。
     */
    public void addListData(int start, List<T> list) {
        dataLists.addAll(start, list);
        // start is a data index from 0 to the current size; the range is shifted past the headers
        // for the notification.
        notifyItemRangeInserted(start + headerViews.size(), list.size());
    }

    public void remove(int position) {
        dataLists.remove(position);
        notifyItemRemoved(position + headerViews.size());
    }

    public void clear() {
        dataLists.clear();
        // A full refresh, since every data row is gone at once while the headers stay.
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // The new header goes after the existing ones, at adapter position size minus one, so
        // every data row moves down by one.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * 手指按下时落在哪一项（候选栏按下即选中）。
     */
    public interface OnItemTouchListener {
        void onItemTouch(View view, int position);
    }
}
