/*
 * Manages phrase groups and the phrases inside each group, switching one container between a
 * group-list fragment and a phrase-list fragment. A tapped group opens its phrases, and back
 * returns to the groups. The dialogs built here add, rename or delete groups and phrases. Writes
 * go through the two repositories or straight to the DAO session, and a successful write asks the
 * view model to reload. The view model's LiveData observers, set up in initDataObserver, then push
 * fresh lists into the fragments. currentContentType must name the open group before phrases are
 * listed or added, and onEditClick needs the options menu to exist.
 */
package com.galnotia.ime.app.ui.shortcut.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import ime.db.DatabaseManager;
import ime.db.ShortCutRepository2;
import ime.db.ShortCutTypeRepository;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.ShortCutEntity;

import com.google.android.material.button.MaterialButton;
import com.galnotia.ime.R;
import com.galnotia.ime.app.base.view.BaseLifeCycleNoBindActivity;
import com.galnotia.ime.app.ui.shortcut.viewmodel.ShortCutViewModel;

import java.util.List;

public class ShortCutActivity extends BaseLifeCycleNoBindActivity<ShortCutViewModel> {

    /**
     * Both fragments are created once in initView and stay added for the activity's life;
     * switching screens only shows one and hides the other.
     */
    private ShortCutContentTypeFragment typeFragment;
    private ShortCutEntityFragment entityListFragment;
    public FrameLayout mainContainer;
    /**
     * Set in onCreateOptionsMenu and null before it; the show methods check for null, while
     * onEditClick expects it to be set.
     */
    private Menu mMenu;
    /**
     * True while the phrase list is in multi-select delete mode; only onEditClick flips it and
     * passes it on to the phrase fragment.
     */
    private boolean isInDelete;
    /**
     * Phrase repository, created in initView; used for single updates, inserts and for loading a
     * group's phrases when new ones are added.
     */
    private ShortCutRepository2 shortCutDaoUtils;
    private ShortCutTypeRepository shortCutConentTypeDaoUtils;
    /**
     * Id of the group whose phrases are shown, set by showShortContentFragment; it filters phrase
     * reloads and becomes the group of every new phrase. Null until a group is opened.
     */
    private Long currentContentType;

    /**
     * 批量删除短语
     */
    public void deleteSomeEntity(List<ShortCutEntity> deleteEntityList) {
        // Each phrase is deleted in its own try, so one failing delete is logged and the remaining
        // phrases are still removed.
        for (ShortCutEntity item : deleteEntityList) {
            try {
                DatabaseManager.Companion.getDaoSession().delete(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //刷新一下
        mViewModel.getListShortCutEntityData(currentContentType);
        onEditClick();
    }

    /**
     * 增加短语或者编辑短语
     */
    public void showContentDialog(ShortCutEntity shortCutEntity) {
        // A null phrase means add; otherwise the dialog opens with the phrase's text and saving
        // overwrites that same object.
        final boolean isEdit = shortCutEntity != null;

        //自定义dialog点击事件
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_shortcut_content_add, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
        final EditText text = dialogView.findViewById(R.id.et_content);
        Button cancel = dialogView.findViewById(R.id.btn_dialog_positive_text);
        Button confirm = dialogView.findViewById(R.id.btn_dialog_negative_text);
        TextView title = dialogView.findViewById(R.id.title);
        if (isEdit) {
            title.setText(R.string.edit_shortcut_content);
            text.setText(shortCutEntity.content);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = text.getText().toString();
                // Empty text leaves the dialog open with a toast; only non-empty text reaches the
                // database.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getMContext(), R.string.str_content_can_not_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    if (isEdit) {
                        shortCutEntity.content = content;
                        // The list is reloaded only when update reports success.
                        if (shortCutDaoUtils.update(shortCutEntity)) {
                            Toast.makeText(getMContext(), R.string.edit_shortcut_content_success, Toast.LENGTH_SHORT).show();
                            getShortCutList();
                        }
                    } else {
                        //先更新一下所有顺序排序
                        List<ShortCutEntity> allShortEntityList = shortCutDaoUtils.loadByContentType(currentContentType);
                        // New phrases go to the top of the group: each existing phrase's sort is
                        // raised by one and saved, then the new phrase is inserted with a null id,
                        // the current group, the current time and sort 0. For example, sorts 0, 1,
                        // 2 become 1, 2, 3 and the new phrase takes 0.
                        if (allShortEntityList.size() > 0) {
                            for (int i = 0; i < allShortEntityList.size(); i++) {
                                ShortCutEntity oldItem = allShortEntityList.get(i);
                                oldItem.sort = oldItem.sort + 1;
                                shortCutDaoUtils.update(oldItem);
                            }
                        }
                        //添加
                        if (shortCutDaoUtils.insert(new ShortCutEntity(
                                null,
                                content,
                                currentContentType,
                                System.currentTimeMillis(),
                                0))) {
                            Toast.makeText(getMContext(), R.string.add_success, Toast.LENGTH_SHORT).show();
                            getShortCutList();
                        }
                    }
                    // The dialog closes after any non-empty save, also when the repository reports
                    // failure; in that case no toast is shown and the list is not reloaded.
                    dialog.dismiss();
                }
            }
        });
        // The rounded background is put on the dialog's window before it is shown.
        Window dialogWindow = dialog.getWindow();

        Drawable drawable = getDrawable(R.drawable.rounded_corner_bg);
        dialogWindow.setBackgroundDrawable(drawable);
        text.findFocus();
        dialog.show();
    }

    /**
     * 增加或者编辑常用类型的名称
     *
     * @param shortCutContentType 为null就是增加，反之就是编辑
     */
    public void showContentTypeDialog(ShortCutContentType shortCutContentType) {
        final boolean isEdit = shortCutContentType != null;
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_shortcut_content_type_add, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
        TextView title = dialogView.findViewById(R.id.title);
        final EditText text = dialogView.findViewById(R.id.et_content);
        Button cancel = dialogView.findViewById(R.id.btn_dialog_positive_text);
        Button confirm = dialogView.findViewById(R.id.btn_dialog_negative_text);

        if (isEdit) {
            title.setText(R.string.edit_shortcut_content_type);
            text.setText(shortCutContentType.name);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = text.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getMContext(), R.string.str_content_can_not_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    if (isEdit) {
                        // The new name is written onto the passed group object before the update,
                        // so that object carries it even if the update throws.
                        shortCutContentType.name = content;
                        boolean ret;
                        // The rename goes straight through the DAO session; a thrown exception is
                        // logged and counts as failure, giving no toast and no reload.
                        try {
                            DatabaseManager.Companion.getDaoSession().update(shortCutContentType);
                            ret = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            ret = false;
                        }
                        if (ret) {
                            Toast.makeText(getMContext(), R.string.edit_shortcut_content_success, Toast.LENGTH_SHORT).show();
                            getShortCutTypeList();
                        }
                    } else {
                        // A new group is stored with a null id and the entered name; only a
                        // successful insert reloads the group list.
                        if (shortCutConentTypeDaoUtils.insert(new ShortCutContentType(null, content))) {
                            Toast.makeText(getMContext(), R.string.add_success, Toast.LENGTH_SHORT).show();
                            getShortCutTypeList();
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
        Window dialogWindow = dialog.getWindow();

        Drawable drawable = getDrawable(R.drawable.rounded_corner_bg);
        dialogWindow.setBackgroundDrawable(drawable);
        text.findFocus();
        dialog.show();
    }


    /**
     * Toggles delete mode. It informs the phrase fragment, hides the add-phrase item while
     * deleting, and swaps the edit item's title between the completed and manage texts, both
     * coloured white. It must run after onCreateOptionsMenu, because it uses mMenu without a
     * check.
     */
    private void onEditClick() {
        //切换状态
        isInDelete = !isInDelete;
        if (entityListFragment != null) {
            entityListFragment.onEditBtnClick(isInDelete);
        }

        SpannableString editTitle;
        ForegroundColorSpan colorSpan;
        if (isInDelete) {
            mMenu.findItem(R.id.action_add).setVisible(false);

            editTitle = new SpannableString(getResources().getString(R.string.str_completed));
            colorSpan = new ForegroundColorSpan(Color.WHITE);
        } else {
            mMenu.findItem(R.id.action_add).setVisible(true);

            editTitle = new SpannableString(getResources().getString(R.string.str_manage));
            colorSpan = new ForegroundColorSpan(Color.WHITE);
        }
        editTitle.setSpan(colorSpan, 0, editTitle.length(), 0);
        mMenu.findItem(R.id.action_edit).setTitle(editTitle);
    }

    /**
     * 启动模式，根据启动来源设定
     */
    public enum StartMode {
        /**
         * The ordinal travels as the "fromType" extra, so reordering these constants changes what
         * a started activity reads in initView.
         */
        ADD_GROUP, NORMAL, NORMAL_FROM_SERVICE
    }

    /**
     * ADD_GROUP and NORMAL_FROM_SERVICE add FLAG_ACTIVITY_NEW_TASK, which Android needs when the
     * context is not an activity. NORMAL starts in the caller's task.
     */
    public static void startAction(Context context, StartMode startMode) {
        Intent intent = new Intent(context, ShortCutActivity.class);
        switch (startMode) {
            case ADD_GROUP:
            case NORMAL_FROM_SERVICE:
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case NORMAL:
            default:
                break;
        }
        intent.putExtra("fromType", startMode.ordinal());
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shortcut;
    }

    /**
     * These only ask the view model to reload; results reach the fragments through the observers
     * registered in initDataObserver.
     */
    public void getShortCutList() {
        mViewModel.getListShortCutEntityData(currentContentType);
    }

    public void getShortCutTypeList() {
        mViewModel.getListShortCutContentTypeData();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initDataObserver() {
        super.initDataObserver();
        // Every posted group list is handed to the type fragment unchanged.
        mViewModel.getListShortCutContentType().observe(this, new Observer<List<ShortCutContentType>>() {
            @Override
            public void onChanged(List<ShortCutContentType> shortCutEntities) {
                typeFragment.refreshData(shortCutEntities);
            }
        });

        mViewModel.getListShortCutEntity().observe(this, new Observer<List<ShortCutEntity>>() {
            @Override
            public void onChanged(List<ShortCutEntity> shortCutEntities) {
                if (entityListFragment != null) {
                    // A first phrase with sort -1 is taken to mean the group has no order yet, and
                    // only the first item is checked. Every phrase then gets its list position as
                    // sort and is saved, so three unsorted phrases become 0, 1 and 2.
                    if (shortCutEntities != null && shortCutEntities.size() > 0 && shortCutEntities.get(0).sort == -1) {
                        //没有顺序时按当前位置加入顺序
                        for (int i = 0; i < shortCutEntities.size(); i++) {
                            shortCutEntities.get(i).sort = i;
                            shortCutDaoUtils.update(shortCutEntities.get(i));
                        }
                    }
                    entityListFragment.refreshData(shortCutEntities);
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        setTitle(R.string.short_content);
        // The repositories are created before the fragments are added, because the observers and
        // dialogs use them.
        shortCutDaoUtils = new ShortCutRepository2(this);
        shortCutConentTypeDaoUtils = new ShortCutTypeRepository(this);

        mainContainer = findViewById(R.id.main_container);

        typeFragment = new ShortCutContentTypeFragment();
        entityListFragment = new ShortCutEntityFragment();
        // Both fragments go into the same container as separate commits.
        // showShortContentTypeFragment then shows the group list and hides the phrase list, so the
        // screen opens on the groups.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, entityListFragment, "entity").commit();
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, typeFragment, "type").commit();
        showShortContentTypeFragment();
        // Started by the keyboard panel's add-group button: the new-group dialog opens at once.
        if (getIntent().getIntExtra("fromType", -1) == StartMode.ADD_GROUP.ordinal()) {
            showContentTypeDialog(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode, then goes from a group's phrases back to the group list;
        // only on the group list does it close the screen.
        if (isInDelete) {
            onEditClick();
        } else {
            if (entityListFragment.isHidden()) {
                super.onBackPressed();
            } else {
                showShortContentTypeFragment();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept for later visibility and title changes. Each of the three items gets a
        // title coloured white by a span covering its whole text.
        getMenuInflater().inflate(R.menu.short_cut_menu, menu);
        mMenu = menu;
        SpannableString showTitle = new SpannableString(this.getResources().getString(R.string.show));
        ForegroundColorSpan showColorSpan = new ForegroundColorSpan(Color.WHITE);
        showTitle.setSpan(showColorSpan, 0, showTitle.length(), 0);


        SpannableString manageTitle = new SpannableString(this.getResources().getString(R.string.str_manage));
        ForegroundColorSpan manageColorSpan = new ForegroundColorSpan(Color.WHITE);
        manageTitle.setSpan(manageColorSpan, 0, manageTitle.length(), 0);

        SpannableString addTitle = new SpannableString(this.getResources().getString(R.string.str_add));
        ForegroundColorSpan addColorSpan = new ForegroundColorSpan(Color.WHITE);
        addTitle.setSpan(addColorSpan, 0, addTitle.length(), 0);

        menu.findItem(R.id.action_add).setTitle(showTitle);
        menu.findItem(R.id.action_edit).setTitle(manageTitle);
        menu.findItem(R.id.add).setTitle(addTitle);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The result of super is ignored, and true is returned for every item, handled here or
        // not.
        super.onOptionsItemSelected(item);
        // 处理item选择
        switch (item.getItemId()) {
            // action_edit toggles delete mode, action_add opens the new-phrase dialog for
            // currentContentType, and add opens the new-group dialog.
            case R.id.action_edit:
                onEditClick();
                break;
            case R.id.action_add:
                showContentDialog(null);
                break;
            case R.id.add:
                showContentTypeDialog(null);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 展示短语列表
     */
    public void showShortContentFragment(Long contentType) {
        // Switches to a group's phrases. The menu shows add-phrase and manage and hides add-group;
        // this is skipped while the menu is not yet created. The group id is stored before the
        // reload, so the reload asks for that group's phrases, and then the phrase fragment is
        // shown and the group fragment hidden.
        if (mMenu != null) {
            mMenu.findItem(R.id.action_add).setVisible(true);
            mMenu.findItem(R.id.action_edit).setVisible(true);
            mMenu.findItem(R.id.add).setVisible(false);
        }
        //记录当前分类
        currentContentType = contentType;
        //切换的时候需要重新加载数据
        getShortCutList();
        // 显示
        getSupportFragmentManager().beginTransaction().show(entityListFragment).commit();
        // 隐藏
        getSupportFragmentManager().beginTransaction().hide(typeFragment).commit();
    }

    /**
     * Reverse of showShortContentFragment: only the add-group item stays visible, and the group
     * list is shown over the phrase list. currentContentType keeps its last value.
     */
    public void showShortContentTypeFragment() {
        if (mMenu != null) {
            mMenu.findItem(R.id.action_add).setVisible(false);
            mMenu.findItem(R.id.action_edit).setVisible(false);
            mMenu.findItem(R.id.add).setVisible(true);
        }
        // 显示
        getSupportFragmentManager().beginTransaction().show(typeFragment).commit();
        // 隐藏
        getSupportFragmentManager().beginTransaction().hide(entityListFragment).commit();
    }

    /**
     * 长按弹出编辑/删除弹窗
     */
    public void showShortLongClickPop(int mode, ShortCutContentType shortCutContentType, ShortCutEntity item) {

        // Mode 0 acts on the group argument and mode 1 on the phrase argument; the other argument
        // is not read in that mode. The menu is placed at the bottom of the window.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        //自定义dialog点击事件
        View dialogView = layoutInflater.inflate(R.layout.dialog_shortcut_long_menu, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        TextView edit = dialogView.findViewById(R.id.tv_shortcut_edit);
        TextView delete = dialogView.findViewById(R.id.tv_shortcut_delete);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the edit dialog opens; the dialog is the add dialog given
                // a non-null object, which makes it edit.
                dialog.dismiss();
                if (mode == 0) {
                    showContentTypeDialog(shortCutContentType);
                } else {
                    showContentDialog(item);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes go straight through the DAO session. A null target or a thrown exception
                // gives no toast and no reload, but the menu still closes. A mode other than 0 or
                // 1 deletes nothing.
                if (mode == 0) {
                    //删除常用类型选项
                    if (shortCutContentType != null) {
                        boolean ret;
                        try {
                            DatabaseManager.Companion.getDaoSession().delete(shortCutContentType);
                            ret = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            ret = false;
                        }
                        if (ret) {
                            getShortCutTypeList();
                            Toast.makeText(getMContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                if (mode == 1) {
                    //删除短语项
                    if (item != null) {
                        boolean ret;
                        try {
                            DatabaseManager.Companion.getDaoSession().delete(item);
                            ret = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            ret = false;
                        }
                        if (ret) {
                            getShortCutList();
                            Toast.makeText(getMContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }



                dialog.dismiss();

            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Gravity is set on the window attributes before show, which pins the menu to the bottom
        // edge.
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


}
