/*
 * Holds app-wide state in one singleton. Login status and the bearer token come from the persisted
 * auth response in SaveDataManager. User info, plans, news, genres and place lists sit in mutable
 * fields that other code fills. init resets everything, initAuthData resets only login-tied data,
 * and logout clears the stored auth response before calling initAuthData.
 */
package jp.co.welvevik.ipc_mf18p

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.model.definition.AccountType
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.CarnavigationsInfoHM
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.CarnavigationsInfoPEC
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.UserInfoResponse
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.GenreListResponse
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.DestinationsInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.HomeAndWorkInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveData
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.ReminderUtil

object AppGlobals : Serializable {

    /**
     * Prepends "Bearer " to the stored access token; throws if save data, the auth response or its
     * token is null, so read it only while isLogin is true.
     */
    val accessToken: String
        get() = "Bearer " + SaveDataManager.saveData!!.localAuthResponse?.access_token!!

    /**
     * Derived on each read: not logged in gives NON_MEMBER; otherwise an assist flag equal to true
     * gives MEMBER_D, an unlinked cyber cooperation gives MEMBER_A, linked without smart
     * membership gives MEMBER_B, and linked with it gives MEMBER_C. A null flag counts as not
     * true, so a null userInfoResponse yields MEMBER_A.
     */
    val accountType: AccountType
        get() {
            if (!isLogin) {
                return AccountType.NON_MEMBER
            } else {
                if (true == userInfoResponse?.cooperations?.kenwood?.isAssist) {
                    return AccountType.MEMBER_D
                } else {
                    if (!true.equals(userInfoResponse?.cooperations?.cyber?.isLinked)) {
                        return AccountType.MEMBER_A
                    } else {
                        return if (!true.equals(userInfoResponse?.cooperations?.cyber?.isSmartmembers)) {
                            AccountType.MEMBER_B
                        } else {
                            AccountType.MEMBER_C
                        }
                    }
                }
            }
        }

    var bookmarkSpotInfoList: List<SpotInfo>? = null
    var carnavigationsInfoHM: CarnavigationsInfoHM? = null
    var carnavigationsInfoPEC: CarnavigationsInfoPEC? = null
    var destinationsInfo: DestinationsInfo? = null
    var disabledToken = false
    var genreList: GenreListResponse? = null
    var genreMap = HashMap<String, Pair<String, String>>()
    var homeAndWorkInfoList: ArrayList<HomeAndWorkInfo> = arrayListOf()

    /**
     * Scans travelPlans for the first id match and returns it passed through CopyUtility.deepCopy;
     * with no match it returns a fresh empty TravelPlanInfo, never null.
     */
    fun getTravelPlanInfo(planId: String): TravelPlanInfo {
        for(planInfo in travelPlans){
            if(planId == planInfo.id){
                return CopyUtility.deepCopy(planInfo)!! as TravelPlanInfo
            }
        }
        return TravelPlanInfo()
    }

    /**
     * return@forEach only skips to the next item, so the result is true at the first unread
     * level-2 item whose enabledNewsTarget is true, and false otherwise, including for an empty
     * list.
     */
    fun hasDisplayNewsInfo(): Boolean {
        newsInfo.news.forEach {
            if (it.read) return@forEach
            if (it.level != null && it.level == 2) {
                if (it.enabledNewsTarget()) {
                    return true
                } else {
                    return@forEach
                }
            }
        }
        return false
    }


    fun init() {
        initAuthData()
        genreList = null
        genreMap = hashMapOf()
        newsInfo = NewsInfo()
        directSearchWord = ""
    }

    /**
     * Clears only login-tied data; unlike init, genres, news and the search word survive.
     */
    fun initAuthData() {
        userInfoResponse = null
        carnavigationsInfoPEC = null
        carnavigationsInfoHM = null
        disabledToken = false
        destinationsInfo = null
        travelPlan = TravelPlanInfo()
        travelPlans = arrayListOf()
        remindedPlans = arrayListOf()
        homeAndWorkInfoList = arrayListOf()
        bookmarkSpotInfoList = null
    }

    val isLogin: Boolean
        get() = SaveDataManager.saveData!!.localAuthResponse != null
    val role: String?
        get() = userInfoResponse?.role

    /**
     * Persists the cleared auth response first so isLogin reads false, then removes reminder
     * alarms and drops in-memory user data.
     */
    fun logout()
    {
        val saveData: SaveData = SaveDataManager.saveData!!
        saveData.localAuthResponse = null
        SaveDataManager.save(saveData)
        ReminderUtil.deleteAlarms()
        initAuthData()
    }


    var userInfoResponse: UserInfoResponse? = null
    var travelPlan: TravelPlanInfo = TravelPlanInfo()
    var travelPlans: ArrayList<TravelPlanInfo> = arrayListOf()
    var remindedPlans: ArrayList<String> = arrayListOf()
    var newsInfo: NewsInfo = NewsInfo()
    var startUpTime: Long = 0L

    //    フリーワード検索の検索文言
    var directSearchWord: String = ""

}
