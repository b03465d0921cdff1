/*
 * Keeps the input method's app-wide settings and constants in one companion object, so callers
 * never need an instance. Most members are getters and setters over a stored key in PrefUtils or
 * SPUtils, and each read passes a default that is returned until a value has been written. A few
 * members work out a value instead: the enter-key type and keyboard alias from the editor's
 * EditorInfo, key timings from stored indexes, and a skin folder from a stored density.
 * initShortCutData seeds the shortcut database once, guarded by existing rows and a stored flag.
 * Setters and getters find each other only through the same key text, so a key must match exactly
 * on both sides.
 */
package com.galnotia.ime

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.InputType
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import lib.common.app.config.AppConfig
import com.blankj.utilcode.util.SPUtils
import ime.db.DatabaseManager
import ime.db.entity.ShortCutContentType
import ime.db.entity.ShortCutEntity
import app.util2.PrefUtils
import base.ui.common.utils.DrawableUtils

import com.blankj.utilcode.util.NetworkUtils
import com.gx.greendao.ShortCutContentTypeDao
import com.galnotia.ime.enums.EnterKeyType
import com.galnotia.ime.enums.KeyboardType

import java.io.File

/**
 * Has no instance state. Everything sits in the companion object and is reached as Const.member.
 */
class Const {
    companion object {
        /**
         * Stores a directory path as a plain string. Until the setter runs, the read gives the
         * empty default, so callers have to handle that case themselves.
         */
        var sharedDataDir: String
            get() = PrefUtils.pref("shared_data_dir", "", true) as String
            set(dir) {
                PrefUtils.putPref("shared_data_dir", dir, true)
            }


        var downLoadApkDataDir: String
            get() = PrefUtils.pref("app_down_data_dir", "", true) as String
            set(dir) {
                PrefUtils.putPref("app_down_data_dir", dir, true)
            }

        var userDataDir: String
            get() = PrefUtils.pref("user_data_dir", "", true) as String
            set(dir) {
                PrefUtils.putPref("user_data_dir", dir, true)
            }


        /**
         * Builds an ACTION_VIEW intent that opens the file at path as text/plain.
         * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
         * activity.
         */
        fun getTextFileIntent(context: Context, path: String): Intent {
            val file = File(path)
            var uri: Uri? = null
            // From API 24 a content URI comes from FileProvider, whose authority must match the
            // provider declared as "<package>.fileprovider". If that throws, uri stays null and the
            // intent carries no data.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                uri = Uri.fromFile(file)
            }

            var intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The viewer may read the content URI only with this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "text/plain")
            return intent
        }


        //local font
        fun getLocalFontName(): String {
            return PrefUtils.pref("pref_selected_font_scheme", "default", true) as String
        }

        fun setLocalFontName(name: String) {
            PrefUtils.putPref("pref_selected_font_scheme", name, true)
        }


        const val EMOJI_LEVEL1_INDEX = "emoji_lev1_index"
        const val EMOJI_LEVEL2_INDEX = "emoji_lev2_index"

        fun getIsSendCandidateLine(): Boolean {
            return PrefUtils.pref("is_send_candidate_line", false) as Boolean
        }

        fun setIsSendCandidateLine(result: Boolean) {
            PrefUtils.putPref("is_send_candidate_line", result, true)
        }

        /**
         * Reads the token that SPUtils stores under ACCESS_CODE. Until one is saved, the result is
         * the empty default.
         */
        val accessToken: String
            get() {
                return SPUtils.getInstance().getString(ACCESS_CODE, "")
            }


        /**
         * A JVM system property named "ime.server" overrides the login base URL. When that
         * property is absent, BASE_URL_RELEASE_LOGIN is used.
         */
        val loginBaseUrl: String
            get() {
                return System.getProperty("ime.server") ?: BASE_URL_RELEASE_LOGIN
            }

        /**
         * Pairs state_normal with colorNormal and state_Two with colorTwo. ColorStateList takes
         * the first state set that matches the view, so if both states hold at once, colorNormal
         * wins and colorTwo is not shown.
         */
        fun getColorStateList(colorNormal: Int, colorTwo: Int, state_normal: Int, state_Two: Int): ColorStateList {
            var status = arrayOf(intArrayOf(state_normal), intArrayOf(state_Two));

            var colors = intArrayOf(colorNormal, colorTwo);

            return ColorStateList(status, colors);
        }

        /**
         * Maps the editor's requested action to an enter-key type in three steps. First,
         * IME_FLAG_NO_ENTER_ACTION forces NONE. Second, a custom actionLabel gives a value one
         * past IME_MASK_ACTION, which equals no action constant. Third, the masked action is used
         * as is. For example, SEARCH with IME_FLAG_NO_EXTRACT_UI masks down to SEARCH and gives
         * EnterKeyType.SEARCH. DONE, NONE, UNSPECIFIED, PREVIOUS and the custom-label case all
         * fall to EnterKeyType.NULL.
         */
        fun getEnterTypeFromEditInfo(editorInfo: EditorInfo): EnterKeyType {
            val imeOptions = editorInfo.imeOptions
            var imeAction: Int
            if (imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {
                imeAction = EditorInfo.IME_ACTION_NONE
            } else if (editorInfo.actionLabel != null) {
                // custom action label
                imeAction = EditorInfo.IME_MASK_ACTION + 1
            } else {
                imeAction = imeOptions and EditorInfo.IME_MASK_ACTION
            }

            return when (imeAction) {
                EditorInfo.IME_ACTION_GO -> EnterKeyType.GO
                EditorInfo.IME_ACTION_NEXT -> EnterKeyType.NEXT
                EditorInfo.IME_ACTION_SEND -> EnterKeyType.SEND
                EditorInfo.IME_ACTION_SEARCH -> EnterKeyType.SEARCH
                else -> EnterKeyType.NULL
            }
        }

        /**
         * Picks a keyboard alias from the field's input type. It starts from the stored
         * CURRENT_KEYBOARD_NAME, which defaults to the ZH_26 alias. Email variations switch to
         * EMAIL and password variations switch to EN_26. Other text variations keep the stored
         * keyboard. The number, datetime and phone classes always give NUMBER. For example,
         * TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD has the text class and the password
         * variation, so the result is EN_26. The chosen alias is returned but never written back.
         */
        fun getKeyBoardNameByEditInfo(attribute: EditorInfo): String {
            val inputType = attribute.inputType
            val inputClass = inputType and InputType.TYPE_MASK_CLASS
            val variation = inputType and InputType.TYPE_MASK_VARIATION
            var keyboard = PrefUtils.pref(CURRENT_KEYBOARD_NAME, KeyboardType.ZH_26.alias) as String
            when (inputClass) {
                InputType.TYPE_CLASS_TEXT -> {
                    //文本输入   邮件输入法 邮件用邮件输入法
                    if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                        keyboard = KeyboardType.EMAIL.alias
                        //其他带复杂文本字体的同样设置为英文键盘
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                        keyboard = KeyboardType.EN_26.alias
                    }
                }
                // The variation is not checked here, so a numeric password field also gets NUMBER.
                InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_DATETIME, InputType.TYPE_CLASS_PHONE -> {
                    keyboard = KeyboardType.NUMBER.alias
                }
            }
            AppConfig.log("setKeyboard--getKeyBoardNameByEditInfo--keyboard$keyboard")
            return keyboard
        }

        /**
         * Reports open for any stored value except "2". Because "2" is also the default, the
         * feature reads as closed until another value is stored.
         */
        val moveChangeKeyboardTypeIsOpen: Boolean
            get() = "2" != moveChangeKeyboardType

        private val moveChangeKeyboardType: String
            private get() = PrefUtils.pref("keyboard_set_move_to_change_type", "2", true) as String


        val candidateLineType: String
            get() = PrefUtils.pref("input_set_wb_normal_word", "1", true) as String

        fun setCandidateLineType(result: String) {
            PrefUtils.putPref("input_set_wb_normal_word", result, true)
        }

        val fixTipIsOpen: Boolean
            get() = PrefUtils.pref("input_set_pinyin_correct_tip", true) as Boolean

        fun setFixTipIsOpen(result: Boolean) {
            PrefUtils.putPref("input_set_pinyin_correct_tip", result, true)
        }

        val coupleSymbolIsAutoMatch: Boolean
            get() = PrefUtils.pref("input_set_symbol_double_symbol", true) as Boolean

        fun setCoupleSymbolIsAutoMatch(result: Boolean) {
            PrefUtils.putPref("input_set_symbol_double_symbol", result, true)
        }

        var isAutoCaps: Boolean
            get() = PrefUtils.pref("input_set_en_first_auto_upper", false) as Boolean
            set(result) {
                PrefUtils.putPref("input_set_en_first_auto_upper", result, true)
            }

        /**
         * Each temporary keyboard geometry value has two keys. The "_h" suffix is used when
         * isHorizontal is true, so landscape and portrait values are kept apart. A setter and its
         * getter must pass the same isHorizontal to reach the same key.
         */
        fun setTempKbHeight(temp: Int, isHorizontal: Boolean) {
            PrefUtils.putPref(if (isHorizontal) "temp_kb_height_h" else "temp_kb_height", temp, true)
        }

        fun setTempKbWidth(temp: Int, isHorizontal: Boolean) {
            PrefUtils.putPref(if (isHorizontal) "temp_kb_width_h" else "temp_kb_width", temp, true)
        }

        fun setTempKbPaddingLeft(temp: Int, isHorizontal: Boolean) {
            PrefUtils.putPref(if (isHorizontal) "temp_kb_padding_left_h" else "temp_kb_padding_left", temp, true)
        }

        fun setTempKbPaddingRight(temp: Int, isHorizontal: Boolean) {
            PrefUtils.putPref(if (isHorizontal) "temp_kb_padding_right_h" else "temp_kb_padding_right", temp, true)
        }

        fun setTempKbPaddingBtm(temp: Int, isHorizontal: Boolean) {
            PrefUtils.putPref(if (isHorizontal) "temp_kb_padding_btm_h" else "temp_kb_padding_btm", temp, true)
        }

        /**
         * Every temporary geometry getter returns 0 until its key has been written.
         */
        fun getTempKbHeight(isHorizontal: Boolean): Int {
            return PrefUtils.pref(if (isHorizontal) "temp_kb_height_h" else "temp_kb_height", 0) as Int
        }

        fun getTempKbWidth(isHorizontal: Boolean): Int {
            return PrefUtils.pref(if (isHorizontal) "temp_kb_width_h" else "temp_kb_width", 0) as Int
        }

        fun getTempKbPaddingLeft(isHorizontal: Boolean): Int {
            return PrefUtils.pref(if (isHorizontal) "temp_kb_padding_left_h" else "temp_kb_padding_left", 0) as Int
        }

        fun getTempKbPaddingRight(isHorizontal: Boolean): Int {
            return PrefUtils.pref(if (isHorizontal) "temp_kb_padding_right_h" else "temp_kb_padding_right", 0) as Int
        }

        fun getTempKbPaddingBtm(isHorizontal: Boolean): Int {
            return PrefUtils.pref(if (isHorizontal) "temp_kb_padding_btm_h" else "temp_kb_padding_btm", 0) as Int
        }

        var isRareWords: Boolean
            get() = PrefUtils.pref("input_set_pinyin_rare_words", false) as Boolean
            set(result) {
                PrefUtils.putPref("input_set_pinyin_rare_words", result, true)
            }

        val isZHF: Boolean
            get() = PrefUtils.pref("input_set_pinyin_traditional_chinese", false) as Boolean

        /**
         * Reading this property has a side effect: it always overwrites the stored code with the
         * current one. The stored value is read with the current code as its default, so on a
         * first install the two match and the result is false. For example, with 41 stored and 42
         * running, the first read returns true and each later read returns false.
         */
        val isDiffVer: Boolean
            get() {
                val versionCode = DrawableUtils.getVersionCode()
                val storedVersionCode = PrefUtils.pref(VERSION_CODE, versionCode) as Int
                PrefUtils.putPref(VERSION_CODE, versionCode, true)
                return versionCode != storedVersionCode
            }


        fun setWBCodeTipOpen(result: Boolean) {
            PrefUtils.putPref("input_set_wb_code_tip", result, true)
        }

        val isWBCodeTipOpen: Boolean
            get() = PrefUtils.pref("input_set_wb_code_tip", true) as Boolean


        /**
         * Stored as the strings "1" or "0" rather than a Boolean. The default is "1", so checking
         * is on until setCheckMainThread(false) runs.
         */
        val isShouldCheckMainThread: Boolean
            get() = (PrefUtils.pref("should_check_maintenance", "1", true) as String) == "1"

        fun setCheckMainThread(isNeedCheck: Boolean) {
            PrefUtils.putPref("should_check_maintenance", if (isNeedCheck) "1" else "0", true)
        }



        /**
         * Kept in SPUtils rather than PrefUtils. Without a stored list it returns the
         * comma-separated DEF_COMMON_TOOL_BAR.
         */
        val commonToolBar: String
            get() = SPUtils.getInstance().getString(COMMON_TOOL_BAR_LIST, DEF_COMMON_TOOL_BAR)

        fun setCommonToolBarList(str: String) {
            SPUtils.getInstance().put(COMMON_TOOL_BAR_LIST, str)
        }

        fun getKeySoundVolume(): Int {
            return PrefUtils.pref(KEY_SOUND_VOLUME, 0) as Int
        }

        fun setKeySoundVolume(result: Int) {
            PrefUtils.putPref(KEY_SOUND_VOLUME, result, true)
        }


        fun getKeyVibrateDuration(): Int {
            return PrefUtils.pref(KEY_VIBRATE_DURATION, 0) as Int
        }

        fun setKeyVibrateDuration(result: Int) {
            PrefUtils.putPref(KEY_VIBRATE_DURATION, result, true)
        }


        fun getSkinScheme(): String {
            return PrefUtils.pref("pref_selected_skin_scheme", "default", true) as String
        }


        /**
         * Seeds the default shortcut groups and items. setContext is called before any session use
         * because every later step goes through DatabaseManager's session.
         */
        fun initShortCutData(context: Context) {
            DatabaseManager.getInstance().setContext(context)
            val contentTypes = context.resources.getStringArray(R.array.default_shortcut_group)
            val contentItems = context.resources.getStringArray(R.array.default_shortcut)
            val typeList = DatabaseManager.getInstance().session.loadAll<ShortCutContentType, Long>(ShortCutContentType::class.java)
            // Returns early if any content type row already exists, even if the flag below was
            // never set.
            if (typeList.size > 0) return
            if (addedDefShortCutData) {
                return
            }
            // Each name in default_shortcut_group becomes a group, and every group receives the
            // whole default_shortcut list.
            for (contentTypeName in contentTypes) {
                val shortCutContentType = ShortCutContentType(null, contentTypeName)
                // Inserts with a null id, so the database assigns one. The row is then queried
                // back by name to learn that id.
                DatabaseManager.getInstance().session.shortCutContentTypeDao.insertOrReplace(shortCutContentType)
                // 数据集合
                val queryBuilder = DatabaseManager.getInstance().session.queryBuilder(ShortCutContentType::class.java)
                queryBuilder.where(ShortCutContentTypeDao.Properties.ContentType.eq(contentTypeName))
                // Depends on the row just inserted being the only one with this content type name,
                // because unique() returns a single result.
                val contentTypeItem = queryBuilder.build().unique()

                for ((index, contentItem) in contentItems.withIndex()) {
                    // The index in the array becomes the item's order within the group. Items also
                    // get the current time in milliseconds.
                    val shortCutEntity = ShortCutEntity(null, contentItem, contentTypeItem.id, System.currentTimeMillis(), index)
                    DatabaseManager.getInstance().session.shortCutEntityDao.insertOrReplace(shortCutEntity)
                }


            }
            // Set only after every group and item has been inserted. If an insert throws, the flag
            // stays unset, but the group rows already written make the typeList check stop the
            // next run.
            setAddedDefShortCutData()
        }

        /**
         * Read and written with the same third PrefUtils argument, false, so getter and setter
         * reach the same stored value.
         */
        val addedDefShortCutData: Boolean
            get() = PrefUtils.pref(IS_ADD_SHORT_CUT, false, false) as Boolean

        fun setAddedDefShortCutData() {
            PrefUtils.putPref(IS_ADD_SHORT_CUT, true, false)
        }

        var isAgreeServices: Boolean
            get() = SPUtils.getInstance().getBoolean(AGREE_SERVICES, false)
            set(value) {
                SPUtils.getInstance().put(AGREE_SERVICES, value)
            }


        /**
         * Uses reflection to write the private field mMaxFlingVelocity. getDeclaredField searches
         * only the runtime class itself, so for a RecyclerView subclass the lookup throws. The
         * exception is caught and printed, and the velocity stays unchanged.
         */
        fun setMaxFlingVelocity(recyclerView: RecyclerView, velocity: Int) {
            try {
                val field = recyclerView.javaClass.getDeclaredField("mMaxFlingVelocity")
                field.isAccessible = true
                field[recyclerView] = velocity
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Inflates the vector from the application's resources with no theme. It returns null when
         * inflation fails. A color of 0 skips tinting and keeps the drawable's own colors.
         */
        fun getVector(resId: Int, color: Int): VectorDrawableCompat? {
            val vectorDrawableCompat = VectorDrawableCompat.create(MyApplication.myApplication.resources, resId, null)
            if (vectorDrawableCompat == null) {
                return null
            }
            if (color != 0) {
                vectorDrawableCompat.setTint(color)
            }
            return vectorDrawableCompat
        }

        fun overLayPermissionIsOk(context: Context): Boolean {
            // From API 23 the overlay permission is queried. Older versions grant it at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context)
            }
            return true
        }

        var showPreview: Boolean
            get() = PrefUtils.pref("show_preview", true) as Boolean
            set(showPreview) {
                PrefUtils.putPref("show_preview", showPreview, true)
            }


        var yunRequestSet: String
            get() = PrefUtils.pref("yun_input_set", "1", true) as String
            set(result) {
                PrefUtils.putPref("yun_input_set", result, true)
            }


        /**
         * Decides from yunRequestSet whether a cloud request may run: "0" allows it only while
         * Wi-Fi is connected, "1" always allows it, and any other value never does. The default is
         * "1".
         */
        val isNetWorkCanBeLoadYunRequest: Boolean
            get() {
                val setting = yunRequestSet
                return if ("0" == setting) NetworkUtils.isWifiConnected() else "1" == setting
            }


        /**
         * Returns true as soon as any enabled input method belongs to this app's package.
         */
        fun isEnabled(context: Context): Boolean {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            for (info in imm.enabledInputMethodList) {
                if (context.packageName.contentEquals(info.packageName)) {
                    return true
                }
            }
            return false
        }

        /**
         * DEFAULT_INPUT_METHOD holds an id of the form package/class. Only the part before the
         * first slash is compared with this package. A null id, when nothing is set, gives false.
         */
        fun isSelected(context: Context): Boolean {
            val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
            if (id != null) {
                if (id.split("/")[0] == context.packageName) {
                    return true
                }
            }
            return false
        }

        /**
         * Reads the app's own night-mode preference. isDarkMode below reads the system
         * configuration instead.
         */
        fun isInNightMode(): Boolean {
            return PrefUtils.pref("is_night_mode", false) as Boolean
        }

        fun isDarkMode(configuration: Configuration): Boolean {
            // Keeps only the night bits of uiMode. UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
            // both give false.
            return configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                    Configuration.UI_MODE_NIGHT_YES
        }

        /**
         * KEYCODE_A through KEYCODE_Z are consecutive in KeyEvent, so one range check covers every
         * letter key.
         */
        fun inA_Z(keyCode: Int): Boolean {
            return keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z
        }

        /**
         * 获取长按时间
         */
        fun getLongPressTimeOut(): Int {
            // The stored value is a slider index, not a time. The result is 600 plus 10 per step:
            // index 0 gives 600 and index 20 gives 600 + 20*10 = 800.
            val prefIndex: Int = PrefUtils.pref("longpress_timeout", 0) as Int
            return 600 + prefIndex * 10
        }

        /**
         * 设置长按时间
         */
        fun setLongPressTimeOut(resultProgress: Int) {
            PrefUtils.putPref("longpress_timeout", resultProgress, true)
        }

        /**
         * 获取重复间隔时间
         */
        fun getRepeatInterval(): Int {
            // Also built from an index: 10 plus 10 per step. The default index 4 gives 10 + 4*10 =
            // 50, and index 0 gives 10.
            val interval: Int = PrefUtils.pref("repeat_interval", 4) as Int
            return 10 + interval * 10
        }

        /**
         * 设置长按间隔时间
         */
        fun setRepeatInterval(resultProgress: Int) {
            PrefUtils.putPref("repeat_interval", resultProgress, true)
        }

        val WB_PY_mix: Boolean
            get() = PrefUtils.pref("input_set_wb_pinyin_mix", false) as Boolean


        /**
         * 是否开启滑动移动光标
         */
        fun getMoveCursorSwitchIsOpen(): Boolean {
            return PrefUtils.pref("input_set_gesture_horizontal_cursor", true) as Boolean
        }

        /**
         * 设置滑动移动光标
         */
        fun setMoveCursorSwitchIsOpen(result: Boolean) {
            PrefUtils.putPref("input_set_gesture_horizontal_cursor", result, true)
        }

        /**
         * Reads the literal "open_clip", the same text as CLIP_OPEN_CLIP. The two stay linked only
         * because the strings match.
         */
        fun isOpenClip(): Boolean {
            return PrefUtils.pref("open_clip", true) as Boolean
        }

        /**
         * The literal "notification_show_clip" matches CLIP_NOTIFICATION_SHOW, so this reads the
         * same setting that constant names.
         */
        fun isOpenNotificationShowClip(): Boolean {
            return PrefUtils.pref("notification_show_clip", true) as Boolean
        }


        /**
         * Stored and read as a Float, with 20.0f until set.
         */
        var candidateFontSize: Float
            get() = PrefUtils.pref(CANDIDATE_FONT_SIZE, 20.0f) as Float
            set(result) {
                PrefUtils.putPref(CANDIDATE_FONT_SIZE, result, true)
            }

        var isOpenCandidateShowClip: Boolean
            get() = PrefUtils.pref(CLIP_CANDIDATE_SHOW, true) as Boolean
            set(isShow) = PrefUtils.putPref(CLIP_CANDIDATE_SHOW, isShow, true)

        var t9SymbolIsAutoUpdate: Boolean
            get() = PrefUtils.pref("input_set_symbol_t9_symbol", true) as Boolean
            set(isAutoUpdate) = PrefUtils.putPref("input_set_symbol_t9_symbol", isAutoUpdate, true)



        /**
         * The handwriting settings default to mode 1, color mode 0, wait time 600 and line width
         * 10 until written.
         */
        var handMode: Int
            get() = PrefUtils.pref(CURRENT_HAND_MODE, 1) as Int
            set(value) {
                PrefUtils.putPref(CURRENT_HAND_MODE, value, true)
            }

        var handColorMode: Int
            get() = PrefUtils.pref(CURRENT_HAND_COLOR_MODE, 0) as Int
            set(value) {
                PrefUtils.putPref(CURRENT_HAND_COLOR_MODE, value, true)
            }


        var handWaitTime: Int
            get() = PrefUtils.pref(CURRENT_HAND_WAIT_TIME, 600) as Int
            set(value) {
                PrefUtils.putPref(CURRENT_HAND_WAIT_TIME, value, true)
            }


        var handLineWidth: Int
            get() = PrefUtils.pref(CURRENT_HAND_LINE_WIDTH, 10) as Int
            set(value) {
                // Values below 10 are raised to 10, so a request for 4 is stored as 10. Together
                // with the default of 10, this property never yields a width below 10.
                PrefUtils.putPref(CURRENT_HAND_LINE_WIDTH, if (value < 10) 10 else value, true)
            }

        var diyColorValue: Int
            get() = PrefUtils.pref(CURRENT_HAND_COLOR_DIY_VALUE, 0) as Int
            set(value) {
                PrefUtils.putPref(CURRENT_HAND_COLOR_DIY_VALUE, value, true)
            }

        var diySeekBarValue: Int
            get() = PrefUtils.pref(CURRENT_HAND_COLOR_DIY_BAR_VALUE, 0) as Int
            set(value) {
                PrefUtils.putPref(CURRENT_HAND_COLOR_DIY_BAR_VALUE, value, true)
            }


        /**
         * Falls back to 720 when no density has been stored under CURRENT_SCREEN_DENSITY.
         */
        private val currentScreenDensity: Int
            private get() = PrefUtils.pref(CURRENT_SCREEN_DENSITY, 720) as Int

        /**
         * Maps the stored density to a folder name. 1080 and above give "1080", 720 to 1079 give
         * "720", and 480 to 719 give "480". Anything below 480 also gives "720", so 640 gives
         * "480" while 320 gives "720".
         */
        val skinFolderFromScreenDensity: String
            get() {
                val dpi = currentScreenDensity
                return if (dpi >= 1080) {
                    "1080"
                } else if (dpi >= 720) {
                    "720"
                } else if (dpi >= 480) {
                    "480"
                } else {
                    "720"
                }
            }


        const val BASE_URL_DEBUG = "https://inputtest.example";

        const val BASE_URL_RELEASE = "https://inputsync.example";

        const val BASE_URL_RELEASE_LOGIN = "https://inputlogin.example";


        const val URL_SERVICE = "https://input.example/copyright.html";
        const val URL_PRIVATE = "https://input.example/privacy.html";
        const val URL_USER_PLAN = "https://input.example/copyright.html";
        const val URL_FEED_BACK = "https://input.example/feedback_m.html";

        const val LOGIN_URL = "/kf/login/third";
        const val REFRESH_LOGIN_URL = "/kf/user/refreshToken";

        /**
         * These key texts match the literals that getSkinScheme and getLocalFontName read, so
         * changing one side alone breaks the link.
         */
        const val PRE_SELECTED_SKIN_SCHEME = "pref_selected_skin_scheme"
        const val PRE_SELECTED_FONT_SCHEME = "pref_selected_font_scheme"

        const val CANDIDATE_FONT_SIZE = "CANDIDATE_FONT_SIZE";
        const val CANDIDATE_FONT_SIZE_DEF = "CANDIDATE_FONT_SIZE_DEF";

        const val NOT_A_CODE = -1

        /**
         * Existing data is saved under the string value, not the constant's name. Changing the
         * string would leave a stored agreement unread.
         */
        const val AGREE_SERVICES = "AGRESS_SERVIES"

        // 微信包名
        const val WEIXIN_PACK_NAME = "com.tencent.mm"

        // 当前key盘
        const val CURRENT_KEYBOARD_NAME = "CURRENT_KEYBOARD_NAME"
        // 是否开启候选栏展示剪切板
        const val CLIP_CANDIDATE_SHOW = "candidate_show_clip"
        // 是否开启通知栏通知
        const val CLIP_NOTIFICATION_SHOW = "notification_show_clip"

        // 是否开启剪切板
        const val CLIP_OPEN_CLIP = "open_clip"

        const val CLIP_SHOW_LIMIT = "clip_show_limit"

        // 缓存的时间限制
        const val CLIP_TIME_LIMIT = (1000 * 60 * 2).toLong()
        /**
         * Works out to 120000 and is converted to Long after the Int multiplication.
         */
        const val CLIP_NOTIFICATION_ID = 1

        //更新通知栏id
        const val UPDATE_NOTIFICATION_ID = 28 * 4

        const val UPDATE_NOTIFICATION_CHANNEL_ID = "update_channel_id"

        const val UPDATE_NOTIFICATION_CHANNEL_NAME = "update_channel_name"

        const val CURRENT_SCREEN_DENSITY = "current_screen_density"

        /**
         * The same text that isInNightMode reads as a literal.
         */
        const val IS_NIGHT_MODE = "is_night_mode"


        const val CHECK_LOGIN_URL = "/kf/user/checkLoginType"

        const val CANCEL_ACCOUNT_URL = "/kf/user/cancelAccount"


        const val SYNC_USER_SET_TIME = "SYNC_USER_SET_TIME"


        const val ACCESS_CODE = "ACCESS_CODE"
        const val ACCESS_CODE_TIME = "ACCESS_CODE_TIME"

        const val REFRESH_CODE = "REFRESH_CODE"
        const val REFRESH_CODE_TIME = "REFRESH_CODE_TIME"


        const val KEY_VIBRATE = "key_vibrate"
        const val KEY_VIBRATE_AMPLITUDE = "key_vibrate_amplitude"
        const val KEY_VIBRATE_DURATION = "key_vibrate_duration"
        const val KEY_SOUND = "key_sound"
        const val KEY_SOUND_VOLUME = "key_sound_volume"
        const val KEY_SOUND_NAME = "key_sound_name"

        const val VERSION_NAME = "version_name"
        /**
         * Private because only isDiffVer reads and writes it.
         */
        private const val VERSION_CODE = "version_code"

        const val IS_ADD_SHORT_CUT = "is_add_short_cut"


        const val COMMON_TOOL_BAR_LIST = "COMMON_TOOL_BAR_LIST"
        /**
         * A comma-separated default tool bar, returned by commonToolBar when SPUtils has no stored
         * list.
         */
        const val DEF_COMMON_TOOL_BAR = "EMOJI,INPUT_ZH,INPUT_EN,INPUT_WB,CURSOR_EDIT"


        /**
         * 手写参数设置
         */

        const val HAND_WANG_API_URL = "http://api.hanvon.com/rt/ws/v1/hand/"
        const val HAND_WANG_APP_KEY = "YOUR_HAND_WANG_APP_KEY"
        const val HAND_SINGLE_CODE = "YOUR_HAND_SINGLE_CODE"
        const val HAND_LINE_CODE = "YOUR_HAND_LINE_CODE"
        const val HAND_SINGLE_F_CODE = "YOUR_HAND_SINGLE_F_CODE"
        const val HAND_LINE_F_CODE = "YOUR_HAND_LINE_F_CODE"


        //手写线条的粗细,存一下用户自己设置的值
        private const val CURRENT_HAND_LINE_WIDTH = "CURRENT_HAND_LINE_WIDTH"

        // 当前的手写模式
        private const val CURRENT_HAND_MODE = "CURRENT_HAND_MODE"

        // 当前的书写停顿时间
        private const val CURRENT_HAND_WAIT_TIME = "CURRENT_HAND_WAIT_TIME"

        /**
         * These private keys are reached only through the handwriting properties above, which
         * supply their defaults.
         */
        private const val CURRENT_HAND_COLOR_MODE = "CURRENT_HAND_COLOR_MODE"

        private const val CURRENT_HAND_COLOR_DIY_BAR_VALUE = "CURRENT_HAND_COLOR_DIY_BAR_VALUE"

        private const val CURRENT_HAND_COLOR_DIY_VALUE = "CURRENT_HAND_COLOR_DIY_VALUE"


        const val SYNC_CONTACTS_TIME = "SYNC_CONTACTS_TIME"

        const val SYNC_USER_SHORT_CUT_TIME = "SYNC_USER_SHORT_CUT_TIME"

        const val SYNC_USER_DIY_SHORT_CUT_TIME = "SYNC_USER_DIY_SHORT_CUT_TIME"

        const val SYNC_USER_STORE_TIME = "SYNC_USER_STORE_TIME"

    }
}
