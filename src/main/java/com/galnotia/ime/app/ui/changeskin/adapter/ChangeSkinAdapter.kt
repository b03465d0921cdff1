/*
 * A RecyclerView adapter for the skin grid. For each skin it shows the preview image, the name,
 * and a marker that appears when the skin is checked. In edit mode a delete icon appears, and
 * tapping it passes the row position and skin id to the callback. isInEdit is read only while a
 * row binds, so the owner must rebind the rows after changing it.
 */
package com.galnotia.ime.app.ui.changeskin.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.galnotia.ime.R
import com.galnotia.ime.entity.ChangeSkinEntity
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder

class ChangeSkinAdapter(
    recyclerView: RecyclerView,
    listData: List<ChangeSkinEntity>,
    layoutId: Int,
    isInEdit: Boolean,
    var onViewClick: OnDeleteViewClick
) :
    XRecyclerViewAdapter<ChangeSkinEntity>(recyclerView, listData, layoutId) {

    /**
     * Rows show a new value only after they are bound again, for example through
     * notifyDataSetChanged.
     */
    var isInEdit: Boolean = isInEdit

    /**
     * Lets the owner handle a delete tap, receiving the row position and the skin id.
     */
    interface OnDeleteViewClick {
        fun onViewClick(index: Int, skinId: String)
    }

    override fun bindData(holder: XViewHolder?, data: ChangeSkinEntity?, position: Int) {
        if (holder != null && data != null) {
            var image = holder.getView<ShapeableImageView>(R.id.iv_skin)
            image.setImageDrawable(data.previewDraw)

            holder.setText(R.id.tv_skin_name, data.name)
            holder.setVisible(R.id.tv_skin_dis, data.isChecked)

            // Example: in edit mode, a default skin or a checked skin keeps its delete icon
            // hidden; only skins that are neither show it.
            holder.setVisible(R.id.iv_delete, isInEdit && data.isDefaultSkin == false && data.isChecked == false)
            holder.getView<View>(R.id.iv_delete).setOnClickListener {
                // The row's position at the tap (rows above may have gone since this bind). The
                // activity uses it to remove the row once deletion succeeds.
                onViewClick.onViewClick(holder.adapterPosition, data.skinId)
            }
        }
    }


}
