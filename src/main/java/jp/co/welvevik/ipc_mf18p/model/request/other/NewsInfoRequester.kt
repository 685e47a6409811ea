/*
 * Downloads the news list as raw text, parses it into AppGlobals.newsInfo and merges each item's
 * read flag with the save data. create() uses only the scheme and host of ServerProperties.urlInfo
 * as the base URL, and requestInfoList passes the URL's path, without its leading slash, as an
 * encoded path. On a response, saved read flags override the parsed ones, while ids not seen
 * before are stored with their parsed flag. The save data is then written back once.
 */
package jp.co.welvevik.ipc_mf18p.model.request.other

import java.net.URI
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface NewsInfoRequester {
    /**
     * For example, the path dir/list.json is sent as /dir/list.json rather than as
     * dir%2Flist.json.
     */
    @GET("{path}") // データ送信 (path holds "/", so it is not encoded)
    fun infoList(@Path("path", encoded = true) path: String): Call<String>

    companion object {
        var call: Call<String>? = null
        val API_TYPE = ApiType.NEWS_INFO

        private fun create(): NewsInfoRequester {
            var uri = URI(ServerProperties.urlInfo)
            return RequesterUtil.createTextRequester(uri.scheme + "://" + uri.host + "/", NewsInfoRequester::class.java)
        }

        fun cancel() {
            if (call != null) {
                call!!.cancel()
            }
        }

        fun requestInfoList(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<String>) {
            val uri = URI(ServerProperties.urlInfo)
            errorHandlingData.apiName = R.string.api_news_info
            errorHandlingData.apiType = API_TYPE
            // The leading slash is removed because the base URL already ends in "/".
            call = create().infoList(uri.path.removePrefix("/"))
            call!!.enqueue(object : ErrorHandlingCallback<String>(errorHandlingData, call!!, onResponseListener) {
                override fun onCommonResponse(body: String) {
                    AppGlobals.newsInfo = NewsInfo(body)
                    // This needs save data to exist; otherwise the !! throws inside the response
                    // callback.
                    var saveData = SaveDataManager.getSaveData()!!
                    for (i in AppGlobals.newsInfo.news) {
                        // Keys are news_id as a string. For example, if id 5 is saved as read=true
                        // but parses as false, the item ends up true; an unseen id 6 is stored
                        // with its parsed flag.
                        if (saveData.newsReadInfo.containsKey(i.news_id.toString())) {
                            i.read = saveData.newsReadInfo[i.news_id.toString()]!!
                        } else {
                            saveData.newsReadInfo.put(i.news_id.toString(), i.read)
                        }
                    }
                    // The save data is written once after the loop, not once per item.
                    SaveDataManager.save(saveData)
                }
            })
        }
    }
}
