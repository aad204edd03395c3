/*
 * Handles one remote ICE candidate on the channel's executor. It is added at once when a
 * connection exists, the channel is not connected and the signaling state is not HAVELOCALOFFER.
 * If that state is HAVELOCALOFFER, or adding throws, it goes into pendingCandidates for
 * OnReceiveAnswerTask to replay. Candidates arriving with no connection or after connecting are
 * dropped.
 */
package com.alravo.core.p2p

import com.alravo.core.utils.ExceptionUtils
import com.orhanobut.logger.Logger

/**
 * Adds a remote candidate, or stores it while it cannot be added yet.
 */
internal class OnReceiveCandidateTask(
    private val channel: PeerChannel, private val candidateMessage: String, private val sdpMid: String
) : () -> Unit {
    override fun invoke() {
        if (channel.connection != null && !channel.connected) {
            if (channel.isReadyForRemoteSdp()) {
                try {
                    channel.connection?.addRemoteCandidate(candidateMessage, sdpMid)
                } catch (e: Exception) {
                    Logger.e(ExceptionUtils.stackTraceToString(e))
                    Logger.w("${channel.label} addRemoteCandidate error: signalingState ${channel.connection?.signalingState().toString()} gatheringState ${channel.connection?.gatheringState().toString()} iceState ${channel.connection?.state()}, store it")
                    // The stored m-line index is 0, the same fixed index that sendLocalCandidate
                    // signals.
                    channel.pendingCandidates.add(
                        ICECandidate(
                            candidateMessage,
                            0,
                            sdpMid
                        )
                    )
                }
            } else {
                Logger.w("${channel.label} addIceCandidate error: signalingState is ${channel.connection?.signalingState()}, store it")
                channel.pendingCandidates.add(
                    ICECandidate(
                        candidateMessage,
                        0,
                        sdpMid
                    )
                )
            }
        }
    }
}
