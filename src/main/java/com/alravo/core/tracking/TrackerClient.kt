/*
 * Runs one peer's membership in a tracker channel. start posts an announce on a pool thread; the
 * answer sets peerId, queues the listed peers, schedules a heartbeat and opens WebSocket
 * signaling. connectQueuedPeers and onSignal create data channels, which wait in connecting until
 * the channel delivers metadata and then move to the scheduler. A close, failure or timeout
 * removes a channel from both. Peer ids come from the announce, from peer-list answers and from
 * other peers, and signals can be relayed through open channels; connecting plus scheduled
 * channels never exceed MAX_PEERS.
 */
package com.alravo.core.tracking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alravo.core.dash.DashDataChannel
import com.alravo.core.geoip.GeoIpClient
import com.alravo.core.hls.HlsDataChannel
import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.DataChannelListener
import com.alravo.core.p2p.P2pConfig
import com.alravo.core.p2p.P2pSessionFactory
import com.alravo.core.p2p.P2pStatisticsListener
import com.alravo.core.p2p.PeerScheduler
import com.alravo.core.signaling.WebSocketSignaling
import com.alravo.core.utils.FixedThreadPool
import com.alravo.core.utils.HttpClientBase
import com.alravo.core.utils.getInt
import com.alravo.core.utils.getJsonArray
import com.alravo.core.utils.getJsonObject
import com.alravo.core.utils.getString
import com.alravo.core.utils.parseJsonObject
import com.alravo.core.utils.toJsonString
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Joins a channel: announces itself to the tracker, which gives it a peer id and peers, keeps
 * a heartbeat with traffic stats, and connects to peers through the signaling server.
 * Peers whose data channel opened and sent their metadata are handed to the scheduler.
 */
class TrackerClient(
    private val token: String,
    val channel: String,
    private val config: P2pConfig,
    live: Boolean,
    mediaType: String,
    @Volatile var statsListener: P2pStatisticsListener?
) : DataChannelListener {

    /**
     * Process-wide holder shared by every TrackerClient; only appContext is volatile.
     */
    object STATE {
        @Volatile
        var appContext: Context? = null
        var cacheDir: File? = null
        var lastTimestamp = 0L
        var startPosition = 0L
        fun getContext() = appContext
    }

    /**
     * Companion fields are shared by every instance, and the volatile ones make a write on one
     * thread visible on others.
     */
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())

        @Volatile
        var level = 0

        @Volatile
        var currentLevel = 0

        @Volatile
        var lastSegmentIndex = 0

        @Volatile
        var netCellular = false

        @Volatile
        var wifiOnly = false

        /** Set when the origin answers range requests, so a stalled peer load resumes over HTTP. */
        @Volatile
        var rangeSupported = false

        /**
         * Caps connecting plus scheduled channels; the heartbeat also asks for more peers only
         * below it.
         */
        private const val MAX_PEERS = 10

        /**
         * Handles a peer-list answer: it counts one response, queues the ids under data.peers and
         * tries to connect to them.
         */
        fun onPeersResponse(tracker: TrackerClient, data: JsonObject) {
            tracker.stats.responses++
            tracker.queuePeers(data.getJsonObject("data").getJsonArray("peers"))
            tracker.connectQueuedPeers()
        }
    }

    val stats = TrackingStats()
    /**
     * The scheduler is made by the session factory from the media type and live flag.
     */
    val scheduler: PeerScheduler = P2pSessionFactory.createSession(mediaType, config, statsListener, live)

    /**
     * connectQueuedPeers and the heartbeat's peer request act only while this is true; destroy
     * clears it.
     */
    @Volatile
    var connected = false

    @Volatile
    var destroyed = false

    /**
     * Null until the announce answers, so code using peerId!! must run after that.
     */
    @Volatile
    var peerId: String? = null
        private set
    private var signaling: WebSocketSignaling? = null
    /**
     * Channels still being set up, by remote id; a channel leaves on metadata, close, failure,
     * timeout or rejection.
     */
    private val connecting = ConcurrentHashMap<String, DataChannel>()
    /**
     * May hold duplicates and known peers; these are filtered out when polled.
     */
    private val queuedPeers = ConcurrentLinkedQueue<String>()
    private val client: Call.Factory = config.okHttpClient ?: HttpClientBase.getClient()
    /**
     * A daemon timer, so pending heartbeats do not keep the JVM alive.
     */
    private val timer = Timer("tracker-heartbeat", true)

    /** Announces on a pool thread; nothing is contacted before this call. */
    fun start() {
        FixedThreadPool.getInstance().execute { announce() }
    }

    private fun announce() {
        val body = mutableMapOf<String, Any>(
            "channel" to channel, "type" to scheduler.schedulerTag, "platform" to "android",
            "live" to scheduler.live, "version" to "3.5.8"
        )
        try {
            // A failed geo lookup is only logged, and the announce still goes out.
            GeoIpClient.fetch(config.geoIpUrl).putInto(body)
        } catch (e: Exception) {
            Logger.w("geoip failed: %s", e.message)
        }
        try {
            // A non-200 answer or a missing id ends the announce with nothing scheduled.
            val json = post("/channel", body) ?: return
            val data = json.getJsonObject("data")
            val id = data.getString("id") ?: return
            peerId = id
            queuePeers(data.getJsonArray("peers"))
            // report_interval is in seconds and defaults to 10 when not positive: 15 gives
            // heartbeats every 15000 ms, the first after 15000 ms.
            val interval = (data.getInt("report_interval").takeIf { it > 0 } ?: 10) * 1000L
            timer.schedule(object : TimerTask() {
                override fun run() = heartbeat()
            }, interval, interval)
            // A client destroyed while announcing opens no signaling.
            if (destroyed) return
            signaling = WebSocketSignaling(config.wsSignalerAddr + "?id=" + id, 30, "main").also {
                it.setListener(SignalingListener(this))
                it.connect()
            }
        } catch (e: Exception) {
            stats.errors++
            Logger.e("announce failed: %s", e.message)
        }
    }

    /**
     * Counts a request on every call, an error on non-200 (returning null) and a response on 200.
     * Network exceptions reach the caller, and the response is closed either way.
     */
    private fun post(path: String, body: Map<String, Any?>): JsonObject? {
        stats.requests++
        val request = Request.Builder().url(config.announce + path)
            .post(body.toJsonString()!!.toRequestBody(jsonMediaType)).build()
        client.newCall(request).execute().use { resp ->
            if (resp.code != 200) {
                stats.errors++
                return null
            }
            stats.responses++
            return resp.body!!.string().parseJsonObject()
        }
    }

    /** Keeps this peer alive on the tracker, reports the traffic since the last report and asks for more peers. */
    private fun heartbeat() {
        // Nothing is reported before the announce has given an id.
        val id = peerId ?: return
        if (destroyed) return
        val traffic = scheduler.traffic
        val report = mapOf(
            "p2p" to traffic.p2pDownloaded, "share" to traffic.p2pUploaded,
            "http" to traffic.httpDownloaded, "conns" to scheduler.peerCount
        )
        try {
            // The counters are reset only when the tracker accepted the report, so the traffic
            // from a failed report is included in the next one.
            if (post("/node/$id/heartbeat", report) != null) {
                traffic.p2pDownloaded = 0
                traffic.p2pUploaded = 0
                traffic.httpDownloaded = 0
            }
        } catch (e: Exception) {
            stats.errors++
        }
        // The answer arrives asynchronously through PeersCallback.
        if (scheduler.peerCount < MAX_PEERS && connected) {
            stats.requests++
            client.newCall(Request.Builder().url(config.announce + "/node/$id/peers").build())
                .enqueue(PeersCallback(this))
        }
    }

    private fun queuePeers(peers: JsonArray) {
        // Entries that are not objects, or have no id, are skipped.
        peers.forEach { p -> (p as? JsonObject)?.getString("id")?.let { queuedPeers.add(it) } }
    }

    fun connectQueuedPeers() {
        // Stops when the queue empties or the cap is reached, leaving the remaining ids queued.
        while (connected && !destroyed) {
            val remote = queuedPeers.poll() ?: return
            // only the peer with the smaller id offers, so two peers that meet open one connection
            if (remote <= peerId!! || connecting.containsKey(remote) || scheduler.peers.channels.containsKey(remote)) continue
            // Checked after the skips, so known peers do not count against the cap.
            if (connecting.size + scheduler.peerCount >= MAX_PEERS) return
            createChannel(remote, true)
        }
    }

    private fun createChannel(remotePeerId: String, initiator: Boolean): DataChannel {
        val id = peerId!!
        // The tag "hls" gives an HLS channel and any other tag a DASH one; the channel is
        // registered in connecting before any signal reaches it.
        val dc = if (scheduler.schedulerTag == "hls") {
            HlsDataChannel(id, remotePeerId, initiator, config, this, false, channel, null, false, null)
        } else {
            DashDataChannel(id, remotePeerId, initiator, config, this, false, channel, null, false, null)
        }
        connecting[remotePeerId] = dc
        return dc
    }

    /** A signal from a remote peer: an offer from an unknown peer opens a channel to it. */
    fun onSignal(fromPeerId: String, data: JsonObject?, intermediator: DataChannel?, traceId: String?) {
        // Ignored without data, after destroy, or before the announce gave an id.
        if (data == null || destroyed || peerId == null) return
        val type = data.getString("type")
        // A known channel, whether connecting or scheduled, accepts any signal type. An unknown
        // sender is accepted only with an offer, and is rejected through signaling when the cap is
        // full.
        var dc = connecting[fromPeerId] ?: scheduler.peers.channels[fromPeerId]
        if (dc == null) {
            if (type != "offer") return
            if (connecting.size + scheduler.peerCount >= MAX_PEERS) {
                signaling?.sendReject(fromPeerId, "too many peers", false, null)
                return
            }
            dc = createChannel(fromPeerId, false)
        }
        // Unknown types are ignored, and a candidate without a candidate string is dropped.
        when (type) {
            "offer" -> dc.peerChannel.onReceiveOffer(data.getString("sdp"))
            "answer" -> dc.peerChannel.onReceiveAnswer(data.getString("sdp"))
            "candidate" -> data.getJsonObject("candidate").let {
                it.getString("candidate")?.let { c -> dc.peerChannel.onReceiveCandidate(c, it.getString("sdpMid")) }
            }
        }
    }

    fun onSignalingRejected(fromPeerId: String, reason: String?, fatal: Boolean) {
        Logger.w("signal to %s rejected: %s", fromPeerId, reason)
        // Only a pending channel is destroyed; one already in the scheduler stays.
        connecting.remove(fromPeerId)?.destroy()
    }

    private fun dropChannel(dc: DataChannel) {
        connecting.remove(dc.remotePeerId)
        // Checks identity, so a newer channel for the same remote id is not removed from the
        // scheduler.
        if (scheduler.peers.channels[dc.remotePeerId] === dc) {
            scheduler.removePeer(dc)
        }
        dc.destroy()
    }

    override fun onDataChannelOpen(dc: DataChannel) {
        // The scheduler handles the channel's messages from now on, but the peer is added only
        // when its metadata arrives.
        scheduler.handlePeerMessage(dc)
    }

    override fun onDataChannelMetaData(dc: DataChannel, metadata: JsonObject) {
        // Metadata from a channel no longer in connecting is ignored, so each channel is added
        // once.
        if (connecting.remove(dc.remotePeerId) != null) {
            scheduler.addPeer(dc, metadata)
        }
    }

    override fun onDataChannelClose(dc: DataChannel, fatal: Boolean) = dropChannel(dc)

    override fun onDataChannelFail(dc: DataChannel, fatal: Boolean) = dropChannel(dc)

    override fun onDataChannelTimeout(dc: DataChannel) = dropChannel(dc)

    override fun onDataChannelSignal(dc: DataChannel, signal: JsonObject) {
        // Sent through the signaling server; dropped while signaling is not open.
        signaling?.sendSignal(dc.remotePeerId, signal, null)
    }

    override fun onDataChannelGetPeers(dc: DataChannel) {
        // Lists every scheduled peer except the one asking.
        val others = scheduler.peers.channels.keys.filter { it != dc.remotePeerId }.map { mapOf("id" to it) }
        dc.sendJsonMessage(mapOf("event" to "PEERS", "peers" to others))
    }

    override fun onDataChannelPeers(dc: DataChannel, peers: List<Peer>) {
        peers.forEach { p -> p.id?.let { queuedPeers.add(it) } }
        connectQueuedPeers()
    }

    override fun onDataChannelPeerSignal(
        dc: DataChannel, action: String, toPeerId: String, fromPeerId: String,
        data: JsonObject?, reason: String?, fatal: Boolean
    ) {
        // A signal addressed to this peer is handled as if it came from signaling, with the
        // relaying channel as intermediator. Otherwise it is forwarded to the addressed peer if
        // that peer is scheduled, and dropped if not.
        if (toPeerId == peerId) {
            if (action == "signal") onSignal(fromPeerId, data, dc, null) else onSignalingRejected(fromPeerId, reason, fatal)
            return
        }
        val target = scheduler.peers.channels[toPeerId] ?: return
        if (action == "signal") target.sendPeerSignal(toPeerId, fromPeerId, data)
        else target.sendPeerReject(toPeerId, fromPeerId, reason, fatal)
    }

    fun destroy() {
        // The flags are set first so heartbeats, queue draining and signals on other threads stop.
        // Then the timer, signaling, pending channels, scheduled channels and the scheduler are
        // shut down in that order.
        destroyed = true
        connected = false
        timer.cancel()
        signaling?.destroy()
        connecting.values.forEach { it.destroy() }
        connecting.clear()
        scheduler.peers.channels.values.forEach { it.closeChannel() }
        scheduler.destroy()
    }
}
