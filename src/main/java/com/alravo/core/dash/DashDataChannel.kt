/*
 * Extends DataChannel with an optional record of segment states, used to ask whether the remote
 * side holds a segment and to drop entries.
 */
package com.alravo.core.dash

import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.DataChannelListener
import com.alravo.core.p2p.P2pConfig
import com.alravo.core.p2p.PeerChannelPool
import com.alravo.core.segment.SegmentState

class DashDataChannel(
    peerId: String,
    remotePeerId: String,
    initiator: Boolean,
    config: P2pConfig,
    listener: DataChannelListener?,
    preferReverseConnect: Boolean,
    channel: String,
    swarmId: String?,
    isSuperPeer: Boolean,
    pool: PeerChannelPool?,
) :
    DataChannel(
        peerId,
        remotePeerId,
        initiator,
        config,
        listener,
        preferReverseConnect,
        channel,
        swarmId,
        isSuperPeer,
        pool
    ) {
    /**
     * Stays null until assigned; while null, hasSegment answers false and evictSegment does
     * nothing.
     */
    var segmentCache: SegmentStateCache? = null

    /**
     * State ANY matches any stored state; other states must match exactly.
     */
    fun hasSegment(segId: String, state: SegmentState = SegmentState.ANY): Boolean {
        return segmentCache?.hasSegment(segId, state) ?: false
    }

    fun evictSegment(segId: String) {
        segmentCache?.removeSegment(segId)
    }
}
