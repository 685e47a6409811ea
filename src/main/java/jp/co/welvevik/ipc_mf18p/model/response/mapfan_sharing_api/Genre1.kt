/*
 * Simple XML binds each g1 element to this class: its name, code and type attributes, plus the g2
 * children inside it as Genre2 objects; strict = false makes the parser skip unknown content.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "g1", strict = false)
class Genre1 {
    /**
     * inline = true means the g2 elements sit directly under g1, with no wrapping list element;
     * this is null until the parser sets it.
     */
    @get:ElementList(inline = true, entry = "g2")
    @set:ElementList(inline = true, entry = "g2")
    var genre2: List<Genre2>? = null
    /**
     * Each attribute is optional, so when it is missing its value stays "".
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
