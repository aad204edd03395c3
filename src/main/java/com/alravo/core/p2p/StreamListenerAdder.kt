package com.alravo.core.p2p

/**
 * A source of segment data that peers can follow while it is still arriving.
 */
interface StreamListenerAdder {
    /**
     * reverse is part of the contract; SegmentDataBuffer accepts it and does not use it.
     */
    fun addStreamListener(reverse: Boolean, l: StreamListener)
    /**
     * Listeners are found by peer id, so a peer is expected to follow a given source with one
     * listener only.
     */
    fun removeStreamListener(peerId: String)
}
