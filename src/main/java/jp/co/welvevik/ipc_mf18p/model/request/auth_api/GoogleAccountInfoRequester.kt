/*
 * Wraps the auth server's Google token endpoint, which reads, registers and deletes a Google token
 * with calendar scope for the current login. Each request helper first asks the main activity to
 * confirm the app token through enabledToken; only when that reports SUCCESS does it build its
 * parameter map, tag errorHandlingData with the API name and type, create a Gson requester and
 * enqueue the call through ErrorHandlingCallback. Get and register responses are merged into
 * SaveDataManager's saved data: the entry for the current loginId is updated, or a new one is
 * appended, and the data is then saved. The companion keeps only the most recently started call,
 * which is what cancel() acts on.
 */
package jp.co.welvevik.ipc_mf18p.model.request.auth_api

import java.util.Calendar

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.GoogleAccountInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveData
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Retrofit maps each method to the same path. It uses GET and DELETE with query parameters, and
 * POST with a JSON body, each sent with the app access token as the Authorization header.
 */
interface GoogleAccountInfoRequester {
    /**
     * Googleアカウント取得
     */
    @GET("/api/google/v1/token")
    fun getGoogleAccountInfo(@Header("Authorization") authorization: String, @QueryMap options: Map<String, String>): Call<GoogleAccountInfo>

    /**
     * Googleアカウント登録
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("/api/google/v1/token")
    fun registerGoogleAccountInfo(@Header("Authorization") authorization: String, @Body options: Map<String, String>): Call<GoogleAccountInfo>

    /**
     * Googleアカウント削除
     */
    @DELETE("/api/google/v1/token")
    fun deleteGoogleAccountInfo(@Header("Authorization") authorization: String, @QueryMap options: Map<String, String>): Call<Unit>

    /**
     * コンパニオンオブジェクト
     */
    companion object {
        /** このリクエスターの種類 */
        val API_TYPE = ApiType.AUTH
        // リクエストキャンセルするためにリクエストを保持
        var call: Call<out Any>? = null

        /**
         * リクエスター生成
         */
        private fun create(): GoogleAccountInfoRequester {
            // A new requester is built on every call, with the auth server URL as the base, so
            // changes to ServerProperties.urlAuth take effect on the next request.
            return RequesterUtil.createGsonRequester(ServerProperties.urlAuth, GoogleAccountInfoRequester::class.java)
        }

        /**
         * キャンセル
         */
        fun cancel() {
            // Only the last call stored by a request helper is cancelled, and the field is never
            // cleared, so calling this before any request does nothing.
            if (call != null) call!!.cancel()
        }

        // If errorHandlingData.mainActivity is null, the safe call skips enabledToken, so no
        // request is sent and this code never calls onResponseListener.
        fun requestGetGoogleAccountInfo(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<GoogleAccountInfo>) {
            // トークン有効確認
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    // Any result other than SUCCESS ends the flow with a TOKEN error, and no
                    // network call is made.
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // リクエストの準備
                    val options = HashMap<String, String>()
                    options["scopeType"] = "calendar"
                    errorHandlingData.apiName = R.string.api_auth_google_account_info
                    errorHandlingData.apiType = API_TYPE
                    // The call is stored in the companion before it is enqueued, so cancel() can
                    // reach it while it is in flight. Starting another request replaces it.
                    val call = create().getGoogleAccountInfo(AppGlobals.accessToken, options).also { this@Companion.call = it }
                    call.enqueue(object : ErrorHandlingCallback<GoogleAccountInfo>(errorHandlingData, call, onResponseListener) {
                        // The saved data is changed only when the returned access_token is
                        // non-empty, so an empty token leaves any stored entry untouched.
                        override fun onCommonResponse(body: GoogleAccountInfo) {
                            // 取得情報を保存
                            if (body.access_token.isNotEmpty()) {
                                // This assumes SaveDataManager.saveData was already loaded; a null
                                // value throws here.
                                val saveData = SaveDataManager.saveData!!
                                val gas = SaveData.GoogleAccountSaveData(body.access_token, body.expires_in, saveData.loginId, Calendar.getInstance())
                                // Only the first entry whose loginId equals the current loginId is
                                // matched. For example, if the list holds entries for "a" and "b"
                                // and the login is "b", the "b" entry is updated rather than a
                                // third one added.
                                val sgas = saveData.googleAccountSaveDataList.find { it.loginId == saveData.loginId }
                                // Updating the entry in place keeps its position in the list.
                                // Assigning loginId rewrites the value it already matched.
                                if (sgas != null) {
                                    sgas.access_token = gas.access_token
                                    sgas.expires_in = gas.expires_in
                                    sgas.loginId = gas.loginId
                                    sgas.authDate = gas.authDate
                                } else
                                    saveData.googleAccountSaveDataList.add(gas)
                                // Writes the merged data so the token and its authDate survive
                                // restarts. authDate together with expires_in gives the time the
                                // token was obtained.
                                SaveDataManager.save(saveData)
                            }
                        }
                    })
                }
            })
        }

        // Same token check and shared call slot as the get flow, but this flow leaves the saved
        // Google account list unchanged.
        fun requestDeleteGoogleAccountInfo(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Unit>) {
            // トークン有効確認
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // リクエストの準備
                    val options = HashMap<String, String>()
                    options["scopeType"] = "calendar"
                    errorHandlingData.apiName = R.string.api_auth_google_account_info_delete
                    errorHandlingData.apiType = API_TYPE
                    val call = create().deleteGoogleAccountInfo(AppGlobals.accessToken, options).also { this@Companion.call = it }
                    call.enqueue(object : ErrorHandlingCallback<Unit>(errorHandlingData, call, onResponseListener) {
                        override fun onCommonResponse() {
                            // The delete response has no body, so success is reported as Unit.
                            onResponseListener.onResponse(Unit)
                        }
                    })
                }
            })
        }

        // authCode goes into the JSON body next to scopeType, unlike get and delete, which send
        // their parameters as a query string.
        fun requestRegisterGoogleAccountInfo(authCode: String, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<GoogleAccountInfo>) {
            // トークン有効確認
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // リクエストの準備
                    val options = HashMap<String, String>()
                    options["scopeType"] = "calendar"
                    options["authCode"] = authCode
                    errorHandlingData.apiName = R.string.api_auth_google_account_info_register
                    errorHandlingData.apiType = API_TYPE
                    val call = create().registerGoogleAccountInfo(AppGlobals.accessToken, options).also { this@Companion.call = it }
                    call.enqueue(object : ErrorHandlingCallback<GoogleAccountInfo>(errorHandlingData, call, onResponseListener) {
                        // Unlike the get flow, this saves the response even when access_token is
                        // empty.
                        override fun onCommonResponse(body: GoogleAccountInfo) {
                            // 取得情報を保存
                            val saveData = SaveDataManager.saveData!!
                            val gas = SaveData.GoogleAccountSaveData(body.access_token, body.expires_in, saveData.loginId, Calendar.getInstance())
                            // The same match by the current loginId as in the get flow, so one
                            // entry is kept per login.
                            val sgas = saveData.googleAccountSaveDataList.find { it.loginId == saveData.loginId }
                            if (sgas != null) {
                                sgas.access_token = gas.access_token
                                sgas.expires_in = gas.expires_in
                                sgas.loginId = gas.loginId
                                sgas.authDate = gas.authDate
                            } else
                                saveData.googleAccountSaveDataList.add(gas)
                            SaveDataManager.save(saveData)
                        }
                    })
                }
            })
        }
    }
}
