/*
 * Function object bound to one synthesizer and one peer, invoked with a received piece's bytes,
 * position and header. It hands data to the synthesizer only when sn and level match and the
 * synthesizer is unfinished, and drops this peer's channel when the synthesizer has no buffers or
 * the write throws.
 */
package com.alravo.core.p2p

import com.alravo.core.utils.ExceptionUtils
import com.orhanobut.logger.Logger
import java.nio.ByteBuffer

// Feeds piece data received from a peer into the synthesizer
class SetupPeerCallback(private val synthesizer: Synthesizer, private val peer: DataChannel) : (ByteBuffer, Int, PieceMsg) -> Unit {

    override fun invoke(data: ByteBuffer, position: Int, pieceMsg: PieceMsg) {
        if (synthesizer.buffers.isEmpty()) {
            Logger.e("bufArr is empty when receivePieceData sn ${synthesizer.sn} pieceMsg.sn ${pieceMsg.sn}")
            synthesizer.dropChannel(peer)
            return
        }
        if (pieceMsg.sn == synthesizer.sn && pieceMsg.level == synthesizer.level) {
            if (!synthesizer.finished) {
                try {
                    val reverse = synthesizer.receivePieceData(pieceMsg.reverse, position, data, true)
                    // A slow reverse transfer ends the wait early: the scheduled timeout is
                    // cancelled and onTimeout runs at once.
                    if (reverse && !synthesizer.waitingRemain && !synthesizer.resumed && synthesizer.deadline > 0 && synthesizer.isSlowLoading()) {
                        Logger.w("should switch to http")
                        synthesizer.timeoutTask?.cancel()
                        synthesizer.onTimeout(false, false)
                    }
                } catch (e: Exception) {
                    Logger.e(ExceptionUtils.getStackTrace(e))
                    synthesizer.dropChannel(peer)
                }
            }
        } else {
            // Mismatched pieces are only logged; unlike the empty-buffer and exception cases, the
            // channel is kept.
            Logger.e("pieceDataCallback ${pieceMsg.level}-${pieceMsg.sn} not match ${synthesizer.level}-${synthesizer.sn} dataSn ${position}")
        }
    }
}
