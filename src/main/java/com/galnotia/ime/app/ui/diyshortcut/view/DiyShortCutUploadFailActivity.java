/*
 * Shows the lines rejected during a shortcut import and can write them to upload_fail.txt at the
 * external storage root. The lines arrive as the "datas" string list extra read in initView and
 * are bound to a RecyclerView through DiyShortCutUploadFailAdapter. A view-model observer can
 * later replace the list's contents. The save action first builds and creates the output path,
 * then gates the write on storage permission the same way the upload screen does: all-files access
 * on R and later, runtime permissions on M to Q, none before M.
 */
package com.galnotia.ime.app.ui.diyshortcut.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.Utils;
import app.util.TextUtilKt;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import app.util2.PermissionHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.galnotia.ime.R;
import com.galnotia.ime.adapter.DiyShortCutUploadFailAdapter;
import com.galnotia.ime.app.base.view.BaseLifeCycleNoBindActivity;
import com.galnotia.ime.app.common.state.State;
import com.galnotia.ime.app.common.state.StateType;
import com.galnotia.ime.app.ui.diyshortcut.viewmodel.DiyShortCutViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiyShortCutUploadFailActivity extends BaseLifeCycleNoBindActivity<DiyShortCutViewModel> {
    private DiyShortCutUploadFailAdapter adapter;
    private RecyclerView mRv;
    /**
     * Replaced in initView by the intent's list, or by a new empty one when the extra is missing;
     * saveList writes whatever it holds.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Static and empty until the save action sets it; saveList and gotoOutputFilePath both read
     * it, so both depend on that action having run first.
     */
    private static String OUTPUT_FILE_PATH = "";
    private String[] premissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private int REQUEST_CODE_STORAGE = 101;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, DiyShortCutUploadFailActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ime_diy_activity_upload_fail;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initDataObserver() {
        super.initDataObserver();
        // Clears the field list and copies in the emitted lines before notifying the adapter,
        // rather than swapping the list reference.
        mViewModel.getUploadFileResult().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                DiyShortCutUploadFailActivity.this.list.clear();
                DiyShortCutUploadFailActivity.this.list.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
        mViewModel.getLoadState().observe(this, new Observer<State>() {
            @Override
            public void onChanged(State state) {
                if (state.getCode() == StateType.LOADING) {
                    showLoadingX();
                } else if (state.getCode() == StateType.COMPLETE) {
                    dismissLoadingX();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.upload_fail_data);
        Intent intent = getIntent();
        // With no intent, the empty list from the field initializer is kept.
        if (intent != null) {
            list = intent.getStringArrayListExtra("datas");
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        mRv = findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        // The adapter is built on the same list object the field now refers to.
        adapter = new DiyShortCutUploadFailAdapter(mRv, list, R.layout.ime_item_upload_fail_info);
        mRv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dc_exportmenu, menu);
        SpannableString title = new SpannableString(getResources().getString(R.string.save_to_sd));
        title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), 0);
        menu.findItem(R.id.action_save_to_sd).setTitle(title);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_save_to_sd) {
            // Stops with a toast when external storage is not mounted, before any path or file is
            // created.
            if (!SDCardUtils.isSDCardEnableByEnvironment()) {
                ToastUtils.showShort(R.string.sd_card_readonly);
                return true;
            }
            OUTPUT_FILE_PATH = TextUtilKt.appendPairAndGet(new StringBuilder().append(SDCardUtils.isSDCardEnableByEnvironment() ? Environment.getExternalStorageDirectory().getAbsolutePath() : ""), File.separator, "upload_fail.txt");
            // The file is created, or kept if present, before the permission branch, so it can
            // exist empty even when the write is later refused.
            FileUtils.createOrExistsFile(FileUtils.getFileByPath(OUTPUT_FILE_PATH));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without all-files access on R and later, the dialog only opens the settings
                // page; nothing is saved until the user taps save again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // 先判断有没有权限 
                    if (Environment.isExternalStorageManager()) {
                        saveList(list);
                    } else {
                        new AlertDialog.Builder(this).setMessage("本操作需要您同意允许访问所有文件权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                startActivity(intent);
                            }
                        }).show();
                    }
                } else {
                    // From M to Q the save runs in the granted callback once PermissionHelper gets
                    // the result forwarded by onRequestPermissionsResult.
                    PermissionHelper.requestPermissions(DiyShortCutUploadFailActivity.this, REQUEST_CODE_STORAGE, premissions, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            saveList(list);
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.showShort(R.string.no_permission);
                        }
                    });
                }
            } else {
                saveList(list);
            }
        }

        // Every menu item is reported as handled.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Writes each line followed by a newline and replaces any previous content; e.g. ["a", "b"]
     * gives "a\nb\n", and an empty list writes an empty file.
     */
    private void saveList(List<String> list) {
        StringBuilder contents = new StringBuilder();
        for (String msg : list) {
            contents.append(msg + "\n");
        }
        // The toast depends only on whether the write succeeded.
        if (FileIOUtils.writeFileFromString(FileUtils.getFileByPath(OUTPUT_FILE_PATH), contents.toString(), false)) {
            ToastUtils.showLong("文件已存值sd卡根目录->upload_fail.txt");
        } else {
            ToastUtils.showShort(R.string.failed_to_generate_diy);
        }
    }

    /**
     * Opens the document picker for any type, starting at the output file when it exists.
     */
    private void gotoOutputFilePath() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        File file = new File(OUTPUT_FILE_PATH);
        Uri uri = null;
        if (FileUtils.isFileExists(file)) {
            // The FileProvider authority is the app's package name followed by
            // .utilcode.fileprovider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0及以上通过FileProvider获取文件Uri
                uri = FileProvider.getUriForFile(Utils.getApp(), Utils.getApp().getPackageName() + ".utilcode.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        // The uri is null when the file does not exist, leaving the picker at its default location.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        startActivity(intent);
    }

}
