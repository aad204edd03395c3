/*
 * Reassembles one segment from numbered pieces that arrive over up to two peer channels: a forward
 * channel that fills slots from the front and a reverse channel that fills them from the back. The
 * first valid PieceMsg passed to onPiece sizes the slot array, and receivePieceData fills slots
 * and moves the two offsets toward each other until they meet. Then the slots are joined, checked
 * against the announced size and passed to the listener as a SegmentBase. Stream listeners get
 * each piece as it arrives. A timer calls onTimeout, which waits longer, chokes the slowest
 * channel, resumes the missing byte range over HTTP, or aborts.
 */
package com.alravo.core.p2p

import com.alravo.core.segment.SegmentBase
import com.alravo.core.segment.SegmentLoader
import com.alravo.core.utils.ExceptionUtils
import com.orhanobut.logger.Logger
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * The listener is told the outcome: output, error or abort. If rangeSupported is set and the
 * segment has a URL, a timeout resumes over HTTP. A non-null ext is applied once in init.
 */
class Synthesizer(
    val coordinator: ConnectionCounter,
    private val config: P2pConfig,
    val sn: Long,
    val level: Int,
    segId: String?,
    private val rangeSupported: Boolean,
    @field:Volatile var listener: SynthesizerListener,
    ext: SynthesizerExtra?,
) : StreamListenerAdder, Destroyer {
    /**
     * Absolute time in ms set by startLoadTimer, read by isSlowLoading to estimate the time left.
     */
    var deadline: Long = 0
    /**
     * Set only by the first attach call and never reset, so speed and wait decisions are measured
     * from the first channel.
     */
    private var startTime: Long = 0

    /**
     * from 0 ~ (attachments-1)
     */
    @Volatile
    private var forwardOffset: Int = -1

    /**
     * Index of the last slot filled from the back; 10000 is the value before the first header, and
     * onPiece sets it to attachments.
     */
    @Volatile
    var reverseOffset: Int = 10000

    private var forwardChannel: DataChannel? = null
    private var reverseChannel: DataChannel? = null
    /**
     * Most recent task handed to the timer; completion and destroy cancel it.
     */
    var timeoutTask: TimerTask? = null

    @Volatile
    var destroyed = false

    /**
     * Set once an HTTP range resume starts, so later timeouts do not start a second one.
     */
    var resumed = false


    /**
     * Set when onTimeout chose to wait and rescheduled itself.
     */
    var waitingRemain = false
    private var segment: SegmentBase? = null

    @Volatile
    private var reverseBytes: Int = 0

    @Volatile
    private var forwardBytes: Int = 0
    /**
     * Set when the first header initialises the slots; while zero, onTimeout reports an error
     * instead of waiting or resuming.
     */
    private var firstPieceTime: Long = 0

    /**
     * Makes cancelDownloads send its cancel messages at most once.
     */
    @Volatile
    private var cancelled: Boolean = false
    val forwardListeners: MutableList<StreamListener> = CopyOnWriteArrayList()
    val reverseListeners: MutableList<StreamListener> = CopyOnWriteArrayList()
    /**
     * Pieces already dispatched in each direction, kept so addStreamListener can replay them to
     * late listeners.
     */
    private val forwardBuffers: MutableList<ByteBuffer> = CopyOnWriteArrayList()
    private val reverseBuffers: MutableList<ByteBuffer> = CopyOnWriteArrayList()

    /**
     * Budget in ms used for the extra wait, slow-load checks and the wait-remaining speed test;
     * replaced by the extra's httpLoadTime.
     */
    private var loadTimeout: Long = 2000L
    /**
     * Header built from the constructor values until the first accepted PieceMsg replaces it.
     */
    var currentMsg: PieceMsg = PieceMsg(sn, segId ?: "", level, 0, 0, false)
    /**
     * One slot per attachment; slot i holds the piece with sn i+1.
     */
    @Volatile
    var buffers: Array<ByteBuffer?> = arrayOfNulls(0)

    private val timer: Timer = Timer()

    init {
        ext?.let {
            applyExtra(it)
        }
    }

    fun applyExtra(ext: SynthesizerExtra) {
        this.segment = ext.segment
        this.loadTimeout = ext.httpLoadTime
    }

    fun attachForward(ch: DataChannel) {
        // A channel already attached as reverse cannot also be forward, so one peer never fills
        // both sides.
        if (ch === reverseChannel) return
        forwardChannel = ch
        if (hasReverseChannel()) {
            logParallelLoading()
        }
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        ch.pieceCallback = SetupPeerCallback(this, ch)
    }

    fun attachReverse(ch: DataChannel) {
        // Mirrors attachForward with the roles swapped.
        if (ch === forwardChannel) return
        reverseChannel = ch
        if (hasForwardChannel()) {
            logParallelLoading()
        }
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        ch.pieceCallback = SetupPeerCallback(this, ch)
    }

    fun hasForwardOffset(): Boolean {
        return forwardOffset >= 0
    }

    fun hasForwardChannel(): Boolean {
        return forwardChannel != null
    }

    fun hasReverseChannel(): Boolean {
        return reverseChannel != null
    }

    fun hasNoChannels(): Boolean {
        return forwardChannel == null && reverseChannel == null
    }

    fun hasBothChannels(): Boolean {
        return hasForwardChannel() && hasReverseChannel()
    }

    /**
     * True once either side has a piece. Example: attachments 5, reverseOffset 5, forwardOffset -1
     * gives false; a reverse piece at index 4 makes 4 < 5 true.
     */
    fun isPartial(): Boolean {
        return hasForwardOffset() || reverseOffset < currentMsg.attachments
    }

    /**
     * Records a piece in its direction's history and forwards a duplicate to that direction's
     * listeners, so their reads do not move the stored buffer. A piece counts as full when it ends
     * its side: with 4 attachments, forward sn 4 or reverse sn 1. On full, each history list also
     * gets the other list's pieces, and the listeners are cleared after the lock is released.
     */
    private fun dispatchData(reverse: Boolean, data: ByteBuffer, sn: Int) {
        val lastSN = currentMsg.attachments
        val isFull = (reverse && sn == 1) || (!reverse && sn == lastSN)
        val listeners = if (reverse) reverseListeners else forwardListeners
        synchronized(listeners) {
            if (reverse) {
                reverseBuffers.add(data)
            } else {
                forwardBuffers.add(data)
            }
            if (isFull) {
                val forwardPieces = forwardBuffers.toList()
                forwardBuffers.addAll(reverseBuffers.toList())
                reverseBuffers.addAll(forwardPieces)
            }
            listeners.forEach { it.onData(data.duplicate(), isFull) }
        }
        if (isFull) {
            listeners.clear()
        }
    }


    /**
     * sn is 1-based. Returns true while more pieces are expected, and false on a rejected piece or
     * once the segment completes.
     */
    fun receivePieceData(
        reverse: Boolean,
        sn: Int,
        data: ByteBuffer,
        fromForwardChannel: Boolean
    ): Boolean {
        val idx = sn - 1
        if (idx < 0 || idx >= buffers.size) {
            Logger.w("receivePieceData dataSn $sn bufArr.size ${buffers.size}")
            return false
        }
        // Fast check without the lock; it is repeated inside the lock below.
        if (buffers[idx] != null) {
            Logger.e("syn bufArr already has $idx")
            return false
        }
        // The slot and offset checks and the slot write run under the same lock, so two channels
        // cannot both claim one index, and only the piece that joins the two sides completes.
        val complete = synchronized(this) {
            if (buffers[idx] != null) {
                return false
            }
            if (reverse) {
                if (reverseOffset == idx) {
                    Logger.e("syn reverseOffset is $idx already")
                    return false
                }
                reverseOffset = idx
            } else {
                if (forwardOffset == idx) {
                    Logger.e("syn forwardOffset is $idx already")
                    return false
                }
                forwardOffset = idx
            }
            buffers[idx] = data
            dispatchData(reverse, data, sn)
            // Complete when the sides meet. Example: 5 slots, forward at 2, reverse at 3 gives 2
            // == 3 - 1. With only a forward channel, reverseOffset stays 5, so the forward piece
            // at index 4 completes.
            forwardOffset == reverseOffset - 1
        }
        // log received bytes
        if (fromForwardChannel) {
            // Counted by the channel that delivered the bytes, not by the reverse flag.
            forwardBytes += data.remaining()
        } else {
            reverseBytes += data.remaining()
        }
        // when finished loading data from both sides
        if (complete) {
            arrayOf(forwardChannel, reverseChannel).forEach {
                it?.missCount = 0
            }
            timeoutTask?.cancel()
            if (forwardListeners.isNotEmpty()) {
                // Forward listeners have only seen slots up to forwardOffset, so the rest is
                // replayed in ascending order. Example: 5 slots, forwardOffset 2 replays sn 4 and
                // 5, and sn 5 marks full.
                for (i in forwardOffset + 1 until buffers.size) {
                    dispatchData(false, buffers[i]!!, i + 1)
                }
                forwardListeners.clear()
            }
            if (reverseListeners.isNotEmpty()) {
                // Reverse listeners get the slots below reverseOffset in descending order, ending
                // with sn 1.
                for (i in reverseOffset - 1 downTo 0) {
                    dispatchData(true, buffers[i]!!, i + 1)
                }
                reverseListeners.clear()
            }
            val duration = System.currentTimeMillis() - startTime
            val downloadSpeed = when {
                // Example: 640000 bytes over 400 ms gives 1600.
                duration > 0 -> currentMsg.dataSize / duration               // byte / ms = kb/s
                else -> 0L
            }
            val totalSize = (0 until currentMsg.attachments).sumOf {
                if (buffers[it] == null) {
                    Logger.w("${level}-${this.sn} bufArr index $it is null")
                    listener.onSynthesizerError(currentMsg, segment)
                    // This return leaves receivePieceData, not just the inline sumOf block.
                    return false
                }
                buffers[it]!!.remaining()
            }
            val rawData = ByteBuffer.allocate(totalSize)
            (0 until currentMsg.attachments).forEach {
                // Copies remaining bytes from the start of each backing array into one contiguous
                // buffer.
                rawData.put(buffers[it]!!.array(), 0, buffers[it]!!.remaining())
            }
            rawData.flip()
            val data = rawData.array()
            // A joined length that differs from the announced dataSize is reported as an error and
            // produces no output.
            if (data.size == currentMsg.dataSize) {
                val buf = SegmentBase(
                    this.sn,
                    currentMsg.segId,
                    level,
                    segment?.urlString ?: ""
                ).apply {
                    buffer = data
                }
                listener.onSynthesizerOutput(
                    buf,
                    SynthesizerInfo(
                        downloadSpeed.toInt(),
                        reverseBytes,
                        forwardBytes
                    )
                )
            } else {
                Logger.w("${level}-${this.sn} expectedSize ${currentMsg.dataSize} not equal to byteLength ${data.size} forwardOffset $forwardOffset reverseOffset $reverseOffset")
                listener.onSynthesizerError(currentMsg, segment)
            }
            return false
        } else {
            return true
        }
    }

    /**
     * Order of decisions: stop if destroyed; error if no header arrived; optionally wait longer;
     * choke the slowest channel; resume by HTTP range; otherwise abort or fail.
     */
    fun onTimeout(waitForRemain: Boolean, checkChoke: Boolean = true) {
        val waitRemain = waitForRemain && !destroyed
        if (destroyed) return
        val msg = currentMsg
        // Without a header, neither the piece count nor the byte range is known.
        if (msg.dataSize == 0 || firstPieceTime == 0L) {
            Logger.e("syn load timeout ${msg.level}-${msg.sn} url ${segment?.urlString}")
            listener.onSynthesizerError(msg, segment)
            return
        }
        if (waitRemain && firstPieceTime > 0L) {
            Logger.e("syn ${loadedCount} of ${msg.attachments} packets loaded")

            if (shouldWaitRemain(loadTimeout)) {
                waitingRemain = true
                // Example: loadTimeout 2000 reschedules after 2200 ms. Passing false means the
                // next timeout will not wait again.
                val remainWaitTime = loadTimeout + 200
                Logger.i("syn wait for remain $remainWaitTime")
                scheduleTimeout(remainWaitTime, false)
                return
            }
        }
        if (checkChoke) {
            // The attached channel with the lowest currentRate is choked.
            listOfNotNull(forwardChannel, reverseChannel).minByOrNull {
                it.currentRate()
            }?.also {
                Logger.e(
                    "timeout while downloading from %s, %d of %d packets loaded pieceMsg %d",
                    it.remotePeerId, it.currentPiece.attachments - it.pendingAttachments,
                    it.currentPiece.attachments, it.currentPiece.sn
                )
                it.checkChoke(false)
            }
        }
        if (rangeSupported && segment?.urlString != null) {
            // A resume is already running, so this timeout does nothing more.
            if (resumed) {
                return
            }
            val sn = currentMsg.sn
            val level = currentMsg.level
            val dataSize = currentMsg.dataSize

            var pinStart = 0
            var pinEnd = 0

            val headers = segment?.headers
            if (headers?.containsKey("Range") == true) {
                // Drops the six-character "bytes=" prefix and splits the existing range into
                // pinStart and pinEnd.
                val s = segment?.headers?.get("Range")!!.substring(6)
                val range = s.split("-")
                pinStart = if (range[0] == "") 0 else range[0].toInt()
                if (range.size == 2 && range[1] != "") pinEnd = range[1].toInt()
            }

            val forwardOffset = this.forwardOffset
            val forwardOffsetRef = Ref.IntRef()
            forwardOffsetRef.element = forwardOffset
            val reverseOffset = this.reverseOffset
            val end = if (pinEnd > 0) pinEnd else dataSize - 1
            // Pieces are 64000 bytes; tailGap is the piece count rounded up.
            val total = dataSize / 64000
            val offsetFloat = dataSize % 64000

            val tailGap = when {
                offsetFloat > 0 -> total + 1
                else -> total
            }

            // Starts right after the last forward piece.
            var start = if (forwardOffset >= 0) {
                pinStart + (forwardOffset + 1) * 64000
            } else pinStart

            val newRange = "bytes=" + start + "-" +
                    if (reverseOffset in 0 until tailGap) {
                        val remainingPieces = tailGap - reverseOffset - 1
                        end - (remainingPieces * 64000 + offsetFloat)
                    } else {
                        if (pinEnd != 0) {
                            end
                        } else {
                            ""
                        }
                    }

            // A range covering the whole file leaves the header unchanged. Otherwise it replaces
            // Range in the segment's header map, which is what the loader receives.
            if (newRange != "bytes=0-") {
                (headers as MutableMap<String, String>)["Range"] = newRange
            }

            val startTs = System.currentTimeMillis()
            Logger.i("continue download $level-$sn from ${segment?.urlString} range: $newRange")
            resumed = true

            val buffSeg = SegmentBase(sn, currentMsg.segId, level, segment?.urlString!!)
            // The handler gets a mutable holder seeded with forwardOffset as it was when the
            // resume started.
            val segResp = SegmentResponseHandler(this, buffSeg, startTs, newRange, sn, forwardOffsetRef)

            SegmentLoader.loadSegment(buffSeg, headers, segResp, config.okHttpClient, false)
            // Peer downloads are cancelled after the HTTP load starts, and listeners are kept.
            cancelDownloads()
            return
        }
        Logger.e("syn rangeSupported $rangeSupported url ${segment?.urlString}")

        abortListeners()
        // With some pieces in hand, the listener gets an abort; with none, it gets an error.
        if (isPartial()) {
            listener.onSynthesizerAbort(currentMsg)
        } else {
            listener.onSynthesizerError(currentMsg, segment)
        }
        cancelDownloads()

    }

    /**
     * Validates each piece header from a channel. Only the first valid one sizes the slots and
     * starts firstPieceTime.
     */
    fun onPiece(ch: DataChannel, msg: PieceMsg) {
        if (destroyed) return
        // Rejects an empty size, a piece count above dataSize/64000 + 1 (4 for 200000 bytes), and
        // any segId that differs from the known one. The offending channel is detached.
        if (msg.dataSize <= 0 || msg.attachments <= 0 || msg.attachments > msg.dataSize / 64000 + 1 || (currentMsg.segId != "" && currentMsg.segId != msg.segId) || (segment != null && segment?.segId != msg.segId)
        ) {
            Logger.w("onPiece segId ${msg.segId} not match ${currentMsg.segId} dataSize ${msg.dataSize} attachments ${msg.attachments}")
            detachChannel(ch)
            return
        }
        // A size that differs from the accepted header is reported to the listener as an error.
        if (currentMsg.dataSize > 0 && msg.dataSize != currentMsg.dataSize) {
            Logger.w("onPiece ${msg.level
            }-${msg.sn} size not match")
            listener.onSynthesizerError(currentMsg, segment)
        }
        if (buffers.isEmpty()) {
            currentMsg = msg
            reverseOffset = currentMsg.attachments
            buffers = arrayOfNulls(currentMsg.attachments)
            firstPieceTime = System.currentTimeMillis()
        }
    }

    /** A peer that failed this synthesizer is detached; another may take over its side. */
    fun onTimeout(peer: DataChannel) = detachChannel(peer, true)

    /**
     * Unlike the timeout path, this keeps the offsets, so pieces already received from that side
     * still count.
     */
    fun dropChannel(ch: DataChannel) = detachChannel(ch)

    val finished: Boolean get() = destroyed

    /**
     * Runs onTimeout without waiting or choking, so it goes straight to an HTTP resume or to
     * abort/error.
     */
    fun terminate(segment: SegmentBase) {
        Logger.e("syn terminate")
        this.segment = segment
        onTimeout(false, false)
    }

    /**
     * Uses the same lock as the slot writes in receivePieceData. The offsets go back to their
     * initial values and all listeners are aborted.
     */
    @Synchronized
    override fun destroy() {
        Logger.i("destroy syn $level-$sn")
        cancelDownloads()
        destroyed = true
        timeoutTask?.cancel()
        forwardChannel?.pieceCallback = null
        forwardChannel = null
        forwardOffset = -1
        reverseChannel?.pieceCallback = null
        reverseChannel = null
        reverseOffset = 10000
        abortListeners()
        forwardBuffers.clear()
        reverseBuffers.clear()
    }

    /**
     * A PIECE_CANCEL is sent only when the segId is known, and only to channels still downloading
     * with more than 2 attachments pending. level is included only for a non-negative sn.
     */
    private fun cancelDownloads() {
        if (cancelled) {
            return
        }
        cancelled = true
        listOfNotNull(forwardChannel, reverseChannel).forEach {
            val sn = currentMsg.sn
            val segId = currentMsg.segId
            if (segId != "") {
                // cancel downloading piece
                if (it.downloading && it.pendingAttachments > 2) {
                    Logger.i("cancel download $sn remain packets ${it.pendingAttachments}")
                    it.pieceTime = 0L
                    it.sendJsonMessage(
                        buildMap {
                            put("event", "PIECE_CANCEL")
                            put("seg_id", segId)
                            put("sn", sn)
                            if (sn >= 0) {
                                put("level", currentMsg.level)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Always waits during the first 500 ms, or the first 1000 ms if pieces have started and the
     * budget exceeds 3000 ms. After that it waits only if the summed channel rate meets the rate
     * needed for the bytes left. Example: 1000000 bytes, 600000 received, 2000 ms budget gives 200
     * required; a rate of 250 waits.
     */
    fun shouldWaitRemain(httpLoadMs: Long): Boolean {
        if (httpLoadMs <= 0 || hasNoChannels()) return false
        val now = System.currentTimeMillis()
        val httpElapsed = now - startTime
        if (httpElapsed < 500 || (httpElapsed < 1000 && firstPieceTime > 0 && httpLoadMs > 3000)) {
            return true
        }
        if (firstPieceTime != 0L && httpLoadMs > 0) {
            val curSpeed = totalSpeed
            val receivedSize = listOfNotNull(forwardChannel, reverseChannel)
                .sumOf { it.receivedBytes }
            val minSpeedAllow =
                (currentMsg.dataSize - receivedSize) / httpLoadMs // byte / ms = kb/s
            Logger.i("syn remainLoadTime $httpLoadMs speed $curSpeed required $minSpeedAllow")
            if (minSpeedAllow > 0 && curSpeed >= minSpeedAllow) return true
        }
        return false
    }

    /**
     * A non-positive duration fires after 15 ms with no option to wait. Otherwise it sets deadline
     * and schedules a timeout that may wait.
     */
    fun startLoadTimer(duration: Long) {
        if (duration <= 0L) {
            scheduleTimeout(15L, false)
        } else {
            deadline = System.currentTimeMillis() + duration
            scheduleTimeout(duration, true)
        }
    }

    val segId: String?
        get() = when (currentMsg.segId) {
            "" -> null
            else -> currentMsg.segId
        }

    val peerIds: String
        get() = when {
            hasBothChannels() && forwardChannel != reverseChannel -> "${forwardChannel?.remotePeerId}:${reverseChannel?.remotePeerId}"
            forwardChannel != null -> "${forwardChannel?.remotePeerId}"
            reverseChannel != null -> "${reverseChannel?.remotePeerId}"
            else -> ""
        }

    /**
     * Attachments minus the gap between the offsets. Example: 5 slots, forward 1, reverse 4 gives
     * 5 - 2 = 3. Before any piece, the gap equals attachments, giving 0.
     */
    val loadedCount
        get() = currentMsg.attachments - (reverseOffset - forwardOffset - 1)

    fun hasStarted(): Boolean {
        return firstPieceTime > 0 || resumed
    }

    fun isSlowLoading(): Boolean {
        // Estimates the bytes left as if every loaded piece were 64000 bytes.
        val remaining = currentMsg.dataSize - loadedCount * 64000
        val totalRate = totalSpeed
        // ms
        val fetchTimeout = loadTimeout
        val peerCount = coordinator.count
        // Example: 2 peers, rate 1, 2000 ms budget, 500000 bytes left, deadline 1000 ms away.
        // required is 6000, and (6000 - 500000) / 1 * 1 is below 64000, so loading counts as slow.
        if (peerCount > 0 && totalRate < peerCount && peerCount * fetchTimeout < remaining) {
            val requiredAvgRate = (deadline + fetchTimeout - System.currentTimeMillis()) * peerCount
            if ((requiredAvgRate - remaining) / (peerCount - totalRate) * totalRate < 64000) {
                return true
            }
        }
        return false
    }

    /**
     * The listener is told of the abort before removal. It is looked up again under the lock, and
     * only the first match for the peer is removed.
     */
    private fun removeListenerByPeer(peerId: String, listeners: MutableList<StreamListener>) {
        val listener = listeners.find { it.peerId == peerId }
        if (listener != null) {
            listener.onAbort("aborted by cancel")
            synchronized(listeners) {
                listeners.find {
                    it == listener
                }?.also {
                    Logger.i("removeStreamListener $peerId")
                    listeners.remove(it)
                }

            }
        }
    }

    /**
     * The listener always gets a snapshot of duplicated past pieces. It is registered for live
     * pieces only if that history is shorter than attachments, so before the first header
     * (attachments 0) it is never registered.
     */
    override fun addStreamListener(reverse: Boolean, l: StreamListener) {
        val listeners = if (reverse) reverseListeners else forwardListeners
        val buffList = (if (reverse) reverseBuffers else forwardBuffers).map {
            it.duplicate()
        }.toMutableList()
        if (buffList.size < currentMsg.attachments) {
            synchronized(listeners) {
                listeners.add(l)
            }
        }
        l.onInitialBufferArray(buffList)
    }

    override fun removeStreamListener(peerId: String) {
        removeListenerByPeer(peerId, forwardListeners)
        removeListenerByPeer(peerId, reverseListeners)
    }

    fun isOwnChannel(channel: DataChannel): Boolean {
        return channel === forwardChannel ||
                channel === reverseChannel
    }

    fun hasPeer(peerId: String): Boolean {
        return forwardChannel?.remotePeerId == peerId ||
                reverseChannel?.remotePeerId == peerId
    }

    /**
     * Every listener on both sides is notified before both lists are cleared.
     */
    private fun abortListeners() {
        listOf(forwardListeners, reverseListeners).flatten()
            .apply {
                forEach {
                    it.onAbort("aborted by synthesizer")
                }
            }
        forwardListeners.clear()
        reverseListeners.clear()
    }

    /**
     * With dealSlow, the detached side's offset goes back to its start value. Losing the last
     * channel triggers an immediate timeout without waiting.
     */
    fun detachChannel(ch: DataChannel, dealSlow: Boolean = false) {
        ch.pieceCallback = null
        if (ch === reverseChannel) {
            reverseChannel = null
            if (dealSlow) {
                reverseOffset = if (currentMsg.attachments > 0) currentMsg.attachments else 10000
            }
        } else {
            forwardChannel = null
            if (dealSlow) {
                forwardOffset = -1
            }
        }
        if (hasNoChannels()) {
            onTimeout(false)
        }
    }

    /**
     * A non-positive delay schedules nothing. If the timer refuses the task, the timeout runs at
     * once on the caller's thread.
     */
    private fun scheduleTimeout(t: Long, waitForRemain: Boolean) {
        if (t > 0) {
            val task = TimeoutTask(this, waitForRemain)
            timeoutTask = task
            try {
                timer.schedule(task, t)
            } catch (e: Exception) {
                Logger.w(ExceptionUtils.stackTraceOf(e))
                onTimeout(waitForRemain)
            }
        }
    }

    private fun logParallelLoading() {
        // Only the first three components of PieceMsg are read here.
        val (sn, segId, level) = currentMsg
        if (segId != "") {
            Logger.i("syn parallel loading $segId")
        } else {
            Logger.i("syn parallel loading $level-$sn")
        }
    }

    /**
     * Sum of currentRate over the attached channels; 0 when none are attached.
     */
    private val totalSpeed
        get() = listOfNotNull(forwardChannel, reverseChannel).sumOf {
            it.currentRate()
        }
}
