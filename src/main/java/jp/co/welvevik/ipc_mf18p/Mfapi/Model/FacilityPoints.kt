/*
 * Serializable list of facility points, each with nullable coordinates and flag.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

import java.io.Serializable

data class FacilityPoints(
        var item: ArrayList<FacilityPoint> = ArrayList()
) : Serializable {
    /**
     * Must stay Serializable so the enclosing list can serialize.
     */
    data class FacilityPoint(
            var lon: Double? = null,
            var lat: Double? = null,
            var hasLead: Boolean? = null
    ) : Serializable
}
