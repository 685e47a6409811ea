/*
 * Holds calendar entries and filters them to those whose access role is exactly writer or owner.
 */
package jp.co.welvevik.ipc_mf18p.model.response.other

import java.io.Serializable

data class GoogleCalendarInfo(
    var items: List<Detail> = emptyList()
) : Serializable {

    data class Detail(
        var id: String = "",
        var summary: String = "",
        var accessRole: String = ""
    ) : Serializable {
        val enabledAccessRole: Boolean
            get() = (accessRole == "writer" || accessRole == "owner")
    }

    /**
     * Recomputed on every read, so reassigning items or an entry's accessRole changes the result.
     */
    val enabledList: List<Detail>
        get() = items.filter { it.enabledAccessRole }

}
