/*
 * Holds the app's persisted user state: map position, search history, bookmark order, settings and
 * news read flags. It also holds login and account credentials, which are saved only in encrypted
 * form. The sensitive values live in @Transient plaintext fields that serialization skips, and in
 * private encrypted string fields that are serialized. encrypt fills the encrypted fields from the
 * plaintext ones through CipherUtility, and decrypt rebuilds the plaintext fields from them. A
 * freshly loaded instance has no usable credentials until decrypt runs, and encrypt must run
 * before each save or the stored encrypted fields keep older values.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import android.content.Context
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkSortConditionsContent
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.LocalAuthResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.util.CipherUtility
import jp.co.welvevik.ipc_mf18p.util.DebugLog
import jp.co.welvevik.ipc_mf18p.util.TextUtil

class SaveData : Serializable {
    // 端末固有のid
    @Transient //jsonに保存しない
    var uuid: String = ""
    var isInit: Boolean = false
    // 通知のIDを順に発行
    var notificationId: Int = 0
    /** 一時的な自認証操作時の操作側用トークンを覚えている変数 */
    @Transient
    var localAuthResponse: LocalAuthResponse? = null
    @Transient
    var loginId: String = ""
    /** マップの中心座標を覚えているスポット */
    var referencePointSpot = SpotInfo(lon = 139.766667, lat = 35.681111)

    /** マップの中心座標を覚えているスケール GoogleMapの初期値16f*/
    var referenceScale = 16.0
    /** 検索履歴 */
    var searchHistory: ArrayList<SpotInfo> = ArrayList()
    /** ブックマーク並び順 */
    var bookmarkSortConditions: BookmarkSortConditionsContent.BookmarkSortConditions =
        BookmarkSortConditionsContent.BookmarkSortConditions.RegisterNew
    /** 設定で保存する情報 */
    var settingSaveData: SettingSaveData = SettingSaveData()
    /** リストのバージョン情報 */
    var listVersion: String = ""
    /** お知らせの読み込み状態を保持 */
    var newsReadInfo: HashMap<String, Boolean> = HashMap()
    /** プランプレ用の登録してるgoogleアカウントの情報 */
    @Transient
    var googleAccountSaveDataList: ArrayList<GoogleAccountSaveData> = ArrayList()
    /** プラン予約の注意確認済みかチェック */
    var isCheckedPlanReservationCaution =false

    /**
     * These are the serialized counterparts of the transient credential fields. Null means nothing
     * was stored, and decrypt then passes an empty string to CipherUtility.decrypt.
     */
    private var encryptedUuid: String? = null
    private var encryptedLoginId: String? = null
    private var encryptedAccessToken: String? = null
    private var encryptedRefreshToken: String? = null
    /**
     * decrypt parses this value with toIntOrNull, so non-numeric text gives a null expires_in
     * rather than an exception.
     */
    private var encryptedExpiresIn: String? = null
    private var encryptedAuthDate: String? = null
    /**
     * Defaults to empty, so decrypt on an instance with no stored accounts yields an empty account
     * list.
     */
    private var encryptedGoogleAccountSaveDataList: List<EncryptedGoogleAccountSaveData> =
        emptyList()

    /**
     * These are plaintext Google account credentials and the chosen calendar. They exist only in
     * the transient list and are persisted through EncryptedGoogleAccountSaveData.
     */
    data class GoogleAccountSaveData(
        var access_token: String = "",
        var expires_in: Int = 0,
        var loginId: String = "",
        var authDate: Calendar? = null,
        var calendarId: String = "",
        var calendarName: String = ""
    ) : Serializable {
        /** このアクセストークンが有効な期限 */
        val accessTokenExpiresInDate: Calendar
            get() {
                // authDateにexpires_in秒を加え、10分のマージンを引いた日時
                // authDateがnullのときは現在時刻から10分引いた日時

                val expiresInDate: Calendar = Calendar.getInstance()
                // Example: an authDate of 10:00:00 and expires_in of 3600 with a non-empty token
                // gives 11:00:00, and the margin below makes it 10:50:00. With an empty token the
                // same authDate gives 09:50:00.
                authDate?.apply {
                    expiresInDate.time = this.time
                    // アクセストークンが空なら有効期間は加算しない
                    if (access_token.isNotEmpty()) {
                        expiresInDate.add(Calendar.SECOND, expires_in)
                    }
                }

                // 10分のマージンを引く
                expiresInDate.add(Calendar.MINUTE, -1 * 10)

                // With a null authDate the base is the current time, so the result is always ten
                // minutes before now.
                return expiresInDate
            }
    }

    fun decrypt(context: Context) {
        // One try covers every step, so an exception stops the rest. Fields assigned before it
        // take new values, later ones keep what they held, and the error is only logged.
        try {
            uuid = CipherUtility.decrypt(context, encryptedUuid ?: "")
            loginId = CipherUtility.decrypt(context, encryptedLoginId ?: "")
            // 項目が揃ってなければ綺麗にゴミ箱
            if (
                encryptedAccessToken != null && encryptedRefreshToken != null &&
                encryptedExpiresIn != null && encryptedAuthDate != null
            ) {
                // Rebuilt only when all four encrypted parts exist. encrypt always writes all four
                // or clears all four, which keeps them in step.
                localAuthResponse = LocalAuthResponse(
                    access_token = CipherUtility.decrypt(context, encryptedAccessToken ?: ""),
                    refresh_token = CipherUtility.decrypt(context, encryptedRefreshToken ?: ""),
                    expires_in = CipherUtility.decrypt(context, encryptedExpiresIn ?: "0").toIntOrNull(),
                    authDate = Calendar.getInstance().apply {
                        time = TextUtil.parse(
                            TextUtil.PARSE_DATE_FORMAT_YYYYMMDDHHMMSS,
                            CipherUtility.decrypt(context, encryptedAuthDate ?: "")
                        )
                    }
                )
            } else {
                // 値が揃ってない場合は、自認証情報は削除
                localAuthResponse = null
            }

            // Unlike the local token, expires_in here uses toInt, so non-numeric text throws. The
            // previous list then stays in place and the error is only logged.
            googleAccountSaveDataList = encryptedGoogleAccountSaveDataList.map {
                GoogleAccountSaveData(
                    access_token = CipherUtility.decrypt(context, it.access_token ?: ""),
                    expires_in = CipherUtility.decrypt(
                        context, it.expires_in ?: "0"
                    ).toInt(),
                    loginId = CipherUtility.decrypt(context, it.loginId ?: ""),
                    authDate = Calendar.getInstance().apply {
                        time = TextUtil.parse(
                            TextUtil.PARSE_DATE_FORMAT_YYYYMMDDHHMMSS,
                            CipherUtility.decrypt(context, it.authDate ?: "")
                        )
                    },
                    calendarId = CipherUtility.decrypt(context, it.calendarId ?: ""),
                    calendarName = CipherUtility.decrypt(context, it.calendarName ?: "")
                )
            }.toCollection(ArrayList())
        } catch (e: Exception) {
            DebugLog.print(e)
        }
    }

    /**
     * Must run before the instance is serialized. It reads only the plaintext fields and
     * overwrites the encrypted fields from them.
     */
    fun encrypt(context: Context) {
        try {
            encryptedUuid = CipherUtility.encrypt(context, uuid)
            encryptedLoginId = CipherUtility.encrypt(context, loginId)
            // apply returns its non-null receiver, so the run branch after the elvis executes only
            // when localAuthResponse is null. That branch clears all four encrypted token fields,
            // so a later decrypt yields a null localAuthResponse.
            localAuthResponse?.apply {
                encryptedAccessToken = CipherUtility.encrypt(context, access_token ?: "")
                encryptedRefreshToken = CipherUtility.encrypt(context, refresh_token ?: "")
                // For a null expires_in an empty string is encrypted instead, and decrypt's
                // toIntOrNull gives null for an empty result.
                encryptedExpiresIn = CipherUtility.encrypt(context, expires_in?.toString() ?: "")
                // A null authDate is replaced by the current time, so after a round trip the auth
                // date becomes the moment of encryption.
                encryptedAuthDate = CipherUtility.encrypt(
                    context,
                    TextUtil.dateFormat(
                        TextUtil.PARSE_DATE_FORMAT_YYYYMMDDHHMMSS,
                        authDate?.time ?: Date()
                    )
                )
            } ?: kotlin.run {
                // nullの場合、4つのプロパティは削除
                encryptedAccessToken = null
                encryptedRefreshToken = null
                encryptedExpiresIn = null
                encryptedAuthDate = null
            }

            // Replaces the whole encrypted list, so accounts removed from
            // googleAccountSaveDataList are gone from storage after the next save. A null authDate
            // is again stored as the current time.
            encryptedGoogleAccountSaveDataList = googleAccountSaveDataList.map {
                EncryptedGoogleAccountSaveData(
                    access_token = CipherUtility.encrypt(context, it.access_token),
                    expires_in = CipherUtility.encrypt(context, it.expires_in.toString()),
                    loginId = CipherUtility.encrypt(context, it.loginId),
                    authDate = CipherUtility.encrypt(
                        context, TextUtil.dateFormat(
                            TextUtil.PARSE_DATE_FORMAT_YYYYMMDDHHMMSS,
                            it.authDate?.time ?: Date()
                        )
                    ),
                    calendarId = CipherUtility.encrypt(context, it.calendarId),
                    calendarName = CipherUtility.encrypt(context, it.calendarName)
                )
            }
        } catch (e: Exception) {
            // As in decrypt, the failure is only logged. Encrypted fields set before it are
            // updated and later ones keep older values.
            DebugLog.print(e)
        }
    }

    /**
     * GoogleAccountSaveDataを暗号化して保存する形式
     */
    data class EncryptedGoogleAccountSaveData(
        var access_token: String? = null,
        var expires_in: String? = null,
        var loginId: String? = null,
        var authDate: String? = null,
        var calendarId: String? = null,
        var calendarName: String? = null
    ) : Serializable
}
