/*
 * Fills the candidate row for each entry: text plus an optional code tip, a left icon, the shared
 * color list and, when fontSize is nonzero, a custom size and typeface. The row whose position
 * equals currentTouchPosition is marked selected, so the selected colors of colorList show there.
 * The layout_fixed overlay shows errorSVGDraw only when fixTipIsOpen is on and the entry's type is
 * 7, and is hidden otherwise. Changing these fields affects only rows bound afterwards.
 */
package com.galnotia.ime.adapter

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.galnotia.ime.R
import com.galnotia.ime.entity.CandidateEntity
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder

class CandidateRVAdapter(recyclerView: RecyclerView, listCandidateEntity: MutableList<CandidateEntity>, layoutId: Int, var colorList: ColorStateList, var fontSize: Float, var typeFace: Typeface, var errorSVGDraw: VectorDrawableCompat) : XRecyclerViewAdapter<CandidateEntity>(recyclerView,listCandidateEntity,layoutId) {

    // 当前按下的索引位置
    var currentTouchPosition = 0

    /**
     * Gates the type-7 overlay in bindData; when false, every row hides layout_fixed.
     */
    var fixTipIsOpen = true
    /**
     * Gates getWBCodeTipText; when false, no row gets the comment appended.
     */
    var WBCodeTip = true

    override fun bindData(holder: XViewHolder?, data: CandidateEntity?, position: Int) {
        if(holder!=null&&data!=null) {
            // A fontSize of 0f leaves the size and typeface the view already has.
            if(fontSize!=0f){
                holder.getView<TextView>(R.id.data).textSize = fontSize
                holder.getView<TextView>(R.id.data).typeface = typeFace
            }
            holder.getView<TextView>(R.id.data).setTextColor(colorList)
            holder.getView<TextView>(R.id.data).isSelected = position == this.currentTouchPosition
            holder.getView<TextView>(R.id.data).setCompoundDrawablesRelativeWithIntrinsicBounds(data.leftDrawableResId, 0, 0, 0)
            data.text?.let {
                holder.setText(R.id.data, it + getWBCodeTipText(data))
            }

            if (fixTipIsOpen) {
                //类型为7时显示 errorSVGDraw 背景
                if (data.type!=null&&data.type == 7) {
                    // The early return skips the GONE at the end, which every other row needs so a
                    // reused view does not keep an overlay from an earlier type-7 entry.
                    holder.getView<FrameLayout>(R.id.layout_fixed).background = errorSVGDraw
                    holder.getView<FrameLayout>(R.id.layout_fixed).visibility = View.VISIBLE
                    return
                }
            }
            holder.getView<FrameLayout>(R.id.layout_fixed).visibility = View.GONE
        }

    }

    //获取五笔编码
    fun getWBCodeTipText(data: CandidateEntity):String{
        if (WBCodeTip){
            if (data.comment?.isNotEmpty() == true){
                return data.comment!!
            }
        }
        return ""

    }
}
