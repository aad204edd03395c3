/*
 * Sends a requested piece to one remote peer over its data channel. An initial batch of buffers
 * may be followed by streamed chunks. The upload ends when the batch alone has every attachment,
 * on the last chunk, or after an abort.
 */
package com.alravo.core.hls

import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.PieceMsg
import com.alravo.core.p2p.StreamListener
import java.nio.ByteBuffer

class DataChannelStreamListener(private val channel: DataChannel, private val options: PieceMsg) :
    StreamListener {

    override val peerId: String
        get() = channel.remotePeerId

    override fun onInitialBufferArray(bufArr: List<ByteBuffer>) {
        if (!bufArr.isEmpty()) {
            channel.sendBufferList(bufArr)
        }
        // With 3 attachments, a batch of 3 finishes at once, but a batch of 2 waits for onData
        // with lastChunk. With 0 attachments, an empty batch finishes without sending.
        if (bufArr.size == options.attachments) {
            channel.finishUpload()
        }
    }

    override fun onData(data: ByteBuffer, lastChunk: Boolean) {
        channel.sendBuffer(data)
        if (lastChunk) {
            channel.finishUpload()
        }
    }

    override fun onAbort(reason: String) {
        // The abort reason reaches the peer before the upload is closed.
        channel.sendPieceAbort(reason)
        channel.finishUpload()
    }
}
