/*
 * Builds one keyboard layout from the skin's preset keyboard maps. The constructor looks up the
 * named layout and derives pixel sizes for the keyboard, keys, gaps, labels and more-keys popup
 * from screen percentages, with per-layout values overriding skin-wide ones. It then walks the
 * flat key list, placing each Key left to right, wrapping at row_start entries and giving each key
 * a touch hit box. The finished key list feeds a ProximityInfo grid, which getNearestKeys queries
 * after clamping the point into bounds. Shift state lives on the one remembered shift key:
 * onPressedShift picks the next state for the layout type, and setShiftStatus applies it.
 */
package com.galnotia.ime.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import skin.SkinManager;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.enums.KeyEventType;
import com.galnotia.ime.enums.KeyboardType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Keyboard {
    /**
     * mKeys holds every key in layout order; mComposingKeys holds the subset whose
     * isComposingKey() was true at construction.
     */
    private List<Key> mKeys, mComposingKeys;

    /**
     * If a layout has several shift or enter keys, these hold the last one placed.
     */
    private Key mEnterKey, mShiftKey;
    private Typeface mTypeFace;
    private KeyboardType mKeyboardType;
    /**
     * All of these are pixel sizes except the two alphas. The alpha defaults of 255 are kept only
     * by mDiyTempKeyBgAlpha; the constructor overwrites mKeyBgAlpha from the skin config.
     */
    private int
            mWidth, mHeight,
            mMaxKeyBoardHeight,mMinKeyBoardHeight,mMinKeyBoardWidth,
            //手写键盘宽高
            handHalfWidth, handHalfHeight,
            mShortcutWidth, mShortcutHeight,
            mKeyBgAlpha = 255, mDiyTempKeyBgAlpha = 255;

    private int mDiyTempKeyFontOrSvgColor/*前2位 = 透明度*/;
    /**
     * Pixel sizes already scaled from percentages of mWidth and mHeight. The key height is
     * truncated to a whole pixel before it is stored, while the key width keeps its fraction.
     */
    private float mDefaultKeyWidth, mDefaultKeyHeight;


    private int mDefaultKeyLabelSize, mDefaultKeyHintLabelSize;
    private int mDefaultKeyLabelSizeHorizontal, mDefaultKeyHintLabelSizeHorizontal;

    private float mDefaultHorizontalGap, mDefaultVerticalGap;

    private int moreKeysTextViewWidth, moreKeysTextViewHeight;
    private int moreKeysTextSize;

    private Drawable mDiyTempKeyBg;
    private Typeface mDiyTempKeyTypeface = Typeface.DEFAULT;
    private int minBottomToolHeight = 0;
    /**
     * These three starting values are always replaced in the constructor by skin or layout
     * settings.
     */
    private int moveYLimitWithHand = 200;
    private int moveYDefWithHand = 100;
    private int moveChangeCourseMinX = 100;

    private boolean isInDiyState = false;

    /**
     * Built once at the end of the constructor from the sizes and keys known then. The setters
     * below change the fields but do not rebuild this grid.
     */
    private final ProximityInfo mProximityInfo;

    public Keyboard(Context context, String name) {
        this(context,name,false);
    }
    /**
     * The isInDiyState flag is stored before the keys are built and is passed to every Key created
     * here.
     */
    public Keyboard(Context context, String name,boolean isInDiyState) {
        Log.e("Keyboard---init",name);
        this.isInDiyState = isInDiyState;
        //更新默认键盘高度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        SkinManager sm = SkinManager.getInstance(context);
        mTypeFace = SkinManager.typeface;
        // An unknown layout name falls back to ZH_26, so that preset must exist or the map calls
        // below fail. Presets are keyed by alias.
        if (!sm.presetKeyboards.containsKey(name)) {
            name = KeyboardType.ZH_26.getAlias();
        }
        Map keyboardMap = (Map) sm.presetKeyboards.get(name);
        // The layout's type string must exactly name a KeyboardType constant, or valueOf throws.
        mKeyboardType = KeyboardType.valueOf(SkinManager.getString(keyboardMap, "type"));
        // Landscape reads keyboard_height_horizontal and portrait reads keyboard_height. In each
        // case a layout's own value wins and the skin-wide extra is the fallback.
        double keyboardHeightPercent = Trime.isLandscape ? !keyboardMap.containsKey("keyboard_height_horizontal") ? sm.getDoubleExtra("keyboard_height_horizontal") : SkinManager.getDoubleValue(keyboardMap, "keyboard_height_horizontal",0) : !keyboardMap.containsKey("keyboard_height") ? sm.getDoubleExtra("keyboard_height") : SkinManager.getDoubleValue(keyboardMap, "keyboard_height",0);
        // The height is a percentage of the screen height: for example, 35 on a 2400 px tall
        // screen gives 840 px. The width starts as the full screen width.
        mHeight = (int) (deviceHeight * keyboardHeightPercent / 100);
        mWidth = deviceWidth;

        minBottomToolHeight = (int) ((Trime.isLandscape ? sm.getFloatExtra("min_bottom_tool_window_height_horizontal") : sm.getFloatExtra("min_bottom_tool_window_height")) * deviceHeight / 100);
        //根据临时键盘约束大小
        int temp_kb_height=Const.Companion.getTempKbHeight( Trime.isLandscape);
        int temp_kb_width=Const.Companion.getTempKbWidth(Trime.isLandscape);
        // A non-zero temporary size replaces the computed size, except on the two handwriting
        // layouts, which keep the screen-based size.
        mHeight = mKeyboardType == KeyboardType.HAND_FILL || mKeyboardType == KeyboardType.HAND_HALF || temp_kb_height  == 0 ? mHeight : temp_kb_height;
        mWidth = mKeyboardType == KeyboardType.HAND_FILL || mKeyboardType == KeyboardType.HAND_HALF || temp_kb_width == 0 ? mWidth : temp_kb_width;
        // The popup uses the temporary size whenever it is non-zero, even on handwriting layouts
        // where mWidth and mHeight ignored it.
        moreKeysTextViewWidth = (int) ((Trime.isLandscape ? sm.getFloatExtra("more_keys_width_horizontal") : sm.getFloatExtra("more_keys_width")) * (temp_kb_width == 0 ? mWidth : temp_kb_width) / 100);
        moreKeysTextViewHeight = (int) ((Trime.isLandscape ? sm.getFloatExtra("more_keys_height_horizontal") : sm.getFloatExtra("more_keys_height")) * (temp_kb_height == 0 ? mHeight : temp_kb_height) / 100);

        mKeyBgAlpha = sm.getSkinStyle().getSkin_config().getKeyboard().getBg_key_alpha();
        // This and the gap and size values below are computed after the temporary-size override,
        // so they scale with the final mWidth and mHeight.
        mDefaultKeyWidth = (!keyboardMap.containsKey("key_width") ? sm.getFloatExtra("key_width") : SkinManager.getFloatValue(keyboardMap, "key_width")) * mWidth / 100;
        mDefaultKeyHeight = (!keyboardMap.containsKey("key_height") ? (int) (sm.getDoubleExtra("key_height") * mHeight / 100) : (int) (SkinManager.getDoubleValue(keyboardMap, "key_height",0) * mHeight / 100));
        mDefaultKeyLabelSize = !keyboardMap.containsKey("label_size") ? sm.getPxExtra("label_size"): SkinManager.getDimenPxValue(keyboardMap, "label_size",null);
        mDefaultKeyHintLabelSize = !keyboardMap.containsKey("hint_label_size") ? sm.getPxExtra("hint_label_size") : SkinManager.getDimenPxValue(keyboardMap, "hint_label_size",0);
        mDefaultKeyLabelSizeHorizontal = !keyboardMap.containsKey("label_size_horizontal") ? sm.getPxExtra("label_size_horizontal") : SkinManager.getDimenPxValue(keyboardMap, "label_size_horizontal",0);
        mDefaultKeyHintLabelSizeHorizontal = !keyboardMap.containsKey("hint_label_size_horizontal") ? sm.getPxExtra("hint_label_size_horizontal") : SkinManager.getDimenPxValue(keyboardMap, "hint_label_size_horizontal",0);
        mDefaultHorizontalGap = (!keyboardMap.containsKey("horizontal_gap") ? sm.getFloatExtra("horizontal_gap") : SkinManager.getFloatValue(keyboardMap, "horizontal_gap")) * mWidth / 100;
        mDefaultVerticalGap = (!keyboardMap.containsKey("vertical_gap") ? sm.getFloatExtra("vertical_gap") : SkinManager.getFloatValue(keyboardMap, "vertical_gap")) * mHeight / 100;
        moreKeysTextSize = !keyboardMap.containsKey("preview_text_size") ? sm.getPxExtra("preview_text_size") : SkinManager.getDimenPxValue(keyboardMap, "preview_text_size",null);
        // A layout value is parsed with Long.decode, so hex such as 0x10 (16) is accepted, and a
        // null value becomes 0. Without the key, the skin-wide integer is used.
        moveYLimitWithHand = !keyboardMap.containsKey("move_y_limit") ? sm.getIntExtra("move_y_limit") : keyboardMap.containsKey("move_y_limit") ? Long.decode((keyboardMap.get("move_y_limit") == null ? 0 : keyboardMap.get("move_y_limit")).toString()).intValue() : 0;
        moveYDefWithHand = sm.getIntExtra("move_y_def");
        moveChangeCourseMinX = sm.getIntExtra("move_x_course");
        // The skin percentages are cast to int before they are used, so 45.7 becomes 45 and a
        // layout override is truncated the same way.
        int skinMaxHeightHorizontal = (int) sm.getFloatExtra("max_keyboard_height_horizontal"), skinMaxHeight = (int) sm.getFloatExtra("max_keyboard_height");
        int skinMinHeightHorizontal = (int) sm.getFloatExtra("min_keyboard_height_horizontal"), skinMinHeight = (int) sm.getFloatExtra("min_keyboard_height");
        int skinMinWidthHorizontal = (int) sm.getFloatExtra("min_keyboard_width_horizontal"), skinMinWidth = (int) sm.getFloatExtra("min_keyboard_width");
        int max_height_horizontal = !keyboardMap.containsKey("max_keyboard_height_horizontal") ? skinMaxHeightHorizontal : (int) SkinManager.getFloatValue(keyboardMap, "max_keyboard_height_horizontal"), max_height = !keyboardMap.containsKey("max_keyboard_height") ? skinMaxHeight : (int) SkinManager.getFloatValue(keyboardMap, "max_keyboard_height");
        int min_height_horizontal = !keyboardMap.containsKey("min_keyboard_height_horizontal") ? skinMinHeightHorizontal : (int) SkinManager.getFloatValue(keyboardMap, "min_keyboard_height_horizontal"), min_height = !keyboardMap.containsKey("min_keyboard_height") ? skinMinHeight : (int) SkinManager.getFloatValue(keyboardMap, "min_keyboard_height");
        int min_width_horizontal = !keyboardMap.containsKey("min_keyboard_width_horizontal") ? skinMinWidthHorizontal : (int) SkinManager.getFloatValue(keyboardMap, "min_keyboard_width_horizontal"), min_width = !keyboardMap.containsKey("min_keyboard_width") ? skinMinWidth : (int) SkinManager.getFloatValue(keyboardMap, "min_keyboard_width");
        handHalfWidth = (int) (sm.getDoubleExtra("hand_half_width") * mWidth / 100);
        handHalfHeight = (int) (sm.getDoubleExtra("hand_half_height") * mHeight / 100);
        // These limits are percentages of the device size, not of the temporary size. For example,
        // a max of 50 on a 2400 px screen gives 1200 px.
        mMaxKeyBoardHeight = (int) (deviceHeight * (Trime.isLandscape ? max_height_horizontal : max_height) / 100);
        mMinKeyBoardHeight = (int) (deviceHeight * (Trime.isLandscape ? min_height_horizontal : min_height) / 100);
        mMinKeyBoardWidth = (int) (deviceWidth * (Trime.isLandscape ? min_width_horizontal : min_width) / 100);

        mShortcutWidth = (int) (sm.getDoubleExtra("shortcut_width") * mWidth / 100);
        mShortcutHeight = (int) (sm.getDoubleExtra("shortcut_height") * mHeight / 100);
        // Default colour for keys drawn in DIY state, which callers can change with
        // setDiyTempKeyFontOrSvgColor.
        mDiyTempKeyFontOrSvgColor = SkinManager.toColorInt("#000000");
        List<Key> keys = new ArrayList<>();
        mKeys = keys;
        mComposingKeys = new ArrayList<>();
        // Despite the name, each map in this list describes a single key. Line breaks come only
        // from entries whose row_start is true.
        List<Map> rows = (List<Map>) keyboardMap.get("keys");
        int currentY = 0;
        // The pen starts one gap in from the top-left corner. currentY is the top of the current
        // row, not counting the leading vertical gap.
        float keyX = mDefaultHorizontalGap, keyY = mDefaultVerticalGap;
        int keyMargin_x = sm.getDpExtra("key_text_offset_x");
        int keyMargin_y = sm.getDpExtra("key_text_offset_y");
        int key_hint_label_offset_x = sm.getDpExtra("key_hint_label_offset_x");
        int key_hint_label_offset_y = sm.getDpExtra("key_hint_label_offset_y");
        // A layout's offset is cast to int as given; only the skin fallback goes through
        // getDpExtra.
        keyMargin_x = !keyboardMap.containsKey("key_text_offset_x") ? keyMargin_x : (int) SkinManager.getDoubleValue(keyboardMap, "key_text_offset_x",0);
        keyMargin_y = !keyboardMap.containsKey("key_text_offset_y") ? keyMargin_y : (int) SkinManager.getDoubleValue(keyboardMap, "key_text_offset_y",0);
        key_hint_label_offset_x = !keyboardMap.containsKey("key_hint_label_offset_x") ? key_hint_label_offset_x : (int) SkinManager.getDoubleValue(keyboardMap, "key_hint_label_offset_x",0);
        key_hint_label_offset_y = !keyboardMap.containsKey("key_hint_label_offset_y") ? key_hint_label_offset_y : (int) SkinManager.getDoubleValue(keyboardMap, "key_hint_label_offset_y",0);
        // Gives "click", the map key whose presence marks an entry as an ordinary clickable key
        // for the size fallbacks below.
        String clickEvent = KeyEventType.CLICK.name().toLowerCase(Locale.ROOT);
        if (rows != null) {
            for (Map row : rows) {
                //方便后续每key_height和key_width的复用
                float col_horizontal_gap, col_vertical_gap, row_key_width, row_key_height;
                int margin_left;
                boolean new_row;
                col_horizontal_gap = mDefaultHorizontalGap;
                col_vertical_gap = mDefaultVerticalGap;
                row_key_width = SkinManager.getFloatValue(row, "key_width") * mWidth / 100;
                row_key_height = SkinManager.getFloatValue(row, "key_height") * mHeight / 100;
                margin_left = (int) (SkinManager.getDoubleValue(row, "margin_left",0) * mWidth / 100);
                new_row = SkinManager.getBooleanValue(row, "row_start", false);
                // A zero width falls back to the default width only for entries that have a click
                // event.
                if (row_key_width == 0.0f && row.containsKey(clickEvent))
                    row_key_width = mDefaultKeyWidth;
                // An entry without a click event always takes the default height, even if it sets
                // its own key_height. A zero height also falls back.
                if (row_key_height == 0.0f || !row.containsKey(clickEvent))
                    row_key_height = mDefaultKeyHeight;
                // The first entry never advances a row, even if it is marked row_start. The row
                // advance uses the height of the key that opens the new row. For example, with a
                // height of 200 and a gap of 8, the second row's keyY is 8 + (0 + 200 + 8) = 216.
                if (new_row && keys.size() != 0) {
                    currentY = (int) (row_key_height + col_vertical_gap + currentY);
                    // Stretches the previous row's last hit box to the right edge, so taps in the
                    // trailing space still find a key.
                    keys.get(keys.size() - 1).updateHitBoxRight(mWidth);
                    keyX = col_horizontal_gap;
                    keyY = col_vertical_gap + currentY;
                }
                keyX += margin_left != 0 ? margin_left : 0;
                // The size and offset setters below run after construction, so they replace any
                // values the Key chose for itself. Label sizes are only replaced when the entry
                // lacks its own.
                Key key = new Key(context, row, mKeyboardType,isInDiyState);
                if (key.isComposingKey()) {
                    mComposingKeys.add(key);
                }
                // Math.rint rounds halves to even, so 12.5 becomes 12 and 13.5 becomes 14.
                key.setX((int) Math.rint(keyX));
                key.setY((int) Math.rint(keyY));
                key.setWidth((int) Math.rint(row_key_width));
                key.setHeight((int) Math.rint(row_key_height));
                key.setDefaultVerticalGap(mDefaultVerticalGap);
                key.setDefaultHorizontalGap(mDefaultHorizontalGap);
                if (!row.containsKey("label_size"))
                    key.setLabelSize(mDefaultKeyLabelSize);
                if (!row.containsKey("hint_label_size"))
                    key.setHintLabelSize(mDefaultKeyHintLabelSize);
                if (!row.containsKey("label_size_horizontal"))
                    key.setLabelSizeHorizontal(mDefaultKeyLabelSizeHorizontal);
                if (!row.containsKey("hint_label_size_horizontal"))
                    key.setHintLabelSizeHorizontal(mDefaultKeyHintLabelSizeHorizontal);
                key.setKeyLabelOffsetX(keyMargin_x);
                key.setKeyLabelOffsetY(keyMargin_y);
                key.setKeyHintLabelOffsetX(key_hint_label_offset_x);
                key.setKeyHintLabelOffsetY(key_hint_label_offset_y);
                //设置九宫格，手写，数字键盘hit区域
                boolean isCoincide = mKeyboardType == KeyboardType.ZH_9 || mKeyboardType == KeyboardType.NUMBER || mKeyboardType == KeyboardType.HAND_HALF || mKeyboardType == KeyboardType.HAND_FILL;
                // Hit boxes extend half a gap on each side so neighbours meet. With a gap of 10, a
                // key at x = 10 and 100 wide that opens a row gets left 0 and right 115, and the
                // next key at x = 120 starts its box at 115. Keys in the first row, where keyY
                // still equals the gap, extend their box up to 0.
                int left = new_row && !isCoincide ? 0 : (int) (keyX - mDefaultHorizontalGap / 2);
                int top = keyY == col_vertical_gap ? 0 : (int) (keyY - col_vertical_gap / 2);
                int right = (int) (keyX + row_key_width + col_horizontal_gap / 2);
                int bottom = (int) (keyY + row_key_height + col_vertical_gap / 2);
                key.initHitBox(left, top, right, bottom);

                // Moves the pen past this key and one horizontal gap, ready for the next entry on
                // the same row.
                keyX += (row_key_width + col_horizontal_gap);
                if (key.isShiftKey()) {
                    mShiftKey = key;
                }
                if (key.isEnter()) {
                    mEnterKey = key;
                }
                keys.add(key);
            }
        }

        Resources res = context.getResources();
        // The grid's cell counts come from integer resources, and the grid covers the final
        // keyboard size.
        mProximityInfo = new ProximityInfo(res.getInteger(R.integer.CONFIG_GRID_WIDTH), res.getInteger(R.integer.CONFIG_GRID_HEIGHT), mWidth, mHeight, mKeys);
    }

    public List<Key> getComposingKeys() {
        return mComposingKeys;
    }

    public float getDefaultHorizontalGap() {
        return mDefaultHorizontalGap;
    }

    public int getDefaultKeyHeight() {
        return (int) mDefaultKeyHeight;
    }

    public int getDefaultKeyWidth() {
        return (int) mDefaultKeyWidth;
    }

    public float getDefaultVerticalGap() {
        return mDefaultVerticalGap;
    }

    public Drawable getDiyTempKeyBg() {
        return mDiyTempKeyBg;
    }

    public int getDiyTempKeyBgAlpha() {
        return mDiyTempKeyBgAlpha;
    }

    public int getDiyTempKeyFontOrSvgColor() {
        return mDiyTempKeyFontOrSvgColor;
    }

    public Typeface getDiyTempKeyTypeface() {
        return mDiyTempKeyTypeface;
    }

    public Key getEnterKey() {
        return mEnterKey;
    }

    public int getHandHalfHeight() {
        return handHalfHeight;
    }

    public int getHandHalfWidth() {
        return handHalfWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getKeyBgAlpha() {
        return mKeyBgAlpha;
    }

    public KeyboardType getKeyboardType() {
        return mKeyboardType;
    }

    public List<Key> getKeys() {
        return mKeys;
    }

    public int getMaxKeyBoardHeight() {
        return mMaxKeyBoardHeight;
    }

    public int getMinBottomToolHeight() {
        return minBottomToolHeight;
    }

    public int getMinKeyBoardHeight() {
        return mMinKeyBoardHeight;
    }

    public int getMinKeyBoardWidth() {
        return mMinKeyBoardWidth;
    }

    public int getMoreKeysTextSize() {
        return moreKeysTextSize;
    }

    public int getMoreKeysTextViewHeight() {
        return moreKeysTextViewHeight;
    }

    public int getMoreKeysTextViewWidth() {
        return moreKeysTextViewWidth;
    }

    public int getMoveChangeCourseMinX() {
        return moveChangeCourseMinX;
    }

    public int getMoveYDefWithHand() {
        return moveYDefWithHand;
    }

    public int getMoveYLimitWithHand() {
        return moveYLimitWithHand;
    }

    /**
     * Clamping keeps touches outside the keyboard on the nearest edge: x = -5 becomes 0 and x =
     * mWidth + 3 becomes mWidth - 1.
     */
    public List<Key> getNearestKeys(int x, int y) {
        // 点 (x, y) 应该在键盘区域之内
        x = Math.max(0, Math.min(x, mWidth - 1));
        y = Math.max(0, Math.min(y, mHeight - 1));
        return mProximityInfo.getNearestKeys(x, y);
    }

    public Key getShiftKey() {
        return mShiftKey;
    }

    public int getShortcutHeight() {
        return mShortcutHeight;
    }

    public int getShortcutWidth() {
        return mShortcutWidth;
    }

    public Typeface getTypeFace() {
        return mTypeFace;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Keyed by each key's click event code. A later key with the same code replaces the earlier
     * entry, and nothing here ever removes entries.
     */
    private final SparseArray<Key> mKeyCache = new SparseArray<>();

    /**
     * Checks identity, not equality. The cache's indexOfValue compares with ==. A cache miss scans
     * the key list and caches the match, so a second call for the same key is answered from the
     * cache unless another key with the same code has since replaced it.
     */
    public boolean hasKey(final Key key) {
        if (mKeyCache.indexOfValue(key) >= 0)
            return true;

        for (Key key1 : getKeys()) {
            if (key1 == key) {
                mKeyCache.put(key1.getClickEventCode(), key1);
                return true;
            }
        }

        return false;
    }

    public boolean isInDiyState() {
        return isInDiyState;
    }

    public void setInDiyState(boolean inDiyState) {
        isInDiyState = inDiyState;
    }

    public boolean isShifted() {
        // Reports false when the layout has no shift key; the same holds for isTempShifted.
        return mShiftKey != null && mShiftKey.isShifted();
    }

    public boolean isTempShifted() {
        return mShiftKey != null && mShiftKey.isTempShifted();
    }

    /**
     * 26 键键盘：切换大写；其他键盘：临时大写 --》 锁定大写 --》 关闭
     */
    public void onPressedShift() {
        // On 26-key layouts Shift only toggles, and temp is always cleared. On other layouts it
        // cycles from off to temp, then to locked, then back to off. With no shift key nothing
        // changes, including Trime.isShiftOn.
        boolean temp = false;
        boolean shifted;
        if (mKeyboardType == KeyboardType.ZH_26 || mKeyboardType == KeyboardType.WB_26) {
            shifted = !isShifted();
        } else {
            // Temp is tested before locked because temp shift also sets shifted. Checking
            // isShifted first would send temp straight to off instead of to locked.
            if (isTempShifted()) {
                temp = false;
                shifted = true;
            } else if (isShifted()) {
                temp = false;
                shifted = false;
            } else {
                temp = true;
                shifted = true;
            }
        }
        if (mShiftKey != null) {
            // The 26-key branch always passes temp as false, so pressing there also clears any
            // temp shift left on the key.
            setShiftStatus(temp, shifted);
        }
    }

    public void setComposingKeys(List<Key> composingKeys) {
        mComposingKeys = composingKeys;
    }

    public void setDefaultHorizontalGap(float defaultHorizontalGap) {
        mDefaultHorizontalGap = defaultHorizontalGap;
    }

    public void setDefaultKeyHeight(int defaultKeyHeight) {
        mDefaultKeyHeight = defaultKeyHeight;
    }

    public void setDefaultKeyWidth(int defaultKeyWidth) {
        mDefaultKeyWidth = defaultKeyWidth;
    }

    public void setDefaultVerticalGap(float defaultVerticalGap) {
        mDefaultVerticalGap = defaultVerticalGap;
    }

    public void setDiyTempKeyBg(Drawable diyTempKeyBg) {
        mDiyTempKeyBg = diyTempKeyBg;
    }

    public void setDiyTempKeyBgAlpha(int diyTempKeyBgAlpha) {
        mDiyTempKeyBgAlpha = diyTempKeyBgAlpha;
    }

    public void setDiyTempKeyFontOrSvgColor(int diyTempKeyFontOrSvgColor) {
        mDiyTempKeyFontOrSvgColor = diyTempKeyFontOrSvgColor;
    }

    public void setDiyTempKeyTypeface(Typeface diyTempKeyTypeface) {
        mDiyTempKeyTypeface = diyTempKeyTypeface;
    }

    public void setEnterKey(Key enterKey) {
        mEnterKey = enterKey;
    }

    public void setHandHalfHeight(int handHalfHeight) {
        this.handHalfHeight = handHalfHeight;
    }

    public void setHandHalfWidth(int handHalfWidth) {
        this.handHalfWidth = handHalfWidth;
    }

    /**
     * Changes the bounds used by getNearestKeys' clamp, but not the grid built in the constructor;
     * setWidth behaves the same way.
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    public void setKeyBgAlpha(int keyBgAlpha) {
        mKeyBgAlpha = keyBgAlpha;
    }

    /**
     * Replaces the list used by getKeys and hasKey's scan, but not the keys held by the proximity
     * grid or the composing list.
     */
    public void setKeys(List<Key> keys) {
        mKeys = keys;
    }

    public void setMaxKeyBoardHeight(int maxKeyBoardHeight) {
        mMaxKeyBoardHeight = maxKeyBoardHeight;
    }

    public void setMinBottomToolHeight(int minBottomToolHeight) {
        this.minBottomToolHeight = minBottomToolHeight;
    }

    public void setMinKeyBoardHeight(int minKeyBoardHeight) {
        mMinKeyBoardHeight = minKeyBoardHeight;
    }

    public void setMinKeyBoardWidth(int minKeyBoardWidth) {
        mMinKeyBoardWidth = minKeyBoardWidth;
    }

    public void setMoreKeysTextSize(int moreKeysTextSize) {
        this.moreKeysTextSize = moreKeysTextSize;
    }

    public void setMoreKeysTextViewHeight(int moreKeysTextViewHeight) {
        this.moreKeysTextViewHeight = moreKeysTextViewHeight;
    }

    public void setMoreKeysTextViewWidth(int moreKeysTextViewWidth) {
        this.moreKeysTextViewWidth = moreKeysTextViewWidth;
    }

    public void setMoveChangeCourseMinX(int moveChangeCourseMinX) {
        this.moveChangeCourseMinX = moveChangeCourseMinX;
    }

    public void setMoveYDefWithHand(int moveYDefWithHand) {
        this.moveYDefWithHand = moveYDefWithHand;
    }

    public void setMoveYLimitWithHand(int moveYLimitWithHand) {
        this.moveYLimitWithHand = moveYLimitWithHand;
    }

    public void setShiftKey(Key shiftKey) {
        mShiftKey = shiftKey;
    }

    /**
     * Trime.isShiftOn is updated even when there is no shift key. It is true if either the
     * locked or the temp state is on.
     */
    public void setShiftStatus(boolean temp, boolean shifted) {
        // Both flags are set before refreshIcon so the icon is drawn from the final state.
        Log.e("setShiftStatus",temp+"----"+shifted);
        if (mShiftKey != null) {
            mShiftKey.setShifted(shifted);
            mShiftKey.setTempShifted(temp);
            mShiftKey.refreshIcon();
        }
        Trime.isShiftOn = shifted || temp;
    }

    /**
     * Unlike setShiftStatus, this and setTempShifted change only the key's flag. Trime.isShiftOn
     * and the icon are left as they were, and a shift key must exist.
     */
    public void setShifted(boolean shifted) {
        mShiftKey.setShifted(shifted);
    }

    public void setShortcutHeight(int shortcutHeight) {
        mShortcutHeight = shortcutHeight;
    }

    public void setShortcutWidth(int shortcutWidth) {
        mShortcutWidth = shortcutWidth;
    }

    public void setTempShifted(boolean temp) {
        mShiftKey.setTempShifted(temp);
    }

    public void setTypeFace(Typeface typeFace) {
        mTypeFace = typeFace;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

}
