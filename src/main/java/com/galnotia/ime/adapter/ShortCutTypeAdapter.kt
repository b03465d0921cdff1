/*
 * Shows each shortcut content type by its name in leftText, one row per type.
 */
package com.galnotia.ime.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galnotia.ime.R
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder
import ime.db.entity.ShortCutContentType

class ShortCutTypeAdapter(recyclerView: RecyclerView, listData: List<ShortCutContentType>, layoutId: Int) : XRecyclerViewAdapter<ShortCutContentType>(recyclerView,listData,layoutId) {

    override fun bindData(holder: XViewHolder?, data: ShortCutContentType?, position: Int) {
        if (holder!=null&&data!=null) {
            holder.setText(R.id.leftText, data.name)
        }
    }

}
