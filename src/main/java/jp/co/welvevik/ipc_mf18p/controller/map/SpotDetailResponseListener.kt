/*
 * Merges a spot detail response into a SpotInfo, then sets that spot as MapContent's reference
 * spot and displayed spot. Without geometry, the info source is emptied. On error, the spot is
 * shown unchanged. Both the success and error paths hide the progress indicator.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.IPCData
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.SearchDetailResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

/**
 * 詳細情報取得結果のリスナー
 *
 * @property spot SpotInfo
 * @property updateSearchSpot Boolean
 * @property mapContent MapContent
 */
class SpotDetailResponseListener(
    private val updateSearchSpot: Boolean,
    private val spot: SpotInfo,
    private val mapContent: MapContent
) : OnResponseListener<SearchDetailResponse> {

    /**
     * 詳細情報取得結果取得成功した場合
     *
     * @param body SearchDetailResponse
     */
    override fun onResponse(body: SearchDetailResponse) {
        // first() needs at least one resource result; an empty list throws NoSuchElementException.
        val resourceResult = body.resourceResultList.first()
        if (resourceResult.geometry != null) {
            val ipcData = IPCData(resourceResult.geometry, resourceResult.properties)
            val detailSpot = SpotInfo(ipcData)

            //優先度1のルート探索地点を設定
            resourceResult.properties?.route_point?.function_seq?.find { it.priority == 1 }?.also {
                // If no entry has priority 1, rspLon and rspLat keep their earlier values.
                spot.rspLon = it.lon
                spot.rspLat = it.lat
            }

            if (updateSearchSpot) {
                //選択したスポットの場合は選択スポットだけ更新
                spot.feature = detailSpot.feature
                spot.info_source = detailSpot.info_source
                // Copies the four updated fields into searchResultPointSpot when it is set, so it
                // shows the same feature, source and route point as spot.
                mapContent.searchResultPointSpot?.let {
                    it.feature = spot.feature
                    it.info_source = spot.info_source
                    it.rspLon = spot.rspLon
                    it.rspLat = spot.rspLat
                }

            } else {
                //それ以外の場合は詳細情報をコピーする
                if (mapContent.mapMode == MapContent.MapMode.PLAN_SPOT) {
                    //場所登録の場合は名称とメモは元のまま設定する
                    val name = spot.name
                    val memo = spot.memo
                    // setCopy replaces name and memo as well, so the values saved above are
                    // restored after it.
                    spot.setCopy(detailSpot)
                    spot.name = name
                    spot.memo = memo
                } else {
                    // In every other map mode, setCopy overwrites the spot with the detail data,
                    // including its name and memo.
                    spot.setCopy(detailSpot)
                }
            }
        } else {
            //詳細情報がない場合は情報源を空にする
            spot.info_source = ""
        }

        //画面表示用に現在選択地点を更新
        mapContent.referencePointSpot = spot
        // spotInfo is set after referencePointSpot, so both refer to the same updated spot.
        mapContent.spotInfo = mapContent.referencePointSpot
        mapContent.mainActivity?.hideProgressIndicator()
    }

    /**
     * 詳細情報取得に失敗した場合
     *
     * @param errorData ErrorData
     */
    override fun onError(errorData: ErrorData) {
        // On failure, the spot is shown as it was and referencePointSpot is left unchanged.
        mapContent.spotInfo = spot
        mapContent.mainActivity?.hideProgressIndicator()
    }
}
