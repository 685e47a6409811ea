/*
 * Shows the travel plans held in AppGlobals.travelPlans through a TravelPlanListAdapter and lets
 * the user tick plans and delete them. Deletion runs from a confirm dialog: sendRequestDeletePlans
 * resets deletedPlanIDs, requestToDeletePlan sends one delete request per plan in turn on a
 * background coroutine, and then, on the main thread, updatePlans removes the deleted plans from
 * AppGlobals and rebuilds the check states for the adapter. The view is redrawn from the globals
 * first and then refreshed by a plan request. The new-plan button checks login, role and token,
 * then plan count, before opening the calendar screen. Tapping an item opens a detail screen or
 * hands the navi reserve button to CarNaviReserveExtension.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.WrapperListAdapter

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentTravelPlanListBinding
import jp.co.welvevik.ipc_mf18p.databinding.ViewListScrollFooterBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.public_api.PlansRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.ReminderUtil

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TravelPlanListContent : ContentBaseFragment(), CarNaviReserveExtension {

    private var _binding: ContentTravelPlanListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws, so
     * asynchronous callbacks check _binding instead.
     */
    private val binding get() = _binding!!
    //削除用のリスト（用途）比較用に
    var deletedPlanIDs: MutableList<String>? = null


    /**
     * Once the ListView has a footer view, its adapter comes back wrapped in a WrapperListAdapter,
     * so both the wrapped and unwrapped cases are unpacked. Any other adapter type yields null.
     */
    internal fun getTravelPlanListAdapter(): TravelPlanListAdapter? {
        val adapter = binding.listTravelPlan.adapter
        return when (adapter is WrapperListAdapter) {
            true -> when ((adapter as WrapperListAdapter).wrappedAdapter is TravelPlanListAdapter) {
                true -> adapter.wrappedAdapter as TravelPlanListAdapter
                false -> null
            }
            false -> when (adapter is TravelPlanListAdapter) {
                true -> adapter as TravelPlanListAdapter
                false -> null
            }
        }
    }

    /**
     * Deletes run one after another, each suspending until its callback fires, and their Boolean
     * results are not used. Successful ids are collected in deletedPlanIDs. Plans without an id
     * are skipped. The coroutine is not tied to the fragment and can outlive its view.
     */
    private fun requestToDeletePlan(deletePlans: MutableList<TravelPlanInfo>) {
        GlobalScope.launch(Dispatchers.Default) {
            for (plan in deletePlans) {
                val id = plan.id ?: continue
                sendRequestDeletePlan(id)
            }
            withContext(Dispatchers.Main) {
                // If the view was destroyed meanwhile, only the progress indicator is hidden, and
                // AppGlobals keeps the deleted plans until the next refresh.
                if (_binding == null) {
                    mainActivity?.hideProgressIndicator()
                    return@withContext
                }
                // Must run before the adapter update, because it replaces AppGlobals.travelPlans
                // with the surviving plans.
                val checkedList = updatePlans()
                getTravelPlanListAdapter()?.updateDataList(AppGlobals.travelPlans, checkedList)
                mainActivity?.hideProgressIndicator()
            }
        }
    }

    /**
     * Re-fetches the plan list with confirmNumber set and opens the calendar only when fewer than
     * 300 plans exist: 299 opens it, 300 stays here. The progress indicator is hidden on both
     * success and error.
     */
    internal fun sendRequestConfirmNumber() {
        mainActivity?.showProgressIndicator()
        val data = ErrorHandlingData(this, ignoreErrorCaution = true)
        PlansRequester.requestGetPlans(
            isTopMenu = false,
            confirmNumber = true,
            errorHandlingData = data,
            onResponseListener = object : OnResponseListener<Array<TravelPlanInfo>> {
                override fun onResponse(body: Array<TravelPlanInfo>) {
                    //300件未満の時のみ画面遷移する
                    if (body.size < 300) {
                        mainActivity?.stackFragment(TravelPlanCalendarContent())
                    }
                    mainActivity?.hideProgressIndicator()
                }
                override fun onError(errorData: ErrorData) {
                    //エラーの時は画面遷移しない
                    mainActivity?.hideProgressIndicator()
                }
            }
        )

    }


    /**
     * Turns the callback request into a suspend call. It resumes with false on success and true on
     * error, so the value reads as "failed". Only a success records the id in deletedPlanIDs.
     */
    internal suspend fun sendRequestDeletePlan(id: String) = suspendCoroutine<Boolean> {  continuation ->
        val data = ErrorHandlingData(this, ignoreErrorCaution = true)
        PlansRequester.requestDeletePlan(id, data, object : OnResponseListener<Unit> {
            override fun onResponse(body: Unit) {
                deletedPlanIDs?.add(id)
                continuation.resume(false)
            }

            override fun onError(errorData: ErrorData) {
                continuation.resume(true)
            }
        })


    }

    //複数、もしくは単体のデータを削除して、更新する
    internal fun sendRequestDeletePlans() {
        // Without an adapter nothing happens and deletedPlanIDs keeps its previous contents.
        val adapter = getTravelPlanListAdapter() ?: return
        val deletePlans = adapter.deletePlans
        // Cleared before any request so that only this round's successes are removed later. It is
        // reset even when nothing is selected.
        deletedPlanIDs = arrayListOf()
        if (deletePlans.isEmpty()) return

        mainActivity?.showProgressIndicator()
        requestToDeletePlan(deletePlans)

    }

    //削除したプランをAppGlobalsから除き、残ったプランのチェック状態を返す
    internal fun updatePlans(): ArrayList<Boolean> {

        // With no deletion round started, an empty list is returned and AppGlobals is left
        // untouched.
        val deleteIDs = deletedPlanIDs ?: return arrayListOf()
        val newPlans = arrayListOf<TravelPlanInfo>()
        val checkedList = arrayListOf<Boolean>()
        val checks = getTravelPlanListAdapter()?.isCheckedList

        AppGlobals.travelPlans.forEachIndexed { index, plan ->
            val id = plan.id
            // Plans with a null or empty id are dropped from newPlans too, so they disappear from
            // AppGlobals here.
            if (id.isNullOrEmpty()) {
                return@forEachIndexed
            }
            if (deleteIDs.contains(id).not()) {
                newPlans.add(plan)
                // The check list is indexed by position in AppGlobals.travelPlans, so the
                // adapter's isCheckedList must line up with it. For plans A,B,C with checks
                // true,false,true and B deleted, newPlans is A,C and checkedList is true,true.
                checkedList.add(checks!![index])
            }
        }
        AppGlobals.travelPlans = newPlans

        //プランを消したのでリマインダーを更新
        ReminderUtil.resetAlarms(AppGlobals.travelPlans)
        return checkedList
    }

    override fun onAppResume() {
        sendRequestGetPlansForResume(false)
    }

    /**
     * Always returns to the top menu and reports the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        mainActivity?.rollbackFragment(TopMenuContent())
        return true
    }

    /**
     * Runs when this screen becomes current again, so the screen is tracked again and the list is
     * refreshed.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()
        mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_LIST)
        // NOTE: 一覧画面のデータを更新する
        sendRequestGetPlansForResume(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ContentTravelPlanListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not referenced; the pending coroutine and callbacks
        // test this null.
        _binding = null
    }

    override fun onViewInit() {
        // NOTE: 画面表示のログ記録送信
        mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_LIST)

        //「削除」ボタンが表示されたら、便宜上フッタービューを外す
        val footerCompBinding = ViewListScrollFooterBinding.inflate(layoutInflater)
        // The footer is added as non-selectable with no data. In edit mode it is removed and it is
        // added back on cancel, so it is attached only outside edit mode.
        binding.listTravelPlan.addFooterView(footerCompBinding.root, null, false)

        binding.btnTravelPlanDelete.setOnClickListener {
            tapPrevention()

            //「削除」ボタンが表示されたのでフッタービューを外す
            binding.listTravelPlan.removeFooterView(footerCompBinding.root)

            val adapter = getTravelPlanListAdapter()
            adapter?.setEditMode(true)

            binding.btnTravelPlanDelete.visibility = View.GONE
            binding.btnCancel.visibility = View.VISIBLE
            binding.deleteMarginBottom.visibility = View.VISIBLE
            binding.btnDelete.visibility = View.VISIBLE
            binding.btnNewTravelPlan.visibility = View.GONE
            // Delete starts enabled only if some plan is already ticked.
            binding.btnDelete.isEnabled = adapter?.isCheck ?: false
        }

        binding.btnCancel.setOnClickListener {
            tapPrevention()

            val adapter = getTravelPlanListAdapter()
            adapter?.setEditMode(false)

            //「削除」ボタンが表示されなくなったのでフッタービューをつける
            binding.listTravelPlan.addFooterView(footerCompBinding.root, null, false)

            binding.btnTravelPlanDelete.visibility = View.VISIBLE
            binding.btnCancel.visibility = View.GONE
            binding.deleteMarginBottom.visibility = View.GONE
            binding.btnDelete.visibility = View.GONE
            binding.btnNewTravelPlan.visibility = View.VISIBLE
        }

        binding.btnDelete.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_LIST_REMOVE_PLAN)

            val cautionDialog = CautionDialog().apply {

                //OKorキャンセルの選択
                onContentDialogListener = object : OnContentDialogListener {
                    override fun onClose(dialog: DialogInterface?) {
                        // The dialog reports the chosen button through its arguments under the
                        // same key that carried the CautionDialogData. Anything that is not a
                        // SelectedButtonType ends the handler.
                        val selectedButton = dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key)
                        selectedButton as? CautionDialog.SelectedButtonType ?:return
                        when (selectedButton) {
                            CautionDialog.SelectedButtonType.POSITIVE -> {
                                sendRequestDeletePlans()
                                // Disabled right away so a second tap cannot start another
                                // deletion round while the requests run.
                                binding.btnDelete.isEnabled = false
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            val bundle = Bundle()
            bundle.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                    message = getString(R.string.caution_message_delete_plan_list),
                    positiveText = getString(R.string.travel_plan_list_delete),
                    negativeText = mainActivity?.getString(R.string.cancel)
            ))
            cautionDialog.arguments = bundle

            mainActivity?.showDialogFragment(cautionDialog)
        }
        binding.btnNewTravelPlan.setOnClickListener {
            tapPrevention()
            mainActivity?.let { activity ->
                activity.trackEvent(TrackingEvent.DRIVE_PLAN_LIST_CREATE_NEW_PLAN)
                // Users who are not logged in go straight to the calendar. Logged-in users need
                // the role, then a valid token, then the plan count check in
                // sendRequestConfirmNumber.
                if (AppGlobals.isLogin.not()) {
                    activity.stackFragment(TravelPlanCalendarContent())
                } else if (activity.enabledRole(true)) {
                    activity.enabledToken(ErrorHandlingData(this, ignoreErrorCaution = true), onFinishedListener = object : OnFinishedListener {
                        override fun onFinished(finishType: FinishType) {
                            when (finishType) {
                                FinishType.SUCCESS -> sendRequestConfirmNumber()
                                else -> return
                            }
                        }
                    })
                }
            }
        }
        // Draws the cached plans at once, then asks for fresh data.
        updateGetPlans()
        sendRequestGetPlansForResume(false)
    }

    override fun updateGetPlans() {
        // A separate copy, so the adapter's list does not change when AppGlobals.travelPlans is
        // replaced or its elements are filtered out.
        val plans = arrayListOf<TravelPlanInfo>().apply { addAll(AppGlobals.travelPlans) }

        // Keeps the plans selected for deletion across the adapter rebuild; on the first call no
        // adapter exists yet, so nothing is restored.
        val checkList = if (binding.listTravelPlan.adapter != null) {
            getTravelPlanListAdapter()?.deletePlans
        } else {
            null
        }
        // context!! throws if the fragment is not attached when this runs.
        binding.listTravelPlan.adapter = TravelPlanListAdapter(context!!, plans, binding.btnDelete)

        val adapter = getTravelPlanListAdapter()
        // Edit mode is inferred from whether the delete button is showing, which the button
        // handlers keep in step.
        adapter?.setEditMode(binding.btnDelete.visibility == View.VISIBLE)
        if (checkList != null) {
            adapter?.setCheck(checkList)
        }
        binding.btnDelete.isEnabled = adapter?.isCheck ?: false

        binding.listTravelPlan.setOnItemClickListener { parent, view, position, id ->
            tapPrevention()
            // Taps are ignored when there is no adapter, and they do nothing while in edit mode.
            val isEdited = getTravelPlanListAdapter()?.isEditMode ?: return@setOnItemClickListener
            if (isEdited.not()) {
                if (view.id == R.id.btn_carnavi_reserve) {
                    // A transfer value of 0 is tracked as the "on" event and any other value as
                    // "off".
                    if (plans[position].transfer == 0) {
                        mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_LIST_ORDER_TO_NAVI_SYSTEM_ON)
                    } else {
                        mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_LIST_ORDER_TO_NAVI_SYSTEM_OFF)
                    }
                    // After the reserve action, the updated plan is located in AppGlobals by
                    // equality and that row in the adapter is refreshed.
                    this@TravelPlanListContent.onClickNaviReserveButton(plans[position]) { plan ->
                        val idx = AppGlobals.travelPlans.indexOf(plan)
                        getTravelPlanListAdapter()?.updateData(idx, plan)
                    }
                    return@setOnItemClickListener
                }

                val activity = mainActivity ?: return@setOnItemClickListener
                // A deep copy is made so that edits on the detail screen do not change the entry
                // shown in this list.
                AppGlobals.travelPlan = CopyUtility.deepCopy(plans[position] as Serializable) as TravelPlanInfo
                activity.stackFragment(TravelPlanPlanViewContent())
            }
        }

    }
}
