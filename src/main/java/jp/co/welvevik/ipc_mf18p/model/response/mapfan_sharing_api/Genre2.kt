/*
 * Simple XML binds each g2 element to this class, a leaf that holds only its optional name, code
 * and type attributes.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "g2", strict = false)
class Genre2 {
    /**
     * The annotations sit on the getter and setter, so the parser reads and writes the values
     * through the property accessors.
     */
    @get:Attribute(name = "name", required = false)
    @set:Attribute(name = "name", required = false)
    var name: String? = ""
    @get:Attribute(name = "code", required = false)
    @set:Attribute(name = "code", required = false)
    var code: String? = ""
    @get:Attribute(name = "type", required = false)
    @set:Attribute(name = "type", required = false)
    var type: String? = ""

}
