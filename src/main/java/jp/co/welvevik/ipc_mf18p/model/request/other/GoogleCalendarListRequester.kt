/*
 * Lists the user's calendars from a calendar API. requestGoogleCalendarList gets an access token
 * from the main activity's enabledGoogleToken and sends it as the access_token query parameter in
 * a GET built by create(). An empty token ends the request with a GOOGLE_TOKEN error and no
 * network call. The latest call is kept in the companion so that cancel() can abort it.
 */
package jp.co.welvevik.ipc_mf18p.model.request.other

import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.other.GoogleCalendarInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface GoogleCalendarListRequester {
    /**
     * The leading "/" makes this path resolve from the host root of urlGoogle, not from any path
     * the base URL has.
     */
    @GET("/calendar/v3/users/me/calendarList") // データ送信
    fun googleCalendarList(@QueryMap options: Map<String, String>): Call<GoogleCalendarInfo>

    companion object {
        // The field is typed Call<*> and holds the most recently enqueued call.
        var call: Call<*>? = null
        val API_TYPE = ApiType.OTHER

        private fun create(): GoogleCalendarListRequester {
            return RequesterUtil.createGsonRequester(ServerProperties.urlGoogle, GoogleCalendarListRequester::class.java)
        }

        fun cancel() {
            call?.cancel()
        }

        fun requestGoogleCalendarList(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<GoogleCalendarInfo>) {
            val mainActivity = errorHandlingData.mainActivity
            // When mainActivity is null, nothing runs and the listener is never called.
            mainActivity?.enabledGoogleToken(errorHandlingData) { accessToken ->
                if (accessToken.isEmpty()) {
                    onResponseListener.onError(ErrorData(ErrorType.GOOGLE_TOKEN))
                    return@enabledGoogleToken
                }

                val query = HashMap<String, String>()
                // The token travels in the URL query string, not in a header.
                query["access_token"] = accessToken
                errorHandlingData.apiName = R.string.api_google_calendar_list
                errorHandlingData.apiType = API_TYPE
                // The local val shadows the companion field. Companion.call is assigned explicitly
                // so cancel() can still reach this call, while the callback gets the non-null
                // local.
                val call = create().googleCalendarList(query)
                Companion.call = call
                call.enqueue(object : ErrorHandlingCallback<GoogleCalendarInfo>(errorHandlingData, call, onResponseListener) {
                    override fun onCommonResponse(body: GoogleCalendarInfo) {

                    }
                })
            }
        }
    }
}
