/*
 * Fetches the car's position history from one of two backends, chosen by the account's navigation
 * type, and hands the caller a list of MyCarPositionsInfo. Each branch converts its own response
 * format, normalising the heading into a 0–360 degree value. The errorHandlingData is passed
 * straight to the chosen requester. Either requester's error collapses into a parameterless
 * error() callback, so the ErrorData detail is not forwarded.
 */
package jp.co.welvevik.ipc_mf18p.model.request

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.model.data.MyCarPositionsInfo
import jp.co.welvevik.ipc_mf18p.model.definition.CarNaviType
import jp.co.welvevik.ipc_mf18p.model.request.auth_api.CarPositionsRequester
import jp.co.welvevik.ipc_mf18p.model.request.other.CarPositionsHMRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.CarPositionsInfo
import jp.co.welvevik.ipc_mf18p.model.response.other.CarPositionsInfoHMResponse

object CarPositionsRequesterUtil {

        fun requestCarPositionsInfo(
                errorHandlingData: ErrorHandlingData,
                success: (List<MyCarPositionsInfo>) -> Unit,
                error: () -> Unit) {

            // HM_NAVI accounts use the HM requester; every other navigation type goes to the
            // authenticated API requester.
            if (AppGlobals.accountType.carNaviType == CarNaviType.HM_NAVI) {
                CarPositionsHMRequester.requestCarPositionsInfo(errorHandlingData,
                        object : OnResponseListener<CarPositionsInfoHMResponse> {
                            override fun onResponse(body: CarPositionsInfoHMResponse) {
                                val carPositionsInfo = mutableListOf<MyCarPositionsInfo>()
                                for (position in body.state.reported.positions) {
                                    // Rotate the reported heading by 90 degrees
                                    val direction = (position.direction + 90) % 360.0
                                    // Example: a reported direction of 300 gives (300 + 90) % 360
                                    // = 30.0.
                                    carPositionsInfo.add(MyCarPositionsInfo(position.lon, position.lat, position.measuredAt, direction))
                                }
                                // toList() hands the callback a read-only copy rather than the
                                // mutable builder list.
                                success(carPositionsInfo.toList())
                            }

                            override fun onError(errorData: ErrorData) {
                                // The ErrorData is dropped; the caller only learns that the
                                // request failed.
                                error()
                            }
                        })
            } else {
                CarPositionsRequester.requestCarPositionsInfo(errorHandlingData,
                        object : OnResponseListener<Array<CarPositionsInfo>> {
                            override fun onResponse(body: Array<CarPositionsInfo>) {
                                val carPositionsInfo = mutableListOf<MyCarPositionsInfo>()
                                for (info in body) {
                                    // Heading steps of 45/32 degrees, mirrored and turned by 180 degrees
                                    val direction = info.direction?.let { (360 - it * 45.0 / 32.0 + 180) % 360.0 } ?: 0.0
                                    // Example: a raw value of 32 gives 45.0, then (360 − 45 + 180)
                                    // % 360 = 135.0; a raw 0 gives 180.0; a missing direction
                                    // becomes 0.0 without the 180-degree turn.
                                    carPositionsInfo.add(MyCarPositionsInfo(info.lon, info.lat, info.timestamp, direction))
                                }
                                success(carPositionsInfo.toList())
                            }

                            override fun onError(errorData: ErrorData) {
                                error()
                            }
                        })
            }
        }

}
