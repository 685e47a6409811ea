/*
 * Sends a usage-count request to the sharing server as query parameters and does nothing with the
 * response body. request() makes sure the save data has a persistent UUID, generating and saving
 * one on first use. It then adds the member status and, when logged in, a SHA-1 hash of the stored
 * login id. The request's own ErrorHandlingData is built from the caller's object and is the one
 * that gets the API name and flags. The call is kept so that cancel() can abort it.
 */
package jp.co.welvevik.ipc_mf18p.model.request.other

import java.util.UUID
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.SHAUtility
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface TallyUsageRequester {
    /**
     * The leading "/" makes the URL resolve from the root of urlSharing, and {path} is filled per
     * request.
     */
    @GET("/api/common/{path}/tallyusage.php") // データ送信
    fun tallyUsage(@Path("path") path: String, @QueryMap options: Map<String, String>): Call<String>

    companion object {
        var call: Call<String>? = null
        val API_TYPE = ApiType.MD_SERVER_API

        private fun create(): TallyUsageRequester {
            return RequesterUtil.createTextRequester(ServerProperties.urlSharing, TallyUsageRequester::class.java)
        }

        fun cancel() {
            call?.cancel()
        }

        fun request(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<String>) {
            val query = HashMap<String, String>()

            // This needs save data to exist; otherwise the !! throws before any request is built.
            var saveData = SaveDataManager.getSaveData()!!
            // The UUID is generated only once and saved at once, so every later request reuses the
            // same value.
            if (saveData.uuid.isEmpty()) {
                saveData.uuid = UUID.randomUUID().toString()
                SaveDataManager.save(saveData)
            }

            query["UUID"] = saveData.uuid
            query["TYPE"] = "0100"

            // MEMBER is "MF" only when logged in with a role exactly equal to "premium". A null or
            // empty role, any other role, or being logged out all leave it as "FREE".
            var user_status = "FREE"
            AppGlobals.role?.let {
                if (AppGlobals.isLogin && it.isNotEmpty()) {
                    if (it == "premium") {
                        user_status = "MF"
                    }
                }
            }
            query["MEMBER"] = user_status

            // When logged out, MFUID is left out of the query entirely.
            if (AppGlobals.isLogin) {
                query["MFUID"] = SHAUtility.toSHA1(saveData.loginId)
            }

            // The assignments below change only this new object, which is the one passed to the
            // callback.
            val requestErrorHandlingData = ErrorHandlingData(errorHandlingData)
            requestErrorHandlingData.apiName = R.string.api_tally_usage
            requestErrorHandlingData.apiType = API_TYPE
            requestErrorHandlingData.ignoreErrorCaution = true
            requestErrorHandlingData.enabledRetry = false
            // ServerProperties.urlSharingPath fills the {path} segment of the endpoint.
            call = create().tallyUsage(ServerProperties.urlSharingPath, query)
            call!!.enqueue(object : ErrorHandlingCallback<String>(requestErrorHandlingData, call!!, onResponseListener) {
                override fun onCommonResponse(body: String) {

                }
            })
        }
    }
}
