/*
 * Carries a single share URL string, empty by default, as a Serializable value.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import java.io.Serializable

data class ShareUrlInfo(
    var shareUrl: String = "") : Serializable
