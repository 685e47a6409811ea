/*
 * Callback pair: a typed success body, or ErrorData on failure; contravariant in T.
 */
package jp.co.welvevik.ipc_mf18p.model.response

interface OnResponseListener<in T> {
    fun onResponse(body: T)
    fun onError(errorData: ErrorData)
}
