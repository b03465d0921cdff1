/*
 * Shows each upload-failure message as plain text in leftText, one per row.
 */
package com.galnotia.ime.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galnotia.ime.R
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder

class DiyShortCutUploadFailAdapter(recyclerView: RecyclerView, listData: List<String>, layoutId: Int) : XRecyclerViewAdapter<String>(recyclerView, listData, layoutId){
    override fun bindData(holder: XViewHolder?, data: String?, position: Int) {
        if (holder != null && data !=null) {
            holder.setText(R.id.leftText, data)
        }
    }

}
