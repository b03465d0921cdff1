/*
 * Builds an input-method toolbar from a toolbox button, five configurable slot buttons and a down
 * button, and reports each tap to one callback as an item key plus the tapped view's selected
 * state. initView inflates the layout, wires all seven buttons to this class's onClick and then
 * calls reset. reset reads the skin tint colors and a comma-separated config string, stores the
 * split keys in itemList and gives the first five keys state-list icons built by getStateDraw.
 * itemList is shared by the click handler and the check-status updaters, which map a key's index
 * to a slot view through changeImageStatus. The down button's icon and reported key follow the
 * isInClip and isInLine flags, which changeDownImgDrawState sets and hideSelf can clear.
 */
package com.galnotia.ime.view.toolbar;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import skin.SkinManager;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.enums.KeyboardType;

/**
 * 自己实现的trime toolView
 */
public class CommonToolView extends LinearLayout implements View.OnClickListener {

    /**
     * imgBox always reports "BOX"; img1 to img5 are slots 0 to 4, shown in itemList order.
     */
    private ImageView imgBox;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;

    /**
     * The key this button reports depends on isInClip and isInLine, not on a config entry.
     */
    private ImageView imgDown;

    private Context context;

    /**
     * 点击事件回调
     */
    public interface OnCommonToolViewClick {
        /**
         * item is a configured key or one of the constants below; isCheck is read from the tapped
         * view when the tap is handled, before the listener runs.
         */
        void onCommonToolViewClick(String item, boolean isCheck);
    }

    private OnCommonToolViewClick onCommonToolViewClick;

    public CommonToolView(Context context) {
        super(context);
        // context must be stored before initView, because inflation and the skin lookup in reset
        // both use this field.
        this.context = context;
        // initView assigns every ImageView field, and every other method dereferences them, so
        // each constructor has to call it.
        initView();
    }

    public CommonToolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setOnCommonToolViewClick(OnCommonToolViewClick onCommonToolViewClick) {
        this.onCommonToolViewClick = onCommonToolViewClick;
    }

    /**
     * Tint colors used for all icons; reset overwrites them from the skin, and
     * changeDownImgDrawState reuses the values from the last reset.
     */
    private int svgNormal = 0xffffff;
    private int svgPressed = 0xffffff;

    /**
     * 显示NIGHT_MODE为选中状态
     *
     * @param isCheck
     */
    public void updateNightCheckStatus(boolean isCheck) {
        // itemList stays null until a reset finds a non-empty config, so a call before that
        // changes nothing.
        if (itemList == null) {
            return;
        }
        for (int i = 0; i < itemList.length; i++) {
            // Only the first NIGHT_MODE entry is updated; if it sits past the fifth position,
            // changeImageStatus ignores it.
            if ("NIGHT_MODE".equals(itemList[i])) {
                changeImageStatus(i, isCheck);
                break;
            }
        }
    }

    /**
     * 显示输入类型状态为选中
     * 目前记录了  INPUT_ZH   INPUT_EN  INPUT_WB  INPUT_HAND  INPUT_STROKE
     */
    public void updateInputTypeCheckStatus(KeyboardType keyboardType) {
        if (itemList == null) {
            return;
        }
        // Every recognised input key is either selected or cleared, so at most the matching mode
        // shows as checked; for example EMAIL selects INPUT_EN and clears INPUT_ZH, INPUT_WB,
        // INPUT_HAND and INPUT_STROKE.
        for (int i = 0; i < itemList.length; i++) {
            Log.e("DIY_TOOL_BAR--updateCheckStatus", itemList[i] + "  ");
            if ("INPUT_ZH".equals(itemList[i])) {
                if (keyboardType == KeyboardType.ZH_26 || keyboardType == KeyboardType.ZH_9) {
                    changeImageStatus(i, true);
                } else {
                    changeImageStatus(i, false);
                }
            }
            if ("INPUT_EN".equals(itemList[i])) {
                if (keyboardType == KeyboardType.EN_26 || keyboardType == KeyboardType.EMAIL) {
                    changeImageStatus(i, true);
                } else {
                    changeImageStatus(i, false);
                }
            }
            if ("INPUT_WB".equals(itemList[i])) {
                if (keyboardType == KeyboardType.WB_26) {
                    changeImageStatus(i, true);
                } else {
                    changeImageStatus(i, false);
                }
            }
            if ("INPUT_HAND".equals(itemList[i])) {
                if (keyboardType == KeyboardType.HAND_HALF || keyboardType == KeyboardType.HAND_FILL) {
                    changeImageStatus(i, true);
                } else {
                    changeImageStatus(i, false);
                }
            }
            if ("INPUT_STROKE".equals(itemList[i])) {
                if (keyboardType == KeyboardType.STROKE) {
                    changeImageStatus(i, true);
                } else {
                    changeImageStatus(i, false);
                }
            }
        }
    }

    /**
     * 设置图标状态
     *
     * @param index   0:第一个图标
     * @param isCheck 是否选中
     */
    public void changeImageStatus(int index, boolean isCheck) {
        // Maps index 0 to 4 onto img1 to img5; any other index, including a negative one or the
        // sixth config entry, is ignored. The change only shows for keys whose getStateDraw icon
        // registers state_selected.
        ImageView item;
        if (index == 0) {
            item = img1;
        } else if (index == 1) {
            item = img2;
        } else if (index == 2) {
            item = img3;
        } else if (index == 3) {
            item = img4;
        } else if (index == 4) {
            item = img5;
        } else {
            return;
        }
        item.setSelected(isCheck);
    }

    /**
     * Shortcut that always marks the slot as selected.
     */
    public void changeImageStatus(int index) {
        changeImageStatus(index, true);
    }

    public void initView() {
        // Inflated with no parent, so the XML root's layout params are not applied; the next two
        // lines set MATCH_PARENT explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_tool_hand, null);
        LinearLayout lyroot = view.findViewById(R.id.ly_bg);
        lyroot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgBox = view.findViewById(R.id.img_tools);
        img1 = view.findViewById(R.id.img_tool_pos_1);
        img2 = view.findViewById(R.id.img_tool_pos_2);
        img3 = view.findViewById(R.id.img_tool_pos_3);
        img4 = view.findViewById(R.id.img_tool_pos_4);
        img5 = view.findViewById(R.id.img_tool_pos_5);
        imgDown = view.findViewById(R.id.img_down);
        // All seven buttons share this listener, and onClick tells them apart by view id.
        imgBox.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        imgDown.setOnClickListener(this);

        // reset needs every field assigned above, so it runs after the lookups and before the view
        // is attached.
        reset();

        addView(view);
    }

    /**
     * These keys double as getStateDraw items and as item names passed to the click callback.
     */
    public static final String DOWN = "down";
    /**
     * CANDIDATE_LINE and CLIP_IN both use the collapse icon; only the key reported on click
     * differs.
     */
    public static final String CANDIDATE_LINE = "candidate_line";
    public static final String CLIP_IN = "clip_in";

    /**
     * Items without their own case keep the fallback pair, so an unknown or misspelled item key
     * still gets an icon rather than failing; a null item would throw in the string switch.
     */
    public static StateListDrawable getStateDraw(Context context, String item, int svgNormal, int svgPressed) {
        // Items without their own case keep these defaults, which use the same drawable for both
        // states.
        int normalIcon = R.drawable.ic_tool_input_zh_pressed;
        boolean isTwoStatus = false;
        int pressedIcon = R.drawable.ic_tool_input_zh_pressed;
        switch (item) {
            case DOWN:
                normalIcon = R.drawable.ic_tool_down;
                pressedIcon = R.drawable.ic_tool_down_pressed;
                break;
            case "BOX":
                normalIcon = R.drawable.ic_tool_box;
                pressedIcon = R.drawable.ic_tool_box_pressed;
                break;
            case "CLIP":
                normalIcon = R.drawable.ic_tool_clip;
                pressedIcon = R.drawable.ic_tool_clip_pressed;
                break;
            case CLIP_IN:
                normalIcon = R.drawable.ic_tool_collapse;
                pressedIcon = R.drawable.ic_tool_collapse_pressed;
                break;
            case "EMOJI":
                normalIcon = R.drawable.ic_tool_emoji;
                pressedIcon = R.drawable.ic_tool_emoji_pressed;
                break;
            case "CHANGE_KB_SIZE":
                normalIcon = R.drawable.ic_tool_change_kb_size;
                pressedIcon = R.drawable.ic_tool_change_kb_size_pressed;
                break;
            case "BOX_FONT_SIZE":
                normalIcon = R.drawable.ic_tool_box_font_size;
                pressedIcon = R.drawable.ic_tool_box_font_size_pressed;
                break;
            case "SHORT_CUT":
                normalIcon = R.drawable.ic_tool_short_cut;
                pressedIcon = R.drawable.ic_tool_short_cut_pressed;
                break;
            case "CURSOR_EDIT":
                normalIcon = R.drawable.ic_tool_cursor_edit;
                pressedIcon = R.drawable.ic_tool_cursor_edit_pressed;
                break;
            case "SOUND_EDIT":
                normalIcon = R.drawable.ic_tool_sound_edit;
                pressedIcon = R.drawable.ic_tool_sound_edit_pressed;
                break;
            case "MORE_SET":
                normalIcon = R.drawable.ic_tool_more_set;
                pressedIcon = R.drawable.ic_tool_more_set_pressed;
                break;
            case "INPUT_TYPE":
                normalIcon = R.drawable.ic_tool_input_type;
                pressedIcon = R.drawable.ic_tool_input_type_pressed;
                break;
            case "INPUT_WB":
                normalIcon = R.drawable.ic_tool_input_wb;
                pressedIcon = R.drawable.ic_tool_input_wb_pressed;
                isTwoStatus = true;
                break;
            case "INPUT_ZH":
                normalIcon = R.drawable.ic_tool_input_zh;
                pressedIcon = R.drawable.ic_tool_input_zh_pressed;
                isTwoStatus = true;
                break;
            case "INPUT_EN":
                normalIcon = R.drawable.ic_tool_input_en;
                pressedIcon = R.drawable.ic_tool_input_en_pressed;
                isTwoStatus = true;
                break;
            case "INPUT_HAND":
                normalIcon = R.drawable.ic_tool_input_hand;
                pressedIcon = R.drawable.ic_tool_input_hand_pressed;
                isTwoStatus = true;
                break;
            case "INPUT_STROKE":
                normalIcon = R.drawable.ic_tool_input_stroke;
                pressedIcon = R.drawable.ic_tool_input_stroke_pressed;
                isTwoStatus = true;
                break;
            case "NIGHT_MODE":
                normalIcon = R.drawable.ic_common_tool_night_mode;
                pressedIcon = R.drawable.ic_tool_night_mode_pressed;
                isTwoStatus = true;
                break;
            case CANDIDATE_LINE:
                normalIcon = R.drawable.ic_tool_collapse;
                pressedIcon = R.drawable.ic_tool_collapse_pressed;
                break;
            case "DIY_TOOL_BAR":
                normalIcon = R.drawable.ic_tool_diy_tool_bar;
                pressedIcon = R.drawable.ic_tool_diy_tool_bar_pressed;
                break;

        }
        // Each vector is tinted with the skin color for its state: normal for the resting icon,
        // pressed for the active one.
        VectorDrawableCompat normal = Const.Companion.getVector(normalIcon, svgNormal);
        normal.setTint(svgNormal);
        VectorDrawableCompat pressed = Const.Companion.getVector(pressedIcon, svgPressed);
        pressed.setTint(svgPressed);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the empty state set must come
        // last. Only the input-mode and NIGHT_MODE icons add state_selected, so only they show the
        // pressed art while selected.
        if (isTwoStatus) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);

        return stateListDrawable;
    }

    /**
     * Hides the toolbox and the five slots but leaves imgDown visible. A down button in clip or
     * candidate-line mode goes back to DOWN, which also clears both flags.
     */
    public void hideSelf() {
        changeVisiable(false);
        if (isInClip || isInLine) {
            changeDownImgDrawState(DOWN);
        }
    }

    public void showSelf() {
        changeVisiable(true);
    }

    /**
     * imgDown is not included here, so it stays visible and clickable while the rest is hidden.
     */
    public void changeVisiable(boolean isShow) {
        imgBox.setVisibility(isShow ? View.VISIBLE : View.GONE);
        img1.setVisibility(isShow ? View.VISIBLE : View.GONE);
        img2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        img3.setVisibility(isShow ? View.VISIBLE : View.GONE);
        img4.setVisibility(isShow ? View.VISIBLE : View.GONE);
        img5.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isInClip() {
        return isInClip;
    }

    /**
     * At most one of these is true; only changeDownImgDrawState sets them.
     */
    private boolean isInClip = false;
    private boolean isInLine = false;

    /**
     * 初始化和重置时，也需要修改图标
     */
    public void reset() {
        // The colors are read first because every getStateDraw call below tints with them.
        SkinManager skinManager = SkinManager.getInstance(context);
        svgNormal = skinManager.getSkinColor("SVG", true);
        svgPressed = skinManager.getSkinColor("SVG", false);


        imgBox.setImageDrawable(getStateDraw(context, "BOX", svgNormal, svgPressed));
        String strToolBoxConfig = Const.Companion.getCommonToolBar();
        Log.e("DIY_TOOL_BAR", strToolBoxConfig + "---");
        // All five slots are cleared and disabled first, so a shorter config leaves the remaining
        // slots blank and unclickable; for example "EMOJI,CLIP" fills img1 and img2 and leaves
        // img3 to img5 empty and disabled.
        img1.setImageDrawable(null);
        img2.setImageDrawable(null);
        img3.setImageDrawable(null);
        img4.setImageDrawable(null);
        img5.setImageDrawable(null);
        img1.setEnabled(false);
        img2.setEnabled(false);
        img3.setEnabled(false);
        img4.setEnabled(false);
        img5.setEnabled(false);

        if (!TextUtils.isEmpty(strToolBoxConfig)) {
            // Entries past the fifth stay in itemList but get no slot. The split does not trim
            // spaces, so "EMOJI, CLIP" yields " CLIP", which matches no case and gets the fallback
            // icon.
            itemList = Const.Companion.getCommonToolBar().split(",");
            for (int i = 0; i < itemList.length; i++) {
                Log.e("DIY_TOOL_BAR", itemList[i] + "  ");
                if (i == 0) {
                    img1.setImageDrawable(getStateDraw(context, itemList[i], svgNormal, svgPressed));
                    img1.setEnabled(true);
                } else if (i == 1) {
                    img2.setImageDrawable(getStateDraw(context, itemList[i], svgNormal, svgPressed));
                    img2.setEnabled(true);
                } else if (i == 2) {
                    img3.setImageDrawable(getStateDraw(context, itemList[i], svgNormal, svgPressed));
                    img3.setEnabled(true);
                } else if (i == 3) {
                    img4.setImageDrawable(getStateDraw(context, itemList[i], svgNormal, svgPressed));
                    img4.setEnabled(true);
                } else if (i == 4) {
                    img5.setImageDrawable(getStateDraw(context, itemList[i], svgNormal, svgPressed));
                    img5.setEnabled(true);
                }
            }
        }
        imgDown.setImageDrawable(getStateDraw(context, CommonToolView.DOWN, svgNormal, svgPressed));
        // The selected flag belongs to the slot view, so the night state is reapplied to whichever
        // slot now holds NIGHT_MODE.
        updateNightCheckStatus(Trime.isNightMode);
    }

    /**
     * Config keys from the last non-empty reset; entry i belongs to slot i + 1.
     */
    private String[] itemList;


    @Override
    public void onClick(View v) {
        if (onCommonToolViewClick == null) {
            return;
        }
        // This default is used only if the view id matches none of the cases below.
        String item = "CURSOR_EDIT";
        switch (v.getId()) {
            case R.id.img_tools:
                item = "BOX";
                break;
            case R.id.img_tool_pos_1:
                item = getItemTypeByIndex(0);
                break;
            case R.id.img_tool_pos_2:
                item = getItemTypeByIndex(1);
                break;
            case R.id.img_tool_pos_3:
                item = getItemTypeByIndex(2);
                break;
            case R.id.img_tool_pos_4:
                item = getItemTypeByIndex(3);
                break;
            case R.id.img_tool_pos_5:
                item = getItemTypeByIndex(4);
                break;
            // Reports the down button's current mode (CLIP_IN, CANDIDATE_LINE or DOWN) from the
            // flags set by changeDownImgDrawState.
            case R.id.img_down:
                if (isInClip) {
                    item = CLIP_IN;
                } else if (isInLine) {
                    item = CANDIDATE_LINE;
                } else {
                    item = DOWN;
                }
                break;
        }
        // v.isSelected() is read when the tap is handled; for a two-state slot it reflects the
        // last updateNightCheckStatus, updateInputTypeCheckStatus or changeImageStatus call.
        onCommonToolViewClick.onCommonToolViewClick(item, v.isSelected());
    }

    /**
     * 根据索引项号获取内容
     *
     * @param position 0开始，如0，则表示返回第一项的内容，
     * @return 返回如 SHORT_CUT 主键，没有该项时返回 BOX
     */
    private String getItemTypeByIndex(int position) {
        // Example: with itemList of two entries, position 3 returns "BOX", the same key the
        // toolbox button reports.
        if (itemList == null || itemList.length <= position) {
            return "BOX";
        }
        return itemList[position];
    }

    private boolean isInDiyStatus = false;

    public boolean isInDiyStatus() {
        return isInDiyStatus;

    }

    /**
     * Besides storing the flag, this enables or disables the toolbox and down buttons.
     */
    public void setInDiyStatus(boolean inDiyStatus) {
        isInDiyStatus = inDiyStatus;
        onChangeDiyStatus(inDiyStatus);
    }

    /**
     * 自定义状态时，禁用工具箱按扭和收起按扭
     *
     * @param isInDiy
     */
    private void onChangeDiyStatus(boolean isInDiy) {
        Log.e("onChangeDiyStatus", "是否正在diy" + isInDiy);
        // Only the toolbox and down buttons are toggled; the five slots keep their enabled state
        // from reset.
        imgBox.setEnabled(!isInDiy);
        imgDown.setEnabled(!isInDiy);
    }

    /**
     * 切换图标
     *
     * @param svgName
     */
    public void changeDownImgDrawState(String svgName) {
        // A null svgName would throw here. Any name other than CLIP_IN or CANDIDATE_LINE clears
        // both flags, and an unknown name still gets getStateDraw's fallback icon.
        if (svgName.equals(CLIP_IN)) {
            isInClip = true;
            isInLine = false;
        } else if (svgName.equals(CANDIDATE_LINE)) {
            isInClip = false;
            isInLine = true;
        } else {
            isInClip = false;
            isInLine = false;
        }
        imgDown.setImageDrawable(getStateDraw(context, svgName, svgNormal, svgPressed));
    }
}
