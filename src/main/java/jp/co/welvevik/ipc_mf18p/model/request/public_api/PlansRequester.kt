/*
 * Declares Retrofit endpoints for the public drive-plan API and a companion object that wraps most
 * of them in a token check, request building and asynchronous dispatch. Each request method first
 * asks errorHandlingData.mainActivity to make a token usable. Only on FinishType.SUCCESS does it
 * write apiName and apiType into errorHandlingData, build a fresh requester with create(), store
 * the call in the shared call field and enqueue it with an ErrorHandlingCallback. Any other finish
 * type reports ErrorType.TOKEN to the listener without contacting the server. Because the call
 * field is shared, cancel() stops whichever request was enqueued last.
 */
package jp.co.welvevik.ipc_mf18p.model.request.public_api

import android.os.Bundle
import android.text.TextUtils
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.model.request.ErrorHandlingCallback
import jp.co.welvevik.ipc_mf18p.model.request.RequesterUtil
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.GoogleCalendarInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.ShareUrlInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TransferPlanInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * プランAPIリクエスト
 */
interface PlansRequester {

    /**
     * Creates a plan from a JSON body and returns the server's plan. Every endpoint here takes the
     * access token as the whole Authorization header value, with no prefix added in this file.
     */
    @POST("/api/driveplans/v1/plans")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun register(
            @Header("Authorization") authorization: String,
            @Body options: TravelPlanInfo): Call<TravelPlanInfo>

    /**
     * Patches the plan whose id fills the {id} path segment. The body has the same TravelPlanInfo
     * shape as register.
     */
    @PATCH("/api/driveplans/v1/plans/{id}")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun update(
            @Header("Authorization") authorization: String,
            @Path("id") id: String,
            @Body options: TravelPlanInfo): Call<TravelPlanInfo>

    /**
     * Sends only a TransferPlanInfo body for the plan; requestTransfer builds it by toggling the
     * plan's current transfer value.
     */
    @PATCH("/api/driveplans/v1/plans/{id}/transfer")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun transfer(
            @Header("Authorization") authorization: String,
            @Path("id") id: String,
            @Body options: TransferPlanInfo): Call<TransferPlanInfo>

    /**
     * Each map entry becomes a query parameter, so an empty map sends the list request with no
     * query string.
     */
    @GET("/api/driveplans/v1/plans")
    fun getPlans(
            @Header("Authorization") authorization: String,
            @QueryMap options: Map<String, String>): Call<Array<TravelPlanInfo>>

    @GET("/api/driveplans/v1/plans/{id}")
    fun getPlanDetail(
            @Header("Authorization") authorization: String,
            @Path("id") id: String): Call<TravelPlanInfo>

    @GET("/api/driveplans/v1/plans/{id}/share")
    fun getSharePlan(
            @Header("Authorization") authorization: String,
            @Path("id") id: String): Call<TravelPlanInfo>

    @DELETE("/api/driveplans/v1/plans")
    fun deletePlans(
            @Header("Authorization") authorization: String): Call<Unit>

    @DELETE("/api/driveplans/v1/plans/{id}")
    fun deletePlan(
            @Header("Authorization") authorization: String,
            @Path("id") id: String): Call<Unit>

    /**
     * Registers calendar events for a plan from a string map body. The Void type means no response
     * body is turned into an object.
     */
    @POST("/api/driveplans/v1/plans/{id}/google/calendar/events")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun registerEvents(
            @Header("Authorization") authorization: String,
            @Path("id") id: String,
            @Body options: Map<String, String>): Call<Void>

    @DELETE("/api/driveplans/v1/plans/{id}/google/calendar/events")
    fun deleteEvents(
            @Header("Authorization") authorization: String,
            @Path("id") id: String): Call<Unit>

    @GET("/api/driveplans/v1/plans/{id}/google/calendar")
    fun getCalendar(
            @Header("Authorization") authorization: String,
            @Path("id") id: String): Call<GoogleCalendarInfo>

    /**
     * Unlike the other per-plan endpoints, this one takes the plan id as a query parameter;
     * requestGetShareUrl puts it under the key "id".
     */
    @GET("/api/driveplans/v1/plans/shareUrl")
    fun getShareUrl(
            @Header("Authorization") authorization: String,
            @QueryMap options: Map<String, String>): Call<ShareUrlInfo>

    companion object {
        // Written into errorHandlingData.apiType by every request method before enqueueing,
        // alongside a per-endpoint apiName string resource.
        val API_TYPE = ApiType.PUBLIC
        // Holds only the most recently enqueued call from any request method. Each new request
        // overwrites it, so cancel() cannot reach an earlier call that is still running.
        var call: Call<*>? = null

        // Builds a new Gson-backed requester against ServerProperties.urlPublic each time it is
        // called; nothing is cached in this object.
        private fun create(): PlansRequester =
                RequesterUtil.createGsonRequester(
                        ServerProperties.urlPublic,
                        PlansRequester::class.java)

        /**
         * エラーハンドリングとトークンを管理した上でプランを登録または更新する。
         *
         * @param onResponseListener
         * 呼び出し元のリスナー
         */
        fun requestSave(
                planInfo: TravelPlanInfo,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<in TravelPlanInfo>) {
            // If mainActivity is null, the safe call skips the whole body, so no request is sent
            // and the listener gets neither a response nor an error. The same holds in every
            // request method below.
            val mainActivity = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    // A failed or cancelled token check ends here with ErrorType.TOKEN, before any
                    // body is built or call created.
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(
                                ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // All edits below are made on the object returned by deepCopy, not on
                    // planInfo. planInfo.id is read again later to choose between register and
                    // update.
                    val copy = CopyUtility.deepCopy(planInfo) as TravelPlanInfo
                    // The id is removed from the request body. An update still targets the right
                    // plan because its path id comes from planInfo.id, which is not cleared.
                    copy.id = null
                    // An empty or null name becomes the localized default plan name, and an empty
                    // or null memo becomes "", so both fields are always set in the body.
                    if (TextUtils.isEmpty(copy.name)) {
                        copy.name = UserApplication.appResources.getString(R.string.travel_plan_create)
                    }
                    if (TextUtils.isEmpty(copy.memo)) {
                        copy.memo = ""
                    }
                    // The three speed fields are overwritten with these fixed values on every
                    // save, whatever planInfo held.
                    copy.normalSpeed = 30
                    copy.highwaySpeed = 80
                    copy.tollwaySpeed = 50

                    // groupCode・chainCode・recordSeqが揃っていない場合はすべてクリアする
                    for (planPoint in copy.planpoints!!) {
                        // copy.planpoints must be non-null or !! throws before any request is
                        // made. Example: groupCode and chainCode set but recordSeq null, so all
                        // three are cleared and the point is sent without them.
                        if (planPoint.groupCode == null || planPoint.chainCode == null || planPoint.recordSeq == null) {
                            planPoint.groupCode = null
                            planPoint.chainCode = null
                            planPoint.recordSeq = null
                        }

                        // 出発時刻はUTCで送る
                        val utc = TextUtil.dateFormatJstToUtc(planPoint.startTime)
                        // The converted time replaces startTime on the copied point, so the body
                        // carries the UTC form while planInfo keeps its own value.
                        planPoint.startTime = utc
                    }

                    errorHandlingData.apiType = API_TYPE
                    val call: Call<TravelPlanInfo>
                    // An id that is null or empty selects POST register. Any other id selects
                    // PATCH update of that id, with the prepared copy as the body in both cases.
                    if (TextUtils.isEmpty(planInfo.id)) {
                        errorHandlingData.apiName = R.string.api_public_plan_register
                        call = create().register(AppGlobals.accessToken, copy)
                    } else {
                        errorHandlingData.apiName = R.string.api_public_plan_update
                        call = create().update(AppGlobals.accessToken, planInfo.id!!, copy)
                    }
                    // Stored before enqueueing so that cancel() can reach this save while it is in
                    // flight.
                    PlansRequester.call = call
                    // This override does no extra work with the returned plan.
                    call.enqueue(object : ErrorHandlingCallback<TravelPlanInfo>(errorHandlingData, call, onResponseListener) {
                        override fun onCommonResponse(body: TravelPlanInfo) {

                        }
                    })
                }
            })
        }

        fun requestTransfer(
                planInfo: TravelPlanInfo,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<in TransferPlanInfo>) {
            val mainActivity = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(
                                ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // transferの値(0/1)を切り替える
                    val transfer = TransferPlanInfo(transfer = (planInfo.transfer + 1) % 2)
                    // The body built just above sends 1 when planInfo.transfer is 0 and 0 when it
                    // is 1. planInfo.id must be non-null, or !! throws before the call is created.
                    errorHandlingData.apiName = R.string.api_public_plan_transfer
                    errorHandlingData.apiType = API_TYPE
                    val call = create().transfer(AppGlobals.accessToken, planInfo.id!!, transfer)
                    PlansRequester.call = call
                    call.enqueue(object : ErrorHandlingCallback<TransferPlanInfo>(errorHandlingData, call, onResponseListener) {
                        override fun onCommonResponse(body: TransferPlanInfo) {

                        }
                    })
                }
            })
        }

        /**
         * エラーハンドリングとトークンを管理した上でプラン一覧を取得する。
         *
         * @param onResponseListener
         * 呼び出し元のリスナー
         */
        fun requestGetPlans(
                isTopMenu: Boolean,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<in Array<TravelPlanInfo>>) {
            // Passes confirmNumber as false, so this overload always refreshes
            // AppGlobals.travelPlans rather than only checking the count.
            PlansRequester.requestGetPlans(isTopMenu, false, errorHandlingData, onResponseListener)
        }

        /**
         * エラーハンドリングとトークンを管理した上でプラン一覧を取得する。
         *
         * @param onResponseListener
         * 呼び出し元のリスナー
         */
        fun requestGetPlans(
                isTopMenu: Boolean,
                confirmNumber: Boolean = false,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<in Array<TravelPlanInfo>>) {
            val mainActivity = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(
                                ErrorData(ErrorType.TOKEN))
                        return
                    }
                    val options = HashMap<String, String>()
                    // Only the top-menu listing sends the fixed baseDate query value; otherwise
                    // the options map stays empty.
                    if (isTopMenu) {
                        options["baseDate"] = "20180101"
                    }
                    errorHandlingData.apiName = R.string.api_public_plan_list
                    errorHandlingData.apiType = API_TYPE
                    val call = create().getPlans(AppGlobals.accessToken, options)
                    PlansRequester.call = call
                    call.enqueue(object : ErrorHandlingCallback<Array<TravelPlanInfo>>(errorHandlingData, call, onResponseListener) {
                        override fun onCommonResponse(body: Array<TravelPlanInfo>) {
                            // Count-check mode only checks the size and leaves
                            // AppGlobals.travelPlans untouched. Example: 300 or more plans shows
                            // the caution dialog, while 299 does nothing.
                            if (confirmNumber) {
                                // 登録件数が上限に達している場合は注意ダイアログを表示する
                                if (body.size >= 300) {
                                    // The message reaches CautionDialog as a Serializable
                                    // CautionDialogData under the CAUTION_DATA key. If
                                    // mainActivity is null by now, the message is null and the
                                    // dialog is never shown.
                                    val dialog = CautionDialog()
                                    val bundle = Bundle()
                                    bundle.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key,
                                            CautionDialogData(message = errorHandlingData.mainActivity?.getString(R.string.caution_message_confirm_number)))
                                    dialog.arguments = bundle
                                    errorHandlingData.mainActivity?.showDialogFragment(dialog)
                                }
                            } else {
                                // Clearing first makes the global list mirror only this response.
                                // If any plan below has null planpoints, !! throws after the clear
                                // and the list stays empty.
                                AppGlobals.travelPlans.clear()
                                for (travel in body) {
                                    // Each plan's points have startTime rewritten from UTC to JST
                                    // in place on the response objects, before they are added.
                                    for (planPoint in travel.planpoints!!) {
                                        // 出発時刻はJSTに変換
                                        val jst = TextUtil.dateFormatUtcToJst(planPoint.startTime)
                                        planPoint.startTime = jst
                                    }
                                }
                                // The list keeps the server's order, except that the top-menu
                                // listing reverses it.
                                AppGlobals.travelPlans.addAll(body)
                                if (isTopMenu) {
                                    // Example: a response ordered A, B, C is stored as C, B, A
                                    // when isTopMenu is true, and as A, B, C otherwise.
                                    AppGlobals.travelPlans.reverse()
                                }
                            }
                        }
                    })
                }
            })
        }

        /**
         * エラーハンドリングとトークンを管理した上でプランを削除する。
         *
         * @param onResponseListener
         * 呼び出し元のリスナー
         */
        fun requestDeletePlan(
                id: String,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<in Unit>) {
            val mainActivity = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(
                                ErrorData(ErrorType.TOKEN))
                        return
                    }
                    errorHandlingData.apiName = R.string.api_public_plan_delete
                    errorHandlingData.apiType = API_TYPE
                    val call = create().deletePlan(AppGlobals.accessToken, id)
                    PlansRequester.call = call
                    call.enqueue(object : ErrorHandlingCallback<Unit>(errorHandlingData, call, onResponseListener) {
                        // A delete has no body to pass on, so success is reported to the listener
                        // as Unit.
                        override fun onCommonResponse() {
                            onResponseListener.onResponse(Unit)
                        }
                    })
                }
            })
        }

        /**
         * エラーハンドリングとトークンを管理した上でカレンダーにイベントを登録する。
         *
         * @param onResponseListener
         * 呼び出し元のリスナー
         */
        fun requestRegisterEvents(
                planId: String,
                calendarId: String,
                isCalendarUpdate: Boolean,
                calendarName: String,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<Void?>) {
            val mainActivity = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(
                                ErrorData(ErrorType.TOKEN))
                        return
                    }
                    // The body carries a single calendarId entry. The plan id goes in the path
                    // rather than the body.
                    val body = HashMap<String, String>()
                    body["calendarId"] = calendarId
                    errorHandlingData.apiName = R.string.api_public_plan_calendar_register
                    errorHandlingData.apiType = API_TYPE
                    // カレンダー更新の情報をエラーハンドリング用に記録する
                    errorHandlingData.isCalendarUpdate = isCalendarUpdate
                    // calendarName is stored with isCalendarUpdate on the shared
                    // errorHandlingData, so the values from the latest calendar request are what
                    // the callback sees.
                    errorHandlingData.calendarName = calendarName
                    val call = create().registerEvents(AppGlobals.accessToken, planId, body)
                    PlansRequester.call = call
                    call.enqueue(object : ErrorHandlingCallback<Void>(errorHandlingData, call, onResponseListener) {
                        override fun onCommonResponse() {
                            // The listener is typed with Void?, and success is reported as null
                            // because there is no Void instance to pass.
                            onResponseListener.onResponse(null)
                        }
                    })
                }
            })
        }

        /**
         * エラーハンドリングとトークンを管理した上でカレンダーのイベントを削除する。
         *
         * @param onResponseListener
         * 呼び出し元のリスナー
         */
        fun requestDeleteEvents(
                planId: String,
                calendarName: String,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<in Unit>) {
            val mainActivity = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(
                                ErrorData(ErrorType.TOKEN))
                        return
                    }
                    errorHandlingData.apiName = R.string.api_public_plan_calendar_delete
                    errorHandlingData.apiType = API_TYPE
                    // カレンダー更新の情報をエラーハンドリング用に記録する
                    errorHandlingData.isCalendarUpdate = true
                    errorHandlingData.calendarName = calendarName
                    val call = create().deleteEvents(AppGlobals.accessToken, planId)
                    PlansRequester.call = call
                    call.enqueue(object : ErrorHandlingCallback<Unit>(errorHandlingData, call, onResponseListener) {
                        override fun onCommonResponse() {
                            // As with plan deletion, success carries no data and is reported as
                            // Unit.
                            onResponseListener.onResponse(Unit)
                        }
                    })
                }
            })
        }

        /**
         * エラーハンドリングとトークンを管理した上でカレンダー情報を取得する。
         *
         * @param onResponseListener
         * 呼び出し元のリスナー
         */
        fun requestGetCalendar(
                id: String,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<in GoogleCalendarInfo>) {
            val mainActivity = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(
                                ErrorData(ErrorType.TOKEN))
                        return
                    }
                    errorHandlingData.apiName = R.string.api_public_plan_calendar_info
                    errorHandlingData.apiType = API_TYPE
                    val call = create().getCalendar(AppGlobals.accessToken, id)
                    PlansRequester.call = call
                    call.enqueue(object : ErrorHandlingCallback<GoogleCalendarInfo>(errorHandlingData, call, onResponseListener) {
                        // This override does no extra work with the returned calendar info.
                        override fun onCommonResponse(body: GoogleCalendarInfo) {

                        }
                    })
                }
            })
        }

        /**
         * エラーハンドリングとトークンを管理した上で共有URLを取得する。
         *
         * @param onResponseListener
         * 呼び出し元のリスナー
         */
        fun requestGetShareUrl(
                id: String,
                errorHandlingData: ErrorHandlingData,
                onResponseListener: OnResponseListener<in ShareUrlInfo>) {
            val mainActivity = errorHandlingData.mainActivity
            mainActivity?.enabledToken(errorHandlingData, onFinishedListener = object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    if (finishType != FinishType.SUCCESS) {
                        onResponseListener.onError(
                                ErrorData(ErrorType.TOKEN))
                        return
                    }
                    val options = HashMap<String, String>()
                    // The id is sent as the query parameter "id" through the QueryMap endpoint,
                    // not as a path segment.
                    options["id"] = id
                    errorHandlingData.apiName = R.string.api_public_plan_share_url
                    errorHandlingData.apiType = API_TYPE
                    val call = create().getShareUrl(AppGlobals.accessToken, options)
                    PlansRequester.call = call
                    call.enqueue(object : ErrorHandlingCallback<ShareUrlInfo>(errorHandlingData, call, onResponseListener) {
                        // This override does no extra work with the returned share URL info.
                        override fun onCommonResponse(body: ShareUrlInfo) {

                        }
                    })
                }
            })
        }

        /**
         * Cancel
         */
        fun cancel() {
            // Before any request has been made, the field is null and nothing happens. The field
            // is not reset after cancelling, so repeated calls target the same last call until a
            // new request replaces it.
            if (call != null) {
                call!!.cancel()
            }
        }
    }
}
