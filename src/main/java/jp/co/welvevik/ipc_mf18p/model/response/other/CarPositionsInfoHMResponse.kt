/*
 * Models a nested serializable response: a version and timestamp wrap a state whose reported block
 * names a device by maker, model, number and type and carries its list of positions.
 */
package jp.co.welvevik.ipc_mf18p.model.response.other

import java.io.Serializable

data class CarPositionsInfoHMResponse(
    val state: State,
    val version: Int,
    val timestamp: Int
) : Serializable {
    data class State(
        val reported: Reported
    ) : Serializable {
        data class Reported(
            val maker: String,
            val model: String,
            val deviceNo: String,
            val type: String,
            val positions: List<Position>,
        ) : Serializable {
            /**
             * Serializable here too, because serializing the outer response fails unless every
             * nested value is serializable.
             */
            data class Position(
                val lon: Double,
                val lat: Double,
                val measuredAt: String,
                val direction: Int,
                val speed: Int,
                val elevation: Double,
                val accuracy: Double,
                val roadType: Int,
                val accOff: Boolean,
            ) : Serializable
        }
    }
}
