/*
 * Walks the user through enabling this keyboard as an input method, selecting it as the current
 * one and accepting the service terms, then hands off to SettingMainActivity once all three hold.
 * checkIsOpenSettingMain reads the three flags, pushes them into the bound GuideEntity and reports
 * whether the guide is finished. refreshGuideEntity runs that check on resume, after the system
 * input settings screen returns, after the agree button, and on every system input-method change
 * broadcast. The step buttons either open system input settings or post a message to MyHandler,
 * which shows a hint toast and the system keyboard picker.
 */
package com.galnotia.ime.app.ui.guide.view

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi

import lib.common.app.config.AppConfig
import com.hjq.toast.Toaster
import skin.SkinManager
import app.util2.PermissionHelper

import com.blankj.utilcode.util.ToastUtils
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechUtility
import com.galnotia.ime.Const
import com.galnotia.ime.MyApplication
import com.galnotia.ime.R
import com.galnotia.ime.app.base.view.BaseLifeCycleActivity
import com.galnotia.ime.app.entity.GuideEntity
import com.galnotia.ime.app.ui.guide.viewmodel.GuideViewModel
import com.galnotia.ime.app.ui.setting.view.SettingMainActivity
import com.galnotia.ime.databinding.ActivityGuideBinding

import java.lang.ref.WeakReference

class GuideActivity : BaseLifeCycleActivity<GuideViewModel,ActivityGuideBinding>() {


    /**
     * Stays null unless initView takes the guide branch; its listener is set before registration
     * because onReceive reads it.
     */
    var inputMethodChange : InputMethodChange? = null
    //ui Handler
    var mHandler = MyHandler(this);

    /**
     * REQUEST_CODE_ENABLE_IME is the only request code this activity checks in onActivityResult,
     * and MESSAGE_WHAT_SELECTED_CODE is the only message code MyHandler acts on.
     */
    companion object {
        //申请存储卡权限请求码
        val REQUEST_CODE_STORAGE = 101

        //启用键盘输入法请求码
        val REQUEST_CODE_ENABLE_IME = 102

        //请求选择键盘消息
        val MESSAGE_WHAT_SELECTED_CODE = 103

        //显示箭头动画消息
        val MESSAGE_WHAT_SHOW_ANI = 105
        //启用更改系统设置权限请求码
        val REQUEST_CODE_ENABLE_SETTING = 106


        /**
         * SINGLE_TOP together with CLEAR_TOP reuses an existing GuideActivity in the task,
         * clearing whatever sits above it, rather than stacking a second copy.
         */
        fun startAction(context: Context) {
            val intent =
                Intent(context, GuideActivity::class.java).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                }
            context.startActivity(intent)
        }
    }


    /**
     * Only runs refreshGuideEntity, so calling it, or requestPermission which delegates here, can
     * finish this activity.
     */
    private fun initConfigCopyAssetsFiles() {
        refreshGuideEntity()

    }

    private fun requestPermission() {
        initConfigCopyAssetsFiles()
    }

    /**
     * 检查是否设置好并加载过
     */
    fun checkIsOpenSettingMain(): Boolean {
        var isEnabled = Const.isEnabled(mContext)
        var isSelected = Const.isSelected(mContext)
        var isAgreeServices = Const.isAgreeServices

        // Writing the entity here means every check also repaints the step states, so callers
        // never update the binding themselves.
        mDataBinding.guide = GuideEntity(isEnabled,isSelected,isAgreeServices)

        // Example: enabled true, selected false, agreed true gives false, so the guide stays open
        // with the selection step still pending.
        return isEnabled&&isSelected&&isAgreeServices
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }


    /**
     * Inflates item_guide from the application context with no parent, inserts app_name into the
     * find_img_and_open and security_tips format strings for body and title, and returns the view
     * for the older-API popup.
     */
    fun initGuidePopView(): View {
        val view: View = LayoutInflater.from(MyApplication.myApplication).inflate(R.layout.item_guide,null)
        val txtContent: TextView =view.findViewById(R.id.txt_content)
        val txtTitle: TextView = view.findViewById(R.id.txt_title)
        //设置引导标题
        var string = getString(R.string.find_img_and_open)
        val contentText = String.format(string,getString(R.string.app_name))
        txtContent.setText(contentText)
        string = getString(R.string.security_tips)
        val titleText = String.format(string,getString(R.string.app_name))
        txtTitle.setText(titleText)
        return view
    }

    fun initGuideView() {

        mDataBinding.btnStep1.setOnClickListener(
            object : View.OnClickListener{
                // Launched for result with code 102 so onActivityResult can re-check the state
                // when the user comes back from system settings.
                override fun onClick(v: View?) {
                    //跳转到输入法设置界面
                    startActivityForResult(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS),
                        REQUEST_CODE_ENABLE_IME)


                    // From API 30 the tip goes through Toaster as plain text. Older versions
                    // show the inflated item_guide view through a bottom popup 50 px up.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        var string = getString(R.string.find_img_and_open)
                        val format = String.format(string,getString(R.string.app_name))

                        Toaster.show(format)
                    } else {
                        //气泡上弹start
                        var toastUtils = ToastUtils.make()
                                .setGravity(
                                    Gravity.BOTTOM, //气泡显示的位置，Gravity.TOP 或者 Gravity.BOTTOM
                                    0, //X方向偏移量
                                    50 //Y方向偏移量
                                )
                        var contentView = initGuidePopView()
                        toastUtils.show(contentView)
                        //气泡上弹end
                    }

                }

            }
        )

        mDataBinding.btnStep2.setOnClickListener(
             object :View.OnClickListener{
                 override fun onClick(v: View?) {
                     // Posting instead of opening the picker directly sends this button and the
                     // activity result through the same MyHandler path.
                     mHandler.sendEmptyMessage(MESSAGE_WHAT_SELECTED_CODE);
                 }

             }
        )

    }

    fun initPermissionView() {

        // Lets links embedded in the terms text respond to taps.
        mDataBinding.txtContent.movementMethod = LinkMovementMethod.getInstance()
        mDataBinding.btnCancel.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                      finish()
                }
            }
        )
        mDataBinding.btnAgree.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Setting the flag before refreshing lets the check jump straight to the
                    // settings screen when both keyboard steps are already done.
                    Const.isAgreeServices = true
                    refreshGuideEntity()
                }
            }
        )

    }

    override fun initView() {
        super.initView()
        // When all three steps were done earlier, the guide closes at once and no listeners or
        // receiver are set up.
        if(checkIsOpenSettingMain()){
            SettingMainActivity.startActionNormal(mContext)
            finish()
        }else{

            SkinManager.getInstance(MyApplication.myApplication)
            initPermissionView()
            initGuideView()
            //监听键盘切换广播
            inputMethodChange = InputMethodChange()
            inputMethodChange!!.setOnInputMethodChange(object : InputMethodChange.OnInputMethodChanged {
                override fun onInputMethodChanged() {
                    refreshGuideEntity()
                }
            })
            // The receiver is registered only on this branch, which is why onDestroy checks for null.
            registerReceiver(inputMethodChange, IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED))

        }

    }

    /**
     * Sets up the speech SDK utility for this context with an appid parameter string.
     */
    fun initXunFei() {
        //讯飞注册
        SpeechUtility.getUtility()
        // 设置应用appid
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + "YOUR_IFLYTEK_APP_ID")
    }


    /**
     * 检查是否有修改系统设置的权限
     */
    fun showWriteSettingDialog() {
        // The write-settings grant only exists from API 23; below that, and when the grant is
        // already held, nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("提醒")
                builder.setMessage("我们的应用需要您授权\"修改系统设置\"的权限,请点击\"设置\"确认开启") //取消操作
                builder.setNegativeButton(R.string.cancel,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                        }
                    }) //去设置

                builder.setPositiveButton("设置",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + packageName))
                            // The result comes back with code 106.
                            startActivityForResult(intent, REQUEST_CODE_ENABLE_SETTING)
                        }
                    })
                // Back and outside taps cannot dismiss the dialog, so the user must choose cancel
                // or settings.
                builder.setCancelable(false)
                builder.show()

            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ENABLE_IME) {

            refreshGuideEntity()
            // The picker is opened only when the keyboard was actually enabled, 200 ms later
            // through MyHandler.
            if(Const.isEnabled(this)){
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SELECTED_CODE, 200L);
            }

        }


    }



    override fun onDestroy() {
        if(inputMethodChange!=null){
            unregisterReceiver(inputMethodChange)
        }

        super.onDestroy()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results on to PermissionHelper so whatever request it
        // started can finish.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Re-checking on every resume, including after the system picker closes, moves on to
        // settings as soon as the last step is done, with no extra tap.
        refreshGuideEntity()


    }



    /**
     * 刷新GuideEntity 状态
     */
    fun refreshGuideEntity() {
        // Logged under the tag "Trime" on every call.
        AppConfig.log("Trime","refreshGuideEntity")

        // Whichever caller triggers it, a passing check starts the settings screen and finishes
        // this activity; otherwise only the binding changes.
        if(checkIsOpenSettingMain()){
            SettingMainActivity.startActionNormal(mContext)
            finish()
        }

    }


    //ui Handler
    class MyHandler(context: GuideActivity) : Handler() {
        var activityReference: WeakReference<GuideActivity>

        init {
            activityReference = WeakReference<GuideActivity>(context)
        }

        /**
         * Any other message code, including MESSAGE_WHAT_SHOW_ANI, is passed on without action.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_WHAT_SELECTED_CODE) {

                // Null once the activity has been collected, in which case neither the toast nor
                // the picker appears.
                val guideActivity: GuideActivity? = activityReference.get();
                if (guideActivity != null) {
                    // The hint text is the please_select_self format string filled with app_name,
                    // shown just before the system keyboard picker opens.
                    val string = guideActivity.getString(R.string.please_select_self);
                    val format = String.format(string,guideActivity.getString(R.string.app_name))
                    Toast.makeText(guideActivity.mContext, format, Toast.LENGTH_SHORT).show();
                    val inputMethodManager: InputMethodManager =
                        guideActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                    inputMethodManager.showInputMethodPicker();
                }

            }
            super.handleMessage(msg);
        }
    }

    /**
     * 键盘切换广播
     */
    class InputMethodChange : BroadcastReceiver() {
        /**
         * 键盘切换监听器
         */
        lateinit var onMethodChanged: OnInputMethodChanged

        override fun onReceive(context: Context?, intent: Intent?) {
            // The listener runs before the log line; if setOnInputMethodChange was never called,
            // reading the lateinit listener throws.
            onMethodChanged.onInputMethodChanged()
            AppConfig.log("InputMethodChange","InputMethodChange--切换键盘")
        }
        /**
         * 键盘切换(监听器回调)
         */
        interface OnInputMethodChanged {
            /**
             * 系统键盘切换回调
             */
            fun onInputMethodChanged()
        }
        /**
         * 设置键盘切换监听器
         * @param onInputMethodChanged
         */
        fun setOnInputMethodChange(onInputMethodChanged: OnInputMethodChanged) {
            // Holds a single listener, so a later call replaces the earlier one.
            onMethodChanged = onInputMethodChanged
        }
    }
}
