/*
 * Holds the chunks of a segment body as ByteBuffers in dataList and lets stream listeners join
 * partway through. Each new listener is first given duplicates of every chunk stored so far.
 * Listeners are kept only while isComplete is false. removeStreamListener and destroy both abort
 * listeners with a reason before dropping them.
 */
package com.alravo.core.segment

import com.alravo.core.p2p.Destroyer
import com.alravo.core.p2p.PieceMsg
import com.alravo.core.p2p.StreamListener
import com.alravo.core.p2p.StreamListenerAdder
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chunks of a segment body still arriving over HTTP, which peers can follow as it loads.
 */
class SegmentDataBuffer(sn: Long, level: Int, segId: String, size: Int) : StreamListenerAdder, Destroyer {
    /**
     * The piece count is the size divided by 64000, rounded up: a size of 130000 gives (130000 +
     * 63999) / 64000 = 3.
     */
    val pieceMsg = PieceMsg(sn, segId, level, size, (size + 63999) / 64000, false)

    /**
     * Volatile, so a listener added on another thread sees completion; once it is true, new
     * listeners still get the stored chunks but are not kept.
     */
    @Volatile
    var isComplete = false
    /**
     * Copy-on-write, so the map and forEach below iterate a fixed snapshot even if the list
     * changes meanwhile.
     */
    val dataList: MutableList<ByteBuffer> = CopyOnWriteArrayList()
    val streamListeners: MutableList<StreamListener> = CopyOnWriteArrayList()
    /**
     * The same list, not a copy.
     */
    val sentPieces: List<ByteBuffer> get() = dataList

    override fun addStreamListener(reverse: Boolean, l: StreamListener) {
        // The completeness check, the add and the replay run as one step for any code that also
        // locks streamListeners.
        synchronized(streamListeners) {
            if (!isComplete) streamListeners.add(l)
            // Duplicates share content but have their own positions, so a listener's reads leave
            // the stored buffers untouched.
            l.onInitialBufferArray(dataList.map { it.duplicate() })
        }
    }

    override fun removeStreamListener(peerId: String) {
        // Only the first listener with that peerId is aborted and removed.
        streamListeners.find { it.peerId == peerId }?.let {
            it.onAbort("aborted by cancel")
            streamListeners.remove(it)
        }
    }

    override fun destroy() {
        streamListeners.forEach { it.onAbort("aborted by loader") }
        streamListeners.clear()
    }
}
