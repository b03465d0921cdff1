/*
 * Lists plain strings, using two sentinel values as placeholder rows. "emptyHistory" gets the
 * empty layout, sized by historyWidth, and "endItem" gets the end layout. Any other string uses
 * the base view type and layout and is shown in leftText. The sentinels are matched by exact
 * value, so a real entry with either text would show as a placeholder.
 */
package com.galnotia.ime.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnotia.ime.R
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder

class YanTextAdapter : XRecyclerViewAdapter<String> {
    val ITEM_TYPE_TYPE_END = -11//末尾项
    val ITEM_TYPE_EMPTY = -10//无历史记录的时候

    /**
     * Without a given width the empty placeholder fills the row.
     */
    private var historyWidth = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * historyWidth stays MATCH_PARENT with this constructor.
     */
    constructor(recyclerView: RecyclerView, list: List<String>, layoutId: Int) :super(
        recyclerView,
        list,
        layoutId
    )

    constructor(recyclerView: RecyclerView, list: List<String>, layoutId: Int, historyWidth: Int) :this(
        recyclerView,list,layoutId) {
        this.historyWidth = historyWidth
    }

    override fun bindData(holder: XViewHolder?, data: String?, position: Int) {
        if (holder != null && data != null) {

            // Placeholder rows never show the sentinel string itself.
            if (holder.getItemViewType() != ITEM_TYPE_EMPTY && holder.getItemViewType() != ITEM_TYPE_TYPE_END) {
                holder.setText(R.id.leftText, data)
            }
        }
    }

    /**
     * Matching is exact and case-sensitive, so "EndItem" falls through to the base view type.
     */
    override fun getItemViewType(position: Int): Int {
        // 在这里根据自己的需求来决定返回怎样的viewType
        if ("emptyHistory" == dataLists[position]) {
            return ITEM_TYPE_EMPTY
        } else if ("endItem" == dataLists[position]) {
            return ITEM_TYPE_TYPE_END
        } else {
            return super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): XViewHolder {
        if (viewType == ITEM_TYPE_EMPTY) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_emptylayout, null, false)
            // The width comes from historyWidth, e.g. 300 gives a 300-pixel-wide placeholder; the
            // height fills the parent.
            view.layoutParams = ViewGroup.LayoutParams(historyWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            return XViewHolder(view)
        } else if (viewType == ITEM_TYPE_TYPE_END) {
            // The end layout is inflated with no parent.
            val view = LayoutInflater.from(context).inflate(R.layout.item_end, null)
            return XViewHolder(view)
        } else {
            return super.onCreateViewHolder(parent, viewType)
        }
    }
}
