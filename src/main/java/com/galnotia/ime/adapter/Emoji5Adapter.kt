/*
 * Lists emoji items, with two placeholder row kinds chosen from the data. An item whose
 * description is "emptyHistory" gets the empty layout, sized by historyWidth. An item with a null
 * or empty emoji gets the end layout. Every other item uses the base view type and layout and
 * shows its emoji in leftText.
 */
package com.galnotia.ime.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnotia.ime.R
import com.galnotia.ime.entity.Emoji5EntityItem
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder

class Emoji5Adapter : XRecyclerViewAdapter<Emoji5EntityItem> {
    val ITEM_TYPE_TYPE_END = -11//末尾项
    val ITEM_TYPE_EMPTY = -10//无历史记录的时候

    /**
     * Without a given width the empty-history placeholder fills the row width.
     */
    private var historyWidth = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * historyWidth stays MATCH_PARENT with this constructor.
     */
    constructor(recyclerView: RecyclerView, listEmoji: List<Emoji5EntityItem>, layoutId: Int) : super(
        recyclerView,
        listEmoji,
        layoutId
    )

    constructor(recyclerView: RecyclerView, listEmoji: List<Emoji5EntityItem>, layoutId: Int, historyWidth: Int) : this(
        recyclerView,
        listEmoji,
        layoutId
    ) {
        this.historyWidth = historyWidth
    }

    override fun bindData(holder: XViewHolder?, data: Emoji5EntityItem?, position: Int) {
        if (holder != null && data != null) {
            // Placeholder layouts are not filled with emoji text.
            if (holder.getItemViewType() != ITEM_TYPE_EMPTY && holder.getItemViewType() != ITEM_TYPE_TYPE_END) {
                holder.setText(R.id.leftText, data.emoji)
            }

        }
    }

    /**
     * The "emptyHistory" check runs first, so an item with that description and an empty emoji
     * still gets ITEM_TYPE_EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        // 在这里根据自己的需求来决定返回怎样的viewType
        if ("emptyHistory" == dataLists[position].description) {
            return ITEM_TYPE_EMPTY
        } else if (TextUtils.isEmpty(dataLists[position].emoji)) {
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
            val view = LayoutInflater.from(context).inflate(R.layout.item_end, null)
            return XViewHolder(view)
        } else {
            return super.onCreateViewHolder(parent, viewType)
        }
    }
}
