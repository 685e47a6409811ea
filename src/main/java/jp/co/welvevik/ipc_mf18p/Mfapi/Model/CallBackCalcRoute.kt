/*
 * Payload that newCallBackBaseFromJson builds for calcRoute callbacks, holding RteCalcData.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

class CallBackCalcRoute:CallBackBase() {
    var data:RteCalcData = RteCalcData()
}
