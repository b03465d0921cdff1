package com.galnotia.ime.view.bottomtoolview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import skin.SkinManager;
import ime.db.DatabaseInitializer;
import ime.db.DatabaseManager;
import ime.db.entity.ClipBrdEntity;
import app.ui.toolbar.ApplyToolBarClickListener;
import app.ui.toolbar.PageUpCursorClickListener;
import app.ui.toolbar.PageDownCursorClickListener;
import app.ui.toolbar.CopyClickListener;
import app.ui.toolbar.EnterClickListener;
import app.ui.toolbar.PasteClickListener;
import app.ui.toolbar.SaveCommonToolBarListener;
import app.ui.toolbar.SelectAllClickListener;
import app.util2.FontNameReader;
import app.util2.PrefUtils;
import com.blankj.utilcode.util.ThreadUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import com.gx.greendao.ClipBrdEntityDao;
import com.galnotia.ime.Const;
import com.galnotia.ime.MyApplication;
import com.galnotia.ime.Trime;
import com.galnotia.ime.app.ui.setting.view.SettingMainActivity;
import com.galnotia.ime.app.ui.typeface.view.TypeFaceActivity;
import com.galnotia.ime.common.MyClipService;
import com.galnotia.ime.entity.BottomCommonToolsEntity;
import com.galnotia.ime.enums.KeyboardType;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;
import com.galnotia.ime.view.CursorCircleView;
import com.galnotia.ime.view.EmojiKeyBoardView;
import com.galnotia.ime.view.ShortCutView;
import com.galnotia.ime.view.keyboard.KeyboardSwitcher;
import com.galnotia.ime.view.snackbar.MySnackBar;
import com.galnotia.ime.view.sound.Effect;
import com.galnotia.ime.view.toolbar.CommonToolView;
import com.galnotia.ime.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 常用悬浮ui
 */
public class BottomToolPopWindow extends PopupWindow {

    public static final String CONTENT_TYPE_BOX = "BOX";//键盘主菜单
    public static final String CONTENT_TYPE_ERROR_INFO = "ERROR_INFO";//键盘遇到问题主菜单
    public static final String CONTENT_TYPE_EMOJI = "EMOJI";//表情
    public static final String CONTENT_TYPE_CLIP = "CLIP";//剪切板
    public static final String CONTENT_TYPE_INPUT_TYPE = "INPUT_TYPE";//输入类型
    public static final String CONTENT_TYPE_INPUT_ZH = "INPUT_ZH";//中文
    public static final String CONTENT_TYPE_INPUT_ZH_9 = "INPUT_ZH_9";//中文9键
    public static final String CONTENT_TYPE_INPUT_EN = "INPUT_EN";//英文
    public static final String CONTENT_TYPE_INPUT_WB = "INPUT_WB";//五笔
    public static final String CONTENT_TYPE_INPUT_STROKE = "INPUT_STROKE";//笔画
    public static final String CONTENT_TYPE_INPUT_HAND = "INPUT_HAND";//手写
    /**
     * 夜间模式
     */
    public static final String CONTENT_TYPE_NIGHT_MODE = "NIGHT_MODE";
    public static final String CONTENT_TYPE_CHANGE_KB_SIZE = "CHANGE_KB_SIZE";//更改键盘大小
    public static final String CONTENT_TYPE_SHORT_CUT = "SHORT_CUT";//快捷功能
    public static final String CONTENT_TYPE_CURSOR_EDIT = "CURSOR_EDIT";//光标操作
    public static final String CONTENT_TYPE_BOX_FONT_SIZE = "BOX_FONT_SIZE";//主题字体大小
    public static final String CONTENT_TYPE_DIY_TOOL_BAR = "DIY_TOOL_BAR";//自定义快捷工具
    public static final String CONTENT_TYPE_SOUND_EDIT="SOUND_EDIT";//声音调音
    public static final String CONTENT_TYPE_MORE_SET="MORE_SET";//更多设置

    private AlertDialog clipLongClickDialog;
    private AlertDialog clipSettingDialog;

    private Context context = MyApplication.Companion.getMyApplication();
    private RecyclerView mRv;
    private List<BottomCommonToolsEntity> mList = new ArrayList<>();
    private BottomToolAdapter bottomCommonAdapter;

    private int minKeyBoardHeight;
    private int popWidth;
    private int popHeight;
    private Drawable bgImg;
    private String popType = CONTENT_TYPE_BOX;//弹窗内容类型

    private int svgNormal = 0x00ffffff;//正常状态图标的颜色
    private int svgPressed = 0x00ffffff;//选中状态图标的颜色
    private KeyboardType keyBoardType;//键盘类型
    private int fontColorNormal = 0x00ffffff;//正常状态文本的颜色
    private int fontColorPressed = 0x00ffffff;//选中状态文本的颜色
    private int radio_button_font_color = 0x00ffffff;//语音RadioButtonColorText
    private int tabLayoutBgColor = 0x00ffffff;//标签栏背景颜色
    private OnItemViewClick onItemViewClick;
    private OnInputTypeViewClick onInputTypeViewClick;
    private Typeface typeface;
    private OnDismissSelfListener onDismissSelfListener;
    private MySnackBar mySnackBar;
    private int lastLockIndex;
    private View nightView;

    public boolean isCenterChecked = false;//光标中间是否选中
    private volatile boolean isInLongPressed = false;
    // Counts the long presses, so a delete loop started by an earlier press stops at a new one.
    private volatile int longPressCount = 0;

    private int localLongPressTime = 0;//用户设置的长按多久毫秒触发一次长按事件

    private MaterialButton btnAllCheck;//全选
    private MaterialButton btnClip;//剪切

    public BottomToolPopWindow(Builder builder) {
        this.minKeyBoardHeight = builder.minKeyBoardHeight;
        this.popWidth = builder.popWidth;
        this.popHeight = Math.max(minKeyBoardHeight, builder.popHeight);
        this.bgImg = builder.bgImg;
        this.popType = builder.type;
        this.svgNormal = builder.svgNormal;
        this.svgPressed = builder.svgPressed;
        this.fontColorNormal = builder.fontColorNormal;
        this.fontColorPressed = builder.fontColorPressed;
        this.keyBoardType = builder.keyBoardType;
        this.onItemViewClick = builder.onItemViewClick;
        this.onInputTypeViewClick = builder.onInputTypeViewClick;
        this.typeface = builder.typeface;
        this.radio_button_font_color = builder.radio_button_font_color;
        this.tabLayoutBgColor = builder.tabLayoutBgColor;
        this.onDismissSelfListener = builder.onDismissSelfListener;

        setWidth(popWidth);
        setHeight(popHeight);
        setFocusable(false);

        mList.clear();
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_tool_layout, null);
        View headView = contentView.findViewById(R.id.llHeadView);
        mySnackBar = contentView.findViewById(R.id.llMainToolView);

        ImageView ivLeft = headView.findViewById(R.id.ivLeft);
        ImageView ivRight = headView.findViewById(R.id.ivRight);

        TextView tvTitle = headView.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(fontColorNormal);
        tvTitle.setTypeface(this.typeface);

        nightView = contentView.findViewById(R.id.dialog_night);
        mRv = contentView.findViewById(R.id.bottom_tool_rv);
        Const.Companion.setMaxFlingVelocity(mRv, 3000);
        contentView.setBackgroundDrawable(bgImg);
        nightView.setVisibility(Trime.isNightMode ? View.VISIBLE : View.GONE);
        ivRight.setImageDrawable(getVector(R.drawable.ic_common_tool_close));
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        switch (popType) {
            case CONTENT_TYPE_INPUT_TYPE: {
                //输入类型
                tvTitle.setText(R.string.input_type_title);
                int inputType = inputTypeIndexOf(keyBoardType);
                if (inputType == -1) {
                    return;
                }
                String[] inputTypes = context.getResources().getStringArray(R.array.bottom_type_inputs);
                String[] inputTypeLabels = context.getResources().getStringArray(R.array.bottom_type_inputs_label);
                TypedArray inputTypeIcons = context.getResources().obtainTypedArray(R.array.bottom_type_inputs_icons);
                for (int i = 0; i < inputTypes.length; i++) {
                    VectorDrawableCompat drawableCompat = getVector(inputTypeIcons.getResourceId(i, 0), svgNormal);

                    if (inputType == i) {
                        drawableCompat.setTint(svgPressed);
                        //将此icon染成选中色
                        mList.add(new BottomCommonToolsEntity(inputTypes[i], drawableCompat,
                                fontColorPressed, typeface, inputTypeLabels[i]));
                        lastLockIndex = i;
                    } else {
                        mList.add(new BottomCommonToolsEntity(inputTypes[i], drawableCompat,
                                fontColorNormal, typeface, inputTypeLabels[i]));
                    }
                }

                mRv.setLayoutManager(new GridLayoutManager(context, 4));
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_item_layout, CONTENT_TYPE_INPUT_TYPE);
                bottomCommonAdapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        String itemType = mList.get(position).getItemType();
                        switch (itemType) {
                            case CONTENT_TYPE_INPUT_ZH:
                                Trime.getInstance().onCodeInput(277, false);
                                break;
                            case CONTENT_TYPE_INPUT_ZH_9:
                                Trime.getInstance().onCodeInput(276, false);
                                break;
                            case CONTENT_TYPE_INPUT_EN:
                                Trime.getInstance().onCodeInput(270, false);
                                break;
                            case CONTENT_TYPE_INPUT_WB:
                                Trime.getInstance().onCodeInput(296, false);
                                break;
                            case CONTENT_TYPE_INPUT_STROKE:
                                Trime.getInstance().onCodeInput(278, false);
                                break;
                            case CONTENT_TYPE_INPUT_HAND:
                                Trime.getInstance().onCodeInput(275, false);
                                break;
                            default:
                                return;
                        }
                        dismiss();
                    }
                });
                break;
            }
            case CONTENT_TYPE_EMOJI: {
                //emoji
                headView.setVisibility(View.GONE);
                mRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_common_item, CONTENT_TYPE_EMOJI);
                EmojiKeyBoardView emojiKeyBoardView = new EmojiKeyBoardView(context, popWidth, popHeight,
                        fontColorNormal, fontColorPressed, tabLayoutBgColor,
                        svgNormal, svgPressed, new EmojiKeyBoardView.OnEmojiKeyBoardListener() {
                    @Override
                    public void onBackClick() {
                        dismiss();
                    }
                });
                bottomCommonAdapter.addHeaderView(emojiKeyBoardView);
                break;
            }
            case CONTENT_TYPE_CLIP: {
                //剪贴板
                headView.setVisibility(View.VISIBLE);
                ivLeft.setVisibility(View.VISIBLE);
                ivLeft.setImageDrawable(getVector(R.drawable.ic_common_tool_setting));
                tvTitle.setText(context.getString(R.string.clip_title));
                DatabaseInitializer clipDaoUtils = new DatabaseInitializer(context);
                mRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                mRv.setPadding(10, 10, 10, 10);

                mList.addAll(getBtmEntityListFromClipBrdEntityList(clipDaoUtils));

                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_clip, CONTENT_TYPE_CLIP);
                bottomCommonAdapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        onItemViewClick.onItemViewClick(mList.get(position));
                    }
                });
                bottomCommonAdapter.setOnItemLongClickListener(new XRecyclerViewAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(View itemView, int position) {
                        showClipLongClickPop(position, mList.get(position),clipDaoUtils);
                        return true;
                    }
                });
                ivLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClipSettingPop(clipDaoUtils);
                    }
                });
                break;
            }
            case CONTENT_TYPE_ERROR_INFO: {
                tvTitle.setText("");
                mRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_common_item, CONTENT_TYPE_ERROR_INFO);
                View errorView = LayoutInflater.from(context).inflate(R.layout.error_info_layout, null);
                TextView tvErrorInfo = errorView.findViewById(R.id.tvErrorInfo);
                tvErrorInfo.setTextColor(fontColorNormal);
                errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                bottomCommonAdapter.addHeaderView(errorView);
                break;
            }
            case CONTENT_TYPE_BOX: {
                tvTitle.setText(R.string.common_tool_title);
                String originToolBar = Const.Companion.getCommonToolBar();
                Log.e("DIY_TOOL_BAR--originToolBar", originToolBar + "---");
                List<String> currentToolBar = TextUtils.isEmpty(originToolBar) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(originToolBar.split(",")));
                String[] localItemType = context.getResources().getStringArray(R.array.bottom_type_too_bar);
                String[] localItemTypeNum = context.getResources().getStringArray(R.array.bottom_type_too_bar_num);
                TypedArray iconResArr = context.getResources().obtainTypedArray(R.array.bottom_type_too_bar_icons);

                for (int i = 0; i < localItemType.length; i++) {
                    if (currentToolBar.contains(localItemTypeNum[i])) {
                        Log.e("DIY_TOOL_BAR--工具栏有", localItemTypeNum[i] + "--- break");
                        continue;
                    }
                    if (iconResArr.getResourceId(i, 0) == R.drawable.ic_common_tool_night_mode) {
                        boolean isNightMode = Trime.isNightMode;
                        mList.add(new BottomCommonToolsEntity(localItemType[i], getVector(iconResArr.getResourceId(i, 0), isNightMode), isNightMode ? fontColorPressed : fontColorNormal, typeface, localItemTypeNum[i]));
                    } else {
                        mList.add(new BottomCommonToolsEntity(localItemType[i], getVector(iconResArr.getResourceId(i, 0), false), fontColorNormal, typeface, localItemTypeNum[i]));
                    }
                }

                mRv.setLayoutManager(new GridLayoutManager(context, 4));
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_item_layout, CONTENT_TYPE_BOX);
                bottomCommonAdapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        switch ((mList.get(position).getItemType())) {
                            case CONTENT_TYPE_INPUT_ZH:
                                Trime.getInstance().onCodeInput(274, false);
                                dismiss();
                                break;
                            case CONTENT_TYPE_INPUT_EN:
                                Trime.getInstance().onCodeInput(270, false);
                                dismiss();
                                break;
                            case CONTENT_TYPE_INPUT_WB:
                                Trime.getInstance().onCodeInput(296, false);
                                dismiss();
                                break;
                            case CONTENT_TYPE_INPUT_STROKE:
                                Trime.getInstance().onCodeInput(278, false);
                                dismiss();
                                break;
                            case CONTENT_TYPE_INPUT_HAND:
                                Trime.getInstance().onCodeInput(275, false);
                                dismiss();
                                break;
                            case CONTENT_TYPE_INPUT_TYPE:
                                Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_INPUT_TYPE, false);
                                break;
                            case CONTENT_TYPE_NIGHT_MODE:
                                Trime.getInstance().setNightMode(!Trime.isNightMode);
                                dismiss();
                                break;
                            case CONTENT_TYPE_CHANGE_KB_SIZE:
                                Trime.getInstance().keyboardSwitcher.showChangeKbSizeView();
                                dismiss();
                                break;
                            case CONTENT_TYPE_SHORT_CUT:
                                Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_SHORT_CUT, false);
                                break;
                            case CONTENT_TYPE_CURSOR_EDIT:
                                Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_CURSOR_EDIT, false);

                                break;
                            case CONTENT_TYPE_DIY_TOOL_BAR:
                                Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_DIY_TOOL_BAR, false);
                                break;
                            case CONTENT_TYPE_EMOJI:
                                Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_EMOJI, false);
                                break;
                            case CONTENT_TYPE_CLIP:
                                Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_CLIP, false);
                                break;
                            case CONTENT_TYPE_MORE_SET:
                                SettingMainActivity.Companion.startActionByNewTask(context);
                                break;
                            case CONTENT_TYPE_SOUND_EDIT:
                                Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_SOUND_EDIT, false);
                                break;
                            case CONTENT_TYPE_BOX_FONT_SIZE:
                                Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_BOX_FONT_SIZE, false);
                                break;
                        }

                    }
                });
                break;
            }
            case CONTENT_TYPE_DIY_TOOL_BAR: {
                tvTitle.setText(R.string.common_tool_title);

                ViewGroup ivRightCons = contentView.findViewById(R.id.ivRightCons);
                ViewGroup ivZiDingYi = contentView.findViewById(R.id.ivZiDingYi);
                headView.setVisibility(View.GONE);
                ivRightCons.setVisibility(View.VISIBLE);
                ivZiDingYi.setVisibility(View.VISIBLE);
                String originToolBar = Const.Companion.getCommonToolBar();
                List<String> currentToolBar = TextUtils.isEmpty(originToolBar) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(originToolBar.split(",")));
                ImageView iv1 = contentView.findViewById(R.id.iv1);
                ImageView iv2 = contentView.findViewById(R.id.iv2);
                ImageView iv3 = contentView.findViewById(R.id.iv3);
                ImageView iv4 = contentView.findViewById(R.id.iv4);
                ImageView iv5 = contentView.findViewById(R.id.iv5);
                ImageView ivDel1 = contentView.findViewById(R.id.ivDel1);
                ImageView ivDel2 = contentView.findViewById(R.id.ivDel2);
                ImageView ivDel3 = contentView.findViewById(R.id.ivDel3);
                ImageView ivDel4 = contentView.findViewById(R.id.ivDel4);
                ImageView ivDel5 = contentView.findViewById(R.id.ivDel5);
                TextView tvPreView = contentView.findViewById(R.id.tvPreView);
                TextView tvSave = contentView.findViewById(R.id.tvSave);
                TextView tvDef = contentView.findViewById(R.id.tvDef);

                ivDel1.setOnClickListener(v -> {
                    mList.add(0, getBottomEntityByItemType(currentToolBar.get(0)));
                    bottomCommonAdapter.notifyDataSetChanged();
                    currentToolBar.remove(0);
                    onCommonToolBarChange(currentToolBar, iv1, iv2, iv3, iv4, iv5, ivDel1, ivDel2, ivDel3, ivDel4, ivDel5);
                    changeToDefTextView(tvDef, currentToolBar);
                });
                ivDel2.setOnClickListener(v -> {
                    mList.add(0, getBottomEntityByItemType(currentToolBar.get(1)));
                    bottomCommonAdapter.notifyDataSetChanged();
                    currentToolBar.remove(1);
                    onCommonToolBarChange(currentToolBar, iv1, iv2, iv3, iv4, iv5, ivDel1, ivDel2, ivDel3, ivDel4, ivDel5);
                    changeToDefTextView(tvDef, currentToolBar);
                });
                ivDel3.setOnClickListener(v -> {
                    mList.add(0, getBottomEntityByItemType(currentToolBar.get(2)));
                    bottomCommonAdapter.notifyDataSetChanged();
                    currentToolBar.remove(2);
                    onCommonToolBarChange(currentToolBar, iv1, iv2, iv3, iv4, iv5, ivDel1, ivDel2, ivDel3, ivDel4, ivDel5);
                    changeToDefTextView(tvDef, currentToolBar);
                });
                ivDel4.setOnClickListener(v -> {
                    mList.add(0, getBottomEntityByItemType(currentToolBar.get(3)));
                    bottomCommonAdapter.notifyDataSetChanged();
                    currentToolBar.remove(3);
                    onCommonToolBarChange(currentToolBar, iv1, iv2, iv3, iv4, iv5, ivDel1, ivDel2, ivDel3, ivDel4, ivDel5);
                    changeToDefTextView(tvDef, currentToolBar);
                });
                ivDel5.setOnClickListener(v -> {
                    mList.add(0, getBottomEntityByItemType(currentToolBar.get(4)));
                    bottomCommonAdapter.notifyDataSetChanged();
                    currentToolBar.remove(4);
                    onCommonToolBarChange(currentToolBar, iv1, iv2, iv3, iv4, iv5, ivDel1, ivDel2, ivDel3, ivDel4, ivDel5);
                    changeToDefTextView(tvDef, currentToolBar);
                });
                onCommonToolBarChange(currentToolBar, iv1, iv2, iv3, iv4, iv5, ivDel1, ivDel2, ivDel3, ivDel4, ivDel5);
                tvPreView.setOnClickListener(new ApplyToolBarClickListener(this,originToolBar));
                tvSave.setOnClickListener(new SaveCommonToolBarListener(this,currentToolBar));

                tvDef.setOnClickListener(v -> {
                    List<String> subStringList = new ArrayList<>(Arrays.asList("EMOJI,INPUT_ZH,INPUT_EN,INPUT_WB,CURSOR_EDIT".split(",")));
                    currentToolBar.clear();
                    currentToolBar.addAll(subStringList);
                    onCommonToolBarChange(subStringList, iv1, iv2, iv3, iv4, iv5, ivDel1, ivDel2, ivDel3, ivDel4, ivDel5);
                    mList.clear();
                    String[] localItemType = context.getResources().getStringArray(R.array.bottom_type_too_bar);
                    String[] localItemTypeNum = context.getResources().getStringArray(R.array.bottom_type_too_bar_num);
                    TypedArray iconResArr = context.getResources().obtainTypedArray(R.array.bottom_type_too_bar_icons);

                    for (int i = 0; i < localItemType.length; i++) {
                        if (currentToolBar.contains(localItemTypeNum[i])) {
                            continue;
                        }
                        if (iconResArr.getResourceId(i, 0) == R.drawable.ic_common_tool_night_mode) {
                            boolean isNightMode = Trime.isNightMode;
                            mList.add(new BottomCommonToolsEntity(localItemType[i], getVector(iconResArr.getResourceId(i, 0), isNightMode), isNightMode ? fontColorPressed : fontColorNormal, typeface, localItemTypeNum[i]));
                        } else {
                            mList.add(new BottomCommonToolsEntity(localItemType[i], getVector(iconResArr.getResourceId(i, 0), false), fontColorNormal, typeface, localItemTypeNum[i]));
                        }
                    }
                    bottomCommonAdapter.notifyDataSetChanged();
                });

                changeToDefTextView(tvDef, currentToolBar);
                tvPreView.setTextColor(svgNormal);
                String[] localItemType = context.getResources().getStringArray(R.array.bottom_type_too_bar);
                String[] localItemTypeNum = context.getResources().getStringArray(R.array.bottom_type_too_bar_num);
                TypedArray iconResArr = context.getResources().obtainTypedArray(R.array.bottom_type_too_bar_icons);

                for (int i = 0; i < localItemType.length; i++) {
                    if (currentToolBar.contains(localItemTypeNum[i])) {
                        continue;
                    }
                    if (iconResArr.getResourceId(i, 0) == R.drawable.ic_common_tool_night_mode) {
                        boolean isNightMode = Trime.isNightMode;
                        mList.add(new BottomCommonToolsEntity(localItemType[i], getVector(iconResArr.getResourceId(i, 0), isNightMode), isNightMode ? fontColorPressed : fontColorNormal, typeface, localItemTypeNum[i]));
                    } else {
                        mList.add(new BottomCommonToolsEntity(localItemType[i], getVector(iconResArr.getResourceId(i, 0), false), fontColorNormal, typeface, localItemTypeNum[i]));
                    }
                }

                mRv.setLayoutManager(new GridLayoutManager(context, 4));
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_item_layout, CONTENT_TYPE_BOX);
                bottomCommonAdapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        if (currentToolBar.size() < 5) {
                            currentToolBar.add(mList.get(position).getItemType());
                            onCommonToolBarChange(currentToolBar, iv1, iv2, iv3, iv4, iv5, ivDel1, ivDel2, ivDel3, ivDel4, ivDel5);
                            mList.remove(position);
                            bottomCommonAdapter.notifyDataSetChanged();
                            changeToDefTextView(tvDef, currentToolBar);
                        } else {
                            mySnackBar.show(context, context.getResources().getString(R.string.common_toolbar_main_max_5));
                        }
                    }
                });
                break;
            }

            case CONTENT_TYPE_CURSOR_EDIT: {
                tvTitle.setText(R.string.cursor_action_title);
                mRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_common_item, CONTENT_TYPE_CURSOR_EDIT);
                View cursorEditView = LayoutInflater.from(context).inflate(R.layout.cursor_edit_layout, null);
                cursorEditView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int[][] pressedStates = {{android.R.attr.state_pressed}, new int[0]};

                CursorCircleView cursorCircleView = cursorEditView.findViewById(R.id.cursor_areas);
                btnAllCheck = cursorEditView.findViewById(R.id.btn_all_check);
                btnClip = cursorEditView.findViewById(R.id.btn_clip);
                MaterialButton btnCopy = cursorEditView.findViewById(R.id.btn_copy);
                MaterialButton btnPaste = cursorEditView.findViewById(R.id.btn_paste);
                MaterialButton btnKeyEnd = cursorEditView.findViewById(R.id.btn_key_end);

                MaterialButton btnBackspace = cursorEditView.findViewById(R.id.btn_backspace);
                MaterialButton btnClipBoard = cursorEditView.findViewById(R.id.btn_clip_board);
                cursorCircleView.setNormalColor(fontColorNormal);
                cursorCircleView.setCheckedColor(fontColorPressed);

                ShapeableImageView ivLeftCursor = cursorEditView.findViewById(R.id.iv_left_cursor);
                ShapeableImageView ivRightCursor = cursorEditView.findViewById(R.id.iv_right_cursor);
                ivLeftCursor.setImageDrawable(getVector(R.drawable.ic_cursor_edit_bracket_left_svg));
                ivRightCursor.setImageDrawable(getVector(R.drawable.ic_cursor_edit_bracket_right_svg));
                btnAllCheck.setTextColor(svgNormal);
                btnClip.setTextColor(svgNormal);
                btnCopy.setTextColor(svgNormal);
                btnPaste.setTextColor(svgNormal);
                btnKeyEnd.setIconTint(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));
                btnBackspace.setIconTint(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));
                btnClipBoard.setTextColor(svgNormal);


                btnAllCheck.setStrokeColor(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));
                btnClip.setStrokeColor(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));
                btnCopy.setStrokeColor(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));
                btnPaste.setStrokeColor(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));
                btnKeyEnd.setStrokeColor(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));
                btnBackspace.setStrokeColor(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));
                btnClipBoard.setStrokeColor(new ColorStateList(pressedStates, new int[]{svgNormal, svgNormal}));

                btnAllCheck.setOnClickListener(SelectAllClickListener.INSTANCE);
                btnClip.setOnClickListener(view -> {
                    Trime.getInstance().onExtractTextContextMenuItem(android.R.id.cut);
                    btnClip.setVisibility(View.INVISIBLE);
                    btnAllCheck.setVisibility(View.VISIBLE);
                });
                btnCopy.setOnClickListener(CopyClickListener.INSTANCE);
                btnPaste.setOnClickListener(PasteClickListener.INSTANCE);
                btnKeyEnd.setOnClickListener(EnterClickListener.INSTANCE);
               bottomCommonAdapter.addHeaderView(cursorEditView);
                localLongPressTime = Const.Companion.getLongPressTimeOut();
                btnBackspace.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        isInLongPressed = true;
                        final int press = ++longPressCount;
                        //长按期间在后台按间隔不断删除
                        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<String>() {
                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public String doInBackground() {
                                while (isInLongPressed && press == longPressCount) {
                                    if (isInLongPressed && press == longPressCount) {
                                        Trime.getInstance().onCodeInput(KeyEvent.KEYCODE_DEL, false);
                                    }
                                    try {
                                        Thread.sleep(localLongPressTime);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return null;
                            }
                        });
                        return false;
                    }
                });
                btnBackspace.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (!isInLongPressed) {
                                Trime.getInstance().onCodeInput(KeyEvent.KEYCODE_DEL, false);
                            }
                        } else if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
                            return false;
                        }
                        isInLongPressed = false;
                        return false;
                    }
                });
                ivLeftCursor.setOnClickListener(new PageUpCursorClickListener(this));
                ivRightCursor.setOnClickListener(new PageDownCursorClickListener(this));
                btnClipBoard.setOnClickListener(view -> Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow(CONTENT_TYPE_CLIP, false));
                cursorCircleView.setOnAreaClick(new CursorCircleView.OnAreaClick() {
                    @Override
                    public void onAreaClickIndex(int index) {
                        if (index == 0) {
                            if (TextUtils.isEmpty(Trime.getInstance().getNextText()) && TextUtils.isEmpty(Trime.getInstance().getSelectedText())) {
                                return;
                            }
                            moveCursor(KeyEvent.KEYCODE_DPAD_RIGHT, isCenterChecked);
                        } else if (index == 1) {
                            if (TextUtils.isEmpty(Trime.getInstance().getNextText())) {
                                return;
                            }
                            moveCursor(KeyEvent.KEYCODE_DPAD_DOWN, isCenterChecked);
                        } else if (index == 2) {
                            if (TextUtils.isEmpty(Trime.getInstance().getLastText()) && TextUtils.isEmpty(Trime.getInstance().getSelectedText())) {
                                return;
                            }
                            moveCursor(KeyEvent.KEYCODE_DPAD_LEFT, isCenterChecked);
                        } else if (index == 3) {
                            moveCursor(KeyEvent.KEYCODE_DPAD_UP, isCenterChecked);
                        } else if (index == 4) {
                            isCenterChecked = !isCenterChecked;
                        }
                    }
                });
                break;
            }
            case CONTENT_TYPE_SOUND_EDIT: {
                tvTitle.setText(R.string.sound_edit_title);
                View soundEditView = LayoutInflater.from(context).inflate(R.layout.bottom_tool_sound_edit, null);

                mRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_common_item, CONTENT_TYPE_SOUND_EDIT);

                soundEditView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView sldSoundTitle = soundEditView.findViewById(R.id.tv_font_size_title);
                sldSoundTitle.setTypeface(typeface);
                RadioGroup radioGroup = soundEditView.findViewById(R.id.soundradioGroup);
                RadioButton rb_item1 = radioGroup.findViewById(R.id.rb_item1);
                rb_item1.setTypeface(typeface);
                RadioButton rb_item2 = radioGroup.findViewById(R.id.rb_item2);
                rb_item2.setTypeface(typeface);
                RadioButton rb_item_up = radioGroup.findViewById(R.id.rb_item_up);
                rb_item_up.setVisibility(TextUtils.isEmpty(SkinManager.getInstance(context).getVoiceSound("mainKeyBoard"))?View.GONE:View.VISIBLE);

                rb_item_up.setTypeface(typeface);
                TextView tvSoundTitle = soundEditView.findViewById(R.id.tv_sound_title);
                TextView tvVolumeTitle = soundEditView.findViewById(R.id.tv_btn_test_zh);
                TextView tvVoiceSelect = soundEditView.findViewById(R.id.tv_img_title);
                TextView tvVibrateDuration = soundEditView.findViewById(R.id.tv_vibrate_duration);
                TextView tvSound = soundEditView.findViewById(R.id.tv_sound);
                TextView tvAmbigSound = soundEditView.findViewById(R.id.tv_ambig_title);

                tvSoundTitle.setTypeface(typeface);
                tvVolumeTitle.setTypeface(typeface);
                tvVoiceSelect.setTypeface(typeface);
                tvVibrateDuration.setTypeface(typeface);
                tvSound.setTypeface(typeface);
                tvAmbigSound.setTypeface(typeface);
                Slider sldVolume = soundEditView.findViewById(R.id.sld_font_size);
                Slider sldVibrateDuration = soundEditView.findViewById(R.id.sld_vibrate_duration);

                sldSoundTitle.setTextColor(fontColorNormal);
                tvSoundTitle.setTextColor(fontColorNormal);
                tvVolumeTitle.setTextColor(fontColorNormal);
                tvVoiceSelect.setTextColor(fontColorNormal);
                tvVibrateDuration.setTextColor(fontColorNormal);
                tvSound.setTextColor(fontColorNormal);
                tvAmbigSound.setTextColor(fontColorNormal);

                rb_item1.setTextColor(radio_button_font_color);
                rb_item2.setTextColor(radio_button_font_color);
                rb_item_up.setTextColor(radio_button_font_color);

                int[][] sliderStates = {{android.R.attr.state_selected, android.R.attr.state_pressed}, new int[0]};
                int[] md3ColorList = {svgPressed, svgPressed};
                ColorStateList csl = new ColorStateList(sliderStates, md3ColorList);
                sldVolume.setThumbTintList(csl);
                sldVolume.setTickActiveTintList(csl);
                sldVolume.setHaloTintList(csl);//光圈
                sldVolume.setTickTintList(csl);
                sldVolume.setTickInactiveTintList(csl);//选中后没有选中部分
                sldVolume.setTrackActiveTintList(csl);//滑竿内front
                ColorStateList csl2 = new ColorStateList(sliderStates, md3ColorList);
                sldVibrateDuration.setThumbTintList(csl2);
                sldVibrateDuration.setTickActiveTintList(csl2);
                sldVibrateDuration.setHaloTintList(csl2);//光圈
                sldVibrateDuration.setTickTintList(csl2);
                sldVibrateDuration.setTickInactiveTintList(csl2);//选中后没有选中部分
                sldVibrateDuration.setTrackActiveTintList(csl2);//滑竿内front

                int[][] iconStates = {new int[]{android.R.attr.state_checked}, new int[0]};
                rb_item1.setButtonTintList(getColorStateList(iconStates, svgPressed, svgNormal));
                rb_item2.setButtonTintList(getColorStateList(iconStates, svgPressed, svgNormal));
                rb_item_up.setButtonTintList(getColorStateList(iconStates, svgPressed, svgNormal));
                bottomCommonAdapter.addHeaderView(soundEditView);

                int volume = Const.Companion.getKeySoundVolume();
                int vibrateTime = Const.Companion.getKeyVibrateDuration();
                sldVolume.setValue(volume);
                sldVibrateDuration.setValue(vibrateTime);

                int key_sound_name = (Integer) PrefUtils.get("key_sound_name", 0);
                if (key_sound_name == 0) {
                    radioGroup.check(R.id.rb_item1);
                } else if (key_sound_name == 1) {
                    radioGroup.check(R.id.rb_item2);
                } else {
                    radioGroup.check(R.id.rb_item_up);
                    Effect effect = Trime.getInstance().effect;
                    if (effect != null) {
                        effect.resetSoundId();
                    }
                }

                sldVolume.addOnChangeListener((slider, value, fromUser) -> {
                    Const.Companion.setKeySoundVolume((int) slider.getValue());
                    Trime.getInstance().resetVolume();
                    Effect effect = Trime.getInstance().effect;
                    if (effect != null) {
                        effect.playSound("");
                    }
                });
                sldVibrateDuration.addOnChangeListener((slider, value, fromUser) -> {
                    Const.Companion.setKeyVibrateDuration((int) slider.getValue());
                    Trime.getInstance().resetEffectVibrate(true);
                });
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rb_item1) {
                            PrefUtils.put("key_sound_name", 0, true);
                        } else if (checkedId == R.id.rb_item2) {
                            PrefUtils.put("key_sound_name", 1, true);
                        } else if (checkedId == R.id.rb_item_up) {
                            PrefUtils.put("key_sound_name", 2, true);
                        }
                        Effect effect = Trime.getInstance().effect;
                        if (effect != null) {
                            effect.resetSoundId();
                        }
                    }
                });
                break;
            }
            case CONTENT_TYPE_SHORT_CUT: {
                headView.setVisibility(View.GONE);
                mRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_common_item, CONTENT_TYPE_EMOJI);
                ShortCutView shortCutView = new ShortCutView(context, popWidth, popHeight, fontColorNormal,
                        fontColorPressed, tabLayoutBgColor, svgNormal, svgPressed, typeface, new ShortCutView.OnShortCutListener() {
                    @Override
                    public void onBackClick() {
                        dismiss();
                    }
                });
                bottomCommonAdapter.addHeaderView(shortCutView);
                break;
            }
            case CONTENT_TYPE_BOX_FONT_SIZE: {
                tvTitle.setText(R.string.settings_candidate_font_size_title);
                bottomCommonAdapter = new BottomToolAdapter(mRv, mList, R.layout.bottom_tool_common_item, CONTENT_TYPE_BOX_FONT_SIZE);
                View headViewFontSize = LayoutInflater.from(context).inflate(R.layout.bottom_tool_box_font_size, null);
                mRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                headViewFontSize.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Slider sldFontSize = headViewFontSize.findViewById(R.id.sld_font_size);
                TextView tvFontSizeTitle = headViewFontSize.findViewById(R.id.tv_font_size_title);
                TextView btnTestEn = headViewFontSize.findViewById(R.id.tv_btn_test_en);
                TextView btnTestZh = headViewFontSize.findViewById(R.id.tv_btn_test_zh);
                TextView tvImgTitle = headViewFontSize.findViewById(R.id.tv_img_title);
                TextView txtSimple = headViewFontSize.findViewById(R.id.txt_simple);
                MaterialButton btnWallpaper = headViewFontSize.findViewById(R.id.btn_wallpaper);
                MaterialButton btnTypeFace = headViewFontSize.findViewById(R.id.btn_typeface);

                tvFontSizeTitle.setTypeface(typeface);
                btnTestEn.setTypeface(typeface);
                btnTestZh.setTypeface(typeface);
                tvImgTitle.setTypeface(typeface);
                txtSimple.setTypeface(typeface);
                btnTestEn.setTextColor(fontColorPressed);
                btnTestZh.setTextColor(fontColorNormal);
                tvImgTitle.setTextColor(fontColorNormal);
                btnWallpaper.setTextColor(fontColorPressed);
                btnWallpaper.setTextColor(fontColorPressed);
                txtSimple.setTextColor(fontColorNormal);
                txtSimple.setText(context.getString(R.string.app_name));
                SkinManager skinManager = SkinManager.getInstance(context);
                String localFontName = Const.Companion.getLocalFontName();
                String currentFontName = MyApplication.Companion.getMyApplication().getResources().getString(R.string.typeface_def);
                findFontName:
                if (!TextUtils.isEmpty(localFontName)) {
                    //先在内置字体中查找名称
                    try {
                        String[] assetFonts = MyApplication.Companion.getMyApplication().getResources().getAssets().list("fonts");
                        String[] assetFontNames = MyApplication.Companion.getMyApplication().getResources().getStringArray(R.array.typeface_names);
                        for (int i = 0; i < assetFonts.length; i++) {
                            if (localFontName.equals(assetFonts[i])) {
                                if (i < assetFontNames.length) {
                                    currentFontName = assetFontNames[i];
                                }
                                break findFontName;
                            }
                        }
                    } catch (Exception e) {
                        com.blankj.utilcode.util.LogUtils.dTag("getCurrentFontName", e.getMessage());
                    }
                    //不是内置字体时从字体文件读取名称
                    try {
                        FontNameReader fontNameReader = new FontNameReader();
                        fontNameReader.loadFile(new File(skinManager.downloadFontsPath, localFontName));
                        currentFontName = fontNameReader.getName();
                    } catch (Exception e) {
                    }
                }
                btnWallpaper.setText(currentFontName);


                int[][] pressedStates = {{android.R.attr.state_pressed}, new int[0]};
                ColorStateList pressedColors = new ColorStateList(pressedStates, new int[]{svgPressed, svgPressed});
                btnTypeFace.setBackgroundTintList(pressedColors);
                btnWallpaper.setStrokeColor(pressedColors);
                btnWallpaper.setTypeface(typeface);
                btnTypeFace.setTypeface(typeface);
                int[][] sliderStates = {{android.R.attr.state_selected, android.R.attr.state_pressed}, new int[0]};
                int[] md3ColorList = {svgPressed, svgPressed};
                ColorStateList csl = new ColorStateList(sliderStates, md3ColorList);
                sldFontSize.setThumbTintList(csl);
                sldFontSize.setTickActiveTintList(csl);
                sldFontSize.setHaloTintList(csl);//光圈
                sldFontSize.setTickTintList(csl);
                sldFontSize.setTickInactiveTintList(csl);//选中后没有选中部分
                sldFontSize.setTrackActiveTintList(csl);//滑竿内front

                float currentFontSize = Const.Companion.getCandidateFontSize();
                if (currentFontSize != 0f) {
                    sldFontSize.setValue(currentFontSize);
                    txtSimple.setTextSize(currentFontSize);
                }
                sldFontSize.addOnChangeListener((slider, value, fromUser) -> {
                    txtSimple.setTextSize(slider.getValue());
                });
                sldFontSize.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                    @Override
                    public void onStartTrackingTouch(@NonNull Slider slider) {
                    }

                    @Override
                    public void onStopTrackingTouch(@NonNull Slider slider) {
                        Const.Companion.setCandidateFontSize(slider.getValue());
                        Trime.getInstance().keyboardSwitcher.changeCandidateFontSize(slider.getValue());
                    }
                });
                btnTestEn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        float def = (Float) PrefUtils.get("CANDIDATE_FONT_SIZE_DEF", 0f);
                        sldFontSize.setValue(def);
                        txtSimple.setTextSize(def);
                        Const.Companion.setCandidateFontSize(sldFontSize.getValue());
                        Trime.getInstance().keyboardSwitcher.changeCandidateFontSize(sldFontSize.getValue());
                    }
                });
                btnTypeFace.setOnClickListener(v -> {
                    TypeFaceActivity.Companion.startActionByNewTask(context);
                });
                bottomCommonAdapter.addHeaderView(headViewFontSize);
                break;
            }
        }

        mRv.setAdapter(bottomCommonAdapter);
        setContentView(contentView);
    }

    private BottomToolPopWindow() {
    }

    private List<BottomCommonToolsEntity> getBtmEntityListFromClipBrdEntityList(DatabaseInitializer clipDaoUtils) {
        List<ClipBrdEntity> clipBrdEntityList = getClipBrdEntityList(clipDaoUtils);
        List<BottomCommonToolsEntity> result = new ArrayList<>();
        for (ClipBrdEntity clipBrdEntity : clipBrdEntityList) {
            result.add(new BottomCommonToolsEntity(clipBrdEntity.content, fontColorNormal, typeface, clipBrdEntity.id, CONTENT_TYPE_CLIP));
        }
        return result;
    }

    private List<ClipBrdEntity> getClipBrdEntityList(DatabaseInitializer clipDaoUtils) {
        int limitCount = (int) (float) (Float) PrefUtils.get("clip_show_limit", 10f);
        org.greenrobot.greendao.query.QueryBuilder<ClipBrdEntity> queryBuilder = DatabaseManager.INSTANCE.getDaoSession().queryBuilder(ClipBrdEntity.class);
        //按更新时间倒序，最多取limitCount条
        queryBuilder.orderDesc(ClipBrdEntityDao.Properties.UpdateTime);
        queryBuilder.limit(limitCount);
        return queryBuilder.list();
    }

    private void showClipLongClickPop(final int position, BottomCommonToolsEntity bottomCommonToolsEntity, DatabaseInitializer clipDaoUtils) {
        View view = LayoutInflater.from(Trime.getInstance()).inflate(R.layout.dialog_clip_long_click_menu, null);
        TextView tvNoFold = view.findViewById(R.id.tv_no_fold);
        TextView tvCrazyFold = view.findViewById(R.id.tv_crazy_fold);
        TextView tvLinearLabel = view.findViewById(R.id.tv_linear_label_menu_item);
        TextView tvLittleReport7 = view.findViewById(R.id.tv_little_report7);
        TextView tvBeautifySymbol = view.findViewById(R.id.tv_beautify_symbol);
        TextView tvBeautifyToneSymbol = view.findViewById(R.id.tv_beautify_tone_symbol);
        TextView tvDelItem = view.findViewById(R.id.tv_del_item);
        tvNoFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trime.getInstance().commitText(bottomCommonToolsEntity.getContent());
                clipLongClickDialog.dismiss();
            }
        });
        tvCrazyFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trime.getInstance().commitText(getCrazyFoldContent(bottomCommonToolsEntity.getContent()));
                clipLongClickDialog.dismiss();
            }
        });
        tvLinearLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvLittleReport7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvBeautifySymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvBeautifyToneSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvDelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clipDaoUtils) {
                    Long clipBrdId = bottomCommonToolsEntity.getClipBrdId();
                    boolean result;
                    try {
                        org.greenrobot.greendao.AbstractDaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession();
                        long id = clipBrdId;
                        daoSession.delete(DatabaseManager.INSTANCE.getDaoSession().load(ClipBrdEntity.class, id));
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                    }
                    if (result) {
                        bottomCommonAdapter.remove(position);
                        clipLongClickDialog.dismiss();
                    }
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.Companion.getMyApplication()).setView(view);
        clipLongClickDialog = builder.create();
        Trime.getInstance().keyboardSwitcher.showOptionDialog(clipLongClickDialog);
    }

    private void showClipSettingPop(DatabaseInitializer clipDaoUtils) {
        View view = LayoutInflater.from(Trime.getInstance()).inflate(R.layout.dialog_clip_setting, null);
        AppCompatCheckBox swOpenClip = view.findViewById(R.id.sw_open_clip);
        AppCompatCheckBox swCandidateShowClip = view.findViewById(R.id.sw_candidate_show_clip);
        AppCompatCheckBox swNotificationShowClip = view.findViewById(R.id.sw_notification_show_clip);
        ImageView ivClear = view.findViewById(R.id.iv_clear);
        Button btnOk = view.findViewById(R.id.btn_ok);
        Slider sldLimit = view.findViewById(R.id.sld_limit);
        swOpenClip.setButtonDrawable(getStateDrawListNoChangeSvgColor(R.drawable.ic_check_setting_selected, R.drawable.ic_check_setting_default));
        swCandidateShowClip.setButtonDrawable(getStateDrawListNoChangeSvgColor(R.drawable.ic_check_setting_selected, R.drawable.ic_check_setting_default));
        swNotificationShowClip.setButtonDrawable(getStateDrawListNoChangeSvgColor(R.drawable.ic_check_setting_selected, R.drawable.ic_check_setting_default));

        final boolean isOpenClip = (Boolean) PrefUtils.get("open_clip", Boolean.TRUE);
        final boolean isOpenCandidateShowClip = Const.Companion.isOpenCandidateShowClip();
        final boolean isNotificationShowClip = (Boolean) PrefUtils.get("notification_show_clip", Boolean.TRUE);
        final float clipLimit = (Float) PrefUtils.get("clip_show_limit", 10f);

        swOpenClip.setChecked(isOpenClip);
        swCandidateShowClip.setChecked(isOpenCandidateShowClip);
        swNotificationShowClip.setChecked(isNotificationShowClip);
        //滑块上40、50分别代表50条、100条
        if (clipLimit== 50f) {
            sldLimit.setValue(40f);
        } else if (clipLimit== 100f) {
            sldLimit.setValue(50f);
        } else {
            sldLimit.setValue(clipLimit);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenClip!=swOpenClip.isChecked()) {
                    if (swOpenClip.isChecked()) {
                        Trime.getInstance().startService(new Intent(Trime.getInstance(), MyClipService.class));
                    } else {
                        Trime.getInstance().stopService(new Intent(Trime.getInstance(), MyClipService.class));
                    }
                    PrefUtils.put("open_clip", swOpenClip.isChecked(), true);
                }
                if (isOpenCandidateShowClip!=swCandidateShowClip.isChecked()) {
                    Const.Companion.setOpenCandidateShowClip(swCandidateShowClip.isChecked());
                }
                if (isNotificationShowClip != swNotificationShowClip.isChecked()) {
                    PrefUtils.put("notification_show_clip", swNotificationShowClip.isChecked(), true);
                }
                float limit = 0;
                if (sldLimit.getValue() == 40f) {
                    limit = 50f;
                } else if (sldLimit.getValue() == 50f) {
                    limit = 100f;
                } else {
                    limit = sldLimit.getValue();
                }
                if (clipLimit!=limit){
                    PrefUtils.put("clip_show_limit", limit, true);
                    //刷新剪切板的bottomAdapter
                    if (bottomCommonAdapter.getDataCount()!=limit) {
                        bottomCommonAdapter.clear();
                        bottomCommonAdapter.addAll(getBtmEntityListFromClipBrdEntityList(clipDaoUtils));
                    }
                }
                clipSettingDialog.dismiss();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View claerView = LayoutInflater.from(Trime.getInstance()).inflate(R.layout.dialog_clip_delete, null);
                AlertDialog claerClipDialog = new AlertDialog.Builder(context).setView(claerView).create();
                Button btnCancle = claerView.findViewById(R.id.btn_nookok_cancle);
                Button btnOk = claerView.findViewById(R.id.btn_noookk_ok_del);
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        claerClipDialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != clipDaoUtils) {
                            boolean result;
                            try {
                                DatabaseManager.INSTANCE.getDaoSession().deleteAll(ClipBrdEntity.class);
                                result = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = false;
                            }
                            if (result) {
                                bottomCommonAdapter.clear();
                            }
                            claerClipDialog.dismiss();
                        }
                    }
                });
                Trime.getInstance().keyboardSwitcher.showOptionDialog(claerClipDialog);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.Companion.getMyApplication()).setView(view);
        clipSettingDialog = builder.create();
        Trime.getInstance().keyboardSwitcher.showOptionDialog(clipSettingDialog);
    }

    public void changeToDefTextView(TextView tvDef, List<String> currentToolBar) {
        int fontColor;
        if (currentToolBar.size() == 5) {
            String join = "";
            for (String s : currentToolBar) {
                if (TextUtils.isEmpty(join)) {
                    join = s;
                } else {
                    join = join + "," + s;
                }
            }
            if ("EMOJI,INPUT_ZH,INPUT_EN,INPUT_WB,CURSOR_EDIT".equals(join)) {
                tvDef.setEnabled(false);
                fontColor = svgNormal;
            } else {
                tvDef.setEnabled(true);
                fontColor = svgPressed;
            }
        } else {
            tvDef.setEnabled(true);
            fontColor = svgPressed;
        }
        tvDef.setTextColor(fontColor);
    }

    public void onCommonToolBarChange(List<String> currentToolBar, ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4, ImageView iv5, ImageView ivDel1, ImageView ivDel2, ImageView ivDel3, ImageView ivDel4, ImageView ivDel5) {
        ivDel1.setVisibility(View.GONE);
        ivDel2.setVisibility(View.GONE);
        ivDel3.setVisibility(View.GONE);
        ivDel4.setVisibility(View.GONE);
        ivDel5.setVisibility(View.GONE);
        iv1.setImageDrawable(null);
        iv2.setImageDrawable(null);
        iv3.setImageDrawable(null);
        iv4.setImageDrawable(null);
        iv5.setImageDrawable(null);
        for (int i = 0; i < currentToolBar.size(); i++) {
            Log.e("DIY_TOOL_BAR", "onCommonToolBarChange--" + currentToolBar.get(i));
            Drawable stateDraw;
            if (CONTENT_TYPE_NIGHT_MODE.equals(currentToolBar.get(i))) {
                stateDraw = CommonToolView.getStateDraw(context, currentToolBar.get(i), Trime.isNightMode ? svgPressed : svgNormal, svgPressed);
            } else {
                stateDraw = CommonToolView.getStateDraw(context, currentToolBar.get(i), svgNormal, svgPressed);
            }
            if (i == 0) {
                iv1.setImageDrawable(stateDraw);
                ivDel1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                iv2.setImageDrawable(stateDraw);
                ivDel2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                iv3.setImageDrawable(stateDraw);
                ivDel3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                iv4.setImageDrawable(stateDraw);
                ivDel4.setVisibility(View.VISIBLE);
            } else if (i == 4) {
                iv5.setImageDrawable(stateDraw);
                ivDel5.setVisibility(View.VISIBLE);
            }
        }
    }

    private StateListDrawable getStateDrawList(int checkedRes, int uncheckedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, getVector(checkedRes, true));//  选中状态
        drawable.addState(new int[]{-android.R.attr.state_checked}, getVector(uncheckedRes, 0));// 未选中状态
        return drawable;
    }

    private StateListDrawable getStateDrawList(int[] state, int checkedRes, int uncheckedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(state, getVector(checkedRes, true));//  选中状态
        drawable.addState(new int[]{}, getVector(uncheckedRes, false));// 未选中状态
        return drawable;
    }

    private StateListDrawable getStateDrawListNoChangeSvgColor(int checkedRes, int uncheckedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, getVector(checkedRes, 0));//  选中状态
        drawable.addState(new int[]{-android.R.attr.state_checked}, getVector(uncheckedRes, 0));// 未选中状态
        return drawable;
    }

    public void onCursorChange() {
        if (CONTENT_TYPE_CURSOR_EDIT.equals(popType) && btnClip != null && btnAllCheck != null) {
            boolean selectedText = !TextUtils.isEmpty(Trime.getInstance().getSelectedText());
            btnClip.setVisibility(selectedText ? View.VISIBLE : View.INVISIBLE);
            btnAllCheck.setVisibility(selectedText ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private VectorDrawableCompat getVector(int resId, boolean isSelected) {
        return getVector(resId, isSelected ? svgPressed : svgNormal);
    }

    private VectorDrawableCompat getVector(int resId, int color) {
        return Const.Companion.getVector(resId, color);
    }

    private VectorDrawableCompat getVector(int resId) {
        return getVector(resId, isCenterChecked ? svgPressed : svgNormal);
    }


    private int inputTypeIndexOf(KeyboardType keyboardType) {
        switch (keyboardType) {
            case ZH_9:
                return 0;
            case ZH_26:
                return 1;
            case EN_26:
                return 2;
            case WB_26:
                return 3;
            case HAND_HALF:
            case HAND_FILL:
                return 4;
            case STROKE:
                return 5;
            case VOICE:
            case NUMBER:
            case SYMBOL_ZH:
            case SYMBOL_EN:
                return lastLockIndex;
            default:
                return lastLockIndex;
        }
    }

    private BottomCommonToolsEntity getBottomEntityByItemType(String itemType) {
        BottomCommonToolsEntity finalBottomCommonToolsEntity;
        String[] localItemTypeNum = context.getResources().getStringArray(R.array.bottom_type_too_bar_num);
        TypedArray iconResArr = context.getResources().obtainTypedArray(R.array.bottom_type_too_bar_icons);
        int currentIndex = 0;
        for (int i = 0; i < localItemTypeNum.length; i++) {
            if (localItemTypeNum[i].equals(itemType)) {
                currentIndex = i;
                break;
            }
        }
        String[] localItemType = context.getResources().getStringArray(R.array.bottom_type_too_bar);
        if (CONTENT_TYPE_NIGHT_MODE.equals(itemType)) {
            finalBottomCommonToolsEntity = new BottomCommonToolsEntity(localItemType[currentIndex], getVector(iconResArr.getResourceId(currentIndex, 0), Trime.isNightMode), Trime.isNightMode ? fontColorPressed : fontColorNormal, typeface, itemType);
        } else {
            finalBottomCommonToolsEntity = new BottomCommonToolsEntity(localItemType[currentIndex], getVector(iconResArr.getResourceId(currentIndex, 0), false), fontColorNormal, typeface, itemType);
        }
        return finalBottomCommonToolsEntity;
    }

    public void moveCursor(int key, boolean isCenterChecked) {
        if (isCenterChecked) {
            //按住shift移动光标以选中文字
            KeyboardSwitcher keyboardSwitcher;
            keyboardSwitcher = Trime.getInstance().keyboardSwitcher;
            if (keyboardSwitcher != null) {
                keyboardSwitcher.sendDownKeyEvent(KeyEvent.KEYCODE_SHIFT_LEFT, 0);
            }
            keyboardSwitcher = Trime.getInstance().keyboardSwitcher;
            if (keyboardSwitcher != null) {
                keyboardSwitcher.sendDownUpKeyEvent(key, 0);
            }
            keyboardSwitcher = Trime.getInstance().keyboardSwitcher;
            if (keyboardSwitcher != null) {
                keyboardSwitcher.sendUpKeyEvent(KeyEvent.KEYCODE_SHIFT_LEFT, 0);
            }
        } else {
            Trime.getInstance().onCodeInput(key, false);
        }
    }

    public interface OnItemViewClick {
        void onItemViewClick(BottomCommonToolsEntity bottomCommonToolsEntity);

        void onItemViewLongClick(BottomCommonToolsEntity bottomCommonToolsEntity);
    }

    public interface OnInputTypeViewClick {
        void onInputTypeViewClick(KeyboardType keyboardType);
    }

    public interface OnHeaderViewClick {
        void onLeftViewClick(String type);

        void onRightViewClick(String type);
    }

    public interface OnDismissSelfListener {
        void onDismissSelListener();
    }

    public static class Builder {
        private int minKeyBoardHeight;
        private int popWidth = -1;
        private int popHeight = -2;
        private Drawable bgImg;
        private String type = "";
        private int svgNormal = 0x00ffffff;//正常状态图标的颜色
        private int svgPressed = 0x00ffffff;//选中状态图标的颜色
        private int fontColorNormal = 0x00ffffff;//正常状态文本的颜色
        private int fontColorPressed = 0x00ffffff;//选中状态文本的颜色

        private int bgColorView = 0x00ffffff;//背景颜色
        private Typeface typeface;
        private KeyboardType keyBoardType;//当前键盘状态
        private int radio_button_font_color = 0x00ffffff;//radio_button字体颜色
        private int tabLayoutBgColor = 0x00ffffff;//标签栏背景颜色
        private OnItemViewClick onItemViewClick;
        private OnInputTypeViewClick onInputTypeViewClick;
        private OnDismissSelfListener onDismissSelfListener;

        private Builder() {
        }

        public Builder(int popWidth, int popHeight, Drawable bgImg, String type) {
            this.popWidth = popWidth;
            this.popHeight = popHeight;
            this.bgImg = bgImg;
            this.type = type;
        }

        public Builder(BottomToolViewParams params, String popTypeContent) {
            this.popWidth = params.getWidth();
            this.popHeight = params.getHeight();
            this.bgImg = params.getBtmBackgroundImg();
            this.svgNormal = params.getBtmSvgNormalColor();
            this.svgPressed = params.getBtmSvgPressedColor();
            this.fontColorNormal = params.getBtmFontNormalColor();
            this.fontColorPressed = params.getBtmFontPressedColor();
            this.typeface = params.getTypeface();
            this.minKeyBoardHeight = params.getMinKeyBoardHeight();
            this.keyBoardType = params.getKeyboardType();
            this.type = popTypeContent;
        }

        public int getPopHeight() {
            return popHeight;
        }

        public Builder setKeyBoardType(KeyboardType keyBoardType) {
            this.keyBoardType = keyBoardType;
            return this;
        }

        public void setPopHeight(int popHeight) {
            this.popHeight = popHeight;
        }

        public Builder setMinKeyBoardHeight(int minKeyBoardHeight) {
            this.minKeyBoardHeight = minKeyBoardHeight;
            return this;
        }

        public Builder setOnInputTypeViewClick(OnInputTypeViewClick onInputTypeViewClick) {
            this.onInputTypeViewClick = onInputTypeViewClick;
            return this;
        }

        public Builder setSvgNormal(int svgNormal) {
            this.svgNormal = svgNormal;
            return this;
        }

        public Builder setRadio_button_font_color(int radio_button_font_color) {
            this.radio_button_font_color = radio_button_font_color;
            return this;
        }

        public Builder setTabLayoutBgColor(int tabLayoutBgColor) {
            this.tabLayoutBgColor = tabLayoutBgColor;
            return this;
        }

        public Builder setSvgPressed(int svgPressed) {
            this.svgPressed = svgPressed;
            return this;
        }

        public Builder setFontColorNormal(int fontColorNormal) {
            this.fontColorNormal = fontColorNormal;
            return this;
        }

        public Builder setFontColorPressed(int fontColorPressed) {
            this.fontColorPressed = fontColorPressed;
            return this;
        }

        public Builder setOnItemViewClick(OnItemViewClick onItemViewClick) {
            this.onItemViewClick = onItemViewClick;
            return this;
        }



        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }



        public Builder setOnDismissSelfListener(OnDismissSelfListener onDismissSelfListener) {
            this.onDismissSelfListener = onDismissSelfListener;
            return this;
        }

        public BottomToolPopWindow build() {
            return new BottomToolPopWindow(this);
        }
    }

    private static int charsThroughBracket(int curIndex, StringBuilder content) {
        String window = null;

        int countResult = curIndex + 4;
        if (countResult >= content.length()) {
            return -1;
        }
        window = content.substring(curIndex, curIndex + 4);
        if (window.contains("]")) {
            countResult = window.indexOf("]") + 1;
        } else {
            countResult = 0;
        }
        return countResult;
    }
    public static String getCrazyFoldContent(String originContent) {
        final Pattern letterPattern = Pattern.compile("[\\u4e00-\\u9fa5]|[A-Za-z]");
        Pattern whitespacePattern = Pattern.compile("\\s");
        char[] invisibleChars = {'\u200B','\u200E','\u0002','\u034F','\u200A'};
        Random random = new Random();
        StringBuilder contentStrBuilder = new StringBuilder(originContent);
        int i = 0;
        int reverseEndCurIndex = 0;
        /*
         * 随机数8：在当前位置插入零宽或不可见字符
         * 随机数9：在当前位置插入换行
         * 其余：将当前位置的两个字符反转显示
         */
        while (i < contentStrBuilder.length()) {
            int stringBuilderLength = contentStrBuilder.length();
            int randomInt = random.nextInt(10);
            int curIndex = random.nextInt(3) + 1 + i;
            if (curIndex >= stringBuilderLength) {
                break;
            }
            if (randomInt >= 8) {
                int countResult;
                if (randomInt < 9) {
                    countResult = charsThroughBracket(curIndex, contentStrBuilder);
                    if (-1 == countResult) {
                        break;
                    }
                    contentStrBuilder.insert(curIndex + countResult, invisibleChars);
                    countResult = countResult + 5;
                } else {
                    countResult = charsThroughBracket(curIndex, contentStrBuilder);
                    if (-1 == countResult) {
                        break;
                    }
                    contentStrBuilder.insert(curIndex + countResult, '\n');
                    countResult++;
                }
                i = countResult + curIndex;
                continue;
            }
            int pairEnd = curIndex + 2;
            i = pairEnd;
            if (pairEnd >= stringBuilderLength) {
                break;
            }
            if (0 != reverseEndCurIndex && !letterPattern.matcher(new StringBuilder(contentStrBuilder.substring(reverseEndCurIndex, curIndex)).toString()).find()) {
                i = curIndex + 1;
                continue;
            }
            StringBuilder splitChar = new StringBuilder(contentStrBuilder.substring(curIndex, pairEnd));
            char firstChar = splitChar.charAt(0);
            char secondChar = splitChar.charAt(1);
            int countResult = charsThroughBracket(curIndex, contentStrBuilder);
            if (-1 == countResult) {
                break;
            }
            if (countResult == 0) {
                boolean isEmoji = false;
                int afterPair = pairEnd + 1;
                if (afterPair < stringBuilderLength) {
                    isEmoji = "]".equals(contentStrBuilder.substring(pairEnd, afterPair));
                }
                if (!whitespacePattern.matcher(splitChar).find() && !Character.isMirrored(firstChar) && !Character.isMirrored(secondChar)) {
                    String replaceInsertContent = "\u202e" + splitChar.reverse().toString() + "\u202c";
                    if (!isEmoji) {
                        replaceInsertContent += "\u200e";
                    }
                    contentStrBuilder.replace(curIndex, pairEnd, replaceInsertContent);
                    reverseEndCurIndex = replaceInsertContent.length() + curIndex;
                    i = reverseEndCurIndex;
                }
                continue;
            }
            i = curIndex + countResult;
        }
        System.out.println(contentStrBuilder.toString());
        System.out.println(contentStrBuilder.toString().getBytes().toString());
        return contentStrBuilder.toString();
    }
    private ColorStateList getColorStateList(int[][] states, int checkedColor, int otherColor) {
        return new ColorStateList(states, new int[]{checkedColor, otherColor});
    }
    public String getNoFoldContent(String originContent) {
        int stringBuilderLength = originContent.length();
        if (10 >= stringBuilderLength) {
            return originContent;
        }
        StringBuilder contentStrBuilder = new StringBuilder(originContent);
        char[] invisibleChars = {'\u200B','\u200E','\u0002','\u034F','\u200A'};
        Random random = new Random();

        Pattern letterPattern = Pattern.compile("[\\u4e00-\\u9fa5]|[A-Za-z]");
        Pattern.compile("^\\s|\\S|[0-9]$");
        Pattern whitespacePattern = Pattern.compile("\\s");
        int curIndex = 0;
        int reverseEndCurIndex = 0;
        /*
         * 随机数8：在当前位置插入零宽或不可见字符
         * 随机数9：在当前位置插入换行
         * 其余：将当前位置起的字符反转显示
         */
        while (curIndex < stringBuilderLength) {
            int randomInt = random.nextInt(10);
            curIndex = randomInt + 0 + curIndex;
            if (curIndex > stringBuilderLength) {
                break;
            }
            if (randomInt >= 8) {
                if (randomInt < 9) {
                    contentStrBuilder.insert(curIndex, invisibleChars);
                    curIndex += 5;
                } else {
                    contentStrBuilder.insert(curIndex, '\n');
                    curIndex++;
                }
                continue;
            }
            int range = random.nextInt(1) + 2;
            int pairEnd = curIndex + range;
            if (pairEnd >= stringBuilderLength
                    || 0 != reverseEndCurIndex && !letterPattern.matcher(new StringBuilder(contentStrBuilder.substring(reverseEndCurIndex, curIndex)).toString()).find()) {
                break;
            }
            StringBuilder splitChar = new StringBuilder(contentStrBuilder.substring(curIndex, pairEnd));
            int remaining = stringBuilderLength - curIndex - range;
            int appendCount = 0;
            for (int j = 0; j < (remaining - 1); j++) {
                int readIndex = pairEnd + j;
                String readChar = contentStrBuilder.substring(readIndex, readIndex + 1);
                if (letterPattern.matcher(readChar).find()) {
                    break;
                }
                splitChar.append(readChar);
                appendCount++;
            }
            if (whitespacePattern.matcher(splitChar.toString()).find()) {
                curIndex = splitChar.toString().length() + curIndex;
                continue;
            }
            String replaceInsertContent = "\u202e" + splitChar.reverse().toString() + "\u202c";
            contentStrBuilder.replace(curIndex, pairEnd + appendCount, replaceInsertContent);
            reverseEndCurIndex = replaceInsertContent.length() + curIndex;
            curIndex = reverseEndCurIndex;
        }
        System.out.println(contentStrBuilder.toString());
        System.out.println(contentStrBuilder.toString().getBytes().toString());
        return contentStrBuilder.toString();
    }

}
