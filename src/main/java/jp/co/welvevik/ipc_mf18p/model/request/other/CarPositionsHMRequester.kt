/*
 * Fetches a car-position record over HTTP, but only after the main activity confirms a usable
 * token. requestCarPositionsInfo asks mainActivity.enabledToken first, and only on SUCCESS builds
 * a request through create() and enqueues it with an ErrorHandlingCallback. The product name and
 * uuid come from AppGlobals.carnavigationsInfoHM, and the Authorization header comes from
 * AppGlobals.accessToken. The enqueued call is kept in the companion's shared field, so cancel()
 * aborts whichever request was started last.
 */
package jp.co.welvevik.ipc_mf18p.model.request.other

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
import jp.co.welvevik.ipc_mf18p.model.response.other.CarPositionsInfoHMResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface CarPositionsHMRequester {

    /**
     * Retrofit URL-encodes each path value. For example, path "p", model "M" and deviceNo "7" give
     * the relative URL p/M-7/shadow under the base URL.
     */
    @Headers("Content-type: application/json")
    @GET("{path}/{model}-{deviceNo}/shadow") // データ送信
    fun carpositions(@Header("Authorization") authorization: String
                     ,@Path("path") path: String
                     , @Path("model") model: String
                     , @Path("deviceNo") deviceNo: String
                     , @QueryMap options: Map<String, String>
    ):Call<CarPositionsInfoHMResponse>

    companion object {
        // This field is shared by every request and overwritten on each one, so cancel() only
        // reaches the most recent call.
        var call: Call<CarPositionsInfoHMResponse>? = null
        // This value is written into errorHandlingData before each request is enqueued.
        val API_TYPE = ApiType.NAVI

        // Each call to create() builds a new service object against ServerProperties.urlNavi.
        internal fun create(): CarPositionsHMRequester {
            return RequesterUtil.createGsonRequester(ServerProperties.urlNavi, CarPositionsHMRequester::class.java)
        }

        // When no request has been made yet, call is null and this does nothing.
        fun cancel() {
            call?.cancel()
        }

        fun requestCarPositionsInfo(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<CarPositionsInfoHMResponse>) {
            val mainActivity = errorHandlingData.mainActivity
            // When there is no activity, the method returns without calling the listener at all.
            if (mainActivity != null) {
                mainActivity.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                    override fun onFinished(finishType: FinishType) {
                        // Any result other than SUCCESS is reported to the listener as a TOKEN
                        // error, and no request is sent.
                        when (finishType) {
                            FinishType.SUCCESS -> {
                                // The query map stays empty, so the request carries no query
                                // parameters.
                                val query = HashMap<String, String>()
                                errorHandlingData.apiName = R.string.api_navi_carpositions
                                errorHandlingData.apiType = API_TYPE
                                // When the info is missing, both values fall back to empty
                                // strings, which turns the path segment into "-".
                                val productName = AppGlobals.carnavigationsInfoHM?.productName ?: ""
                                val uuid = AppGlobals.carnavigationsInfoHM?.uuid ?: ""
                                // The token is sent in the Authorization header exactly as stored,
                                // with no prefix added here.
                                call = create().carpositions(AppGlobals.accessToken, ServerProperties.urlNaviPath, productName, uuid, query)
                                // The same call object is handed to the callback so it can work on
                                // that call; call!! is non-null here because it was assigned on
                                // the line above.
                                call!!.enqueue(object : ErrorHandlingCallback<CarPositionsInfoHMResponse>(errorHandlingData, call!!, onResponseListener) {
                                    override fun onCommonResponse(body: CarPositionsInfoHMResponse) {

                                    }
                                })
                            }

                            else -> {
                                onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                            }
                        }
                    }
                })
            }
        }
    }
}
