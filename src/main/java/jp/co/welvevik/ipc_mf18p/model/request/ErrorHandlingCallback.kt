/*
 * Turns each Retrofit reply or transport failure into either a delivered body or an ErrorData with
 * a localized message. onResponse runs checkResponseError, which looks at the HTTP status, the API
 * type and name in errorHandlingData, and, for 2xx replies, the status fields of two common body
 * types. A null result counts as success: it goes to onCommonResponse and then to the listener.
 * Errors and failures are shown in a CautionDialog on errorHandlingData.mainActivity unless
 * ignoreErrorCaution is set, in which case the listener's onError is called directly. On a
 * transport failure, the dialog's positive button calls retry, which enqueues a clone of the
 * stored call with this same callback.
 */
package jp.co.welvevik.ipc_mf18p.model.request

import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.net.SocketTimeoutException

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.model.response.ApiType
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorResponse
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.SearchCommonResponse
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.MapFanWrapperCommonResponse
import jp.co.welvevik.ipc_mf18p.util.DebugLog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses may override the two onCommonResponse hooks. The default listener ignores both
 * results, so a caller that passes no listener still gets dialogs and retries.
 */
abstract class ErrorHandlingCallback<T>(
    private val errorHandlingData: ErrorHandlingData,
    private val call: Call<T>,
    onResponseListener: OnResponseListener<in T> = object: OnResponseListener<T> {
        override fun onResponse(body: T) {}
        override fun onError(errorData: ErrorData) {}
    }
): Callback<T> {

    // Kept as a property so that retry and the dialog close handlers can reach the listener later.
    // The in-projection lets a listener for a supertype of T be passed.
    private val onResponseListener = onResponseListener

    // 成功レスポンス受信時の共通処理
    open fun onCommonResponse() { }
    // Runs only when checkResponseError returned null and the body is non-null, and always before
    // the listener's onResponse. The no-argument overload covers a null body, and in that case the
    // listener is not called.
    open fun onCommonResponse(body: T) { }

    // Returns null when the reply should be treated as success. Otherwise it returns an ErrorData
    // of type RESPONSE with the HTTP code, an error code and a message. Non-2xx replies are split
    // by apiType into MD_SERVER_API, AUTH/PUBLIC/NAVI and the rest. For 2xx replies, the body is
    // checked for an error status.
    private fun checkResponseError(context: FragmentActivity, response: Response<T>?): ErrorData? {
        val errorData = ErrorData(ErrorType.RESPONSE)
        // apiName is a string resource id. It is compared with R.string ids below to choose
        // per-API messages, and its resolved text fills the generic message.
        val apiNameResId = errorHandlingData.apiName
        // エラーメッセージ取得用タイトル名
        val apiName = apiNameResId.let { res ->
            context.getString(res)
        }

        // レスポンスがnullだった場合
        if (response == null) {
            // A null response gives the generic message with an empty code, and httpCode is not
            // assigned on this path.
            errorData.errorMessage = context.getString(R.string.caution_message_other_error, apiName, "")
            return errorData
        }

        val httpCode = response.code()

        // Set before any branching, so every ErrorData returned from here on carries the status,
        // including body-level errors on 2xx replies.
        errorData.httpCode = httpCode

        DebugLog.print("checkResponseError apiName:" + apiName + " httpCode:" + httpCode + " response:" + response)
        DebugLog.print("checkResponseError response.isSuccessful():" + response.isSuccessful)

        // 200系レスポンス以外のエラー処理
        if (!response.isSuccessful) {

            when {
                // For this API type the error code is just the HTTP status as text; for example, a
                // 503 reply gives errorCode "503" in the generic message.
                errorHandlingData.apiType == ApiType.MD_SERVER_API -> {
                    // HTTPステータスコードによるエラー処理
                    errorData.errorCode = httpCode.toString()
                    errorData.errorMessage = context.getString(R.string.caution_message_other_error, apiName, errorData.errorCode)
                    return errorData
                }
                // For these three API types the error code comes from the JSON error body rather
                // than the HTTP status.
                errorHandlingData.apiType == ApiType.AUTH
                || errorHandlingData.apiType == ApiType.PUBLIC
                || errorHandlingData.apiType == ApiType.NAVI -> {
                    // AUTH・PUBLIC・NAVI APIのエラー処理
                    val isLoginContent  = (errorHandlingData.contentBaseFragment) is LoginContent

                    // Stays empty when the body is missing, cannot be parsed or has no
                    // detail.code, and the messages below then show an empty code.
                    var errorCode = ""
                    // string() consumes the OkHttp error body, so it can be read only once from
                    // this response.
                    val errorJson = response.errorBody()?.string()
                    DebugLog.print("checkResponseError errorJson:" + errorJson)
                    try {
                        // Gson returns null for a null or empty string, which leaves errorCode
                        // empty. A body such as {"detail":{"code":"X"}} gives errorCode "X".
                        val errorResponse = Gson().fromJson(errorJson, ErrorResponse::class.java)
                        if (errorResponse != null) {
                            DebugLog.print("checkResponseError errorResponse:" + errorResponse)
                            DebugLog.print("checkResponseError errorResponse.detail:" + errorResponse.detail)
                            DebugLog.print("checkResponseError detail.code:" + errorResponse.detail.code + " detail.message:" + errorResponse.detail.message)
                            errorCode = errorResponse.detail.code ?: ""
                        }
                    } catch (e: JsonSyntaxException) {
                        DebugLog.print("checkResponseError e:" + e)
                    }

                    // プランのカレンダー削除でEB00306の場合はエラーとしない
                    if (apiNameResId == R.string.api_public_plan_calendar_delete && errorCode.contains("EB00306")) { return null }

                    // contains is used rather than equality, so any code that embeds one of these
                    // strings also matches.
                    val googleTokenErrorEb = errorCode.contains("EB00307")
                    val googleTokenErrorE4 = errorCode.contains("E4012001") || errorCode.contains("EB00308")

                    // The first matching case wins. A 404 carrying E4041001 sets the type to
                    // GOOGLE_TOKEN. A 401 with E4012001 also sets GOOGLE_TOKEN and leaves
                    // AppGlobals.disabledToken untouched. Only a 401 whose code matches none of
                    // these strings sets disabledToken.
                    val isDisabledToken = when {
                            (googleTokenErrorEb || googleTokenErrorE4 || errorCode.contains("E4041001")) && (httpCode == 401 || httpCode == 404)-> {
                                errorData.errorType = ErrorType.GOOGLE_TOKEN
                                true
                            }
                            httpCode == 401 && !googleTokenErrorEb && !googleTokenErrorE4 -> {
                                AppGlobals.disabledToken = true
                                true
                            }
                            else -> true
                        }

                    errorData.errorCode = errorCode

                    // True for AUTH calls other than the local login call, which has its own
                    // branches.
                    val isAuthAccessToken = errorHandlingData.apiType == ApiType.AUTH && apiNameResId != R.string.api_auth_local

                    // The first matching branch wins, so order matters. A PUBLIC 401 from a
                    // non-login screen takes the second branch. The same reply from the login
                    // screen skips both access-token branches and reaches the PUBLIC 401 branch
                    // further down. The per-API 404, 412 and 420 checks are reached only when no
                    // earlier branch matched.
                    when {
                        apiNameResId == R.string.api_auth_local && httpCode == 401 -> {
                            when {
                                // For a local-login 401, the code chooses between the parameter
                                // message, the limit message and a generic login message that
                                // shows the code.
                                errorCode.contains("I4011001") || errorCode.contains("I4011002") || errorCode.contains("I4011003") -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_parameter_error)
                                }
                                errorCode.contains("I4011004") -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_limit_error)
                                }
                                else -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_login_error_401, errorCode)
                                }
                            }
                        }
                        !isLoginContent && (isAuthAccessToken || (errorHandlingData.apiType == ApiType.PUBLIC)) && httpCode == 401 -> {
                            errorData.errorMessage = when {
                                googleTokenErrorEb -> context.getString(R.string.caution_message_google_token_none)
                                googleTokenErrorE4 -> context.getString(R.string.caution_message_google_token_error)
                                else -> context.getString(R.string.caution_message_token_expired)
                            }
                        }
                        // Any other non-2xx status from the local login call shows the login error
                        // with the code.
                        apiNameResId == R.string.api_auth_local && !(httpCode == 200 || httpCode == 401) -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_login_error, errorCode)
                        }
                        // Uses the same Google token split as above, but a plain 401 on the login
                        // screen gets the token error message instead of the expired message.
                        isLoginContent && isAuthAccessToken && httpCode == 401 -> {
                            errorData.errorMessage = when {
                                googleTokenErrorEb -> context.getString(R.string.caution_message_google_token_none)
                                googleTokenErrorE4 -> context.getString(R.string.caution_message_google_token_error)
                                else -> context.getString(R.string.caution_message_token_error)
                            }
                        }
                        (apiNameResId == R.string.api_auth_user_info) && !(httpCode == 200 || httpCode == 401) -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_user_info_error, errorCode)
                        }
                        apiNameResId == R.string.api_auth_refresh_token && !(httpCode == 200 || httpCode == 401) -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_refresh_token_error, errorCode)
                        }
                        // A 412 with E4121001 or E4121002 gets its own message. Any other 412 from
                        // this API skips the next branch, which excludes 412, and ends at the
                        // generic message.
                        apiNameResId == R.string.api_auth_carpositions && httpCode == 412 && errorCode.contains("E4121001") -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_linked_error, errorCode)
                        }
                        apiNameResId == R.string.api_auth_carpositions && httpCode == 412 && errorCode.contains("E4121002") -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_linked_not_compatible)
                        }
                        apiNameResId == R.string.api_auth_carpositions && !(httpCode == 200 || httpCode == 401 || httpCode == 412) -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_carpositions_error, errorCode)
                        }
                        // A PUBLIC 401 that gets here came from the login screen, since the
                        // non-login case was taken earlier.
                        errorHandlingData.apiType == ApiType.PUBLIC && httpCode == 401 -> {
                            errorData.errorMessage = when {
                                googleTokenErrorEb -> context.getString(R.string.caution_message_google_token_none)
                                googleTokenErrorE4 -> context.getString(R.string.caution_message_google_token_error)
                                else -> context.getString(R.string.caution_message_token_error_public)
                            }
                        }
                        // A 420 on a register call shows the over-limit message for that kind of
                        // item. The 404 branches below do the same for fetch and update calls.
                        apiNameResId == R.string.api_public_spot_register && httpCode == 420 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_spot_register_over)
                        }
                        apiNameResId == R.string.api_public_folder_register && httpCode == 420 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_folder_register_over)
                        }
                        apiNameResId == R.string.api_public_plan_register && httpCode == 420 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_plan_register_over)
                        }
                        apiNameResId == R.string.api_public_spot && httpCode == 404 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_spot_not_found)
                        }
                        apiNameResId == R.string.api_public_folder && httpCode == 404 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_folder_not_found)
                        }
                        apiNameResId == R.string.api_public_plan_detail && httpCode == 404 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_plan_not_found)
                        }
                        apiNameResId == R.string.api_public_spot_update && httpCode == 404 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_spot_update_not_found)
                        }
                        apiNameResId == R.string.api_public_folder_update && httpCode == 404 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_folder_update_not_found)
                        }
                        apiNameResId == R.string.api_public_plan_update && httpCode == 404 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_plan_update_not_found)
                        }
                        (apiNameResId == R.string.api_auth_google_account_info_register) -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_google_account_register_error, errorCode)
                        }
                        (apiNameResId == R.string.api_auth_google_account_info_delete) -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_google_account_delete_error, errorCode)
                        }
                        (apiNameResId == R.string.api_public_plan_calendar_info) -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_plan_calendar_id_error, errorCode)
                        }
                        (apiNameResId == R.string.api_public_plan_calendar_register || apiNameResId == R.string.api_public_plan_calendar_delete) -> {
                            // isCalendarUpdate chooses the update wording. Both messages include
                            // errorHandlingData.calendarName and the code.
                            if (!errorHandlingData.isCalendarUpdate) {
                                // プランのカレンダー登録・削除
                                errorData.errorMessage = context.getString(R.string.caution_message_plan_calendar_register_error, errorHandlingData.calendarName, errorCode)
                            } else {
                                // プランのカレンダー更新
                                errorData.errorMessage = context.getString(R.string.caution_message_plan_calendar_update_error, errorHandlingData.calendarName, errorCode)
                            }
                        }
                        // For NAVI car positions, a 401 gets its own token message and any other
                        // non-2xx status gets the car-positions error with the code.
                        apiNameResId == R.string.api_navi_carpositions && !(httpCode == 200 || httpCode == 401) -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_carpositions_hm_error, errorCode)
                        }
                        apiNameResId == R.string.api_navi_carpositions && httpCode == 401 -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_carpositions_hm_token_error)
                        }
                        else -> errorData.errorMessage = context.getString(R.string.caution_message_other_error, apiName, errorCode)
                    }
                    return errorData
                }
            }

            // Reached for API types that none of the branches above handle. Only the calendar list
            // API gets a message with the HTTP code; all others get the generic message with an
            // empty code, and errorCode is not assigned.
            when (errorHandlingData.apiName) {
                R.string.api_google_calendar_list -> {
                    // Googleカレンダー一覧取得
                    errorData.errorCode = httpCode.toString()
                    errorData.errorMessage = context.getString(R.string.caution_message_google_calendar_list_error, errorData.errorCode)
                }
                else -> {
                    // その他のエラー処理
                    errorData.errorMessage = context.getString(R.string.caution_message_other_error, apiName, "")
                }
            }
            return errorData
        }
        // 成功レスポンスであっても、応答情報にAPI処理のエラーが発生していないか確認
        when (val responseBody = response.body()) {
            is MapFanWrapperCommonResponse -> {
                // Any status other than exactly "success" (case-sensitive) counts as an error. A
                // null status also fails this test, and the !! below then throws, so the catch
                // leaves the code empty.
                if(!responseBody.status.equals("success", ignoreCase = false)) {
                    // ステータス確認
                    var errorCode = ""
                    try {
                        // Takes the text between the first character and the first ']'; for
                        // example, "[I00101]text" gives "I00101". A status with no ']' keeps
                        // everything after its first character. An empty status makes substring
                        // throw, and the code stays empty.
                        errorCode = responseBody.status!!.split("]").first().substring(1)
                    } catch (e: Exception) {
                    }
                    errorData.errorCode = errorCode

                    val isPlanApi = apiNameResId == R.string.api_drive_plan
                    val isReverseAddressApi = apiNameResId == R.string.api_reverse_address
                    // Drive plan errors map known codes to fixed messages and show the code only
                    // for unknown ones. Reverse-address errors return null, so onResponse treats
                    // them as success and passes the body to the listener.
                    when {
                        isPlanApi -> {
                            when (errorCode) {
                                "I00101" -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_drive_plan_101)
                                }
                                "I00102" -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_drive_plan_102)
                                }
                                "I00103" -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_drive_plan_103)
                                }
                                "I00104" -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_drive_plan_104)
                                }
                                "I00105" -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_drive_plan_105)
                                }
                                "I00106" -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_drive_plan_106)
                                }
                                else -> {
                                    errorData.errorMessage = context.getString(R.string.caution_message_drive_plan_other, errorData.errorCode)
                                }
                            }
                        }
                        isReverseAddressApi -> {
                            // 経度緯度から住所への変換失敗時はエラー表示しない
                            return null
                        }
                        else -> {
                            errorData.errorMessage = context.getString(R.string.caution_message_other_error, apiName, errorData.errorCode)
                        }
                    }
                } else {
                    return null
                }
            }
            is SearchCommonResponse -> {
                // The body's own status takes the place of the HTTP code when it is present. A
                // status of 500 gives errorCode "500"; a null status gives the HTTP code as text.
                val status = responseBody.status
                val errorCode = status?.toString() ?: httpCode.toString()
                errorData.errorCode = errorCode

                when {
                    // For free-word search, a missing or zero hit count, or status 204, is
                    // reported as no hit. For other calls, a null status or one of 300 or more is
                    // an error, and anything below 300 returns null.
                    apiNameResId == R.string.api_mapfan_search_free_word
                            && ((responseBody.hit ?: 0) <= 0 || status == 204) -> {
                        errorData.errorMessage = context.getString(R.string.caution_message_search_no_hit)
                    }
                    status == null || status >= 300 -> {
                        errorData.errorMessage = context.getString(R.string.caution_message_other_error, apiName, errorData.errorCode)
                    }
                    else -> return null
                }
            }
            else -> {
                // Any other body type, and a null body, passes as success.
                return null
            }
        }

        return errorData
    }

    // Retries by cloning, because a Retrofit Call can be executed only once. The clone reports
    // back to this same callback, so its result goes through the same checks and dialogs. When
    // retry is disabled, the listener gets a REQUEST-type error instead.
    internal fun retry() {
        if (errorHandlingData.enabledRetry) {
            call.clone().enqueue(this)
        } else {
            // リトライ無効の場合はエラーを返す
            val errorData = ErrorData(ErrorType.REQUEST)
            onResponseListener.onError(errorData)
        }
    }

    // Handles transport-level failures where no HTTP reply arrived. Nothing happens when
    // mainActivity is null or the call was cancelled.
    override fun onFailure(call: Call<T>?, t: Throwable?) {
        val context = errorHandlingData.mainActivity ?: return
        if (call != null && call.isCanceled) return

        // ダイアログのボタン選択時の処理
        val onButtonCheck = { cautionDialog: CautionDialog ->
            cautionDialog.apply{
                // On close, reads a SelectedButtonType from the dialog's dialogArguments under the
                // same key that holds the dialog data. Only POSITIVE triggers retry; for any other
                // value, nothing more is done here.
                onContentDialogListener = object: OnContentDialogListener {
                    override fun onClose(dialogInterface: DialogInterface?) {
                        val selectedButton = when (val type = dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key)) {
                            is CautionDialog.SelectedButtonType -> type
                            else -> null
                        }
                        selectedButton?.let {
                            when (it) {
                                // 再送
                                CautionDialog.SelectedButtonType.POSITIVE -> {
                                    retry()
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        // ダイアログ設定関数
        val onCautionDialog = { message: String ->
            val cautionDialog = CautionDialog().apply {
                onButtonCheck(this)
            }
            val cautionDialogData = CautionDialogData(
                message    = message
            )

            val args = Bundle().apply { putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, cautionDialogData) }
            cautionDialog.arguments = args

            if (errorHandlingData.ignoreErrorCaution) {
                // When the caution is suppressed, the failure goes straight to the listener as a
                // REQUEST-type error and no dialog is shown.
                onResponseListener.onError(ErrorData(ErrorType.REQUEST))
            }
            else {
                context.showDialogFragment(cautionDialog)
            }
        }

        // A SocketTimeoutException gets the timeout text. Every other failure, including a null
        // throwable, gets the generic request error.
        val message = when (t) {
            is SocketTimeoutException -> {
                context.getString(R.string.request_error_timeout)
            }
            else -> {
                context.getString(R.string.request_error)
            }
        }

        onCautionDialog(message)
    }

    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        // The handler for every HTTP reply. When mainActivity is null, the reply is dropped and
        // the listener is not called.
        val context = errorHandlingData.mainActivity ?: return
        // レスポンスのエラーチェック
        val errorData = checkResponseError(context, response)
        when {
            errorData == null -> {
                // A passed check can still come with a null body, for example a 2xx reply with no
                // content, or the non-2xx calendar-delete reply allowed through above.
                when (val responseBody = response?.body()) {
                    null -> {
                        // 成功レスポンスでbodyが無い場合
                        onCommonResponse()
                    }
                    else -> {
                        // 成功レスポンスでbodyがある場合
                        onCommonResponse(responseBody)
                        onResponseListener.onResponse(responseBody)
                    }
                }
            }
            else -> {
                // エラーのみダイアログで通知する
                // ダイアログのボタン選択時の処理
                val onButtonCheck = { cautionDialog: CautionDialog ->
                    cautionDialog.apply{
                        // Here the positive button delivers the stored errorData to the listener.
                        // Closing with any other button does not call onError.
                        onContentDialogListener = object: OnContentDialogListener {
                            override fun onClose(dialogInterface: DialogInterface?) {
                                val selectedButton = when (val type = dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key)) {
                                    is CautionDialog.SelectedButtonType -> type
                                    else -> null
                                }
                                selectedButton?.let {
                                    when (it) {
                                        // エラー返却
                                        CautionDialog.SelectedButtonType.POSITIVE -> {
                                            onResponseListener.onError(errorData)
                                        }
                                        else -> { }
                                    }
                                }
                            }
                        }
                    }
                }

                // ダイアログ設定関数
                val onCautionDialog = {
                    val cautionDialog = CautionDialog().apply {
                        onButtonCheck(this)
                    }
                    val cautionDialogData = CautionDialogData(
                        message = errorData.errorMessage
                    )

                    val args = Bundle().apply { putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, cautionDialogData) }
                    cautionDialog.arguments = args

                    context.showDialogFragment(cautionDialog)
                }

                // With the caution suppressed, the error reaches the listener at once; otherwise
                // it reaches the listener only after the user presses the positive button.
                if (errorHandlingData.ignoreErrorCaution) {
                    onResponseListener.onError(errorData)
                } else {
                    onCautionDialog()
                }
            }
        }
    }
}
