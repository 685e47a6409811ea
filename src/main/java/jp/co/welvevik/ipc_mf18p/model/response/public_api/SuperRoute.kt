/*
 * Bundles six integer route conditions, each zero by default, into one Serializable value.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import java.io.Serializable

data class SuperRoute(
    var baseCondition: Int = 0,
    var tollCondition: Int = 0,
    var ferryCondition: Int = 0,
    var carType: Int = 0,
    var smartIc: Int = 0,
    var tollTarget: Int = 0) : Serializable
