/*
 * Binds each T9SymbolListEntity to a row, putting its show value in the label and its code in the
 * content field. Nothing typed into that field is read back by this adapter.
 */
package com.galnotia.ime.app.ui.typeface.adapter

import ime.db.entity.T9SymbolListEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnotia.ime.R

class EditSymbolAdapter(
    layoutResId: Int,
    data: MutableList<T9SymbolListEntity>?
) : BaseQuickAdapter<T9SymbolListEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: T9SymbolListEntity) {
        holder.setText(R.id.tv_label, item.show)
        holder.setText(R.id.et_content, item.code)
    }


}
