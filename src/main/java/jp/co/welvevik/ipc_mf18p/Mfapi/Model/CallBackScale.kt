/*
 * Payload with one float scale, used for onChangedScale and getScale callbacks.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

class CallBackScale:CallBackBase() {
    var scale = 0f
}
