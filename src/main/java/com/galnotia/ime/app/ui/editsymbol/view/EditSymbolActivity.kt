/*
 * Lists the T9 symbols of one type and lets the user edit each symbol's shown text and input code
 * in a dialog, saving the change straight to the database. startAction passes the title and type
 * as intent extras. initView reads them and builds the list. initData asks the view model to load
 * that type, so it relies on fromType having been read already. The observer then hands each
 * loaded list to the adapter.
 */
package com.galnotia.ime.app.ui.editsymbol.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.galnotia.ime.R
import com.galnotia.ime.app.base.view.BaseLifeCycleNoBindActivity
import com.galnotia.ime.app.ui.editsymbol.viewmodel.EditSymbolViewModel
import com.galnotia.ime.app.ui.typeface.adapter.EditSymbolAdapter
import ime.db.DatabaseManager
import ime.db.entity.T9SymbolListEntity

/**
 * 修改符号界面
 */
class EditSymbolActivity : BaseLifeCycleNoBindActivity<EditSymbolViewModel>() {
    override fun getLayoutId() = R.layout.activity_edit_symbol
    lateinit var adapter: EditSymbolAdapter
    /**
     * Symbol type to show; it is 0 when the launching intent has no fromType extra.
     */
    var fromType: Int = 0
    lateinit var rv: RecyclerView

    override fun initData() {
        super.initData()
        mViewModel.getT9SymbolListFromType(fromType)
    }

    override fun initView() {
        super.initView()
        fromType = intent.getIntExtra("fromType", 0)
        setTitle(intent.getStringExtra("toolbarTitle"))
        rv = findViewById(R.id.rv)
        val layoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL, false
        )
        rv.layoutManager = layoutManager
        adapter = EditSymbolAdapter(R.layout.item_edit_symbol, null)
        // The row comes from the adapter's own data, so an edit changes the same object the list
        // shows.
        adapter.setOnItemClickListener { adapter,
                                         view,
                                         position ->
            val itemData = adapter.data[position] as T9SymbolListEntity
            showEditSymbolDialog(itemData)
        }
        rv.adapter = adapter
    }

    /**
     * 修改符号弹框
     */
    private fun showEditSymbolDialog(itemData: T9SymbolListEntity) {
        val dialogView = layoutInflater.inflate(R.layout.layout_edit_symbol_show, null)
        val dialog: AlertDialog =
            AlertDialog.Builder(this).setView(dialogView).create()
        val etShow: EditText = dialogView.findViewById(R.id.et_show)
        val etInput: EditText = dialogView.findViewById(R.id.et_input)
        val btnCancel: MaterialButton = dialogView.findViewById(R.id.btn_cancel_r)
        val btnYes: MaterialButton = dialogView.findViewById(R.id.btn_yes)
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnYes.setOnClickListener {
            val show: String = etShow.text.toString()
            val code: String = etInput.text.toString()
            // Both fields must be non-empty, or the dialog stays open and a toast is shown.
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(show)) {
                itemData.show = show
                itemData.code = code
                // Resets the use count, which the repository sorts by in descending order, so an
                // edited symbol moves toward the end the next time the list loads.
                itemData.useNumber = 0
                // Gives the manager a context before its session is used, as the repository does.
                DatabaseManager.instance.context = this
                var result = false
                try {
                    // result becomes true only if update returns without throwing, and only then
                    // is the list redrawn; the dialog closes either way.
                    DatabaseManager.instance.session.update(itemData)
                    result = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (result) {
                    adapter.notifyDataSetChanged()
                }
                dialog.dismiss()
            } else {
                Toast.makeText(mContext, R.string.drug_text_to_add, Toast.LENGTH_SHORT).show()
            }
        }
        // Fills both fields with the symbol's current values before the dialog appears.
        etShow.setText(itemData.show)
        etInput.setText(itemData.code)
        dialog.window?.setBackgroundDrawable(getDrawable(R.drawable.bg_panl_border))
        dialog.show()
    }

    override fun initDataObserver() {
        super.initDataObserver()
        mViewModel.t9SymbolListEntity.observe(this) {
            if (it != null) {
                // Null emissions are ignored; each list is copied into a fresh mutable list that
                // the adapter then holds.
                adapter.setNewInstance(it.toMutableList())
            }
        }
    }

    companion object {
        /**
         * The extra keys must match the ones initView reads.
         */
        fun startAction(context: Context, toolbarTitle: String, fromType: Int) {
            val intent = Intent(context, EditSymbolActivity::class.java)
            intent.putExtra("toolbarTitle", toolbarTitle)
            intent.putExtra("fromType", fromType)
            context.startActivity(intent)
        }
    }
}
