/*
 * Receives how a process ended, given as a FinishType value.
 */
package jp.co.welvevik.ipc_mf18p.controller

interface OnFinishedListener {
    fun onFinished(finishType: FinishType)
}
