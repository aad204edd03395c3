/*
 * Callbacks for a stream: initial buffers, further chunks flagged when last, and an abort reason.
 */
package com.alravo.core.p2p

import java.nio.ByteBuffer

interface StreamListener {
    val peerId: String?
    fun onInitialBufferArray(bufferArray: List<ByteBuffer>)
    fun onData(buffer: ByteBuffer, isLast: Boolean)
    fun onAbort(abortString: String)
}
