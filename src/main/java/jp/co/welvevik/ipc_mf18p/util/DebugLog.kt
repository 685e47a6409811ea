/*
 * Logging helpers whose print and toast bodies are empty, so no message reaches any output.
 * print(Throwable) still formats the stack trace before passing it to print(String).
 */
package jp.co.welvevik.ipc_mf18p.util

import android.util.Log

object DebugLog {

    fun print(message: String) {
    }


    fun print(tag: String, message: String) {
    }

    /** バイト数上限  */
    private const val MAX_BYTES = 2048

    fun print(t: Throwable) {
        // Builds the text of the trace and its causes even though the message is then dropped.
        val message = Log.getStackTraceString(t)
        print(message)
    }

    /**
     * 呼び出し元のクラス名＋メソッド名＋行番号を取得します。
     *
     * @return クラス名.メソッド名:行番号　ex.(MainActivity.onCreate:10)
     */

    private fun getClassLocation(): String {
        val stackTrace = Thread.currentThread().stackTrace
        val ste = stackTrace[4]
        val className = ste.className.split(".")
        val outClassName = if (className.isNotEmpty()) {
            className[className.size - 1]
        } else {
            ""
        }

        val outMethodName = ste.methodName
        val outLineNo = ste.lineNumber

        return "$outClassName.$outMethodName:$outLineNo"
    }


    fun toast(message: String) {

    }
}
