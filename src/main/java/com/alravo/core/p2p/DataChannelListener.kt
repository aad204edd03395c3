/*
 * Callbacks a data channel raises about itself: open, close, failure and timeout, relayed signals,
 * metadata, peer-list requests and replies, and peer signals that name a sender and a target peer.
 */
package com.alravo.core.p2p

import com.alravo.core.tracking.Peer
import com.google.gson.JsonObject

/**
 * Connection events of a data channel, heard by the tracker client.
 */
interface DataChannelListener {
    fun onDataChannelOpen(dc: DataChannel)
    fun onDataChannelClose(dc: DataChannel, fatal: Boolean)
    fun onDataChannelFail(dc: DataChannel, fatal: Boolean)
    fun onDataChannelTimeout(dc: DataChannel)
    fun onDataChannelSignal(dc: DataChannel, signal: JsonObject)
    fun onDataChannelMetaData(dc: DataChannel, metadata: JsonObject)
    fun onDataChannelGetPeers(dc: DataChannel)
    fun onDataChannelPeers(dc: DataChannel, peers: List<Peer>)
    fun onDataChannelPeerSignal(
        dc: DataChannel, action: String, toPeerId: String, fromPeerId: String,
        data: JsonObject?, reason: String?, fatal: Boolean
    )
}
