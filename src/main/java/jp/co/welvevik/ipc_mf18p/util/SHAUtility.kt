/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns the digest as 40 lowercase hex
 * characters, two per byte.
 */
package jp.co.welvevik.ipc_mf18p.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SHAUtility {
    /**
     * 文字列をSHA1化する
     * @param value : 任意文字列
     * @return SHA1化した文字列を返す
     */
    fun toSHA1(value: String): String {
        var md: MessageDigest? = null
        try {
            md = MessageDigest.getInstance("SHA-1")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        //byteにしてUpdate
        md!!.update(value.toByteArray())
        val builder = StringBuilder()
        //HEX表記の文字列にする
        md.digest().forEach {
            // For a negative byte the formatter adds 256, so -1 becomes "ff" and every byte gives
            // exactly two characters.
            builder.append(java.lang.String.format("%02x", it))
        }
        return builder.toString()
    }
}
