/*
 * Payload for getScreenPositionFromLonLat results, holding a single ScreenPosition value.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

class CallBackScreenPosition:CallBackBase() {
    var pos = ScreenPosition()
}
