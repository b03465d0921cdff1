/*
 * Shows shortcut entities in rows and keeps their stored sort in step with drags.
 * ItemTouchCallBack calls onMove, which moves rows only on screen, and then onStopChanged, which
 * rewrites sort over the moved span and hands a fresh query to the fragment. Row clicks and
 * check-box clicks cast their listeners to the fragment's listener classes and work on that
 * fragment's list, adapter and select-all box. Both listeners must therefore be those types and
 * must be set before use. setCheckStatus shows or hides every check box by rebinding all rows.
 */
package com.galnotia.ime.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ime.db.ShortCutRepository2;
import ime.db.entity.ShortCutEntity;

import com.galnotia.ime.R;
import com.galnotia.ime.app.ui.shortcut.view.ShortCutActivity;
import com.galnotia.ime.app.ui.shortcut.view.ShortCutEntityFragment.ShortCutItemClickListener;
import com.galnotia.ime.app.ui.shortcut.view.ShortCutEntityFragment.ShortCutCheckClickListener;

import java.util.List;

/**
 * Rows of shortcut entities. A click opens the content dialog, an optional check box marks the
 * entity, and a drag reorders entities by rewriting sort in the repository.
 */
public class ShortCutItemTouchAdapter extends RecyclerView.Adapter<ShortCutItemTouchAdapter.DataViewHolder> implements View.OnClickListener, ItemTouchCallBack.OnItemTouchListener {
    private Context context;
    private List<ShortCutEntity> list;
    /**
     * Auto-unboxed in onBindViewHolder to choose whether check boxes show.
     */
    private Boolean isInCheck = false;
    /**
     * Writes each changed sort and reloads the group after a drag.
     */
    private ShortCutRepository2 shortCutDaoUtils;
    /**
     * Held only while attached; onClick needs it to map a clicked row view to its position.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnCheckClickListener ckClick;

    /**
     * The list is stored as given, so onSwiped's removal changes the caller's list too.
     */
    public ShortCutItemTouchAdapter(Context context, List<ShortCutEntity> list) {
        this.context = context;
        this.list = list;
        this.shortCutDaoUtils = new ShortCutRepository2(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the layout root's params are not applied, so width and height are set
        // on the view below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_simple_list, null);
        // One listener, this adapter, serves every row; the row's position is looked up when it is
        // clicked.
        view.setOnClickListener(this);
        DataViewHolder holder = new DataViewHolder(view);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        holder.textView.setText(list.get(position).content);
        // A hidden box is GONE, so it takes no space in the row.
        if (isInCheck) {
            holder.ck.setVisibility(View.VISIBLE);
            holder.ck.setChecked(list.get(position).checked);
        } else {
            holder.ck.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, replacing the one a recycled holder carried.
        holder.ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, not at bind time: rows shifted by a removal are not
                // rebound. It is NO_POSITION for a removed row or while all rows await rebinding.
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                boolean checked = holder.ck.isChecked();
                // ckClick must be a ShortCutCheckClickListener, or this cast throws.
                ShortCutCheckClickListener listener = (ShortCutCheckClickListener) ckClick;
                if (checked) {
                    listener.fragment.entityList.get(position).checked = true;
                    listener.fragment.shortCutItemTouchAdapter.notifyItemChanged(position);
                    // "select all" is checked only when every entity is checked
                    boolean allChecked = true;
                    for (ShortCutEntity entity : listener.fragment.entityList) {
                        if (!entity.checked) {
                            allChecked = false;
                            break;
                        }
                    }
                    listener.fragment.ckAll.setChecked(allChecked);
                    return;
                }
                // Unchecking any row clears "select all".
                listener.fragment.ckAll.setChecked(false);
                listener.fragment.entityList.get(position).checked = false;
                listener.fragment.shortCutItemTouchAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            int position = recyclerView.getChildAdapterPosition(v);
            // A row being removed, or one awaiting rebinding, has no position.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ShortCutEntity entity = list.get(position);
            ShortCutItemClickListener listener = (ShortCutItemClickListener) onItemClickListener;
            // While the fragment is in delete mode, clicks open nothing.
            if (!listener.fragment.isInDelete) {
                ((ShortCutActivity) listener.fragment.requireActivity()).showContentDialog(entity);
            }
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        Log.i("ShortCutItemTouchAdapter", "onMove");
        // Only the display moves; the list keeps its order, and onStopChanged works from that
        // list.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        Log.i("ShortCutItemTouchAdapter", "onSwiped");
        // Only the in-memory list shrinks; nothing is deleted through the repository.
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onStopChanged(int fromPosition, int toPosition) {
        Log.i("ShortCutItemTouchAdapter", "onStopChanged");
        // Example with sorts 1,2,3,4 and a move from 0 to 2. Item 0 takes 3, items 1 and 2
        // drop to 1 and 2, and item 3 keeps 4. The target's order is read before it is
        // overwritten, because i == fromPosition comes first.
        if (fromPosition < toPosition) {
            //向下移动
            for (int i = fromPosition; i <= toPosition; i++) {
                ShortCutEntity entity = list.get(i);
                entity.sort = i == fromPosition ? list.get(toPosition).sort : list.get(i).sort - 1;
                // Each entity is written as soon as its new sort is set.
                shortCutDaoUtils.update(entity);
            }
        } else {
            //向上移动
            for (int i = fromPosition; i >= toPosition; i--) {
                ShortCutEntity entity = list.get(i);
                entity.sort = i == fromPosition ? list.get(toPosition).sort : list.get(i).sort + 1;
                shortCutDaoUtils.update(entity);
            }
        }
        // The reload takes the group from the first row, so the list must not be empty. The
        // fresh query replaces the unsorted list.
        List<ShortCutEntity> entities = shortCutDaoUtils.loadByContentType(list.get(0).contentTypeId);
        ((ShortCutItemClickListener) onItemClickListener).fragment.refreshData(entities);
    }

    public void setCheckStatus(boolean isInCheck) {
        this.isInCheck = isInCheck;
        // All rows are rebound so every check box appears or disappears at once.
        notifyDataSetChanged();
    }

    public void setOnCheckClick(OnCheckClickListener ckClick) {
        this.ckClick = ckClick;
    }

    /**
     * The interface is empty; the adapter casts it to the fragment's concrete listener to reach
     * the fragment.
     */
    public interface OnCheckClickListener {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The interface is empty; onClick and onStopChanged cast it to ShortCutItemClickListener for
     * its fragment.
     */
    public interface OnItemClickListener {
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public CheckBox ck;

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout item_simple_list must hold views with ids title and ck.
            textView = itemView.findViewById(R.id.title);
            ck = itemView.findViewById(R.id.ck);
        }
    }
}
