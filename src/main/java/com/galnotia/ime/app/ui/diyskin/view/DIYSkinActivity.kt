/*
 * Lets the user build a custom keyboard skin: each choice is shown at once on a live preview
 * keyboard and toolbar, and is also kept in the temp fields. The public methods changeKeyBG,
 * changeFont, changeKeyVoice, onColorChange, onSliderValueChange and selectPicture each update
 * both the preview and those fields. saveSkin then reads the same fields to write a new skin
 * folder, registers the skin with SkinManager and applies it. The order of fragmentList is fixed,
 * because pages 2 and 3 are cast back and used as the font and voice pages. A background picture
 * must be chosen before saving succeeds.
 */
package com.galnotia.ime.app.ui.diyskin.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Palette.PaletteAsyncListener
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils
import skin.SkinManager
import ime.key.KeyMapping
import app.util2.FileUtils
import lib.ime.core.util.GlideEngine

import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galnotia.ime.Const
import com.galnotia.ime.MyApplication
import com.galnotia.ime.R
import com.galnotia.ime.app.base.view.BaseLifeCycleNoBindActivity
import com.galnotia.ime.app.ui.diyskin.adapter.DIYSkinViewPagerAdapter
import com.galnotia.ime.app.ui.diyskin.viewmodel.DIYViewModel
import com.galnotia.ime.enums.KeyboardType
import com.galnotia.ime.entity.SkinStyleEntity
import com.galnotia.ime.view.keyboard.Key
import com.galnotia.ime.view.keyboard.Keyboard
import com.galnotia.ime.view.keyboard.KeyboardActionListener
import com.galnotia.ime.view.keyboard.KeyboardViewDiy
import com.galnotia.ime.view.sound.Effect
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.yaml.snakeyaml.Yaml

import java.io.File

/**
 * 自定义皮肤：设置键盘背景、按键、字体与按键音，并保存为皮肤
 */
class DIYSkinActivity : BaseLifeCycleNoBindActivity<DIYViewModel>() {

    /**
     * The ZH_26 layout shown in the preview; it is built in initView before it is handed to
     * simpleKeyBoard.
     */
    lateinit var mKeyboard: Keyboard
    /**
     * Plays the trial key sounds, both on key presses in the preview and when a sound or the
     * volume is changed.
     */
    lateinit var mEffect: Effect

    lateinit var toolbar: LinearLayout
    lateinit var kbContainer: LinearLayout
    lateinit var simpleKeyBoard: KeyboardViewDiy
    lateinit var imgZh: ImageView
    lateinit var imgEn: ImageView
    lateinit var imgWu: ImageView
    lateinit var imgBox: ImageView
    lateinit var imgEmoji: ImageView
    lateinit var imgEditor: ImageView
    lateinit var imgDown: ImageView


    // ViewPager2的Adapter
    lateinit var fragmentStateAdapter: DIYSkinViewPagerAdapter
    /**
     * The order of pages is keyboard, key, font, voice. It must match titles, and indices 2 and 3
     * are cast to DIYDetailFragment elsewhere in this class.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    lateinit var titles: Array<String>

    lateinit var mTabLayout: TabLayout
    lateinit var mVp: ViewPager2


    //临时保存的自定义参数
    var tempKeyBgName:String?=null
    /**
     * Name of the pressed-key background asset. Like tempKeyBgName, saveSkin copies it from assets
     * skin/diyres and writes it into skin.yaml.
     */
    var tempKeyPressedBgName:String?=null
    /**
     * Key background alpha from 0 to 255, set by the "key" slider. 255 (fully opaque) is kept when
     * the slider is never moved.
     */
    var tempKeyBgAlpha=255
    /**
     * File name of the chosen key sound. It becomes the file name under voices/ and is also
     * written into skin.yaml.
     */
    var tempKeyVoice=""
    /**
     * Raw resource id of the chosen key sound. 0 means no sound was picked, and saveSkin then
     * writes no voices folder.
     */
    var tempKeyVoiceResId=0
    var tempKeyFont: Typeface = Typeface.DEFAULT
    var tempKeyFontName= "default"
    /**
     * Text and icon colour as "#RRGGBB", set by onColorChange. The default is black.
     */
    var tempKeyFontOrSvgColor="#000000"

    /**
     * The background as it is currently shown, possibly blurred; saveSkin writes this one as
     * keyboard_bg.png.
     */
    var tempKeyBoardBackGroup:Bitmap?=null
    /**
     * The picture exactly as decoded. It is always the blur source and the Palette source, so
     * moving the blur slider again never blurs an already blurred image.
     */
    var tempKeyBoardBackGroupOrigin:Bitmap?=null

    companion object {
        /**
         * Starts this screen from any Context with a plain explicit Intent.
         */
        fun startAction(context: Context) {
            val intent = Intent(context, DIYSkinActivity::class.java)
            context.startActivity(intent)
        }

        //静态默认属性
        val KRYBOARD_BG_NAME = "keyboard_bg.png"

        val DEF_COMPISITION_BG = "composition_bg.9.png"
        val DEF_COMPISITION_FBG = "composition_foreground.9.png"
        val DEF_YUN_BG = "yun_bg.9.png"
        val DEF_YUN_FBG = "yun_foreground.9.png"
            val DEF_YUN_PADDING_RIGHT = 2
            val DEF_YUN_PADDING_LEFT = 0
            val DEF_YUN_PADDING_BOTTOM = 0

            val DEF_YUN_PADDING_TOP = 3

            val DEF_COMPISITION_PADDING_LEFT = 2
            val DEF_COMPISITION_PADDING_TOP = 2
            val DEF_COMPISITION_PADDING_RIGHT = 5

            val DEF_COMPISITION_PADDING_BOTTOM = 0

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_diy
    }

    /**
     * Finds the views, builds the preview keyboard and wires the pages. The fragments must be in
     * fragmentList before the adapter is created from it.
     */
    override fun initView() {
        super.initView()
        setTitle(R.string.diy_style)
        titles =
            arrayOf(
                resources.getString(R.string.diy_background),
                resources.getString(R.string.diy_key),
                resources.getString(R.string.diy_font),
                resources.getString(R.string.diy_voice)
            )

        // Created before the key listener below, which plays through it on every press.
        mEffect= Effect(this)

        fragmentList.add(DIYDetailFragment.newInstance("keyboard"))
        fragmentList.add(DIYDetailFragment.newInstance("key"))
        fragmentList.add(DIYDetailFragment.newInstance("font"))
        fragmentList.add(DIYDetailFragment.newInstance("voice"))


        mTabLayout = findViewById(R.id.tab_layout)
        mVp = findViewById(R.id.vp)
        kbContainer = findViewById(R.id.view_kb_container)
        toolbar = kbContainer.findViewById<LinearLayout>(R.id.toolbar)
        simpleKeyBoard = kbContainer.findViewById<KeyboardViewDiy>(R.id.view_kb)
        imgZh = kbContainer.findViewById(R.id.img_2)
        imgEn = kbContainer.findViewById(R.id.img_3)
        imgWu = kbContainer.findViewById(R.id.img_4)
        imgBox = kbContainer.findViewById(R.id.img_box)
        imgEmoji = kbContainer.findViewById(R.id.img_1)
        imgEditor = kbContainer.findViewById(R.id.img_5)
        imgDown = kbContainer.findViewById(R.id.img_down)

        mKeyboard =
            Keyboard(this, KeyboardType.ZH_26.alias, true)
        simpleKeyBoard.setKeyboard(mKeyboard)
        // Only onPressKey does any work: each press in the preview plays the chosen sound at the
        // volume of the voice page's slider. All other callbacks are left empty.
        simpleKeyBoard.setKeyboardActionListener(object : KeyboardActionListener {
            override fun onPressKey(
                primaryCode: Int,
                repeatCount: Int,
                isSinglePointer: Boolean,
                voiceName: String
            ) {
                if (tempKeyVoice!=null) {
                    //播放自定义音效
                    val voiceFragment = fragmentList[3] as DIYDetailFragment
                    // While the voice page has no slider, a press plays nothing.
                    val slider: Slider? = voiceFragment.slider
                    if (slider != null) {
                        mEffect.playVoiceFromDiy(this@DIYSkinActivity.tempKeyVoiceResId, slider.value)
                    }
                }
            }

            override fun onReleaseKey(primaryCode: Int, withSliding: Boolean) {

            }

            override fun onTextInput(rawText: String?) {

            }

            override fun onTextInput(keyEvent: KeyMapping) {

            }

            override fun onUpWithDeletePointerActive() {

            }

            override fun onFinishSlidingInput() {

            }

            override fun onCodeInput(clickCode: Int, isKeyRepeat: Boolean) {

            }

            override fun onCodeInput(keyEvent: KeyMapping, isKeyRepeat: Boolean) {

            }

            override fun onMoveDeletePointer(steps: Int) {

            }

            override fun onMovePointer(steps: Int) {

            }

            override fun onMovePreViewDrag(
                key: Key?,
                x: Int,
                y: Int,
                needHide: Boolean
            ) {

            }

            override fun onUpPreViewDrag(rawText: String?) {

            }

            override fun onCustomRequest(requestCode: Int): Boolean {
                return false
            }

        })
        // Removes the keyboard view's own background, so the picture set on kbContainer is what
        // shows behind the keys.
        simpleKeyBoard.setBackgroundDrawable(null)

        fragmentStateAdapter = DIYSkinViewPagerAdapter(this, fragmentList)
        mVp.adapter = fragmentStateAdapter

        // Each tab takes its title from titles at the same position as its page.
        TabLayoutMediator(mTabLayout, mVp
        ) { tab, position -> tab.setText(titles[position]) }.attach()

        mVp.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

            }
        })

    }

    /**
     * The font list arrives asynchronously through typeFaceEntity after getFontList asks the view
     * model for it. Each new list is handed to the font page at index 2.
     */
    override fun initDataObserver() {
        super.initDataObserver()
        mViewModel.typeFaceEntity.observe(this, Observer {
            //获取分段视图的fragment  字体列表
            val fragmentFont = fragmentList.get(2) as DIYDetailFragment
            fragmentFont.initFontListData(it)
        })
    }



    // 更换按键音效并试听
    fun changeKeyVoice(voiceName: String, voiceId: Int, volume: Float) {
        tempKeyVoice = voiceName
        tempKeyVoiceResId = voiceId
        if (tempKeyVoice!=null) {
            //播放自定义音效
            mEffect.playVoiceFromDiy(tempKeyVoiceResId, volume)
        }
    }

    /**
     * fileName and filePressedName must be asset names under skin/diyres, because saveSkin copies
     * them from there. The drawable only changes the preview.
     */
    fun changeKeyBG(imgRes: Drawable, fileName: String, filePressedName: String) {
        //临时配置属性， 方便保存
    tempKeyBgName = fileName
    tempKeyPressedBgName = filePressedName
    simpleKeyBoard.changeKeyBG(imgRes)
    }

    /**
     * The Typeface is used only for the preview; tempKeyFontName is the value saved into
     * skin.yaml.
     */
    fun changeFont(typeFace: Typeface, typeName: String) {
        tempKeyFont = typeFace
        tempKeyFontName =typeName
        simpleKeyBoard.changeKeyFont(typeFace)
    }

    /**
     * Opens the gallery for one image, with the camera allowed, and crops it to 5:4. The styled
     * colours only change the picker's look. The chosen picture becomes both the original and the
     * shown background.
     */
    fun selectPicture() {
        val selectorStyle = PictureSelectorUIStyle.ofDefaultStyle()
        selectorStyle.picture_statusBarBackgroundColor =
            mContext.getResources().getColor(R.color.colorPrimary11)

        // 标题栏背景色
        selectorStyle.picture_top_titleBarBackgroundColor =
            mContext.getResources().getColor(R.color.colorPrimary11)
        selectorStyle.picture_top_titleAlbumBackground =
            mContext.getResources().getColor(R.color.colorPrimary11)
        // 底部背景色
        selectorStyle.picture_bottom_barBackgroundColor =
            mContext.getResources().getColor(R.color.colorPrimary11)
        selectorStyle.picture_bottom_completeRedDotBackground = R.drawable.picture_num_select
        // 设置选中数字文本颜色
        selectorStyle.picture_bottom_completeRedDotTextColor =
            mContext.getResources().getColor(R.color.colorPrimary11)

        selectorStyle.picture_bottom_previewTextColor =
            intArrayOf(
                mContext.getResources().getColor(R.color.colorPrimary11),
                mContext.getResources().getColor(R.color.color_white)
            )

        selectorStyle.picture_bottom_completeTextColor =
            intArrayOf(
                mContext.getResources().getColor(R.color.colorPrimary11),
                mContext.getResources().getColor(R.color.color_white)
            )

        val pictureModel = PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .isZoomAnim(true)
            .maxSelectNum(1)
            .isEnableCrop(true)// 是否裁剪
            .withAspectRatio(5, 4)
            .freeStyleCropMode(0)
            .showCropFrame(true)        // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .scaleEnabled(true)         // 裁剪是否可放大缩小图片
            .isDragFrame(true)
            .isAndroidQTransform(true)

        // 图片加载引擎单例
        if (GlideEngine.instance == null) {
            // Double-checked creation, so only one GlideEngine is ever put into the shared
            // instance.
            synchronized(GlideEngine::class.java) {
                if (GlideEngine.instance == null) {
                    GlideEngine.instance = GlideEngine()
                }
            }
        }

        pictureModel
            .imageEngine(GlideEngine.instance)
            .setPictureUIStyle(selectorStyle)
            .setPictureWindowAnimationStyle(null)// 自定义页面启动动画

           .isPreviewImage(false)
      .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.let {
                        // The selection mode is single and at most one image can be picked, so the
                        // first item is the chosen picture.
                        val localMedia = result[0]
                        // The cropped copy when the crop ran, else the picked picture itself.
                        val realPath =
                            if (localMedia.isCut) localMedia.cutPath
                            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) localMedia.androidQToPath else localMedia.path

                        // BitmapFactory.decodeFile returns null when the file cannot be decoded;
                        // both fields then stay null and saveSkin refuses with kb_not_bg.
                        tempKeyBoardBackGroupOrigin = BitmapFactory.decodeFile(realPath)
                        kbContainer.background = BitmapDrawable(tempKeyBoardBackGroupOrigin)
                        // Resets the shown background to the fresh picture, dropping any blur made
                        // from an earlier picture.
                        tempKeyBoardBackGroup=   tempKeyBoardBackGroupOrigin
                    }
                }

                override fun onCancel() {

                }
            })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.merge_ram, menu)
        val title = resources.getString(R.string.small_key_action_save)
        val spannableString = SpannableString(title)
        val colorSpan = ForegroundColorSpan(Color.WHITE)
        spannableString.setSpan(colorSpan, 0, spannableString.length, 0)
        menu.findItem(R.id.memory_merge).setTitle(spannableString)
        /**
         * 以上目的是为了将菜单项的主题颜色该为白色
         */
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for every item, but only memory_merge starts a save.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        //右侧菜单栏 保存皮肤
        if (item.itemId == R.id.memory_merge) {
          saveSkin()
        }
        return true
    }

    /**
     * Writes downloadSkinPath/<skinId>/, containing skin.yaml, preview.png and an optional
     * voices/<sound>. Its skinFolder subfolder holds keyboard_bg.png and the two key background
     * assets. The id is the current time in milliseconds. Colours are taken from the background by
     * Palette, and then the skin is registered and applied.
     */
    fun saveSkin() {
        if (tempKeyBoardBackGroupOrigin==null||tempKeyBoardBackGroup==null){
           Toast.makeText(this, R.string.kb_not_bg, Toast.LENGTH_SHORT).show()
            return
        }

        showLoadingX()
        // The try sits inside the coroutine, on the main thread, so a failure of the save is
        // caught there and reported.
        GlobalScope.launch(Dispatchers.Main) {
        try {
            withContext(Dispatchers.IO) {
                // The fixed display name given to addSkinToList for every custom skin.
                val skinName="自定义皮肤"
                val skinId=  System.currentTimeMillis()
                // Black stays as the light and dark colour when Palette finds no matching swatch.
                var keyboardBgMainColor="#000000"
                var keyboardBgMainDarkColor="#000000"

             //创建自定义保存资源目录
                  val skinDirs =
                      SkinManager.getInstance(mContext).downloadSkinPath +File.separator + skinId
                  val skinDiyDir = File(skinDirs)
                     // mkdir creates only this last level, so downloadSkinPath must already exist
                     // for the folder to be made.
                     skinDiyDir.mkdir()
                 val skingResDirs  =skinDirs+File.separator+SkinManager.getInstance(mContext).skinFolder
                 val skinResDirsFile = File(skingResDirs)
                 skinResDirsFile.mkdir()
                 // Copies the skin.yaml template from assets skin/diyres into the skin folder. The
                 // filled-in YAML written by the Palette listener replaces it later.
                 FileUtils.copyAsset(mContext,"skin.yaml",true,"skin"+ File.separator +"diyres",skinDiyDir.path)

                // The shown background is saved, so a blur applied with the slider is kept in the
                // skin.
                FileIOUtils.writeFileFromBytesByStream(skinResDirsFile.path + File.separator + KRYBOARD_BG_NAME,ImageUtils.bitmap2Bytes(tempKeyBoardBackGroup))
                 FileUtils.copyAsset(mContext,tempKeyBgName,true,"skin"+ File.separator +"diyres",skinResDirsFile.path)
                 FileUtils.copyAsset(mContext,tempKeyPressedBgName,true,"skin"+ File.separator +"diyres",skinResDirsFile.path)

                // 截取键盘区域作为预览图
                var bitmap :Bitmap?=null
                // The view is laid out and drawn on the main thread.
                withContext(Dispatchers.Main) {
                if (kbContainer == null) {
                    bitmap = null
                } else {
                     // If the container has not been measured (width or height 0), createBitmap
                     // throws, and the outer catch reports key_save_error.
                     bitmap = Bitmap.createBitmap(
                        kbContainer.width,
                        kbContainer.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)

                    // Lays the container out at its current bounds so it draws at full size into
                    // the canvas.
                    kbContainer.layout(
                        kbContainer.left,
                        kbContainer.top,
                        kbContainer.right, kbContainer.bottom
                    )
                    kbContainer.draw(canvas)
                }
                }
                 if (bitmap!=null){
                     FileIOUtils.writeFileFromBytesByStream(
                         skinDiyDir.path + File.separator +  "preview.png",
                         ImageUtils.bitmap2Bytes(bitmap)
                     )
                 }
                //实现键盘按键音效文件 拷贝复制
                 if (tempKeyVoiceResId!=0) {
                     val voiceDir = File(skinDiyDir.path + File.separator + "voices")
                     voiceDir.mkdir()
                     val keyVoiceFile =voiceDir.path+File.separator+tempKeyVoice
                    // Streams the raw resource into voices/<tempKeyVoice>. The false argument
                    // means any existing file is overwritten rather than appended to.
                    val inputStream=   Utils.getApp().resources.openRawResource(tempKeyVoiceResId)
                     FileIOUtils.writeFileFromIS(com.blankj.utilcode.util.FileUtils.getFileByPath(keyVoiceFile),inputStream, false,null)
                 }

            // The same template is read again from assets and parsed into SkinStyleEntity, and it
            // is then filled in and dumped back to YAML.
            val skinYaml=   FileUtils.readAssetToString(MyApplication.myApplication,"skin"+File.separator+"diyres"+File.separator+"skin.yaml")
            val skinBean=    Yaml().loadAs(skinYaml,SkinStyleEntity::class.java)

            //从背景图中提取主色
            Palette.generateAsync(
                    tempKeyBoardBackGroupOrigin,
                    PaletteAsyncListener { palette ->
                        if (palette != null) {
                            if (palette.lightVibrantSwatch != null) {
                                // The light colour prefers lightVibrant, then lightMuted. Masking
                                // drops alpha: for example rgb 0xFF8AC4E0 and 0xFFFFFF gives
                                // 0x8AC4E0, which is written as "#8AC4E0".
                                keyboardBgMainColor = String.format(
                                    "#%06X",
                                    0xFFFFFF and palette.lightVibrantSwatch!!.rgb
                                )
                            } else if (palette.lightMutedSwatch != null) {
                                keyboardBgMainColor=  String.format(
                                    "#%06X",
                                    0xFFFFFF and palette.lightMutedSwatch!!.rgb
                                )
                            }
                            //获取深色
                            if (palette.darkVibrantSwatch != null) {
                                // The dark colour works the same way, preferring darkVibrant, then
                                // darkMuted.
                                keyboardBgMainDarkColor= String.format(
                                    "#%06X",
                                    0xFFFFFF and palette.darkVibrantSwatch!!.rgb
                                )
                            } else if (palette.darkMutedSwatch != null) {
                                keyboardBgMainDarkColor =String.format(
                                    "#%06X",
                                    0xFFFFFF and palette.darkMutedSwatch!!.rgb
                                )
                            }

                            // Writes every chosen value into the common config, then sets its
                            // colour group to the light, dark and text colours.
                            skinBean.getSkin_config().setCommonAll(keyboardBgMainColor ,keyboardBgMainDarkColor ,tempKeyFontOrSvgColor  ,tempKeyBgAlpha ,tempKeyVoice ,tempKeyBgName ,tempKeyPressedBgName ,tempKeyFontName)
                            skinBean.getSkin_config().common.color=
                                SkinStyleEntity.SkinConfigBean.CommonBean.ColorBean(keyboardBgMainColor,keyboardBgMainDarkColor,tempKeyFontOrSvgColor)
                         // Dumping with root Tag.MAP writes the bean as a plain YAML map, without
                         // a class tag.
                         val dumpStr=   Yaml().dumpAs(skinBean, org.yaml.snakeyaml.nodes.Tag.MAP, null)
                         FileUtils.writeStringToFile(skinDiyDir.path+ File.separator+"skin.yaml",dumpStr)
                        // The skin is added to the list under its id string, and then applied by
                        // the same id.
                        SkinManager.getInstance(mContext).addSkinToList(skinName,skinId.toString(),"diy")
                            //应用配置
                            SkinManager.getInstance(mContext).applySkinScheme(skinId.toString(),false)
                            Toast.makeText(mContext, R.string.key_save_ok, Toast.LENGTH_SHORT).show()
                              dismissLoadingX()
                        }
                        // The screen closes once the listener has written skin.yaml and applied
                        // the skin.
                        onBackPressed()
                    })
            }
        }catch (e :Exception){
            // Reached when the file writing or the preview capture fails; it hides the loading
            // view and reports key_save_error.
            dismissLoadingX()
            Toast.makeText(mContext, R.string.key_save_error, Toast.LENGTH_SHORT).show()
        }
        }

    }

    /**
     * value comes from a page slider on a 0 to 100 scale. fromType names the page, the same
     * strings passed to DIYDetailFragment.newInstance.
     */
    fun onSliderValueChange(value: Float, fromType: String) {
        when (fromType) {
            "keyboard" -> {
                if (tempKeyBoardBackGroup != null) {
                    // Maps 0 to 100 onto the blur radius, which ScriptIntrinsicBlur accepts only
                    // above 0 and up to 25. For example 50 gives 12.5, and 0 gives 0 and is raised
                    // to 0.1.
                    val radius = (value / 100 * 25f).coerceAtLeast(0.1f)
                    // The blur always starts from the original, so the radius is absolute and not
                    // added to earlier blurs.
                    val origin = tempKeyBoardBackGroupOrigin
                    var blurBitmap: Bitmap? = null
                    if (origin != null && origin.width != 0 && origin.height != 0) {
                        val matrix = Matrix()
                        matrix.setScale(1f, 1f)
                        val scaledBitmap = Bitmap.createBitmap(
                            origin, 0, 0,
                            origin.width, origin.height, matrix, true
                        )
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                        val canvas = Canvas()
                        paint.colorFilter = PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP)
                        canvas.scale(1f, 1f)
                        canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)
                        // A mutable copy is needed, because the blurred pixels are copied back
                        // into this bitmap.
                        blurBitmap = scaledBitmap.copy(scaledBitmap.config, true)
                        // 使用RenderScript对背景图做高斯模糊
                        var renderScript: RenderScript? = null
                        try {
                            // The RenderScript context is destroyed in finally, even when creating
                            // the allocations or the blur throws.
                            renderScript = RenderScript.create(Utils.getApp())
                            renderScript.setMessageHandler(RenderScript.RSMessageHandler())
                            val input = Allocation.createFromBitmap(
                                renderScript, blurBitmap,
                                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT
                            )
                            val output = Allocation.createTyped(renderScript, input.type)
                            val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
                            blur.setInput(input)
                            blur.setRadius(radius)
                            blur.forEach(output)
                            output.copyTo(blurBitmap)
                        } finally {
                            renderScript?.destroy()
                        }
                    }
                    // When the original is missing or has a zero side, blurBitmap stays null, and
                    // the shown background and the saved field become empty.
                    tempKeyBoardBackGroup = blurBitmap
                    kbContainer.background = BitmapDrawable(tempKeyBoardBackGroup)
                }
            }
            "key" -> {
                // Maps 0 to 100 onto alpha 0 to 255. For example 40 gives 40 / 100 * 255 = 102
                // after truncation.
                val alpha=(value/100*255).toInt()
                    simpleKeyBoard.changeKeyBGAlpha(alpha)
                tempKeyBgAlpha=alpha
            }
            "font" -> {

            }
            "voice" -> {
                //播放自定义音效
                mEffect.playVoiceFromDiy(tempKeyVoiceResId, value)
            }
        }
    }

    /**
     * The result is delivered later through the typeFaceEntity observer set in initDataObserver.
     */
    fun getFontList() {
        mViewModel.getTypeFaceList()
    }




    /**
     * value is an ARGB colour. It tints every toolbar icon and the key text and icons of the
     * preview keyboard.
     */
    fun onColorChange(value: Int) {

        imgBox.setImageDrawable(Const.getVector(R.drawable.ic_keyboard_menu, value))
        imgEmoji.setImageDrawable(Const.getVector(R.drawable.ic_keyboard_emoji, value))
        imgZh.setImageDrawable(Const.getVector(R.drawable.ic_zh, value))
        imgEn.setImageDrawable(Const.getVector(R.drawable.ic_en, value))
        imgWu.setImageDrawable(Const.getVector(R.drawable.ic_wu, value))
        imgEditor.setImageDrawable(Const.getVector(R.drawable.ic_editor, value))
        imgDown.setImageDrawable(Const.getVector(R.drawable.ic_keyboard_down, value))
        simpleKeyBoard.changeKeyFontOrSvgColor(value)
        // Alpha is dropped when the colour is stored: for example 0xFF333333 becomes "#333333".
        this.tempKeyFontOrSvgColor= String.format("#%06X", 0xFFFFFF and value)
    }
}
