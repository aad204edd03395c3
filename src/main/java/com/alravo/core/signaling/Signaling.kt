/*
 * Contract for a signaling channel: callers connect, query its state, send peer signals or
 * rejections, and receive events through one registered listener.
 */
package com.alravo.core.signaling

import com.google.gson.JsonObject

interface Signaling {
    fun connect()

    fun close()

    fun destroy()

    val isClosed: Boolean

    val isOpen: Boolean

    val isBackupConnected: Boolean

    fun reconnect()

    fun sendSignal(remotePeerId: String, data: JsonObject, priority: String?)

    fun sendReject(
        remotePeerId: String, errorCode: String?, fatal: Boolean,
        priority: String?
    )

    fun setListener(signalListener: SignalListener?)

    val name: String
}
