package com.alravo.core.p2p

import d.i.c.s
import java.nio.ByteBuffer

/**
 * PeerChannel runs the two didReceive callbacks on its executor and calls the rest directly.
 */
internal interface PeerChannelListener{
    fun onSignal(signal: s)
    fun peerChannelDidOpen()
    fun peerChannelDidDisconnect()
    fun peerChannelDidClose()
    fun peerChannelDidFail()
    fun didReceiveJSONMessage(message: s?)
    fun didReceiveBinaryMessage(buffer: ByteBuffer)
}
