/*
 * A serializable set of texts for CautionDialog: a null title, spot or negativeText hides that
 * view, and positiveText defaults to "OK".
 */
package jp.co.welvevik.ipc_mf18p.controller

import java.io.Serializable

data class CautionDialogData(
    var title: String? = null,
    var message: String? = null,
    var spot: String? = null,
    var positiveText: String? = "OK",
    var positiveColorRed: Boolean = false,
    var negativeText: String? = null,
    var neutralText: String? = null,
) : Serializable
