/*
 * Nullable code and message, the contents of ErrorResponse's "error" JSON object.
 */
package jp.co.welvevik.ipc_mf18p.model.response

data class ErrorDetail(
    val code: String?,
    val message: String?
)
