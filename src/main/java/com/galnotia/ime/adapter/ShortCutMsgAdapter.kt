/*
 * Shows shortcut content in leftText with the text color given at construction and a typeface.
 * mTypeFace is public and can be replaced, while the color cannot be changed after construction; a
 * new typeface appears only on rows bound after the change.
 */
package com.galnotia.ime.adapter

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import com.galnotia.ime.R
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder
import ime.db.entity.ShortCutEntity

class ShortCutMsgAdapter(recyclerView: RecyclerView, listData: List<ShortCutEntity>, layoutId: Int, normalColor: Int, mTypeface: Typeface) : XRecyclerViewAdapter<ShortCutEntity>(recyclerView,listData,layoutId) {

    private var mNormalColor: Int = normalColor
    var mTypeFace: Typeface = mTypeface

    override fun bindData(holder: XViewHolder?, data: ShortCutEntity?, position: Int) {
        if (holder!=null&&data!=null)
        {
            holder.setTextColor(R.id.leftText, mNormalColor)
            holder.setText(R.id.leftText,data.content)
            holder.setTypeface(mTypeFace, R.id.leftText)
        }
    }
}
