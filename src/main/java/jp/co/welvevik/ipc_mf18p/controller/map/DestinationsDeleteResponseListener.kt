/*
 * Handles the result of the destination delete request. The optional follow-up callback runs when
 * the delete succeeds or fails with a RESPONSE-type error.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener

/**
 * 行先地削除結果のリスナー
 *
 * @property mapContent MapContent
 * @property function Function0<Unit>?
 */
class DestinationsDeleteResponseListener(
    private val function: (()-> Unit)?,
    private val mapContent: MapContent
    ) : OnResponseListener<Unit> {

    /**
     * SPAPIの行先地削除実行に成功した場合
     *
     * @param body Unit
     */
    override fun onResponse(body: Unit) {
        // The cached destination is cleared before the callback runs, so the follow-up sees no
        // cached entry.
        AppGlobals.destinationsInfo = null

        function?.invoke()
    }

    /**
     * REST通信に失敗した場合
     *
     * @param errorData ErrorData
     */
    override fun onError(errorData: ErrorData) {
        // A RESPONSE error runs the callback but leaves the cache as it was. Any other error skips
        // the callback and only hides the progress indicator.
        when (errorData.errorType) {
            ErrorType.RESPONSE -> function?.invoke()
            else -> mapContent.mainActivity?.hideProgressIndicator()
        }
    }
}
