/*
 * Lets the user pick a plain-text file of shortcut phrases and hands its Uri to
 * DiyShortCutViewModel for parsing. The parsed entries are then appended to the custom phrase file
 * at SkinManager's path. Picking is gated by storage permission: all-files access on Android R and
 * later, runtime read/write permissions from M through Q, and none before M. Parse results arrive
 * through LiveData observers, which write the entries and toast the counts. When lines were
 * rejected, the observers also show a tappable summary that opens DiyShortCutUploadFailActivity
 * with those lines. isUploadSuccess records whether anything was written, and Back returns it to
 * the caller as the activity result.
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
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import skin.SkinManager;
import lib.ime.config.data.imports.ImportResult;
import app.util.TextUtilKt;
import app.util2.PermissionHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.galnotia.ime.R;
import com.galnotia.ime.app.base.view.BaseLifeCycleNoBindActivity;
import com.galnotia.ime.app.common.state.State;
import com.galnotia.ime.app.common.state.StateType;
import com.galnotia.ime.app.ui.diyshortcut.viewmodel.DiyShortCutViewModel;
import com.galnotia.ime.dao.entity.DiyShortCutEntity;
import com.rime.Rime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiyShortCutUploadActivity extends BaseLifeCycleNoBindActivity<DiyShortCutViewModel> {

    public static final String PDF = "application/pdf";
    public static final String XLS = "application/vnd.ms-excel application/x-excel";
    public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static final String PPT = "application/vnd.ms-powerpoint";
    public static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    /**
     * Hidden until an import reports rejected lines; then it shows both counts and opens the
     * failure list when tapped.
     */
    public TextView txtResult;
    /**
     * Set once any entries have been appended during this screen's life; onBackPressed turns it
     * into RESULT_OK, otherwise RESULT_CANCELED.
     */
    public boolean isUploadSuccess = false;
    /**
     * Requested through PermissionHelper only on Android M to Q; R and later check all-files
     * access instead.
     */
    private String[] premissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private int REQUEST_CODE_STORAGE = 101;

    /**
     * Serializes each entity as one line of content, key and sort separated by tabs, then either
     * replaces the phrase file (prefixed by the header) or appends to it.
     */
    private void saveList(List<DiyShortCutEntity> list, boolean isAppend) {
        StringBuilder contents = new StringBuilder();
        // 覆盖写入时先写入默认内容
        if (!isAppend) {
            contents.append(SkinManager.customPhraseHeader);
        }
        for (DiyShortCutEntity entity : list) {
            // In append mode each entity is preceded by a newline so the first one does not join
            // the file's last line; e.g. content "hi", key "h", sort 1 appends "\nhi\th\t1\t\n".
            if (isAppend) {
                contents.append("\n");
            }
            contents.append(entity.content).append("\t");
            contents.append(entity.key + "\t");
            contents.append(entity.sort + "\t\n");
        }
        // Only after a successful write is Rime destroyed and fetched again; a failed write leaves
        // the running instance untouched and the entities are not retried.
        if (FileIOUtils.writeFileFromString(SkinManager.customPhrasePath, contents.toString(), isAppend)) {
            Rime.destroy();
            Rime.get();
        }
    }

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, DiyShortCutUploadActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ime_diy_activity_upload;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initDataObserver() {
        super.initDataObserver();
        // Handles a finished parse: an error message short-circuits to a toast, otherwise valid
        // entities are appended and both counts are reported.
        mViewModel.getUploadResult().observe(this, new Observer<ImportResult>() {
            @Override
            public void onChanged(ImportResult result) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.errorMessage)) {
                        ToastUtils.showShort(result.errorMessage);
                    } else {
                        // An empty entity list writes nothing and leaves isUploadSuccess
                        // unchanged, so a file with only rejected lines still ends with
                        // RESULT_CANCELED.
                        if (result.entities.size() > 0) {
                            saveList(result.entities, true);
                            isUploadSuccess = true;
                        }
                        if (result.invalidLines.size() > 0) {
                            txtResult.setVisibility(View.VISIBLE);
                            // The format string receives the accepted and rejected counts as
                            // strings and is rendered as HTML.
                            txtResult.setText(Html.fromHtml(String.format(getResources().getString(R.string.diy_upload_result), "" + result.entities.size(), "" + result.invalidLines.size())));
                            txtResult.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent resultIntent = new Intent(DiyShortCutUploadActivity.this, DiyShortCutUploadFailActivity.class);
                                    // putStringArrayListExtra needs an ArrayList, so invalidLines must
                                    // be one at runtime for this cast to hold.
                                    resultIntent.putStringArrayListExtra("datas", (ArrayList<String>) result.invalidLines);
                                    startActivity(resultIntent);
                                }
                            });
                        }
                        // Shown on every non-error result, including when both counts are zero.
                        ToastUtils.showLong(TextUtilKt.newBuilderWith("导入成功").append(result.entities.size()).append("条 失败：").append(result.invalidLines.size()).toString());
                    }
                }
            }
        });
        // Only LOADING and COMPLETE change the loading dialog; other state codes leave it as it
        // is.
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
        setTitle(R.string.ui_diy_upload);
        txtResult = findViewById(R.id.txtResult);
        getIntent();
    }

    @Override
    public void onBackPressed() {
        // Tells the opening screen whether the phrase file was changed here.
        setResult(isUploadSuccess ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dc_uploadmenu, menu);
        SpannableString title = new SpannableString(getResources().getString(R.string.upload_file));
        title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), 0);
        menu.findItem(R.id.action_do_upload).setTitle(title);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_do_upload) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On R and later the legacy storage permissions are not used; without all-files
                // access the dialog only opens the settings page, and the user must tap upload
                // again afterwards because nothing reopens the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // 先判断有没有权限 
                    if (Environment.isExternalStorageManager()) {
                        gotoUploadFile();
                    } else {
                        new AlertDialog.Builder(this).setMessage("本操作需要您同意允许访问所有文件权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                startActivity(intent);
                            }
                        }).show();
                    }
                    // Returning here keeps R and later out of the runtime permission request
                    // below.
                    return true;
                }
                // From M to Q the picker opens from the granted callback, which PermissionHelper
                // runs once onRequestPermissionsResult forwards the outcome.
                PermissionHelper.requestPermissions(DiyShortCutUploadActivity.this, REQUEST_CODE_STORAGE, premissions, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        gotoUploadFile();
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.showShort(R.string.no_permission);
                    }
                });
            } else {
                gotoUploadFile();
            }
        }
        // Reported as handled for every item, not only the upload one.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11021 matches the request code used by gotoUploadFile; a cancelled picker returns
        // without any message.
        if (requestCode == 11021 && resultCode == RESULT_OK) {
            // 拿到文件Uri
            Uri uri = data.getData();
            if (uri != null) {
                File file = UriUtils.uri2File(uri);
                long size = FileUtils.getLength(file);
                // Integer division truncates to whole MiB, so a 5.9 MiB file gives 5 and is
                // accepted, while a 6 MiB file gives 6 and is rejected.
                if (size / (1024 * 1024) > 5) {
                    ToastUtils.showShort(R.string.error_file_size_too_big);
                    return;
                }
                // Parsing runs in the view model; its outcome comes back through the
                // getUploadResult observer.
                mViewModel.getListDiyShortCutEntityDataFromLocal(uri);
            } else {
                ToastUtils.showShort(R.string.error_no_file_selected);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so the callback passed to requestPermissions can run.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    private void gotoUploadFile() {
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to documents that can be
        // opened as a stream. Both the type and EXTRA_MIME_TYPES narrow the choice to text/plain.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        String[] mimeTypes = {"text/plain"};//只允许选择txt文件
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 11021);
    }
}
