package com.alravo.core.p2p

import com.alravo.core.utils.ExceptionUtils
import d.p.b.i_2

internal class SendJsonMessageTask(
    private val channel: PeerChannel, private val msg: String
) : () -> Unit {
    override fun invoke() {
        // Skipped unless the channel is open. A send failure outside dispose marks the channel
        // disconnected and reports a close.
        if (channel.dataChannel != null && channel.dataChannel?.isOpen() == true) {
            try {
                channel.dataChannel?.sendText(msg)
            } catch (e: Exception) {
                i_2.e(ExceptionUtils.stackTraceToString(e))
                if (channel.closing) {
                    return
                }
                channel.connected = false
                channel.listener?.peerChannelDidClose()
            }
        }
    }
}
