/*
 * Names the marker layers used by the map page; each constant carries the exact string handed to
 * JavaScript.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi

class Mfapi {

    enum class MarkerLayerName(val string: String){
        M_LAYER1("mLayer1"),
        M_LAYER2("mLayer2"),
        M_LAYER3("mLayer3"),
        M_LAYER4("mLayer4"),
        M_LAYER5("mLayer5")
    }

    companion object {
        /**
         * Array order fixes the order of the layer list that setMakerLayers sends before
         * createMap.
         */
        private val MarkerLayerNames = arrayOf(
                                            MarkerLayerName.M_LAYER1, MarkerLayerName.M_LAYER2, MarkerLayerName.M_LAYER3,
                                            MarkerLayerName.M_LAYER4, MarkerLayerName.M_LAYER5)

        fun getMarkerLayerNames() : Array<MarkerLayerName>{
            return MarkerLayerNames
        }
    }
}
