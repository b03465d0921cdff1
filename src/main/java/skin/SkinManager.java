/*
 * Sets up and serves the keyboard's skin, font and Rime data as one shared instance. The
 * constructor works out the app's storage folders and copies bundled assets into them. It then
 * reads the style, couple_symbol and preset_keyboards sections of the bundled trime.yaml, loads
 * the font and starts Rime deployment. The selected scheme's skin.yaml is parsed on first use into
 * a cached SkinStyleEntity, which the color, drawable, margin and padding lookups all read.
 * Switching scheme clears and rebuilds that cache and then reloads the font and keyboard skin.
 * Static helpers turn loose map values into strings, booleans, numbers, pixel sizes and color
 * ints.
 */
package skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;

import base.ui.common.utils.DrawableUtils;
import app.util2.FileUtils;
import app.util2.FontNameReader;
import app.util2.PrefUtils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

import com.galnotia.ime.Const;
import com.galnotia.ime.MyApplication;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.app.entity.TypeFaceEntity;
import com.galnotia.ime.entity.SkinSettingEntity;
import com.galnotia.ime.entity.SkinStyleEntity;
import com.galnotia.ime.view.diaolg.SpeechDialog;
import com.galnotia.ime.view.keyboard.KeyboardSwitcher;
import com.rime.Rime;

import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SkinManager {
    public static String customPhraseFileName = "custom_phrase_user.txt";
    /**
     * Rime table header lines declaring the custom phrase db as custom_phrase_user.txt with db
     * type tabledb.
     */
    public static String customPhraseHeader = "# Rime table\n# coding: utf-8\n#@/db_name  custom_phrase_user.txt\n#@/db_type\ttabledb\n# no comment\n";
    /**
     * Set by the constructor to userDataPath plus the separator plus customPhraseFileName, so it
     * stays null until the first instance is built.
     */
    public static String customPhrasePath;
    /**
     * Shared by every caller and replaced only by loadFont; when no matching font is found there,
     * the previous value is kept.
     */
    public static Typeface typeface = Typeface.DEFAULT;
    /**
     * The constructor assigns this itself, so building a second SkinManager replaces the instance
     * that getInstance hands out.
     */
    public static SkinManager instance;
    /**
     * Entries of the trime.yaml couple_symbol list; commitCoupleSymbol reads the "left" and
     * "couple" keys of each entry.
     */
    public static List<Map<String, String>> coupleSymbols;
    public String userDataPath;
    public String sharedDataPath;
    public static String inputLogDir;
    public static String errorLogDir;
    public Context context;
    public SkinStyleEntity skinStyleEntity;
    public Map<String, Object> styleMap;
    public Map presetKeyboards;
    /**
     * The "720" default is overwritten in the constructor by the density-based folder, which
     * getSkinDirPath appends as the last path segment.
     */
    public String skinFolder = "720";
    public String skinScheme;
    public String skinPath;
    public String downloadTempPath;
    public String downloadSkinPath;
    public String skinSettingPath;
    public String downloadFontsPath;
    public String downloadUpdatePath;
    /**
     * The constructor overwrites 50 with getIntExtra("lately_symbol_limit"), so a trime.yaml
     * without that key under style leaves 0 here, not 50.
     */
    public int latelySymbolLimit = 50;

    /**
     * Order matters here: the data folders and Const directories must be set before assets are
     * copied and before Rime.deployer_initialize reads them, and trime.yaml must be parsed before
     * getIntExtra can see styleMap.
     */
    public SkinManager(Context context) {
        SkinManager.instance = this;
        this.context = context;

        userDataPath = MyApplication.Companion.getMyApplication().getExternalFilesDir("user").getPath();

        sharedDataPath = MyApplication.Companion.getMyApplication().getExternalFilesDir("share").getPath();

        skinPath = MyApplication.Companion.getMyApplication().getExternalFilesDir("skin").getPath();
        Const.Companion.setSharedDataDir(sharedDataPath);
        Const.Companion.setUserDataDir(userDataPath);
        // For example, a user folder of /x/user gives /x/user/custom_phrase_user.txt, the same
        // file that is checked before the custom phrase asset is copied.
        customPhrasePath = userDataPath + File.separator + customPhraseFileName;

        String downloadBasePath = context.getExternalFilesDir("download").getPath();

        downloadTempPath = context.getExternalFilesDir("download" + File.separator + "temp").getPath();

        downloadSkinPath = context.getExternalFilesDir("download" + File.separator + "skin").getPath();

        // skin_setting.json lives directly in the skin folder, which is where the asset copy below
        // places it and where readSkinSetting and addSkinToList read and write it.
        skinSettingPath = skinPath + File.separator + "skin_setting.json";
        downloadFontsPath = context.getExternalFilesDir("download" + File.separator + "fonts").getPath();

        // Depends on screen density, so the same scheme can resolve to a different image folder on
        // another device.
        skinFolder = Const.Companion.getSkinFolderFromScreenDensity();
        skinScheme = Const.Companion.getSkinScheme();
        downloadUpdatePath = context.getExternalFilesDir("download" + File.separator + "update").getPath();

        inputLogDir = context.getExternalFilesDir("inputlog").getPath();

        errorLogDir = context.getExternalFilesDir("errorinputlog").getPath();

        Const.Companion.setDownLoadApkDataDir(downloadUpdatePath);

        //从assets复制配置文件到skinPath
        FileUtils.copyAssetDir(context, "skin_setting.json", false, "skin", skinPath);
        //从assets复制rime配置到sharedDataPath
        // Rime assets overwrite existing files only when isDiffVer() is true. Otherwise existing
        // files are kept and only missing ones are expected to be added.
        if (!Const.Companion.isDiffVer()) {
            FileUtils.copyAssetDir(context, "", false, "rime", sharedDataPath);
        } else {
            LogUtils.dTag("copyFile", "版本不一致 覆盖全部Rime 下的文件");
            FileUtils.copyAssetDir(context, "", true, "rime", sharedDataPath);
        }
        //从assets复制自定义短语到userDataPath
        if (!com.blankj.utilcode.util.FileUtils.isFileExists(customPhrasePath)) {
            // The forced copy runs only when the custom phrase file is missing, so a file the user
            // already has is never replaced by this step.
            FileUtils.copyAssetDir(context, "", true, "custom_phrase_user", userDataPath);
        }

        // trime.yaml is read from the APK assets rather than from sharedDataPath, so edits to the
        // copied file don't change styleMap, coupleSymbols or presetKeyboards.
        String trimeYaml = FileUtils.readAssetToString(MyApplication.Companion.getMyApplication(), "trime.yaml");
        Map map = new Yaml().loadAs(trimeYaml, Map.class);
        // These are unchecked casts; a missing section gives null, and a null styleMap makes every
        // get*Extra call return 0.
        styleMap = (Map<String, Object>) map.get("style");
        coupleSymbols = (List<Map<String, String>>) map.get("couple_symbol");
        presetKeyboards = (Map) map.get("preset_keyboards");
        latelySymbolLimit = getIntExtra("lately_symbol_limit");

        loadFont();
        // Uses the Const directories set at the top of the constructor, which must hold the copied
        // Rime assets by now.
        Rime.deployer_initialize(Const.Companion.getSharedDataDir(), Const.Companion.getUserDataDir());
        Rime.start_maintenance(false);
    }

    /**
     * Returns the cached entity once one is parsed, so the day/night folder chosen at first parse
     * stays in use until setSkinScheme clears the cache. Default schemes are read from assets and
     * downloaded ones from disk. If a downloaded skin.yaml can't be read, skinScheme is switched
     * to "default" in memory only, and the saved preference keeps the old name.
     */
    public SkinStyleEntity getSkinStyle() {
        if (skinStyleEntity != null) return skinStyleEntity;
        Yaml yaml = new Yaml();
        String yamlText = "";
        // Default schemes include a day/night folder; in dark mode "default" resolves to
        // skin/defskins/default/night/skin.yaml.
        if (isDefaultSkin()) {
            yamlText = FileUtils.readAssetToString(MyApplication.Companion.getMyApplication(),
                    getSkinYamlPath(skinScheme));
        } else {
            try {
                yamlText = FileUtils.readFileToString(getSkinYamlPath(skinScheme));
            } catch (IOException e) {
                //如果读取自定义皮肤失败 则使用默认皮肤
                skinScheme = "default";
                yamlText = FileUtils.readAssetToString(MyApplication.Companion.getMyApplication(),
                        getSkinYamlPath("default"));
            }
        }
        skinStyleEntity = yaml.loadAs(yamlText, SkinStyleEntity.class);
        return skinStyleEntity;
    }

    /**
     * Does nothing when the saved scheme already equals the argument, unless create is true.
     * Otherwise it saves the name, drops the cached style, re-parses it and stores the skin's
     * keyboard font name in Const, where loadFont reads it.
     */
    public void setSkinScheme(String skinScheme, boolean create) {
        if (!((String) PrefUtils.get("pref_selected_skin_scheme", "default", true)).equals(skinScheme) || create) {
            PrefUtils.put("pref_selected_skin_scheme", skinScheme, true);
            this.skinScheme = skinScheme;
            // The cache must be cleared first, because getSkinStyle returns any existing entity
            // without re-reading.
            this.skinStyleEntity = null;
            skinStyleEntity = getSkinStyle();
            Const.Companion.setLocalFontName(skinStyleEntity.getSkin_config().getKeyboard().getFont());

        }
    }

    /**
     * setSkinScheme must run before loadFont so the new skin's font name is already stored.
     * loadFont and the keyboard re-skin still run even when setSkinScheme made no change. An
     * already-created speech dialog is destroyed.
     */
    public void applySkinScheme(String skinScheme, boolean create) {
        setSkinScheme(skinScheme, create);
        loadFont();
        if (Trime.instance != null) {
            Trime.getInstance().keyboardSwitcher.changeKeyboardSkin();
        }
        if (SpeechDialog.isInited()) {
            SpeechDialog.getInstance(context).destroy();
        }
    }

    /**
     * For example, scheme "default" in light mode gives skin/defskins/default/light/ plus
     * skinFolder (an asset path), while a downloaded scheme "foo" gives downloadSkinPath/foo/ plus
     * skinFolder.
     */
    public String getSkinDirPath() {
        return getSchemeDir(skinScheme) + getDayNightDir(context)
                + File.separator + skinFolder;
    }

    /**
     * pressStates needs at least two entries. StateListDrawable uses the first state set that
     * matches, so pressStates[0], paired with the normal icon and color, is tested before
     * pressStates[1].
     */
    public static StateListDrawable createStateDrawable(
            int[][] pressStates, int iconNormal, int iconPressed, int colorNormal, int colorPressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(pressStates[0], Const.Companion.getVector(iconNormal, colorNormal));
        stateListDrawable.addState(pressStates[1], Const.Companion.getVector(iconPressed, colorPressed));
        return stateListDrawable;
    }

    public static String getString(Map map, String key) {
        return getStringValue(map, key, "");
    }

    /**
     * The default is used only when the key is absent; a key present with a null value, or a null
     * default, yields "" rather than the string "null".
     */
    public static String getStringValue(Map map, String key, Object defaultValue) {
        Object o = defaultValue;
        if (map.containsKey(key)) {
            o = map.get(key);
        }
        return o == null ? "" : o.toString();
    }

    /**
     * Boolean.parseBoolean is case-insensitive and returns true only for "true", so "yes", "1" or
     * a missing key with a null default all give false.
     */
    public static boolean getBooleanValue(Map map, String key, Object defaultValue) {
        Object o = defaultValue;
        if (map.containsKey(key)) {
            o = map.get(key);
        }
        return o != null && Boolean.parseBoolean(o.toString());
    }

    /**
     * There is no default: a missing key or null value gives 0, and text that isn't a number
     * throws NumberFormatException.
     */
    public static float getFloatValue(Map map, String key) {
        Object o = null;
        if (map.containsKey(key)) {
            o = map.get(key);
        }
        return o == null ? 0 : Float.parseFloat(o.toString());
    }

    public static double getDoubleValue(Map map, String key, Object defaultValue) {
        Object o = defaultValue;
        if (map.containsKey(key)) {
            o = map.get(key);
        }
        return o == null ? 0 : Double.parseDouble(o.toString());
    }

    /**
     * Treats the value as dp and converts it to pixels; for example, "10" on a density-2.0 screen
     * gives 20. Non-numeric text throws NumberFormatException.
     */
    public static int getDimenPxValue(Map map, String key, Object defaultValue) {
        Object o = defaultValue;
        if (map.containsKey(key)) {
            o = map.get(key);
        }
        return o == null ? 0 :
                dpToPxSafe(Float.valueOf(o.toString()));
    }

    /**
     * Gives null when trime.yaml had no style section, when the key is absent, or when the key
     * maps to null, and callers treat all three the same way.
     */
    public final Object getExtra(String key) {
        if (styleMap == null || !styleMap.containsKey(key)) {
            return null;
        }
        return styleMap.get(key);
    }

    /**
     * Reads only the already-cached style and does not call getSkinStyle, so before the first
     * parse, or for names other than the two handled, it returns "".
     */
    public String getVoiceSound(String name) {
        if (skinStyleEntity == null) return "";
        String str = "";
        switch (name) {
            case "mainKeyBoard":
                str = skinStyleEntity.getSkin_config().getKeyboard().getVoice();
                break;
            case "toolBar":
                str = skinStyleEntity.getSkin_config().getToolbar().getVoice();
                break;
        }
        return str;
    }

    /**
     * Each case goes through getSkinStyle, so the first call may parse skin.yaml. isUp chooses
     * between a pair of skin values, such as normal versus pressed, normal versus first candidate,
     * or main versus dark main background. Unknown names and empty values fall back to "0x000000",
     * which becomes opaque black.
     */
    public int getSkinColor(String name, boolean isUp) {
        String colorValue = "";
        switch (name) {
            case "popBg":
                colorValue = getSkinStyle().getSkin_config().getKeyboard().getLayout_pop().getBg_color();
                break;
            case "PopFont":
                colorValue = isUp ? getSkinStyle().getSkin_config().getKeyboard().getLayout_pop().getFont_color_normal() :
                        getSkinStyle().getSkin_config().getKeyboard().getLayout_pop().getFont_color_pressed();
                break;

            case "SVG":
                colorValue = isUp ? getSkinStyle().getSkin_config().getToolbar().getSvg_color_normal() :
                        getSkinStyle().getSkin_config().getToolbar().getSvg_color_pressed();
                break;

            case "Candidate":
                colorValue = isUp ? getSkinStyle().getSkin_config().getCandidate().getFont_color_normal() :
                        getSkinStyle().getSkin_config().getCandidate().getFont_color_first();
                break;
            case "YunCandidate":
                colorValue = getSkinStyle().getSkin_config().getYun_candidate().getFont_color();
                break;
            case "Composition":
                colorValue = isUp ? getSkinStyle().getSkin_config().getComposition().getFont_color() :
                        getSkinStyle().getSkin_config().getComposition().getFont_color_selected();
                break;
            // An empty edit-text color reuses the ordinary composition font color, so skins that
            // leave it out still get a readable value.
            case "CompositionEditText":
                colorValue = getSkinStyle().getSkin_config().getComposition().getFont_color_edit();
                if (TextUtils.isEmpty(colorValue)) {
                    colorValue = getSkinStyle().getSkin_config().getComposition().getFont_color();
                }
                break;
            case "CompositionEditArrow":
                colorValue = isUp ? getSkinStyle().getSkin_config().getComposition().getSvg_edit_arrow_color_normal() :
                        getSkinStyle().getSkin_config().getComposition().getSvg_edit_arrow_color_disable();
                break;
            case "CompositionEdit":
                colorValue = getSkinStyle().getSkin_config().getComposition().getBg_edit_color();
                break;
            case "BOTTOM_VIEW_FONT":
                colorValue = isUp ? getSkinStyle().getSkin_config().getBottom_tool_view().getFont_color_normal() :
                        getSkinStyle().getSkin_config().getBottom_tool_view().getFont_color_pressed();
                break;

            case "SOUND_RADIO_BUTTON_COLOR":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getRadio_button_font_color();
                break;
            case "BOTTOM_VIEW_BAR_TXT":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getBottom_bar_txt_color();
                break;
            case "BOTTOM_VIEW_BAR_TXT_BG":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getBottom_bar_txt_bg();
                break;
            case "BOTTOM_VIEW_BAR_BG":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getBottom_bar_bg();
                break;
            case "BOTTOM_BAR_SVG_COLOR":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getBottom_bar_svg_color();
                break;
            case "BOTTOM_VIEW_SVG":
                colorValue = isUp ? getSkinStyle().getSkin_config().getBottom_tool_view().getSvg_color_normal() :
                        getSkinStyle().getSkin_config().getBottom_tool_view().getSvg_color_pressed();
                break;
            case "BOTTOM_BAR_SVG_DISABLE_COLOR":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getBottom_bar_svg_color_disable();
                break;
            case "BOTTOM_VIEW_CHECKED_BG":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getChecked_bg_color();
                break;
            case "EMOJI_TABLAYOUT_BG":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getEmoji_tablayou_bg_color();
                break;
            case "bg_main":
                colorValue = isUp ? getSkinStyle().getSkin_config().getCommon().getColor().getColor_bg_main() : getSkinStyle().getSkin_config().getCommon().getColor().getColor_bg_dark_main();
                break;
            case "font_main":
                colorValue = getSkinStyle().getSkin_config().getCommon().getColor().getColor_font_main();
                break;
            case "MORE_CANDIDATE_ITEM_FONT_COLOR":
                colorValue = getSkinStyle().getSkin_config().getBottom_tool_view().getItem_font_color();
                break;
            case "ShortCut":
                colorValue = isUp ? getSkinStyle().getSkin_config().getKeyboard().getKeyboard_9().getLayout_shortcut().getFont_color_normal() :
                        getSkinStyle().getSkin_config().getKeyboard().getKeyboard_9().getLayout_shortcut().getFont_color_pressed();
                break;
            case "CHANGE_SIZE_ARROW":
                colorValue = isUp ? getSkinStyle().getSkin_config().getBottom_tool_view().getChange_size_arrow_svg_color() : getSkinStyle().getSkin_config().getBottom_tool_view().getChange_size_arrow_svg_color_pressed();
                break;
        }
        return toColorIntSafe(TextUtils.isEmpty(colorValue) ? "0x000000" : colorValue);
    }

    /**
     * Lowercases the text, pads short 0x forms and passes the result to Color.parseColor,
     * returning null on any parse failure or when the text contains a dot. Traces: "0xf" gives
     * #0f000000, "0x123" gives #000123, "0xabcdef" gives #abcdef, "0x1abcdef" gives #01abcdef, and
     * "0xffabcdef" gives #ffabcdef. A bare "0x" fails in Long.parseLong and returns null, and
     * "#rrggbb" text is passed through unchanged.
     */
    public static Integer toColorInt(String str) {
        if (str.contains(".")) return null;
        try {
            str = str.toLowerCase(Locale.getDefault());
            if (str.startsWith("0x")) {
                if (str.length() == 3 || str.length() == 4) {
                    str = String.format("#%02x000000", Long.parseLong(str.substring(2), 16));
                } else if (str.length() < 8) {
                    str = String.format("#%06x", Long.parseLong(str.substring(2), 16));
                } else if (str.length() == 9) {
                    str = "#0" + str.substring(2);
                }
            }
            return Color.parseColor(str.replace("0x", "#"));
        } catch (Exception e) {
            return null;
        }
    }

    public static Integer toColorIntSafe(String str) {
        // Same rules as toColorInt, but a value that can't be read gives opaque black, as an empty
        // skin color does, instead of null.
        Integer color = toColorInt(str);
        // For example, "1.5" or "zz" gives Color.BLACK, the same result as the "0x000000"
        // fallback.
        return color == null ? Color.BLACK : color;
    }

    /**
     * A non-empty color takes priority over the image. The Composition and yun_candidate colors
     * instead tint a bundled shape drawable and return early. Empty foreground images fall back to
     * built-in icons. Unknown names, or entries with neither color nor image, give a fully
     * transparent drawable. A color that toColorInt can't read makes createColorDrawable return
     * null.
     */
    public Drawable getSkinDrawable(String name) {
        String img = "";
        String color = "";
        SkinStyleEntity.SkinConfigBean skin_config = getSkinStyle().getSkin_config();
        switch (name) {
            case "Shortcut":
                img = skin_config.getKeyboard().getKeyboard_9().getLayout_shortcut().getBg_img();
                break;
            case "Shortcut_normal":
                img = skin_config.getKeyboard().getKeyboard_9().getLayout_shortcut().getBg_img_item_normal();
                break;
            case "Shortcut_pressed":
                img = skin_config.getKeyboard().getKeyboard_9().getLayout_shortcut().getBg_img_item_pressed();
                break;
            case "Candidate":
                color = skin_config.getCandidate().getBg_color();
                img = skin_config.getCandidate().getBg_img();
                break;
            case "Composition":
                color = skin_config.getComposition().getBg_color();
                img = skin_config.getComposition().getBg_img();
                if (!TextUtils.isEmpty(color)) {
                    return DrawableUtils.createTintedDrawable(MyApplication.myApplication, R.drawable.drawable_composition_bg, toColorIntSafe(color), 0.5f, 0.9f);
                }
                break;
            case "yun_candidate":
                color = skin_config.getYun_candidate().getBg_color();
                img = skin_config.getYun_candidate().getBg_img();
                if (!TextUtils.isEmpty(color)) {
                    return DrawableUtils.createTintedDrawable(MyApplication.myApplication, R.drawable.drawable_yun_candidate_bg, toColorIntSafe(color), 0.5f, 0.9f);
                }
                break;
            case "yun_foreground":
                img = skin_config.getYun_candidate().getForeground_img();
                if (TextUtils.isEmpty(img)) {
                    return MyApplication.myApplication.getResources().getDrawable(R.drawable.ic_cloud_search);
                }
                break;
            case "composition_foreground":
                img = skin_config.getComposition().getForeground_img();
                if (TextUtils.isEmpty(img)) {
                    return MyApplication.myApplication.getResources().getDrawable(R.drawable.ic_settings_24px);
                }
                break;
            case "bottom_tool_view":
                color = skin_config.getBottom_tool_view().getBg_color();
                img = skin_config.getBottom_tool_view().getBg_img();
                break;
            case "Keyboard":
                color = skin_config.getKeyboard().getBg_color();
                img = skin_config.getKeyboard().getBg_img();
                break;
        }
        if (!TextUtils.isEmpty(color)) {
            return createColorDrawable(color);
        } else if (!TextUtils.isEmpty(img)) {
            // The image name is resolved under getSkinDirPath, so it is taken from the density
            // folder of the current scheme.
            return getSkinImage(img);
        }
        return createColorDrawable("#00000000");
    }

    public int getDpExtra(String key) {
        Object o = getExtra(key);
        if (o == null) return 0;
        return dpToPx(Float.valueOf(o.toString()));
    }

    /**
     * Despite its name, this converts from dp exactly as getDpExtra does, since dpToPx and
     * dpToPxSafe have the same body.
     */
    public int getPxExtra(String key) {
        Object o = getExtra(key);
        if (o == null) return 0;
        return dpToPxSafe(Float.valueOf(o.toString()));
    }

    public float getFloatExtra(String key) {
        Object o = getExtra(key);
        return o == null ? 0 : Float.parseFloat(o.toString());
    }

    /**
     * Long.decode accepts decimal, 0x, # and leading-zero octal text: "0x32" and "50" both give
     * 50, while "010" gives 8. Fractional text such as "5.0" throws NumberFormatException.
     */
    public int getIntExtra(String key) {
        Object o = getExtra(key);
        return o == null ? 0 : Long.decode(o.toString()).intValue();
    }

    public double getDoubleExtra(String key) {
        Object o = getExtra(key);
        return o == null ? 0 : Double.parseDouble(o.toString());
    }

    //获取间距
    public int getMarginPx(String key) {
        int margin = 0;
        switch (key) {
            case "top":
                margin = getSkinStyle().getSkin_config().getComposition().getMargin_top();
                break;
            case "right":
                margin = getSkinStyle().getSkin_config().getComposition().getMargin_right();
                break;
            case "bottom":
                margin = getSkinStyle().getSkin_config().getComposition().getMargin_bottom();
                break;
            case "left":
                margin = getSkinStyle().getSkin_config().getComposition().getMargin_left();
                break;
        }
        return dpToPx((float) margin);
    }

    //获取间距
    public int getYunPaddingPx(String key) {
        int padding = 0;
        switch (key) {
            case "top":
                padding = getSkinStyle().getSkin_config().getYun_candidate().getPadding_top();
                break;
            case "right":
                padding = getSkinStyle().getSkin_config().getYun_candidate().getPadding_right();
                break;
            case "bottom":
                padding = getSkinStyle().getSkin_config().getYun_candidate().getPadding_bottom();
                break;
            case "left":
                padding = getSkinStyle().getSkin_config().getYun_candidate().getPadding_left();
                break;
        }
        return dpToPx((float) padding);
    }

    //获取间距
    public int getCompositionMarginPx(String key) {
        int margin = 0;
        switch (key) {
            case "top":
                margin = getSkinStyle().getSkin_config().getComposition().getMargin_top();
                break;
            case "right":
                margin = getSkinStyle().getSkin_config().getComposition().getMargin_right();
                break;
            case "bottom":
                margin = getSkinStyle().getSkin_config().getComposition().getMargin_bottom();
                break;
            case "left":
                margin = getSkinStyle().getSkin_config().getComposition().getMargin_left();
                break;
        }
        return dpToPx((float) margin);
    }

    //获取内边距
    public int getCompositionPaddingPx(String key) {
        int padding = 0;
        switch (key) {
            case "top":
                padding = getSkinStyle().getSkin_config().getComposition().getPadding_top();
                break;
            case "right":
                padding = getSkinStyle().getSkin_config().getComposition().getPadding_right();
                break;
            case "bottom":
                padding = getSkinStyle().getSkin_config().getComposition().getPadding_bottom();
                break;
            case "left":
                padding = getSkinStyle().getSkin_config().getComposition().getPadding_left();
                break;
        }
        return dpToPx((float) padding);
    }

    /**
     * Uses the system display metrics rather than the app context and truncates toward zero; for
     * example, 1.5 dp at density 2.75 is 4.125 and gives 4.
     */
    public static int dpToPx(Float dpValue) {
        if (dpValue == null) return 0;
        int value = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue, Resources.getSystem().getDisplayMetrics());
        return value;
    }

    public static int dpToPxSafe(Float dpValue) {
        if (dpValue == null) return 0;
        int value = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue, Resources.getSystem().getDisplayMetrics());
        return value;
    }

    /**
     * No day/night folder is added, so for default schemes the preview sits at the scheme root,
     * e.g. skin/defskins/default/preview.png.
     */
    public String getPreviewPath(String skinScheme) {
        LogUtils.dTag("getCurrentSkinFileOfPreviewPath--", getSchemeDir(skinScheme) + File.separator + "preview.png");
        return getSchemeDir(skinScheme) + File.separator + "preview.png";
    }

    public String getSkinYamlPath(String skinScheme) {
        return getSchemeDir(skinScheme) + getDayNightDir(context)
                + File.separator + "skin.yaml";
    }

    /**
     * Default schemes give a path relative to the assets root, while others give an absolute path
     * under downloadSkinPath; getSkinStyle and getSkinImage pick the asset or file loader to
     * match.
     */
    public String getSchemeDir(String skinScheme) {
        return isDefaultScheme(skinScheme) ?
                "skin" + File.separator + "defskins" + File.separator + skinScheme :
                downloadSkinPath + File.separator + skinScheme;
    }

    /**
     * Returns null when the file can't be read. Gson parse errors are not caught here and reach
     * the caller.
     */
    public SkinSettingEntity readSkinSetting() {
        try {
            String json = FileUtils.readFileToString(skinSettingPath);
            return new Gson().fromJson(json, SkinSettingEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing when the settings file can't be read. The duplicate check depends on how
     * SkinListBean defines equality, and a failed write is only logged, so the in-memory list and
     * the file can differ.
     */
    public void addSkinToList(String skin_name, String skin_file_name, String file_id) {
        SkinSettingEntity skinSettingEntity = readSkinSetting();
        SkinSettingEntity.SkinListBean skinListBean = new SkinSettingEntity.SkinListBean(skin_name, skin_file_name, file_id);
        if (skinSettingEntity != null) {
            if (!skinSettingEntity.getSkin_list().contains(skinListBean)) {
                skinSettingEntity.getSkin_list().add(skinListBean);
                Gson gson = new Gson();
                String json = gson.toJson(skinSettingEntity);
                try {
                    FileUtils.writeStringToFile(skinSettingPath, json);
                } catch (Exception e) {
                    LogUtils.dTag("error", e.getMessage());
                }
            }
        }
    }

    //获取背景
    public Drawable getSkinImage(String skinImgName) {
        // The loader follows the current scheme, not the image name, so a name must exist in that
        // scheme's density folder.
        return isDefaultSkin() ?
                DrawableUtils.loadAssetDrawable(MyApplication.Companion.getMyApplication(), getSkinDirPath() + File.separator + skinImgName) :
                DrawableUtils.loadFileDrawable(MyApplication.Companion.getMyApplication(), getSkinDirPath() + File.separator + skinImgName);
    }

    public boolean isDefaultSkin() {
        return isDefaultScheme(skinScheme);
    }

    /**
     * Only "default" and "default2" count as bundled schemes; a null name makes the string switch
     * throw NullPointerException.
     */
    public boolean isDefaultScheme(String skinScheme) {
        switch (skinScheme) {
            case "default2":
            case "default":
                return true;
        }
        return false;
    }

    //根据颜色值创建纯色背景
    public final Drawable createColorDrawable(Object colorValue) {
        if (colorValue == null) return null;
        GradientDrawable gradientDrawable = null;
        Integer colorInt = toColorInt(colorValue.toString());
        if (colorInt != null) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(colorInt);
        }
        return gradientDrawable;
    }

    /**
     * Builds the instance on the first call only; later calls ignore their context and return the
     * stored instance.
     */
    public static SkinManager getInstance(Context context) {
        if (instance == null) {
            LogUtils.dTag("Trime", "Config--get--start");
            instance = new SkinManager(context);
            LogUtils.dTag("Trime", "Config--get--end");
        }
        return instance;
    }

    //获取暗黑亮色的文件夹目录
    public String getDayNightDir(Context context) {
        // Only bundled skins have night and light folders; the leading separator is included so
        // callers can append the result directly after the scheme folder.
        return isDefaultSkin() ? (Const.Companion.isDarkMode(context.getResources().getConfiguration()) ? File.separator + "night" : File.separator + "light") : "";
    }

    /**
     * Empty or "default" names select Typeface.DEFAULT. Otherwise the asset fonts/<name> is probed
     * by opening and closing it, and on IOException the downloaded fonts folder is tried. If
     * neither has the font, typeface is left as it was.
     */
    public void loadFont() {
        String fontName = Const.Companion.getLocalFontName();

        if (TextUtils.isEmpty(fontName) || "default".equals(fontName)) {
            typeface = Typeface.DEFAULT;
            return;
        }
        try {
            // 先检查assets中是否存在该字体
            MyApplication.Companion.getMyApplication().getResources().getAssets().open("fonts" + File.separator + fontName).close();
            typeface = Typeface.createFromAsset(MyApplication.Companion.getMyApplication().getResources().getAssets(), "fonts" + File.separator + fontName);
        } catch (IOException e) {
            File file = new File(downloadFontsPath, fontName);
            if (file.exists()) {
                typeface = Typeface.createFromFile(file);
            }
        }
    }

    /**
     * Builds the list in a fixed order: downloaded fonts first, then bundled asset fonts, then one
     * "default" system entry last. Each entry is marked selected when its file name equals the
     * stored local font name. If the asset listing fails, that failure is ignored, leaving only
     * the downloaded fonts and the system entry.
     */
    public List<TypeFaceEntity> listFonts() {
        File file = new File(downloadFontsPath);
        List<TypeFaceEntity> typeFaceEntities = new ArrayList<>();

        String systemDefault = MyApplication.Companion.getMyApplication().getString(R.string.system_default);
        String localFontName = Const.Companion.getLocalFontName();
        FontNameReader nameReader = new FontNameReader();
        if (file.exists()) {
            for (File fontFile : file.listFiles()) {
                String displayName = fontFile.getName();
                try {
                    // The display name comes from the font file's own name data when
                    // FontNameReader can load it.
                    nameReader.loadFile(fontFile);
                    displayName = nameReader.getName();
                } catch (IOException e) {
                    // 读取失败则使用文件名
                }
                typeFaceEntities.add(new TypeFaceEntity(fontFile.getName(), displayName, localFontName.equals(fontFile.getName()), false, fontFile.getPath()));
            }
        }
        try {
            String[] fonts = MyApplication.Companion.getMyApplication().getResources().getAssets().list("fonts");
            String[] fontNames = MyApplication.Companion.getMyApplication().getResources().getStringArray(R.array.string_font_names);
            for (String font : fonts) {
                // FZSTK.TTF takes the first entry of the string_font_names array as its display
                // name; every other asset font shows its file name.
                String displayName = "FZSTK.TTF".equals(font) ? fontNames[0] : font;
                TypeFaceEntity e = new TypeFaceEntity(font, displayName, localFontName.equals(font), true, "fonts" + File.separator + font);
                typeFaceEntities.add(e);
            }
        } catch (Exception e) {
        }
        typeFaceEntities.add(new TypeFaceEntity("default", systemDefault, "default".equals(localFontName), false, ""));

        return typeFaceEntities;
    }

    /**
     * With auto-matching on and a non-empty list, the first entry whose "left" or "couple" equals
     * s has its "couple" text committed through commitTextWithCursorMoveLeft. For example, an
     * entry with left "(" and couple "()" turns typing "(" into committing "()". Text that matches
     * no entry, or any text with matching off or no entries loaded, is committed unchanged.
     */
    public static void commitCoupleSymbol(String s) {
        if (Const.Companion.getCoupleSymbolIsAutoMatch()) {
            if (coupleSymbols != null && coupleSymbols.size() > 0) {
                for (Map<String, String> item : coupleSymbols) {
                    if (s.equals(item.get("left")) || s.equals(item.get("couple"))) {
                        //光标前移一格
                        KeyboardSwitcher switcher = Trime.getInstance().keyboardSwitcher;
                        if (switcher != null) {
                            switcher.commitTextWithCursorMoveLeft(item.get("couple"));
                        }
                        return;
                    }
                }
                KeyboardSwitcher switcher = Trime.getInstance().keyboardSwitcher;
                if (switcher != null) {
                    switcher.commitText(s);
                }
                return;
            }
        }
        KeyboardSwitcher switcher = Trime.getInstance().keyboardSwitcher;
        if (switcher != null) {
            switcher.commitText(s);
        }
    }

}
