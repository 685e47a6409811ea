/*
 * SpotInfo is a mutable, serializable record of one map spot: its coordinates, address fields, a
 * four-level genre code, a group/chain/record key and display data such as an icon resource id.
 * Each secondary constructor starts from the all-default primary constructor and then fills in
 * fields from one source type. The sources are another SpotInfo, an IPCData search hit,
 * AddressData, HomeAndWorkInfo, DestinationsInfo, PlanPoint or an Android Location. Genre names
 * and icons come from ResUtil lookups, and a lookup result of 0 is replaced with the generic pin
 * drawable. setCopy overwrites every field of an existing instance in place.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import android.location.Location

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.Mfapi.Model.LonLat
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.model.request.public_api.HomeAndWorkRequester
import jp.co.welvevik.ipc_mf18p.util.ResUtil

/**
 * スポット情報
 */
data class SpotInfo(
        var id: String? = "",
        var folderId: String? = null,
        var lon: Double = 0.toDouble(),
        var lat: Double = 0.toDouble(),
        var prefCode: String? = null,
        var cityCode: String? = null,
        var name: String? = null,
        var yomi: String? = null,
        var zipCode: String? = null,
        var address: String? = null,
        var tel: String? = null,
        var memo: String? = null,
        var url: String? = null,
        var genreCodeL: Int? = null,
        var genreCodeM: Int? = null,
        var genreCodeS: Int? = null,
        var genreCodeSS: Int? = null,
        var genreName: String? = null,
        var spotCode: String? = null,
        var groupCode: Int? = null,
        var chainCode: Int? = 0,
        var recordSeq: Int? = 0,
        var createdAt: String? = null,
        var updatedAt: String? = null,
        var genreIconId: Int? = 0,
        var feature: String? = null,
        var info_source: String? = null,
        var isCheck: Boolean? = false,
        var distance: Float? = 0f,
        var rspLon: Double? = null, // 経路点のlon
        var rspLat: Double? = null  // 経路点のlat
) : Serializable {
    /**
     * A new LonLat is built from the current lon and lat on every read, so later changes to lon or
     * lat show up in the next read.
     */
    val lonLat: LonLat
        get() = LonLat(lon, lat)

    /**
     * Derives the icon and name from the four genre code fields as they are now, so the codes must
     * be set first. The SpotInfo(SpotInfo) and SpotInfo(DestinationsInfo) constructors leave
     * genreIconId and genreName null until this runs.
     */
    fun setGenreIconId() {
        genreIconId = ResUtil.getGenreIconResourceId(genreCodeL, genreCodeM, genreCodeS, genreCodeSS)
        genreName = ResUtil.getGenreName(genreCodeL, genreCodeM, genreCodeS, genreCodeSS)

        // マッピングできない場合は旧マーカーで代用
        if (genreIconId != null && genreIconId == 0) {
            // A result of 0 means no icon matched, so the default pin is used; a null result stays
            // null.
            genreIconId = R.drawable.ic_spotinfo_pin
        }
    }

    /**
     * Copies the content of another spot but not its id, timestamps, genreName, icon, feature,
     * info_source, check state, distance or route-point coordinates; all of these end up null.
     */
    constructor(data: SpotInfo) : this() {
        folderId = data.folderId
        lon = data.lon
        lat = data.lat
        prefCode = data.prefCode
        cityCode = data.cityCode
        name = data.name
        yomi = data.yomi
        zipCode = data.zipCode
        address = data.address
        tel = data.tel
        memo = data.memo
        url = data.url
        genreCodeL = data.genreCodeL
        genreCodeM = data.genreCodeM
        genreCodeS = data.genreCodeS
        genreCodeSS = data.genreCodeSS
        spotCode = data.spotCode
        groupCode = data.groupCode
        chainCode = data.chainCode
        recordSeq = data.recordSeq

        // groupCode, chainCode, recordSeqのいずれかが空の場合は、すべてnullへ変更
        if (groupCode == null || chainCode == null || recordSeq == null) {
            // Keeps the group/chain/record key all-or-nothing. For example, groupCode 5, chainCode
            // 12 and recordSeq null become null, null and null.
            groupCode = null
            chainCode = null
            recordSeq = null
        }
        // The primary constructor defaults are id "", genreIconId 0, isCheck false and distance
        // 0f. These assignments turn them into null rather than leaving them at those defaults.
        id = null
        createdAt = null
        updatedAt = null
        genreIconId = null
        feature = null
        info_source = null
        isCheck = null
        distance = null
        rspLon = null
        rspLat = null
    }

    /**
     * Coordinates are always taken from data. Every other field is set only when properties is
     * non-null; otherwise it keeps its primary default, for example id "" and genreIconId 0.
     */
    constructor(data: jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.IPCData) : this() {
        lon = data.lon
        lat = data.lat
        val properties = data.properties
        if (properties != null) {
            prefCode = properties.prefcode
            cityCode = properties.citycode
            name = properties.name
            yomi = properties.yomi
            zipCode = properties.zipcode
            address = properties.address
            tel = properties.tel
            //Genre
            val genre_pair = ResUtil.getGenreDetailCode(properties)
            if (genre_pair.second) {
                genreCodeL = properties.getParentGenreCode(1)
                genreCodeM = properties.getParentGenreCode(2)
                genreCodeS = properties.getParentGenreCode(3)
                genreCodeSS = properties.getParentGenreCode(4)
            } else {
                genreCodeL = properties.getGenreCode(1)
                genreCodeM = properties.getGenreCode(2)
                genreCodeS = properties.getGenreCode(3)
                genreCodeSS = properties.getGenreCode(4)
            }
            // The name is resolved from the pair's single code, whereas setGenreIconId resolves it
            // from the four level codes.
            genreName = ResUtil.getGenreName(genre_pair.first)

            groupCode = properties.grpcode
            chainCode = properties.chaincode
            recordSeq = properties.record_seq

            //GenreIcon
            genreIconId = ResUtil.getGenreIconResourceId(genre_pair.first)
            // マッピングできない場合は旧マーカーで代用
            if (genreIconId == 0) genreIconId = R.drawable.ic_spotinfo_pin

            feature = properties.feature
            info_source = properties.info_source
            // properties.distance is narrowed to Float.
            distance = properties.distance.toFloat()

            // Only the first function_seq entry with priority 1 supplies rspLon and rspLat. If
            // there is no route_point, no function_seq or no such entry, both stay null.
            val rsp: jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.RoutePoint? = properties.route_point
            if (rsp != null) {
                if (rsp.function_seq != null) {
                    val rspSeq = rsp.function_seq!!.find {
                        it.priority == 1
                    }
                    rspSeq?.apply {
                        rspLon = this.lon
                        rspLat = this.lat
                    }
                }
            }
        }
    }

    /**
     * address is filled from data.name, the same value as name. Zip code, tel and the genre codes
     * keep their null defaults.
     */
    constructor(data: jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.AddressData) : this() {
        this.lon = data.lon
        this.lat = data.lat
        this.prefCode = data.prefcd
        this.cityCode = data.citycd
        this.name = data.name
        this.yomi = data.yomi
        this.address = data.name
        this.genreIconId = R.drawable.ic_spotinfo_pin
    }

    /**
     * Any type other than HOME is labelled and iconed as work. The label is read through
     * UserApplication.appContext, so that context must already be available.
     */
    constructor(data: HomeAndWorkInfo) : this() {
        this.lon = data.lon
        this.lat = data.lat
        this.address = data.address

        if (data.type == HomeAndWorkRequester.Type.HOME) {
            name = UserApplication.appContext.getString(R.string.bookmark_title_home)
            genreIconId = R.drawable.ic_spot_home
        } else {
            name = UserApplication.appContext.getString(R.string.bookmark_title_work)
            genreIconId = R.drawable.ic_spot_office
        }
    }

    /**
     * Uses the same field mapping as SpotInfo(SpotInfo), but folderId stays null and the
     * group/chain/record key is copied as-is, without the all-or-nothing reset.
     */
    constructor(data: DestinationsInfo) : this() {
        lon = data.lon
        lat = data.lat
        prefCode = data.prefCode
        cityCode = data.cityCode
        name = data.name
        yomi = data.yomi
        zipCode = data.zipCode
        address = data.address
        tel = data.tel
        memo = data.memo
        url = data.url
        genreCodeL = data.genreCodeL
        genreCodeM = data.genreCodeM
        genreCodeS = data.genreCodeS
        genreCodeSS = data.genreCodeSS
        spotCode = data.spotCode
        groupCode = data.groupCode
        chainCode = data.chainCode
        recordSeq = data.recordSeq
        id = null
        createdAt = null
        updatedAt = null
        genreIconId = null
        feature = null
        info_source = null
        isCheck = null
        distance = null
        rspLon = null
        rspLat = null
    }

    /**
     * PlanPoint supplies no address or genre codes, so those stay null and the icon is fixed to
     * the pin.
     */
    constructor(data: PlanPoint) : this() {
        this.name = data.name
        this.memo = data.memo
        this.lon = data.lon
        this.lat = data.lat
        this.spotCode = data.spotCode
        this.groupCode = data.groupCode
        this.chainCode = data.chainCode
        this.recordSeq = data.recordSeq

        this.genreIconId = R.drawable.ic_spotinfo_pin
    }

    /**
     * Only the coordinates are set. The other fields keep their defaults, including genreIconId 0,
     * because no pin fallback is applied here.
     */
    constructor(data: Location) : this() {
        this.lon = data.longitude
        this.lat = data.latitude
    }

    /**
     * Unlike the SpotInfo(SpotInfo) constructor, this copies every field, including id,
     * timestamps, genreName and icon, into the existing instance. Nullable values are passed
     * through unchanged.
     */
    fun setCopy(copyInfo: SpotInfo) {
        this.id = copyInfo.id
        this.folderId = copyInfo.folderId
        this.lon = copyInfo.lon
        this.lat = copyInfo.lat
        this.prefCode = copyInfo.prefCode
        this.cityCode = copyInfo.cityCode
        this.name = copyInfo.name
        this.yomi = copyInfo.yomi
        this.zipCode = copyInfo.zipCode
        this.address = copyInfo.address
        this.tel = copyInfo.tel
        this.memo = copyInfo.memo
        this.url = copyInfo.url
        this.genreCodeL = copyInfo.genreCodeL
        this.genreCodeM = copyInfo.genreCodeM
        this.genreCodeS = copyInfo.genreCodeS
        this.genreCodeSS = copyInfo.genreCodeSS
        this.genreName = copyInfo.genreName
        this.spotCode = copyInfo.spotCode
        this.groupCode = copyInfo.groupCode
        this.chainCode = copyInfo.chainCode
        this.recordSeq = copyInfo.recordSeq

        this.createdAt = copyInfo.createdAt
        this.updatedAt = copyInfo.updatedAt

        this.genreIconId = copyInfo.genreIconId
        this.feature = copyInfo.feature
        this.info_source = copyInfo.info_source
        this.isCheck = copyInfo.isCheck
        this.distance = copyInfo.distance
        this.rspLon = copyInfo.rspLon
        this.rspLat = copyInfo.rspLat
    }
}
