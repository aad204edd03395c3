package com.alravo.core.p2p

import com.alravo.core.utils.ExceptionUtils
import d.p.b.i_2
import java.nio.ByteBuffer

// Feeds piece data received from a peer into the synthesizer
class SetupPeerCallback(private val synthesizer: Synthesizer, private val peer: DataChannel) : (ByteBuffer, Int, DataChannelPieceMsg) -> Unit {

    override fun invoke(data: ByteBuffer, position: Int, pieceMsg: DataChannelPieceMsg) {
        val synthesizer = synthesizer
        // An empty buffer list means nothing can hold the data, so the sending peer is dropped
        // rather than kept waiting.
        if (synthesizer.buffers.isEmpty()) {
            i_2.b("bufArr is empty when receivePieceData sn ${synthesizer.sn} pieceMsg.SN ${pieceMsg.SN}")
            synthesizer.dropChannel(peer)
            return
        }
        // Data is accepted only when both SN and level match the current synthesizer; stale or
        // other-level pieces are logged and discarded.
        if (pieceMsg.SN == synthesizer.sn && pieceMsg.level == synthesizer.level) {
            val synth = synthesizer
            if (!synth.finished) {
                try {
                    val reverse = synth.receivePieceData(pieceMsg.reverse, position, data, true)
                    // A finished reverse pass while loading is slow and no remainder is awaited
                    // triggers the timeout path early, cancelling the scheduled timeout so it
                    // cannot fire twice.
                    if (reverse && !synth.waitingRemain && !synth.resumed && synth.deadline > 0 && synth.isSlowLoading()) {
                        i_2.e("should switch to http")
                        synth.timeoutTask?.cancel()
                        synth.onTimeout(false, false)
                    }
                } catch (e: Exception) {
                    i_2.b(ExceptionUtils.getStackTrace(e))
                    synth.dropChannel(peer)
                }
            }
        } else {
            i_2.b("pieceDataCallback ${pieceMsg.level}-${pieceMsg.SN} not match ${synthesizer.level}-${synthesizer.sn} dataSn ${position}")
        }
    }
}
