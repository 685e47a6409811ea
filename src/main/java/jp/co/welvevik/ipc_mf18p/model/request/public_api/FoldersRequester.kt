/*
 * Wraps the public server's bookmark-folder REST endpoints in a Retrofit interface, with companion
 * helpers that run four of them: register, update, list and single delete. Each helper asks the
 * main activity's enabledToken to check the token. On failure it reports a TOKEN error. On success
 * it writes the API name and type into the shared ErrorHandlingData, builds a fresh Gson requester
 * and enqueues the call through ErrorHandlingCallback. The most recently enqueued call is kept in
 * one companion field so cancel() can abort it.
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
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FoldersRequester {

    /**
     * Folder kinds sent as the "type" parameter. The SerializedName values let Gson map JSON "1"
     * and "2" back to these constants, matching the string each one carries in value.
     */
    enum class Type(val value: String) {
        @SerializedName("1")
        SPOT("1"),
        @SerializedName("2")
        ROUTE("2"),
    }

    /**
     * The options map is serialised by Gson as a flat JSON object, so each key becomes a top-level
     * field of the request body.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("/api/bookmarks/v1/folders")
    fun register(
        @Header("Authorization") authorization: String,
        @Body options: Map<String, String>
    ): Call<FolderInfo>

    /**
     * Same body format as register, sent with PATCH to the folder addressed by id.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @PATCH("/api/bookmarks/v1/folders/{id}")
    fun update(@Header("Authorization") authorization: String, @Path("id") id: String, @Body options: Map<String, String>): Call<FolderInfo>

    @GET("/api/bookmarks/v1/folders/{id}")
    fun getFolder(@Header("Authorization") authorization: String, @Path("id") id: String): Call<FolderInfo>

    @GET("/api/bookmarks/v1/folders")
    fun getFolders(@Header("Authorization") authorization: String): Call<Array<FolderInfo>>

    /**
     * The content query parameter is appended as "?content=<n>"; requestDeleteFolder always passes
     * 1.
     */
    @DELETE("/api/bookmarks/v1/folders/{id}")
    fun deleteFolder(@Header("Authorization") authorization: String, @Path("id") id: String, @Query("content") content: Int): Call<Unit>

    @DELETE("/api/bookmarks/v1/folders")
    fun deleteFolders(@Header("Authorization") authorization: String): Call<Unit>

    @DELETE("/api/bookmarks/v1/folders/{id}/spots")
    fun deleteSpots(@Header("Authorization") authorization: String, @Path("id") id: String): Call<Unit>

    companion object {
        val API_TYPE = ApiType.PUBLIC

        // Shared by every helper and overwritten by each new request, so cancel() reaches only the
        // last call started, even if earlier ones are still running.
        var call: Call<*>? = null

        // Builds a new requester on each request, pointed at ServerProperties.urlPublic, so a
        // changed URL is picked up without restarting.
        private fun create(): FoldersRequester {
            return RequesterUtil.createGsonRequester(ServerProperties.urlPublic, FoldersRequester::class.java)
        }

        // Does nothing when no request has been started yet.
        fun cancel() {
            call?.cancel()
        }

        fun requestRegister(name: String, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<FolderInfo>) {
            // If mainActivity is null, the safe call skips everything and neither onResponse nor
            // onError is ever called on the listener.
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    // For name "Home" the body becomes {"type":"1","name":"Home"}, since
                    // SPOT.value is "1".
                    val params = HashMap<String, String>()
                    params["type"] = Type.SPOT.value
                    params["name"] = name

                    // These two fields are set before enqueue because the callback receives this
                    // same errorHandlingData object and reads it when handling errors.
                    errorHandlingData.apiName = R.string.api_public_folder_register
                    errorHandlingData.apiType = API_TYPE
                    // AppGlobals.accessToken is read only after the token check succeeded and is
                    // sent unchanged as the Authorization header value.
                    val registerCall = create().register(AppGlobals.accessToken, params)
                    call = registerCall
                    registerCall.enqueue(object : ErrorHandlingCallback<FolderInfo>(errorHandlingData, registerCall, onResponseListener) {
                        override fun onCommonResponse(body: FolderInfo) {

                        }
                    })
                }
            })
        }

        // Sends the same type-and-name body as requestRegister, so the folder keeps type SPOT
        // after an update.
        fun requestUpdate(id: String, name: String, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<FolderInfo>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    val params = HashMap<String, String>()
                    params["type"] = Type.SPOT.value
                    params["name"] = name

                    errorHandlingData.apiName = R.string.api_public_folder_update
                    errorHandlingData.apiType = API_TYPE
                    val updateCall = create().update(AppGlobals.accessToken, id, params)
                    call = updateCall
                    updateCall.enqueue(object : ErrorHandlingCallback<FolderInfo>(errorHandlingData, updateCall, onResponseListener) {
                        override fun onCommonResponse(body: FolderInfo) {

                        }
                    })
                }
            })
        }

        // The listener accepts a nullable array while the callback is typed non-null, so the one
        // listener can take either.
        fun requestGetFolders(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Array<FolderInfo>?>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    errorHandlingData.apiName = R.string.api_public_folder_list
                    errorHandlingData.apiType = API_TYPE
                    val foldersCall = create().getFolders(AppGlobals.accessToken)
                    call = foldersCall
                    foldersCall.enqueue(object : ErrorHandlingCallback<Array<FolderInfo>>(errorHandlingData, foldersCall, onResponseListener) {
                        override fun onCommonResponse(body: Array<FolderInfo>) {

                        }
                    })
                }
            })
        }

        fun requestDeleteFolder(id: String, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<Unit>) {
            errorHandlingData.mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(ErrorData(ErrorType.TOKEN))
                        return
                    }

                    errorHandlingData.apiName = R.string.api_public_folder_delete
                    errorHandlingData.apiType = API_TYPE
                    // Only this helper sets content, always to 1; the id goes into the URL path.
                    val deleteCall = create().deleteFolder(AppGlobals.accessToken, id, 1)
                    call = deleteCall
                    deleteCall.enqueue(object : ErrorHandlingCallback<Unit>(errorHandlingData, deleteCall, onResponseListener) {
                        // The Unit callback overrides the no-argument onCommonResponse, so the
                        // listener is handed Unit here directly instead of a decoded body.
                        override fun onCommonResponse() {
                            onResponseListener.onResponse(Unit)
                        }
                    })
                }
            })
        }
    }
}
