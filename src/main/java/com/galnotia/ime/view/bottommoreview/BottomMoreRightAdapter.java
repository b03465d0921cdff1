/*
 * Binds each BottomCommonMoreViewEntity to a recycler row, showing its content in one line with
 * the stored typeface and normal font colour. The row's top_button view is shown or hidden
 * according to the entry's isEn() flag, and this is set again on every bind.
 */
package com.galnotia.ime.view.bottommoreview;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.R;
import com.galnotia.ime.entity.BottomCommonMoreViewEntity;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;
import com.galnotia.ime.utils.adapter.XViewHolder;

import java.util.List;

public class BottomMoreRightAdapter extends XRecyclerViewAdapter<BottomCommonMoreViewEntity> {

    private String itemType="";

    private Typeface typeface;

    public BottomMoreRightAdapter(@NonNull RecyclerView recyclerView,
                                  List<BottomCommonMoreViewEntity> dataList,
                                  int layoutResId, String itemType, Typeface typeface) {
        super(recyclerView, dataList,layoutResId);
        this.itemType=itemType;
        this.typeface=typeface;
    }

    @Override
    public void bindData(XViewHolder holder, BottomCommonMoreViewEntity data, int position) {
        // Real line breaks become the two characters backslash and n, so content "a" newline "b"
        // is shown on one line as a\nb.
        holder.setText(R.id.content, data.getContent().replace("\n","\\n"));
        holder.setTextColor(R.id.content, data.getFontColorNormal());
        ((TextView)holder.getView(R.id.content)).setTypeface(typeface);
        // The else branch must hide top_button with GONE. Otherwise a recycled row could keep the
        // button from an earlier entry that had isEn() true.
        if (data.isEn()){
            holder.getView(R.id.top_button).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.content, data.getFontColorNormal());
        }else {
            holder.getView(R.id.top_button).setVisibility(View.GONE);
        }
    }

}
