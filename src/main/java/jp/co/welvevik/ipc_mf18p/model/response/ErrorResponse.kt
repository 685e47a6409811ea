/*
 * Gson maps the top-level "error" object of a JSON body onto detail.
 */
package jp.co.welvevik.ipc_mf18p.model.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("error")
    val detail: ErrorDetail
)
