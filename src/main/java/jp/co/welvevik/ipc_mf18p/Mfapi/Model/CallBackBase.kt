/*
 * Base of the callback models: typeEnum throws NoSuchElementException when type matches no
 * CallBackType string.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

open class CallBackBase{
    var type = CallBackType.CALC_ROUTE.string
    var error = ""

    fun typeEnum(): CallBackType {
        return CallBackType.values().first { it.string == type }
    }
}
