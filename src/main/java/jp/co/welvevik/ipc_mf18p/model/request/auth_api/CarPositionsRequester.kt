/*
 * Fetches vehicle position records from the auth server through a Retrofit interface whose
 * companion object builds the service, starts the request and can cancel it.
 * requestCarPositionsInfo first asks the main activity held in errorHandlingData to make the token
 * usable. Only after a SUCCESS result does it label errorHandlingData, build the call and enqueue
 * it with an ErrorHandlingCallback tied to onResponseListener. The latest call is kept in the
 * shared call field so cancel() can reach it. If mainActivity is null, no request is made and the
 * listener is never called.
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
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.CarPositionsInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap

// 認証サーバAPI「車両位置情報取得」
interface CarPositionsRequester {

    companion object {
        val API_TYPE = ApiType.AUTH
        /**
         * Holds only the latest call; each new request replaces it, so cancel() stops only the
         * most recent one.
         */
        var call: Call<Array<CarPositionsInfo>>? = null
        fun create(): CarPositionsRequester = RequesterUtil.createGsonRequester(ServerProperties.urlAuth, CarPositionsRequester::class.java)

        fun cancel() { call?.cancel() }

        fun requestCarPositionsInfo(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Array<CarPositionsInfo>>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    // Any result other than SUCCESS reports ErrorType.TOKEN and sends no request.
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    // The map is empty, so the request carries no query parameters.
                    val queryMap: Map<String, String> = HashMap<String, String>()
                    errorHandlingData.apiName = R.string.api_auth_carpositions
                    errorHandlingData.apiType = API_TYPE
                    call = create().carpositions(AppGlobals.accessToken, queryMap)
                    call!!.enqueue(object : ErrorHandlingCallback<Array<CarPositionsInfo>>(errorHandlingData, call!!, onResponseListener) {
                        override fun onCommonResponse(body: Array<CarPositionsInfo>) {
                        }
                    })
                }
            })
        }
    }

    @GET("/api/authorization/v1/carpositions")
    fun carpositions(
            @Header("Authorization") authorization: String,
            @QueryMap options: Map<String, String>): Call<Array<CarPositionsInfo>>
}
