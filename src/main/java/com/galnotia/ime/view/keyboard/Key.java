/*
 * Models one key of the soft keyboard. The constructor turns a layout map into labels, sizes,
 * offsets, more-key lists and a table of KeyMapping entries keyed by KeyEventType alias, then
 * picks skin styling, colours, voice and a cached icon. Most queries go through getKeyClickEvent,
 * which reads the global shift flag at call time, so the same key can report a different code,
 * label and type (isEnter, isSpace, isShiftKey and others) as that flag changes. While Rime is
 * composing and not in inline status, composing keys switch their main event, text and drawn label
 * to the composing mapping. Position, size, gaps and hitbox are not read from the map: they stay
 * zero until the setters and initHitBox are called, and touch lookup then uses isOnKey and
 * squaredDistanceToHitboxEdge.
 */
package com.galnotia.ime.view.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import skin.SkinManager;
import ime.key.KeyMapping;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.entity.SkinKeyAttribute;
import com.galnotia.ime.entity.SkinStyleEntity;
import com.galnotia.ime.enums.EnterKeyType;
import com.galnotia.ime.enums.KeyEventType;
import com.galnotia.ime.enums.KeyType;
import com.galnotia.ime.enums.KeyboardType;
import com.rime.Rime;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One key of the soft keyboard, built from a layout JSON map and styled from the current skin. Its
 * behaviour comes from the KeyMapping entries stored under each KeyEventType alias. When
 * Trime.isShiftOn is set, the cap entries, labels and more keys replace the normal ones
 * wherever they are present.
 */
public class Key {

    /**
     * Copied from KeyboardSwitcher once, when the key is built, so later changes there never reach
     * this key. It decides between the return icon and a text label for enter keys.
     */
    private final EnterKeyType mEnterKeyType;
    /**
     * All mappings of this key.
     */
    private HashMap<String, KeyMapping> mKeyEvents = new HashMap<>();

    /**
     * The current width of the key.
     */
    private int mWidth;
    /**
     * The current height of the key.
     */
    private int mHeight;

    /**
     * The key label if the key does represents a text key.
     */
    private String mLabel;
    /**
     * Returned by getLabel in place of mLabel under the shift flag, but only when a cap click
     * mapping exists. The constructor fills it from label_cap, else from the upper-cased label,
     * else from the cap click text.
     */
    private String mLabelCap;
    /**
     * Regular and horizontal sizes are stored side by side and read through their own getters;
     * this class never chooses between them.
     */
    private int mLabelSize;
    private int mLabelSizeHorizontal;
    private KeyType mKeyType;
    private int mKeyLabelOffsetX;
    private int mKeyLabelOffsetY;
    //更多按鍵符號常規
    private String[] mMoreKeys;
    //更多按鍵符號大寫
    private String[] mMoreKeysCap;
    //提示按鍵符號
    private String mHintLabel;
    //提示按鍵符號大寫
    private String mHintLabelCap;
    private int mHintLabelSize;
    private int mHintLabelSizeHorizontal;

    private int mKeyHintLabelOffsetX;
    private int mKeyHintLabelOffsetY;
    /**
     * Not read from the map; both hold 0 until their setters are called.
     */
    private float mDefaultHorizontalGap;
    private float mDefaultVerticalGap;

    /**
     * Read only by getIcon for shift keys, where temp-shifted is tested first. Changing either has
     * no visible effect until refreshIcon rebuilds the cached icon.
     */
    private boolean mShifted;
    private boolean mTempShifted;
    /**
     * Selects the pressed or normal background and font colour. The cached icon keeps the colour
     * it was tinted with until refreshIcon runs.
     */
    private boolean mPressed;

    private boolean isRepeatable;
    /**
     * Nothing changes this after init, and the constructor applies it only to the normal
     * background image.
     */
    private int keyBgAlpha = 255;

    /**
     * The Rect used for hit-detection for this key
     */
    public final Rect mHitbox = new Rect();

    private int x;
    private int y;

    private String voiceName;
    /**
     * Starts true and changes only through setRowStartKey; the row_start value from the map is
     * stored separately in isRowStart.
     */
    private boolean isRowStartKey = true;
    private boolean isRowEndKey = false;
    private int marginLeft = 0;
    private boolean isRowStart = true;
    /**
     * Not read from the map; both stay null until their setters are called.
     */
    private KeyboardType upKbType;
    private KeyboardType pressedKbType;
    private boolean previewIsDrag;
    private KeyboardType mCurrentKeyboardType;
    /**
     * Read in the constructor only. When true there, the skin lookup is skipped in favour of a
     * fixed black-text style, and a later setInDiyState call does not restyle the key.
     */
    public boolean isInDiyState = false;
    /**
     * Drawn instead of the label while composing. It falls back to getLabel() as it stands at
     * build time.
     */
    private String composingDrawLabel;
    private boolean isComposingKey;
    private SkinKeyAttribute mSkinKeyAttribute;
    private Drawable icon;
    /**
     * Resolved once from the skin attribute. getKeyFontOrSvgColor picks between them by the
     * pressed state.
     */
    private int fontOrSvgColorNormal;
    private int fontOrSvgColorPressed;
    private Drawable keyBgImgNormal;
    private Drawable keyBgImgPressed;
    /**
     * The constructor never sets this, so it stays 0 until setHintLabelColorPressed is called.
     */
    private int hintLabelColor;
    private int hintLabelColorPressed;

    /**
     * Steps run in a fixed order: labels and sizes, key type, offsets, more keys, the cap and
     * plain click mappings, long-click mappings, composing, then skin style and icon. The order
     * matters because the click step can fill an empty label, composing reads the finished click
     * mappings and label, and both the skin lookup and the icon depend on the final label and
     * click code.
     */
    public Key(Context context, Map<String, Object> json, KeyboardType keyboardType, boolean isInDiyState) {
        this.isInDiyState = isInDiyState;
        this.mCurrentKeyboardType = keyboardType;
        mEnterKeyType = KeyboardSwitcher.mEnterKeyType;

        //The key label if the key does represents a text key.
        mLabel = SkinManager.getStringValue(json, "label", "");
        mLabelCap = SkinManager.getStringValue(json, "label_cap", "");
        mLabelSize = SkinManager.getDimenPxValue(json, "label_size", null);
        mHintLabelSize = SkinManager.getDimenPxValue(json, "hint_label_size", null);
        mLabelSizeHorizontal = SkinManager.getDimenPxValue(json, "label_size_horizontal", null);
        mHintLabelSizeHorizontal = SkinManager.getDimenPxValue(json, "hint_label_size_horizontal", null);

        // Upper-cased with Locale.ROOT, so "function" becomes FUNCTION and the default "a_z"
        // becomes A_Z. valueOf throws IllegalArgumentException for a name KeyType doesn't declare,
        // which aborts construction.
        mKeyType = KeyType.valueOf(SkinManager.getStringValue(json, "key_type", "a_z").toUpperCase(Locale.ROOT));

        // The doubles are cast with truncation toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        mKeyLabelOffsetX = (int) SkinManager.getDoubleValue(json, "key_text_offset_x", 0);
        mKeyLabelOffsetY = (int) SkinManager.getDoubleValue(json, "key_text_offset_y", 0);
        mKeyHintLabelOffsetX = (int) SkinManager.getDoubleValue(json, "key_hint_label_offset_x", 0);
        mKeyHintLabelOffsetY = (int) SkinManager.getDoubleValue(json, "key_hint_label_offset_y", 0);

        marginLeft = (int) SkinManager.getDoubleValue(json, "margin_left", 0);
        isRowStart = SkinManager.getBooleanValue(json, "row_start", true);
        isRepeatable = SkinManager.getBooleanValue(json, "repeatable", false);
        //更多按鍵符號常規
        String moreKeys = SkinManager.getStringValue(json, "more_keys", "");
        // Presence and emptiness are tested separately. A missing or null more_keys_cap leaves
        // mMoreKeysCap null, so getMoreKeys falls back to the regular list under shift.
        Object moreKeysCapValue = json.containsKey("more_keys_cap") ? json.get("more_keys_cap") : null;
        if (moreKeysCapValue != null) {
            String moreKeysCap = SkinManager.getStringValue(json, "more_keys_cap", "");
            if (!TextUtils.isEmpty(moreKeysCap)) {
                mMoreKeysCap = moreKeysCap.split(",");
                Log.e("getMoreKeys--mMoreKeys-", "mMoreKeysCap--isNotNull" + mMoreKeysCap.toString());
            } else {
                // An empty but present more_keys_cap becomes an empty array, not null. getMoreKeys
                // then returns no keys under the shift flag, even when more_keys has entries.
                mMoreKeysCap = new String[0];
            }
        }

        // String.split drops trailing empty strings and trims nothing: "1,2," gives two entries,
        // "1,,2" keeps an empty middle entry, and "a, b" gives "a" and " b".
        if (!TextUtils.isEmpty(moreKeys)) mMoreKeys = moreKeys.split(",");

        // The cap click is handled before the plain click, so mLabelCap is derived from the label
        // as the map gives it. With no label and no label_cap, mLabelCap comes from click_cap
        // itself, for example "A".
        String click_cap_key = KeyEventType.CLICK_CAP.getAlias();
        if (json.containsKey(click_cap_key)) {
            String clickCap = SkinManager.getStringValue(json, click_cap_key, "");
            if (TextUtils.isEmpty(mLabelCap)) {
                if (!TextUtils.isEmpty(mLabel)) {
                    // toUpperCase() here uses the device's default locale, unlike the Locale.ROOT
                    // calls used for key codes, so the cap label can differ by device language
                    // (Turkish dotted i, for example).
                    mLabelCap = mLabel.toUpperCase();
                } else {
                    mLabelCap = clickCap;
                }
            }

            // The text is upper-cased before lookup, so "enter" resolves like "ENTER". A letter
            // such as "a" also gets a nonzero code (KEYCODE_A), and for A_Z or NUMBER keys the
            // text is kept, so such a key carries both a code and text.
            int eventCodeCap = getEventCode(clickCap.toUpperCase(Locale.ROOT));

            String clickOutputTextCap = clickCap;
            //判斷要不要使用 mLabelCap作為輸入內容
            if (mKeyType == KeyType.FUNCTION || mKeyType == KeyType.SPACE) {
                //如果鍵位具有 keyEventCode 則為功能鍵，輸出設置為空
                clickOutputTextCap = eventCodeCap != 0 ? "" : clickOutputTextCap;
            }
            mKeyEvents.put(click_cap_key, new KeyMapping(KeyEventType.CLICK_CAP, eventCodeCap, clickOutputTextCap));
        }

        String click_key = KeyEventType.CLICK.getAlias();
        if (json.containsKey(click_key)) {
            String click = SkinManager.getStringValue(json, click_key, "");
            //當Label為空則以click顯示
            if (TextUtils.isEmpty(mLabel)) {
                mLabel = click;
            }
            int eventCode = getEventCode(click.toUpperCase(Locale.ROOT));

            String clickOutputText = click;
            //判斷要不要使用 mLabel作為輸入內容
            if (mKeyType == KeyType.FUNCTION || mKeyType == KeyType.SPACE) {
                //如果鍵位具有 keyEventCode 則為功能鍵，輸出設置為空
                clickOutputText = eventCode != 0 ? "" : clickOutputText;
            }
            // getKeyClickEvent chooses between this entry and the cap entry by the shift flag at
            // each call.
            mKeyEvents.put(click_key, new KeyMapping(KeyEventType.CLICK, eventCode, clickOutputText));
        }


        String long_click_key = KeyEventType.LONG_CLICK.getAlias();

        // A present long_click also becomes the hint label, even when it is empty. hasHintLabel
        // tests only for null, so it returns true for an empty string.
        if (json.containsKey(long_click_key)) {
            String longClick = SkinManager.getStringValue(json, long_click_key, "");
            mHintLabel = longClick;
            // An empty value gets code 0 without any lookup.
            int eventCode = TextUtils.isEmpty(longClick) ? 0 : getEventCode(longClick.toUpperCase(Locale.ROOT));
            // The mapping keeps the raw long-click text even when a code was found; the click
            // steps clear that text on function and space keys, but this step does not.
            mKeyEvents.put(long_click_key, new KeyMapping(KeyEventType.LONG_CLICK, eventCode, mHintLabel));
        }

        String long_click_cap_key = KeyEventType.LONG_CLICK_CAP.getAlias();
        if (json.containsKey(long_click_cap_key)) {
            String longClickCap = SkinManager.getStringValue(json, long_click_cap_key, "");
            // The cap hint text is stored even when empty, and getHintLabel returns it under shift
            // whenever this mapping exists.
            mHintLabelCap = longClickCap;
            int eventCode = 0;
            if (!TextUtils.isEmpty(longClickCap)) {
                eventCode = getEventCode(longClickCap.toUpperCase(Locale.ROOT));
            }
            mKeyEvents.put(long_click_cap_key, new KeyMapping(KeyEventType.LONG_CLICK_CAP, eventCode, longClickCap));
        }
        // Either key alone marks the key as composing. With only composing_label, the composing
        // mapping copies the click mapping, so only the drawn label changes while composing.
        if (json.containsKey("composing") || json.containsKey("composing_label")) {
            String composing = SkinManager.getStringValue(json, "composing", "");
            composingDrawLabel = SkinManager.getStringValue(json, "composing_label", "");
            int eventCode;
            String outputText;
            if (TextUtils.isEmpty(composing)) {
                // With no "composing" value, composing reuses the click code and text. Under the
                // shift flag that is the cap mapping, so this step has to run after both click
                // entries are stored.
                eventCode = getClickEventCode();
                outputText = getClickOutputText();
            } else {
                // A composing value keeps its text even when it resolves to a code, including on
                // function keys, unlike the click steps.
                eventCode = getEventCode(composing.toUpperCase(Locale.ROOT));
                outputText = composing;
            }
            if (TextUtils.isEmpty(composingDrawLabel)) {
                // getLabel reads the shift flag at build time, so a key with a cap click that is
                // built under shift stores its cap label here.
                composingDrawLabel = getLabel();
            }
            mKeyEvents.put(KeyEventType.COMPOSING.getAlias(), new KeyMapping(KeyEventType.COMPOSING,
                    eventCode, outputText));
            isComposingKey = true;
        }

        SkinManager skinManager = SkinManager.getInstance(context);


        // Only the listed fields are set, so the pressed background and the voice come from this
        // fixed attribute rather than from the skin.
        if (isInDiyState) {
            SkinKeyAttribute attribute = new SkinKeyAttribute();
            attribute.setBg_img_normal("");
            attribute.setFont_color_normal("#000000");
            attribute.setFont_color_pressed("#000000");
            attribute.setLong_txt_color("#000000");
            attribute.setVoice("");
            mSkinKeyAttribute = attribute;
        } else {
            // Special-key entries in the skin are matched against "key_" plus the raw mLabel,
            // which may already have been filled from click. For example, label "del" looks up
            // "key_del".
            mSkinKeyAttribute = getKeyStyleAttribute(keyboardType, "key_" + mLabel,
                    skinManager.getSkinStyle());
        }
        keyBgImgNormal = skinManager.getSkinImage(mSkinKeyAttribute.getBg_img_normal());
        keyBgImgPressed = skinManager.getSkinImage(mSkinKeyAttribute.getBg_img_pressed());
        fontOrSvgColorNormal = SkinManager.toColorIntSafe(mSkinKeyAttribute.getFont_color_normal());
        fontOrSvgColorPressed = SkinManager.toColorIntSafe(mSkinKeyAttribute.getFont_color_pressed());
        keyBgImgNormal.setAlpha(keyBgAlpha);
        // An empty or null long_txt_color falls back to the normal font colour.
        hintLabelColor = TextUtils.isEmpty(mSkinKeyAttribute.getLong_txt_color()) ? fontOrSvgColorNormal : SkinManager.toColorIntSafe(mSkinKeyAttribute.getLong_txt_color());
        voiceName = mSkinKeyAttribute.getVoice();
        // Built with the normal colour, since mPressed is still false at this point.
        icon = getIcon();
        // getIcon chooses the return icon only for EnterKeyType.NULL. With any other type an enter
        // key usually ends up with no icon and shows the type's alias as its label instead; with
        // NULL and no icon, the label stays as it is.
        if (isEnter() && icon == null) {
            if (mEnterKeyType != EnterKeyType.NULL) {
                setLabel(mEnterKeyType.getAlias());
            }
        }
    }

    /**
     * Returns 0 when there is no click mapping. Every is* check below is built on this value, so a
     * key with no click matches none of them.
     */
    public int getClickEventCode() {
        return getKeyClickEvent() == null ? 0 : getKeyClickEvent().code;
    }

    public String getClickOutputText() {
        return getKeyClickEvent() == null ? "" : getKeyClickEvent().name;
    }

    /**
     * Requires a composing mapping, which only the constructor stores.
     */
    public String getComposingOutputText() {
        return getKeyComposingEvent().name;
    }

    /**
     * Tries the platform name first, so "DEL" becomes KEYCODE_DEL. Only when that gives 0 are the
     * custom names below consulted. A label that matches neither returns 0, which the constructor
     * treats as plain text.
     */
    public int getEventCode(String label) {
        int eventCode = KeyEvent.keyCodeFromString("KEYCODE_" + label);
        if (eventCode == 0) {
            // 自定義功能鍵碼
            switch (label) {
                // The is* checks further down compare against these same numbers directly, so
                // changing a value here means changing its matching check as well.
                case "CHANGE_IME":
                    eventCode = 288;
                    break;
                case "CHANGE_KEYBOARD":
                    eventCode = 290;
                    break;
                case "KB_TO_NUMBER":
                    eventCode = 289;
                    break;
                case "KB_TO_SYMBOL":
                    eventCode = 291;
                    break;
                case "KB_TO_BACK":
                    eventCode = 292;
                    break;
                case "KB_TO_SYMBOL_MORE":
                    eventCode = 293;
                    break;
                case "KB_TO_SYMBOL2":
                    eventCode = 294;
                    break;
                case "CHANGE_HALF_FILL":
                    eventCode = 271;
                    break;
                case "HAND_SET":
                    eventCode = 272;
                    break;
            }
        }
        return eventCode;
    }

    /**
     * Requires a long_click mapping; unlike getClickEventCode, there is no null fallback here.
     */
    public int getLongClickEventCode() {
        return getKeyLongClickEvent().code;
    }

    /**
     * The composing mapping wins only while Rime is composing and not in inline status, both read
     * at call time. In every other case the result equals getClickEventCode.
     */
    public int getMainClickEventCode() {
        int output;
        if (isComposingKey && Rime.isComposing() && !Rime.isInLineStatus()) {
            output = getKeyComposingEvent().code;
        } else {
            output = getClickEventCode();
        }
        return output;
    }

    public Drawable getBackgroundDrawable() {
        if (isPressed()) {
            return keyBgImgPressed;

        } else {
            return keyBgImgNormal;
        }
    }

    public KeyboardType getCurrentKeyboardType() {
        return mCurrentKeyboardType;
    }

    public float getDefaultHorizontalGap() {
        return mDefaultHorizontalGap;
    }

    public float getDefaultVerticalGap() {
        return mDefaultVerticalGap;
    }


    /**
     * Returns the icon cached at build time or by the last refreshIcon call, not one rebuilt for
     * the current state.
     */
    public Drawable getDrawIcon() {
        return icon;
    }

    /**
     * Unlike getLabel, this ignores mLabelCap and simply upper-cases mLabel in the default locale
     * when onShift is true, so "q" becomes "Q". While composing, the onShift argument is ignored.
     */
    public String getDrawLabel(boolean onShift) {
        if (isComposingKey && Rime.isComposing() && !Rime.isInLineStatus()) {
            return composingDrawLabel;
        } else {
            if (onShift && !TextUtils.isEmpty(mLabel)) {
                return mLabel.toUpperCase();
            } else {
                return mLabel;
            }
        }

    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Checks that the cap long-click mapping exists, not that its text is non-empty, so an empty
     * long_click_cap hides the hint under shift.
     */
    public String getHintLabel() {
        if (Trime.isShiftOn && mKeyEvents.containsKey(KeyEventType.LONG_CLICK_CAP.getAlias())) {
            return mHintLabelCap;
        } else {
            return mHintLabel;
        }
    }

    public int getHintLabelColor() {
        return hintLabelColor;
    }

    public int getHintLabelColorPressed() {
        return hintLabelColorPressed;
    }


    public int getHintLabelSize() {
        return mHintLabelSize;
    }


    public int getHintLabelSizeHorizontal() {
        return mHintLabelSizeHorizontal;

    }

    public Rect getHitbox() {
        return mHitbox;
    }

    /**
     * Tints with the colour for the current pressed state.
     */
    public Drawable getIcon() {
        return getIcon(getKeyFontOrSvgColor());
    }

    /**
     * Checks run in a fixed order and the first match wins, so a shift key never gets any other
     * icon. Each check reads getClickEventCode or getLabel, which both depend on the shift flag,
     * so the icon can change when that flag flips and refreshIcon runs.
     */
    public Drawable getIcon(int color) {
        Drawable shiftIcon = null;
        int iconId = 0;

        if (isShiftKey()) {
            int shiftIconId;
            if (isTempShifted()) {
                shiftIconId = R.drawable.ic_keyboard_capslock;
            } else if (isShifted()) {
                shiftIconId = R.drawable.ic_keyboard_shift;
            } else {
                shiftIconId = R.drawable.ic_keyboard_shift_outline;
            }
            shiftIcon = Const.Companion.getVector(shiftIconId, color);

        } else if (isBackSpace()) {
            iconId = R.drawable.ic_backspace;

        } else if (isSpace()) {
            iconId = R.drawable.space_key_en;
        } else if ("abc_".equals(getLabel())) {
            iconId = R.drawable.ic_abc;
        } else if (isEnter() && mEnterKeyType == EnterKeyType.NULL) {
            iconId = R.drawable.ic_baseline_keyboard_return_24;
        } else if (isChangeKeyboard()) {
            // Keyboard types not listed here leave iconId at 0, so the key gets no icon.
            switch (getCurrentKeyboardType()) {
                case ZH_9:
                case ZH_26:
                case WB_9:
                case WB_26:
                case HAND_HALF:
                case HAND_FILL:
                case STROKE:
                    iconId = R.drawable.ic_key_change_kb_zh;
                    break;
                case EN_9:
                case EN_26:
                case EMAIL:
                    iconId = R.drawable.ic_key_change_kb_en;
                    break;
            }
        } else if (isChangeHalfFill()) {
            // Only HAND_HALF and HAND_FILL have icons; any other keyboard type gives no icon.
            switch (getCurrentKeyboardType()) {
                case HAND_HALF:
                    iconId = R.drawable.ic_key_hand_half;
                    break;
                case HAND_FILL:
                    iconId = R.drawable.ic_key_hand_fill;
                    break;
            }
        } else if (isHandSet()) {
            iconId = (R.drawable.ic_handwriting);
        }
        // Only shift keys return shiftIcon. For all others a 0 id yields null.
        return iconId != 0 ? Const.Companion.getVector(iconId, color) : shiftIcon;
    }


    public int getKeyFontOrSvgColor() {
        return isPressed() ? fontOrSvgColorPressed : fontOrSvgColorNormal;
    }

    /**
     * Under the shift flag the cap mapping wins when present. Otherwise the plain click
     * mapping is used, which is null for a key with no "click".
     */
    public KeyMapping getKeyClickEvent() {
        if (Trime.isShiftOn) {
            if (mKeyEvents.containsKey(KeyEventType.CLICK_CAP.getAlias())) {
                return mKeyEvents.get(KeyEventType.CLICK_CAP.getAlias());
            } else {
                return mKeyEvents.get(KeyEventType.CLICK.getAlias());
            }
        } else {
            return mKeyEvents.get(KeyEventType.CLICK.getAlias());
        }

    }

    public KeyMapping getKeyComposingEvent() {
        return mKeyEvents.get(KeyEventType.COMPOSING.getAlias());
    }

    public int getKeyHintLabelOffsetX() {
        return mKeyHintLabelOffsetX;
    }

    public int getKeyHintLabelOffsetY() {
        return mKeyHintLabelOffsetY;
    }


    public int getKeyLabelOffsetX() {
        return mKeyLabelOffsetX;
    }

    /**
     * 主文字y軸偏移
     * 当提示符区域为空，则不偏移（上下居中）
     */
    public int getKeyLabelOffsetY() {
        // Tests mHintLabel directly rather than getHintLabel, so a cap hint shown under shift does
        // not affect this offset.
        return TextUtils.isEmpty(mHintLabel) ? 0 : mKeyLabelOffsetY;
    }

    /**
     * 长按输出事件
     */
    public KeyMapping getKeyLongClickEvent() {
        return mKeyEvents.get(KeyEventType.LONG_CLICK.getAlias());
    }

    /**
     * Starts from a blank attribute, sets the keyboard's voice, then overwrites it with the style
     * for the key type and, for A_Z, NUMBER and FUNCTION, with the first special entry whose name
     * matches. Other key types keep only the voice. After falling through from the 9-key branch,
     * keyboard_26's voice replaces keyboard_9's.
     */
    public SkinKeyAttribute getKeyStyleAttribute(KeyboardType currentKeyboardType, String keyName, SkinStyleEntity config) {
        SkinKeyAttribute attribute = new SkinKeyAttribute();
        KeyType keyType = getKeyType();
        // The 9-key, stroke and number keyboards read keyboard_9, and every other keyboard reads
        // keyboard_26.
        switch (currentKeyboardType) {
            case ZH_9:
            case EN_9:
            case WB_9:
            case STROKE:
            case NUMBER: {
                SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard9Bean keyboard9 = config.getSkin_config().getKeyboard().getKeyboard_9();
                attribute.setVoice(keyboard9.getVoice());
                // Only space, A_Z, number and function keys return here. An enter key leaves this
                // inner switch and falls through into the keyboard_26 default branch.
                switch (keyType) {
                    case SPACE: {
                        // The space style supplies its long_txt_color for both font colour slots
                        // as well as the last slot.
                        attribute.setAllAttribute(keyboard9.getLayout_space().getBg_img_normal()
                                , keyboard9.getLayout_space().getBg_img_pressed()
                                , keyboard9.getLayout_space().getLong_txt_color()
                                , keyboard9.getLayout_space().getLong_txt_color()
                                , keyboard9.getLayout_space().getVoice()
                                , keyboard9.getLayout_space().getLong_txt_color());
                        return attribute;
                    }
                    case A_Z:
                    case NUMBER: {
                        attribute.setAllAttribute(keyboard9.getLayout_A_Z().getBg_img_normal()
                                , keyboard9.getLayout_A_Z().getBg_img_pressed()
                                , keyboard9.getLayout_A_Z().getFont_color_normal()
                                , keyboard9.getLayout_A_Z().getFont_color_pressed()
                                , keyboard9.getLayout_A_Z().getVoice()
                                , keyboard9.getLayout_A_Z().getLong_txt_color());
                        List<SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard9Bean.LayoutAZBean.KeysSpeBean> keys_spe = keyboard9.getLayout_A_Z().getKeys_spe();
                        if (keys_spe != null) {
                            for (SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard9Bean.LayoutAZBean.KeysSpeBean speBean : keys_spe) {
                                if (speBean != null) {
                                    // Nine-key A_Z matching ignores case and skips null entries,
                                    // so "key_Q" matches a skin name "key_q".
                                    if (keyName.equalsIgnoreCase(speBean.getName())) {
                                        attribute.setAllAttribute(speBean.getBg_img_normal()
                                                , speBean.getBg_img_pressed()
                                                , speBean.getFont_color_normal()
                                                , speBean.getFont_color_pressed()
                                                , speBean.getVoice()
                                                , speBean.getLong_txt_color());
                                        break;
                                    }
                                }
                            }
                        }
                        return attribute;
                    }
                    case FUNCTION: {
                        attribute.setAllAttribute(keyboard9.getLayout_function().getBg_img_normal()
                                , keyboard9.getLayout_function().getBg_img_pressed()
                                , keyboard9.getLayout_function().getFont_svg_color_normal()
                                , keyboard9.getLayout_function().getFont_svg_color_pressed()
                                , keyboard9.getLayout_function().getVoice()
                                , null);
                        List<SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard9Bean.LayoutFunctionBean.KeysSpeBean> keys_spe = keyboard9.getLayout_function().getKeys_spe();
                        if (keys_spe != null) {
                            for (SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard9Bean.LayoutFunctionBean.KeysSpeBean speBean : keys_spe) {
                                if (speBean != null) {
                                    // Nine-key FUNCTION matching is case-sensitive, unlike the
                                    // nine-key A_Z loop above.
                                    if (keyName.equals(speBean.getName())) {
                                        attribute.setAllAttribute(speBean.getBg_img_normal()
                                                , speBean.getBg_img_pressed()
                                                , speBean.getFont_svg_color_normal()
                                                , speBean.getFont_svg_color_pressed()
                                                , speBean.getVoice()
                                                , null);
                                        break;
                                    }
                                }
                            }
                        }
                        return attribute;
                    }
                }
                // 其他按鍵類型沿用26鍵佈局樣式
            }
            default: {
                SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard26Bean keyboard26 = config.getSkin_config().getKeyboard().getKeyboard_26();
                attribute.setVoice(keyboard26.getVoice());
                switch (keyType) {
                    case SPACE: {
                        attribute.setAllAttribute(keyboard26.getLayout_space().getBg_img_normal()
                                , keyboard26.getLayout_space().getBg_img_pressed()
                                , keyboard26.getLayout_space().getLong_txt_color()
                                , keyboard26.getLayout_space().getLong_txt_color()
                                , keyboard26.getLayout_space().getVoice()
                                , keyboard26.getLayout_space().getLong_txt_color());
                        break;
                    }
                    case A_Z:
                    case NUMBER: {
                        attribute.setAllAttribute(keyboard26.getLayout_A_Z().getBg_img_normal()
                                , keyboard26.getLayout_A_Z().getBg_img_pressed()
                                , keyboard26.getLayout_A_Z().getFont_color_normal()
                                , keyboard26.getLayout_A_Z().getFont_color_pressed()
                                , keyboard26.getLayout_A_Z().getVoice()
                                , keyboard26.getLayout_A_Z().getLong_txt_color());
                        List<SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard26Bean.LayoutAZBean.KeysSpeBean> keys_spe = keyboard26.getLayout_A_Z().getKeys_spe();
                        // The size check only avoids running an empty loop.
                        if (keys_spe != null && keys_spe.size() != 0) {
                            for (SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard26Bean.LayoutAZBean.KeysSpeBean speBean : keys_spe) {
                                // Matching here is case-sensitive and, unlike the nine-key loops,
                                // does not skip null entries.
                                if (keyName.equals(speBean.getName())) {
                                    attribute.setAllAttribute(speBean.getBg_img_normal()
                                            , speBean.getBg_img_pressed()
                                            , speBean.getFont_color_normal()
                                            , speBean.getFont_color_pressed()
                                            , speBean.getVoice()
                                            , speBean.getLong_txt_color());
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case FUNCTION: {
                        attribute.setAllAttribute(keyboard26.getLayout_function().getBg_img_normal()
                                , keyboard26.getLayout_function().getBg_img_pressed()
                                , keyboard26.getLayout_function().getFont_svg_color_normal()
                                , keyboard26.getLayout_function().getFont_svg_color_pressed()
                                , keyboard26.getLayout_function().getVoice()
                                , null);
                        List<SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard26Bean.LayoutFunctionBean.KeysSpeBean> keys_spe = keyboard26.getLayout_function().getKeys_spe();
                        if (keys_spe != null && keys_spe.size() != 0) {
                            for (SkinStyleEntity.SkinConfigBean.KeyboardBean.Keyboard26Bean.LayoutFunctionBean.KeysSpeBean speBean : keys_spe) {
                                // Twenty-six-key FUNCTION matching ignores case.
                                if (keyName.equalsIgnoreCase(speBean.getName())) {
                                    attribute.setAllAttribute(speBean.getBg_img_normal()
                                            , speBean.getBg_img_pressed()
                                            , speBean.getFont_svg_color_normal()
                                            , speBean.getFont_svg_color_pressed()
                                            , speBean.getVoice()
                                            , null);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        return attribute;
    }

    public KeyType getKeyType() {
        return mKeyType;
    }

    /**
     * Requires the cap click mapping, not just a cap label: a label_cap with no click_cap is never
     * returned.
     */
    public String getLabel() {
        if (Trime.isShiftOn && mKeyEvents.containsKey(KeyEventType.CLICK_CAP.getAlias())) {
            return mLabelCap;
        } else {
            return mLabel;
        }

    }

    public int getLabelSize() {
        return mLabelSize;
    }

    public int getLabelSizeHorizontal() {
        return mLabelSizeHorizontal;
    }

    /**
     * 主键盘点击（短按）输出事件
     */
    public String getMainClickEventText() {
        String output;
        // Same condition as getMainClickEventCode and getMainKeyClickEvent, so text and code come
        // from the same mapping.
        if (isComposingKey && Rime.isComposing() && !Rime.isInLineStatus()) {
            output = getComposingOutputText();
        } else {
            output = getClickOutputText();
        }
        return output;
    }

    /**
     * 主键盘 短按事件
     */
    public KeyMapping getMainKeyClickEvent() {
        KeyMapping keyMapping;
        if (isComposingKey && Rime.isComposing() && !Rime.isInLineStatus()) {
            keyMapping = getKeyComposingEvent();
        } else {
            keyMapping = getKeyClickEvent();
        }
        return keyMapping;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    /**
     * Can return null when neither list was set, which is why isLongPressEnable checks for null
     * before reading the length.
     */
    public String[] getMoreKeys() {
        if (Trime.isShiftOn && mMoreKeysCap != null) {
            return mMoreKeysCap;
        } else {
            return mMoreKeys;
        }
    }

    public KeyboardType getPressedKbType() {
        return pressedKbType;
    }

    public KeyboardType getUpKbType() {
        return upKbType;
    }

    public String getVoiceName() {
        return voiceName;
    }


    public int getWidth() {
        return mWidth;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }


    private static final String LABEL_PREFIX = "KEYCODE_";

    public final boolean hasHintLabel() {
        return mHintLabel != null;
    }

    /**
     * Rect treats right and bottom as exclusive, and squaredDistanceToHitboxEdge and isOnKey
     * follow that convention.
     */
    public void initHitBox(int left, int top, int right, int bottom) {
        mHitbox.set(left, top, right, bottom);
    }


    public boolean isBackSpace() {
        // All these checks use the click code, which under the shift flag comes from the cap
        // mapping.
        return getClickEventCode() == KeyEvent.KEYCODE_DEL;
    }

    /**
     * Compares with the custom codes from getEventCode: 271 for CHANGE_HALF_FILL here, and in the
     * checks below 288 for CHANGE_IME, 290 for CHANGE_KEYBOARD, 272 for HAND_SET, 292 for
     * KB_TO_BACK, 289 for KB_TO_NUMBER and 291 for KB_TO_SYMBOL.
     */
    public boolean isChangeHalfFill() {
        return getClickEventCode() == 271;
    }

    public boolean isChangeIme() {
        return getClickEventCode() == 288;
    }

    public boolean isChangeKeyboard() {
        return getClickEventCode() == 290;
    }

    public boolean isComposingKey() {
        return isComposingKey;
    }


    public boolean isEnter() {
        return getClickEventCode() == KeyEvent.KEYCODE_ENTER;
    }

    public boolean isHandSet() {
        return getClickEventCode() == 272;
    }

    public boolean isInDiyState() {
        return isInDiyState;
    }

    public boolean isKbToBack() {
        return getClickEventCode() == 292;
    }

    public boolean isKbToNumber() {
        return getClickEventCode() == 289;
    }

    public boolean isKbToSymbol() {
        return getClickEventCode() == 291;
    }

    /**
     * Space always qualifies. Any key with at least one more key in the current shift list
     * qualifies. A long_click mapping qualifies only for non-A_Z keys, so a long click alone never
     * enables long press on a letter.
     */
    public boolean isLongPressEnable() {
        if (isSpace() || (getMoreKeys() != null && getMoreKeys().length > 0)
                || (mKeyType != KeyType.A_Z && getKeyLongClickEvent() != null)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only the left shift code, while isShiftKey also accepts right shift.
     */
    public final boolean isModifier() {
        return getClickEventCode() == KeyEvent.KEYCODE_SHIFT_LEFT;
    }

    /**
     * Rect.contains excludes the right and bottom edges, so a point exactly on either is outside.
     */
    public boolean isOnKey(int x, int y) {
        return this.mHitbox.contains(x, y);
    }

    public boolean isPressed() {
        return mPressed;
    }

    public boolean isPreviewIsDrag() {
        return previewIsDrag;
    }

    public boolean isRepeatable() {
        return isRepeatable;
    }

    public boolean isRowEndKey() {
        return isRowEndKey;
    }


    public boolean isRowStartKey() {
        return isRowStartKey;
    }

    public boolean isShiftKey() {
        int code = getClickEventCode();
        return code == KeyEvent.KEYCODE_SHIFT_LEFT || code == KeyEvent.KEYCODE_SHIFT_RIGHT;
    }


    public boolean isShifted() {
        return mShifted;
    }

    public boolean isSpace() {
        return getClickEventCode() == KeyEvent.KEYCODE_SPACE;
    }

    public boolean isTempShifted() {
        return mTempShifted;
    }

    /**
     * Ignores the cap hint and excludes space keys even when they have a hint.
     */
    public boolean needMovePreview() {
        return !TextUtils.isEmpty(mHintLabel) && !isSpace();
    }

    /**
     * Every type except A_Z, including NUMBER, has no preview.
     */
    public boolean noKeyPreview() {
        return mKeyType != KeyType.A_Z;
    }

    /**
     * Rebuilds the icon from the current pressed colour, shift states, shift flag and keyboard
     * type. getDrawIcon keeps returning the old drawable until this is called.
     */
    public void refreshIcon() {
        icon = getIcon();
    }

    public void setComposingKey(boolean composingKey) {
        isComposingKey = composingKey;
    }

    /**
     * Affects the change-keyboard and half/fill icons only after refreshIcon. The skin style
     * chosen at build time is not recomputed.
     */
    public void setCurrentKeyboardType(KeyboardType currentKeyboardType) {
        mCurrentKeyboardType = currentKeyboardType;
    }

    public void setDefaultHorizontalGap(float defaultHorizontalGap) {
        mDefaultHorizontalGap = defaultHorizontalGap;
    }

    public void setDefaultVerticalGap(float defaultVerticalGap) {
        mDefaultVerticalGap = defaultVerticalGap;

    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Changes only the plain hint; the long-click mapping and the cap hint are left as they are.
     */
    public void setHintLabel(String hintLabel) {
        mHintLabel = hintLabel;
    }

    public void setHintLabelColor(int hintLabelColor) {
        this.hintLabelColor = hintLabelColor;
    }

    public void setHintLabelColorPressed(int hintLabelColorPressed) {
        this.hintLabelColorPressed = hintLabelColorPressed;
    }

    public void setHintLabelSize(int hintLabelSize) {
        mHintLabelSize = hintLabelSize;
    }


    public void setHintLabelSizeHorizontal(int hintLabelSizeH) {
        mHintLabelSizeHorizontal = hintLabelSizeH;
    }

    public void setInDiyState(boolean inDiyState) {
        isInDiyState = inDiyState;
    }

    public void setKeyHintLabelOffsetX(int keyHintLabelOffsetX) {
        mKeyHintLabelOffsetX = keyHintLabelOffsetX;
    }

    public void setKeyHintLabelOffsetY(int keyHintLabelOffsetY) {
        mKeyHintLabelOffsetY = keyHintLabelOffsetY;
    }

    public void setKeyLabelOffsetX(int keyLabelOffsetX) {
        mKeyLabelOffsetX = keyLabelOffsetX;
    }

    public void setKeyLabelOffsetY(int keyLabelOffsetY) {
        mKeyLabelOffsetY = keyLabelOffsetY;
    }

    public void setKeyType(KeyType keyType) {
        mKeyType = keyType;
    }

    /**
     * Changes only mLabel. mLabelCap, composingDrawLabel and the skin style were derived from the
     * old label at build time and stay as they are.
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    public void setLabelSize(int labelSize) {
        mLabelSize = labelSize;
    }

    public void setLabelSizeHorizontal(int labelSizeH) {
        mLabelSizeHorizontal = labelSizeH;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    /**
     * The cap list is left unchanged and, if it is non-null, still takes precedence under shift.
     */
    public void setMoreKeys(String[] moreKeys) {
        mMoreKeys = moreKeys;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    public void setPressedKbType(KeyboardType pressedKbType) {
        this.pressedKbType = pressedKbType;
    }

    public void setPreviewIsDrag(boolean previewIsDrag) {
        this.previewIsDrag = previewIsDrag;
    }

    public void setRepeatable(boolean repeatable) {
        isRepeatable = repeatable;
    }

    public void setRowEndKey(boolean rowEndKey) {
        isRowEndKey = rowEndKey;
    }

    public void setRowStartKey(boolean rowStartKey) {
        isRowStartKey = rowStartKey;
    }

    public void setShifted(boolean shifted) {
        mShifted = shifted;
    }

    public void setTempShifted(boolean tempShifted) {
        mTempShifted = tempShifted;
    }

    public void setUpKbType(KeyboardType upKbType) {
        this.upKbType = upKbType;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Clamps the point into the hitbox, using right-1 and bottom-1 because Rect excludes those
     * edges, and returns the squared distance to the clamped point, which is 0 for any point
     * inside. Example: hitbox (0,0,100,50) and point (110,60) clamp to (99,49), giving dx=11,
     * dy=11 and a result of 242.
     */
    public int squaredDistanceToHitboxEdge(int x, int y) {
        int left = mHitbox.left;
        int right = mHitbox.right - 1;
        int top = mHitbox.top;
        int bottom = mHitbox.bottom - 1;

        final int edgeX = x < left ? left : (x > right ? right : x);
        final int edgeY = y < top ? top : (y > bottom ? bottom : y);
        final int dx = x - edgeX;
        final int dy = y - edgeY;
        return dx * dx + dy * dy;
    }

    /**
     * x becomes the new exclusive right edge. The width and x fields are not updated.
     */
    public void updateHitBoxRight(int x) {
        mHitbox.set(mHitbox.left, mHitbox.top, x, mHitbox.bottom);
    }
}
