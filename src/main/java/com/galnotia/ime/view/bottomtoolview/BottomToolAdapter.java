/*
 * Binds BottomCommonToolsEntity items to tool rows. The itemType fixed at construction decides
 * which views bindData fills: an icon, a text with colour, or both. Every bind also applies the
 * entity's own typeface to the txt view.
 */
package com.galnotia.ime.view.bottomtoolview;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.R;
import com.galnotia.ime.entity.BottomCommonToolsEntity;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;
import com.galnotia.ime.utils.adapter.XViewHolder;

import java.util.List;

public class BottomToolAdapter extends XRecyclerViewAdapter<BottomCommonToolsEntity> {

    private String itemType="";

    /**
     * Passes no layout id, so the row layout is whatever XRecyclerViewAdapter's two-argument
     * constructor chooses.
     */
    public BottomToolAdapter(@NonNull RecyclerView recyclerView,
                             List<BottomCommonToolsEntity> dataList, String itemType) {
        super(recyclerView, dataList);
        this.itemType=itemType;
    }

    public BottomToolAdapter(@NonNull RecyclerView recyclerView,
                             List<BottomCommonToolsEntity> dataList,
                             int layoutResId,String itemType) {
        super(recyclerView, dataList,layoutResId);
        this.itemType=itemType;
    }

    @Override
    public void bindData(XViewHolder holder, BottomCommonToolsEntity data, int position) {
        // BOX and INPUT_TYPE set the icon and then fall through into CLIP, so all three set the
        // text and its colour. Only CLIP skips the icon, and any other itemType sets neither the
        // icon nor the text.
        switch (itemType){
            case "BOX":
            case "INPUT_TYPE":
                holder.setImageDrawable(R.id.icon, data.getImgRes());
            case "CLIP":
                holder.setText(R.id.txt, data.getContent());
                holder.setTextColor(R.id.txt, data.getFontColor());
                break;
        }
        ((TextView)holder.getView(R.id.txt)).setTypeface(data.getTypeFace());
    }

}
