/*
 * Reverse-geocodes a point by sending its lon,lat pair as one query value to the address endpoint.
 * The first request() reads the saved reference point. On success it writes the returned address
 * into the point's name and address, stores a hyphenated zip code and swaps a 0 genre icon for a
 * pin icon, then saves the data. The second request() takes any SpotInfo and adds no handling of
 * its own. Both overloads share one call field, which cancel() uses.
 */
package jp.co.welvevik.ipc_mf18p.model.request.mapfan_wrapper_api

import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.SearchAddressResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface SearchAddressRequester {

    /**
     * MapFanWrapper逆ジオAPI
     *
     *     住所を取得する
     */
// 送信先API
    @GET("/api/common/mf18p/json_m")
    fun searchAddress(@QueryMap options: Map<String, String>): Call<SearchAddressResponse>

    companion object {
        // Overwritten by either overload, so cancel() reaches only the newest call.
        var call: Call<SearchAddressResponse>? = null
        val API_TYPE = ApiType.MD_SERVER_API

        private fun create(): SearchAddressRequester {
            return RequesterUtil.createGsonRequester(ServerProperties.urlSearch, SearchAddressRequester::class.java)
        }

        /**
         * @param errorHandlingData [ErrorHandlingData]
         * *
         * @param onResponseListener [OnResponseListener]
         */
        fun request(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SearchAddressResponse>) {
            // Read once here; the callback later edits and saves this same instance, not a fresh
            // read.
            val saveData = SaveDataManager.getSaveData()!!

            // パラメータマップの作成
            val parameterMap = HashMap<String, String>()
            run { parameterMap.put("lonlat", saveData.referencePointSpot.lonLat.lon.toString() + "," + saveData.referencePointSpot.lonLat.lat) }
            errorHandlingData.apiName = R.string.api_reverse_address
            errorHandlingData.apiType = API_TYPE

            // 検索リクエストの設定
            val call = create().searchAddress(parameterMap)
            Companion.call = call
            call.enqueue(object : ErrorHandlingCallback<SearchAddressResponse>(errorHandlingData, call, onResponseListener) {
                override fun onCommonResponse(body: SearchAddressResponse) {
                    // 住所
                    var address = body.address
                    // A null or empty address falls back to the search_spot_unknown string from
                    // the attached main activity.
                    if (address == null || address.isEmpty()) {
                        val mainActivity = errorHandlingData.mainActivity
                        address = mainActivity?.getString(R.string.search_spot_unknown)!!
                    }

                    // 郵便番号
                    var zipCode = body.zipcode
                    // Only a seven-character code is reformatted, for example "1234567" becomes
                    // "123-4567"; any other value, null included, is stored as received.
                    if (zipCode != null && zipCode.isNotEmpty() && zipCode.length == 7) {
                        zipCode = body.zipcode!!.substring(0, 3) + '-' + body.zipcode!!.substring(3, 7)
                    }

                    // スポット情報
                    val spotInfo = saveData.referencePointSpot
                    // 住所
                    spotInfo.name = address
                    spotInfo.address = address
                    // 郵便番号
                    spotInfo.zipCode = zipCode
                    // ジャンルアイコンが0ならピンアイコンにする
                    if (spotInfo.genreIconId != null && spotInfo.genreIconId == 0) {
                        spotInfo.genreIconId = R.drawable.ic_spotinfo_pin
                    }

                    // 保存
                    SaveDataManager.save(saveData)
                }
            })
        }

        // Sends the given spot's coordinates without touching the saved data; onCommonResponse is
        // empty here.
        fun request(spot: SpotInfo, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SearchAddressResponse>) {
            // パラメータマップの作成
            val parameterMap = HashMap<String, String>()

            run { parameterMap.put("lonlat", spot.lonLat.lon.toString() + "," + spot.lonLat.lat) }
            errorHandlingData.apiName = R.string.api_reverse_address
            errorHandlingData.apiType = API_TYPE

            // 検索リクエストの設定
            val call = create().searchAddress(parameterMap)
            Companion.call = call
            call.enqueue(object : ErrorHandlingCallback<SearchAddressResponse>(errorHandlingData, call, onResponseListener) {
                override fun onCommonResponse(body: SearchAddressResponse) {
                }
            })
        }

        // Cancels the most recent call from either overload; has no effect before any request.
        fun cancel() {
            if (call != null) {
                call!!.cancel()
            }
        }
    }
}
