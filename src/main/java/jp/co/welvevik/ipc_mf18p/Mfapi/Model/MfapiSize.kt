package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * Both values are pixels at 100% display scaling, not scaled device pixels.
 */
data class MfapiSize constructor(
/**
 * 幅
 * 画面ピクセル（画面拡大率100％時）単位
 */
var width: Double = 0.0, // 幅

/**
 * 高さ
 * 画面ピクセル（画面拡大率100％時）単位
 */
var height: Double = 0.0 // 高さ
)
