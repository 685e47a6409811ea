/*
 * Serializable failure record delivered to OnResponseListener.onError; httpCode defaults to -1,
 * and both strings default to empty.
 */
package jp.co.welvevik.ipc_mf18p.model.response

import java.io.Serializable

data class ErrorData (
    var errorType: ErrorType,
    var httpCode: Int = -1,
    var errorCode: String = "",
    var errorMessage: String = ""
):Serializable
