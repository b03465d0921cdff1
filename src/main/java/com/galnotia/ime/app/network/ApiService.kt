/*
 * Declares the HTTP endpoints as suspend functions, so each request is awaited inside a coroutine.
 * Most calls take their address through @Url, which Retrofit resolves against the base URL of
 * whichever Retrofit creates this interface. The sync endpoints instead use fixed paths starting
 * with "/", which replace any path on that base URL and keep only its host. Authenticated calls
 * send the session token in a "token" header, and most responses arrive wrapped in BaseModel.
 */
package com.galnotia.ime.app.network

import com.galnotia.ime.app.base.model.BaseModel
import com.galnotia.ime.app.entity.TestLogin
import com.galnotia.ime.app.ui.entity.DownLoadSettingResponseBean
import com.galnotia.ime.app.ui.entity.LoginResponseBean
import com.galnotia.ime.app.ui.entity.UploadDiyShortCutPhrasesRequestBean
import com.galnotia.ime.app.ui.entity.UploadDiyShortCutPhrasesResponseBean
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesRequestBean
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesResponseBean
import com.galnotia.ime.app.ui.entity.UploadUserSettingRequestBean
import ime.stub.ImeStub
import com.galnotia.ime.view.handview.HandLineRequestEntity
import com.galnotia.ime.view.handview.HandRequestEntity
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    @FormUrlEncoded
    @POST
    suspend fun login(
        @FieldMap requestBean: MutableMap<String, String>,
        @Url url: String?
    ): BaseModel<LoginResponseBean>//进行登录请求

    // no form fields are sent here, so the request is a plain POST
    @POST
    suspend fun refreshToken(
        @Header("refreshToken") token: String,
        @Url url: String?
    ): BaseModel<LoginResponseBean>//刷新token

    /**
     * Same form encoding as login, with the URL given first.
     */
    @FormUrlEncoded
    @POST
    suspend fun testLogin(
        @Url url: String?, @FieldMap map: MutableMap<String, String>
    ): BaseModel<TestLogin>

    /**
     * The token is sent as a header on a bodiless GET, and the result payload is left untyped.
     */
    @GET
    suspend fun checkLoginType(
        @Header("token") token: String,
        @Url url: String?
    ): BaseModel<Any>//检查本机号码一键登录功能是否可用

    /**
     * A POST with no body parameter, so the request body is empty.
     */
    @POST
    suspend fun cancelAccount(
        @Header("token") token: String,
        @Url url: String?
    ): BaseModel<Any>//注销账号

    /**
     * The payload is parsed into ImeStub by the registered converter.
     */
    @GET
    suspend fun checkVersion(
        @Url url: String?,
    ): BaseModel<ImeStub>

    /**
     * A bodiless POST whose payload is read as a String.
     */
    @POST
    suspend fun downPost(
        @Url url: String?,
    ): BaseModel<String>

    /**
     * The path "." resolves to the base URL itself, with "?query=" appended. A null query is left
     * out of the URL.
     */
    @GET(".")
    suspend fun searchPlaces(
        @Query("query") query: String?,
    ): BaseModel<String>

    /**
     * The static header marks the body as octet-stream, and the reply comes back as a bare String
     * with no BaseModel wrapper.
     */
    @Headers("Content-Type:application/octet-stream")
    @POST
    suspend fun getHandResult(
        @Url url: String?, @Body body: HandRequestEntity
    ): String

    /**
     * Same contract as getHandResult, carrying a line request instead.
     */
    @Headers("Content-Type:application/octet-stream")
    @POST
    suspend fun getHandLineResult(
        @Url url: String?, @Body body: HandLineRequestEntity
    ): String

    /**
     * The whole list is serialized as one request body, and every entry is sent in a single call.
     */
    @Headers("type: ANDROID")
    @POST("/quickPhrase/setUserQuickPhrase")
    suspend fun uploadUserShortCut(
        @Header("token") token: String,
        @Body requestBean: MutableList<UploadShortCutPhrasesRequestBean>
    ): BaseModel<Any>

    @Headers("type: ANDROID")
    @POST("/customphrase/setUserCustomphrase")
    suspend fun uploadUserDiyShortCut(
        @Header("token") token: String,
        @Body requestBean: MutableList<UploadDiyShortCutPhrasesRequestBean>
    ): BaseModel<Any>

    /**
     * Returns the same phrase kind that uploadUserShortCut sends, as response beans.
     */
    @GET("/quickPhrase/getUserQuickPhrase")
    @Headers("type: ANDROID")
    suspend fun downloadUserShortCut(
        @Header("token") token: String
    ): BaseModel<MutableList<UploadShortCutPhrasesResponseBean>>


    @GET("/customphrase/getUserCustomphrase")
    @Headers("type: ANDROID")
    suspend fun downloadUserDiyShortCut(
        @Header("token") token: String
    ): BaseModel<MutableList<UploadDiyShortCutPhrasesResponseBean>>

    /**
     * Unlike the phrase endpoints, no "type" header is sent here.
     */
    @POST("/setting/setUserSetting")
    suspend fun uploadUserSetting(
        @Header("token") token: String,
        @Body requestBean: MutableList<UploadUserSettingRequestBean>
    ): BaseModel<Any>

    @GET("/setting/getUserSetting")
    suspend fun downloadUserSetting(
        @Header("token") token: String
    ): BaseModel<DownLoadSettingResponseBean>
}
