/*
 * Shows each shortcut entity's content text in leftText, one per row, with no other styling.
 */
package com.galnotia.ime.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galnotia.ime.R
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder
import ime.db.entity.ShortCutEntity

class ShortCutEntityACAdapter(recyclerView: RecyclerView, listData: List<ShortCutEntity>, layoutId: Int) : XRecyclerViewAdapter<ShortCutEntity>(recyclerView,listData,layoutId) {
    override fun bindData(holder: XViewHolder?, data: ShortCutEntity?, position: Int) {
        if (holder!=null&&data!=null) {
            holder.setText(R.id.leftText,data.content)
        }
    }


}
