/*
 * An immutable, Serializable genre entry with a tree code, two keys, and an optional name and
 * reading.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import java.io.Serializable

data class GenreFunctionSeq(
        val tree_code: Int,
        val p_genre_key: Int,
        val genre_key: Int,
        val name: String?,
        val yomi: String?) : Serializable
