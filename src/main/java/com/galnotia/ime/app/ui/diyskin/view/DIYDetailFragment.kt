/*
 * Shows a five-column grid of skin options for one mode passed as an argument ("keyboard", "key",
 * "voice" or "font") and passes the user's picks to the hosting DIYSkinActivity. newInstance
 * stores the mode, onCreate reads it back, and onCreateView inflates the views, fills listData for
 * that mode and wires the grid, slider and colour bar. listData and currentCheckedIndex are shared
 * by the list builders and the click handler, which moves the checked flag between entries. In
 * font mode the activity is asked for fonts, and initFontListData fills the grid later; it needs
 * the adapter, so it must run after onCreateView.
 */
package com.galnotia.ime.app.ui.diyskin.view

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.ui.common.utils.DrawableUtils
import lib.common.app.config.AppConfig

import com.google.android.material.slider.Slider
import com.galnotia.ime.R
import com.galnotia.ime.app.entity.DIYKeyBoardBGEntity
import com.galnotia.ime.app.entity.TypeFaceEntity
import com.galnotia.ime.app.ui.typeface.adapter.DIYSkinAdapter
import com.galnotia.ime.view.ColorSeekBar

import java.io.File

/**
 * Key under which newInstance stores the mode and onCreate reads it back.
 */
private const val ARG_MODE = "param1"

/**
 * DIY皮肤详情Fragment.
 */
class DIYDetailFragment : Fragment() {
    /**
     * Stays null when no arguments were set, and then no mode branch in onCreateView or the click
     * handler matches.
     */
    private var mode: String? = null

    /**
     * Tags each grid entry with its kind; the mode branches here create KB_LOCAL_PHOTO, KEY, VOICE
     * and FONT entries.
     */
    enum class IMAGE_TYPE { KB_LOCAL_PHOTO, KB_NET, KEY, FONT, VOICE }

    /**
     * The same list object is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged is how the grid is updated.
     */
    private val listData: MutableList<DIYKeyBoardBGEntity> = mutableListOf()
    /**
     * Grid position of the checked entry. The click handler reads the item at this index to
     * uncheck it, so it must stay inside listData's range. It is a fragment field, so it outlives
     * a rebuilt view.
     */
    var currentCheckedIndex: Int = 0
    /**
     * Nullable: the voice click returns early when it is null, but the setup code uses !! on it.
     */
    var slider: Slider? = null
    /**
     * The lateinit views and adapter are only set in onCreateView, and touching them earlier
     * throws.
     */
    lateinit var colorSeek: ColorSeekBar
    lateinit var mRv: RecyclerView
    lateinit var adapter: DIYSkinAdapter

    /*初始化字体列表*/
    fun initFontListData(fontList: List<TypeFaceEntity>) {
        // Example: with three fonts the index is 2, the last font. This index equals the grid
        // position only because font mode adds nothing else to listData first.
        currentCheckedIndex = if (fontList.isNotEmpty()) fontList.size - 1 else 0
        for ((index, font) in fontList.withIndex()) {
            var typeFace: Typeface
            var typeFaceName: String
            // An empty path maps to the system default typeface, named "default".
            if (TextUtils.isEmpty(font.filePath)) {
                typeFace = Typeface.DEFAULT
                typeFaceName = "default"
            } else {
                // Asset fonts are read through the fragment's context; other fonts are read as
                // plain file paths.
                typeFace = if (font.isFromAssets)
                    Typeface.createFromAsset(context?.assets, font.filePath)
                else
                    Typeface.createFromFile(font.filePath)
                typeFaceName = font.fontFileName
            }
            // Only the last font is flagged checked, which agrees with currentCheckedIndex set
            // above.
            listData.add(DIYKeyBoardBGEntity(
                IMAGE_TYPE.FONT,
                typeFace,
                typeFaceName,
                index == fontList.size - 1
            ))
        }
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments, mode keeps its null value.
        arguments?.let {
            mode = it.getString(ARG_MODE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cleared so a rebuilt view does not append a second copy of the mode's entries.
        listData.clear()
        val root = inflater.inflate(R.layout.f_diy_detail, container, false)
        mRv = root.findViewById(R.id.rv)
        slider = root.findViewById(R.id.slider)
        colorSeek = root.findViewById(R.id.color_seek)
        mRv.layoutManager = GridLayoutManager(context, 5)
        adapter = DIYSkinAdapter(R.layout.item_grid_diy_bg, listData)
        mRv.adapter = adapter
        // A tap on the already checked entry is ignored only in font and key modes. In voice and
        // keyboard modes it falls through and sends the same choice again.
        adapter.setOnItemClickListener { adapter, _, position ->
            //不让原地操作
            if (position == currentCheckedIndex) {
                if (mode == "font" || mode == "key") {
                    return@setOnItemClickListener
                }
            } else {
                //选中
                val lastItem = adapter.getItem(currentCheckedIndex) as DIYKeyBoardBGEntity
                lastItem.isChecked = false
                val item = adapter.getItem(position) as DIYKeyBoardBGEntity
                item.isChecked = true
                currentCheckedIndex = position
                adapter.notifyDataSetChanged()
            }
            when (mode) {
                "key" -> { //KEY
                    val item = adapter.getItem(position) as DIYKeyBoardBGEntity
                    // Both asset names are passed on, but only the normal one is loaded here, from
                    // e.g. "skin/diyres/diy_skin_key1.9.png".
                    val normalKey = item.imgResName
                    val pressedKey = item.imgResPressedName
                    val drawable = DrawableUtils.loadAssetDrawable(
                        context,
                        "skin${File.separator}$ASSETS_DIY_KEY_FILENAME${File.separator}$normalKey"
                    )
                    (activity as DIYSkinActivity).changeKeyBG(
                        drawable as Drawable,
                        normalKey,
                        pressedKey
                    )
                }
                "voice" -> { //VOICE
                    // The voice is sent with the slider's current value, so a later drag is not
                    // needed to set the level.
                    val currentSlider = slider ?: return@setOnItemClickListener
                    (activity as DIYSkinActivity).changeKeyVoice(
                        (adapter.getItem(position) as DIYKeyBoardBGEntity).voiceResName,
                        (adapter.getItem(position) as DIYKeyBoardBGEntity).voiceResId,
                        currentSlider.value
                    )
                }
                "font" -> { //FONT
                    (activity as DIYSkinActivity).changeFont(
                        (adapter.getItem(position) as DIYKeyBoardBGEntity).typeFace,
                        (adapter.getItem(position) as DIYKeyBoardBGEntity).typeFaceName
                    )
                }
                "keyboard" -> { //KEYBOARD
                    (activity as DIYSkinActivity).selectPicture()
                }
            }
        }
        // Logged only when an argument was given. With a null mode no branch below matches and
        // the grid stays empty.
        mode?.let { AppConfig.logEvent("DIYDetailFragment_onCreateView", it) }
        // Each mode sets its own slider start value and list. The voice branch leaves slider and
        // colour bar visibility as the layout has them.
        when (mode) {
            "keyboard" -> {
                // Keyboard mode has a single checked entry, and tapping it opens picture
                // selection.
                listData.add(DIYKeyBoardBGEntity(IMAGE_TYPE.KB_LOCAL_PHOTO, R.drawable.ic_photo, true))
                slider!!.visibility = View.VISIBLE
                colorSeek.visibility = View.GONE
            }
            "key" -> {
                slider!!.visibility = View.VISIBLE
                colorSeek.visibility = View.GONE
                // Key mode starts the slider at its 100 mark.
                slider!!.value = 100F
                listData.apply {
                    // The first entry, "empty.png", starts checked; these names become asset paths
                    // in the click handler.
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.empty, "empty.png", "empty.png", true))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.diy_skin_key1, "diy_skin_key1.9.png", "diy_skin_key1_pressed.9.png", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.diy_skin_key2, "diy_skin_key2.9.png", "diy_skin_key2_pressed.9.png", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.diy_skin_key3, "diy_skin_key3.9.png", "diy_skin_key3_pressed.9.png", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.diy_skin_key4, "diy_skin_key4.9.png", "diy_skin_key4_pressed.9.png", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.diy_skin_key5, "diy_skin_key5.9.png", "diy_skin_key5_pressed.9.png", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.diy_skin_key6, "diy_skin_key6.9.png", "diy_skin_key6_pressed.9.png", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.diy_skin_key7, "diy_skin_key7.9.png", "diy_skin_key7_pressed.9.png", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.KEY, R.drawable.diy_skin_key8, "diy_skin_key8.9.png", "diy_skin_key8_pressed.9.png", false))
                }
            }
            "voice" -> {
                // Voice mode starts the slider at 50.
                slider!!.value = 50F
                listData.apply {
                    // The first entry has resource id 0 and an empty file name, and starts
                    // checked.
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.VOICE, "无", 0, "", true))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.VOICE, "默认", R.raw.key_def, "key_def.ogg", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.VOICE, "快板", R.raw.key_kuaiban, "key_kuaiban.ogg", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.VOICE, "气泡", R.raw.skin_default, "skin_default.mp3", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.VOICE, "密心", R.raw.skin_default2, "skin_default2.mp3", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.VOICE, "青轴", R.raw.green_axis_cherry, "green_axis_cherry.mp3", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.VOICE, "茶轴", R.raw.tea_axis_cherry, "tea_axis_cherry.mp3", false))
                    add(DIYKeyBoardBGEntity(IMAGE_TYPE.VOICE, "红轴", R.raw.red_axis_cherry, "red_axis_cherry.mp3", false))
                }
            }
            "font" -> {
                // The font list stays empty here until the activity calls initFontListData.
                slider!!.visibility = View.GONE
                colorSeek.visibility = View.VISIBLE
                (activity as DIYSkinActivity).getFontList()
            }
        }
        // A rebuilt view keeps the pick made before: the item at currentCheckedIndex is the
        // checked one.
        listData.forEachIndexed { index, item -> item.isChecked = index == currentCheckedIndex }
        adapter.notifyDataSetChanged()

        // Each onCreateView inflates a new slider, so only one listener is attached per view.
        slider!!.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            // The value is sent only when the drag ends, not at every step. mode must be set or
            // `!!` throws.
            override fun onStopTrackingTouch(slider: Slider) {
                // The mode travels with the value so the activity can tell which setting the
                // slider is for.
                val volume = slider.value
                (activity as DIYSkinActivity).onSliderValueChange(volume, mode!!)
            }
        })
        // Only the end of a colour drag is sent to the activity, and colour changes during the
        // drag are ignored.
        colorSeek.apply {
            setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
                override fun onColorChangeListener(color: Int, progress: Int) {

                }

                override fun onStopTrackingTouch(color: Int, progress: Int) {
                    (activity as DIYSkinActivity).onColorChange(color)
                }
            })
        }

        return root
    }

    companion object {
        //diy按键资源子目录
        val ASSETS_DIY_KEY_FILENAME = "diyres"

        /**
         * Builds the fragment with its mode in the arguments bundle, so onCreate can read it back
         * when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(mode: String) =
            DIYDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MODE, mode)
                    // An event is logged each time an instance is built, apart from the one logged
                    // in onCreateView.
                    AppConfig.logEvent("DIYDetailFragment_newInstance", mode)
                }
            }
    }

}
