/*
 * Lists fonts as rows that preview each font on a sample text view, with a check box for choosing
 * it. The preview typeface comes from assets or from a file path, and falls back to the default
 * when the path is empty. Checking a box reports that item's font file name through
 * OnCkCheckedListener.
 */
package com.galnotia.ime.app.ui.typeface.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnotia.ime.R
import com.galnotia.ime.app.entity.TypeFaceEntity

class TypeFaceAdapter : BaseQuickAdapter<TypeFaceEntity, BaseViewHolder> {
    constructor(@LayoutRes layoutResId: Int, data: MutableList<TypeFaceEntity>?) : super(
        layoutResId,
        data
    )

    constructor(
        @LayoutRes layoutResId: Int,
        data: MutableList<TypeFaceEntity>?,
        checkedListener: OnCkCheckedListener
    ) : this(layoutResId, data) {
        this.checkedListener = checkedListener
    }

    /**
     * This must be assigned before any box is checked, either by the three-argument constructor or
     * directly. Reading it while unset throws UninitializedPropertyAccessException.
     */
    lateinit var checkedListener: OnCkCheckedListener

    override fun convert(holder: BaseViewHolder, item: TypeFaceEntity) {
        // The typeface is created anew on every bind, so scrolling reloads the font file for each
        // row that comes into view.
        if (TextUtils.isEmpty(item.filePath)) {
            holder.getView<TextView>(R.id.tv_voice).typeface = Typeface.DEFAULT

        } else {
            if (item.isFromAssets) {
                holder.getView<TextView>(R.id.tv_voice).typeface = Typeface
                    .createFromAsset(context.assets, item.filePath)
            } else {
                holder.getView<TextView>(R.id.tv_voice).typeface =
                    Typeface.createFromFile(item.filePath)

            }
        }

        // Detach the listener of a recycled view before updating its checked state
        holder.getView<AppCompatCheckBox>(R.id.cb_key).setOnCheckedChangeListener(null)
        holder.getView<AppCompatCheckBox>(R.id.cb_key).isChecked = item.isChecked
        // The current font's box is made unclickable so it cannot be unchecked. The selection
        // changes only by checking another row.
        holder.getView<AppCompatCheckBox>(R.id.cb_key).isClickable = !item.isChecked
        holder.setText(R.id.tv_language, item.fontChineseName)
        holder.getView<AppCompatCheckBox>(R.id.cb_key)
            .setOnCheckedChangeListener { compoundButton, checked ->
                if (checked) {
                    // A false value is ignored, so only a newly checked font is reported.
                    checkedListener.onChecked(item.fontFileName)
                }
            }
    }

    interface OnCkCheckedListener {
        fun onChecked(fontName:String)
    }
}
