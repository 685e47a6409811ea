/*
 * Fetches navigation unit records from the auth server in two variants, HM and PEC, each with its
 * own endpoint and response type. Both request functions follow the same path: the main activity
 * held in errorHandlingData is asked to make the token usable, and any non-SUCCESS result is
 * reported as ErrorType.TOKEN. Otherwise errorHandlingData is labelled with the variant's API
 * name, and the call is built and enqueued through ErrorHandlingCallback. The two variants share
 * one call field, so cancel() stops whichever was started last. If mainActivity is null, nothing
 * is sent and the listener never hears back.
 */
package jp.co.welvevik.ipc_mf18p.model.request.auth_api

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
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.CarnavigationsInfoHM
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.CarnavigationsInfoPEC
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

// 認証サーバAPI「ナビ情報取得」
interface CarnavigationsRequester {

    companion object {
        val API_TYPE = ApiType.AUTH
        /**
         * Star-projected so it can hold either variant's call; starting one variant overwrites the
         * other's reference.
         */
        var call: Call<*>? = null
        fun create(): CarnavigationsRequester = RequesterUtil.createGsonRequester(ServerProperties.urlAuth, CarnavigationsRequester::class.java)

        /**
         * Does nothing before any request has been made.
         */
        fun cancel() { call?.cancel() }

        fun requestCarnavigationsInfoHM(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Array<CarnavigationsInfoHM>>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    // Recorded on the shared errorHandlingData, which ErrorHandlingCallback
                    // receives below.
                    errorHandlingData.apiName = R.string.api_auth_carnavigations_hm
                    errorHandlingData.apiType = API_TYPE
                    // Kept in a local so the callback is bound to this exact call and needs no
                    // non-null assertion, even if call is later replaced.
                    val hmCall = create().carnavigationsHM(AppGlobals.accessToken)
                    call = hmCall
                    hmCall.enqueue(object : ErrorHandlingCallback<Array<CarnavigationsInfoHM>>(errorHandlingData, hmCall, onResponseListener) {
                        override fun onCommonResponse(body: Array<CarnavigationsInfoHM>) {
                        }
                    })
                }
            })
        }
        fun requestCarnavigationsInfoPEC(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Array<CarnavigationsInfoPEC>>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    // Same token gate as the HM variant: no PEC request is sent unless the token
                    // check succeeds.
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    errorHandlingData.apiName = R.string.api_auth_carnavigations_pec
                    errorHandlingData.apiType = API_TYPE
                    // The access token is sent as the Authorization header exactly as stored in
                    // AppGlobals.
                    val pecCall = create().carnavigationsPEC(AppGlobals.accessToken)
                    call = pecCall
                    pecCall.enqueue(object : ErrorHandlingCallback<Array<CarnavigationsInfoPEC>>(errorHandlingData, pecCall, onResponseListener) {
                        override fun onCommonResponse(body: Array<CarnavigationsInfoPEC>) {
                        }
                    })
                }
            })
        }
    }

    /**
     * カーナビゲーション情報取得（ＨＭ）
     */
    @GET("/api/carnavigations/v1/kenwood")
    fun carnavigationsHM(
            @Header("Authorization") authorization: String
    ): Call<Array<CarnavigationsInfoHM>>

    /**
     * カーナビゲーション情報取得（ＰＥＣ）
     */
    @GET("/api/carnavigations/v1/pioneer")
    fun carnavigationsPEC(
            @Header("Authorization") authorization: String
    ): Call<Array<CarnavigationsInfoPEC>>
}
