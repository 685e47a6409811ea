/*
 * Builds query-parameter maps for the sharing server's search endpoints and sends each search
 * through a fresh Retrofit client. Every public request method starts from the map that
 * getCommonRequestParams returns, or from a variant built on it, then overrides or adds keys for
 * its own search. It writes the API name and type into the caller's ErrorHandlingData and enqueues
 * the call with an ErrorHandlingCallback that is given the listener. Around and whole-country
 * searches both go through requestFreeWord. Every request stores its Call in the one shared
 * companion field, so cancel() reaches only the most recently started request.
 */
package jp.co.welvevik.ipc_mf18p.model.request.mapfan_sharing_api

import android.text.TextUtils
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.AddressData
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.SearchDetailResponse
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.SearchFreeWordResponse
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.SearchListResponse
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * 共有 検索API
 */
interface SearchRequester {

    companion object {
        /**
         * Typed Call<*> because it holds free-word, list or detail calls in turn. Each method
         * casts it back to the type it has just assigned. Starting a new request overwrites this
         * reference without cancelling the previous call.
         */
        var call: Call<*>? = null
        val API_TYPE = ApiType.MD_SERVER_API

        /**
         * Retrofitのクライアントオブジェクトを作成
         * @return 作成したオブジェクト
         */
        private fun create(): SearchRequester {
            // Uses the Gson requester, matching the "f" = "json" / "mf_json" format keys that the
            // parameter builders send.
            return RequesterUtil.createGsonRequester(ServerProperties.urlSharing, SearchRequester::class.java)
        }

        /**
         * リクエストのパラメータを作成する
         * 周辺スポット用
         * @return リクエストのパラメータの連想配列
         */
        private fun getAroundCommonRequestParams(): HashMap<String, String> {
            // Starts from the common set, so any key set below replaces the common value. "pos" is
            // written again with the same "1" it already holds.
            val commonRequestParams = getCommonRequestParams()
            commonRequestParams["num"] = "50"
            commonRequestParams["rad"] = "10000"
            commonRequestParams["sto"] = "2"
            commonRequestParams["rsc"] = "IpcWebSpotAll"
            commonRequestParams["ic"] = "JGD"
            commonRequestParams["ifo"] = "2"
            commonRequestParams["adt"] = "1"
            commonRequestParams["pos"] = "1"
            return commonRequestParams
        }

        /**
         * リクエストのパラメータを作成する
         * @return リクエストのパラメータの連想配列
         */
        private fun getCommonRequestParams(): HashMap<String, String> {
            // A new HashMap is built on every call, so callers can overwrite keys such as "f" or
            // "ofo" without affecting other requests.
            val commonRequestParams = HashMap<String, String>()
            commonRequestParams["ch"] = "1"                      /* 使用端末識別コード変更指定 */
            commonRequestParams["oc"] = "JGD"               /* 出力測地系指定 */
            commonRequestParams["ofo"] = "2"                /* 電話・住所・リストのフォーマット指定 */
            commonRequestParams["ctp"] = "1"                /* 文字コード指定 */
            commonRequestParams["pos"] = "1"                /* 位置情報 */
            commonRequestParams["f"] = "json"                     /* フォーマット指定 */
            return commonRequestParams
        }

        /**
         * リクエストのパラメータを作成する
         * 広域検索用
         * @return リクエストのパラメータの連想配列
         */
        private fun getWholeCountryCommonRequestParams(): HashMap<String, String> {
            // Adds only the result count. The caller supplies "rsc" and "w".
            val commonRequestParams = getCommonRequestParams()
            commonRequestParams["num"] = "50"
            return commonRequestParams
        }

        /**
         * フリーワード検索を実行する
         * @param requestParams     リクエストパラメータ
         * @param errorHandlingData エラー処理用データ
         */
        private fun requestFreeWord(requestParams: HashMap<String, String>, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SearchFreeWordResponse>) {
            errorHandlingData.apiName = R.string.api_mapfan_search_free_word
            errorHandlingData.apiType = API_TYPE

            val requester = SearchRequester.create()

            // The shared var is cast right after assignment. The callback is constructed with this
            // same Call object, so a later request replacing the field does not change what this
            // callback holds.
            call = requester.searchFreeWord(ServerProperties.urlSharingPath, requestParams)
            (call as Call<SearchFreeWordResponse>).enqueue(object: ErrorHandlingCallback<SearchFreeWordResponse>(errorHandlingData, call as Call<SearchFreeWordResponse>, onResponseListener) {
                // The body is not stored or transformed here, unlike the genre-list callback,
                // which fills AppGlobals.
                override fun onCommonResponse(body: SearchFreeWordResponse) {}
            })
        }

        /**
         * Affects only the call currently stored. It does nothing if no request has been made yet.
         */
        fun cancel() {
            call?.cancel()
        }

        /**
         * 住所検索を行う
         * @param sno       住所階層 1:都道府県 2:市区群 3:丁目コード 4:番地
         * @param addressData     住所情報
         */
        fun requestAddressList(sno: Int, addressData: AddressData, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SearchListResponse>) {
            // The address search replaces the common "f" and "ofo" values with its own.
            val commonRequestParams = getCommonRequestParams()
            commonRequestParams["mod"] = "1"                /* 検索モード */
            commonRequestParams["gov"] = "1"                /* 経緯度変換 */
            commonRequestParams["f"] = "mf_json"                  /* フォーマット指定 */
            commonRequestParams["rsc"] = "IpcWebAddr"             /* リソース */
            commonRequestParams["ofo"] = "5"                /* フォーマット指定 */
            commonRequestParams["sno"] = sno.toString()
            // The area codes accumulate with the level. For example, sno = 3 sends ac1, ac2, ac3
            // and ac4, and sno = 4 also adds ac5. A value of 0 or below sends no area codes.
            if (sno >= 1) commonRequestParams["ac1"] = addressData.prefcd
            if (sno >= 2) commonRequestParams["ac2"] = addressData.citycd
            if (sno >= 3) {
                // tyocd is split into two three-character codes, so "012345" gives ac3 "012" and
                // ac4 "345". A tyocd shorter than six characters makes substring throw when sno is
                // 3 or more.
                commonRequestParams["ac3"] = addressData.tyocd.substring(0, 3)
                commonRequestParams["ac4"] = addressData.tyocd.substring(3, 6)
            }
            if (sno >= 4) commonRequestParams["ac5"] = addressData.bancd
            // Levels 3 and 4 sort with "1". Every other sno value, including 1 and 2, sorts with
            // "2".
            if (sno == 3 || sno == 4) {
                commonRequestParams["sto"] = "1"    /* ソート方法 */
            } else {
                commonRequestParams["sto"] = "2"    /* ソート方法 */
            }

            errorHandlingData.apiName = R.string.api_mapfan_search_address_list
            errorHandlingData.apiType = API_TYPE

            val requester = SearchRequester.create()

            call = requester.searchList(ServerProperties.urlSharingPath, commonRequestParams)
            (call as Call<SearchListResponse>).enqueue(object: ErrorHandlingCallback<SearchListResponse>(errorHandlingData, call as Call<SearchListResponse>, onResponseListener) {
                override fun onCommonResponse(body: SearchListResponse) {}
            })
        }

        /**
         * 周辺情報の検索を行う
         * @param genre       ジャンルコード
         * @param searchWord  検索ワード
         */
        fun requestAround(genre: String, searchWord: String, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SearchFreeWordResponse>) {
            val aroundCommonRequestParams = getAroundCommonRequestParams()
            // An empty genre or search word is left out of the query rather than sent blank.
            if (!TextUtils.isEmpty(genre)) {
                aroundCommonRequestParams["g"] = genre
            }
            if (!TextUtils.isEmpty(searchWord)) {
                aroundCommonRequestParams["w"] = searchWord
            }
            // The result of getSaveData() is unwrapped with !!, so this throws if no save data is
            // loaded. The reference point's coordinates are sent as longitude then latitude,
            // joined by a space: lon 139.7 and lat 35.6 give "139.7 35.6".
            val saveData = SaveDataManager.getSaveData()
            val lonLat = saveData!!.referencePointSpot.lonLat
            aroundCommonRequestParams["m"] = "${lonLat.lon} ${lonLat.lat}"
            requestFreeWord(aroundCommonRequestParams, errorHandlingData, onResponseListener)
        }

        /**
         * スポット詳細の検索を行う
         */
        fun requestDetail(grpCode: Int, chainCode: Int, recordSeq: Int, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SearchDetailResponse>) {
            // Unlike the list searches, detail adds no "num" or "sto". It identifies a single
            // record by resource and key.
            val commonRequestParams = getCommonRequestParams()
            commonRequestParams["rsc"] = "IpcWebSpotAll"      /* リソース */
            // The three codes are joined with hyphens in a fixed order, so 1, 23 and 456 give
            // "1-23-456".
            commonRequestParams["pk"] = "$grpCode-$chainCode-$recordSeq"

            errorHandlingData.apiName = R.string.api_mapfan_search_detail
            errorHandlingData.apiType = API_TYPE

            val requester = SearchRequester.create()

            call = requester.searchDetail(ServerProperties.urlSharingPath, commonRequestParams)
            (call as Call<SearchDetailResponse>).enqueue(object: ErrorHandlingCallback<SearchDetailResponse>(errorHandlingData, call as Call<SearchDetailResponse>, onResponseListener) {
                override fun onCommonResponse(body: SearchDetailResponse) {}
            })
        }

        /**
         * 広域検索を行う
         * @param searchWord 検索テキスト
         */
        fun requestWholeCountryList(searchWord: String, errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<SearchFreeWordResponse>) {
            val wholeCountryCommonRequestParams = getWholeCountryCommonRequestParams()
            // Several resources are sent in one space-separated value. Unlike requestAround, "w"
            // is set even when searchWord is empty.
            wholeCountryCommonRequestParams["rsc"] = "IpcWebStation IpcWebSpotAll Gousrch2 IpcWebZipcode"            /* リソース */
            wholeCountryCommonRequestParams["w"] = searchWord

            requestFreeWord(wholeCountryCommonRequestParams, errorHandlingData, onResponseListener)
        }
    }

    /**
     * Search Free Word APIを実行する
     * @param options   Search Free Word APIに渡す連想配列
     * @param path URLパス
     * @return レスポンス
     */
    @GET("/api/common/{path}/search/frw")
    fun searchFreeWord(@Path("path") path: String, @QueryMap options: Map<String, String>): Call<SearchFreeWordResponse>

    /**
     * Search List APIを実行する
     * @param options   Search List APIに渡す連想配列
     * @param path URLパス
     * @return レスポンス
     */
    @GET("/api/common/{path}/search/lst")
    fun searchList(@Path("path") path: String, @QueryMap options: Map<String, String>): Call<SearchListResponse>

    /**
     * Search detail APIを実行する
     * @param path URLパス
     * @param options   Search detail APIに渡す連想配列
     * @return レスポンス
     */
    @GET("/api/common/{path}/search/dtl")
    fun searchDetail(@Path("path") path: String, @QueryMap options: Map<String, String>): Call<SearchDetailResponse>
}
