/*
 * Binds each DIYKeyBoardBGEntity to a grid cell, choosing the content by imgType. A font entry
 * shows the label in the item's typeface, and a voice entry shows its voice name. Every other
 * entry hides the label and shows an image taken from a Drawable or a resource id. For every
 * entry, the image's outline marks whether the item is checked.
 */
package com.galnotia.ime.app.ui.typeface.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.galnotia.ime.R
import com.galnotia.ime.app.entity.DIYKeyBoardBGEntity
import com.galnotia.ime.app.ui.diyskin.view.DIYDetailFragment

class DIYSkinAdapter : BaseQuickAdapter<DIYKeyBoardBGEntity, BaseViewHolder> {
    constructor(@LayoutRes layoutResId: Int, data: MutableList<DIYKeyBoardBGEntity>?) : super(
        layoutResId,
        data
    )


    override fun convert(holder: BaseViewHolder, item: DIYKeyBoardBGEntity) {
        if (item.imgType == DIYDetailFragment.IMAGE_TYPE.FONT) {
            holder.getView<TextView>(R.id.tv_voice_or_font).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_voice_or_font).typeface = item.typeFace
        } else if (item.imgType == DIYDetailFragment.IMAGE_TYPE.VOICE) {
            holder.getView<TextView>(R.id.tv_voice_or_font).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_voice_or_font).text = item.voiceName
        } else {
            holder.getView<TextView>(R.id.tv_voice_or_font).visibility = View.GONE
            // imgRes may hold a Drawable or an Int resource id. With any other type the image view
            // is not touched, so a recycled holder keeps the picture it showed before.
            if (item.imgRes is Drawable){
                holder.getView<ShapeableImageView>(R.id.imageView).setImageDrawable((item.imgRes as Drawable))
            } else if (item.imgRes is Int){
                holder.getView<ShapeableImageView>(R.id.imageView).setImageResource((item.imgRes as Int))
            }

        }
        // A 2f stroke outlines the checked item. The explicit 0f matters because holders are
        // recycled and would otherwise keep the outline of a previously checked item.
        holder.getView<ShapeableImageView>(R.id.imageView).strokeWidth = if(item.isChecked)2f else 0f
    }

}
