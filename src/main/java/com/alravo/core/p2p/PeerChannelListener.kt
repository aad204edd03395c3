/*
 * Callbacks a PeerChannel invokes for outgoing signals, open, disconnect, close and failure
 * events, and incoming JSON or binary messages.
 */
package com.alravo.core.p2p

import com.google.gson.JsonObject
import java.nio.ByteBuffer

interface PeerChannelListener{
    fun onSignal(signal: JsonObject)
    fun peerChannelDidOpen()
    fun peerChannelDidDisconnect()
    fun peerChannelDidClose()
    fun peerChannelDidFail()
    fun didReceiveJSONMessage(message: JsonObject)
    fun didReceiveBinaryMessage(buffer: ByteBuffer)
}
