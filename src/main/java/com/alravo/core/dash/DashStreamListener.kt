/*
 * Forwards streamed segment data to the remote peer over a DataChannel and finishes the upload
 * when the stream ends or aborts.
 */
package com.alravo.core.dash

import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.PieceMsg
import com.alravo.core.p2p.StreamListener
import java.nio.ByteBuffer

internal class DashStreamListener(private val channel: DataChannel, private val streamConfig: PieceMsg) :
    StreamListener {
    override fun onData(data: ByteBuffer, isLast: Boolean) {
        channel.sendBuffer(data)
        if (isLast) {
            channel.finishUpload()
        }
    }

    override fun onInitialBufferArray(bufArr: List<ByteBuffer>) {
        if (bufArr.isNotEmpty()) {
            channel.sendBufferList(bufArr)
        }
        // Finishes only when the initial list holds as many buffers as streamConfig.attachments,
        // e.g. 3 of 3; with 2 of 3 the upload stays open.
        if (bufArr.size == streamConfig.attachments) {
            channel.finishUpload()
        }
    }

    override fun onAbort(reason: String) {
        channel.sendPieceAbort(reason)
        channel.finishUpload()
    }

    override val peerId: String
        get() = channel.remotePeerId
}
