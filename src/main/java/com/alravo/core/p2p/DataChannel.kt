/*
 * Wraps one peer-to-peer channel to a remote peer and runs a JSON event protocol over it, with
 * binary chunks for piece payloads. Incoming events arrive through the PeerChannelListener
 * callbacks and are routed by event name in didReceiveJSONMessage, then passed up to
 * DataChannelListener (connection, signalling, peers) or DataChannelMsgListener (piece traffic).
 * Downloads follow one order: sendRequest, then a PIECE header that sets currentPiece and
 * pendingAttachments, then that many binary chunks, then a PIECE_ACK back and the next queued
 * request. Uploads go through sendData, which sends the PIECE header and then queues chunks that
 * sendNextBuffer sends one at a time, checking cancellation before each. Link quality is tracked
 * as weight (download side) and speed (upload side), and choking plus the downloading flag decide
 * isAvailable.
 */
package com.alravo.core.p2p

import com.alravo.core.abs.OffsetData
import com.alravo.core.logger.LoggerConfig
import com.alravo.core.tracking.Peer
import com.alravo.core.utils.ExceptionUtils
import com.alravo.core.utils.GsonHelper
import com.alravo.core.utils.getBoolean
import com.alravo.core.utils.getInt
import com.alravo.core.utils.getJsonArray
import com.alravo.core.utils.getLong
import com.alravo.core.utils.getString
import com.alravo.core.utils.toJsonString
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArraySet

open class DataChannel(
    peerId: String,
    val remotePeerId: String,
    val initiator: Boolean,
    private val config: P2pConfig,
    listener: DataChannelListener?,
    val preferReverse: Boolean,
    val channelName: String,
    var origin: String?,
    retryable: Boolean,
    peerChannelPool: PeerChannelPool?
) : PeerChannelListener, Comparable<DataChannel> {

    /**
     * Set by sendRequestMessage and cleared once no queued request remains, on PIECE_ABORT or on
     * disconnect; while true, sendRequest queues instead of sending.
     */
    @Volatile
    var downloading = false

    /**
     * Set by a remote CHOKE or by checkChoke after five misses; a choked channel is not available
     * for new requests.
     */
    @Volatile
    var choked = false

    /**
     * Binary chunks still expected for currentPiece; set from the PIECE header and counted down by
     * didReceiveBinaryMessage.
     */
    @Volatile
    var pendingAttachments = 0

    /**
     * Segment id named in the last PIECE_CANCEL; sendPiece and sendNextBuffer stop uploading that
     * segment when it matches.
     */
    @Volatile
    var cancelSegId: String? = null

    /**
     * True while a buffer is in flight in the sendNextBuffer chain, so sendBuffer only starts a
     * new chain when none is running.
     */
    @Volatile
    var sending = false

    var sentBytes = 0
    var missCount = 0
    var requestTime: Long = 0L
    var sendTime: Long = 0L
    var pieceTime: Long = 0L
    /**
     * Download score for this peer: zero until measured, seeded from the metadata round trip and
     * then blended per piece; compareTo orders channels by it.
     */
    var weight = 0
    var speed = 0
    var retryable = retryable

    @Volatile
    var receivedBytes = 0
    /**
     * Starts at 1 for this link; METADATA adds the remote's reported peer count and STATS replaces
     * it with total_conns.
     */
    var connCount = 1
    /**
     * Updated on every REQUEST and PIECE from the remote.
     */
    var lastRecvTime: Long
    var lastStatsTime: Long
    /**
     * Receives each binary chunk with its 1-based position within currentPiece.
     */
    var pieceCallback: ((ByteBuffer, Int, PieceMsg) -> Unit)? = null

    var debugTag: String? = null

    /**
     * While true, onSignal still forwards signals but no longer stores them in pendingSignals.
     */
    @Volatile
    var collectingSignals = false

    @Volatile
    var listener: DataChannelListener? = listener
    /**
     * Signals produced before the channel opens; cleared in peerChannelDidOpen.
     */
    val pendingSignals = mutableListOf<JsonObject>()
    val knownPeers = CopyOnWriteArraySet<String>()
    /**
     * Shared playlist text keyed by URL, filled from PLAYLIST events only when playlist sharing is
     * enabled.
     */
    val playlists = HashMap<String, OffsetData>()

    @Volatile
    var connected = false

    // metadata
    var platform = "unknown"; private set
    var superPeer = false
    var superToken: String? = null
    private var mobile = false
    var mobileNet = false
    /**
     * True only when the remote reported itself as mobile and its platform is WEB.
     */
    val mobileWeb: Boolean get() = mobile && platform == "WEB"

    private val connectionKey: String
    val peerChannel: PeerChannel

    /**
     * Fires if the channel has not opened 30 seconds after construction; peerChannelDidOpen and
     * release remove it.
     */
    private val timeoutTask = Runnable {
        Logger.w("dc %s connection timeout", connectionKey)
        this@DataChannel.listener?.onDataChannelTimeout(this@DataChannel)
    }

    // ask piece
    val pendingRequests = ConcurrentLinkedQueue<Map<String, Any?>>()
    @Volatile
    var currentPiece = PieceMsg(-1L, String(), 0, 0, 0, false)

    // upload
    private val maxChunkSize: Int = 64000
    @Volatile
    var msgListener: DataChannelMsgListener? = null
    @Volatile
    private var uploading = false
    val isUploading get() = uploading
    @Volatile
    private var sendState = UploadInterrupter(null, -1, 0, false)
    /**
     * Chunks waiting to be sent; drained in order by sendNextBuffer.
     */
    private var sendBuffers: Queue<ByteBuffer> = ConcurrentLinkedQueue()

    val createTime: Long = System.currentTimeMillis()

    init {
        // The initiator's id always goes first, so both ends of the link build the same key.
        connectionKey = if (initiator) {
            String.format("%s-%s", peerId, remotePeerId)
        } else {
            String.format("%s-%s", remotePeerId, peerId)
        }
        lastStatsTime = System.currentTimeMillis()
        lastRecvTime = lastStatsTime
        if (LoggerConfig.isEnabled()) {
            Logger.d("create timer for $connectionKey")
        }
        // Arms the connection timeout; it is cancelled on open or release.
        ChunkSplitter.mainHandler.postDelayed(timeoutTask, 30000)

        // get pc from pool
        val pooled = peerChannelPool?.acquire()
        peerChannel = if (pooled != null) {
            Logger.i("get peer from pool, signal size ${pooled.pendingSignals.size}")
            pooled.attachListener(this)
            pooled
        } else {
            PeerChannel(
                connectionKey,
                initiator,
                this,
                config.iceServers
            )
        }
    }

    /**
     * Stops the timeout and drops both listeners so no further callbacks reach the owner; the
     * underlying channel is left alone.
     */
    fun release() {
        connected = false
        ChunkSplitter.mainHandler.removeCallbacks(timeoutTask)
        listener = null
        msgListener = null
    }

    /**
     * A connected channel is destroyed and an unconnected one closed, then this wrapper is
     * released.
     */
    fun closeChannel() {
        if (peerChannel.connected) {
            peerChannel.destroy()
        } else {
            peerChannel.close()
        }
        release()
    }

    /**
     * Clears the one-upload-at-a-time flag that REQUEST sets.
     */
    fun finishUpload() {
        Logger.i("$remotePeerId upload complete")
        uploading = false
    }

    /**
     * Any other channel with zero weight is checked first and gives 1, this channel's zero weight
     * gives -1, and otherwise other.weight - weight puts higher weights earlier: weights 300 and
     * 100 give 100 - 300 = -200 for the 300 channel.
     */
    override fun compareTo(other: DataChannel): Int {
        // unknown priority is low than others
        if (other.weight == 0) {
            return 1
        } else if (weight == 0) {
            return -1
        }
        return other.weight - weight
    }

    /**
     * Bytes per millisecond since the current PIECE header arrived: 64000 bytes after 200 ms gives
     * 320; zero when no piece is timed or no whole millisecond has passed.
     */
    fun currentRate(): Int {
        if (pieceTime == 0L) {
            return 0
        }
        val dur = (System.currentTimeMillis() - pieceTime).toInt()
        if (dur == 0) {
            return 0
        }
        return receivedBytes / dur
    }

    /**
     * Handles one binary chunk of currentPiece, which only counts while downloading and after a
     * PIECE header has set a nonzero attachment count.
     */
    override fun didReceiveBinaryMessage(data: ByteBuffer) {
        if (!downloading) {
            Logger.e("peer is not downloading, data ignored")
            return
        }

        if (currentPiece.attachments == 0) {
            Logger.e("peer pieceMsg is not init, data ignored")
            return
        }

        // Position of this chunk, counted from 1. With 3 attachments, the first chunk leaves 2
        // pending and gets 3 - 2 = 1 going forward, or 2 + 1 = 3 in reverse order, which matches
        // the reversed chunk order used by sendData.
        pendingAttachments -= 1

        //offset for new dataSN
        val dataSN = if (currentPiece.reverse) {
            pendingAttachments + 1
        } else {
            currentPiece.attachments - pendingAttachments
        }

        // Chunks beyond the announced count drive pendingAttachments below zero and fall outside
        // 1..attachments, so they are dropped here.
        if (dataSN <= 0 || dataSN > currentPiece.attachments) {
            Logger.e("peer dataSn $data, data ignored")
            return
        }

        //check last Chunk
        val lastChunk =
            pendingAttachments == 0

        // receivedBytes is also reset under this lock when a PIECE header arrives.
        synchronized(this) {
            receivedBytes += data.remaining()
        }

        pieceCallback?.invoke(
            ByteBuffer.wrap(data.array()),
            dataSN,
            currentPiece
        )

        //receive piece complete
        if (lastChunk) {
            /**
             * {
             *    "event": "PIECE_ACK",
             *    "sn": 10
             * }
            */
            requestTime.takeIf { it > 0 }?.let { reqTmStart ->
                (System.currentTimeMillis() - reqTmStart).toInt().takeIf { it > 0 }?.let {
                    // Weight is the piece size divided by the milliseconds since the request,
                    // blended 40% new and 60% old once a weight exists. For example, 640000 bytes
                    // in 200 ms gives 3200, and with an old weight of 1000 the result is 1280 +
                    // 600 = 1880. A super peer always gets 1.
                    weight = if (!superPeer) {
                        (currentPiece.dataSize / it).run {
                            if (weight > 0) {
                                (this * 0.4 + weight * 0.6).toInt()
                            } else {
                                this
                            }
                        }
                    } else 1
                }
            }
            // Tells the sender the piece arrived; its size and miss count drive the sender's
            // updateSpeed.
            sendJsonMessage(LinkedHashMap<String, Any>().apply {
                put("event", "PIECE_ACK")
                put("sn", currentPiece.sn)
                put("seg_id", currentPiece.segId)
                if (currentPiece.sn >= 0) {
                    put("level", currentPiece.level)
                }
                put("size", currentPiece.dataSize)
                if (missCount > 0) {
                    put("miss", missCount)
                }
            })

            // Clears the timers and the byte count so the next piece starts from zero.
            requestTime = 0L
            pieceTime = 0L
            receivedBytes = 0

            // continue ask again
            if (!sendPendingRequest()) {
                // The channel stays downloading only if another queued request was sent.
                synchronized(this@DataChannel) {
                    downloading = false
                }
            }
        }
    }

    override fun didReceiveJSONMessage(json: JsonObject) {
        when (val event = json.getString("event")) {
            "METADATA" -> {
                // the initiator derives an initial weight from the metadata round trip
                if (initiator) {
                    (System.currentTimeMillis() - requestTime).toInt().takeIf { it > 0 }?.let {
                        weight = 100000 / it
                        Logger.i(
                            "handle Metadata from $remotePeerId initial weight $weight"
                        )
                    }
                    requestTime = 0L
                }

                val ch = json.getString("channel")
                // A peer on a different channel name is closed at once and its metadata is not
                // handed on.
                if (ch != channelName) {
                    Logger.e("peer channel $ch not matched!")
                    closeChannel()
                    return
                }
                // Only the three known platform names are accepted; any other value keeps the
                // current one.
                json.getString("platform")?.let { pl ->
                    platform = when (pl) {
                        "IOS" -> "IOS"
                        "ANDROID" -> "ANDROID"
                        "WEB" -> "WEB"
                        else -> platform
                    }
                }
                mobile = json.getBoolean("mobile")
                mobileNet = json.getBoolean("mobile_net")
                if (json.getBoolean("super")) {
                    Logger.i("got super peer $remotePeerId")
                    superPeer = true
                    superToken = json.getString("token")
                }
                val version =
                    json.getString("version")
                // The remote's count of other peers is added to the initial count of 1 for this
                // link.
                json.getInt("peers").takeIf { it > 0 }?.let {
                    connCount += it
                    Logger.i("$remotePeerId now has $connCount peers")
                }
                Logger.i("$remotePeerId platform $platform version $version")
                // Listener failures are logged so they cannot break message handling.
                try {
                    listener?.onDataChannelMetaData(this, json)
                } catch (e: Exception) {
                    Logger.e(ExceptionUtils.stackTraceOf(e))
                }
            }
            "STATS" -> {
                lastStatsTime = System.currentTimeMillis()
                // Unlike METADATA, STATS replaces the count rather than adding to it, and only
                // when the reported total is positive.
                json.getInt("total_conns").takeIf { it > 0 }?.also {
                    if (connCount != it) {
                        connCount = it
                        Logger.i("$remotePeerId now has $connCount peers")
                    }
                }
                json.getInt("level")
            }
            "PLAYLIST" -> {
                if (!config.isSharePlaylist) {
                    return
                }
                // Nothing is stored unless both url and data are present; a newer entry for the
                // same URL overwrites the old one.
                json.getString("url")?.let { url ->
                    json.getString("data")?.let { data ->
                        playlists[url] = OffsetData(json.getLong("seq"), data)
                    }
                }
            }
            "PEERS" -> {
                if (LoggerConfig.isEnabled()) {
                    Logger.d("Receive DC_$event")
                }
                val items = GsonHelper.instance.fromJsonArray(
                    json.getJsonArray("peers"),
                    Peer::class.java
                )
                // An empty peer list is not forwarded.
                if (items.isNotEmpty()) {
                    listener?.onDataChannelPeers(this, items)
                }
            }
            "GET_PEERS" -> {
                if (LoggerConfig.isEnabled()) {
                    Logger.d("Receive DC_${event}")
                }
                listener?.onDataChannelGetPeers(this)
            }
            "PEER_SIGNAL" -> {
                val action = json.getString("action")
                val toPeerId = json.getString("to_peer_id")
                val fromPeerId = json.getString("from_peer_id")
                val data = json["data"] as JsonObject?
                val reason = json.getString("reason")
                val fatal = json.getBoolean("fatal")

                // A signal is forwarded only when it has a target, a source and an action; data,
                // reason and fatal may be absent.
                if (toPeerId == null) {
                    return
                }

                if (fromPeerId == null) {
                    return
                }

                if (action == null) {
                    return
                }

                listener?.onDataChannelPeerSignal(
                    this,
                    action,
                    toPeerId,
                    fromPeerId,
                    data,
                    reason,
                    fatal
                )
            }
            "HAVE", "HAVE_REVERSE" -> {
                val sn = json.getLong("sn")
                val segId =
                    json.getString("seg_id")
                val level = json.getInt("level")
                val complete = json.getBoolean("complete")
                // Reverse order is carried by the event name rather than by a field.
                val reverse =
                    event == "HAVE_REVERSE"

                // The segment id is required; without it the event is only logged.
                if (msgListener != null && segId != null) {
                    msgListener?.onDataChannelHave(
                        this,
                        sn,
                        segId,
                        level,
                        reverse,
                        complete
                    )
                } else if (segId == null) {
                    Logger.e("$event segId is null")
                }
            }
            "LOST" -> {
                val sn =
                    json.getLong("sn")
                val segId = json.getString("seg_id")
                val level = json.getInt("level")

                msgListener?.onDataChannelLost(this, sn, segId, level)
            }
            "REQUEST" -> {
                lastRecvTime = System.currentTimeMillis()

                val urgent = json.getBoolean("urgent")
                val segId =
                    json.getString("seg_id")
                val sn =
                    json.getLong("sn")
                val level = json.getInt("level")
                val reverse =
                    json.getBoolean("reverse")

                // Only one upload runs at a time; a second request is answered with
                // PIECE_NOT_FOUND. finishUpload, reached through sendData, sendPieceAbort or
                // sendPieceNotFound, clears the flag again.
                if (uploading) {
                    Logger.e("$remotePeerId is uploading when receive request")
                    sendPieceNotFound(segId, sn, level)
                    return
                }
                uploading = true

                msgListener?.onDataChannelRequest(
                    this,
                    segId,
                    sn,
                    level,
                    urgent,
                    reverse
                )
            }
            "PIECE_CANCEL" -> {
                // Stored before the listener runs so that sendPiece and sendNextBuffer can see it
                // and stop an upload of this segment.
                cancelSegId = json.getString("seg_id")
                if (LoggerConfig.isEnabled()) {
                    Logger.d("DC_PIECE_CANCEL segId $cancelSegId from $remotePeerId")
                }
                val segId = cancelSegId
                if (msgListener != null && segId != null) {
                    msgListener?.onDataChannelPieceCancel(
                        this,
                        segId,
                        json.getLong("sn"),
                        json.getInt("level")
                    )
                }
            }
            "PIECE" -> {
                // receive piece msg
                /**
                 * {
                 *      "event": "PIECE",
                 *      "sn": 10,
                 *      "level": 0,
                 *      "size": 17642,
                 *      "attachments": 1
                 * }
                 * */
                pieceTime = System.currentTimeMillis()
                // pieceTime is the start for currentRate.
                lastRecvTime = pieceTime

                val segId =
                    json.getString("seg_id")
                if (segId == null) {
                    Logger.e("DC_PIECE segId == null")
                    return
                }

                val sn = json.getLong("sn")
                val level = json.getInt("level")
                val dataSize = json.getInt("size")
                val reverse =
                    json.getBoolean("reverse")
                val attachments = json.getInt("attachments")

                // Binary chunks are counted against this header, so it must be processed before
                // they arrive.
                pendingAttachments = attachments
                currentPiece = PieceMsg(
                    sn,
                    segId,
                    level,
                    dataSize,
                    attachments,
                    reverse
                )
                // A new piece restarts the byte count, under the same lock as the per-chunk
                // additions.
                synchronized(this) {
                    receivedBytes = 0
                }
                msgListener?.onDataChannelPiece(this, currentPiece)
            }
            "PIECE_NOT_FOUND" -> {
                /**
                 * {
                 *    "event": "PIECE_NOT_FOUND",
                 *    "seg_id": 86
                 * }
                 */
                if (LoggerConfig.isEnabled()) {
                    Logger.d("Receive DC_$event")
                }
                // continue ask with next
                if (!sendPendingRequest()) {
                    synchronized(this@DataChannel) {
                        downloading = false
                    }
                }
                val segId =
                    json.getString("seg_id")
                val sn =
                    json.getLong("sn")
                val level = json.getInt("level")
                msgListener?.onDataChannelPieceNotFound(this, segId, sn, level)
            }
            "PIECE_ACK" -> {
                // After a local cancel, sendNextBuffer has already reported the partial ack, so
                // the remote's ack is dropped.
                if (sendState.canceled) {
                    return
                }
                /**
                 * {
                 *    "event": "PIECE_ACK",
                 *    "seg_id": 86,
                 * }
                 */
                val size = json.getInt("size")
                // Speed is computed first so the listener receives the updated value.
                updateSpeed(size, json.getInt("miss"))
                val segId =
                    json.getString("seg_id")
                if (segId == null) {
                    Logger.e("DC_PIECE_ACK segId == null")
                    return
                }
                val sn =
                    json.getLong("sn")
                val level = json.getInt("level")
                if (LoggerConfig.isEnabled()) {
                    Logger.d("Receive DC_PIECE_ACK SN $sn segId $segId from $remotePeerId")
                }
                msgListener?.onDataChannelPieceAck(this, segId, sn, level, size, speed)
            }
            "PIECE_ABORT" -> {
                // The abort is reported against the piece currently downloading, and only once.
                if (downloading) {
                    downloading = false
                    msgListener?.onDataChannelPieceAbort(
                        this,
                        currentPiece.sn,
                        currentPiece.segId,
                        currentPiece.level,
                        json.getString("reason")
                    )
                }
            }
            "CLOSE" -> {
                if (LoggerConfig.isEnabled()) {
                    Logger.d("Receive DC_$event")
                }
                // The listener object also serves as the lock around the close callback.
                if (peerChannel.connected) {
                    listener?.also { lis ->
                        synchronized(lis) {
                            try {
                                listener?.onDataChannelClose(this, json.getBoolean("fatal"))
                            } catch (e: Exception) {
                                Logger.e(ExceptionUtils.stackTraceOf(e))
                            }
                        }
                    }
                }
            }
            "CHOKE" -> {
                Logger.i("choke peer $remotePeerId")
                choked = true
            }
            "UNCHOKE" -> {
                Logger.i("unchoke peer $remotePeerId")
                choked = false
            }
            else -> {
                Logger.w("unknown dc event")
                if (LoggerConfig.isEnabled()) {
                    Logger.json(json.toString())
                }
            }
        }
    }

    fun destroy() {
        peerChannel.close()
        release()
    }

    @Synchronized
    fun isAvailable(): Boolean {
        return connected && !downloading && !choked
    }

    /**
     * Sends one queued chunk and chains itself from the send callback, so only one chunk is ever
     * in flight. Each step first checks sendState and cancelSegId.
     */
    private fun sendNextBuffer() {
        var canceled = false
        val state = sendState
        val segId = state.currentSegId
        val shouldCanceled = state.canceled
        if (shouldCanceled || (cancelSegId != null && cancelSegId == segId)) {
            canceled = true
            // The first time a cancel is seen, this sends the abort, drops queued chunks, marks
            // the state canceled and reports the bytes sent so far as an ack. Later calls only
            // stop.
            if (!shouldCanceled) {
                Logger.i("cancel send data")
                sendPieceAbort("$segId transfer canceled")
                sendBuffers.clear()
                sendState.canceled = true
                updateSpeed(sentBytes, 0)
                msgListener?.onDataChannelPieceAck(
                    this,
                    segId,
                    state.sn,
                    state.level,
                    sentBytes,
                    speed
                )
            }
        }

        // The chain stops when canceled, disconnected or out of chunks; sending=false lets the
        // next sendBuffer restart it.
        if (canceled || !peerChannel.connected || sendBuffers.isEmpty()) {
            sending = false
            return
        }

        sending = true
        sendBuffers.poll()?.let { byteBuffer ->
            sentBytes += byteBuffer.remaining()
            peerChannel.sendByteBufferQ(byteBuffer) {
                // A failed send ends the chain and leaves the remaining chunks queued.
                if (!it) {
                    sending = false
                    Logger.e("datachannel send buffer error!")
                } else {
                    sendNextBuffer()
                }
            }
        }
    }

    /**
     * @return true if have pending msg to send
     */
    private fun sendPendingRequest(): Boolean {
        // Polls one queued request and sends it, which also sets downloading and restarts
        // requestTime.
        pendingRequests.takeIf { it.isNotEmpty() }?.run {
            val msg = poll()
            Logger.i("get msg from sendReqQueue $msg")
            sendRequestMessage(msg)
            return true
        }
        return false
    }

    // ==== PeerChannelListener ====

    override fun onSignal(signalData: JsonObject) {
        // The signal is always forwarded; it is stored only while signals are not being collected.
        if (!collectingSignals) {
            pendingSignals.add(signalData)
        }
        listener?.onDataChannelSignal(this, signalData)
    }

    override fun peerChannelDidClose() {
        if (LoggerConfig.isEnabled()) {
            Logger.d("peerchannel closed $connectionKey")
        }
        try {
            listener?.onDataChannelClose(this, false)
        } catch (e: Exception) {
            Logger.e(ExceptionUtils.stackTraceOf(e))
        }
    }

    override fun peerChannelDidDisconnect() {
        if (LoggerConfig.isEnabled()) {
            Logger.d("peerchannel disconnected $connectionKey")
        }
        // Drops any download in progress so the owner can reassign it.
        connected = false
        if (downloading) {
            downloading = false
        }
        msgListener?.onDataChannelDisconnect(this)
    }

    override fun peerChannelDidFail() {
        if (LoggerConfig.isEnabled()) {
            Logger.d("peerchannel failed $connectionKey")
        }
        try {
            // The second argument is true when the channel is not retryable.
            listener?.onDataChannelFail(this, !retryable)
        } catch (e: Exception) {
            Logger.e(ExceptionUtils.stackTraceOf(e))
        }
    }

    override fun peerChannelDidOpen() {
        if (LoggerConfig.isEnabled()) {
            Logger.d("peerchannel opened $connectionKey")
        }
        // The timeout is cancelled on every open, but onDataChannelOpen is raised only on the
        // first one.
        pendingSignals.clear()
        ChunkSplitter.mainHandler.removeCallbacks(timeoutTask)
        if (!connected) {
            listener?.onDataChannelOpen(this)
            connected = true
        }
    }

    override fun toString(): String {
        return "peerId $remotePeerId weight $weight platform $platform"
    }

    // ==== Send functions ====

    @Suppress("SameParameterValue")
    fun <T : Any> sendMetadata(field: T, sequential: Boolean, peers: Int, mobileNet: Boolean): Boolean {
        if (initiator) {
            // Only the initiator times the metadata round trip; the reply sets the initial weight.
            requestTime = System.currentTimeMillis()
        }
        // Reports mobile as true for any device that is not configured as a set-top box.
        val mobile = !config.isSetTopBox
        return sendJsonMessage(LinkedHashMap<String, Any>().apply {
            put("event", "METADATA")
            put("field", field)
            put("platform", "ANDROID")
            put("channel", channelName)
            put("version", "3.5.8")
            put("sequential", sequential)
            put("peers", peers)
            put("mobile", mobile)
            put("mobile_net", mobileNet)
        })
    }

    fun sendJsonMessage(json: Map<String, Any?>): Boolean {
        // Messages are sent only while connected; otherwise false is returned and nothing is
        // queued.
        if (peerChannel.connected) {
            // PLAYLIST and PEER_SIGNAL messages are left out of debug logs.
            if (LoggerConfig.isEnabled() && json["event"] != "PLAYLIST" && json["event"] != "PEER_SIGNAL") {
                Logger.d("dc bufferSize ${peerChannel.dataChannel?.bufferedAmount() ?: 0} sendJSON $json to $remotePeerId")
            }
            peerChannel.sendJsonMessage(json.toJsonString()!!)
            return true
        }
        Logger.w("peerChannel $connectionKey not connected")
        return false
    }

    fun sendPieceAbort(reason: String): Boolean {
        // Returns false and sends nothing when no upload is active and no chunks are queued.
        if (!uploading && sendBuffers.isEmpty()) {
            return false
        }
        finishUpload()
        /**
         * {
         *    "event": "PIECE_ABORT"
         * }
         */
        return sendJsonMessage(LinkedHashMap<String, Any>().apply {
            put("event", "PIECE_ABORT")
            put("reason", reason)
        })
    }

    fun sendHave(
        sn: Long,
        segId: String?,
        level: Int,
        reverse: Boolean,
        complete: Boolean
    ): Boolean {
        if (sn >= 0) {
            if (LoggerConfig.isEnabled()) {
                Logger.d(
                    "sendMsgHave $sn to $remotePeerId reverse $reverse complete $complete"
                )
            }
        } else {
            if (LoggerConfig.isEnabled()) {
                Logger.d("sendMsgHave $segId to $remotePeerId reverse $reverse complete $complete")
            }
        }
        /**
         * {
         *    "event": "HAVE",
         *    "sn": "21",
         *    "level": 0,
         *    "seg_id": "seg_id",
         *    "complete": false
         * }
         */
        return sendJsonMessage(LinkedHashMap<String, Any?>().apply {
            // HAVE_REVERSE carries no complete field, and level is sent only for sn >= 0 in every
            // message built here.
            if (reverse) {
                put("event", "HAVE_REVERSE")
            } else {
                put("event", "HAVE")
                put("complete", complete)
            }
            put("sn", sn)
            if (sn >= 0) {
                put("level", level)
            }
            put("seg_id", segId)
        })
    }

    fun sendLost(sn: Long, segId: String, level: Int): Boolean {
        return sendJsonMessage(LinkedHashMap<String, Any>().apply {
            put("event", "LOST")
            put("sn", sn)
            put("seg_id", segId)
            if (sn >= 0) {
                put("level", level)
            }
        })
    }

    fun sendPieceNotFound(segId: String?, sn: Long, level: Int): Boolean {
        // Ends the upload slot first, so a new REQUEST can be accepted.
        finishUpload()
        /**
         * {
         *    "event": "PIECE_NOT_FOUND",
         *    "sn": 10
         * }
         */
        if (LoggerConfig.isEnabled()) {
            Logger.d("sendPieceNotFound $sn to $remotePeerId")
        }
        return sendJsonMessage(LinkedHashMap<String, Any>().apply {
            put("event", "PIECE_NOT_FOUND")
            put("sn", sn)
            if (sn >= 0) {
                put("level", level)
            }
            segId?.also { put("seg_id", it) }
        })
    }

    fun sendPeerSignal(toPeerId: String, fromPeerId: String, data: JsonObject?): Boolean {
        /**
         * {
         *   "event": "PEER_SIGNAL",
         *   "action": "signal",
         *   "from_peer_id": "xxx",
         *   "to_peer_id": "xxx"
         *   "data": {},
         * }
         */
        return sendJsonMessage(LinkedHashMap<String, Any>().apply {
            put("event", "PEER_SIGNAL")
            put("action", "signal")
            put("to_peer_id", toPeerId)
            put("from_peer_id", fromPeerId)
            data?.also {
                put("data", it)
            }
        })
    }

    fun sendPeerReject(
        toPeerId: String,
        fromPeerId: String,
        reason: String?,
        fatal: Boolean
    ): Boolean {
        /**
         * {
         *   "event": "PEER_SIGNAL",
         *   "action": "reject",
         *   "from_peer_id": "xxx",
         *   "to_peer_id": "xxx"
         *   "reason": "",
         *   "fatal": false
         * }
         */
        return sendJsonMessage(LinkedHashMap<String, Any>().apply {
            put("event", "PEER_SIGNAL")
            put("action", "reject")
            put("to_peer_id", toPeerId)
            put("from_peer_id", fromPeerId)
            put("fatal", fatal)
            reason?.also {
                put("reason", it)
            }
        })
    }

    //  upload a piece
    fun sendPiece(pieceMsg: PieceMsg): Boolean {
        // A segment the remote already cancelled is aborted before any header is sent, and the
        // caller gets false.
        if (cancelSegId != null && cancelSegId == pieceMsg.segId) {
            Logger.i("cancel send piece msg")
            sendPieceAbort("$cancelSegId piece canceled")
            sendState.canceled = true
            return false
        }

        // A fresh state clears any earlier canceled flag, and old queued chunks and the byte count
        // are dropped.
        sendState = UploadInterrupter(
            pieceMsg.segId,
            pieceMsg.sn,
            pieceMsg.level,
            false
        )
        sendBuffers.clear()
        sentBytes = 0

        /**
         * {
         *    "event": "PIECE",
         *    "sn": 10,
         *    "level": 0,
         *    "seg_id": "seg_id",
         *    "size": 17642,
         *    "attachments": 1
         * }
         */
        return sendJsonMessage(LinkedHashMap<String, Any>().apply {
            put("event", "PIECE")
            put("attachments", pieceMsg.attachments)
            put("seg_id", pieceMsg.segId)
            put("sn", pieceMsg.sn)
            if (pieceMsg.sn >= 0) {
                put("level", pieceMsg.level)
            }
            put("size", pieceMsg.dataSize)
            put("reverse", pieceMsg.reverse)
        })
    }

    /**
     * Queues every buffer in order and returns how many were queued, whatever each sendBuffer call
     * returned.
     */
    fun sendBufferList(bufArray: List<ByteBuffer>): Int {
        val len = bufArray.size
        for (i in 0 until len) {
            sendBuffer(bufArray[i])
        }
        return len
    }

    fun sendData(
        buffer: ByteArray,
        segId: String,
        sn: Long,
        level: Int,
        reverse: Boolean
    ) {
        val dataSize = buffer.size
        // Rounds up, so a 150000-byte piece needs 150000 / 64000 = 2 with 22000 left over, giving
        // 3 chunks.
        val chunkCount =
            if (dataSize % maxChunkSize == 0) dataSize / maxChunkSize else dataSize / maxChunkSize + 1

        val pieceMsg =
            PieceMsg(sn, segId, level, dataSize, chunkCount, reverse)

        // Chunks are queued only if the header was sent and the segment was not cancelled.
        if (sendPiece(pieceMsg)) {
            var chunks = ChunkSplitter.splitIntoChunks(buffer)
            // Reverse pieces send their chunks last-first, which the receiver maps back through
            // its reverse dataSN.
            if (reverse) {
                chunks = chunks.asReversed()
            }
            sendBufferList(chunks)
            // Chunks may still be in flight when the upload slot is released; sendTime starts the
            // clock that updateSpeed reads on the ack.
            finishUpload()
            sendTime = System.currentTimeMillis()
        }
    }

    fun sendRequest(
        segId: String?,
        sn: Long,
        level: Int,
        urgent: Boolean,
        reverse: Boolean
    ): Boolean {
        val request = LinkedHashMap<String, Any>().apply {
            put("event", "REQUEST")
            put("sn", sn)
            segId?.also { put("seg_id", it) }
            if (sn >= 0) {
                put("level", level)
            }
            put("urgent", urgent)
            put("reverse", reverse)
        }

        // queue the request while another piece is still downloading
        if (downloading) {
            Logger.i("$remotePeerId add req $segId in queue")
            pendingRequests.offer(request)
            return true
        }

        return sendRequestMessage(request)
    }

    private fun sendRequestMessage(json: Map<String, Any?>): Boolean {
        synchronized(this) {
            downloading = true
        }
        requestTime = System.currentTimeMillis()
        return sendJsonMessage(json)
    }

    fun checkChoke(fileTransfer: Boolean) {
        val duration =
            System.currentTimeMillis() - requestTime

        // During normal play, a request that has been outstanding less than 1500 ms is not counted
        // as a miss; file transfers always count.
        if (!fileTransfer && duration < 1500L) {
            Logger.i("duration $duration no need choke")
            return
        }
        missCount += 1

        // The choke triggers exactly on the fifth miss; later misses only raise the count, which
        // PIECE_ACK reports as miss.
        if (missCount == 5) {
            Logger.w("Choke peer $remotePeerId")
            choked = true
        }
    }

    /**
     * Queues the chunk and starts the send chain only if one is not already running.
     */
    fun sendBuffer(data: ByteBuffer): Boolean {
        if (peerChannel.connected) {
            sendBuffers.offer(data)
            if (!sending) {
                sendNextBuffer()
            }
            return true
        }
        Logger.w("peerChannel $connectionKey not connected")
        return false
    }

    /**
     * Speed is size divided by twice the elapsed milliseconds: 64000 bytes acked after 100 ms
     * gives 64000 / 200 = 320. sendTime is then cleared so the same upload is measured once.
     */
    private fun updateSpeed(size: Int, miss: Int) {
        sendTime.takeIf { it != 0L }?.let {
            ((System.currentTimeMillis() - it).toInt() * 2).takeIf { it != 0 }?.also {
                speed = size / it
            }
            sendTime = 0L
        }
        if (miss > 0) {
            Logger.w("peer $remotePeerId miss $miss")
        }
    }
}
