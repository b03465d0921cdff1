/*
 * Binds each BottomCommonMoreViewEntity to one row of a recycler list. The constructor passes the
 * list and the row layout to XRecyclerViewAdapter and keeps a typeface. bindData then styles the
 * content text on every bind: a checked entry gets its pressed font colour and a background tint,
 * and any other entry gets its normal colour and no background.
 */
package com.galnotia.ime.view.bottommoreview;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.R;
import com.galnotia.ime.entity.BottomCommonMoreViewEntity;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;
import com.galnotia.ime.utils.adapter.XViewHolder;

import java.util.List;

public class BottomMoreLeftAdapter extends XRecyclerViewAdapter<BottomCommonMoreViewEntity> {

    private String itemType="";

    private Typeface typeface;

    public BottomMoreLeftAdapter(@NonNull RecyclerView recyclerView,
                                   List<BottomCommonMoreViewEntity> dataList,
                                 int layoutResId,String itemType,Typeface typeface) {
        super(recyclerView, dataList,layoutResId);
        this.itemType=itemType;
        this.typeface=typeface;
    }

    @Override
    public void bindData(XViewHolder holder, BottomCommonMoreViewEntity data, int position) {
        // Rows are recycled, so the unchecked branch must clear the background explicitly. Without
        // that, a row reused from a checked entry would keep its tint.
        if (data.isChecked()){
            holder.setTextColor(R.id.content, data.getFontColorPressed());
            holder.setBackgroundColor(R.id.content, data.getLeftCheckedColor());
        }else {
            holder.setTextColor(R.id.content, data.getFontColorNormal());
            holder.getView(R.id.content).setBackground(null);
        }
        ((TextView)holder.getView(R.id.content)).setTypeface(typeface);
        holder.setText(R.id.content, data.getContent());
    }

}
