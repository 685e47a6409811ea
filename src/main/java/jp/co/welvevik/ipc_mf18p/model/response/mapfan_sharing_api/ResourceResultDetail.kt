/*
 * Pairs a name with a Geometry and a Property, each of which may be null.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

data class ResourceResultDetail(val name: String?,
                                val geometry: Geometry?,
                                val properties: Property?) {
}
