/*
 * Lists shortcut entries as "key=content", with a checkbox that appears only in multi-select mode.
 * setCheckStatus switches the mode and rebinds every row. Each checkbox click reports the row
 * position and the box's new state to the listener, which must be set with setOnCheckClick before
 * any click.
 */
package com.galnotia.ime.adapter

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.galnotia.ime.R
import com.galnotia.ime.dao.entity.DiyShortCutEntity
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter
import com.galnotia.ime.utils.adapter.XViewHolder

class DiyShortCutTypeAdapter(recyclerView: RecyclerView, listData: List<DiyShortCutEntity>, layoutId: Int) : XRecyclerViewAdapter<DiyShortCutEntity>(recyclerView,listData,layoutId) {

    var isInCheck = false
    /**
     * Set through setOnCheckClick; a click before that throws because the property is still
     * uninitialized.
     */
    lateinit var ckClick:OnCheckClick

    interface OnCheckClick{
        fun onCkClick(position:Int,isCheck:Boolean)
    }

    override fun bindData(holder: XViewHolder?, data: DiyShortCutEntity?, position: Int) {
        if (holder!=null&&data!=null) {
            holder.setText(R.id.leftText,data.key+"="+data.content)
            if (isInCheck) {
                holder.setVisible(R.id.ck,true)
                // The box state comes from data.isCheck; this adapter never writes clicks back to
                // the entity.
                holder.setChecked(R.id.ck,data.isCheck)
            }else{

                holder.setVisible(R.id.ck,false)
            }

            val ck = holder.getView<CheckBox>(R.id.ck)
            ck.setOnClickListener {
                // The position is the one captured at bind time.
                ckClick.onCkClick(position,ck.isChecked)
            }

        }
    }

    //多选 CK列表
    fun setCheckStatus(isCheck:Boolean){
        this.isInCheck = isCheck
        notifyDataSetChanged()
    }

    fun setOnCheckClick(ckClick: OnCheckClick){
        this.ckClick = ckClick
    }


}
