/*
 * Makes a deep copy of a Serializable object by writing it to an in-memory byte stream and reading
 * it back, giving null when serialization or class lookup fails.
 */
package jp.co.welvevik.ipc_mf18p.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object CopyUtility {
    /**
     * シリアライズを利用してオブジェクトをディープコピーする
     * @return コピーしたオブジェクト、失敗時は null
     */
    inline fun <reified T : Serializable> deepCopy(original: T): T? {
        var oos: ObjectOutputStream? = null
        var ois: ObjectInputStream? = null
        try {
            val bos = ByteArrayOutputStream()
            oos = ObjectOutputStream(bos)
            // A nested field that is not Serializable raises NotSerializableException, which is an
            // IOException, so the call returns null.
            oos.writeObject(original)
            oos.flush()
            val bin = ByteArrayInputStream(bos.toByteArray())
            ois = ObjectInputStream(bin)
            val result = ois.readObject() as T
            return result
        } catch (e: IOException) {
            return null
        } catch (e2: ClassNotFoundException) {
            return null
        } finally {
            ois?.close()
            oos?.close()
        }
    }
}
