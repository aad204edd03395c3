/*
 * Applies a remote answer to the channel's peer connection, then flushes ICE candidates that
 * arrived before the connection could accept them. It runs on the channel's executor through
 * onReceiveAnswer. Nothing happens if the connection or SDP is null, and a failed
 * setRemoteDescription returns before the pending list is touched.
 */
package com.alravo.core.p2p

import com.alravo.core.utils.ExceptionUtils
import com.orhanobut.logger.Logger

/**
 * Set answer to remote description
 */
internal class OnReceiveAnswerTask(
    private val channel: PeerChannel, private val sdpdescription: String?
) : () -> Unit {
    override fun invoke() {
        if (channel.connection != null && sdpdescription != null) {
            try {
                channel.connection?.setRemoteDescription(sdpdescription)
            } catch (e: Exception) {
                Logger.e(ExceptionUtils.stackTraceToString(e))
                return
            }
            // isReadyForRemoteSdp rechecks that the signaling state is not HAVELOCALOFFER; stored
            // candidates are tried in arrival order and a failure is logged without stopping the
            // rest.
            if (!channel.connected && channel.isReadyForRemoteSdp()) {
                for (candidate in channel.pendingCandidates) {
                    try {
                        Logger.d("${channel.label} addRemoteCandidate from pendingCandidates")
                        channel.connection?.addRemoteCandidate(
                            candidate.candidate,
                            candidate.mid
                        )
                    } catch (e: Exception) {
                        Logger.e(ExceptionUtils.stackTraceToString(e))
                        Logger.w("signalingState ${channel.connection?.signalingState().toString()} gatheringState ${channel.connection?.gatheringState().toString()} iceState ${channel.connection?.state()}")
                    }
                }
            }
            channel.pendingCandidates.clear()
        }
    }
}
