/*
 * Answers DASH segment requests by blocking on a SegmentWaiter until the segment is delivered or
 * the download timeout passes. The local segment cache comes first, then the first active peer
 * that filterPeers returns for the id in COMPLETE state, then HTTP. A peer load runs through a
 * Synthesizer kept by segment id; its output delivers the segment and its error falls back to
 * HTTP. Each newly stored segment is announced to connected peers, and peers' have, lost and
 * not-found messages keep their per-peer caches current.
 */
package com.alravo.core.dash

import com.alravo.core.abs.mpd.manifest.DashManifest
import com.alravo.core.download.SegmentWaiter
import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.LoaderCallback
import com.alravo.core.p2p.P2pConfig
import com.alravo.core.p2p.P2pStatisticsListener
import com.alravo.core.p2p.PeerScheduler
import com.alravo.core.p2p.PieceMsg
import com.alravo.core.p2p.Synthesizer
import com.alravo.core.p2p.SynthesizerExtra
import com.alravo.core.p2p.SynthesizerInfo
import com.alravo.core.p2p.SynthesizerListener
import com.alravo.core.segment.DashSegment
import com.alravo.core.segment.SegmentBase
import com.alravo.core.segment.SegmentLoader
import com.alravo.core.segment.SegmentState
import com.alravo.core.tracking.TrackerClient
import com.alravo.core.utils.ExceptionUtils
import com.alravo.core.utils.getJsonArray
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger

/**
 * Scheduler for DASH segments, which are known by id: a requested segment comes from the local
 * cache, else from a connected peer that holds it, else from HTTP; a failed peer load falls back
 * to HTTP. Loaded segments are announced to the peers.
 */
internal class DashScheduler(config: P2pConfig, listener: P2pStatisticsListener?, live: Boolean) :
    PeerScheduler(config, listener, live), SynthesizerListener {

    /** The manifest's segments per level, set by the proxy. */
    @Volatile
    var levelMap: Map<Int, List<DashManifest.SegmentEntry>> = emptyMap()
    /**
     * Ids of the segments this node holds completely; they are sent to each peer as metadata.
     */
    private val ownSegments = SegmentStateCache(live)

    override val schedulerTag: String get() = "dash"

    override fun init() {}

    /** Segments are loaded when asked for; nothing is prefetched. */
    override fun checkPeers() {}

    override fun resolveSegment(segment: SegmentBase): SegmentBase? {
        val segId = segment.segId
        // The waiter is registered before any load starts, so a quick delivery is not missed, even
        // the synchronous one from the cache branch.
        val waiter = SegmentWaiter.register(segId)
        currentSegment = segment
        val cached = segmentManager.get(segId)
        val peer = filterPeers(peers.getActiveChannels(), SegmentState.COMPLETE, segId).firstOrNull()
        if (cached?.buffer != null) {
            segment.buffer = cached.buffer
            segment.contentType = cached.contentType
            SegmentWaiter.deliver(segId, segment)
        } else if (peer != null) {
            // a DASH piece (sn -1) carries no level, which the receiver reads as 0
            val syn = Synthesizer(
                connectionCounter, config, segment.sn, 0, segId, false, this,
                SynthesizerExtra(segment, config.httpLoadTime)
            )
            // The synthesizer is kept under the segment id so that piece, not-found, cancel and
            // stream-removal messages can find it.
            synthesizers[segId] = syn
            syn.attachForward(peer)
            peer.sendRequest(segId, segment.sn, segment.level, true, false)
            // The peer timer uses dcDownloadTimeout (25000 ms by default), which is shorter than
            // the 30000 ms downloadTimeout the caller waits.
            syn.startLoadTimer(config.dcDownloadTimeout)
        } else {
            loadFromHttp(segment)
        }
        // Blocks the calling thread. After an HTTP failure the delivered segment carries a
        // statusCode and no buffer.
        val result = waiter.awaitSegment(config.downloadTimeout)
        currentSegment = null
        return result
    }

    private fun loadFromHttp(segment: SegmentBase) {
        SegmentLoader.loadSegment(segment, segment.headers, object : LoaderCallback {
            override fun onResponse(httpPayload: ByteArray, contentType: String) {
                segment.contentType = contentType
                // Invalid content is still delivered but is not buffered, stored or counted, so
                // the caller sees its content type with no data.
                if (ExceptionUtils.isValidContent(contentType, httpPayload.size)) {
                    segment.buffer = httpPayload
                    store(segment)
                    recordHttpDownload(httpPayload.size)
                }
                SegmentWaiter.deliver(segment.segId, segment)
            }

            override fun onFailure(segId: String, statusCode: Int, retry: Boolean) {
                segment.statusCode = statusCode
                SegmentWaiter.deliver(segId, segment)
            }
        }, config.okHttpClient, false)
    }

    private fun store(segment: SegmentBase) {
        val segId = segment.segId
        // A segment already stored is not added or announced again.
        if (segmentManager.contains(segId)) return
        synchronized(lock) { segmentManager.put(segId, segment) }
        ownSegments.putSegment(segId, SegmentState.COMPLETE)
        peers.channelList().filter { it.connected }.forEach {
            it.sendHave(segment.sn, segId, segment.level, false, true)
        }
    }

    override fun handlePeerMessage(peer: DataChannel) {
        (peer as DashDataChannel).sendMetadata(ownSegments.getSegmentIds(), false, peerCount, TrackerClient.netCellular)
    }

    override fun addPeer(peer: DataChannel, metadata: JsonObject) {
        // The metadata's field array lists the segment ids the peer holds. Entries that are not
        // strings are dropped, and the rest seed the peer's state cache.
        val ids = metadata.getJsonArray("field").mapNotNull { runCatching { it.asString }.getOrNull() }.toSet()
        (peer as DashDataChannel).segmentCache = SegmentStateCache(live, ids)
        // The cache is set before the base class registers the peer.
        super.addPeer(peer, metadata)
    }

    override fun onStreamRemoved(peerId: String) {
        val peer = peers.channels[peerId] ?: return
        // Each synthesizer fed by the removed peer treats the removal as a timeout from that peer.
        synthesizers.map.values.filter { it.hasPeer(peerId) }.forEach { it.onTimeout(peer) }
    }

    override fun onDataChannelHave(peer: DataChannel, sn: Long, segId: String, level: Int, isForward: Boolean, isCompleted: Boolean) {
        // An unfinished have is stored as PARTIAL_FORWARD, while resolveSegment asks filterPeers
        // for COMPLETE.
        val state = if (isCompleted) SegmentState.COMPLETE else SegmentState.PARTIAL_FORWARD
        (peer as DashDataChannel).segmentCache?.putSegment(segId, state)
    }

    override fun onDataChannelLost(peer: DataChannel, sn: Long, segId: String?, level: Int) {
        segId?.let { (peer as DashDataChannel).evictSegment(it) }
    }

    override fun onDataChannelRequest(peer: DataChannel, segId: String?, sn: Long, level: Int, disabledP2p: Boolean, isForward: Boolean) {
        // Only a held segment with a buffer is served. Otherwise the reply is not-found.
        val seg = segId?.let { segmentManager.get(it) }
        val data = seg?.buffer
        if (seg != null && data != null) {
            peer.sendData(data, seg.segId, sn, level, isForward)
        } else {
            peer.sendPieceNotFound(segId, sn, level)
        }
    }

    override fun onDataChannelPiece(peer: DataChannel, msg: PieceMsg) {
        synthesizers[msg.segId]?.onPiece(peer, msg)
    }

    override fun onDataChannelPieceNotFound(peer: DataChannel, segId: String?, sn: Long, level: Int) {
        // Evicting the id stops this peer from being chosen for it again, and the waiting
        // synthesizer times out for that peer.
        segId ?: return
        (peer as DashDataChannel).evictSegment(segId)
        synthesizers[segId]?.onTimeout(peer)
    }

    override fun onDataChannelPieceCancel(peer: DataChannel, segId: String, sn: Long, level: Int) {
        synthesizers[segId]?.removeStreamListener(peer.remotePeerId)
    }

    override fun onDataChannelDownloadError(peer: DataChannel, segId: String?, sn: Long, level: Int) {
        Logger.w("datachannel download error %s from %s", segId, peer.remotePeerId)
    }

    override fun onSynthesizerOutput(segment: SegmentBase, info: SynthesizerInfo) {
        segment.contentType = DashSegment.defaultContentType
        SegmentWaiter.deliver(segment.segId, segment)
        recordDownload(info.p2p, info.speed)
        recordHttpDownload(info.http)
        store(segment)
        synthesizers.remove(segment.segId)
    }

    override fun onSynthesizerError(piece: PieceMsg, fakeSegment: SegmentBase?) {
        synthesizers.remove(piece.segId)
        // The HTTP fallback runs only when the synthesizer hands back a segment. Without one,
        // nothing is delivered here and resolveSegment waits until its timeout.
        fakeSegment?.let {
            Logger.w("peer load of %s failed, load from http", it.segId)
            loadFromHttp(it)
        }
    }

    override fun onSynthesizerAbort(piece: PieceMsg) {
        Logger.w("syn abort with partial buffer")
    }
}
