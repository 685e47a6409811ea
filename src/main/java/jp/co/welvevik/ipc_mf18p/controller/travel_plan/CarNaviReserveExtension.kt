/*
 * Handles the car-navigation reservation button for a travel plan. After the role and token checks
 * pass, it does one of two things. If the plan is already transferred, it offers to cancel the
 * transfer. If not, it runs a caution dialog, a departure-time check and a ten-plan limit before
 * sending the transfer request. onClickNaviReserveButton is the only non-private entry point, and
 * each private helper calls the next from its dialog close listener or response callback.
 * AppGlobals.travelPlans is counted for the limit and updated in place with the server's transfer
 * value, while a persisted SaveDataManager flag suppresses the caution dialog.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.content.DialogInterface
import android.os.Bundle

import java.util.Calendar

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.CautionNaviDialog
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.model.request.public_api.PlansRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TransferPlanInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/**
 * Declared as an interface so implementing fragments gain these ContentBaseFragment extensions; it
 * declares no abstract members.
 */
interface CarNaviReserveExtension {

    /**
     * Returns true and shows a caution dialog once the tenth plan with transfer == 1 is found in
     * AppGlobals.travelPlans, stopping the scan there. For example, nine transferred plans give
     * false, and ten or more give true.
     */
    private fun ContentBaseFragment.checkOverCaution(): Boolean {
        var count = 0
        AppGlobals.travelPlans.forEach {
            if (it.transfer == 1) {
                count++
                if (count == 10) {
                    val dialog = CautionDialog()
                    dialog.arguments = Bundle().apply {
                        putSerializable(
                            CautionDialog.Arguments.CAUTION_DATA.key,
                            CautionDialogData(
                                message = this@checkOverCaution.getString(R.string.caution_message_transfer_over10)
                            )
                        )
                    }
                    mainActivity?.showDialogFragment(dialog)
                    return true
                }
            }
        }
        return false
    }

    // 予約のキャンセルチェック
    private fun ContentBaseFragment.checkStartTime(travelPlan: TravelPlanInfo): Boolean {
        // The departure time is the startTime of the first plan point; planpoints!! and first()
        // throw if the list is null or empty.
        val calendar = Calendar.getInstance()
        calendar.time = TextUtil.parse(
            TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
            travelPlan.planpoints!!.first().startTime
        )
        // Example: a start of 10:00 checked at 10:01 shows the dialog and returns true, while at
        // 9:59 it returns false and the flow continues.
        if (Calendar.getInstance().time > calendar.time) {
            val dialog = CautionDialog()
            dialog.arguments = Bundle().apply {
                putSerializable(
                    CautionDialog.Arguments.CAUTION_DATA.key,
                    CautionDialogData(
                        message = this@checkStartTime.getString(R.string.caution_message_over_departure_date)
                    )
                )
            }
            mainActivity?.showDialogFragment(dialog)
            return true
        }
        return false
    }

    // カーナビ予約注意喚起のダイアログを表示
    private fun ContentBaseFragment.linkedCaution(
        travelPlan: TravelPlanInfo,
        update: (TravelPlanInfo) -> Unit
    ) {
        // Runs the departure check first, then the limit check, and sends the request only if both
        // return false; a check that stops the flow has already shown its own dialog.
        val function = {
            // 予約キャンセル不可判定の場合処理終了
            if (!checkStartTime(travelPlan)) {

                // 10件制限判定の場合処理終了
                if (!checkOverCaution()) {

                    // リクエストを送信
                    sendRequestTransfer(travelPlan, update)
                }
            }
        }

        // getSaveData() is asserted non-null, and this same object is mutated and saved in the
        // close listener below.
        val saveData = SaveDataManager.getSaveData()!!
        if (saveData.isCheckedPlanReservationCaution) {
            function()
        } else {
            // Shown on every reservation until the user closes it with the checkbox on; after that
            // the stored flag makes later calls go straight to the checks.
            val dialog = CautionNaviDialog()
            dialog.onContentDialogListener = object : OnContentDialogListener {
                override fun onClose(dialogInterface: DialogInterface?) {
                    val isCheckedPlanReservationCaution = dialog.dialogArguments
                        .getBoolean(CautionNaviDialog.Arguments.IS_CHECKED_PLAN_RESERVATION_CAUTION.key)
                    // Only a true value is written, so closing with the box unchecked never clears
                    // a stored flag and leaves the dialog to appear again next time.
                    if (isCheckedPlanReservationCaution) {
                        saveData.isCheckedPlanReservationCaution = isCheckedPlanReservationCaution
                        SaveDataManager.save(saveData)
                    }
                    // The checks run on every close whatever the checkbox state, so closing this
                    // dialog always moves on toward the request.
                    function()
                }
            }

            // Opens the dialog with the checkbox state preset to true.
            dialog.arguments = Bundle().apply {
                putBoolean(
                    CautionNaviDialog.Arguments.IS_CHECKED_PLAN_RESERVATION_CAUTION.key,
                    true
                )
            }
            mainActivity?.showDialogFragment(dialog)
        }
    }

    // カーナビ転送をリクエストする
    private fun ContentBaseFragment.sendRequestTransfer(
        travelPlan: TravelPlanInfo,
        update: (TravelPlanInfo) -> Unit
    ) {
        // The indicator is hidden in both onResponse and onError, so every request outcome must
        // reach one of them.
        mainActivity?.showProgressIndicator()

        val data = ErrorHandlingData(this)
        PlansRequester.requestTransfer(travelPlan, data, object : OnResponseListener<TransferPlanInfo> {
            // update receives the instance from AppGlobals.travelPlans whose id matches the
            // response, not the travelPlan argument. If no id matches, update is skipped but the
            // indicator is still hidden.
            override fun onResponse(body: TransferPlanInfo) {
                // 対象となるプランを取得
                AppGlobals.travelPlans.firstOrNull {
                    body.id.equals(it.id)
                }?.also {
                    // 処理はコールバックとして渡す
                    update(it.also { plan -> plan.transfer = body.transfer })
                }

                this@sendRequestTransfer.mainActivity?.hideProgressIndicator()
            }

            // No plan state changes on error; handling of the error itself goes through the
            // ErrorHandlingData built from this fragment.
            override fun onError(errorData: ErrorData) {
                this@sendRequestTransfer.mainActivity?.hideProgressIndicator()
            }
        })
    }

    // カーナビ予約ボタンクリック処理
    fun ContentBaseFragment.onClickNaviReserveButton(
        planInfo: TravelPlanInfo,
        update: (travelPlanInfo: TravelPlanInfo) -> Unit
    ) {
        // Nothing happens when the fragment has no mainActivity or enabledRole(true, true) returns
        // false.
        mainActivity?.let { mainActivity ->
            if (mainActivity.enabledRole(true, true)) {

                // トークン有効性判定
                mainActivity.enabledToken(
                    ErrorHandlingData(this),
                    onFinishedListener = object : OnFinishedListener {
                        override fun onFinished(finishType: FinishType) {
                            // Any finish type other than SUCCESS ends the flow without further
                            // action.
                            if (finishType == FinishType.SUCCESS) {
                                // カーナビ送信キャンセルをするか
                                if (planInfo.transfer != 0) {
                                    // A non-zero transfer marks a plan already sent, so the user
                                    // is asked to confirm cancelling. Confirming sends the same
                                    // transfer request, and the plan's new transfer value comes
                                    // from the server response.
                                    val dialog = CautionDialog()
                                    dialog.onContentDialogListener = object :
                                        OnContentDialogListener {
                                        override fun onClose(dialogInterface: DialogInterface?) {
                                            // The chosen button is read back from dialogArguments
                                            // under the CAUTION_DATA key; a missing value or one
                                            // of another type casts to null and does nothing.
                                            when (dialog.dialogArguments.getSerializable(
                                                CautionDialog.Arguments.CAUTION_DATA.key
                                            ) as? CautionDialog.SelectedButtonType) {
                                                CautionDialog.SelectedButtonType.POSITIVE -> {
                                                    this@onClickNaviReserveButton.sendRequestTransfer(
                                                        planInfo,
                                                        update
                                                    )
                                                }

                                                CautionDialog.SelectedButtonType.NEGATIVE -> {
                                                    // Nothing to do.
                                                }

                                                null -> {}
                                            }
                                        }
                                    }
                                    dialog.arguments = Bundle().apply {
                                        putSerializable(
                                            CautionDialog.Arguments.CAUTION_DATA.key,
                                            CautionDialogData(
                                                message = this@onClickNaviReserveButton.getString(R.string.caution_message_transfer_cancel),
                                                negativeText = mainActivity.getString(R.string.cancel)
                                            )
                                        )
                                    }
                                    mainActivity.showDialogFragment(dialog)
                                } else {
                                    // A zero transfer starts the reservation path: the caution
                                    // dialog, the departure-time check, the ten-plan limit, then
                                    // the request.
                                    this@onClickNaviReserveButton.linkedCaution(planInfo, update)
                                }
                            }
                        }
                    })
            }
        }
    }

}
