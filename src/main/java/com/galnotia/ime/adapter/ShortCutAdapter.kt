/*
 * Binds symbol entries as pressable text cells. Each row gets the shared text colors and a fresh
 * pressed/normal background, then shows the entry's show text.
 */
package com.galnotia.ime.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnotia.ime.R
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder
import ime.db.entity.T9SymbolListEntity

class ShortCutAdapter(mRecyclerView: RecyclerView, dataLists: List<T9SymbolListEntity>?, layoutId: Int, var colorStateList: ColorStateList, var drawNormal: Drawable, var drawPressed: Drawable) : XRecyclerViewAdapter<T9SymbolListEntity>(mRecyclerView,dataLists,layoutId) {
    override fun bindData(holder: XViewHolder?, data: T9SymbolListEntity?, position: Int) {
        if (holder!=null&&data!=null)
        {
            val tv: TextView = holder.getView<TextView>(R.id.data)

            // A new StateListDrawable per bind holds the pressed and normal drawables passed to
            // the constructor.
            val bg = StateListDrawable()
            bg.addState(intArrayOf(android.R.attr.state_pressed), drawPressed)
            // StateListDrawable uses the first matching entry, and an empty state set matches any
            // state. This fallback must come after the pressed entry, or the pressed drawable
            // would never show.
            bg.addState(intArrayOf(), drawNormal)

            tv.setTextColor(colorStateList)
            tv.background = bg

            holder.setText(R.id.data,data.show)
        }
    }
}
