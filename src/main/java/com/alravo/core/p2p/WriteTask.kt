/*
 * Sends the buffer's backing array as one binary message when the data channel is open; a send
 * failure, unless the channel is closing, marks it disconnected and reports peerChannelDidClose.
 */
package com.alravo.core.p2p

import com.alravo.core.utils.ExceptionUtils
import com.orhanobut.logger.Logger
import java.nio.ByteBuffer

internal class WriteTask(
    private val channel: PeerChannel, private val data: ByteBuffer
) : () -> Unit {
    override fun invoke() {
        if (channel.dataChannel != null && channel.dataChannel?.isOpen() == true) {
            try {
                channel.dataChannel?.sendBinary(data.array())
            } catch (e: Exception) {
                Logger.w(ExceptionUtils.stackTraceToString(e))
                // A send failing during dispose is expected, so it is not reported as a close.
                if (channel.closing) {
                    return
                }
                channel.connected = false
                channel.listener?.peerChannelDidClose()
            }
        }
    }
}
