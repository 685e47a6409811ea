/*
 * Lets a fragment be told it is finishing so it can pass the call on.
 */
package jp.co.welvevik.ipc_mf18p.controller

interface ContentBaseMarker {
    fun readyToFinish()
}
