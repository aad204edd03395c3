/*
 * Feeds signaling-channel events into a TrackerClient. Opening marks the tracker connected and
 * starts its queued peers. Messages are routed by their action field. Open and close are reported
 * to the tracker's statsListener through posts to mainHandler.
 */
package com.alravo.core.tracking

import com.alravo.core.p2p.P2pStatisticsListener
import com.alravo.core.signaling.SignalListener
import com.alravo.core.utils.getBoolean
import com.alravo.core.utils.getString
import com.google.gson.JsonObject

internal class SignalingListener(private val tracker: TrackerClient) : SignalListener {
    override fun onOpen() {
        tracker.connected = true

        // Posted so the listener runs on mainHandler's thread, while connectQueuedPeers runs right
        // away on the caller's thread. connected is already set before either of them runs.
        TrackerClient.mainHandler.post { notifyServerConnected(tracker) }

        tracker.connectQueuedPeers()
    }

    override fun onMessage(msg: JsonObject, traceId: String) {
        val self = tracker

        val action = msg.getString("action")
        // Messages without a from_peer_id are dropped. Actions other than signal or reject are
        // ignored.
        val fromPeerId = msg.getString("from_peer_id") ?: return

        if (action == "signal") {
            self.onSignal(
                fromPeerId, msg["data"] as JsonObject?, null, traceId
            )
        } else if (action == "reject") {
            self.onSignalingRejected(
                fromPeerId,
                msg.getString("reason"),
                msg.getBoolean("fatal")
            )
        }
    }

    override fun onClose() {
        TrackerClient.mainHandler.post { notifyServerDisconnected(tracker) }
    }

    /**
     * A null statsListener turns both notifications into no-ops.
     */
    companion object {
        private fun notifyServerDisconnected(tracker: TrackerClient) {
            val listener: P2pStatisticsListener? = tracker.statsListener
            listener?.onServerConnected(false)
        }

        private fun notifyServerConnected(tracker: TrackerClient) {
            val listener: P2pStatisticsListener? = tracker.statsListener
            listener?.onServerConnected(true)
        }
    }
}
