/*
 * Keeps peers whose segment cache holds segId in state; every peer must be a DashDataChannel or
 * the cast throws.
 */
package com.alravo.core.dash

import com.alravo.core.p2p.DataChannel
import com.alravo.core.segment.SegmentState

fun filterPeers(
    peers: List<DataChannel>,
    state: SegmentState,
    segId: String
): List<DataChannel> {
    return peers.filter { peer ->
        val dashDataChannel = peer as DashDataChannel
        dashDataChannel.segmentCache?.hasSegment(segId, state) ?: false
    }
}
