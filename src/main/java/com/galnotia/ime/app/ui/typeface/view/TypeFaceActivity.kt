/*
 * Shows the available fonts in a vertical list and applies the one the user checks. The data
 * observer writes into the lateinit adapter created in initView, so initView has to run before any
 * list arrives. Choosing a font stores its name, reloads it in SkinManager and updates a running
 * keyboard. It then requests the list again so each row's checked state is rebuilt.
 */
package com.galnotia.ime.app.ui.typeface.view

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnotia.ime.Const
import com.galnotia.ime.R
import com.galnotia.ime.Trime
import com.galnotia.ime.app.base.view.BaseLifeCycleActivity
import com.galnotia.ime.app.ui.typeface.adapter.TypeFaceAdapter
import com.galnotia.ime.app.ui.typeface.viewmodel.TypeFaceViewModel
import com.galnotia.ime.databinding.ActivityTypeFaceBinding
import skin.SkinManager

class TypeFaceActivity : BaseLifeCycleActivity<TypeFaceViewModel, ActivityTypeFaceBinding>() {

    companion object {
        fun startAction(context: Context) {
            val intent = Intent(context, TypeFaceActivity::class.java)
            context.startActivity(intent)
        }

        fun startActionByNewTask(context: Context) {
            // FLAG_ACTIVITY_NEW_TASK is required when the given context is not an Activity.
            // Without it, startActivity throws.
            val intent = Intent(context, TypeFaceActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


    lateinit var adapter: TypeFaceAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_type_face
    }

    override fun initData() {
        super.initData()
        mViewModel.getTypeFaceList()
    }

    override fun initDataObserver() {
        super.initDataObserver()
        mViewModel.typeFaceEntity.observe(this) {
            if (it != null) {
                // The adapter gets its own copy of the list, so later changes made through the
                // adapter do not alter the LiveData value.
                adapter.setNewInstance(it.toMutableList())
            }
        }
    }

    override fun initView() {
        super.initView()
        adapter = TypeFaceAdapter(R.layout.item_typeface,
            null, object : TypeFaceAdapter.OnCkCheckedListener {
                // The reload at the end of this block is what moves the checked, unclickable box
                // from the old font's row to the new one. Until then, both rows can show as
                // checked.
                override fun onChecked(fontName: String) {
                    Const.setLocalFontName(fontName)
                    // Loaded here too, so a keyboard that isn't running yet starts with it.
                    SkinManager.getInstance(mContext).loadFont()
                    Trime.instance?.keyboardSwitcher?.changeFontTypeFace()
                    //重新读取字体
                    mViewModel.getTypeFaceList()
                }
            })
        mDataBinding.RV.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mDataBinding.RV.adapter = adapter
    }

}
