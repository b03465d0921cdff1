/*
 * A screen that lists skins in a two-column grid. Tapping a row applies that skin, and the edit
 * menu turns on delete icons. Data flows through the view model: getSkins publishes
 * changeSkinEntity, which refills the list object the adapter also holds. A delete goes through
 * three steps in order. First the adapter callback stores currentDeleteIndex. Then it calls
 * deleteSkinById. Finally the isDeleteSuccess observer removes that row and resets the index to
 * -1. The edit and commit menu items swap visibility and toggle the adapter's isInEdit, then
 * rebind every row.
 */
package com.galnotia.ime.app.ui.changeskin.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import skin.SkinManager
import com.galnotia.ime.R
import com.galnotia.ime.app.base.view.BaseLifeCycleNoBindActivity
import com.galnotia.ime.app.ui.changeskin.adapter.ChangeSkinAdapter
import com.galnotia.ime.app.ui.changeskin.viewmodel.ChangeSkinViewModel
import com.galnotia.ime.entity.ChangeSkinEntity
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter

/**
 * 皮肤界面
 */
class ChangeSkinActivity : BaseLifeCycleNoBindActivity<ChangeSkinViewModel>() {
    lateinit var mRv: RecyclerView
    lateinit var mAdapter: ChangeSkinAdapter
    /**
     * The same list object is handed to the adapter, so it is refilled in place and never
     * reassigned.
     */
    var listData: MutableList<ChangeSkinEntity> = mutableListOf()
    /**
     * Assigned in onCreateOptionsMenu and read when a menu item is selected.
     */
    lateinit var mMenu: Menu

    override fun getLayoutId(): Int {
        return R.layout.activity_change_skin
    }

    override fun initView() {
        super.initView()
        setTitle(R.string.the_skin)
        mRv = findViewById(R.id.rv)
        mRv.layoutManager = GridLayoutManager(this, 2)
        mAdapter = ChangeSkinAdapter(
            mRv,
            listData,
            R.layout.item_change_skin,
            false,
            object : ChangeSkinAdapter.OnDeleteViewClick {
                override fun onViewClick(index: Int, skinId: String) {
                    // Kept until the delete result arrives, so the observer knows which row to
                    // remove.
                    currentDeleteIndex = index
                    //  点击事件  删除当前皮肤
                    mViewModel.deleteSkinById(skinId)

                }
            })
        mAdapter.setOnItemClickListener(object : XRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                val skinId = mAdapter.getItem(position).skinId
                // The tapped skin id is applied, then the list is fetched again so each row
                // rebinds from the view model's current data.
                SkinManager.getInstance(mContext)
                    .applySkinScheme(skinId, false)
                mViewModel.getSkins()
            }
        })
        mRv.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        // The first load of the list, which the changeSkinEntity observer shows.
        mViewModel.getSkins()
    }

    override fun initDataObserver() {
        super.initDataObserver()
        mViewModel.changeSkinEntity.observe(this) {
            // Clearing and refilling keeps the adapter's reference valid; assigning a new list
            // here would leave the adapter showing the old rows.
            listData.clear()
            listData.addAll(it)
            mAdapter.notifyDataSetChanged()
        }

        mViewModel.isDeleteSuccess.observe(
            this
        ) {
            if (it) {
                // -1 means no delete is pending, so nothing is removed.
                if (currentDeleteIndex != -1) {
                    mAdapter.remove(currentDeleteIndex)
                }
            }
            Toast.makeText(
                this,
                if (it) R.string.delete_skin_success else R.string.delete_skin_fail,
                Toast.LENGTH_SHORT
            ).show()
            // Reset after either outcome, so a later result with no tap behind it cannot remove a
            // row.
            currentDeleteIndex = -1
        }
        mViewModel.loadState.observe(this) {
        }
    }

    /**
     * Holds the position of the row whose deletion is waiting for a result, or -1 when none is.
     */
    var currentDeleteIndex = -1

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_change_skin, menu)
        mMenu = menu

        // Both titles are wrapped in spans so the menu text is drawn white.
        var editTitle = SpannableString(resources.getString(R.string.edit))
        var commitTitle = SpannableString(resources.getString(R.string.commit))

        // 设置颜色
        val editColorSpan =
            ForegroundColorSpan(Color.WHITE)
        // The span runs from index 0 to the end of the title, so the whole title is white.
        editTitle.setSpan(editColorSpan, 0, editTitle.length, 0)
        menu.findItem(R.id.action_edit_skin).setTitle(editTitle)

        val commitColorSpan =
            ForegroundColorSpan(Color.WHITE)
        commitTitle.setSpan(commitColorSpan, 0, commitTitle.length, 0)
        menu.findItem(R.id.action_commit_skin).setTitle(commitTitle)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        // Edit and commit swap visibility, so after a tap only one of the two is shown.
        when (item.itemId) {
            R.id.action_commit_skin -> {
                mAdapter.isInEdit = false
                if (mMenu != null) {
                    mMenu.findItem(R.id.action_edit_skin).isVisible = true
                    mMenu.findItem(R.id.action_commit_skin).isVisible = false

                }
            }
            R.id.action_edit_skin -> {
                mAdapter.isInEdit = true
                if (mMenu != null) {
                    mMenu.findItem(R.id.action_edit_skin).isVisible = false
                    mMenu.findItem(R.id.action_commit_skin).isVisible = true

                }


            }
            else -> return true
        }
        // Rebinds every row so the delete icons match the new isInEdit value.
        mAdapter.notifyDataSetChanged()
        return true
    }


    companion object {
        /**
         * 跳转至皮肤Activity
         *
         * @param context 上下文
         */
        fun startAction(context: Context) {
            // Opens this screen from any Context.
            val intent = Intent(context, ChangeSkinActivity::class.java)
            context.startActivity(intent)
        }
    }
}
