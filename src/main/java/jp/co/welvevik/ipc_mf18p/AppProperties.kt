/*
 * Loads properties.xml from the app assets when the object is first used and copies four URL
 * settings into fields; a missing key leaves its field empty.
 */
package jp.co.welvevik.ipc_mf18p

import java.io.IOException
import java.util.Properties

object AppProperties : Properties() {
    private const val PROPERTIES_XML = "properties.xml"
    var urlDrawmap = ""
    var urlPrefectures = ""
    var urlAppInfo = ""
    var drivePlanView = ""

    init {
        // On an IOException all four fields keep their empty defaults.
        try {
            this.loadFromXML(
                UserApplication.appResources.assets.open(PROPERTIES_XML)
            )
            urlDrawmap = this.getProperty("url.drawmap", "")
            urlPrefectures = this.getProperty("url.prefectures", "")
            urlAppInfo = this.getProperty("url.appInfo", "")
            drivePlanView = this.getProperty("url.drivePlanView", "")
        } catch (e: IOException) {
        }
    }
}
