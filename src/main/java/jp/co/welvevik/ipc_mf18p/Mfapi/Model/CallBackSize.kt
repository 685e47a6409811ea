/*
 * Payload for getSize results, holding a single MfapiSize value.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

class CallBackSize:CallBackBase(){
    var size = MfapiSize()
}
