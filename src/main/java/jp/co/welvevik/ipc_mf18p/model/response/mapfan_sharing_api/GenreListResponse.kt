/*
 * The root of the gl XML document: a flat list of g1 elements, each of which nests g2 entries,
 * plus a version.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false, name = "gl")
class GenreListResponse {
    @get:ElementList(inline = true, entry = "g1")
    @set:ElementList(inline = true, entry = "g1")
    var genre1: List<Genre1>? = null
    /**
     * Element has no required = false, so the parser expects a version element and stores it as a
     * Long.
     */
    @get:Element(name = "version")
    @set:Element(name = "version")
    var version: Long? = 0
}
