/*
 * Defines the Retrofit endpoints for the public destination bookmarks API, plus companion helpers
 * that run them after a token check. Each helper passes a listener to the MainActivity held by
 * errorHandlingData through enabledToken. Only on FinishType.SUCCESS does that listener label
 * errorHandlingData with the API name and type, build a service, store the Call in the shared call
 * field and enqueue it with an ErrorHandlingCallback. Any other finish type reports
 * ErrorType.TOKEN to the caller's listener. cancel() acts on whichever call was stored last.
 */
package jp.co.welvevik.ipc_mf18p.model.request.public_api

import android.text.TextUtils
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.DestinationsInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * 目的地APIインターフェース
 *
 * 目的地関連のAPIを定義する
 *
 */
interface DestinationsRequester {

    /**
     * 目的地の設定取得
     */
    @GET("/api/bookmarks/v1/destinations")
    fun getDestinations(@Header("Authorization") authorization: String,
                        @QueryMap options: Map<String, String>): Call<Array<DestinationsInfo>>

    /**
     * 目的地の詳細情報取得
     */
    @GET("/api/bookmarks/v1/destinations/{id}")
    fun getDestinationDetail(@Header("Authorization") authorization: String,
                             @Path("id") id: String,
                             @QueryMap options: Map<String, String>): Call<DestinationsInfo>

    /**
     * 目的地の登録
     */
    @POST("/api/bookmarks/v1/destinations")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun register(@Header("Authorization") authorization: String,
                 @Body options: DestinationsInfo): Call<DestinationsInfo>

    /**
     * 目的地の更新
     */
    @PATCH("/api/bookmarks/v1/destinations/{id}")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun update(@Header("Authorization") authorization: String,
               @Path("id") id: String,
               @Body options: DestinationsInfo): Call<DestinationsInfo>

    /**
     * 目的地の削除
     */
    @DELETE("/api/bookmarks/v1/destinations/{id}")
    fun deleteDestination(@Header("Authorization") authorization: String,
                          @Path("id") id: String): Call<Unit>

    /**
     * 目的地の全削除
     */
    @DELETE("/api/bookmarks/v1/destinations")
    fun deleteDestinations(@Header("Authorization") authorization: String): Call<Unit>

    companion object {
        val API_TYPE = ApiType.PUBLIC
        // This single slot is shared by every helper, so each new request overwrites it and
        // cancel() reaches only the most recently started one.
        var call: Call<*>? = null

        fun create(): DestinationsRequester {
            // A fresh service is built on ServerProperties.urlPublic each time a request is sent.
            return RequesterUtil.createGsonRequester(ServerProperties.urlPublic, DestinationsRequester::class.java)
        }

        /**
         * CALLをキャンセルする
         */
        fun cancel() {
            // Does nothing if no request has been started yet.
            call?.cancel()
        }

        /**
         * 主に目的地の取得
         *
         */
        fun requestGetDestinations(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<in Array<DestinationsInfo>>) {
            val tokenListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    // Any non-success token result stops the request here, and the caller gets a
                    // TOKEN error instead of a network call.
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    // パラメータ
                    val param = HashMap<String, String>()

                    // These fields are written into the caller's errorHandlingData just before
                    // sending, so the callback built from it knows which API the call belongs to.
                    errorHandlingData.apiName = R.string.api_public_destination_list
                    errorHandlingData.apiType = API_TYPE

                    val destinations = create().getDestinations(AppGlobals.accessToken, param)
                    // The call is stored before enqueue so that cancel() can abort it while it is
                    // in flight.
                    call = destinations

                    destinations.enqueue(object : ErrorHandlingCallback<Array<DestinationsInfo>>(errorHandlingData, destinations, onResponseListener) {
                        override fun onCommonResponse(response: Array<DestinationsInfo>) {
                            // Only the first destination is kept globally; an empty array sets
                            // AppGlobals.destinationsInfo to null.
                            AppGlobals.destinationsInfo = response.firstOrNull()
                        }
                    })
                }
            }

            val mainActivity: MainActivity? = errorHandlingData.mainActivity
            // If mainActivity is null, no token check or request happens and the listener is never
            // called.
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = tokenListener)
        }

        /**
         * 目的地の全削除
         *
         */
        fun requestDeleteDestinations(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<in Unit>) {

            val tokenListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    errorHandlingData.apiName = R.string.api_public_destination_delete
                    errorHandlingData.apiType = API_TYPE

                    // No id is given, so this targets the whole collection rather than one
                    // destination.
                    val deleteCall = create().deleteDestinations(AppGlobals.accessToken)
                    call = deleteCall

                    deleteCall.enqueue(object : ErrorHandlingCallback<Unit>(errorHandlingData, deleteCall, onResponseListener) {
                        override fun onCommonResponse() {
                            // Unit is passed on explicitly so the caller's listener learns that
                            // the delete succeeded.
                            onResponseListener.onResponse(Unit)
                        }
                    })
                }
            }

            val mainActivity: MainActivity? = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = tokenListener)
        }

        /**
         * 目的地の登録・更新
         *
         * IDが空なら登録、そうでなければ更新する
         */
        fun requestSave(planInfo: DestinationsInfo, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<in DestinationsInfo>) {

            val tokenListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    // Inside apply, the bare names inside copy().apply refer to the copy, so
                    // planInfo itself is left unchanged.
                    planInfo.apply {
                        // 送信用のコピーからIDと未設定(-1)のジャンルコードを除外する
                        var params = copy().apply {
                            // The id is stripped from the body sent to the server; for an update
                            // it travels in the URL path instead, and planInfo still holds it for
                            // the branch below.
                            id = null

                            // A genre code of -1 is cleared to null in the copy, while a code such
                            // as 5 is sent unchanged.
                            if (genreCodeSS?.toInt() == -1) {
                                genreCodeSS = null
                            }
                        }

                        // TextUtils.isEmpty is true for both null and "". For example, an id of
                        // null sends a POST register, while an id of "12" sends a PATCH to
                        // /destinations/12.
                        val saveCall = if (TextUtils.isEmpty(planInfo.id)) {
                            errorHandlingData.apiName = R.string.api_public_destination_register
                            create().register(AppGlobals.accessToken, params)
                        } else {
                            errorHandlingData.apiName = R.string.api_public_destination_update
                            // This branch runs only for a non-empty id, which is why the non-null
                            // assertion holds here.
                            create().update(AppGlobals.accessToken, planInfo.id!!, params)
                        }
                        // The API type is set after the branch so that it applies to both register
                        // and update.
                        errorHandlingData.apiType = API_TYPE
                        call = saveCall

                        saveCall.enqueue(object : ErrorHandlingCallback<DestinationsInfo>(errorHandlingData, saveCall, onResponseListener) {
                            // Success needs no extra side effect here, unlike the list request,
                            // which updates AppGlobals.
                            override fun onCommonResponse(response: DestinationsInfo) {}
                        })
                    }
                }
            }

            val mainActivity: MainActivity? = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = tokenListener)
        }
    }
}
