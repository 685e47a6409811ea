/*
 * Holds one news item with nullable fields and a mutable read flag, and checks whether its target
 * applies to the current account type.
 */
package jp.co.welvevik.ipc_mf18p.model.response.other

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.AppGlobals

data class NewsDetail(
    val news_id: Int? = null,
    val delivery_date: String? = null,
    val title: String? = null,
    val level: Int? = null,
    val target: String? = null,
    val url: String? = null,
    var read: Boolean = false
) : Serializable {

    fun enabledNewsTarget(): Boolean {
        // A missing or empty target enables the item; otherwise matching is by substring, so
        // target "all,premium" passes through the "all" branch.
        return when {
            target != null && target.isNotEmpty() -> {
                when {
                    target.contains("all") -> {
                        true
                    }
                    target.contains(AppGlobals.accountType.newsTarget) -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                true
            }
        }
    }
}
