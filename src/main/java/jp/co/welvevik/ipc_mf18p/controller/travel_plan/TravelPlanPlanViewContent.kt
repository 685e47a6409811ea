/*
 * Shows one travel plan, read from AppGlobals.travelPlan, in a web view, with buttons for
 * navigation reservation, calendar registration, sharing, the route map and editing. onCreateView
 * inflates the binding. onViewInit sets up the listeners and, only after enabledToken reports
 * SUCCESS, loads the plan page with the server host, plan id and access token as URL-encoded query
 * parameters. The share and map actions show the progress indicator and hide it on both response
 * and error. AppGlobals.travelPlan is shared state: every action reads it, and the reserve
 * callback and the edit button write to it.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import java.net.URI
import java.net.URLEncoder

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.AppProperties
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.setting.GoogleCalendarExtension
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentTravelPlanPlanViewBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.mapfan_wrapper_api.CalcRouteRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.PlansRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.CalcRouteResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.ShareUrlInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.DebugLog
import jp.co.welvevik.ipc_mf18p.util.WebViewUtil

/**
 * 旅行プラン閲覧クラス
 */
class TravelPlanPlanViewContent : ContentBaseFragment(),
    CarNaviReserveExtension, GoogleCalendarExtension {

    private var _binding : ContentTravelPlanPlanViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the !! on a null backing field.
     */
    private val binding : ContentTravelPlanPlanViewBinding get() = _binding!!

    /**
     * Declared lateinit, so any read before it is assigned throws; onViewInit calls
     * initGoogleAccountData before any button can be tapped.
     */
    override lateinit var gad: GoogleCalendarExtension.GoogleAccountData

    /**
     * 経路計算リクエスト
     */
    private fun sendRequestCalcRoute() {
        mainActivity?.showProgressIndicator()

        val data = ErrorHandlingData(this, null, false)
        // On success, the whole route response goes into a MapContent in PLAN display and ROUTE
        // map mode, titled with the plan name; the indicator is hidden in both branches so it
        // cannot stay on screen.
        CalcRouteRequester.request(data, object : OnResponseListener<CalcRouteResponse> {
            override fun onResponse(body: CalcRouteResponse) {
                val fragment = MapContent()
                val args = Bundle()
                args.putSerializable(MapContent.Arguments.DISPLAY_MODE.key,
                    MapContent.DisplayMode.PLAN)
                args.putSerializable(MapContent.Arguments.MAP_MODE.key,
                    MapContent.MapMode.ROUTE)
                args.putString(MapContent.Arguments.TITLE.key,
                    AppGlobals.travelPlan.name)
                args.putSerializable(MapContent.Arguments.CALC_ROUTE.key, body)
                fragment.arguments = args
                mainActivity?.stackFragment(fragment)
                mainActivity?.hideProgressIndicator()
            }

            override fun onError(errorData: ErrorData) {
                mainActivity?.hideProgressIndicator()
            }
        })
    }

    /**
     * 共有リクエスト
     */
    private fun sendRequestShareUrl() {
        val globals = AppGlobals
        val planId = globals.travelPlan.id
        // A plan with a null or empty id cannot be shared, so the method returns before the
        // indicator is shown and nothing needs hiding.
        if (planId.isNullOrEmpty()) {
            return
        }
        mainActivity?.showProgressIndicator()

        val data = ErrorHandlingData(this, null, false)
        PlansRequester.requestGetShareUrl(planId, data,
            object : OnResponseListener<ShareUrlInfo>{
                override fun onResponse(body: ShareUrlInfo) {
                    mainActivity?.shareTo(body.shareUrl)
                    mainActivity?.hideProgressIndicator()
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
    }

    /**
     * ナビ予約ボタンの表示を更新
     */
    private fun updateNaviReserve() {
        // A transfer of 0 selects the off label; any other value, including negatives, selects the
        // on label.
        if(AppGlobals.travelPlan.transfer == 0) {
            binding.btnNaviReserve.text = getString(R.string.travel_plan_navi_reserve_off)
        }else{
            binding.btnNaviReserve.text = getString(R.string.travel_plan_navi_reserve_on)
        }
    }

    /**
     * 戻ってきた際、選択されたカレンダーがあれば反映する
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()

        mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_VIEW)

        // Only an Int stored under SelectedItemIndex reaches onSelectedCalendar; a missing
        // argument or a value of another type is ignored.
        arguments?.getSerializable(SettingContent.Arguments.SelectedItemIndex.key)?.let {(it as? Int)?.let {
            selectedIndex -> onSelectedCalendar(selectedIndex)
        } }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentTravelPlanPlanViewBinding.inflate(inflater, container,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed while the binding is still set, because after _binding is
        // cleared the binding getter would throw.
        WebViewUtil.destroy(binding.webViewPlanView)
        _binding = null
    }

    override fun onViewInit() {
        mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_VIEW)

        binding.textTitleName.text = AppGlobals.travelPlan.name

        // This screen requires a plan id; a null id throws here before any listener is attached or
        // any page is loaded.
        val planId = AppGlobals.travelPlan.id!!

        initGoogleAccountData()

        WebViewUtil.init(binding.webViewPlanView)
        // Returning true consumes the event before the web view handles it, so only move events
        // are swallowed and taps still reach the page.
        binding.webViewPlanView.setOnTouchListener{ _, event ->
            //アクションがスクロールの時だけtrue
            event.action == MotionEvent.ACTION_MOVE
        }

        //ナビ予約
        binding.btnNaviReserve.setOnClickListener {

            tapPrevention()

            // The tracking event depends on the state before the tap: transfer 0 logs the ON event
            // and any other value logs the OFF event.
            when (AppGlobals.travelPlan.transfer) {
                0 -> {
                    mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_VIEW_ORDER_TO_NAVI_SYSTEM_ON)
                }
                else -> {
                    mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_VIEW_ORDER_TO_NAVI_SYSTEM_OFF)
                }
            }

            // The callback copies the returned transfer value into the global plan and refreshes
            // the label, so the next tap tracks the new state.
            onClickNaviReserveButton(AppGlobals.travelPlan) {
                AppGlobals.travelPlan.transfer = it.transfer
                updateNaviReserve()
            }
        }
        updateNaviReserve()

        //カレンダー
        binding.btnCalendar.setOnClickListener {
            tapPrevention()
            registerCalendar(null) {}
        }

        //共有
        binding.btnShare.setOnClickListener {
            tapPrevention()

            mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_VIEW_SHARE_PLAN)
            sendRequestShareUrl()
        }

        //地図
        binding.btnMap.setOnClickListener {
            tapPrevention()

            mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_VIEW_CONFIRM_MAP)
            sendRequestCalcRoute()
        }

        //プラン編集
        binding.btnPlanEdit.setOnClickListener {
            tapPrevention()

            mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_VIEW_EDIT_PLAN)
            // Reloads the global plan by the id captured at view init, so the editor starts from
            // the stored plan rather than whatever the global held.
            AppGlobals.travelPlan = AppGlobals.getTravelPlanInfo(planId)
            val fragment: Fragment = TravelPlanEditContent()
            val args = Bundle()
            args.putBoolean(TravelPlanEditContent.Arguments.IS_FROM_PLAN_VIEW_SCENE.key, true)
            fragment.arguments = args
            mainActivity?.stackFragment(fragment)
        }

        val data = ErrorHandlingData(this, null, false)
        // Other finish types leave the web view without a page.
        mainActivity?.enabledToken(data, false, object : OnFinishedListener {
            override fun onFinished(finishType: FinishType) {
                if (finishType == FinishType.SUCCESS){
                    // Only the host part of the public server URL is sent, and each value is
                    // URL-encoded, so characters such as + or / in the token cannot break the
                    // query string.
                    val domain: String = URLEncoder.encode(URI(ServerProperties.urlPublic).host, "UTF-8")
                    val plan_id: String = URLEncoder.encode(planId, "UTF-8")
                    // Throws if there is no save data or no stored access token, even after a
                    // successful token check.
                    val access_token: String = SaveDataManager.getSaveData()!!.localAuthResponse?.access_token!!
                    val token: String = URLEncoder.encode(access_token, "UTF-8")

                    val url = "${AppProperties.drivePlanView}?domain=$domain&plan_id=$plan_id&token=$token"
                    // The logged URL leaves out the token parameter.
                    DebugLog.print("TravelPlanPlanViewContent url:${AppProperties.drivePlanView}?domain=$domain&plan_id=$plan_id")
                    binding.webViewPlanView.loadUrl(url)
                }
            }
        })
    }
}
