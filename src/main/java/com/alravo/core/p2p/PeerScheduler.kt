/*
 * Base scheduler that keeps peer data channels keyed by remote peer id, counts HTTP and P2P
 * traffic, and reports changes to an optional statistics listener through main-thread posts.
 * Construction starts a repeating connection check every 40000 ms and, when not live, a peer check
 * whose period depends on loadedPeers; both run on a thread pool until destroy clears the handler.
 * Subclasses supply init, checkPeers, message handling and segment resolution, and init runs at
 * the end of construction, after segmentManager exists. Channel events arrive through the
 * DataChannelMsgListener callbacks, and notifySynthesizer attaches peers to a synthesizer's
 * forward or reverse side.
 */
package com.alravo.core.p2p

import android.os.Handler
import android.os.Looper
import com.alravo.core.abs.OffsetData
import com.alravo.core.logger.LoggerConfig
import com.alravo.core.segment.SegmentBase
import com.alravo.core.segment.SegmentDataBuffer
import com.alravo.core.segment.SegmentManager
import com.alravo.core.segment.SegmentState
import com.alravo.core.tracking.TrackerClient
import com.alravo.core.tracking.TrackingStats
import com.alravo.core.utils.ExceptionUtils
import com.alravo.core.utils.FixedThreadPool
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

abstract class PeerScheduler(
    var config: P2pConfig,
    var statisticsListener: P2pStatisticsListener?,
    var live: Boolean
) : DataChannelMsgListener {
    @Volatile
    var lastRequestedSN: Long = 0
    /**
     * Read by checkDelay and reset to 0 on each non-live peer check.
     */
    var loadedPeers: Int = 0
    @JvmField
    var httpLoadCount: Int = 0
    @JvmField
    var p2pLoadCount: Int = 0
    @Volatile
    var currentSegment: SegmentBase? = null
    var pendingCount: Int = 0
    /**
     * busy and switching are both cleared by every shouldFallback call.
     */
    @Volatile
    var busy: Boolean = false
    @Volatile
    var switching: Boolean = false
    var startTime: Long = 0
    var enabled: Boolean
    val p2pDownloadedKb = AtomicInteger()
    val p2pUploadedKb = AtomicInteger()
    val httpDownloadedKb = AtomicInteger()
    val segmentRequests = AtomicInteger()
    val traffic = TrackingStats()
    /**
     * Looked up by synthesizer id in notifySynthesizer.
     */
    val synthesizers = DestroyerRegistry<Synthesizer>()
    val pendingMessages = DestroyerRegistry<SegmentDataBuffer>()
    /**
     * Keyed by remote peer id; addPeer overwrites an entry with the same id.
     */
    var peers = DataChannelRegistry() //本地维护所有peer对象
    val lock = Any() //同步锁对象
    @Volatile
    lateinit var segmentManager: SegmentManager
    var httpFallbackTime: Long
    /**
     * Last sequence per playlist url; broadcastPlaylist updates it even on cellular, when nothing
     * is sent.
     */
    val playlistSeqs: MutableMap<String, Long> = HashMap()
    val connectionCounter = ConnectionCounter()
    // Each scheduler posts to its own handler, so destroy clears only its own callbacks.
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        startTime = System.currentTimeMillis()
        enabled = true
        // For example, an httpLoadTime of 3000 gives 4500.
        httpFallbackTime = config.httpLoadTime + 1500
        // Reposts itself after every run, so the connection check keeps repeating on the thread
        // pool until destroy clears this handler.
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                FixedThreadPool.getInstance().execute(::checkConnections)
                mainHandler.postDelayed(this, 40000) //check p2p health timely
            }
        }, 40000)
        if (!live) {
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    // Read once so the logged and the scheduled delay agree; loadedPeers is then
                    // reset, so the next period depends only on what it reaches before the next
                    // run.
                    val checkDelay = checkDelay
                    Logger.i("loaded peers $loadedPeers next checkDelay is $checkDelay")
                    loadedPeers = 0 //reset
                    FixedThreadPool.getInstance().execute(::checkPeers)
                    mainHandler.postDelayed(this, checkDelay)
                }
            }, checkDelay)
        }
        var diskLimit = config.diskCacheLimit
        // Live playback gets a disk limit of 0.
        if (live) {
            diskLimit = 0
        }
        val memoryLimit = config.memoryCacheCountLimit
        if (LoggerConfig.isDebug()) {
            Logger.d("scheduler cacheDir: " + TrackerClient.STATE.cacheDir)
        }
        segmentManager = SegmentManager(memoryLimit, diskLimit, TrackerClient.STATE.cacheDir)
        // This runs from the superclass constructor, before the subclass's own property
        // initializers, so a subclass init must not rely on them.
        init()
    }

    /**
     * Milliseconds until the next peer check: 0 loaded peers gives 3000, 1 gives 1000, 3 about
     * 1660, 10 about 3970.
     */
    val checkDelay: Long
        get() {
            if (loadedPeers == 0) {
                return 3000
            }
            return ((loadedPeers * 0.33 + 0.67) * 1000).toLong()
        }

    val peerCount: Int
        get() = peers.channels.size

    /**
     * Runs getBufferedDuration on the main looper and waits at most 100 ms; a timeout, an
     * exception or a null result gives -1. Called from the main thread it always times out, since
     * the posted task can only run after the caller returns.
     */
    val bufferedDurationBlocking: Long
        get() {
            val future = FutureTask(Callable { getBufferedDuration(this) })
            mainHandler.post(future)
            return try {
                future.get(100, TimeUnit.MILLISECONDS)!!
            } catch (e: Exception) {
                Logger.e(ExceptionUtils.getStackTrace(e))
                -1
            }
        }

    abstract val schedulerTag: String
    abstract fun init()

    /**
     * onStreamRemoved runs while the channel is still in peers; then the entry is removed and
     * listeners get the new id list.
     */
    open fun removePeer(peer: DataChannel) {
        //通知存在peer丢失
        onStreamRemoved(peer.remotePeerId)
        val remotePeerId = peer.remotePeerId
        peers.channels.remove(remotePeerId)
        notifyPeersChanged()
    }

    abstract fun checkPeers()

    /**
     * Runs on the thread pool. Stale channels are closed only while more than 4 are counted, and
     * each close lowers total: with 6 channels whose first two are stale, both close, total
     * reaches 4, and later stale channels are kept. Channels still connected get STATS with the
     * reduced total.
     */
    private fun checkConnections() {
        Logger.i("start check conns")
        val now = System.currentTimeMillis()
        val level = TrackerClient.level
        var total = peers.channels.size
        val it = peers.channelList().iterator()
        while (it.hasNext()) {
            val channel = it.next()
            if (total > 4) {
                val expirySeconds = (now - channel.lastRecvTime) / 1000
                val statsSeconds = (now - channel.lastStatsTime) / 1000
                // Stale means no data for more than 150 s or no stats for 83 s or more; the
                // channel stays in peers, marked retryable, and receives a non-fatal CLOSE.
                if (expirySeconds > 150 || statsSeconds >= 83) {
                    Logger.w("close dead peer " + channel.remotePeerId + " currentTs " + now + " dataExchangeTs " + channel.lastRecvTime + " gotStatsTs " + channel.lastStatsTime)
                    channel.connected = false
                    channel.retryable = true
                    val msg = LinkedHashMap<String, Any>()
                    msg.put("event", "CLOSE")
                    msg.put("fatal", false)
                    channel.sendJsonMessage(msg)
                    total--
                    continue
                }
            }
            if (channel.connected) {
                val msg = LinkedHashMap<String, Any>()
                msg.put("event", "STATS")
                msg.put("total_conns", total)
                msg.put("level", level)
                channel.sendJsonMessage(msg)
            }
        }
    }

    open fun destroy() {
        Logger.i("destroy BtScheduler")
        // Releases each channel and removes it through the iterator, leaving the map empty before
        // segmentManager is cleared.
        val it = peers.channels.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            entry.value.release()
            it.remove()
        }
        notifyPeersChanged()
        segmentManager.clear()
        // Passing null removes every pending callback, including the repeating checks, on this
        // scheduler's own handler; other schedulers keep theirs.
        mainHandler.removeCallbacksAndMessages(null)
        statisticsListener = null
    }

    fun setHttpLoadCount(count: Int) {
        httpLoadCount = count
    }

    fun setP2pLoadCount(count: Int) {
        p2pLoadCount = count
    }

    /**
     * Sizes are truncated to whole KB: 1500 bytes counts as 1, 1000 bytes as 0 yet still posts a
     * notification. Both TrackingStats and the atomic counter are updated.
     */
    fun recordUpload(size: Int, level: Int) {
        if (size <= 0) {
            return
        }
        val sizeKb = size / 1024
        traffic.p2pUploaded += sizeKb
        p2pUploadedKb.addAndGet(sizeKb)
        mainHandler.post{notifyP2pUploaded(this, sizeKb, level)}
    }

    open fun addPeer(peer: DataChannel, metadata: JsonObject) {
        val peerId = peer.remotePeerId
        peers.channels[peerId] = peer
        peer.msgListener = this
        notifyPeersChanged()
        Logger.i("add peer " + peer.remotePeerId + ", now has " + peerCount + " peers")
        //获取更多邻居
        if (!peer.mobileNet && peer.initiator && peerCount <= 5 && peer.connCount > 1) {
            val data = LinkedHashMap<String, Any>()
            data.put("event", "GET_PEERS")
            peer.sendJsonMessage(data)
        }
    }

    /**
     * Always clears switching and busy first. Without an available peer it returns false; with
     * neither flag it returns true about 80% of the time; otherwise it returns force, so reverse
     * alone gives false.
     */
    fun shouldFallback(force: Boolean, reverse: Boolean): Boolean {
        switching = false
        busy = false
        if (!hasAvailablePeer()) {
            return false
        }
        if (!force && !reverse) {
            return Math.random() > 0.2
        }
        return force
    }

    /**
     * Same KB truncation and main-thread notification as recordUpload.
     */
    fun recordDownload(size: Int, level: Int) {
        if (size <= 0) {
            return
        }
        val sizeKb = size / 1024
        p2pDownloadedKb.addAndGet(sizeKb)
        traffic.p2pDownloaded += sizeKb
        mainHandler.post{notifyP2pDownloaded(this, sizeKb, level)}
    }

    /**
     * Same KB truncation as recordUpload, without a level.
     */
    fun recordHttpDownload(size: Int) {
        if (size <= 0) {
            return
        }
        val sizeKb = size / 1024
        traffic.httpDownloaded += sizeKb
        httpDownloadedKb.addAndGet(sizeKb)
        mainHandler.post{notifyHttpDownloaded(this, sizeKb)}
    }

    fun notifyPeersChanged() {
        // Copies the ids now so the posted notification carries the map's keys as of this call.
        val list: ArrayList<String> = ArrayList(peers.channels.keys)
        mainHandler.post{notifyPeers(this, list)}
    }

    /**
     * Stops at the first available channel; in debug builds each unavailable channel checked
     * before it is logged.
     */
    fun hasAvailablePeer(): Boolean {
        if (peers.channels.isEmpty()) {
            return false
        }
        for ((_, channel) in peers.channels) {
            if (channel.isAvailable()) {
                return true
            }
            if(LoggerConfig.isDebug()) {
                Logger.d("${channel.remotePeerId} peer connect ${channel.connected} downloading ${channel.downloading} sn ${channel.currentPiece.sn} packets ${(channel.currentPiece.attachments - channel.pendingAttachments)} total ${channel.currentPiece.attachments}")
            }
        }
        return false
    }

    /**
     * Attaches the peer to the side a synthesizer still lacks and sends a request whose last
     * argument is true for the reverse side. Nothing happens for an unknown synId, differing
     * non-null segment ids, both sides already attached, or a synthesizer that is resumed or
     * within 400 ms of a positive deadline.
     */
    fun notifySynthesizer(
        peer: DataChannel,
        synId: String,
        segId: String?,
        streamSn: Long,
        streamLevel: Int,
        state: SegmentState
    ) {
        val synthesizer = synthesizers.getDestroyer(synId) ?: return
        val thisSegId = synthesizer.segId
        if (segId != null && thisSegId != null && segId != thisSegId) {
            Logger.w("notifySynthesizer segId $segId not match $thisSegId")
            return
        }
        if (synthesizer.hasBothChannels()) {
            return
        }
        // For example, a deadline 300 ms away counts as almost reached; a deadline of 0 never
        // does.
        val almostDeadline = if (synthesizer.resumed) {
            true
        } else synthesizer.deadline > 0 && synthesizer.deadline - System.currentTimeMillis() < 400
        if (almostDeadline) {
            Logger.i("almost deadline, ignored")
            return
        }
        // With no channel yet, reverse is preferred when a forward offset exists; forward is
        // chosen only when reverseOffset is below the piece's attachment count.
        if (synthesizer.hasNoChannels()) {
            if (synthesizer.hasForwardOffset() && (state == SegmentState.PARTIAL_REVERSE || state == SegmentState.COMPLETE)) {
                synthesizer.attachReverse(peer)
                peer.sendRequest(segId, streamSn, streamLevel, true, true)
            } else if (synthesizer.reverseOffset < synthesizer.currentMsg.attachments && (state == SegmentState.PARTIAL_FORWARD || state == SegmentState.COMPLETE)) {
                synthesizer.attachForward(peer)
                peer.sendRequest(segId, streamSn, streamLevel, true, false)
            }
        } else if (!synthesizer.hasForwardChannel() && (state == SegmentState.PARTIAL_FORWARD || state == SegmentState.COMPLETE)) {
            synthesizer.attachForward(peer)
            peer.sendRequest(segId, streamSn, streamLevel, true, false)
        } else if (!synthesizer.hasReverseChannel() && (state == SegmentState.PARTIAL_REVERSE || state == SegmentState.COMPLETE)) {
            synthesizer.attachReverse(peer)
            peer.sendRequest(segId, streamSn, streamLevel, true, true)
        }
    }

    abstract fun handlePeerMessage(peer: DataChannel)
    abstract fun onStreamRemoved(peerId: String)
    abstract fun resolveSegment(segment: SegmentBase): SegmentBase?

    override fun onDataChannelDisconnect(peer: DataChannel) {
        // Treated like a removed stream; the channel itself stays in peers.
        onStreamRemoved(peer.remotePeerId)
    }

    override fun onDataChannelPieceAbort(
        peer: DataChannel,
        sn: Long,
        segId: String,
        size: Int,
        reason: String?
    ) {
        Logger.w("peer ${peer.remotePeerId} download aborted, reason $reason")
        onStreamRemoved(peer.remotePeerId)
    }

    override fun onDataChannelPieceAck(peer: DataChannel, segId: String?, sn: Long, level: Int, bytes: Int, total: Int) {
        // Only positive byte counts are recorded as uploads.
        if (bytes > 0) {
            recordUpload(bytes, level)
            Logger.i("Uploaded seg $segId size $bytes to ${peer.remotePeerId}")
        }
    }

    /**
     * Live only: a non-live scheduler returns before recording the sequence. Off cellular, at most
     * 5 channels are visited, skipped ones included, and each gets PLAYLIST only when its stored
     * sequence for the url is older than seq; stored 10 with seq 10 sends nothing.
     */
    fun broadcastPlaylist(url: String, data: String, seq: Long) {
        if (!live) {
            return
        }
        if (!TrackerClient.netCellular) {
            Logger.i("broadcast playlist seq $seq")
            var total = 0
            val it = peers.channelList().iterator()
            while (it.hasNext()) {
                val channel = it.next()
                total++
                val entry = channel.playlists[url]
                if (entry == null || entry.offset < seq) {
                    val msg = LinkedHashMap<String, Any>()
                    msg.put("event", "PLAYLIST")
                    msg.put("url", url)
                    msg.put("data", data)
                    msg.put("seq", seq)
                    // Stored before sending, so this channel is not offered the same seq again.
                    channel.playlists[url] = OffsetData(seq, data)
                    channel.sendJsonMessage(msg)
                }
                if (total == 5) {
                    break
                }
            }
        }
        playlistSeqs[url] = seq
    }

    /**
     * Each helper reads statisticsListener when the posted task runs, so a task running after
     * destroy reaches no listener.
     */
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
        fun notifyHttpDownloaded(scheduler: PeerScheduler, size: Int) {
            scheduler.statisticsListener?.onHttpDownloaded(size)
        }
        fun notifyP2pDownloaded(scheduler: PeerScheduler, size: Int, level: Int) {
            scheduler.statisticsListener?.onP2pDownloaded(size, level)
        }
        fun notifyP2pUploaded(scheduler: PeerScheduler, size: Int, level: Int) {
            scheduler.statisticsListener?.onP2pUploaded(size, level)
        }
        /**
         * May return null, which bufferedDurationBlocking turns into -1.
         */
        fun getBufferedDuration(scheduler: PeerScheduler): Long? {
            return scheduler.config.playerInteractor.onBufferedDuration()
        }
        fun notifyPeers(scheduler: PeerScheduler, peers: ArrayList<String>)  {
            scheduler.statisticsListener?.onPeers(peers)
        }
    }
}
