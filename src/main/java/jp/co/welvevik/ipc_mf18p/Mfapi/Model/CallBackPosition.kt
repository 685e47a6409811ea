/*
 * Payload with one LonLat, used for click, position-change and position-lookup callbacks.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

class CallBackPosition:CallBackBase() {
    var pos = LonLat()
}
