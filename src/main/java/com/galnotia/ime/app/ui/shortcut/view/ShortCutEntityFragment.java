/*
 * Shows one group's phrases in a vertical RecyclerView, with drag support through an
 * ItemTouchHelper and a delete mode made of per-row check boxes, a select-all box and a delete
 * button. The activity drives it: onEditBtnClick switches delete mode, refreshData replaces the
 * rows, and a confirmed delete sends the checked phrases to ShortCutActivity.deleteSomeEntity.
 * Selection lives in each entity's checked flag, so the adapter, the select-all box and the delete
 * button all read the same list.
 */
package com.galnotia.ime.app.ui.shortcut.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ime.db.entity.ShortCutEntity;

import com.blankj.utilcode.util.ToastUtils;
import com.galnotia.ime.R;
import com.galnotia.ime.adapter.ItemTouchCallBack;
import com.galnotia.ime.adapter.ShortCutItemTouchAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShortCutEntityFragment extends Fragment {

    /**
     * Keep this the same instance. It is the list given to the adapter, and refreshData changes
     * its contents in place.
     */
    public List<ShortCutEntity> entityList = new ArrayList<>();
    private RecyclerView mRv;
    public ShortCutItemTouchAdapter shortCutItemTouchAdapter;

    private ConstraintLayout btmGp;
    public CheckBox ckAll;
    private Button btnDelete;

    /**
     * Copy of the activity's delete flag, set only by onEditBtnClick.
     */
    public boolean isInDelete;

    /**
     * Needs onCreateView to have run. Leaving delete mode clears every phrase's checked flag and
     * the select-all box, so the next delete mode starts with nothing selected; entering it
     * changes no flags.
     */
    public void onEditBtnClick(boolean isInDelete) {
        this.isInDelete = isInDelete;
        shortCutItemTouchAdapter.setCheckStatus(isInDelete);
        btmGp.setVisibility(isInDelete ? View.VISIBLE : View.GONE);
        if (!isInDelete) {
            for (ShortCutEntity shortCutEntity : entityList) {
                shortCutEntity.checked = false;
            }
            ckAll.setChecked(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_shortcut_entity, container, false);
        mRv = contentView.findViewById(R.id.rv);
        btmGp = contentView.findViewById(R.id.btm_grp);
        ckAll = contentView.findViewById(R.id.ck_all);
        btnDelete = contentView.findViewById(R.id.btn_delete);
        mRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        shortCutItemTouchAdapter = new ShortCutItemTouchAdapter(getContext(), entityList);
        // The callback sends drag events to the adapter, which is where moved rows are handled.
        ItemTouchCallBack callBack = new ItemTouchCallBack();
        callBack.setOnItemTouchListener(shortCutItemTouchAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callBack);
        helper.attachToRecyclerView(mRv);
        mRv.setAdapter(shortCutItemTouchAdapter);

        // Both listeners hold this fragment, so the adapter can reach entityList and the
        // select-all box through them.
        shortCutItemTouchAdapter.setOnItemClickListener(new ShortCutItemClickListener(this));
        shortCutItemTouchAdapter.setOnCheckClick(new ShortCutCheckClickListener(this));
        // Select-all copies the box's new state onto every phrase, then redraws all rows so each
        // check box matches its flag.
        ckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (ShortCutEntity shortCutEntity : entityList) {
                    shortCutEntity.checked = ckAll.isChecked();
                }
                shortCutItemTouchAdapter.notifyDataSetChanged();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Delete needs at least one checked phrase; with none, a short toast is shown and
                // no confirmation opens.
                boolean isCheckedItem = false;
                for (ShortCutEntity shortCutEntity : entityList) {
                    if (shortCutEntity.checked) {
                        isCheckedItem = true;
                        break;
                    }
                }
                if (!isCheckedItem) {
                    ToastUtils.showShort("请至少选择一项");
                    return;
                }

                // Nothing is deleted until the positive button is pressed; the negative button has
                // no listener and just closes the dialog.
                new AlertDialog.Builder(getContext()).setTitle("删除短语").setMessage("确定删除短语吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The checked items are gathered in a list of their own, so the
                                // adapter's entityList stays whole until the activity reloads and
                                // refreshData refills it.
                                List<ShortCutEntity> deleteList = new ArrayList<>();
                                for (ShortCutEntity item : entityList) {
                                    if (item.checked) {
                                        deleteList.add(item);
                                    }
                                }
                                ((ShortCutActivity) ShortCutEntityFragment.this.requireActivity()).deleteSomeEntity(deleteList);
                            }
                        }).show();
            }
        });
        return contentView;
    }

    /**
     * The row click listener the adapter is given: through its fragment it opens the phrase's dialog (outside
     * delete mode) and reloads the list after a drag.
     */
    public static class ShortCutItemClickListener implements ShortCutItemTouchAdapter.OnItemClickListener {
        public final ShortCutEntityFragment fragment;

        ShortCutItemClickListener(ShortCutEntityFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * The check box listener the adapter is given: through its fragment it marks the phrase and keeps
     * "select all" in step.
     */
    public static class ShortCutCheckClickListener implements ShortCutItemTouchAdapter.OnCheckClickListener {
        public final ShortCutEntityFragment fragment;

        ShortCutCheckClickListener(ShortCutEntityFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Needs onCreateView to have run. The list keeps its identity and gets the new entities, and
     * with them their checked flags, before every row is redrawn.
     */
    public void refreshData(List<ShortCutEntity> entities) {
        entityList.clear();
        entityList.addAll(entities);
        shortCutItemTouchAdapter.notifyDataSetChanged();
    }
}
