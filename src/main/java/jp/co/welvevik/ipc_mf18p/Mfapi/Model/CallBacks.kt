/*
 * Turns one JSON callback message into its typed model in two passes: first parse as CallBackBase
 * to read type, then parse the same string again as the subclass that type selects. The return
 * type is the base class, so callers cast to the subclass they expect.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

import com.google.gson.Gson

fun newCallBackBaseFromJson(json: String): CallBackBase {
    val gson = Gson()
    // Gson skips the payload fields that CallBackBase lacks. If the JSON has no type, the default
    // "calcRoute" stays and the CalcRoute branch is taken.
    val base = gson.fromJson(json, CallBackBase::class.java)
    // An unknown type makes typeEnum throw before any branch runs. For example,
    // {"type":"onClick","pos":{...}} selects CallBackPosition. The when has no else, so a new enum
    // entry will not compile without a branch here.
    return when (base.typeEnum()) {
        // onCreate has no fields beyond the base ones, so the first-pass object is returned
        // without reparsing.
        CallBackType.ON_CREATE -> {base}
        CallBackType.ON_CLICK -> { gson.fromJson(json, CallBackPosition::class.java)}
        CallBackType.ON_CHANGED_POSITION -> { gson.fromJson(json, CallBackPosition::class.java)}
        CallBackType.ON_CHANGED_SCALE -> { gson.fromJson(json, CallBackScale::class.java)}
        CallBackType.ON_FEATURE_CLICK -> { gson.fromJson(json, CallBackFeatureClick::class.java)}
        CallBackType.ON_MARKER_CLICK -> { gson.fromJson(json, CallBackFeatureClick::class.java)}
        CallBackType.ON_MAP_MOUSE_MOVE -> { gson.fromJson(json, CallBackMapMouseMove::class.java)}
        CallBackType.CALC_ROUTE -> { gson.fromJson(json, CallBackCalcRoute::class.java)}
        CallBackType.GET_LON_LAT_FROM_SCREEN_POSITION -> { gson.fromJson(json, CallBackPosition::class.java)}
        CallBackType.GET_SCREEN_POSITION_FROM_LON_LAT -> { gson.fromJson(json, CallBackScreenPosition::class.java) }
        CallBackType.GET_SCALE -> { gson.fromJson(json, CallBackScale::class.java)}
        CallBackType.GET_SIZE -> { gson.fromJson(json, CallBackSize::class.java)}
        CallBackType.GET_POSITION -> { gson.fromJson(json, CallBackPosition::class.java)}
        CallBackType.GET_OPERATION -> { gson.fromJson(json, CallBackBoolean::class.java)}
        CallBackType.GET_SCALER_SHOWN -> { gson.fromJson(json, CallBackBoolean::class.java)}
        CallBackType.GET_ZOOM_BUTTON_SHOWN -> { gson.fromJson(json, CallBackBoolean::class.java)}
        CallBackType.GET_BOOLEAN -> { gson.fromJson(json, CallBackBoolean::class.java)}
        // error reparses as the base class, giving the same fields as the first pass.
        CallBackType.ERROR -> { gson.fromJson(json, CallBackBase::class.java)}
    }
}
