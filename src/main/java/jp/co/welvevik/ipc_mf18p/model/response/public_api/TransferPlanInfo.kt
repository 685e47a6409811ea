/*
 * Pairs a nullable id with an integer transfer value, zero by default, in a Serializable holder.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import java.io.Serializable

data class TransferPlanInfo(var id: String? = null,
                            var transfer: Int = 0) : Serializable
