/*
 * Sends a text message when the data channel is open; a send failure while closing is false marks
 * the channel disconnected and reports peerChannelDidClose to the listener.
 */
package com.alravo.core.p2p

import com.alravo.core.utils.ExceptionUtils
import com.orhanobut.logger.Logger

internal class SendJsonMessageTask(
    private val channel: PeerChannel, private val msg: String
) : () -> Unit {
    override fun invoke() {
        if (channel.dataChannel != null && channel.dataChannel?.isOpen() == true) {
            try {
                channel.dataChannel?.sendText(msg)
            } catch (e: Exception) {
                Logger.w(ExceptionUtils.stackTraceToString(e))
                if (channel.closing) {
                    return
                }
                channel.connected = false
                channel.listener?.peerChannelDidClose()
            }
        }
    }
}
