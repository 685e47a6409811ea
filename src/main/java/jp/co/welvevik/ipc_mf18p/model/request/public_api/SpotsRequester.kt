/*
 * Wraps the bookmark spot endpoints of the public server as a Retrofit interface, with companion
 * helpers that list, register, delete and update spots. Each helper first asks the activity held
 * in ErrorHandlingData to make the access token usable through enabledToken. If that reports
 * anything other than SUCCESS, the listener gets a TOKEN error and no request is sent. On success
 * the helper records the API name and type in ErrorHandlingData, builds a fresh Retrofit service,
 * stores the call in the shared call field and enqueues it with an ErrorHandlingCallback.
 */
package jp.co.welvevik.ipc_mf18p.model.request.public_api

import java.util.HashMap

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkSortConditionsContent.BookmarkSortConditions
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager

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
 * Every endpoint takes the bearer value in the Authorization header, which the helpers fill from
 * AppGlobals.accessToken.
 */
interface SpotsRequester {
    @DELETE("/api/bookmarks/v1/spots/{id}")
    fun deleteSpot(@Header("Authorization") authorization: String, @Path("id") id: String): Call<Unit>
    @GET("/api/bookmarks/v1/spots")
    fun getSpots(@Header("Authorization") authorization: String, @QueryMap options: Map<String, String>): Call<Array<SpotInfo>>
    @GET("/api/bookmarks/v1/spots/{id}")
    fun getSpot(@Header("Authorization") authorization: String, @Path("id") id: String, @QueryMap options: Map<String, String>): Call<SpotInfo>
    /**
     * Sends the spot as a JSON body and expects the stored spot back.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("/api/bookmarks/v1/spots")
    fun register(@Header("Authorization") authorization: String, @Body options: SpotInfo): Call<SpotInfo>
    /**
     * Targets the whole spot collection, with no id in the path.
     */
    @DELETE("/api/bookmarks/v1/spots")
    fun deleteSpots(@Header("Authorization") authorization: String): Call<Unit>
    /**
     * PATCH on a single spot, with the id in the path and the changed spot as the JSON body.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @PATCH("/api/bookmarks/v1/spots/{id}")
    fun update(@Header("Authorization") authorization: String, @Path("id") id: String, @Body options: SpotInfo): Call<SpotInfo>

    companion object {
        // Builds a Gson-backed service against ServerProperties.urlPublic, and a new one is made
        // for every request.
        private fun create(): SpotsRequester {
            return RequesterUtil
                    .createGsonRequester(ServerProperties.urlPublic, SpotsRequester::class.java)
        }

        // Same as create, but with Gson set to serialize nulls, so null fields in the body are
        // written out as JSON null. Only requestUpdate uses it.
        private fun createSerializeNulls(): SpotsRequester {
            return RequesterUtil
                    .createGsonRequesterSerializeNulls(ServerProperties.urlPublic, SpotsRequester::class.java)
        }

        // Holds only the most recently enqueued call, shared by all helpers and overwritten by
        // each new request, so cancel() stops just that one.
        var call: Call<*>? = null
        val API_TYPE = ApiType.PUBLIC
        fun cancel() {
            call?.cancel()
        }

        // If errorHandlingData.mainActivity is null, the safe call skips everything and
        // onResponseListener is never invoked.
        fun requestGetSpots(sortConditions: BookmarkSortConditions, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Array<SpotInfo>>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // Maps the sort choice to the sort/order query values. For example,
                    // RegisterNew gives sort=1 and order=2, while RegisterOld gives sort=1 and
                    // order=1, so order 2 pairs with the newest-first choices.
                    val options = HashMap<String, String>()
                    when (sortConditions) {
                        BookmarkSortConditions.RegisterNew -> {
                            options["sort"] = "1"
                            options["order"] = "2"
                        }
                        BookmarkSortConditions.RegisterOld -> {
                            options["sort"] = "1"
                            options["order"] = "1"
                        }
                        BookmarkSortConditions.UpdateNew -> {
                            options["sort"] = "2"
                            options["order"] = "2"
                        }
                        BookmarkSortConditions.UpdateOld -> {
                            options["sort"] = "2"
                            options["order"] = "1"
                        }
                        BookmarkSortConditions.Distance -> {
                            // When no reference point is saved, lon and lat are left out and only
                            // sort=4 and order=1 are sent.
                            SaveDataManager.saveData?.referencePointSpot?.let { referencePoint ->
                                options["lon"] = referencePoint.lon.toString()
                                options["lat"] = referencePoint.lat.toString()
                            }
                            options["sort"] = "4"
                            options["order"] = "1"
                        }
                        BookmarkSortConditions.Aiueo -> {
                            options["sort"] = "3"
                            options["order"] = "1"
                        }
                    }
                    //通信処理
                    errorHandlingData.apiName = R.string.api_public_spot_list
                    errorHandlingData.apiType = API_TYPE
                    // The token is read here, after enabledToken has finished, so the request uses
                    // the value current at that point.
                    val call = create().getSpots(AppGlobals.accessToken, options)
                    // Qualified with Companion because the local val call shadows the companion
                    // field of the same name.
                    Companion.call = call
                    call.enqueue(object : ErrorHandlingCallback<Array<SpotInfo>>(errorHandlingData, call, onResponseListener) {
                        // Runs only on a successful body. It fills each spot's genre icon,
                        // replaces the global bookmark list, and then saves the chosen sort order,
                        // so the order is kept only after a list has actually loaded. If saveData
                        // is null, the sort order is not saved.
                        override fun onCommonResponse(body: Array<SpotInfo>) {
                            //共通処理
                            for (spotInfo in body) {
                                spotInfo.setGenreIconId()
                            }
                            AppGlobals.bookmarkSpotInfoList = body.toList()
                            SaveDataManager.saveData?.let {
                                it.bookmarkSortConditions = sortConditions
                                SaveDataManager.save(it)
                            }
                        }
                    })
                }
            })
        }

        fun requestRegister(spotInfo: SpotInfo, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SpotInfo>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    //通信処理
                    errorHandlingData.apiName = R.string.api_public_spot_register
                    errorHandlingData.apiType = API_TYPE
                    // Sends a new SpotInfo built from the argument rather than the caller's
                    // instance.
                    val call = create().register(AppGlobals.accessToken, SpotInfo(spotInfo))
                    Companion.call = call
                    call.enqueue(object : ErrorHandlingCallback<SpotInfo>(errorHandlingData, call, onResponseListener) {
                        // No extra processing is done for a registered spot here.
                        override fun onCommonResponse(body: SpotInfo) {
                            //共通処理
                        }
                    })
                }
            })
        }

        fun requestDeleteSpot(id: String, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Unit>) {

            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    //通信処理
                    errorHandlingData.apiName = R.string.api_public_spot_delete
                    errorHandlingData.apiType = API_TYPE
                    val call = create().deleteSpot(AppGlobals.accessToken, id)
                    Companion.call = call
                    call.enqueue(object : ErrorHandlingCallback<Unit>(errorHandlingData, call, onResponseListener) {
                        // The delete endpoint returns no body, so this no-argument hook passes
                        // Unit to the listener itself.
                        override fun onCommonResponse() {
                            onResponseListener.onResponse(Unit)
                        }
                    })
                }
            })
        }


        fun requestUpdate(spotInfo: SpotInfo, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SpotInfo>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    //通信処理
                    errorHandlingData.apiName = R.string.api_public_spot_update
                    errorHandlingData.apiType = API_TYPE
                    // spotInfo.id!! throws NullPointerException before any request if the spot has
                    // no id. The null-serializing service is used so that fields set to null go
                    // into the PATCH body.
                    val call = createSerializeNulls().update(AppGlobals.accessToken, spotInfo.id!!, SpotInfo(spotInfo))
                    Companion.call = call
                    call.enqueue(object : ErrorHandlingCallback<SpotInfo>(errorHandlingData, call, onResponseListener) {
                        // No extra processing is done for an updated spot here.
                        override fun onCommonResponse(body: SpotInfo) {
                            //共通処理
                        }
                    })
                }
            })
        }
    }
}
