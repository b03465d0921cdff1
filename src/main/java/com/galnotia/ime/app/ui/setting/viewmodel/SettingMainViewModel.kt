/*
 * Forwards each server call (version check, login and token calls, account cancel, and download or
 * upload of settings and phrases) to the repository through initiateRequestWithCommonResult, which
 * receives the caller's callback; results reach callers only through that callback. Each call is
 * wrapped in a lambda, so the repository method runs inside the helper rather than here.
 * getDiyShortCutEntityList is the one local step: it parses the custom phrase file into request
 * beans for uploadUserDiyShortCut. The three lateinit fields are never assigned in this class, so
 * reading one before a caller sets it throws.
 */
package com.galnotia.ime.app.ui.setting.viewmodel

import android.text.TextUtils

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import skin.SkinManager
import ime.stub.ImeStub

import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.OnNetWorkCallBack
import com.galnotia.ime.app.common.initiateRequestWithCommonResult
import com.galnotia.ime.app.entity.TestLogin
import com.galnotia.ime.app.ui.entity.DownLoadSettingResponseBean
import com.galnotia.ime.app.ui.entity.LoginResponseBean
import com.galnotia.ime.app.ui.entity.UploadDiyShortCutPhrasesRequestBean
import com.galnotia.ime.app.ui.entity.UploadDiyShortCutPhrasesResponseBean
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesRequestBean
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesResponseBean
import com.galnotia.ime.app.ui.entity.UploadUserSettingRequestBean
import com.galnotia.ime.app.ui.setting.model.SettingMainRepository

class SettingMainViewModel : BaseViewModel<SettingMainRepository>() {
    lateinit var updateEntity: ImeStub
    lateinit var testLoginResponse:TestLogin
    lateinit var loginResponseBean: LoginResponseBean

    fun checkVersion(url:String,netWorkCallBack: OnNetWorkCallBack<ImeStub>){
        initiateRequestWithCommonResult({ mRepository.checkVersion(url)}, netWorkCallBack)
    }
    fun downloadUserSetting(token: String,netWorkCallBack: OnNetWorkCallBack<DownLoadSettingResponseBean>){
        initiateRequestWithCommonResult({ mRepository.downloadUserSetting(token)}, netWorkCallBack)
    }
    fun downloadUserShortCut(token: String,netWorkCallBack: OnNetWorkCallBack<List<UploadShortCutPhrasesResponseBean>>){
        initiateRequestWithCommonResult({ mRepository.downloadUserShortCut(token)}, netWorkCallBack)
    }
    fun downloadUserDiyShortCut(token: String,netWorkCallBack: OnNetWorkCallBack<List<UploadDiyShortCutPhrasesResponseBean>>){
        initiateRequestWithCommonResult({ mRepository.downloadUserDiyShortCut(token)}, netWorkCallBack)
    }
    /**
     * The upload methods type their callback as Any, so callers get no typed response body.
     */
    fun uploadUserSetting(token: String,requestBean:List<UploadUserSettingRequestBean>,netWorkCallBack: OnNetWorkCallBack<Any>){
        initiateRequestWithCommonResult({ mRepository.uploadUserSetting(token,requestBean)}, netWorkCallBack)
    }
    fun uploadUserShortCut(token: String,requestBean:List<UploadShortCutPhrasesRequestBean>,netWorkCallBack: OnNetWorkCallBack<Any>){
        initiateRequestWithCommonResult({ mRepository.uploadUserShortCut(token,requestBean)}, netWorkCallBack)
    }
    fun uploadUserDiyShortCut(token: String,requestBean:List<UploadDiyShortCutPhrasesRequestBean>,netWorkCallBack: OnNetWorkCallBack<Any>){
        initiateRequestWithCommonResult({ mRepository.uploadUserDiyShortCut(token,requestBean)}, netWorkCallBack)
    }

    /**
     * 获取自定义词组列表
     */
    fun getDiyShortCutEntityList() : MutableList<UploadDiyShortCutPhrasesRequestBean>{
        // Reads every line, from index 0 up to Int.MAX_VALUE, with the default charset; a null or
        // empty result falls through to an empty list.
        val list = FileIOUtils.readFile2List(FileUtils.getFileByPath(SkinManager.customPhrasePath), 0, Int.MAX_VALUE, null)
        val listRes = mutableListOf<UploadDiyShortCutPhrasesRequestBean>()
        if (list != null && list.isNotEmpty()) {
            for (s in list) {
                // A line holding only spaces passes this check, but it trims to a single field and
                // is dropped by the size check below.
                if (s.startsWith("#") || TextUtils.isEmpty(s)) {
                    continue
                }
                // Trimming also strips outer tabs, so an empty first or last field is lost:
                // "a\tb\t5" gives 3 fields and is kept, while "a\tb\t" trims to "a\tb", gives 2
                // fields and is skipped.
                val fields = s.trim().split("\t")
                if (fields.size != 3) {
                    continue
                }
                // The file keeps the fields in the order of the second, first and third
                // constructor arguments. A line whose third field is not an integer is skipped.
                listRes.add(UploadDiyShortCutPhrasesRequestBean(fields[1],fields[0],fields[2].toIntOrNull() ?: continue))
            }
        }
        // The list is new on each call and keeps the file's line order.
        return listRes
    }

    /**
     * The repository's login takes the body before the url, the reverse of testLogin's argument
     * order.
     */
    fun login(url:String,loginRequestBean:MutableMap<String,String>,netWorkCallBack: OnNetWorkCallBack<LoginResponseBean>){
        initiateRequestWithCommonResult({ mRepository.login(loginRequestBean,url)}, netWorkCallBack)
    }
    fun testLogin(url:String,body:MutableMap<String,String>,netWorkCallBack: OnNetWorkCallBack<TestLogin>){
        initiateRequestWithCommonResult({ mRepository.testLogin(url,body)}, netWorkCallBack)
    }
    /**
     * This method, cancelAccount and checkLoginType all pass the token first and the url second.
     */
    fun refreshToken(url:String,token: String,netWorkCallBack: OnNetWorkCallBack<LoginResponseBean>){
        initiateRequestWithCommonResult({ mRepository.refreshToken(token,url)}, netWorkCallBack)
    }
    fun cancelAccount(url:String,token: String,netWorkCallBack: OnNetWorkCallBack<Any>){
        initiateRequestWithCommonResult({ mRepository.cancelAccount(token,url)}, netWorkCallBack)
    }
    fun checkLoginType(url:String,token: String,netWorkCallBack: OnNetWorkCallBack<Any>){
        initiateRequestWithCommonResult({ mRepository.checkLoginType(token,url)}, netWorkCallBack)
    }

}
