package com.galnotia.ime.app.ui.changeskin.model

import androidx.lifecycle.MutableLiveData
import base.ui.common.utils.DrawableUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import com.galnotia.ime.MyApplication
import com.galnotia.ime.app.base.repository.ApiRepository
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.entity.ChangeSkinEntity
import skin.SkinManager

/**
 * The installed skins: the list in skin_setting.json, each with its preview.png (built-in skins from
 * assets, downloaded ones from their folder).
 */
class ChangeSkinRepository(data: MutableLiveData<State>) : ApiRepository() {

    fun getSkins(): List<ChangeSkinEntity> {
        val skinManager = SkinManager.getInstance(MyApplication.myApplication)
        val skins = skinManager.readSkinSetting()?.skin_list ?: return emptyList()
        return skins.map {
            val isDefault = skinManager.isDefaultScheme(it.id)
            val path = skinManager.getPreviewPath(it.id)
            val preview = if (isDefault) DrawableUtils.loadAssetDrawable(MyApplication.myApplication, path)
            else DrawableUtils.loadFileDrawable(MyApplication.myApplication, path)
            // A skin without a readable preview gets an empty drawable: the tile's own background shows.
            ChangeSkinEntity(it.name, preview,
                it.id == skinManager.skinScheme, it.id, isDefault)
        }
    }

    /**
     * Takes the skin off the list and deletes its folder. False when it is not on the list or the list
     * can't be written.
     */
    fun deleteSkinById(skinId: String): Boolean {
        val skinManager = SkinManager.getInstance(MyApplication.myApplication)
        val setting = skinManager.readSkinSetting() ?: return false
        if (!setting.skin_list.removeAll { it.id == skinId }) return false
        return FileIOUtils.writeFileFromString(skinManager.skinSettingPath, Gson().toJson(setting))
                && FileUtils.delete(skinManager.getSchemeDir(skinId))
    }
}
