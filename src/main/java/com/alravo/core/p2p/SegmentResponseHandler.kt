/*
 * Handles the HTTP reply to a segment request made for a Synthesizer and feeds the downloaded
 * bytes into its piece buffers. Each reply first updates a smoothed download speed. The payload is
 * then split into chunks, which go into the slots after the index held in indexRef, and slots
 * already filled are skipped. Failures are reported to the synthesizer's listener, and both
 * callbacks do nothing once the owner is destroyed.
 */
package com.alravo.core.p2p

import com.alravo.core.segment.SegmentBase
import com.orhanobut.logger.Logger
import kotlin.jvm.internal.Ref

class SegmentResponseHandler(
    private val owner: Synthesizer,
    private val segment: SegmentBase,
    private val requestTime: Long,
    private val rangeHeader: String,
    private val sequenceNumber: Long,
    private val indexRef: Ref.IntRef
) : LoaderCallback {
    override fun onResponse(httpPayload: ByteArray, contentType: String) {
        if (owner.destroyed) {
            return
        }
        // Bytes per millisecond, e.g. 60000 bytes in 30 ms gives 2000; a response within the same
        // millisecond counts as taking one.
        val downSpeed = (httpPayload.size / (System.currentTimeMillis() - requestTime).toInt().coerceAtLeast(1))
        // The new speed weighs 0.6 and the previous average 0.4, so an old value of 1000 and a new
        // one of 2000 give 1600.
        owner.coordinator.count = (owner.coordinator.count * 0.4 + downSpeed * 0.6).toInt()

        if ((httpPayload.size == owner.currentMsg.level) && rangeHeader != "bytes=0-") {
            Logger.w("syn range request $sequenceNumber resp whole ts, range $rangeHeader")
            indexRef.element = -1
        }
        var chunks = ChunkSplitter.splitIntoChunks(httpPayload)
        var i = indexRef.element + 1

        for (k in 0..chunks.size - 1) {
            if (owner.destroyed) {
                return
            }
            if (i > owner.buffers.size - 1) {
                Logger.e("fromIndex > bufArr size")
                return
            }
            if (owner.buffers[i] == null) {
                owner.receivePieceData(false, i + 1, chunks[k], false)
            }
            ++i
        }
    }

    override fun onFailure(segId: String, errorCode: Int, retryable: Boolean) {
        if (owner.destroyed) {
            return
        }
        owner.listener.onSynthesizerError(owner.currentMsg, segment)
    }
}
