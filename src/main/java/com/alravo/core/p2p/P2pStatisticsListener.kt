package com.alravo.core.p2p

/**
 * The engine's traffic and peer figures, reported on the main thread; sizes are in KB.
 */
interface P2pStatisticsListener {
    fun onHttpDownloaded(size: Int)
    fun onP2pDownloaded(size: Int, speed: Int)
    fun onP2pUploaded(size: Int, speed: Int)
    fun onPeers(peers: List<String>)
    fun onServerConnected(connected: Boolean)
}
