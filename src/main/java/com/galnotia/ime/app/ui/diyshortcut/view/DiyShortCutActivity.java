/*
 * Screen for managing custom phrases. It shows the entries from the phrase file in a list, and
 * lets the user add, edit, delete and import them. The view model loads and parses entries and
 * hands them back through LiveData observers, which refill one shared list that the adapter
 * displays. Every change is written back through saveList: it either rewrites the whole file or
 * appends new entries, then calls Rime.destroy and Rime.get. A delete mode, toggled from the menu,
 * shows checkboxes and a bottom bar with select-all and delete. While that mode is on, item taps
 * no longer open the editor.
 */
package com.galnotia.ime.app.ui.diyshortcut.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import skin.SkinManager;
import lib.ime.config.data.imports.ImportResult;
import app.util2.PermissionHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.adapter.DiyShortCutTypeAdapter;
import com.galnotia.ime.app.base.view.BaseLifeCycleNoBindActivity;
import com.galnotia.ime.app.common.state.StateType;
import com.galnotia.ime.app.ui.diyshortcut.viewmodel.DiyShortCutViewModel;
import com.galnotia.ime.dao.entity.DiyShortCutEntity;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;
import com.rime.Rime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @描述：自定义短语
 */
public class DiyShortCutActivity extends BaseLifeCycleNoBindActivity<DiyShortCutViewModel> {
    /**
     * This same list instance is handed to the adapter, so every change to it is done in place and
     * followed by a notify call.
     */
    private List<DiyShortCutEntity> list = new ArrayList<>();
    private String[] premissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private int REQUEST_CODE_STORAGE = 101;
    /**
     * Request code for DiyShortCutUploadActivity. A RESULT_OK for it reloads the list from the
     * file.
     */
    private int REQUEST_CODE_UPLOAD = 102;


    public static void startAction(Context context) {
        Intent intent = new Intent(context, DiyShortCutActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_diy_short_cut;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // Starts the load; the entries arrive later in the getListShortCutEntity observer.
        mViewModel.getListDiyShortCutEntityData();
    }


    /**
     * 初始化数据观察者
     */
    @Override
    public void initDataObserver() {
        super.initDataObserver();
        mViewModel.getListShortCutEntity().observe(this, new Observer<List<DiyShortCutEntity>>() {
            @Override
            public void onChanged(List<DiyShortCutEntity> entities) {
                // The list is cleared and refilled rather than reassigned, because the adapter
                // keeps a reference to this exact object.
                list.clear();
                list.addAll(entities);
                adapter.notifyDataSetChanged();
            }
        });

        mViewModel.getUploadResult().observe(this, new Observer<ImportResult>() {
            @Override
            public void onChanged(ImportResult entities) {
                // Imported entries are appended to the file with isAdd set to true, and saveList
                // also adds them to the shown list. For example, 3 new entries and 2 bad lines
                // show "导入成功3条 失败：2".
                if (entities != null) {
                    saveList(entities.entities, true);
                    ToastUtils.showLong("导入成功" + entities.entities.size() + "条 失败：" + entities.invalidLines.size());
                }
            }
        });
        mViewModel.getLoadState().observe(this, new Observer<com.galnotia.ime.app.common.state.State>() {
            @Override
            public void onChanged(com.galnotia.ime.app.common.state.State state) {
                // Only the LOADING and COMPLETE states change the overlay; other states leave it
                // as it is.
                if (state.getCode() == StateType.LOADING) {
                    showLoadingX();
                } else if (state.getCode() == StateType.COMPLETE) {
                    dismissLoadingX();
                }
            }
        });
    }

    private ConstraintLayout btmGp;
    private CheckBox ckAll;
    private Button btnDelete;

    private Menu mMenu;
    private DiyShortCutTypeAdapter adapter;

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.preset_phrase);
        mRv = findViewById(R.id.rv);
        btmGp = findViewById(R.id.btm_gp);
        ckAll = findViewById(R.id.ck);
        btnDelete = findViewById(R.id.btn_delete);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRv.setLayoutManager(layoutManager);
        adapter = new DiyShortCutTypeAdapter(mRv, list, R.layout.item_manager);
        // Keeps the select-all box in step with single checks. For example, with 3 entries of
        // which 2 are checked, checking the third sets select-all on. Unchecking any one entry
        // always clears it.
        adapter.setOnCheckClick(new DiyShortCutTypeAdapter.OnCheckClick() {
            @Override
            public void onCkClick(int position, boolean isCheck) {
                if (isCheck) {
                    list.get(position).isCheck = true;
                    adapter.notifyItemChanged(position);
                    boolean allChecked = true;
                    for (DiyShortCutEntity entity : list) {
                        if (!entity.isCheck) {
                            allChecked = false;
                            break;
                        }
                    }

                    ckAll.setChecked(allChecked);
                } else {
                    ckAll.setChecked(false);
                    list.get(position).isCheck = false;
                    adapter.notifyItemChanged(position);
                }
            }
        });
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In delete mode, taps are meant for the checkboxes, so the editor dialog is not
                // opened.
                if (isInDelete == true) {
                    return;
                }
                showContentDialog(list.get(position), position);
            }
        });
        ckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the select-all box's new state onto every entry, then redraws the whole
                // list.
                for (DiyShortCutEntity entity : list) {
                    entity.isCheck = ckAll.isChecked();
                }
                adapter.notifyDataSetChanged();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs at least one checked entry; otherwise the user is told to pick
                // one and no dialog is shown.
                boolean hasChecked = false;
                for (DiyShortCutEntity entity : list) {
                    if (entity.isCheck) {
                        hasChecked = true;
                        break;
                    }
                }
                if (hasChecked == false) {
                    ToastUtils.showShort("请至少选择一项");
                    return;
                }
                new AlertDialog.Builder(DiyShortCutActivity.this)
                        .setTitle("删除短语")
                        .setMessage("确定删除短语吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel keeps the list. Delete mode and check marks stay as they
                                // are.
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadingX();
                                // 删除
                                Iterator<DiyShortCutEntity> iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    DiyShortCutEntity entity = iterator.next();
                                    if (entity.isCheck) {
                                        iterator.remove();
                                    }
                                }
                                // Rewrites the file with the remaining entries. The delete bar is
                                // only visible in delete mode, so the onEditeBtnClick call that
                                // follows always leaves that mode and clears the check marks.
                                saveList(list, false);
                                dismissLoadingX();
                                onEditeBtnClick();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * True while the checkboxes and the delete bar are shown; onEditeBtnClick flips it.
     */
    private boolean isInDelete = false;

    /**
     * Writes entries to the phrase file as content TAB key TAB sort TAB newline, the order the
     * repository reads back. With isAdd false, the file is replaced by the header plus the given
     * entries. With isAdd true, the entries are appended, each after an extra newline, and added
     * to this.list on success. For example, content "你好", key "nh" and sort 1 give
     * "你好\tnh\t1\t\n". If the write fails, neither the list nor Rime is touched.
     */
    private void saveList(List<DiyShortCutEntity> list, boolean isAdd) {
        StringBuilder stringBuilder = new StringBuilder();
        if (isAdd == false) {
            stringBuilder.append(SkinManager.customPhraseHeader);
        }

        for (DiyShortCutEntity entity : list) {
            stringBuilder
                    .append(isAdd ? "\n" : "")
                    .append(entity.content)
                    .append("\t");
            stringBuilder.append(entity.key + "\t");
            stringBuilder.append(entity.sort + "\t\n");
        }
        boolean writeSuccess = FileIOUtils.writeFileFromString(SkinManager.customPhrasePath, stringBuilder.toString(), isAdd);

        if (writeSuccess) {
            if (isAdd == true) {
                // The parameter shadows the field, so this.list is needed here. Rewrite calls pass
                // the field itself and must not append it to itself.
                this.list.addAll(list);
            }
            Rime.destroy();
            Rime.get();
            adapter.notifyDataSetChanged();
        }
    }

    private RecyclerView mRv;

    public final static String PPT = "application/vnd.ms-powerpoint";
    public final static String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public final static String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public final static String XLS = "application/vnd.ms-excel application/x-excel";
    public final static String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public final static String PDF = "application/pdf";

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11021 is the request code used by gotoUploadFile. The parsed result comes back through
        // getUploadResult.
        if (requestCode == 11021 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                ToastUtils.showShort(R.string.get_data_error);
            } else {
                mViewModel.getListDiyShortCutEntityDataFromLocal(uri);
            }
        } else if (requestCode == REQUEST_CODE_UPLOAD && resultCode == RESULT_OK) {
            mViewModel.getListDiyShortCutEntityData();
        }
    }

    /**
     * Flips delete mode. This relies on mMenu, so it must run only after onCreateOptionsMenu.
     * Leaving the mode clears every entry's check mark and the select-all box, so the next time it
     * opens, nothing is selected.
     */
    public void onEditeBtnClick() {
        isInDelete = !isInDelete;
        adapter.setCheckStatus(isInDelete);

        if (isInDelete) {
            btmGp.setVisibility(View.VISIBLE);
            mMenu.findItem(R.id.action_add).setVisible(false);
            mMenu.findItem(R.id.action_upload).setVisible(false);
            // Menu titles are wrapped in a white ForegroundColorSpan so that they show in white in
            // the action bar.
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.done));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
            spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);
            mMenu.findItem(R.id.action_edit).setTitle(spannableString);
        } else {
            for (DiyShortCutEntity entity : list) {
                entity.isCheck = false;
            }
            ckAll.setChecked(false);
            btmGp.setVisibility(View.GONE);
            mMenu.findItem(R.id.action_add).setVisible(true);
            mMenu.findItem(R.id.action_upload).setVisible(true);
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.edite));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
            spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);
            mMenu.findItem(R.id.action_edit).setTitle(spannableString);
        }
    }

    /**
     * Opens the system document picker limited to plain text files. The chosen file comes back in
     * onActivityResult under request code 11021.
     */
    private void gotoUploadFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/plain"});
        startActivityForResult(intent, 11021);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode and only closes the screen when that mode is off.
        if (isInDelete) {
            onEditeBtnClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);

        // Kept so that onEditeBtnClick can hide the menu items and retitle them later.
        mMenu = menu;
        SpannableString addTitle = new SpannableString(getResources().getString(R.string.add_var));
        ForegroundColorSpan addColorSpan = new ForegroundColorSpan(Color.WHITE);
        addTitle.setSpan(addColorSpan, 0, addTitle.length(), 0);
        menu.findItem(R.id.action_add).setTitle(addTitle);

        SpannableString uploadTitle = new SpannableString(getResources().getString(R.string.upload_var));
        ForegroundColorSpan uploadColorSpan = new ForegroundColorSpan(Color.WHITE);
        uploadTitle.setSpan(uploadColorSpan, 0, uploadTitle.length(), 0);
        menu.findItem(R.id.action_upload).setTitle(uploadTitle);

        SpannableString editTitle = new SpannableString(getResources().getString(R.string.edite));
        ForegroundColorSpan editColorSpan = new ForegroundColorSpan(Color.WHITE);
        editTitle.setSpan(editColorSpan, 0, editTitle.length(), 0);
        menu.findItem(R.id.action_edit).setTitle(editTitle);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every item, known or not, is reported as handled by returning true.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_add: {
                // A null entity with position -1 tells showContentDialog to add a new phrase
                // instead of editing one.
                showContentDialog(null, -1);
            }
            break;
            case R.id.action_upload: {
                startActivityForResult(new Intent(DiyShortCutActivity.this, DiyShortCutUploadActivity.class), REQUEST_CODE_UPLOAD);
            }
            break;
            case R.id.action_edit: {
                onEditeBtnClick();
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * 显示长按弹窗
     */
    public void showShortLongClickPop(int position) {
        // Bottom-anchored popup with edit and delete actions for the entry at the given position.
        // The position is captured when the popup is built, so it must still point at the same
        // entry when an action is tapped.
        LayoutInflater layoutInflater = LayoutInflater.from(Trime.getInstance());
        View view = layoutInflater.inflate(R.layout.pop_phrase_options, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();

        TextView tv_edit = view.findViewById(R.id.tv_edit);
        TextView tv_delete = view.findViewById(R.id.tv_delete);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showContentDialog(list.get(position), position);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes at once, with no confirmation, and rewrites the whole file with the
                // remaining entries.
                list.remove(position);
                saveList(list, false);
                adapter.notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });

        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 底部
        dialogWindow.setAttributes(lp);

        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grant results on to PermissionHelper.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Appends whatever text is typed directly to the phrase file, with no field checks. The shown
     * list is not reloaded and Rime is not called, so the on-screen list does not pick up the
     * appended text.
     */
    public void showAddSomContentDialog() {
        View scriptDialogView = getLayoutInflater().inflate(R.layout.dialog_config_diy_content_add_some, null);
        final AlertDialog scriptDialog = new AlertDialog.Builder(this)
                .setView(scriptDialogView)
                .create();

        final EditText etCodeScript = scriptDialogView.findViewById(R.id.et_codeScript);
        final Button btnCancelScript = scriptDialogView.findViewById(R.id.btn_cancel);
        final Button btnSaveScript = scriptDialogView.findViewById(R.id.btn_save);
        final TextView titleScript = scriptDialogView.findViewById(R.id.title);

        btnCancelScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scriptDialog.dismiss();
            }
        });

        btnSaveScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentEtCodeScript = etCodeScript.getText().toString();
                // Empty input only closes the dialog and writes nothing.
                if (TextUtils.isEmpty(contentEtCodeScript)) {
                    scriptDialog.dismiss();
                } else {
                    //保存
                    FileIOUtils.writeFileFromString(SkinManager.customPhrasePath, contentEtCodeScript, true);
                }
                scriptDialog.dismiss();
            }
        });

        Window dialogWindow = scriptDialog.getWindow();
        dialogWindow.setBackgroundDrawable(getDrawable(R.drawable.dialog_bg_dark));
        etCodeScript.setFocusable(true);
        etCodeScript.requestFocus();
        etCodeScript.findFocus();

        scriptDialog.show();
    }

    /**
     * Add-or-edit dialog: a null entity means add, otherwise the fields are filled from the entity
     * at the given position. Save checks that key, content and position are non-empty, and that
     * the position is between 1 and 9. Any accepted change rewrites the whole file through
     * saveList.
     */
    public void showContentDialog(DiyShortCutEntity entity, int position) {
        boolean isEdit = true;
        if (entity == null) {
            isEdit = false;
        }

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pre_short_content_add, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        final EditText etContentKey = dialogView.findViewById(R.id.et_content_key);
        final EditText etContent = dialogView.findViewById(R.id.et_content_value);
        final EditText etContentSort = dialogView.findViewById(R.id.et_content_sort);
        final Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        final Button btnSave = dialogView.findViewById(R.id.btn_save);
        final TextView titleView = dialogView.findViewById(R.id.title);

        if (isEdit == true) {
            titleView.setText(R.string.edit_phrase);
            etContentKey.setText(entity.key);
            etContent.setText(entity.content);
            etContentSort.setText(entity.sort + "");
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // isEdit is reassigned above, so it is not effectively final and cannot be used inside the
        // listener. This final copy can.
        final boolean isEditMode = isEdit;
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //增加校验
                String textKey = etContentKey.getText().toString();
                String textContent = etContent.getText().toString();
                String textSort = etContentSort.getText().toString();

                if (TextUtils.isEmpty(textKey)) {
                    ToastUtils.showShort("请输入输入码");
                    return;
                }

                if (TextUtils.isEmpty(textContent)) {
                    ToastUtils.showShort("请输入输入文本");
                    return;
                }

                if (TextUtils.isEmpty(textSort)) {
                    ToastUtils.showShort("请输入位置");
                    return;
                }

                // The position must be 1 to 9 inclusive. For example, 0 and 10 are rejected, and so
                // is a number too long for an int.
                int sort;
                try {
                    sort = Integer.parseInt(textSort);
                } catch (NumberFormatException e) {
                    sort = 0;
                }
                if (sort <= 0 || sort > 9) {
                    ToastUtils.showShort("请输入指定范围位置");
                    return;
                }

                // The sort is compared as text, so typing "01" for a saved 1 counts as a change
                // and saves sort 1, while typing the same three values closes without writing.
                if (isEditMode == true) {
                    if (textKey.equals(entity.key) //
                            && textContent.equals(entity.content) //
                            && textSort.equals(entity.sort + "")) {
                        dialog.dismiss();
                        return;
                    }
                    list.get(position).key = textKey;
                    // A typed line break is stored as the two characters backslash and n, so each
                    // phrase stays on a single line of the tab-separated file. For example, "a"
                    // line break "b" is stored as "a\nb".
                    list.get(position).content = textContent.replace("\n", "\\n");
                    list.get(position).sort = Integer.parseInt(textSort);
                    //保存
                    saveList(list, false);
                    adapter.notifyDataSetChanged();
                } else {
                    // The new entry is added at the end of the list, and then the whole file is
                    // rewritten.
                    list.add(new DiyShortCutEntity(textKey, textContent.replace("\n", "\\n"), Integer.parseInt(textSort)));
                    //保存
                    saveList(list, false);
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });

        // Gives the dialog the same dark background as the paste dialog.
        dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.dialog_bg_dark));

        etContentKey.findFocus();
        dialog.show();
    }
}
