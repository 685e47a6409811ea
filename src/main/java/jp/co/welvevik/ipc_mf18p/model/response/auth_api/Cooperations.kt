/*
 * Groups three nullable sub-records into one serializable value, and any of them may be null on
 * its own.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class Cooperations(
        val cyber: Cyber? ,
        val forCarrozzeria: ForCarrozzeria?,
        val kenwood: Kenwood?
) : Serializable
