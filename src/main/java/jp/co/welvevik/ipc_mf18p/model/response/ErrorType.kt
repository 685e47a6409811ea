/*
 * Four error kinds; ErrorData.errorType must carry one because it has no default.
 */
package jp.co.welvevik.ipc_mf18p.model.response

enum class ErrorType {RESPONSE, REQUEST, TOKEN, GOOGLE_TOKEN}
