/*
 * Declares the Retrofit endpoints for the public API's home and work bookmarks, and companion
 * functions that call them. Each request function asks the main activity to make the token valid,
 * then records an API name and type on the ErrorHandlingData and enqueues the call through
 * ErrorHandlingCallback. Each successful reply updates AppGlobals.homeAndWorkInfoList: a full
 * reload replaces it, a register replaces the entry of that type, and a delete removes one entry.
 * Every request overwrites the single shared call field, so cancel only reaches the most recently
 * started request.
 */
package jp.co.welvevik.ipc_mf18p.model.request.public_api

import com.google.gson.annotations.SerializedName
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
import jp.co.welvevik.ipc_mf18p.model.response.public_api.HomeAndWorkInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Retrofit service interface; instances come from create, which builds one against
 * ServerProperties.urlPublic.
 */
interface HomeAndWorkRequester {

    /**
     * 自宅と勤務先の登録タイプ
     * @property value String 登録タイプ
     */
    enum class Type(val value: String) {
        /**
         * SerializedName makes Gson read and write the lowercase strings, which match value, and
         * value is also what fills the {type} path segment.
         */
        @SerializedName("home")
        HOME("home"),
        @SerializedName("work")
        WORK("work")
        ;

        companion object {
            /**
             * The lookup map is built once from every constant, keyed by value, so
             * fromValue("work") gives WORK, while an unknown or differently cased string such as
             * "HOME" gives null.
             */
            private val map: Map<String, Type> = values().associateBy(Type::value)

            fun fromValue(value: String): Type? = map[value]
        }
    }

    /**
     * requestGetHomeAndWork passes an empty options map here, so the request carries no query
     * parameters.
     */
    @GET("/api/bookmarks/v1/homeandwork")
    fun getHomeAndWork(@Header("Authorization") authorization: String, @QueryMap options: Map<String, String>) : Call<Array<HomeAndWorkInfo>>

    /**
     * The body is sent as JSON, and {type} takes a Type value, "home" or "work".
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("/api/bookmarks/v1/{type}")
    fun register(@Header("Authorization") authorization: String, @Path("type") type: String, @Body options: HomeAndWorkInfo) : Call<HomeAndWorkInfo>

    @GET("/api/bookmarks/v1/{type}")
    fun get(@Header("Authorization") authorization: String, @Path("type") type: String, @QueryMap options: Map<String, String>) : Call<HomeAndWorkInfo>

    /**
     * The response is typed Unit, so no reply body is read into a model.
     */
    @DELETE("/api/bookmarks/v1/{type}")
    fun delete(@Header("Authorization") authorization: String, @Path("type") type: String) : Call<Unit>

    companion object {
        // Held as Call<*> so one field can hold any of the request types; each function casts it
        // back to its own response type before enqueueing.
        var call: Call<*>? = null

        val API_TYPE = ApiType.PUBLIC

        fun create() = RequesterUtil.createGsonRequester(ServerProperties.urlPublic, HomeAndWorkRequester::class.java)

        /**
         * リクエストキャンセル
         */
        fun cancel() {
            // Does nothing if no request has been started yet.
            call?.cancel()
        }

        /**
         * 自宅勤務先登録一覧取得リクエスト
         * @param errorHandlingData エラーハンドリング情報
         * @param onResponseListener レスポンスリスナー
         */
        fun requestGetHomeAndWork(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Array<HomeAndWorkInfo>>) {
            // When mainActivity is null, the safe call skips the whole request and the listener is
            // never called.
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, false, object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    // Any outcome other than SUCCESS ends the request here with a TOKEN error, and
                    // no network call is made.
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    val options = HashMap<String, String>()
                    errorHandlingData.apiName = R.string.api_public_home_work
                    errorHandlingData.apiType = API_TYPE
                    // AppGlobals.accessToken is read only after enabledToken finishes.
                    call = create().getHomeAndWork(AppGlobals.accessToken, options)
                    (call as Call<Array<HomeAndWorkInfo>>).enqueue(object : ErrorHandlingCallback<Array<HomeAndWorkInfo>>(errorHandlingData, call as Call<Array<HomeAndWorkInfo>>, onResponseListener) {
                        override fun onCommonResponse(body: Array<HomeAndWorkInfo>) {
                            // Clearing before addAll makes the list mirror the server's array
                            // exactly; an empty array leaves it empty.
                            AppGlobals.homeAndWorkInfoList.clear()
                            AppGlobals.homeAndWorkInfoList.addAll(body)
                        }
                    })
                }
            })
        }

        /**
         * 自宅・勤務先登録リクエスト
         * @param homeAndWorkInfo 自宅・勤務先情報
         * @param errorHandlingData エラーハンドリング情報
         * @param onResponseListener レスポンスリスナー
         */
        fun requestRegister(homeAndWorkInfo: HomeAndWorkInfo, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<HomeAndWorkInfo>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, false, object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // Any type other than HOME, including null, selects the work register name for
                    // error reporting.
                    if (homeAndWorkInfo.type == Type.HOME) {
                        errorHandlingData.apiName = R.string.api_public_home_register
                    } else {
                        errorHandlingData.apiName = R.string.api_public_work_register
                    }
                    errorHandlingData.apiType = API_TYPE
                    // The !! throws if type is null. The request body is a new HomeAndWorkInfo
                    // built from the argument, not the argument object itself.
                    call = create().register(AppGlobals.accessToken, homeAndWorkInfo.type!!.value, HomeAndWorkInfo(homeAndWorkInfo))
                    (call as Call<HomeAndWorkInfo>).enqueue(object : ErrorHandlingCallback<HomeAndWorkInfo>(errorHandlingData, call as Call<HomeAndWorkInfo>, onResponseListener) {
                        override fun onCommonResponse(body: HomeAndWorkInfo) {
                            // The result replaces any entry of the same type in the shared list;
                            // only requestGetHomeAndWork replaces the whole list.
                            AppGlobals.homeAndWorkInfoList.removeAll { it.type == homeAndWorkInfo.type }
                            AppGlobals.homeAndWorkInfoList.add(body)
                        }
                    })
                }
            })
        }

        /**
         * 自宅・勤務先削除リクエスト
         * @param type タイプ
         * @param errorHandlingData エラーハンドリング情報
         * @param onResponseListener レスポンスリスナー
         */
        fun requestDelete(type: String, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Unit>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, false, object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // The check compares strings. Any value other than "home" is labelled as work
                    // for error reporting, yet it is still sent unchanged as the path segment.
                    if (type == Type.HOME.value) {
                        errorHandlingData.apiName = R.string.api_public_home_delete
                    } else {
                        errorHandlingData.apiName = R.string.api_public_work_delete
                    }
                    errorHandlingData.apiType = API_TYPE
                    call = create().delete(AppGlobals.accessToken, type)
                    (call as Call<Unit>).enqueue(object : ErrorHandlingCallback<Unit>(errorHandlingData, call as Call<Unit>, onResponseListener) {
                        // A reply with a body reaches only this one; the callback then calls
                        // the listener.
                        override fun onCommonResponse(body: Unit) {
                            // Removes only the first entry whose type value matches. The break
                            // ends the loop right after the removal, so iteration never continues
                            // over the changed list.
                            for (homeAndWorkInfo in AppGlobals.homeAndWorkInfoList) {
                                if (homeAndWorkInfo.type?.value == type) {
                                    AppGlobals.homeAndWorkInfoList.remove(homeAndWorkInfo)
                                    break
                                }
                            }
                        }

                        // For a reply without a body, this runs the same list removal as the
                        // overload above and then calls onResponse with Unit itself.
                        override fun onCommonResponse() {
                            onCommonResponse(Unit)
                            onResponseListener.onResponse(Unit)
                        }
                    })
                }
            })
        }
    }
}
