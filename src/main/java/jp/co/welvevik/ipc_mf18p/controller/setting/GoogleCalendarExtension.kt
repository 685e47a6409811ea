/*
 * Adds Google Calendar linking to a ContentBaseFragment: signing in to Google, registering or
 * removing the account with the app's server, choosing a target calendar and pushing the current
 * travel plan's events to it. State lives in the implementer's gad property, which
 * initGoogleAccountData must fill before other members read it, and in the saved
 * GoogleAccountSaveData entry whose loginId matches the current login. The main path runs
 * registerCalendar, then sendRequestGetCalendar. For an unlinked plan it registers events for the
 * first time. For a linked plan it signs in if needed, lists calendars, asks for confirmation,
 * deletes the old events and registers them again. Each step is an asynchronous request whose
 * callback starts the next step. When requestSaveForCalendarSelect is set, it is called with that
 * next step as its argument.
 */
package jp.co.welvevik.ipc_mf18p.controller.setting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import java.io.Serializable
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.request.auth_api.GoogleAccountInfoRequester
import jp.co.welvevik.ipc_mf18p.model.request.other.GoogleCalendarListRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.PlansRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.GoogleAccountInfo
import jp.co.welvevik.ipc_mf18p.model.response.other.GoogleCalendarInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveData
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.DebugLog

/**
 * Implementers provide storage for gad. The sign-in started by collaborationGoogleCalendar
 * continues only when the implementer passes activity results to handleSignInResult.
 */
interface GoogleCalendarExtension {

    companion object {
        /**
         * Request code given to startActivityForResult for the Google sign-in intent;
         * handleSignInResult ignores results carrying any other code.
         */
        const val RC_SIGN_IN = 0
    }

    /**
     * Selects the message shown by requestSaveForCalendarSelectError. CALENDAR_REGISTER is used
     * only for a failed event registration, and CALENDAR_DELETE for every other failure that
     * reaches it.
     */
    enum class RequestSaveError {
        CALENDAR_DELETE,
        CALENDAR_REGISTER
    }

    /**
     * requestSaveForCalendarSelect receives the next step as a continuation and must invoke it for
     * the chain to go on; when it is null the steps run directly. collaborationGoogleCalendar
     * replaces completionForGoogleSignIn on each sign-in. googleCalendarInfo holds the last
     * calendar list response, which onSelectedCalendar indexes into.
     */
    data class GoogleAccountData(
        // Google のアカウント情報
        var googleAccountSaveData: SaveData.GoogleAccountSaveData,
        // Google のカレンダー情報
        var googleCalendarInfo: GoogleCalendarInfo,
        // Google のクライアント
        var googleSignInClient: GoogleSignInClient?,
        // Google のサインイン後に実行する処理
        var completionForGoogleSignIn: () -> Unit,
        // カレンダー登録前に実行する処理
        var requestSaveForCalendarSelect: ((() -> Unit) -> Unit)?,
        // 対応カレンダーの保存後に実行する処理
        var completionForCalendarSelect: () -> Unit) : Serializable

    /**
     * Assigned by initGoogleAccountData; members here read it without checking whether that has
     * happened.
     */
    var gad: GoogleAccountData

    // 対応カレンダーリスト選択後の処理
    fun onSelectedCalendar(selectedIndex: Int, saveData: SaveData) {
        // selectedIndex must be a valid position in enabledList of the last calendar list
        // response, because the choice list was built from it in the same order; an out-of-range
        // index throws.
        val data = gad.googleCalendarInfo.enabledList[selectedIndex]
        gad.googleAccountSaveData.calendarId = data.id
        gad.googleAccountSaveData.calendarName = data.summary
        // The matching saved entry is updated as well. When no entry exists for the current
        // loginId, only the in-memory copy changes, and saving saveData is left to the caller.
        val foundData = saveData.googleAccountSaveDataList.find { it.loginId == saveData.loginId }
        if (foundData != null) {
            foundData.calendarId = gad.googleAccountSaveData.calendarId
            foundData.calendarName = gad.googleAccountSaveData.calendarName
        }
    }

    /**
     * Without stored save data nothing happens. Otherwise the choice is persisted, then events are
     * deleted for the newly chosen calendar, and that request's success handler registers them
     * again with isCalendarUpdate set.
     */
    fun ContentBaseFragment.onSelectedCalendar(selectedIndex: Int) {
        val saveData = SaveDataManager.getSaveData() ?: return
        onSelectedCalendar(selectedIndex, saveData)
        SaveDataManager.save(saveData)
        sendRequestDeleteEvents(gad.googleAccountSaveData.calendarId, gad.googleAccountSaveData.calendarName)
    }

    // 対応カレンダー変更をキャンセル時の処理
    private fun ContentBaseFragment.cancelUpdateCalendar() {
        // With a pre-registration hook, cancelling still runs the hook and then
        // completionForCalendarSelect, skipping only the event update; without one the progress
        // indicator is just hidden.
        if (gad.requestSaveForCalendarSelect != null) {
            gad.requestSaveForCalendarSelect?.invoke {
                gad.completionForCalendarSelect.invoke()
            }
        } else {
            mainActivity?.hideProgressIndicator()
        }
    }

    // 保存している Google アカウント情報のクリア
    private fun clearGoogleAccountSaveData() {
        // Returns early when no save data exists, which also leaves gad untouched.
        val saveData = SaveDataManager.getSaveData() ?: return
        val foundData = saveData.googleAccountSaveDataList.find { it.loginId == saveData.loginId }
        if (foundData != null) {
            saveData.googleAccountSaveDataList.remove(foundData)
        }
        SaveDataManager.save(saveData)

        // The in-memory account becomes a fresh entry carrying only the current loginId and the
        // class defaults for its other fields.
        gad.googleAccountSaveData = SaveData.GoogleAccountSaveData(loginId = saveData.loginId)
    }

    // 対応カレンダー解除成功後の処理
    private fun ContentBaseFragment.completeDeleteGoogleAccountInfo(completion: () -> Unit) {
        // Local data is cleared and the client signed out before completion runs, so completion
        // already sees the signed-out state; the confirmation dialog follows it.
        clearGoogleAccountSaveData()
        gad.googleSignInClient?.signOut()

        completion.invoke()

        showCautionDialog(CautionDialogData(
            message = getString(R.string.caution_calendar_sign_out_completion))
        )
        mainActivity?.hideProgressIndicator()
    }

    // 対応カレンダー登録成功後の処理
    private fun ContentBaseFragment.completeRegisterGoogleAccountInfo() {
        // Reloads the saved entry for the current login, then resumes the step stored by
        // collaborationGoogleCalendar.
        gad.googleAccountSaveData = loadGoogleAccountSaveData()
        gad.completionForGoogleSignIn.invoke()
    }

    // GoogleSignInClient の初期化
    private fun ContentBaseFragment.initGoogleSignInClient(): GoogleSignInClient {
        // The web client id serves both the ID token and the server auth code, with
        // forceCodeForRefreshToken set to true. The profile and calendar scopes are requested on
        // top of the default sign-in.
        val id = getString(R.string.google_web_client_id)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(id)
            .requestServerAuthCode(id, true)
            .requestScopes(Scope("https://www.googleapis.com/auth/userinfo.profile"))
            .requestScopes(Scope("https://www.googleapis.com/auth/calendar"))
            .build()
        // Built on the application context rather than the fragment, so the client does not hold
        // the fragment.
        return GoogleSignIn.getClient(UserApplication.appContext, gso)
    }

    // Google アカウントの保存しているデータの取得
    private fun ContentBaseFragment.loadGoogleAccountSaveData(): SaveData.GoogleAccountSaveData {
        val saveData = SaveDataManager.getSaveData()
        if (saveData != null) {
            val foundData = saveData.googleAccountSaveDataList.find { it.loginId == saveData.loginId }
            if (foundData != null) {
                return foundData
            }
        }
        // Falls back to a new entry for the current login, or for an empty loginId when no save
        // data exists. The fallback is not added to the saved list.
        return SaveData.GoogleAccountSaveData(loginId = saveData?.loginId ?: "")
    }

    // Google アカウントのカレンダーリスト取得
    private fun ContentBaseFragment.requestGoogleCalendarList(googleCalendarId: String) {
        // The callback receives the calendar summaries plus the index, id and name of the plan's
        // registered calendar among them. These are -1 and two empty strings when it is not among
        // the enabled calendars.
        sendRequestGoogleCalendarList(googleCalendarId) { contentList, selectedIndex, calendarId, calendarName ->
            val cancelText = getString(if (gad.requestSaveForCalendarSelect != null)
                R.string.caution_travel_plan_calendar_cancel_plan_save else R.string.cancel)
            // The plan's calendar is still enabled in the account, so the dialog confirms
            // re-registering to it; accepting deletes and re-adds its events.
            if (calendarId.isNotEmpty()) {
                showCautionDialog(
                    cautionDate = CautionDialogData(
                        message = getString(R.string.caution_travel_plan_calendar_confirmation, calendarName),
                        negativeText = cancelText),
                    positive = { sendRequestDeleteEvents(calendarId, calendarName) },
                    negative = { cancelUpdateCalendar() })
            } else {
                // The plan's calendar is not in the enabled list, so the dialog offers the
                // selection screen. The screen gets the summaries and selectedIndex, which is -1
                // on this branch.
                showCautionDialog(
                    cautionDate = CautionDialogData(
                        message = getString(R.string.caution_travel_plan_calendar_none),
                        positiveText = getString(R.string.travel_plan_calendar_select),
                        negativeText = cancelText),
                    positive = {
                        val fragment = SettingSelectDetailContent()
                        val bundle = Bundle()
                        bundle.putSerializable(SettingContent.Arguments.SettingConditions.key,
                            SettingContent.SettingConditions(contentList))
                        bundle.putSerializable(SettingContent.Arguments.CurrentSettingKind.key, SettingContent.SettingKind.Calendar)
                        bundle.putSerializable(SettingContent.Arguments.SelectedItemIndex.key, selectedIndex)
                        fragment.arguments = bundle
                        mainActivity?.stackFragment(fragment, true)
                    },
                    negative = { cancelUpdateCalendar() })
            }
        }
    }

    // 対応カレンダー登録のエラー処理
    private fun ContentBaseFragment.requestSaveForCalendarSelectError(requestSaveError: RequestSaveError) {
        // Acts only when a hook is set. The hook runs first, then an error dialog whose positive
        // button runs completionForCalendarSelect and whose negative button does nothing. Without
        // a hook nothing is shown, and callers have already hidden the indicator.
        gad.requestSaveForCalendarSelect?.invoke {
            showCautionDialog(CautionDialogData(
                message = getString(if (requestSaveError == RequestSaveError.CALENDAR_DELETE) R.string.caution_plan_save_calendar_error1 else R.string.caution_plan_save_calendar_error2)),
                { gad.completionForCalendarSelect.invoke() }, {})
            mainActivity?.hideProgressIndicator()
        }
    }

    // 登録カレンダー情報取得
    private fun ContentBaseFragment.sendRequestGetCalendar() {
        mainActivity?.showProgressIndicator()
        val errorHandlingData = ErrorHandlingData(this)
        // AppGlobals.travelPlan.id must be non-null here; registerCalendar checks it before
        // calling.
        PlansRequester.requestGetCalendar(AppGlobals.travelPlan.id!!, errorHandlingData,
            object: OnResponseListener<jp.co.welvevik.ipc_mf18p.model.response.public_api.GoogleCalendarInfo> {
                override fun onResponse(body: jp.co.welvevik.ipc_mf18p.model.response.public_api.GoogleCalendarInfo) {
                    // An empty calendarId from the server means the plan has no calendar
                    // registered yet.
                    if (body.calendarId.isEmpty()) {
                        // カレンダー未登録の場合
                        if (gad.requestSaveForCalendarSelect != null) {
                            // With a hook set, this first-time path only runs the hook and then
                            // completionForCalendarSelect; no events are registered here.
                            gad.requestSaveForCalendarSelect?.invoke {
                                gad.completionForCalendarSelect.invoke()
                            }
                        } else {
                            mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_VIEW_REGISTER_TO_CALENDER_NEW)

                            // Without a stored token or a chosen calendar there is nothing to
                            // register to, so a caution is shown and the chain stops.
                            if (gad.googleAccountSaveData.access_token.isEmpty() ||
                                gad.googleAccountSaveData.calendarId.isEmpty()) {
                                // Google未認証または対応カレンダーなしの場合
                                showCautionDialog(CautionDialogData(message = getString(R.string.caution_travel_plan_calendar_setting)))
                                mainActivity?.hideProgressIndicator()
                            } else {
                                // カレンダー情報登録
                                errorHandlingData.mainActivity?.enabledGoogleToken(errorHandlingData) { accessToken ->
                                    if (accessToken.isNotEmpty()) {
                                        // isCalendarUpdate is false because the plan had no
                                        // calendar before. On success, a dialog names the saved
                                        // calendar, and completionForCalendarSelect is not used on
                                        // this branch.
                                        sendRequestRegisterEvents(gad.googleAccountSaveData.calendarId, false, gad.googleAccountSaveData.calendarName) {
                                            showCautionDialog(CautionDialogData(
                                                message = getString(R.string.caution_travel_plan_calendar_registered, gad.googleAccountSaveData.calendarName))
                                            )
                                        }
                                    } else {
                                        // An empty token from enabledGoogleToken is treated as a
                                        // lost link: local account data is dropped and the
                                        // implementer refreshes its display.
                                        clearGoogleAccountSaveData()
                                        updateCalendarState()
                                    }
                                }
                            }
                        }
                    } else {
                        // カレンダー登録済の場合
                        mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_VIEW_REGISTER_TO_CALENDER_UPDATE)

                        // Both branches end in listing calendars. Without a token, the listing
                        // waits until sign-in and server registration finish, through
                        // completionForGoogleSignIn.
                        collaborationGoogleCalendar({
                            // 認証無しの場合
                            requestGoogleCalendarList(body.calendarId)
                        }) {
                            // 認証済の場合
                            requestGoogleCalendarList(body.calendarId)
                        }
                    }
                }
                // Hides progress even when no hook is set; with a hook, the hook and the error
                // dialog follow.
                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                    requestSaveForCalendarSelectError(RequestSaveError.CALENDAR_DELETE)
                }
            })
    }

    // Google アカウント情報の取得
    private fun ContentBaseFragment.sendRequestGetGoogleAccountInfo(errorHandlingData: ErrorHandlingData, completion: (String) -> Unit) {
        // Passes the account's access token to completion. On a GOOGLE_TOKEN error, local data is
        // cleared, the server record deleted, and completion then gets an empty string. On any
        // other failure, or a failed deletion, completion is never called and only the indicator
        // is hidden.
        GoogleAccountInfoRequester.requestGetGoogleAccountInfo(errorHandlingData,
            object: OnResponseListener<GoogleAccountInfo> {
                override fun onResponse(body: GoogleAccountInfo) { completion.invoke(body.access_token) }
                override fun onError(errorData: ErrorData) {
                    if (errorData.errorType == ErrorType.GOOGLE_TOKEN) {
                        clearGoogleAccountSaveData()
                        updateCalendarState()

                        GoogleAccountInfoRequester.requestDeleteGoogleAccountInfo(errorHandlingData,
                            object: OnResponseListener<Unit> {
                                override fun onResponse(body: Unit) { completion.invoke("") }
                                override fun onError(errorData: ErrorData) {
                                    mainActivity?.hideProgressIndicator()
                                }
                            })
                    } else {
                        mainActivity?.hideProgressIndicator()
                    }
                }
            })
    }

    // Google アカウント情報の登録処理
    private fun ContentBaseFragment.sendRequestRegisterGoogleAccountInfo(authCode: String) {
        mainActivity?.showProgressIndicator()
        val errorHandlingData = ErrorHandlingData(this)
        // The server is asked first; a non-empty token means the account is already registered
        // there, so authCode is not sent.
        sendRequestGetGoogleAccountInfo(errorHandlingData) { token ->
            if (token.isNotEmpty()) {
                // Google が認証済の場合
                completeRegisterGoogleAccountInfo()
            } else {
                // Google が未認証の場合
                GoogleAccountInfoRequester.requestRegisterGoogleAccountInfo(authCode, errorHandlingData,
                    object: OnResponseListener<GoogleAccountInfo> {
                        // Both success paths end in completeRegisterGoogleAccountInfo, which
                        // resumes the step stored before sign-in.
                        override fun onResponse(body: GoogleAccountInfo) { completeRegisterGoogleAccountInfo() }
                        override fun onError(errorData: ErrorData) {
                            mainActivity?.hideProgressIndicator()
                            requestSaveForCalendarSelectError(RequestSaveError.CALENDAR_DELETE)
                        }
                    })
            }
        }
    }

    // Google アカウント連携時のエラー Caution を表示
    private fun ContentBaseFragment.showGoogleSignInCautionDialog() {
        showCautionDialog(CautionDialogData(
            message = getString(R.string.caution_travel_plan_google_account_register_error)))
    }

    // 対応カレンダー ID と対応カレンダーの名前を空にする
    fun clearTargetCalendarSaveData() {
        // Unlike clearGoogleAccountSaveData, this keeps the token and forgets only the calendar.
        // Nothing changes, in memory or on disk, when no save data exists.
        val saveData = SaveDataManager.getSaveData() ?: return
        gad.googleAccountSaveData.calendarId = ""
        gad.googleAccountSaveData.calendarName = ""
        val foundData = saveData.googleAccountSaveDataList.find { it.loginId == saveData.loginId }
        if (foundData != null) {
            foundData.calendarId = gad.googleAccountSaveData.calendarId
            foundData.calendarName = gad.googleAccountSaveData.calendarName
        }
        SaveDataManager.save(saveData)
    }

    // 認証状態によって処理振り分け
    fun ContentBaseFragment.collaborationGoogleCalendar(completion: () -> Unit, cooperating: () -> Unit) {
        // An empty access_token means no stored link for this login. The indicator is hidden while
        // the sign-in screen is up, completion is stored to run after handleSignInResult succeeds,
        // and the client is signed out before its sign-in intent is launched.
        if (gad.googleAccountSaveData.access_token.isEmpty()) {
            mainActivity?.hideProgressIndicator()
            gad.completionForGoogleSignIn = completion
            gad.googleSignInClient?.signOut()
            gad.googleSignInClient?.signInIntent?.let { startActivityForResult(it, RC_SIGN_IN) }
            return
        }
        // With a stored token, the cooperating step runs at once without signing in.
        cooperating.invoke()
    }

    // 認証後処理
    fun ContentBaseFragment.handleSignInResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored, so the implementer can pass every activity
        // result here.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                val signInResult = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // getResult throws ApiException for a failed sign-in. A successful result
                    // without a server auth code falls through to the same error dialog.
                    signInResult.getResult(ApiException::class.java)?.serverAuthCode?.let { authCode ->
                        sendRequestRegisterGoogleAccountInfo(authCode)
                        return
                    }
                } catch(exception: ApiException) {
                    DebugLog.print(exception)
                }
                showGoogleSignInCautionDialog()
                return
            }
            // A cancelled or failed sign-in activity also ends in the error dialog, and
            // completionForGoogleSignIn is not run.
            showGoogleSignInCautionDialog()
        }
    }

    /**
     * Called after local Google data is cleared on a token failure; the default body does nothing.
     */
    fun updateCalendarState() {
        // オーバーライドして使用する
    }

    fun ContentBaseFragment.initGoogleAccountData() {
        // Starts with an empty calendar list, no pre-registration hook and no-op completions;
        // registerCalendar and collaborationGoogleCalendar replace the callbacks later.
        gad = GoogleAccountData(loadGoogleAccountSaveData(), GoogleCalendarInfo(), initGoogleSignInClient(), {}, null, {})
    }

    // 処理単位のカレンダー登録
    // requestSave:カレンダー登録前に必要な処理がある場合に使用
    // completion:カレンダー登録完了時の処理
    fun ContentBaseFragment.registerCalendar(requestSave: ((() -> Unit) -> Unit)? = null, completion: () -> Unit) {
        // Returns when the plan id is null or empty. A null id gives null, and null != false is
        // true; an empty id gives true, also != false. This guard is what lets the id!! calls
        // further down hold on this path.
        if (AppGlobals.travelPlan.id?.isEmpty() != false) return
        // Stored in gad so the callbacks of the later asynchronous requests can read them; a new
        // call overwrites the previous pair.
        gad.requestSaveForCalendarSelect = requestSave
        gad.completionForCalendarSelect = completion
        sendRequestGetCalendar()
    }

    // カレンダー予定全削除
    fun ContentBaseFragment.sendRequestDeleteEvents(calendarId: String, calendarName: String) {
        // Old events are removed using the plan id and calendarName. On success they are
        // registered again with isCalendarUpdate true and completionForCalendarSelect, after the
        // hook when one is set.
        mainActivity?.showProgressIndicator()
        val errorHandlingData = ErrorHandlingData(this)
        PlansRequester.requestDeleteEvents(AppGlobals.travelPlan.id!!, calendarName, errorHandlingData,
            object: OnResponseListener<Unit> {
                override fun onResponse(body: Unit) {
                    if (gad.requestSaveForCalendarSelect != null) {
                        gad.requestSaveForCalendarSelect?.invoke {
                            sendRequestRegisterEvents(calendarId, true, calendarName, gad.completionForCalendarSelect)
                        }
                    } else {
                        sendRequestRegisterEvents(calendarId, true, calendarName, gad.completionForCalendarSelect)
                    }
                }
                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                    requestSaveForCalendarSelectError(RequestSaveError.CALENDAR_DELETE)
                }
            })
    }

    // Google アカウント情報の解除処理
    fun ContentBaseFragment.sendRequestDeleteGoogleAccountInfo(completion: () -> Unit) {
        mainActivity?.showProgressIndicator()
        val errorHandlingData = ErrorHandlingData(this)
        // An empty token, including the one produced after a token error, means there is no server
        // record to delete, so only local cleanup runs.
        sendRequestGetGoogleAccountInfo(errorHandlingData) { token ->
            if (token.isEmpty()) {
                // Google が未認証の場合
                completeDeleteGoogleAccountInfo(completion)
            } else {
                // Google が認証済の場合
                GoogleAccountInfoRequester.requestDeleteGoogleAccountInfo(errorHandlingData,
                    object : OnResponseListener<Unit> {
                        override fun onResponse(body: Unit) { completeDeleteGoogleAccountInfo(completion) }
                        override fun onError(errorData: ErrorData) {
                            // A failed server deletion keeps local data and skips completion.
                            mainActivity?.hideProgressIndicator()
                        }
                    })
            }
        }
    }

    // Google アカウント カレンダーリスト取得
    fun ContentBaseFragment.sendRequestGoogleCalendarList(calendarId: String,
                                                          success: (Array<String>, Int, String, String) -> Unit)
    {
        mainActivity?.showProgressIndicator()
        val errorHandlingData = ErrorHandlingData(this)
        GoogleCalendarListRequester.requestGoogleCalendarList(errorHandlingData,
            object: OnResponseListener<GoogleCalendarInfo> {
                override fun onResponse(body: GoogleCalendarInfo) {
                    // Stored in gad so that a later onSelectedCalendar index refers to the same
                    // list the user was shown.
                    gad.googleCalendarInfo = body
                    var selectedIndex = -1
                    var selectedId = ""
                    var selectedName = ""
                    val list = mutableListOf<String>()
                    // Collects summaries in list order and records the entry whose id equals
                    // calendarId; if several match, the last one wins. Example: enabled ids a and
                    // b with calendarId b give index 1, id b and b's summary, while no match
                    // leaves -1 and empty strings.
                    gad.googleCalendarInfo.enabledList.forEachIndexed { index, entity ->
                        if (entity.id == calendarId) {
                            selectedIndex = index
                            selectedId = entity.id
                            selectedName = entity.summary
                        }
                        list.add(entity.summary)
                    }
                    success.invoke(list.toTypedArray(), selectedIndex, selectedId, selectedName)
                    mainActivity?.hideProgressIndicator()
                }
                override fun onError(errorData: ErrorData) {
                    // A GOOGLE_TOKEN error drops local Google data before the common failure
                    // handling.
                    if (errorData.errorType == ErrorType.GOOGLE_TOKEN) {
                        clearGoogleAccountSaveData()
                        updateCalendarState()
                    }
                    mainActivity?.hideProgressIndicator()
                    requestSaveForCalendarSelectError(RequestSaveError.CALENDAR_DELETE)
                }
            })
    }

    // カレンダー予定登録
    fun ContentBaseFragment.sendRequestRegisterEvents(calendarId: String,
                                                      isCalendarUpdate: Boolean,
                                                      calendarName: String,
                                                      completion: () -> Unit) {
        mainActivity?.showProgressIndicator()
        val errorHandlingData = ErrorHandlingData(this)
        PlansRequester.requestRegisterEvents(
            AppGlobals.travelPlan.id!!,
            calendarId,
            isCalendarUpdate,
            calendarName,
            errorHandlingData, object: OnResponseListener<Void?> {
            // Both outcomes hide the indicator before continuing.
            override fun onResponse(body: Void?) {
                mainActivity?.hideProgressIndicator()
                completion()
            }
            override fun onError(errorData: ErrorData) {
                mainActivity?.hideProgressIndicator()
                // This is the only failure that reports CALENDAR_REGISTER.
                requestSaveForCalendarSelectError(RequestSaveError.CALENDAR_REGISTER)
            }
        })
    }

    fun ContentBaseFragment.showCautionDialog(cautionDate: CautionDialogData,
                                              positive: (() -> Unit)? = null,
                                              negative: (() -> Unit)? = null) {
        val fragment = CautionDialog()
        fragment.onContentDialogListener = object : OnContentDialogListener {
            // On close, the value stored under CAUTION_DATA in dialogArguments picks the callback.
            // POSITIVE runs positive, any other SelectedButtonType runs negative, and a value of
            // another type runs neither.
            override fun onClose(dialogInterface: DialogInterface?) {
                (fragment.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType)?.let { selectedButtonType ->
                    when (selectedButtonType) {
                        CautionDialog.SelectedButtonType.POSITIVE -> positive?.invoke()
                        else -> negative?.invoke()
                    }
                }
            }
        }
        val bundle = Bundle()
        bundle.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, cautionDate)
        fragment.setArguments(bundle)
        // Nothing is shown when the fragment has no mainActivity.
        mainActivity?.showDialogFragment(fragment)
    }
}
