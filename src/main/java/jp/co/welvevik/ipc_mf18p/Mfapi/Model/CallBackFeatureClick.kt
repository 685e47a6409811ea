/*
 * Payload shared by feature-click and marker-click callbacks: a position plus feature id.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

class CallBackFeatureClick:CallBackBase() {
    var pos = LonLat()
    var featureId = ""
}
