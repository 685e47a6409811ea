/*
 * Builds and sends one GET request for a drive plan route, using the saved route settings and the
 * current travel plan's points. request() picks the settings by route search type and copies them
 * into AppGlobals.travelPlan. It then filters a copied list of plan points and encodes start, via,
 * destination and per-point timing as query values. The call is enqueued with
 * ErrorHandlingCallback and kept in the companion's call field, which cancel() reads, so only the
 * most recently started request can be cancelled.
 */
package jp.co.welvevik.ipc_mf18p.model.request.mapfan_wrapper_api

import android.text.TextUtils
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.model.definition.RouteSearchType
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.CalcRouteResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SuperRoute
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollwayUseConditionsSR
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface CalcRouteRequester {
    /**
     * MapFanWrapper経路API（ドライブプラン）
     */
    // 送信先API
    @GET("/v1/driveplan")
    fun driveplan(@QueryMap options: Map<String, String>): Call<CalcRouteResponse>

    companion object {
        // Shared by every request() call and overwritten each time; null until the first request.
        var call: Call<CalcRouteResponse>? = null
        val API_TYPE = ApiType.MFAPI_FOR_CONSUMERS

        // A new service instance is built for each request against ServerProperties.urlRoute.
        private fun create(): CalcRouteRequester {
            return RequesterUtil.createGsonRequester(ServerProperties.urlRoute, CalcRouteRequester::class.java)
        }

        /**
         * @param errorHandlingData [ErrorHandlingData]
         * *
         * @param onResponseListener [OnResponseListener]
         */
        fun request(errorHandlingData: ErrorHandlingData, onResponseListener: OnResponseListener<CalcRouteResponse>) {

            val saveData = SaveDataManager.getSaveData()

            val parameterMap = HashMap<String, String>()

            // Saved data must exist; the !! throws if getSaveData() returned null.
            val settingSaveData = saveData!!.settingSaveData
            val priority: Int
            val ferry: Int
            val smartic: Int
            val tollway: Int
            val cartype: Int
            val tolltarget: Int
            val setroute: Int

            // For SUPER_ROUTE accounts, priority comes from prioritySR when tollwaySR is Standard
            // and from priorityAvoidanceTollwaySR otherwise, tollway and tolltarget use their SR
            // settings, and setroute is 1; other accounts use the plain settings and setroute 0.
            if (AppGlobals.accountType.routeSearchType === RouteSearchType.SUPER_ROUTE) {
                priority = if (settingSaveData.tollwaySR === SettingTollwayUseConditionsSR.Standard)
                    settingSaveData.prioritySR.value
                else
                    settingSaveData.priorityAvoidanceTollwaySR.value
                ferry = settingSaveData.ferry.value
                smartic = settingSaveData.smartic
                tollway = settingSaveData.tollwaySR.value
                cartype = settingSaveData.cartype.value
                tolltarget = settingSaveData.tolltargetSR.value
                setroute = 1
                // Only the SUPER_ROUTE branch replaces travelPlan.usefulplan; the other branch
                // leaves it as it was.
                AppGlobals.travelPlan.usefulplan = SuperRoute(priority, tollway, ferry, cartype, smartic, tolltarget)
            } else {
                priority = settingSaveData.priority.value
                ferry = settingSaveData.ferry.value
                smartic = settingSaveData.smartic
                tollway = settingSaveData.tollway.value
                cartype = settingSaveData.cartype.value
                tolltarget = settingSaveData.tolltarget.value
                setroute = 0
            }
            AppGlobals.travelPlan.priority = settingSaveData.priority.value
            AppGlobals.travelPlan.ferries = ferry
            AppGlobals.travelPlan.smartIc = smartic
            AppGlobals.travelPlan.tollway = tollway
            AppGlobals.travelPlan.cartype = cartype
            // Caps the plan's value at 1, so 0 stays 0 and 2 or 3 become 1; the tolltarget query
            // value below keeps the uncapped number.
            AppGlobals.travelPlan.useETC = Math.min(tolltarget, 1) //ドライブプラン用に、2以上の時は1とする
            AppGlobals.travelPlan.useSearchType = setroute


            val originalPlanPoints = AppGlobals.travelPlan.planpoints!!
            // Points are read from a copy of the plan's list, and the coordinate overwrites below
            // act on those copied objects.
            val saveTravelPlanPoints = CopyUtility.deepCopy(originalPlanPoints)!! as ArrayList<PlanPoint>
            val planpoints = ArrayList<PlanPoint>()

            for (planpoint in saveTravelPlanPoints) {

                // Keeps only points with a name and a non-empty start time; where rspLon or rspLat
                // is set, it replaces lon or lat.
                if (planpoint.name != null && planpoint.startTime != "") {
                    //rspLon/rspLatが入っていればそれを対象とする
                    planpoint.lon = if (planpoint.rspLon == null) planpoint.lon else planpoint.rspLon!!
                    planpoint.lat = if (planpoint.rspLat == null) planpoint.lat else planpoint.rspLat!!
                    planpoints.add(planpoint)
                }
            }

            // At least one point must be kept, or indexing throws; each coordinate is sent as
            // lon,lat,0.
            parameterMap.put("start", planpoints[0].lon.toString() + "," + planpoints[0].lat + "," + 0)

            var via = ""
            // Interior points become via, joined by |. With two points the range 1..0 is empty and
            // via is omitted; with four points, indices 1 and 2 give "lon1,lat1,0|lon2,lat2,0".
            for (i in 1..planpoints.size - 2) {
                if (!TextUtils.isEmpty(via)) {
                    via += "|"
                }
                via += planpoints[i].lon.toString() + "," + planpoints[i].lat + "," + 0
            }
            if (!TextUtils.isEmpty(via)) {
                parameterMap.put("via", via)
            }

            parameterMap.put("destination", planpoints[planpoints.size - 1].lon.toString() + "," + planpoints[planpoints.size - 1].lat + "," + 0)
            parameterMap.put("priority", priority.toString())
            parameterMap.put("ferry", ferry.toString())
            parameterMap.put("smartic", smartic.toString())
            parameterMap.put("tollway", tollway.toString())
            parameterMap.put("cartype", cartype.toString())
            parameterMap.put("normalspeed", "30")
            parameterMap.put("highwayspeed", "80")
            parameterMap.put("tollwayspeed", "50")
            parameterMap.put("tolltarget", tolltarget.toString())
            parameterMap.put("setroute", setroute.toString())
            parameterMap.put("servicetype", "0")

            // One entry per kept point, in the same order as the coordinates: startTimeIsFixed,
            // stayMinutes and the start time reformatted from the plan format to the request
            // format, with entries joined by |.
            var drivePlanParams = ""
            for (planpoint in planpoints) {
                if (!TextUtils.isEmpty(drivePlanParams)) {
                    drivePlanParams += "|"
                }

                val date = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_REQUEST, TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, planpoint.startTime)
                drivePlanParams += planpoint.startTimeIsFixed.toString() + "," + planpoint.stayMinutes + "," + date
            }
            parameterMap.put("driveplan", drivePlanParams)

            errorHandlingData.apiName = R.string.api_drive_plan
            errorHandlingData.apiType = API_TYPE

            // 検索リクエストの設定
            val call = create().driveplan(parameterMap)
            // Stored before enqueue so that cancel() can reach this call while it is in flight.
            Companion.call = call
            call.enqueue(object : ErrorHandlingCallback<CalcRouteResponse>(errorHandlingData, call, onResponseListener) {
                // No extra handling on success here; the listener goes to ErrorHandlingCallback's
                // constructor.
                override fun onCommonResponse(body: CalcRouteResponse) {

                }
            })
        }


        // Cancels only the last stored call; does nothing before the first request.
        fun cancel() {
            if (call != null) {
                call!!.cancel()
            }
        }
    }
}
