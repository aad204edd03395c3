/*
 * Copies a byte array into read-ready ByteBuffers of 64000 bytes each, with any leftover bytes in
 * one final shorter buffer, returned in order.
 */
package com.alravo.core.p2p

import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer

class ChunkSplitter {
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())

        fun splitIntoChunks(buffer: ByteArray): List<ByteBuffer> {
            val totalSize = buffer.size
            val chunks: MutableList<ByteBuffer> = ArrayList()
            // For 150000 bytes this gives 2 full chunks and a 22000-byte remainder; an empty array
            // yields an empty list.
            val chunkCount = totalSize / 64000
            val remainder = totalSize % 64000
            var offset = 0
            for (i in 0 until chunkCount) {
                val chunk = ByteBuffer.allocate(64000)
                chunk.put(buffer, offset, 64000)
                // flip makes each chunk readable from position 0.
                chunk.flip()
                chunks.add(chunk)
                offset += 64000
            }
            if (remainder > 0) {
                val chunk = ByteBuffer.allocate(remainder)
                chunk.put(buffer, offset, remainder)
                chunk.flip()
                chunks.add(chunk)
            }
            return chunks
        }
    }
}
