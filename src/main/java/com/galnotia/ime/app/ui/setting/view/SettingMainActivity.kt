/*
 * Builds the settings screen from a PreferenceFragment and routes each preference click, by its
 * key, to a dialog, another screen or a coroutine. initView finds or adds the fragment, forces it
 * to load and wires the listeners. initData loads the Rime config on the IO dispatcher and shows
 * it in the auto-sync list on the main thread, while checkLogin runs alongside. Login state is
 * simply whether Const.accessToken is non-empty, and the tokens live in SPUtils under the four
 * keys that saveToken writes and clearAllToken removes. LogoutCallback calls back into
 * clearAllToken and updateLoginStatus, and the other public methods apply downloaded settings,
 * phrases and symbols.
 */
package com.galnotia.ime.app.ui.setting.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.icu.text.Transliterator
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.provider.ContactsContract
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.gx.greendao.T9SymbolListEntityDao
import com.galnotia.ime.Const
import com.galnotia.ime.MyApplication
import com.galnotia.ime.R
import com.galnotia.ime.app.base.view.BaseLifeCycleNoBindActivity
import com.galnotia.ime.app.common.OnNetWorkCallBack
import com.galnotia.ime.app.common.UpdateUtils
import com.galnotia.ime.app.entity.TestLogin
import com.galnotia.ime.app.network.DownLoadManager
import com.galnotia.ime.app.ui.changeskin.view.ChangeSkinActivity
import com.galnotia.ime.app.ui.diyshortcut.view.DiyShortCutActivity
import com.galnotia.ime.app.ui.diyskin.view.DIYSkinActivity
import com.galnotia.ime.app.ui.editsymbol.view.EditSymbolActivity
import com.galnotia.ime.app.ui.entity.DownLoadSettingResponseBean
import com.galnotia.ime.app.ui.entity.LoginResponseBean
import com.galnotia.ime.app.ui.entity.UploadDiyShortCutPhrasesResponseBean
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesRequestBean
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesResponseBean
import com.galnotia.ime.app.ui.entity.UploadUserSettingRequestBean
import com.galnotia.ime.app.ui.entity.UploadUserSettingT9RequestBean
import com.galnotia.ime.app.ui.setting.viewmodel.SettingMainViewModel
import com.galnotia.ime.app.ui.shortcut.view.ShortCutActivity
import com.galnotia.ime.app.ui.typeface.view.TypeFaceActivity
import com.galnotia.ime.view.keyboard.KeyboardSwitcher
import com.rime.Rime
import ime.db.DatabaseManager
import ime.db.T9SymbolRepository
import ime.db.entity.ShortCutContentType
import ime.db.entity.ShortCutEntity
import ime.db.entity.T9SymbolListEntity
import ime.stub.ImeStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import skin.SkinManager
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 设置主界面：账号与云同步、词库、外观、短语与符号、更新与重置。
 * 设置项是 android.preference 的 PreferenceFragment，各项的任务交给本包里的回调和扩展函数。
 */
class SettingMainActivity : BaseLifeCycleNoBindActivity<SettingMainViewModel>() {

    companion object {
        /**
         * Request code for the contacts permission. onRequestPermissionsResult acts only on
         * results that carry it.
         */
        private const val REQUEST_CODE_CONTACTS = 201

        fun startActionNormal(context: Context) {
            context.startActivity(Intent(context, SettingMainActivity::class.java))
        }

        /**
         * 从键盘（服务）里打开，需要新任务栈
         */
        fun startActionByNewTask(context: Context) {
            val intent = Intent(context, SettingMainActivity::class.java)
            // Starting an activity from a non-Activity context, such as the input service, throws
            // without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 设置项列表，由 res/xml/setting_main.xml 生成
     */
    class SettingFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Loads setting_main into the fragment. initView forces this step to run before any
            // findPreference.
            addPreferencesFromResource(R.xml.setting_main)
        }
    }

    /**
     * Set in initView. Because the property is lateinit, reading preferenceManager before that
     * throws.
     */
    private lateinit var settingFragment: SettingFragment

    val preferenceManager: PreferenceManager
        get() = settingFragment.preferenceManager

    /**
     * 拼音方案（用户词库、通讯录导入用）
     */
    val schemaNamePY: String
        get() = KeyboardSwitcher.RIME_SCHEMA_ID.IVAN_PINYIN.getName()

    /**
     * Only the presence of an access token counts here. Expiry is not checked; checkLogin handles
     * it once at start.
     */
    private val isLogin: Boolean
        get() = Const.accessToken.isNotEmpty()

    override fun getLayoutId(): Int = R.layout.activity_setting_main

    override fun initView() {
        super.initView()
        setTitle(R.string.setting_title)
        // 目录、自定义短语文件和 Rime 数据由 SkinManager 建立（引导页直接跳到这里时还没有）
        SkinManager.getInstance(MyApplication.myApplication)
        // After the activity is recreated, the fragment manager already holds the restored
        // fragment, so it is reused instead of stacking a second one on top.
        settingFragment = fragmentManager.findFragmentById(R.id.setting_content) as SettingFragment?
            ?: SettingFragment().also {
                fragmentManager.beginTransaction().replace(R.id.setting_content, it).commit()
            }
        // Runs the commit now, so the fragment's onCreate has loaded the preferences before
        // initPreference looks them up.
        fragmentManager.executePendingTransactions()
        initPreference()
    }

    override fun initData() {
        showLoadingX()
        // Rime initialisation runs off the main thread while the loading dialog is shown. The
        // preference update and the dismissal happen back on Main, because they touch views.
        lifecycleScope.launch(Dispatchers.IO) {
            initRimeOnCreate()
            withContext(Dispatchers.Main) {
                updateSetUiWithRimeConfig()
                dismissLoadingX()
            }
        }
        // Not chained to the Rime work. The login check starts at once, and its callbacks may
        // arrive before or after the config is shown.
        checkLogin()
    }

    private fun initPreference() {
        // Maps each sync preference to the SPUtils key that holds its last sync time. A key never
        // written shows an empty summary.
        val syncTimes = mapOf(
            "data_sync_user_set" to Const.SYNC_USER_SET_TIME,
            "data_sync_short_cut" to Const.SYNC_USER_SHORT_CUT_TIME,
            "data_sync_diy_short_cut" to Const.SYNC_USER_DIY_SHORT_CUT_TIME,
            "data_sync_user_store" to Const.SYNC_USER_STORE_TIME,
            "store_sync_contacts" to Const.SYNC_CONTACTS_TIME
        )
        for ((key, timeKey) in syncTimes) {
            preferenceManager.findPreference(key)?.summary = SPUtils.getInstance().getString(timeKey, "")
        }
        // Returning true marks the click as handled. Every listed key shares this one listener and
        // is told apart by its key in onPreferenceClick.
        val clickListener = Preference.OnPreferenceClickListener {
            onPreferenceClick(it.key)
            true
        }
        for (key in arrayOf(
            "user_login", "data_sync_user_set", "data_sync_short_cut", "data_sync_diy_short_cut",
            "data_sync_user_store", "store_sync_contacts", "clear_user_dict", "change_skin", "diy_skin",
            "type_face", "download_font", "candidate_font_size", "short_cut", "diy_short_cut",
            "edit_t9_symbol", "check_update", "reset_settings"
        )) {
            // findPreference gives null for a key missing from setting_main, and such a key is
            // skipped.
            preferenceManager.findPreference(key)?.onPreferenceClickListener = clickListener
        }
        // 自动同步间隔写入 Rime 的修改项，上传设置时保存
        preferenceManager.findPreference("auto_sync_user_data")?.setOnPreferenceChangeListener { _, newValue ->
            Rime.cfgModifiedValues.sync_minutes = (newValue as String).toInt()
            // The new value arrives as the ListPreference's entry string and is parsed with toInt,
            // so "30" sets sync_minutes to 30. Returning true lets the preference store it.
            true
        }
        // Title and summary follow the token present at start, before checkLogin has heard back
        // from the server.
        updateLoginStatus(isLogin)
    }

    private fun onPreferenceClick(key: String) {
        // Both phrase keys and the settings key open the same direction dialog; showSyncDialog
        // tells them apart by key.
        when (key) {
            "user_login" -> if (isLogin) showLogoutDialog() else showLoginDialog()
            "data_sync_user_set" -> showSyncDialog(key)
            "data_sync_short_cut", "data_sync_diy_short_cut" -> showSyncDialog(key)
            "data_sync_user_store" -> {
                // This sync alone skips the direction dialog, and it starts only when the user is
                // logged in.
                if (checkLoginForSync()) {
                    showLoadingX()
                    lifecycleScope.launch(Dispatchers.IO) { syncUserDictCoroutine(Const.accessToken) }
                }
            }
            "store_sync_contacts" -> {
                // With the permission already granted, the import starts at once. Otherwise the
                // answer arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    importContacts()
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CODE_CONTACTS
                    )
                }
            }
            "clear_user_dict" -> showConfirmDialog(R.string.setting_clear_user_dict_confirm) {
                showLoadingX()
                lifecycleScope.launch(Dispatchers.IO) { clearUserDictionaries() }
            }
            "change_skin" -> ChangeSkinActivity.startAction(this)
            "diy_skin" -> DIYSkinActivity.startAction(this)
            "type_face" -> TypeFaceActivity.startAction(this)
            "download_font" -> showDownloadFontDialog()
            "candidate_font_size" -> showCandidateFontSizeDialog()
            "short_cut" -> ShortCutActivity.startAction(this, ShortCutActivity.StartMode.NORMAL)
            "diy_short_cut" -> DiyShortCutActivity.startAction(this)
            "edit_t9_symbol" -> {
                // The chosen row's title and index are both handed to EditSymbolActivity.
                val types = resources.getStringArray(R.array.setting_t9_symbol_types)
                AlertDialog.Builder(this)
                    .setTitle(R.string.setting_edit_t9_symbol)
                    .setItems(types) { _, which -> EditSymbolActivity.startAction(this, types[which], which) }
                    .show()
            }
            "check_update" -> checkVersion()
            "reset_settings" -> showConfirmDialog(R.string.setting_reset_confirm) {
                showLoadingX()
                // lifecycleScope runs this on the main dispatcher, and the coroutine is cancelled
                // if the activity is destroyed first.
                lifecycleScope.launch { resetSettingsAndRestart() }
            }
        }
    }

    private fun showConfirmDialog(messageId: Int, onConfirm: () -> Unit) {
        // Cancel only closes the dialog. onConfirm runs from the positive button and from nowhere
        // else.
        AlertDialog.Builder(this)
            .setMessage(messageId)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ -> onConfirm() }
            .show()
    }

    /**
     * Shows a toast when logged out and returns the login state, so callers can simply return
     * early on false.
     */
    private fun checkLoginForSync(): Boolean {
        if (!isLogin) {
            Toast.makeText(this, R.string.setting_please_login, Toast.LENGTH_SHORT).show()
        }
        return isLogin
    }

    // ---------------------------------------------------------------- 登录、退出

    /**
     * 启动时：访问令牌过期就用刷新令牌换新的，否则向服务器确认登录状态
     */
    private fun checkLogin() {
        if (!isLogin) return
        // A missing expiry reads as 0, which is earlier than now, so a refresh is tried whenever a
        // refresh token is stored. With no refresh token, the server check runs instead.
        val refreshToken = SPUtils.getInstance().getString(Const.REFRESH_CODE, "")
        if (SPUtils.getInstance().getLong(Const.ACCESS_CODE_TIME, 0L) < System.currentTimeMillis() && refreshToken.isNotEmpty()) {
            mViewModel.refreshToken(Const.loginBaseUrl + Const.REFRESH_LOGIN_URL, refreshToken,
                object : OnNetWorkCallBack<LoginResponseBean> {
                    override fun onLoading() {}
                    override fun onComplete() {}
                    override fun onError(msg: String) {}
                    // A refreshed pair replaces all four stored values, and the login entry keeps
                    // the label from initPreference. Errors leave everything as it was.
                    override fun onSuccess(response: LoginResponseBean) {
                        mViewModel.loginResponseBean = response
                        saveToken(response.accessToken, response.accessTokenExpirationTime,
                            response.refreshToken, response.refreshTokenExpirationTime)
                    }
                })
        } else {
            mViewModel.checkLoginType(Const.loginBaseUrl + Const.CHECK_LOGIN_URL, Const.accessToken,
                object : OnNetWorkCallBack<Any> {
                    override fun onLoading() {}
                    override fun onComplete() {}
                    override fun onError(msg: String) {}
                    // Only a positive answer touches the UI. An error does not switch the entry to
                    // logged out.
                    override fun onSuccess(response: Any) {
                        updateLoginStatus(true)
                    }
                })
        }
    }

    /**
     * 第三方登录授权码（测试登录时为 openId）由用户输入
     */
    private fun showLoginDialog() {
        // One field serves both buttons: the real login sends its text as code, the test login as
        // openId. Blank input sends no request.
        val editText = EditText(this)
        editText.setHint(R.string.setting_login_hint)
        AlertDialog.Builder(this)
            .setTitle(R.string.setting_login)
            .setView(editText)
            .setNegativeButton(R.string.cancel, null)
            .setNeutralButton(R.string.setting_test_login) { _, _ ->
                val openId = editText.text.toString().trim()
                if (openId.isEmpty()) return@setNeutralButton
                mViewModel.testLogin(Const.loginBaseUrl + "/kf/login/test",
                    mutableMapOf("loginType" to "1", "openId" to openId),
                    object : LoginCallback<TestLogin>() {
                        override fun onSuccess(response: TestLogin) {
                            mViewModel.testLoginResponse = response
                            onLoginSuccess(response.accessToken, response.accessTokenExpirationTime,
                                response.refreshToken, response.refreshTokenExpirationTime)
                        }
                    })
            }
            .setPositiveButton(R.string.setting_login) { _, _ ->
                val code = editText.text.toString().trim()
                if (code.isEmpty()) return@setPositiveButton
                mViewModel.login(Const.loginBaseUrl + Const.LOGIN_URL,
                    mutableMapOf("loginType" to "1", "loginEquipment" to "2", "code" to code),
                    object : LoginCallback<LoginResponseBean>() {
                        override fun onSuccess(response: LoginResponseBean) {
                            mViewModel.loginResponseBean = response
                            onLoginSuccess(response.accessToken, response.accessTokenExpirationTime,
                                response.refreshToken, response.refreshTokenExpirationTime)
                        }
                    })
            }
            .show()
    }

    /**
     * Inner, so it can reach the activity's loading dialog. Subclasses supply only onSuccess.
     */
    private abstract inner class LoginCallback<T> : OnNetWorkCallBack<T> {
        override fun onLoading() {
            showLoadingX()
        }

        override fun onComplete() {
            // The loading dialog is closed here only while isLogin is false when the request ends.
            if (!isLogin) dismissLoadingX()
        }

        override fun onError(msg: String) {}
    }

    /**
     * 保存令牌，然后合并云端的用户词库
     */
    private fun onLoginSuccess(accessToken: String, accessTime: Long, refreshToken: String, refreshTime: Long) {
        // Tokens are stored first. Then the login entry is relabelled and the cloud user
        // dictionary merge starts on IO.
        saveToken(accessToken, accessTime, refreshToken, refreshTime)
        updateLoginStatus(true)
        lifecycleScope.launch(Dispatchers.IO) { downloadRimeStoreOnLogin() }
    }

    private fun saveToken(accessToken: String, accessTime: Long, refreshToken: String, refreshTime: Long) {
        // Expiry times are stored as the server gives them. checkLogin compares ACCESS_CODE_TIME
        // with System.currentTimeMillis, so it is treated as epoch milliseconds.
        SPUtils.getInstance().put(Const.ACCESS_CODE, accessToken)
        SPUtils.getInstance().put(Const.ACCESS_CODE_TIME, accessTime)
        SPUtils.getInstance().put(Const.REFRESH_CODE, refreshToken)
        SPUtils.getInstance().put(Const.REFRESH_CODE_TIME, refreshTime)
    }

    private fun showLogoutDialog() {
        showConfirmDialog(R.string.setting_logout_confirm) {
            // The request goes through LogoutCallback, which clears tokens and resets the sync
            // ticks only on success.
            mViewModel.cancelAccount(Const.loginBaseUrl + Const.CANCEL_ACCOUNT_URL, Const.accessToken,
                LogoutCallback(this))
        }
    }

    /**
     * Removes the same four keys that saveToken writes. It is public because LogoutCallback calls
     * it.
     */
    fun clearAllToken() {
        SPUtils.getInstance().remove(Const.ACCESS_CODE)
        SPUtils.getInstance().remove(Const.ACCESS_CODE_TIME)
        SPUtils.getInstance().remove(Const.REFRESH_CODE)
        SPUtils.getInstance().remove(Const.REFRESH_CODE_TIME)
    }

    /**
     * Public so LogoutCallback can show the logged-out state. It does nothing if user_login is
     * missing from the XML.
     */
    fun updateLoginStatus(isLogin: Boolean) {
        preferenceManager.findPreference("user_login")?.apply {
            setTitle(if (isLogin) R.string.setting_logout else R.string.setting_login)
            setSummary(if (isLogin) R.string.setting_login_done else R.string.setting_login_summary)
        }
    }

    // ---------------------------------------------------------------- 云同步

    /**
     * 选择上传或下载；短语的两项（常用语、自定义短语）一起同步
     */
    private fun showSyncDialog(key: String) {
        if (!checkLoginForSync()) return
        // A mutable box shared with SyncDirectionListener. It starts true to go with item 0, which
        // setSingleChoiceItems preselects, and is read only when the positive button is pressed.
        val isUpload = Ref.BooleanRef()
        isUpload.element = true
        AlertDialog.Builder(this)
            .setTitle(R.string.setting_sync_direction)
            .setSingleChoiceItems(R.array.setting_sync_directions, 0, SyncDirectionListener(isUpload))
            .setNegativeButton(R.string.cancel, DataSyncCancelListener())
            .setPositiveButton(R.string.confirm) { _, _ ->
                if (key == "data_sync_user_set") syncUserSet(isUpload.element) else syncPhrases(isUpload.element)
            }
            .show()
    }

    private fun syncUserSet(isUpload: Boolean) {
        val token = Const.accessToken
        // Only the upload shows the loading dialog here; the download starts without it.
        if (isUpload) {
            showLoadingX()
            mViewModel.uploadUserSetting(token, UploadUserSettingRequestBean.getRequestBean(), UserSetUploadCallback(this))
        } else {
            mViewModel.downloadUserSetting(token, UserSetDownloadCallback(this))
        }
    }

    private fun syncPhrases(isUpload: Boolean) {
        val token = Const.accessToken
        // Two done flags shared crosswise: each callback receives its own flag first and the other
        // request's flag second.
        val isShortCutDone = Ref.BooleanRef()
        val isDiyShortCutDone = Ref.BooleanRef()
        if (isUpload) {
            showLoadingX()
            // Both uploads start together and are not ordered; the same holds for the two
            // downloads below.
            mViewModel.uploadUserShortCut(token, UploadShortCutPhrasesRequestBean.getRequestBean(),
                ShortCutSyncCallback(this, isShortCutDone, isDiyShortCutDone))
            mViewModel.uploadUserDiyShortCut(token, mViewModel.getDiyShortCutEntityList(),
                DiyShortCutSyncCallback(this, isDiyShortCutDone, isShortCutDone))
        } else {
            mViewModel.downloadUserShortCut(token, ShortCutListSyncCallback(this, isShortCutDone, isDiyShortCutDone))
            mViewModel.downloadUserDiyShortCut(token, DiyShortCutListSyncCallback(this, isDiyShortCutDone, isShortCutDone))
        }
    }

    /**
     * 用云端的设置覆盖本地设置（各键与 UploadUserSettingRequestBean 上传的相同）
     */
    fun updateSelfSet(set: DownLoadSettingResponseBean) {
        // Every field is optional, and a null field keeps the local value. Switches are on only
        // for the exact string "1", so "0", "true" and "" all turn them off.
        set.cloud_input_android?.let { Const.yunRequestSet = it }
        set.correction_tip_android?.let { Const.setFixTipIsOpen(it == "1") }
        set.auto_caps_android?.let { Const.isAutoCaps = it == "1" }
        set.wb_code_tip_android?.let { Const.setWBCodeTipOpen(it == "1") }
        // Passed through as a string, without parsing.
        set.assiciate_mode_android?.let { Const.setCandidateLineType(it) }
        set.twin_symbol_match_android?.let { Const.setCoupleSymbolIsAutoMatch(it == "1") }
        set.show_preview_android?.let { Const.showPreview = it == "1" }
        set.cust_t9_symbol_android?.let { updateT9SymbolList(it) }
        // A numeric field that fails toIntOrNull is skipped, so the local value stays rather than
        // being reset.
        set.hand_type_android?.toIntOrNull()?.let { Const.handMode = it }
        set.hand_line_width_android?.toIntOrNull()?.let { Const.handLineWidth = it }
        set.hand_speed_android?.toIntOrNull()?.let { Const.handWaitTime = it }
        set.hand_color_type_android?.toIntOrNull()?.let { Const.handColorMode = it }
        set.hand_color_android?.toIntOrNull()?.let { Const.diyColorValue = it }
        set.hand_color_progress_android?.toIntOrNull()?.let { Const.diySeekBarValue = it }
        // 上传的是毫秒数，保存的是滑块位置
        set.long_click_time_android?.toIntOrNull()?.let { Const.setLongPressTimeOut((it - 600) / 10) }
        // Uses the same kind of conversion with offset 10. An 800 ms long press gives (800 − 600)
        // / 10 = 20, and a 50 ms repeat gives (50 − 10) / 10 = 4. The integer division drops
        // remainders, so 805 also gives 20.
        set.key_repeat_time_android?.toIntOrNull()?.let { Const.setRepeatInterval((it - 10) / 10) }
        set.extended_charset_android?.let { Const.isRareWords = it == "1" }
        set.t9_symbol_sort_android?.let { Const.t9SymbolIsAutoUpdate = it == "1" }
        set.pointer_change_cursor_android?.let { Const.setMoveCursorSwitchIsOpen(it == "1") }
        set.show_clipboard_android?.let { Const.isOpenCandidateShowClip = it == "1" }
        set.key_tone_android?.toIntOrNull()?.let { Const.setKeySoundVolume(it) }
        set.key_vibrate_time_android?.toIntOrNull()?.let { Const.setKeyVibrateDuration(it) }
        // A float, so "18" and "18.5" both apply. The font-size dialog below sizes its text from
        // this same value.
        set.candidate_font_size_android?.toFloatOrNull()?.let { Const.candidateFontSize = it }
    }

    /**
     * 九键符号：中文（类型 0）和数字（类型 2）两组换成云端的
     */
    private fun updateT9SymbolList(json: String) {
        // A null parse result leaves both symbol groups as they are. Malformed JSON makes Gson
        // throw instead.
        val bean = Gson().fromJson(json, UploadUserSettingT9RequestBean::class.java) ?: return
        // Only types 0 and 2 are replaced, and type 1 keeps its local rows. A group missing from
        // the JSON keeps its rows, while an empty group deletes them.
        bean.zh?.let { list -> replaceT9Symbols(0, list.map { it.key to it.`val` }) }
        bean.number?.let { list -> replaceT9Symbols(2, list.map { it.key to it.`val` }) }
    }

    private fun replaceT9Symbols(type: Int, symbols: List<Pair<String, String>>) {
        val dao = DatabaseManager.getInstance().session.t9SymbolListEntityDao
        // Deletes the type's existing rows in one statement. Each pair is then inserted as (shown
        // text, code) with position 0 and the current time, and the null id lets the DAO assign
        // one.
        dao.queryBuilder().where(T9SymbolListEntityDao.Properties.Type.eq(type))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        for ((show, code) in symbols) {
            dao.insert(T9SymbolListEntity(null, show, code, System.currentTimeMillis(), 0, type))
        }
    }

    /**
     * 九键符号表里某类型没有数据时，填入默认符号
     */
    fun initT9SymbolListData() {
        val repository = T9SymbolRepository(this)
        val defaults = arrayOf(R.array.t9_message, R.array.en_t9_message, R.array.number_t9_message)
        for ((type, arrayId) in defaults.withIndex()) {
            // A type that already has rows is left untouched, so repeated calls keep user edits.
            // The array index is the type, 0 to 2, and each string serves as both shown text and
            // code.
            if (repository.loadByType(type).isNotEmpty()) continue
            for (s in resources.getStringArray(arrayId)) {
                repository.insert(T9SymbolListEntity(null, s, s, System.currentTimeMillis(), 0, type))
            }
        }
    }

    /**
     * 用云端的常用语替换本地的分组和短语
     */
    fun syncShortCutPhrases(list: List<UploadShortCutPhrasesResponseBean>) {
        val session = DatabaseManager.getInstance().session
        // Both tables are emptied, phrases first, so an empty list clears every group.
        session.deleteAll(ShortCutEntity::class.java)
        session.deleteAll(ShortCutContentType::class.java)
        for (bean in list) {
            // insert returns the new row id, which links each phrase to its freshly created group;
            // index keeps the cloud order.
            val typeId = session.shortCutContentTypeDao.insert(ShortCutContentType(null, bean.title))
            // A group whose val is null is created with no phrases.
            bean.`val`?.forEachIndexed { index, content ->
                session.shortCutEntityDao.insert(ShortCutEntity(null, content, typeId, System.currentTimeMillis(), index))
            }
        }
    }

    /**
     * 用云端的自定义短语重写自定义短语文件（保留文件头的注释行）
     */
    fun saveDiyShortCutList(list: List<UploadDiyShortCutPhrasesResponseBean>) {
        val file = File(SkinManager.customPhrasePath)
        // Only lines beginning with # survive. A missing file gives an empty list.
        val lines = FileIOUtils.readFile2List(file)?.filter { it.startsWith("#") }?.toMutableList() ?: mutableListOf()
        for (bean in list) {
            // Worked example: code dh, phrase 电话 and weight 1 become the line 电话\tdh\t1.
            lines.add(bean.phrase + "\t" + bean.code + "\t" + bean.weight)
        }
        // Lines are joined with newlines plus a final one, so the file always ends in a newline.
        // The write replaces the whole file.
        FileIOUtils.writeFileFromString(file, lines.joinToString("\n", postfix = "\n"))
    }

    /**
     * 在后台同步 Rime 的用户配置，结束后由 syncRimeSetFinish 关闭加载框
     */
    fun syncRimeSet(isUpload: Boolean) {
        showLoadingX()
        lifecycleScope.launch { syncRimeSetIo(isUpload) }
    }

    /**
     * 重新读取 Rime 的配置，显示自动同步间隔
     */
    fun updateSetUiWithRimeConfig() {
        // The init values are read first, so the sync_minutes shown below reflects the current
        // config. Setting ListPreference.value does not pass through the change listener in
        // initPreference.
        Rime.get_config_init_values(Rime.cfgInitValues)
        Rime.CloneModifiedItems(true)
        (preferenceManager.findPreference("auto_sync_user_data") as ListPreference?)?.value =
            Rime.cfgInitValues.sync_minutes.toString()
    }

    /**
     * 用户词库同步完：记下时间，重启引擎
     */
    fun dismissAfterSync() {
        lifecycleScope.launch { updateSyncUserStoreTime() }
    }

    // ---------------------------------------------------------------- 词库

    private fun importContacts() {
        showLoadingX()
        // Reading the contacts and uploading them both run on IO, under the loading dialog.
        lifecycleScope.launch(Dispatchers.IO) { uploadContactsWorker(readContacts()) }
    }

    /**
     * 通讯录里的名字，每行“名字<Tab>拼音”，拼音按音节用空格分开
     */
    private fun readContacts(): String {
        // android.icu.text.Transliterator exists from API 29, which is Q. Older devices fall back
        // to lowercasing the name.
        val pinyin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower") else null
        val text = StringBuilder()
        contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts.DISPLAY_NAME), null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Null or blank names are skipped.
                val name = cursor.getString(0)?.trim()
                if (name.isNullOrEmpty()) continue
                // Anything but a–z and space is removed, and runs of spaces collapse. Before Q,
                // "Anna-Lee 2" becomes "annalee". A name with no Latin letters gets an empty code,
                // but its line is still written.
                val code = (pinyin?.transliterate(name) ?: name.lowercase())
                    .replace(Regex("[^a-z ]"), "").trim().replace(Regex(" +"), " ")
                text.append(name).append('\t').append(code).append('\n')
            }
        }
        return text.toString()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CONTACTS) {
            // An empty grant array, as when the request is interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importContacts()
            } else {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ---------------------------------------------------------------- 外观

    private fun showCandidateFontSizeDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_candidate_font_size, null)
        // Boxed so that CandidateFontSizeTouchListener can reach the text view.
        val txtFontSize = Ref.ObjectRef<TextView>()
        txtFontSize.element = view.findViewById(R.id.txt_candidate_font_size)
        // The text starts at the stored size.
        txtFontSize.element.textSize = Const.candidateFontSize
        val slider: Slider = view.findViewById(R.id.slider_candidate_font_size)
        // Rounds to a whole size and clamps it into the slider's range, because Slider rejects a
        // value outside valueFrom..valueTo. For example, 18.6 becomes 19.
        slider.value = Math.round(Const.candidateFontSize).toFloat().coerceIn(slider.valueFrom, slider.valueTo)
        slider.addOnSliderTouchListener(CandidateFontSizeTouchListener(txtFontSize))
        AlertDialog.Builder(this)
            .setTitle(R.string.setting_candidate_font_size)
            .setView(view)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    /**
     * 字体文件从服务器的 /file/<文件名> 下载到字体下载目录
     */
    private fun showDownloadFontDialog() {
        val editText = EditText(this)
        editText.setHint(R.string.setting_download_font_hint)
        AlertDialog.Builder(this)
            .setTitle(R.string.setting_download_font)
            .setView(editText)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val name = editText.text.toString().trim()
                if (name.isEmpty()) return@setPositiveButton
                // The name is appended, as typed, to both the URL and the target path. No dialog
                // is shown here, and DownLoadFontTypeListener hears the progress.
                DownLoadManager.downloadFileWithListener(Const.loginBaseUrl + "/file/" + name,
                    SkinManager.getInstance(this).downloadFontsPath + File.separator + name,
                    DownLoadFontTypeListener())
            }
            .show()
    }

    // ---------------------------------------------------------------- 更新

    private fun checkVersion() {
        // Set by onSuccess and read in onComplete, to tell whether any answer arrived.
        val hasAnswer = Ref.BooleanRef()
        mViewModel.checkVersion(Const.loginBaseUrl + "/version/check", object : OnNetWorkCallBack<ImeStub> {
            override fun onLoading() {
                showLoadingX()
            }

            override fun onError(msg: String) {}

            override fun onSuccess(response: ImeStub) {
                hasAnswer.element = true
                mViewModel.updateEntity = response
                // Version names are compared as plain strings, and any difference goes to
                // UpdateUtils.
                if (response.appVersionName == AppUtils.getAppVersionName()) {
                    Toast.makeText(this@SettingMainActivity, R.string.setting_latest_version, Toast.LENGTH_SHORT).show()
                } else {
                    UpdateUtils(this@SettingMainActivity, response).update(false)
                }
            }

            override fun onComplete() {
                // The dialog closes after success and after error alike.
                dismissLoadingX()
                if (!hasAnswer.element) {
                    Toast.makeText(this@SettingMainActivity, R.string.setting_latest_version, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
