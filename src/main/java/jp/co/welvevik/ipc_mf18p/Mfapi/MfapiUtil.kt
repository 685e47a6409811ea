/*
 * Drives a map page running in a WebView by turning each Kotlin call into JavaScript text and
 * loading it as a javascript: URL, and takes messages back from the page through sendJSMessage.
 * Every command method formats its arguments into one call string and hands it to callJS: ids and
 * colors are wrapped in double quotes as they stand, numbers and booleans go through toString, and
 * arrays or option objects are serialized with Gson. Between pauseBuffer and playBuffer, callJS
 * only appends scripts to a buffer, and playBuffer loads them all as one script. The getter
 * methods return nothing; replies from the page reach Kotlin only as JSON strings that
 * sendJSMessage turns into a CallBackBase for onCallBack.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.Gson

import jp.co.welvevik.ipc_mf18p.Mfapi.Model.CallBackBase
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.LonLat
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.RteCalcOptions
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.newCallBackBaseFromJson
import jp.co.welvevik.ipc_mf18p.util.DebugLog

import kotlin.math.max
import kotlin.math.min

/**
 * The suppressed lint check concerns enabling JavaScript, which every command in this class relies
 * on.
 */
@SuppressLint("SetJavaScriptEnabled")
class MfapiUtil {
    /**
     * Target of every script; while it is null, commands outside buffer mode are dropped without
     * any error.
     */
    var webView: WebView? = null
    val messageName = "callbackHandler"
    /**
     * Receives each parsed page message; the default no-op discards messages that arrive before a
     * handler is assigned.
     */
    var onCallBack: (CallBackBase) -> Unit = {}

    /**
     * Plain concatenation is enough because every generated script ends in a semicolon, so joined
     * scripts stay separate statements.
     */
    private var bufferScript = ""
    private var bufferMode = false

    /**
     * Single exit point for all commands: in buffer mode the text is only appended, otherwise it
     * is logged and run in the current page by loading it with the javascript: scheme.
     */
    private fun callJS(jscript:String){
        if(bufferMode) {
            bufferScript += jscript
            return
        }

        DebugLog.print("javascript:" + jscript)
        webView?.loadUrl("javascript:" + jscript)
    }

    /**
     * Sends id and color quoted, width and opacity as numbers, positions as a JSON array, then
     * visibility; with the defaults the tail reads ,2,1.0,[...],true);
     */
    fun addPolyline(id:String, lineColor: String = "#000000", lineWidth: Int = 2, opacity:Float = 1.0f, positions: Array<LonLat>, visible:Boolean = true) {
        callJS("addPolyline("
                + "\"" + id + "\"," + "\"" + lineColor
                + "\"," + lineWidth.toString()
                + "," + opacity.toString()
                + "," + Gson().toJson(positions)
                + "," + visible.toString()
                + ");")
    }

    fun createMap(position: LonLat, scale: Double) {
        // The layer list is queued before createMap, so even in buffer mode the page receives
        // setMakerLayers first.
        setMakerLayers()
        callJS("createMap("
                + Gson().toJson(position)
                + "," + scale.toString()
                + ");")
    }

    /**
     * Angle is floored before sending, so 45.9 becomes 45.0 and -0.5 becomes -1.0; the layer goes
     * as its string, mLayer1 by default.
     */
    fun createMarker(id:String, imageName:String, lon:Double, lat:Double, angle:Double, layerName: Mfapi.MarkerLayerName = Mfapi.MarkerLayerName.M_LAYER1) {
        callJS("createMarker("
                + "\"" + id + "\""
                + ",\"" + imageName + "\""
                + "," + lon.toString()
                + "," + lat.toString()
                + "," + Math.floor(angle).toString()
                + ",\"" + layerName.string + "\""
                + ");")
    }

    /**
     * Same as createMarker, with cx, cy, cw and ch placed between the angle and the layer name;
     * values are positional, so their order must match the page function.
     */
    fun createMarkerClip(id:String, imageName:String, lon:Double, lat:Double, angle:Double, cx:Int, cy:Int, cw:Int, ch:Int, layerName: Mfapi.MarkerLayerName = Mfapi.MarkerLayerName.M_LAYER1) {
        callJS("createMarkerClip("
                    + "\"" + id + "\""
                    + ",\"" + imageName + "\""
                    + "," + lon.toString()
                    + "," + lat.toString()
                    + "," + Math.floor(angle).toString()
                    + "," + cx.toString()
                    + "," + cy.toString()
                    + "," + cw.toString()
                    + "," + ch.toString()
                    + ",\"" + layerName.string + "\""
                + ");")
    }

    /**
     * Adds ofsX and ofsY after the clip values and before the layer name.
     */
    fun createMarkerClipWithOffset(id:String, imageName:String, lon:Double, lat:Double, angle:Double, cx:Int, cy:Int, cw:Int, ch:Int, ofsX:Int, ofsY:Int, layerName: Mfapi.MarkerLayerName = Mfapi.MarkerLayerName.M_LAYER1) {
        callJS("createMarkerClipWithOffset("
                + "\"" + id + "\""
                + ",\"" + imageName + "\""
                + "," + lon.toString()
                + "," + lat.toString()
                + "," + Math.floor(angle).toString()
                + "," + cx.toString()
                + "," + cy.toString()
                + "," + cw.toString()
                + "," + ch.toString()
                + "," + ofsX.toString()
                + "," + ofsY.toString()
                + ",\"" + layerName.string + "\""
                + ");")
    }

    /**
     * Like createMarkerWithOffset, but sw and sh are sent between the angle and the offsets.
     */
    fun createMarkerSizeWithOffset(id:String, imageName:String, lon:Double, lat:Double, angle:Double, sw:Int, sh:Int, ofsX:Int, ofsY:Int, layerName: Mfapi.MarkerLayerName = Mfapi.MarkerLayerName.M_LAYER1) {
        callJS("createMarkerSizeWithOffset("
                + "\"" + id + "\""
                + ",\"" + imageName + "\""
                + "," + lon.toString()
                + "," + lat.toString()
                + "," + Math.floor(angle).toString()
                + "," + sw.toString()
                + "," + sh.toString()
                + "," + ofsX.toString()
                + "," + ofsY.toString()
                + ",\"" + layerName.string + "\""
                + ");")
    }

    fun createMarkerWithOffset(id:String, imageName:String, lon:Double, lat:Double, angle:Double, ofsx:Int, ofsy:Int, layerName: Mfapi.MarkerLayerName = Mfapi.MarkerLayerName.M_LAYER1) {
        callJS("createMarkerWithOffset("
                + "\"" + id + "\""
                + ",\"" + imageName + "\""
                + "," + lon.toString()
                + "," + lat.toString()
                + "," + Math.floor(angle).toString()
                + "," + ofsx.toString()
                + "," + ofsy.toString()
                + ",\"" + layerName.string + "\""
                + ");")
    }

    fun drawCarRoute(positions: Array<LonLat>, lineColor: String) {
        callJS("drawCarRoute("
                + Gson().toJson(positions)
                + ",\"" + lineColor + "\""
                + ");")
    }

    /**
     * Both arguments are inserted as raw text, so each must already be valid JSON or another
     * JavaScript expression; an empty string leaves an empty argument slot in the call.
     */
    fun drawPlan(jsonDriveplanResult: String, jsonSpotFacilityPoints:String) {
        callJS("drawPlan("
                + jsonDriveplanResult
                + "," + jsonSpotFacilityPoints
                + ");")
    }

    fun fitRoute(id:String) {
        callJS("fitRoute("
                + "\"" + id + "\""
                + ");")
    }

    /**
     * Returns nothing here; any answer from the page has to come back through sendJSMessage.
     */
    fun getLonLatFromScreenPosition(x: Double, y: Double) {
        callJS("getLonLatFromScreenPosition("
                + x.toString()
                + "," + y.toString()
                + ");")
    }

    fun getOperation() {
        callJS("getOperation();")
    }

    fun getPosition() {
        callJS("getPosition();")
    }

    fun getScale() {
        callJS("getScale();")
    }

    fun getScalerShown() {
        callJS("getScalerShown();")
    }

    fun getScreenPositionFromLonLat(lon: Double, lat: Double) {
        callJS("getScreenPositionFromLonLat("
                + lon.toString()
                + "," + lat.toString()
                + ");")
    }

    fun getScreenSize() {
        callJS("getScreenSize();")
    }

    fun getZoomButtonShown() {
        callJS("getZoomButtonShown();")
    }

    /**
     * javascriptを一時停止し、以降のコマンドをbufferに記憶（playBufferでまとめて実行）
     */
    fun pauseBuffer(){
        // Calling this again while already paused keeps the existing buffer, so nothing queued is
        // lost.
        bufferMode = true
    }

    /**
     * javascriptの一時停止を解除し、bufferに記憶したコマンドを実行
     */
    fun playBuffer(){
        // Without an earlier pauseBuffer this does nothing.
        if(bufferMode) {
            // The mode is cleared before callJS so the joined script is loaded instead of being
            // appended back into the buffer.
            bufferMode = false
            // An empty buffer loads nothing.
            if(!bufferScript.equals("")) {
                callJS(bufferScript)
                bufferScript = ""
            }
        }
    }

    fun removeAllMarker() {
        callJS("removeAllMarker();")
    }

    fun removeAllPolyline() {
        callJS("removeAllPolyline();")
    }

    fun removeCarRoute() {
        callJS("removeCarRoute();")
    }

    fun removeMarker(id: String) {
        callJS("removeMarker("
                + "\"" + id + "\""
                +");")
    }

    fun removePolyline(id: String) {
        callJS("removePolyline("
                + "\"" + id + "\""
                +");")
    }

    fun removeRoute(id: String) {
        callJS("removeRoute("
                + "\"" + id + "\""
                +");")
    }

    /**
     * JavaScriptから送られたメッセージをCallBackBaseに変換し、onCallBackへ渡す
     */
    @JavascriptInterface
    fun sendJSMessage(message: String) {
        DebugLog.print("JavaScript is sending a message " + message)
        // Runs on the thread WebView uses for JavaScript interface calls, not necessarily the main
        // thread, so onCallBack is invoked there too.
        val base = newCallBackBaseFromJson(message)
        onCallBack.invoke(base)
    }

    /**
     * Both sizes default to 15 and are sent after the enabled flag.
     */
    fun setCenterMarkShow(enabled:Boolean, width:Int = 15, height:Int = 15) {
        callJS("setCenterMarkShow("
                + enabled.toString()
                + "," + width.toString()
                + "," + height.toString()
                + ");")
    }

    fun setHeight(height: Double) {
        callJS("setHeight("
                + height.toString()
                + ");")
    }

    fun setMarkerLonLatAngle(id: String, lon: Double, lat: Double, angle: Double) {
        callJS("setMarkerLonLatAngle("
                + "\"" + id + "\""
                + "," + lon.toString()
                + "," + lat.toString()
                + "," + Math.floor(angle).toString()
                + ");")
    }

    fun setOperation(enabled:Boolean) {
        callJS("setOperation("
                + enabled.toString()
                + ");")
    }

    /**
     * Acts on the whole layer named gLayerPolyline through setGeometryLayerVisible, not on a
     * single polyline id.
     */
    fun setPolylineVisible(visible:Boolean) {
        callJS("setGeometryLayerVisible("
                + "\"gLayerPolyline\""
                + "," + visible.toString()
                + ");")
    }

    /**
     * An mstime below 1 (the default 0 or any negative value) calls setPosition; 1 or more calls
     * setPositionSmooth with that value, for example 500 gives setPositionSmooth(lon,lat,500);
     */
    fun setPosition(lon: Double, lat: Double, mstime:Int = 0) {
        if(mstime < 1) {
            callJS("setPosition("
                    + lon.toString()
                    + "," + lat.toString()
                    + ");")
        }else {
            callJS("setPositionSmooth("
                    + lon.toString()
                    + "," + lat.toString()
                    + "," + mstime.toString()
                    + ");")
        }
    }

    /**
     * The route options are sent as the Gson JSON form of RteCalcOptions, after the quoted id and
     * the draw flag.
     */
    fun setRoute( id:String, draw:Boolean, options: RteCalcOptions) {
        callJS("setRoute("
                + "\"" + id + "\""
                + "," + draw.toString()
                + "," + Gson().toJson(options)
                + ");")
    }

    fun setRouteShown(id:String, enabled:Boolean) {
        callJS("setRouteShown("
                + "\"" + id + "\""
                + "," + enabled.toString()
                + ");")
    }

    /**
     * The scale is clamped to the range 6.0 to 21.0 before sending: 25.0 becomes 21.0, 3.0 becomes
     * 6.0, and 12.5 is sent unchanged.
     */
    fun setScale(scale: Double) {
        callJS("setScale("
                + max(min(scale, 21.0),6.0).toString()
                + ");")
    }

    /**
     * Values are sent in the order nelon, nelat, swlon, swlat, then mtop, mbottom, mleft, mright,
     * and each of the last four defaults to 0.
     */
    fun setScaleByRect(nelon:Double, nelat:Double, swlon:Double, swlat:Double, mtop:Int = 0, mbottom:Int = 0, mleft:Int = 0, mright:Int = 0) {
        callJS("setScaleByRect("
                + nelon.toString()
                + "," + nelat.toString()
                + "," + swlon.toString()
                + "," + swlat.toString()
                + "," + mtop.toString()
                + "," + mbottom.toString()
                + "," + mleft.toString()
                + "," + mright.toString()
                + ");")
    }

    fun setScalerShown(enabled:Boolean) {
        callJS("setScalerShown("
                + enabled.toString()
                + ");")
    }

    fun setScreenSize(width: Double, height: Double) {
        callJS("setScreenSize("
                + width.toString()
                + "," + height.toString()
                + ");")
    }

    fun setZoomButtonShown(enabled:Boolean) {
        callJS("setZoomButtonShown("
                + enabled.toString()
                + ");")
    }

    private fun setMakerLayers(){
        // The fold starts from "[" and adds a comma before every name except the first, which it
        // detects by the accumulator still being "[", giving
        // ["mLayer1","mLayer2","mLayer3","mLayer4","mLayer5" before the closing bracket.
        var jsonLayers = Mfapi.getMarkerLayerNames().fold("[", { result, name ->
            "$result${ if(result.equals("[")) "" else ","}\"${name.string}\""})
        // With no names the fold returns "[", so the result would be [].
        jsonLayers += "]"

        callJS("setMakerLayers($jsonLayers);")
    }
}
