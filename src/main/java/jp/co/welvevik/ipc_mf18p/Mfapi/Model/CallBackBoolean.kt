/*
 * Payload carrying one boolean, used for four boolean query callback types.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

class CallBackBoolean:CallBackBase() {
    var enabled:Boolean = false
}
