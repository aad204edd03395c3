/*
 * Adds to a data channel a table of which segments the remote peer holds, and in what state.
 * Queries answer false, and removals do nothing, until a table is assigned.
 */
package com.alravo.core.hls

import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.DataChannelListener
import com.alravo.core.p2p.P2pConfig
import com.alravo.core.p2p.PeerChannelPool
import com.alravo.core.segment.SegmentState

class HlsDataChannel(
    peerId: String, remotePeerId: String, initiator: Boolean,
    config: P2pConfig, listener: DataChannelListener?,
    preferReverse: Boolean, channelName: String,
    origin: String?, superPeer: Boolean,
    peerChannel: PeerChannelPool?
) : DataChannel(
    peerId, remotePeerId, initiator, config, listener,
    preferReverse, channelName, origin,
    superPeer, peerChannel
) {
    /**
     * Null until assigned from outside; PeerFilter skips channels whose table is still null.
     */
    var segmentTable: SegmentStateTable? = null

    fun removeSegment(segId: Long, level: Int) {
        if (segmentTable != null) {
            segmentTable!!.remove(segId, level)
        }
    }

    /**
     * With the default ANY, any recorded state counts as holding the segment.
     */
    fun hasSegment(sn: Long, level: Int, state: SegmentState = SegmentState.ANY): Boolean {
        return segmentTable?.has(sn, level, state) ?: false
    }
}
