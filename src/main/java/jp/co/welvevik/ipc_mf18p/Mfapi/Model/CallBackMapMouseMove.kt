/*
 * Payload for onMapMouseMove callbacks, carrying a single LonLat position.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

class CallBackMapMouseMove:CallBackBase() {
    var pos = LonLat()
}
