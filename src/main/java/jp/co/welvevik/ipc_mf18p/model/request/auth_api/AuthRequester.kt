/*
 * Defines the auth server's Retrofit endpoints together with companion helpers that call them.
 * Each helper stamps errorHandlingData with the API name and type, enqueues the call through
 * ErrorHandlingCallback, and stores the result on success. Login and token refresh write the token
 * response, stamped with the current time, into SaveDataManager's saved data and persist it. The
 * user-info request first asks mainActivity.enabledToken for a usable token and only then sends
 * AppGlobals.accessToken. All helpers share one call slot, so cancel() aborts only the most
 * recently started request.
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
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.LocalAuthResponse
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.UserInfoResponse
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthRequester {

    companion object {

        /**
         * Overwritten by every request, whichever endpoint it targets, and never cleared after
         * completion.
         */
        var call: Call<*>? = null

        val API_TYPE = ApiType.AUTH

        fun create(): AuthRequester {
            return RequesterUtil.createGsonRequester(ServerProperties.urlAuth, AuthRequester::class.java)
        }

        fun cancel() {
            call?.cancel()
        }

        /**
         * SaveDataManager.saveData must be non-null by the time a success arrives, or the !! on it
         * throws.
         */
        fun requestLocalAuth(loginId: String, password: String, errorHandlingData: ErrorHandlingData,
                             onResponseListener: OnResponseListener<LocalAuthResponse>) {
            // The map is serialized by Gson as a JSON object, giving a body like {"loginid": ...,
            // "password": ...}.
            val params = HashMap<String, String>().also {
                it.put("loginid", loginId)
                it.put("password", password)
            }

            errorHandlingData.apiName = R.string.api_auth_local
            errorHandlingData.apiType = API_TYPE
            val call = create().localAuth(params)
            AuthRequester.call = call
            call.enqueue(object : ErrorHandlingCallback<LocalAuthResponse>(errorHandlingData, call, onResponseListener) {
                override fun onCommonResponse(body: LocalAuthResponse) {
                    SaveDataManager.saveData!!.also { saveData ->
                        with(saveData) {
                            this.localAuthResponse = body
                            this.localAuthResponse!!.authDate = Calendar.getInstance()
                            this.loginId = loginId
                        }
                    }.also { SaveDataManager.save(it) }
                    // A successful login clears the disabledToken flag; a token refresh does not
                    // touch it.
                    AppGlobals.disabledToken = false
                }
            })
        }

        fun requestRefreshToken(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<LocalAuthResponse>) {
            val params = HashMap<String, String>().also {
                val saveData = SaveDataManager.saveData!!
                // The return exits requestRefreshToken itself because also is inline, so with no
                // stored refresh token no request is sent and the listener is never called.
                val refreshToken = saveData.localAuthResponse?.refresh_token ?: return
                it.put("refresh_token", refreshToken)
            }

            errorHandlingData.apiName = R.string.api_auth_refresh_token
            errorHandlingData.apiType = API_TYPE
            val call = create().refreshToken(params)
            AuthRequester.call = call
            call.enqueue(object : ErrorHandlingCallback<LocalAuthResponse>(errorHandlingData, call, onResponseListener) {
                override fun onCommonResponse(body: LocalAuthResponse) {
                    // Only the token response and its authDate are replaced; loginId keeps the
                    // value saved at login.
                    SaveDataManager.saveData!!.also { saveData ->
                        with(saveData) {
                            this.localAuthResponse = body
                            this.localAuthResponse!!.authDate = Calendar.getInstance()
                        }
                    }.also { SaveDataManager.save(it) }
                }
            })
        }

        fun requestUserInfo(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<UserInfoResponse>) {
            // With no mainActivity, nothing is requested and onResponseListener receives no
            // callback.
            errorHandlingData.mainActivity?.let {
                it.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                    override fun onFinished(finishType: FinishType) {
                        when (finishType) {
                            FinishType.SUCCESS -> {
                                errorHandlingData.apiName = R.string.api_auth_user_info
                                errorHandlingData.apiType = API_TYPE
                                // The access token is read only after enabledToken reports
                                // SUCCESS, and is sent as the Authorization header exactly as
                                // stored.
                                val call = create().userInfo(AppGlobals.accessToken)
                                AuthRequester.call = call
                                call.enqueue(object : ErrorHandlingCallback<UserInfoResponse>(errorHandlingData, call, onResponseListener) {
                                    override fun onCommonResponse(body: UserInfoResponse) {
                                        AppGlobals.userInfoResponse = body
                                    }
                                })
                            }

                            else -> {
                                // Any non-SUCCESS finish is reported as a TOKEN error without
                                // contacting the server.
                                onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                            }
                        }
                    }
                })            }
        }
    }

    /**
     * Both POST endpoints declare JSON content explicitly so the Gson-serialized map is accepted
     * as the request body.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("/api/authorization/v1/local")
    fun localAuth(@Body options: Map<String, String>): Call<LocalAuthResponse>

    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("/api/authorization/v1/tokens")
    fun refreshToken(@Body options: Map<String, String>): Call<LocalAuthResponse>

    /**
     * Only the Authorization header is added here; no Accept header is declared, unlike the POST
     * endpoints.
     */
    @GET("/api/users/v1/me")
    fun userInfo(@Header("Authorization") authorization: String): Call<UserInfoResponse>

}
