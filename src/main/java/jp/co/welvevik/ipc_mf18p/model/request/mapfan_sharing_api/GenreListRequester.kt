package jp.co.welvevik.ipc_mf18p.model.request.mapfan_sharing_api

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.GenreListResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GenreListRequester {

    companion object {
        /**
         * Holds only the latest call. Each request replaces it, so cancel() reaches just the most
         * recent one.
         */
        var call: Call<GenreListResponse>? = null
        val API_TYPE = ApiType.MD_SERVER_API

        /**
         * Retrofitのクライアントオブジェクトを作成
         * @return 作成したオブジェクト
         */
        private fun create(): GenreListRequester {
            // Uses the XML converter to match the genrelist.xml endpoint.
            return RequesterUtil.createXmlRequester(ServerProperties.urlSharing, GenreListRequester::class.java)
        }

        fun cancel() {
            call?.cancel()
        }

        fun request(errorHandlingData: ErrorHandlingData,
                    onResponseListener: OnResponseListener<GenreListResponse>) {
            errorHandlingData.apiName = R.string.api_mapfan_genre_list
            errorHandlingData.apiType = API_TYPE

            val requester = GenreListRequester.create()

            call = requester.genreList(ServerProperties.urlSharingPath)
            call?.enqueue(object: ErrorHandlingCallback<GenreListResponse>(errorHandlingData, call as Call<GenreListResponse>, onResponseListener) {
                override fun onCommonResponse(body: GenreListResponse) {
                    AppGlobals.genreList = body
                    // A top genre may have no genre2 (it is then searched directly). Every other
                    // field is unwrapped with !!, so a response missing genre1, code, type or
                    // name throws inside the callback. Both levels share one map keyed by code,
                    // so a repeated code keeps the last pair written.
                    for (genre1 in AppGlobals.genreList!!.genre1!!) {
                        AppGlobals.genreMap[genre1.code!!] = Pair(genre1.type!!, genre1.name!!)
                        for (genre2 in genre1.genre2.orEmpty()) {
                            AppGlobals.genreMap[genre2.code!!] = Pair(genre2.type!!, genre2.name!!)
                        }
                    }
                }
            })
        }
    }
    /**
     * ジャンルリストを取得する
     * @return レスポンス
     */
    @GET("/data/common/{path}/genre/genrelist.xml")
    fun genreList(@Path("path") path: String): Call<GenreListResponse>
}
