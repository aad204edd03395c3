/*
 * Picks the peers whose segment table holds segment sn at the level, with a compatible id and
 * state.
 */
package com.alravo.core.hls

import com.alravo.core.p2p.DataChannel
import com.alravo.core.segment.SegmentState

object PeerFilter {
fun filterPeers(peers: List<DataChannel>, state: SegmentState, sn: Long, level: Int, segId: String): List<DataChannel> {
    val hlsPeers: MutableList<DataChannel> = mutableListOf()
    for (conn in peers) {
        // Every channel in the list must be an HlsDataChannel, or the cast throws
        // ClassCastException.
        val table = (conn as HlsDataChannel).segmentTable
        if (table != null && table.matches(sn, level, segId, state)) {
            hlsPeers.add(conn)
        }
    }
    return hlsPeers
}
}
