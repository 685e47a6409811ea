package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * Longitude comes first, so positional arguments and destructuring give lon before lat.
 */
data class LonLat constructor(
/**
 * 経度
 */
var lon: Double = 0.0, // 経度

/**
 * 緯度
 */
var lat: Double = 0.0 // 緯度
)
