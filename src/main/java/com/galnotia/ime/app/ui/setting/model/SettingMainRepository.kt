/*
 * Groups the settings screen's server calls: account cancel, login type check, version check,
 * login, token refresh and test login, plus upload and download of user settings, shortcut phrases
 * and custom phrases. Each call returns the BaseModel that apiService gives back. Account calls
 * take a token, and some also take a url.
 */
package com.galnotia.ime.app.ui.setting.model

import androidx.lifecycle.MutableLiveData

import ime.stub.ImeStub

import com.galnotia.ime.app.base.model.BaseModel
import com.galnotia.ime.app.base.repository.ApiRepository
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.entity.TestLogin
import com.galnotia.ime.app.ui.entity.DownLoadSettingResponseBean
import com.galnotia.ime.app.ui.entity.LoginResponseBean
import com.galnotia.ime.app.ui.entity.UploadDiyShortCutPhrasesRequestBean
import com.galnotia.ime.app.ui.entity.UploadDiyShortCutPhrasesResponseBean
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesRequestBean
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesResponseBean
import com.galnotia.ime.app.ui.entity.UploadUserSettingRequestBean

/**
 * Every method is a thin suspend passthrough to apiService. Nothing here catches exceptions,
 * retries or switches threads, so failures and the dispatcher are the caller's concern.
 */
class SettingMainRepository(data: MutableLiveData<State>) : ApiRepository() {

    /**
     * 注销账号
     * */
    suspend fun cancelAccount(token: String, url: String): BaseModel<Any?> {
        return apiService.cancelAccount(token, url)
    }

    /**
     * 查询用户登陆方式
     * */
    suspend fun checkLoginType(token: String, url: String): BaseModel<Any?> {
        return apiService.checkLoginType(token, url)
    }

    /**
     * 检查版本更新
     * */
    suspend fun checkVersion(url: String): BaseModel<ImeStub> {
        // Only the url is sent here, with no token or request body.
        return apiService.checkVersion(url)
    }

    /**
     * 下载用户自定义短语
     * */
    suspend fun downloadUserDiyShortCut(token: String): BaseModel<List<UploadDiyShortCutPhrasesResponseBean>?> {
        // The data is typed as a nullable list, unlike downloadUserShortCut, so callers must
        // handle a null payload.
        return apiService.downloadUserDiyShortCut(token)
    }

    /**
     * 下载用户设置
     * */
    suspend fun downloadUserSetting(token: String): BaseModel<DownLoadSettingResponseBean?> {
        return apiService.downloadUserSetting(token)
    }

    /**
     * 下载用户快捷短语
     * */
    suspend fun downloadUserShortCut(token: String): BaseModel<List<UploadShortCutPhrasesResponseBean>> {
        return apiService.downloadUserShortCut(token)
    }

    /**
     * 登录
     * */
    suspend fun login(
        loginRequestBean: MutableMap<String, String>,
        url: String
    ): BaseModel<LoginResponseBean?> {
        // The credentials map is passed through uncopied, unlike testLogin, which passes a mutable
        // copy of its body.
        return apiService.login(loginRequestBean, url)
    }

    /**
     * 刷新Token
     * */
    suspend fun refreshToken(refreshToken: String, url: String): BaseModel<LoginResponseBean?> {
        // Sends the refresh token rather than an access token and returns the same
        // LoginResponseBean type as login.
        return apiService.refreshToken(refreshToken, url)
    }

    /**
     * 测试登录
     * */
    suspend fun testLogin(url: String, body: Map<String, String>): BaseModel<TestLogin?> {
        // toMutableMap builds a new map, so apiService gets a mutable map even when the caller
        // passed a read-only one.
        return apiService.testLogin(url, body.toMutableMap())
    }

    /**
     * 上传用户自定义短语
     * */
    suspend fun uploadUserDiyShortCut(
        token: String,
        requestBean: List<UploadDiyShortCutPhrasesRequestBean>
    ): BaseModel<Any?> {
        // toMutableList creates a new list, adapting the read-only parameter to the mutable list
        // that apiService takes.
        return apiService.uploadUserDiyShortCut(token, requestBean.toMutableList())
    }

    /**
     * 上传用户设置
     * */
    suspend fun uploadUserSetting(
        token: String,
        requestBean: List<UploadUserSettingRequestBean>
    ): BaseModel<Any?> {
        // Same list conversion as the phrase uploads, so any List of settings can be passed.
        return apiService.uploadUserSetting(token, requestBean.toMutableList())
    }

    /**
     * 上传用户快捷短语
     * */
    suspend fun uploadUserShortCut(
        token: String,
        requestBean: List<UploadShortCutPhrasesRequestBean>
    ): BaseModel<Any?> {
        // The request list is copied into a new mutable list before sending, as in the other
        // upload methods.
        return apiService.uploadUserShortCut(token, requestBean.toMutableList())
    }

}
