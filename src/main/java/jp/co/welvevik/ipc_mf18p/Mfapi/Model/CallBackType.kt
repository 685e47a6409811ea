/*
 * Maps each callback kind to the exact string carried in the JSON type field.
 * CallBackBase.typeEnum matches these strings case-sensitively, so changing a string stops
 * messages with the old text from parsing.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * string is a var, so reassigning it changes which messages match that entry in every later parse.
 */
enum class CallBackType(var string: String) {
    ON_CREATE("onCreate"),
    ON_CLICK("onClick"),
    ON_CHANGED_POSITION("onChangedPosition"),
    ON_CHANGED_SCALE("onChangedScale"),
    ON_FEATURE_CLICK("onFeatureClick"),
    ON_MARKER_CLICK("onMarkerClick"),
    ON_MAP_MOUSE_MOVE("onMapMouseMove"),
    CALC_ROUTE("calcRoute"),
    GET_LON_LAT_FROM_SCREEN_POSITION("getLonLatFromScreenPosition"),
    GET_SCREEN_POSITION_FROM_LON_LAT("getScreenPositionFromLonLat"),
    GET_SCALE("getScale"),
    GET_SIZE("getSize"),
    GET_POSITION("getPosition"),
    GET_OPERATION("getOperation"),
    GET_SCALER_SHOWN("getScalerShown"),
    GET_ZOOM_BUTTON_SHOWN("getZoomButtonShown"),
    GET_BOOLEAN("getBoolean"),
    ERROR("error")
}
