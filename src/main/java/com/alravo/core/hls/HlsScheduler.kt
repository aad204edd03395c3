/*
 * Serves HLS segment requests from the player by picking a source: the local segment cache, an
 * HTTP load, or a peer transfer assembled by a Synthesizer. It also shares local segments with
 * peers. resolveSegment reads the player's buffered time, starts one of these paths, then blocks
 * on SegmentWaiter until that path puts the segment there. Peer messages (have, request, piece,
 * not found, lost) update each channel's segmentTable and the shared segmentRecords counts.
 * checkPeers uses those counts to start prefetch synthesizers for upcoming SNs. Finished segments
 * go into segmentManager, are marked in bitmap and announced to peers, and cache evictions undo
 * those records.
 */
package com.alravo.core.hls

import com.google.gson.JsonObject
import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.P2pConfig
import com.alravo.core.p2p.P2pStatisticsListener
import com.alravo.core.p2p.PeerScheduler
import com.alravo.core.p2p.PieceMsg
import com.alravo.core.p2p.SynthesizerExtra
import com.alravo.core.p2p.SynthesizerInfo
import com.alravo.core.p2p.SynthesizerListener
import com.alravo.core.p2p.Synthesizer
import com.alravo.core.p2p.TargetPeers
import com.alravo.core.segment.HlsSegment
import com.alravo.core.segment.SegmentBase
import com.alravo.core.segment.SegmentDataBuffer
import com.alravo.core.segment.SegmentKey
import com.alravo.core.segment.SegmentLoader
import com.alravo.core.segment.SegmentLoaderCallback
import com.alravo.core.segment.SegmentManager
import com.alravo.core.segment.SegmentState
import com.alravo.core.utils.BufferedPredictor
import com.alravo.core.utils.ExceptionUtils
import com.alravo.core.utils.FixedThreadPool
import com.alravo.core.utils.getJsonObject
import com.alravo.core.download.SegmentWaiter
import com.alravo.core.logger.LoggerConfig
import com.alravo.core.tracking.TrackerClient

import com.orhanobut.logger.Logger

import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The HTTP path and the synthesizer path both finish by putting the segment into
 * SegmentWaiter.registry under its segId, and that is what releases the thread waiting in
 * resolveSegment. Synthesizers and pending HTTP stream builders are both keyed by
 * SegmentKey.format(sn, level). A key is removed once that segment completes or fails.
 */
internal class HlsScheduler(config: P2pConfig, listener: P2pStatisticsListener?, live: Boolean) :
    PeerScheduler(config, listener, live), SynthesizerListener {

    /**
     * Set when a segment is served from cache or completed by HTTP. checkPeers does nothing while
     * it is 0. In VOD, checkPeers compares it with startSN to decide whether prefetch restarts at
     * startPosition.
     */
    private var lastHitSN = 0L
    /**
     * Non-null only while a live request thread is parked in loadWithNoPrefetch waiting for a peer
     * to announce requestingSN. Its null check keeps a second waiter from starting, and
     * onDataChannelHave counts it down.
     */
    private var liveLatch: CountDownLatch? = null

    /**
     * The SN the parked live request is waiting for. onDataChannelHave resets it to 0 on a
     * matching announcement, and loadWithNoPrefetch reads 0 as "a peer now has it". Volatile so
     * that reset is visible to the thread returning from the latch wait.
     */
    @Volatile
    private var requestingSN = 0L
    /**
     * Per-level counts of peer announcements for SNs not held locally. Announcements and addPeer
     * acquire; not-found, lost, peer removal and stream removal release. checkPeers prefetches
     * only SNs present in the level map. loadWithNoPrefetch asks peers only when the SN is
     * present.
     */
    private val segmentRecords = RefCounter()
    /**
     * Own segment states by SN and level. It is sent to peers as metadata, and it is checked so
     * that held segments are not counted, prefetched or announced twice.
     */
    private val bitmap = SegmentStateTable(live)
    /**
     * Set only in VOD, from TrackerClient.STATE; stays -1 in live. checkPeers stops its scan once
     * sn passes it.
     */
    private var startSN = -1L
    private var startPosition = 0L
    /**
     * SN of the latest disk eviction. While lastRequestedSN is within 30 of it, VOD checkPeers
     * does nothing. Example: removed 100 and requested 125 gives 25 ≤ 30, so no prefetch.
     */
    private var lastRemovedSN = -1L

    /**
     * Maps SN to segId for locally stored segments, so a peer request with no segId can still be
     * resolved. It is keyed by SN only, so levels sharing an SN share one entry;
     * onDataChannelRequest therefore also checks the level.
     */
    private val snToSegId = ConcurrentHashMap<Long, String>()

    /**
     * Live prefetches at most 2 SN steps per check. VOD scans up to 150, bounded by startSN and
     * starting at startPosition, both read from TrackerClient.STATE.
     */
    init {
        if (live) {
            p2pLoadCount = 2
            // checkPeers starts its scan at lastRequestedSN + httpLoadCount, so with 1 prefetch
            // begins at the SN after the one being requested.
            httpLoadCount = 1
        } else {
            p2pLoadCount = 150
            httpLoadCount = 1

            TrackerClient.STATE.let {
                startSN = it.lastTimestamp
                startPosition = it.startPosition
            }
        }
    }

    /**
     * switching records whether the latest load went to peers (set true in requestFromPeers) or to
     * HTTP (false here). loadWithNoPrefetch passes it to shouldFallback. The switching local in
     * resolveSegment is a different value.
     */
    private fun loadFromHttp(base: SegmentBase) {
        switching = false
        val segId = base.segId
        val sn = base.sn
        val level = base.level
        // Missing headers become an empty map. The result comes back through HlsLoaderCallback,
        // either as a whole payload in onResponse or as a stream in onResponseStream.
        SegmentLoader.loadSegment(
            base,
            base.headers ?: mutableMapOf(),
            HlsLoaderCallback(base, this, sn, level, segId),
            config.okHttpClient,
            enabled,
        )
    }

    /**
     * Handles the HTTP outcome for one segment. onResponseStream and onFailure always release the
     * SegmentWaiter entry. onResponse releases it only when the scheduler is disabled.
     */
    class HlsLoaderCallback(
        private val base: SegmentBase,
        private val scheduler: HlsScheduler,
        private val sn: Long,
        private val level: Int,
        private val segId: String
    ) : SegmentLoaderCallback {

        override fun onResponse(
            httpPayload: ByteArray,
            contentType: String
        ) {
            base.contentType = contentType
            if (LoggerConfig.isDebug()) {
                Logger.d(
                    "receive ts from http size %d SN %d level %d segId %s",
                    httpPayload.size, sn, level, segId
                )
            }
            // Validity depends only on content type and payload size. Only a valid payload is
            // stored as the buffer, mapped in snToSegId and added to segmentManager.
            val valid = ExceptionUtils.isValidContent(contentType, httpPayload.size)
            if (valid) {
                base.buffer = httpPayload
                scheduler.snToSegId[base.sn] = segId
                // record in segment manager
                if (!scheduler.segmentManager.contains(base.segId)) {
                    // Taken under scheduler.lock, the same lock onSynthesizerOutput holds when it
                    // adds to segmentManager. The contains check runs before the lock is taken.
                    synchronized(scheduler.lock) {
                        scheduler.segmentManager.put(
                            segId, base
                        )
                    }
                }
            }
            if (!scheduler.enabled) {
                SegmentWaiter.registry.put(segId, base)
            }
            // The pending stream builder and any synthesizer for this SN and level are dropped
            // whether or not the payload is valid, since HTTP has already answered for them.
            val key = SegmentKey.format(sn, level)
            scheduler.pendingMessages.remove(key)
            scheduler.synthesizers.remove(key)

            if (!valid) {
                Logger.e("loaded segment contentType is $contentType size ${httpPayload.size}")
                return
            }
            // A segment already in bitmap at this level is neither announced again nor counted
            // again as HTTP traffic.
            if (scheduler.bitmap.has(base.sn, base.level)) {
                return
            }
            // record in bitmap and announce own segment
            scheduler.lastHitSN = base.sn
            scheduler.notifyAllPeers(
                base.sn, segId,
                base.level, SegmentState.COMPLETE
            )
            // Must run after notifyAllPeers. notifyAllPeers returns early once bitmap holds
            // COMPLETE for this SN and level, so marking first would suppress the announcement.
            scheduler.markCompleted(base.sn, base.level, segId)
            scheduler.recordHttpDownload(httpPayload.size)
        }

        /**
         * The status code is stored on base and base is released, so resolveSegment returns it at
         * once instead of waiting out downloadTimeout.
         */
        override fun onFailure(segId: String, statusCode: Int, retry: Boolean) {
            Logger.e("failed to request ts from %s", base.segId)
            scheduler.pendingMessages.remove(SegmentKey.format(sn, level))
            base.statusCode = statusCode
            SegmentWaiter.registry.put(segId, base)
        }

        override fun onResponseStream(
            stream: InputStream,
            contentType: String,
            contentLength: Long,
            builder: SegmentDataBuffer
        ) {
            // The stream is handed to the waiter right away, so the player reads while the
            // download continues. The builder goes into pendingMessages so onDataChannelRequest
            // can relay pieces of this key to peers. PARTIAL_FORWARD is announced unless on a
            // cellular network.
            base.stream = stream
            base.contentType = contentType
            base.contentLength = contentLength
            SegmentWaiter.registry.put(segId, base)
            scheduler.pendingMessages[SegmentKey.format(sn, level)] = builder
            if (!TrackerClient.netCellular) {
                scheduler.notifyAllPeers(
                    base.sn, segId,
                    base.level, SegmentState.PARTIAL_FORWARD
                )
            }
        }
    }

    /**
     * Blocking entry for a player request. Cached segments are served directly. A low buffer or a
     * repeated request for the in-flight segment goes to HTTP. Otherwise peers are tried,
     * continuing any prefetch synthesizer already running for this key.
     */
    override fun resolveSegment(segment: SegmentBase): SegmentBase? {
        // Throws ClassCastException for any segment that is not an HlsSegment.
        segment as HlsSegment
        segmentRequests.incrementAndGet()
        startTime = System.currentTimeMillis()

        val segId = segment.segId
        val sn = segment.sn
        val level = segment.level
        // The waiter is fetched before any load starts. The path chosen below hands its result to
        // SegmentWaiter.registry under this segId, and that is awaited at the end of this method.
        val waitingItem = SegmentWaiter.registry.get(segId)

        // calculate the waiting time for request
        val playerBufferedDuration = bufferedDurationBlocking
        // Uses the player's reported buffer when it is positive; otherwise uses the predictor's
        // estimate.
        val bufferTime = if (playerBufferedDuration > 0)
            playerBufferedDuration else BufferedPredictor.instance.predictBufferTime()
        Logger.i("load segment bufferTime: $bufferTime playerBufferedDuration: $playerBufferedDuration")

        lastRequestedSN = segment.sn
        // True when the same segId is requested again while currentSegment still holds it, that
        // is, before the earlier call reached the end of this method. That case is sent to the
        // low-buffer path.
        val switching = segment.segId == currentSegment?.segId
        currentSegment = segment

        // scan segment in local cache
        if (segmentManager.contains(segId)) {
            loadFromCache(segment)
        } else if (bufferTime < httpFallbackTime || switching) {
            // low buffer time, request segment from http
            var remainLoadTime = bufferTime - config.httpLoadTime
            // Example: bufferTime 6000 with httpLoadTime 2000 gives 4000, capped to 2500. Smaller
            // or negative values pass through unchanged.
            remainLoadTime = if (remainLoadTime > 2500) {
                2500L
            } else {
                remainLoadTime
            }
            loadWithLowBuffer(sn, level, segId, segment, remainLoadTime, switching)
        } else {
            // change http loading timeout
            var remainLoadTime = bufferTime - config.httpLoadTime
            // Clamped between 3500 and dcDownloadTimeout. Example: bufferTime 4000 with
            // httpLoadTime 2000 gives 2000, raised to 3500.
            if (remainLoadTime > config.dcDownloadTimeout) {
                remainLoadTime = config.dcDownloadTimeout
            } else if (remainLoadTime < 3500) {
                remainLoadTime = 3500
            }

            // check prefetch segment
            val hasPrefetch = synthesizers.contains(SegmentKey.format(sn, level))
            if (!hasPrefetch) {
                loadWithNoPrefetch(sn, level, segId, segment, remainLoadTime)
            } else {
                Logger.i("loadWithPrefetch $level-$sn remainLoadTime $remainLoadTime")

                // try load with prefetch segment
                val synKey = SegmentKey.format(sn, level)
                // Read again because the map can change between the contains check and this get.
                // If the synthesizer is gone, the no-prefetch path is used.
                val syn = synthesizers.get(synKey)
                if (syn == null) {
                    loadWithNoPrefetch(sn, level, segId, segment, remainLoadTime)
                } else {
                    val targetPeers = TargetPeers(null, null)
                    val synSegId = syn.segId
                    // A prefetch started by checkPeers carries the peer's segId, which may be
                    // null. A non-null segId that differs from the request means the prefetch is
                    // for another segment, so it is dropped.
                    if (synSegId != null && synSegId != segId) {
                        Logger.w("syn segId $synSegId not match $segId")
                        synthesizers.remove(synKey)
                        loadWithNoPrefetch(sn, level, segId, segment, remainLoadTime)
                    } else if (!syn.shouldWaitRemain(remainLoadTime)) {
                        // prefetch timeout, look for peers to load the rest
                        Logger.w("syn prefetch timeout at $sn")
                        var forwardPeer: DataChannel? = null
                        var reversePeer: DataChannel? = null

                        // Both directions are already attached, so no peer can be added. The
                        // low-buffer path either ends a partial synthesizer or loads over HTTP.
                        if (syn.hasBothChannels()) {
                            Logger.w("syn is full")
                            loadWithLowBuffer(sn, level, segId, segment, remainLoadTime, false)
                        } else {
                            val candidates = peers.getActiveChannels()
                            val completePeers = PeerFilter.filterPeers(
                                candidates,
                                SegmentState.COMPLETE,
                                sn,
                                level,
                                segId
                            ).toMutableList()
                            val forwardPeers = PeerFilter.filterPeers(
                                candidates, SegmentState.PARTIAL_FORWARD, sn,
                                level, segId
                            )
                            val reversePeers = PeerFilter.filterPeers(
                                candidates, SegmentState.PARTIAL_REVERSE, sn,
                                level, segId
                            )
                            // existing channel is reverse, look for a forward one
                            if (syn.hasReverseChannel()) {
                                // Complete peers stay ahead of partial-forward ones in the list,
                                // so first() prefers a complete peer.
                                completePeers.addAll(forwardPeers)
                                if (completePeers.isNotEmpty()) {
                                    forwardPeer = completePeers.first()
                                }
                                // no channel yet
                            } else if (!syn.hasForwardChannel()) {
                                if (completePeers.isNotEmpty()) {
                                    // If the synthesizer already has forward-direction data, a
                                    // complete peer is attached in reverse to fill the rest.
                                    // Otherwise it is attached forward.
                                    if (syn.hasForwardOffset()) {
                                        reversePeer = completePeers.first()
                                    } else {
                                        forwardPeer = completePeers.first()
                                    }
                                } else {
                                    if (forwardPeers.isNotEmpty()) {
                                        forwardPeer = forwardPeers.first()
                                    }
                                    if (reversePeers.isNotEmpty()) {
                                        reversePeer = reversePeers.first()
                                    }
                                }
                                // existing channel is forward, look for a reverse one
                            } else {
                                completePeers.addAll(reversePeers)
                                if (completePeers.isNotEmpty()) {
                                    reversePeer = completePeers.first()
                                }
                            }
                            if (forwardPeer != null || reversePeer != null) {
                                targetPeers.forwardPeer = forwardPeer
                                targetPeers.reversePeer = reversePeer
                                requestFromPeers(sn, level, segId, segment, targetPeers, remainLoadTime)
                            } else {
                                // Without new peers, HTTP is used unless range requests work, time
                                // exceeds httpFallbackTime and the synthesizer still has a
                                // channel. In that case it keeps waiting on its existing channels.
                                if (!TrackerClient.rangeSupported || remainLoadTime <= httpFallbackTime || syn.hasNoChannels()) {
                                    loadWithLowBuffer(sn, level, segId, segment, remainLoadTime, false)
                                } else {
                                    requestFromPeers(sn, level, segId, segment, targetPeers, remainLoadTime)
                                }
                            }
                        }

                        // wait for remain
                    } else {
                        Logger.i("prefetch $sn wait for remain")
                        requestFromPeers(sn, level, segId, segment, targetPeers, remainLoadTime)
                    }
                }
            }
        }

        // Blocks for up to downloadTimeout; a null result means nothing was put for this segId in
        // that time.
        val base = waitingItem.awaitSegment(config.downloadTimeout)
        if (base != null) {
            Logger.i("load segment ret sn $sn size ${base.bufLength}")
        } else {
            Logger.w("load segment $sn ret is null")
        }
        // Clearing this lets onDataChannelHave and onSynthesizerOutput run live checkPeers again.
        // It also makes a later request for this segId count as non-repeated.
        currentSegment = null
        // An empty content type is replaced with HlsSegment.defaultContentType before the segment
        // reaches the player.
        if (base?.contentType == "") {
            base.contentType = HlsSegment.defaultContentType
        }
        return base
    }

    /**
     * The copy runs on the thread pool, and the waiter is released after a 100 ms sleep. If the
     * cached entry or its buffer is missing, base is released with whatever buffer it already had.
     */
    private fun loadFromCache(base: SegmentBase) {
        Logger.i("hit cache ${base.segId}")
        lastHitSN = base.sn
        val segId = base.segId
        FixedThreadPool.instance.execute {
            val seg = segmentManager.get(segId)
            if (seg?.buffer != null) {
                base.buffer = seg.buffer
            }
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            SegmentWaiter.registry.put(segId, base)
        }
    }

    /*
        send own segment map to the peer
     */
    override fun handlePeerMessage(peer: DataChannel) {
        if (LoggerConfig.isDebug()) {
            Logger.d("sendMetaData to ${peer.remotePeerId}")
        }
        (peer as HlsDataChannel).sendMetadata(
            bitmap.snapshot(),
            true,
            peerCount,
            TrackerClient.netCellular
        )
    }

    /**
     * Synchronized prefetch planner. It returns early with no peers, before any hit, with no peer
     * records at the current level, or in VOD right after an eviction. It then walks SNs from
     * baseSN, starting at most one synthesizer per SN and per peer. It stops at maxChannels (1
     * live, 5 VOD), at the peer count, or after p2pLoadCount steps.
     */
    @Synchronized
    override fun checkPeers() {
        val level = TrackerClient.currentLevel
        if (peerCount == 0) {
            return
        }
        if (lastHitSN == 0L) {
            return
        }
        val recordItems = segmentRecords.levelMap(level)
        if (recordItems.size == 0) {
            return
        }

        // Example in VOD: lastRemovedSN 200 and lastRequestedSN 220 gives a difference of 20 ≤ 30,
        // so prefetch pauses.
        if (!live && lastRemovedSN > 0L && (lastRequestedSN - lastRemovedSN) <= 30L) {
            return
        }

        if (LoggerConfig.isDebug()) {
            Logger.d("-------check peers--------")
        }
        val peerChannels = peers.getActiveChannels()
        if (peerChannels.isEmpty()) {
            return
        }

        val maxChannels = if (live) {
            1
        } else {
            5
        }
        // Example in live: lastRequestedSN 100 gives baseSN 101, and the scan returns once sn
        // exceeds 102.
        var baseSN = lastRequestedSN + httpLoadCount.toLong()
        // Once VOD playback has reached startSN, prefetch restarts from startPosition, and not at all
        // while the cache is full.
        if (!live && lastHitSN >= startSN) {
            if (segmentManager.isFull) {
                return
            }
            baseSN = startPosition
        }

        val forwardChannels: MutableSet<DataChannel> =
            hashSetOf()
        var sn = baseSN
        var requestPerChannel = 0
        while (forwardChannels.size < maxChannels && forwardChannels.size < peerChannels.size && requestPerChannel < p2pLoadCount) {
            if (!live && sn > startSN) return
            if (live && sn > lastRequestedSN + 2) return  // only check for next 2
            // Locally held SNs are skipped without incrementing requestPerChannel, so they do not
            // use up the p2pLoadCount budget.
            if (bitmap.has(sn, level)) {
                sn += 1
                continue
            }
            val key = SegmentKey.format(sn, level)
            // The SN must not be the one currently requested (that one belongs to resolveSegment),
            // must be announced by some peer, and must not already have a synthesizer.
            if (sn != lastRequestedSN && recordItems.containsKey(sn) && !synthesizers.contains(key)) {
                // available providers filter
                loop@for (peer in peerChannels) {
                    val channel = peer as HlsDataChannel
                    if (forwardChannels.contains(channel)) {
                        continue
                    }
                    if (channel.hasSegment(sn, level)) {
                        // If the peer's table has no entry for this SN and level, that peer is
                        // skipped.
                        val state =
                            channel.segmentTable?.segmentsFor(level)?.get(sn)?.state ?: continue
                        // COMPLETE peers are split at random. PARTIAL_REVERSE peers are always
                        // attached in reverse, and other states forward. The same flag is the last
                        // argument to sendRequest, matching requestFromPeers, where it is true for
                        // the reverse-attached channel.
                        val syncForward: Boolean = when (state) {
                            SegmentState.COMPLETE -> {
                                Math.random() > 0.5
                            }
                            SegmentState.PARTIAL_REVERSE -> {
                                true
                            }
                            else -> {
                                false
                            }
                        }

                        forwardChannels.add(channel)
                        val segId =
                            channel.segmentTable?.segmentsFor(level)?.get(sn)?.segId
                        // Prefetch synthesizers get a null extra. onSynthesizerError therefore
                        // only drops them and never falls back to HTTP for them.
                        val syn = Synthesizer(
                            connectionCounter,
                            config,
                            sn,
                            level,
                            segId,
                            TrackerClient.rangeSupported,
                            this,
                            null
                        )
                        if (syncForward) {
                            syn.attachReverse(channel)
                        } else {
                            syn.attachForward(channel)
                        }
                        synthesizers.put(
                            SegmentKey.format(sn, level),
                            syn
                        )
                        Logger.i("request prefetch " + level + "-" + sn + " from peer " + channel.remotePeerId)
                        channel.sendRequest(
                            null, sn, level,
                            false, syncForward
                        )
                        // One peer per SN. The peer is then excluded from later SNs in this pass
                        // through forwardChannels.
                        break@loop
                    }
                }  // for (channel in peerChannels)
            }

            requestPerChannel++
            sn += 1
        }
        // Records how many peers received a prefetch request in this pass.
        loadedPeers = forwardChannels.size
    }


    /**
     * Chooses up to two peers. Two complete peers serve forward and reverse. One complete peer
     * pairs with a partial-forward peer (complete goes reverse) or a partial-reverse peer
     * (complete goes forward), or else takes a random direction. With no complete peer, a partial
     * peer is used. With none at all, live may wait briefly for an announcement before HTTP.
     */
    private fun loadWithNoPrefetch(
        sn: Long,
        level: Int,
        segId: String,
        segment: SegmentBase, remainLoadTime: Long
    ) {
        Logger.i("loadWithNoPrefetch $level-$sn loadTimeout $remainLoadTime")

        val targetPeers: TargetPeers
        // Without an available peer or any peer record for this SN, the target set stays empty.
        if (!hasAvailablePeer() || !segmentRecords.levelMap(level)
                .containsKey(sn)
        ) {
            targetPeers = TargetPeers(null, null)
        } else {
            targetPeers = TargetPeers(null, null)
            val peerChannels = peers.getActiveChannels()
            val completePeers = PeerFilter.filterPeers(
                peerChannels, SegmentState.COMPLETE, sn,
                level, segId
            ).toMutableList()
            if (completePeers.size >= 2) {
                targetPeers.forwardPeer = completePeers[0]
                targetPeers.reversePeer = completePeers[1]
            } else if (completePeers.size == 1) {
                // available providers filter
                val forwardPeers = PeerFilter.filterPeers(
                    peerChannels, SegmentState.PARTIAL_FORWARD, sn,
                    level, segId
                )
                if (forwardPeers.isNotEmpty()) {
                    targetPeers.forwardPeer = forwardPeers[0]
                    targetPeers.reversePeer = completePeers[0]
                } else {
                    val reversePeers = PeerFilter.filterPeers(
                        peerChannels, SegmentState.PARTIAL_REVERSE, sn,
                        level, segId
                    )
                    if (reversePeers.isNotEmpty()) {
                        targetPeers.forwardPeer = completePeers[0]
                        targetPeers.reversePeer = reversePeers[0]
                    } else {
                        if (Math.random() > 0.5) {
                            targetPeers.reversePeer = completePeers[0]
                        } else {
                            targetPeers.forwardPeer = completePeers[0]
                        }
                    }
                }
            } else {
                // available providers filter
                val forwardPeers = PeerFilter.filterPeers(
                    peerChannels, SegmentState.PARTIAL_FORWARD, sn,
                    level, segId
                )
                if (forwardPeers.isNotEmpty()) {
                    targetPeers.forwardPeer = forwardPeers[0]
                } else {
                    val reversePeers = PeerFilter.filterPeers(
                        peerChannels, SegmentState.PARTIAL_REVERSE, sn,
                        level, segId
                    )
                    if (reversePeers.isNotEmpty()) {
                        targetPeers.reversePeer = reversePeers[0]
                    }
                }
            }
        }

        if (targetPeers.isEmpty()) {
            // Example: remainLoadTime 3500 gives 2000; 5000 gives 3500, which the await caps at
            // 2000; 1500 gives 0, so there is no wait.
            val loadTimeout = remainLoadTime - 1500
            if (live && shouldFallback(switching, busy) && liveLatch == null && loadTimeout > 0) {
                // Set before the latch exists, so onDataChannelHave can match an announcement that
                // arrives during the wait.
                requestingSN = sn
                Logger.i("loadWithNoPrefetch start hangup")
                liveLatch = CountDownLatch(1)
                val time = System.currentTimeMillis()
                try {
                    if (LoggerConfig.isDebug()) {
                        Logger.d("liveLatch await for $loadTimeout")
                    }
                    liveLatch!!.await(
                        if (loadTimeout > 2000) 2000L else loadTimeout,
                        TimeUnit.MILLISECONDS
                    )
                } catch (e: InterruptedException) {
                    Logger.e(ExceptionUtils.getStackTraceString(e))
                } finally {
                    liveLatch = null
                }
                // 0 means a peer announced this SN during the wait, so peer selection is retried
                // with the elapsed time removed. Example: 3500 minus 800 ms waited gives 2700,
                // allowing a 1200 ms wait next time. Each retry shrinks the budget until HTTP is
                // used.
                if (requestingSN == 0L) {
                    // next request
                    loadWithNoPrefetch(
                        sn, level, segId,
                        segment, remainLoadTime - (System.currentTimeMillis() - time)
                    )
                    return
                }
            }
            loadFromHttp(segment)
        } else {
            requestFromPeers(sn, level, segId, segment, targetPeers, remainLoadTime)
        }
    }

    /**
     * When not repeating, with range support and a partial synthesizer for the same segId, the
     * synthesizer receives the segment through terminate and no HTTP load starts here. Any other
     * case loads over HTTP.
     */
    private fun loadWithLowBuffer(
        sn: Long,
        level: Int,
        segId: String,
        segment: SegmentBase,
        loadTimeout: Long,
        isSwitching: Boolean
    ) {
        Logger.i("loadWithLowBuffer $level-$sn remainLoadTime $loadTimeout")
        val syn = synthesizers.get(SegmentKey.format(sn, level))
        // http + partial idle => partial
        if (!isSwitching && TrackerClient.rangeSupported &&
            syn != null && syn.segId == segId && syn.isPartial()
        ) {
            Logger.i("syn has partial buffer for $segId, terminate it")
            syn.terminate(segment)
            return
        }
        // default http
        Logger.i("low buffer time, http loadSegment $segId")
        loadFromHttp(segment)
    }

    /**
     * Reuses the synthesizer for this key or creates one, attaches the given peers, sends them
     * requests, and starts the synthesizer's timer. The extra carries the segment and httpLoadTime
     * minus 500; for example, 2000 gives 1500.
     */
    private fun requestFromPeers(
        sn: Long, level: Int,
        segId: String,
        segment: SegmentBase, targetPeers: TargetPeers,
        loadTimeout: Long,
    ) {
        // Read by shouldFallback in loadWithNoPrefetch; loadFromHttp sets it back to false.
        switching = true
        val forwardPeer = targetPeers.forwardPeer
        val reversePeer = targetPeers.reversePeer
        val key = SegmentKey.format(sn, level)
        var syn = synthesizers[key]
        val extra = SynthesizerExtra(segment, config.httpLoadTime - 500)
        if (syn == null) {
            // With no synthesizer and no peers there is nothing to wait on, so HTTP is used
            // directly.
            if (targetPeers.isEmpty()) {
                loadFromHttp(segment)
                return
            }
            syn = Synthesizer(
                connectionCounter,
                config,
                sn,
                level,
                segId,
                TrackerClient.rangeSupported,
                this,
                extra
            )
            synthesizers[key] = syn
        } else {
            // overwrites timeout
            syn.applyExtra(extra)
        }

        forwardPeer?.also {
            syn.attachForward(it)
            it.sendRequest(segId, sn, level, true, false)
        }
        reversePeer?.also {
            syn.attachReverse(it)
            it.sendRequest(segId, sn, level, true, true)
        }

        var timeout = loadTimeout
        // A synthesizer with no attached channel gets a zero timer, since no peer data can arrive.
        if (syn.hasNoChannels()) {
            timeout = 0
        }
        Logger.i("syn setTimeout $timeout")
        syn.startLoadTimer(timeout)
    }

    /**
     * Records a peer's announcement in its table, counts it if the segment is missing locally, and
     * forwards it to any matching synthesizer. In live, it may also start prefetch or wake the
     * parked request.
     */
    override fun onDataChannelHave(
        peer: DataChannel, sn: Long,
        segId: String, level: Int,
        isForward: Boolean, isCompleted: Boolean
    ) {
        val hlsPeer = peer as HlsDataChannel
        val remote = peer.remotePeerId
        if (LoggerConfig.isDebug()) {
            Logger.d("dc %s have %d level %d", remote, sn, level)
        }

        // The flag mapping mirrors notifyAllPeers, which sends true exactly for PARTIAL_REVERSE
        // and sets isComplete only for COMPLETE.
        val state = if (isForward) {
            SegmentState.PARTIAL_REVERSE
        } else if (isCompleted) {
            SegmentState.COMPLETE
        } else {
            SegmentState.PARTIAL_FORWARD
        }
        // The read-then-put runs under the peer's monitor, so a repeated announcement sees had =
        // true. It is therefore counted once per peer, not once per message.
        val known = synchronized(hlsPeer) {
            val had = hlsPeer.segmentTable?.has(sn, level) == true
            hlsPeer.segmentTable?.put(sn, level, segId, state)
            had
        }

        // Only segments missing locally are counted as available from peers, once per peer.
        if (!bitmap.has(sn, level) && !known) {
            segmentRecords.acquire(sn, level)
        }

        if (peer.isAvailable()) {
            notifySynthesizer(peer, SegmentKey.format(sn, level), segId, sn, level, state)
            // Only when no player request is in flight, so prefetch does not compete with it.
            if (live && currentSegment == null) {
                checkPeers()
            }
        }

        // received live signal, wake up the request thread
        if (live) {
            if (sn == requestingSN) {
                Logger.i("receive requestingSN $sn from $remote")
                requestingSN = 0L
                liveLatch?.countDown()
            }
        }
    }

    /**
     * Serves a peer's request in this order: a locally stored, unexpired segment of the same
     * level; then a started synthesizer that already has pieces; then, only when isForward is
     * false, a pending HTTP stream builder. Otherwise it replies not found.
     */
    override fun onDataChannelRequest(
        peer: DataChannel, segId: String?,
        sn: Long, level: Int, disabledP2p: Boolean, isForward: Boolean
    ) {
        // busy is read by shouldFallback in loadWithNoPrefetch.
        busy = true
        if (LoggerConfig.isDebug()) {
            Logger.d("onDataChannelRequest $sn from ${peer.remotePeerId}")
        }
        // A request without a segId is resolved through snToSegId, which holds only locally stored
        // segments.
        val resolvedSegId = segId ?: snToSegId[sn]
        val segKey = SegmentKey.format(sn, level)
        val syn: Synthesizer? = synthesizers.get(segKey)
        // The synthesizer must have started and already hold attachments, so there is a piece
        // header to send.
        val hasPrefetch = syn != null && syn.hasStarted() && syn.currentMsg.attachments > 0

        val seg = if (resolvedSegId == null) {
            null
        } else {
            segmentManager.get(resolvedSegId)?.let {
                if (live && it.isExpired) {
                    Logger.e("onDataChannelRequest seg $resolvedSegId is expired for ${System.currentTimeMillis() - it.timestamp}")
                    null
                } else {
                    it
                }
            }
        }
        // The level must match because snToSegId ignores level and the lookup may find another
        // level's segment with the same SN.
        if (seg != null && seg.level == level) {
            Logger.i("found seg $level-$sn from bufMgr")
            seg.buffer?.also {
                peer.sendData(it, seg.segId, seg.sn, seg.level, isForward)
            }
        } else if (hasPrefetch && syn != null) { // has prefetch
            syn.let {
                val pieceMsg = it.currentMsg
                // The current header is sent with reverse set to the requested direction. The
                // listener then relays the remaining pieces as the synthesizer receives them.
                peer.sendPiece(pieceMsg.copy(reverse = isForward))
                it.addStreamListener(
                    isForward,
                    DataChannelStreamListener(peer, pieceMsg)
                )
                Logger.i("syn had ${it.loadedCount}/${pieceMsg.attachments} packets, wait for remain from upstream ${it.peerIds}")
            }
        } else if (!isForward) {
            val builder =
                pendingMessages[segKey]
            if (builder != null) {
                // The header send and listener registration happen under the builder's monitor, so
                // they stay together relative to other code locking the same builder.
                synchronized(builder) {
                    Logger.i("peer request " + sn + " wait from builder, sent " + builder.sentPieces.size)
                    // notice pendingMessage to write datachannel
                    peer.sendPiece(builder.pieceMsg)
                    val msg = builder.pieceMsg
                    builder.addStreamListener(
                        false,
                        DataChannelStreamListener(peer, msg)
                    )
                }
            } else {
                peer.sendPieceNotFound(resolvedSegId, sn, level)
            }
        } else {
            peer.sendPieceNotFound(resolvedSegId, sn, level)
        }
    }

    /**
     * Stops relaying to this peer by removing its listener from both the HTTP builder and the
     * synthesizer for the key. Exceptions are only logged.
     */
    override fun onDataChannelPieceCancel(
        peer: DataChannel,
        segId: String,
        sn: Long,
        level: Int
    ) {
        try {
            val key = SegmentKey.format(sn, level)
            val builder = pendingMessages.get(key)
            builder?.removeStreamListener(peer.remotePeerId)

            val syn = synthesizers.get(key)
            if (syn != null) {
                syn.removeStreamListener(peer.remotePeerId)
            }
        } catch (e: Exception) {
            Logger.e(ExceptionUtils.getStackTraceString(e))
        }
    }

    override fun onDataChannelPiece(peer: DataChannel, msg: PieceMsg) {
        if (LoggerConfig.isDebug()) {
            Logger.d("receive piece ${msg.sn} from ${peer.remotePeerId} size ${msg.dataSize}")
        }
        val key = SegmentKey.format(msg.sn, msg.level)
        if (synthesizers.contains(key)) {
            // Pieces for keys without a synthesizer are not stored, but the partial state below is
            // still announced.
            synthesizers.get(key)?.onPiece(peer, msg)
        }
        // A reverse piece announces PARTIAL_REVERSE and any other piece PARTIAL_FORWARD.
        // notifyAllPeers skips states already in bitmap and channels attached to this synthesizer.
        notifyAllPeers(
            msg.sn,
            msg.segId,
            msg.level,
            if (msg.reverse) SegmentState.PARTIAL_REVERSE else SegmentState.PARTIAL_FORWARD
        )
    }

    override fun onDataChannelDownloadError(
        peer: DataChannel,
        segId: String?,
        sn: Long,
        level: Int
    ) {
        Logger.w("datachannel download error $sn from ${peer.remotePeerId}")
    }

    /**
     * Tells the synthesizer this peer timed out unless it is destroyed. Then forgets the peer's
     * claim, releases its count and runs checkChoke(true) on the channel.
     */
    override fun onDataChannelPieceNotFound(
        peer: DataChannel,
        segId: String?,
        sn: Long,
        level: Int
    ) {
        Logger.i("piece %d not found", sn)
        val key = SegmentKey.format(sn, level)
        if (synthesizers.contains(key)) {
            // notice syn peer timeout
            synthesizers.get(key)?.also {
                if (!it.destroyed) {
                    it.onTimeout(peer)
                }
            }
        }

        val channel = peer as HlsDataChannel
        channel.segmentTable?.remove(sn, level)
        segmentRecords.release(sn, level)
        channel.checkChoke(true)
    }

    override fun onDataChannelLost(peer: DataChannel, sn: Long, segId: String?, level: Int) {
        val remote = peer.remotePeerId
        if (LoggerConfig.isDebug()) {
            Logger.d("dc $remote lost $sn")
        }
        val hlsPeer = peer as HlsDataChannel
        // Releases only when the peer's table had the entry, so releases stay paired with the
        // acquisitions made on announcement.
        if (hlsPeer.hasSegment(sn, level)) {
            // lost from segment map
            hlsPeer.segmentTable?.remove(sn, level)
            segmentRecords.release(sn, level)
        }
    }

    /**
     * Sends a have message for this state to each connected peer. Peers already told, peers
     * attached to this segment's synthesizer, and uploading peers are skipped, as are peers whose
     * table is already done for this state. Nothing is sent in wifiOnly mode or when bitmap
     * already has this state.
     */
    private fun notifyAllPeers(sn: Long, segId: String?, level: Int, state: SegmentState) {
        if (TrackerClient.wifiOnly) {
            return
        }
        if (LoggerConfig.isDebug()) {
            Logger.d("notifyAllPeers $sn level $level state $state")
        }
        if (bitmap.has(sn, level, state)) {
            return
        }
        // Per-channel dedupe key. Example: SN 12, level 1, COMPLETE gives "12-1-COMPLETE".
        val key = "$sn-$level-$state"
        // The second test is always true when the first is, so this equals state == COMPLETE.
        val isComplete = state == SegmentState.COMPLETE && state != SegmentState.PARTIAL_REVERSE
        val syn = synthesizers[SegmentKey.format(sn, level)]
        peers.getChannels()
            .stream()
            .filter {
                (syn == null || !syn.isOwnChannel(it)) && it.connected && !it.knownPeers.contains(
                    key
                )
            }
            .forEach {
                val channel = it as HlsDataChannel
                val skip = channel.segmentTable?.isDone(sn, level, state) ?: false
                if (!skip && !it.isUploading) {
                    it.sendHave(
                        sn,
                        segId,
                        level,
                        state == SegmentState.PARTIAL_REVERSE,
                        isComplete
                    )
                    it.knownPeers.add(key)
                    // avoid out of mem
                    if (live && it.knownPeers.size > 20) {
                        do {
                            val value = it.knownPeers.first()
                            it.knownPeers.remove(value)
                        } while (it.knownPeers.size > 20)
                    }
                }
            }
    }

    /**
     * Idempotent: a segment already COMPLETE is left alone. Otherwise it is stored as COMPLETE and
     * its peer record at that level is dropped, so checkPeers and loadWithNoPrefetch stop treating
     * it as missing.
     */
    private fun markCompleted(
        sn: Long,
        level: Int,
        segId: String
    ) {
        val state = SegmentState.COMPLETE
        if (bitmap.isDone(sn, level, state)) {
            return
        }
        bitmap.put(sn, level, segId, state)
        segmentRecords.levelMap(level).remove(sn)
    }


    /**
     * Called when a synthesizer has built a segment. It releases the waiter, records traffic,
     * stores and announces the segment if new, drops the synthesizer, and in live runs checkPeers
     * when idle.
     */
    override fun onSynthesizerOutput(
        segment: SegmentBase,
        info: SynthesizerInfo
    ) {
        val speed = info.speed
        val httpBytes = info.http
        val p2pBytes = info.p2p
        // pendingCount goes up for each output that needed HTTP bytes and down, never below 0, for
        // each output that did not.
        if (httpBytes > 0) {
            pendingCount++
        } else {
            if (pendingCount > 0) {
                pendingCount--
            }
        }

        val sn = segment.sn
        val level = segment.level
        val segId = segment.segId
        Logger.i("onSynthesizerOutput sn $sn http $httpBytes p2p $p2pBytes")

        // Requires a non-null buffer; a null one throws NullPointerException before the waiter is
        // released.
        val dataBuf = segment.buffer!!
        segment.contentType = HlsSegment.defaultContentType
        SegmentWaiter.registry.put(segId, segment)

        // P2P bytes and speed are recorded only for segments not already held, while HTTP bytes
        // are always recorded.
        if (!bitmap.has(sn, level)) {
            recordDownload(p2pBytes, speed)
        }
        recordHttpDownload(httpBytes)

        if (!segmentManager.contains(segId)) {
            snToSegId[sn] = segId
            synchronized(lock) {
                if (LoggerConfig.isDebug()) {
                    Logger.d("segment manager add seg %s", segId)
                }
                segmentManager.put(segId, segment)
            }
            notifyAllPeers(sn, segId, level, SegmentState.COMPLETE)
            markCompleted(sn, level, segId)
        }
        synthesizers.remove(SegmentKey.format(sn, level))
        if (live && currentSegment == null) {
            checkPeers()
        }
    }

    /**
     * Drops the synthesizer. When it carried a segment (set by requestFromPeers) that is still the
     * one being awaited, that segment is reloaded over HTTP.
     */
    override fun onSynthesizerError(pieceMsg: PieceMsg, extra: SegmentBase?) {
        synthesizers.remove(SegmentKey.format(pieceMsg.sn, pieceMsg.level))
        extra?.let {
            Logger.w("onSynthesizerError sn ${it.sn}")
            currentSegment?.let { target ->
                if (target.segId == extra.segId) {
                    loadFromHttp(extra)
                }
            }
        }
    }

    override fun onSynthesizerAbort(pieceMsg: PieceMsg) {
        Logger.w("syn abort with partial buffer")
    }

    /**
     * Outstanding HTTP loads on config.okHttpClient are cancelled after the base class has shut
     * down.
     */
    override fun destroy() {
        super.destroy()
        Logger.i("destroy HlsScheduler")
        SegmentLoader.cancelAllRequests(config.okHttpClient)
    }

    /**
     * Keeps bitmap, segmentRecords and snToSegId in line with the cache. Live clears entries on
     * memory eviction. VOD clears them on disk eviction and sends lost to connected peers.
     * lastRemovedSN is updated on every disk eviction in both modes.
     */
    override fun init() {
        segmentManager.observer = object : SegmentManager.Observer {

            override fun onSegmentAdded(segId: String, segment: SegmentBase) {
                if (LoggerConfig.isDebug()) {
                    Logger.d("cacheManager onSegmentAdded ${segment.sn}")
                }
            }

            override fun onMemorySegmentRemoved(sn: Long, segId: String, level: Int) {
                if (live) {
                    bitmap.remove(sn, level)
                    segmentRecords.levelMap(level).remove(sn)
                    snToSegId.remove(sn)
                }
            }

            override fun onDiskSegmentRemoved(sn: Long, segId: String, level: Int) {
                lastRemovedSN = sn
                if (!live && bitmap.has(sn, level)) {
                    bitmap.remove(sn, level)
                    segmentRecords.levelMap(level).remove(sn)
                    snToSegId.remove(sn)
                    peers.getChannels().forEach {
                        if (it.connected) {
                            it.sendLost(sn, segId, level)
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the "field" object as level keys mapping to arrays of SNs. For example,
     * {"field":{"0":[5,6]}} gives level 0 with SNs 5 and 6. Entries that fail to parse become 0.
     * The inner object, not the full metadata, is passed to the base class. Only SNs not held
     * locally are counted.
     */
    override fun addPeer(peer: DataChannel, metadata: JsonObject) {
        val meta = metadata.getJsonObject("field")
        val levelMap: MutableMap<Int, Array<Long>> = mutableMapOf()
        for (levelStr in meta.keySet()) {
            val items = meta[levelStr].asJsonArray
            levelMap[levelStr.toInt()] = Array(items.size()) { i ->
                try {
                    items[i].asLong
                } catch (e: Exception) {
                    e.printStackTrace()
                    0L
                }
            }
        }
        val hlsPeer = peer as HlsDataChannel
        hlsPeer.segmentTable = SegmentStateTable(hlsPeer.preferReverse, levelMap)
        super.addPeer(peer, meta)

        for ((level, list) in levelMap) {
            list.forEach {
                if (!bitmap.has(it, level)) {
                    segmentRecords.acquire(it, level)
                }
            }
        }
    }

    /**
     * Releases every SN and level in the departing peer's table snapshot.
     */
    override fun removePeer(peer: DataChannel) {
        super.removePeer(peer)
        val hlsPeer = peer as HlsDataChannel
        hlsPeer.segmentTable?.let {
            for ((level, list) in it.snapshot()) {
                list.forEach {
                    segmentRecords.release(it, level)
                }
            }
        }
    }

    /**
     * For each synthesizer using the removed peer, signals a timeout, releases the count and
     * removes the segment from the peer. Parsing assumes keys from SegmentKey.format put level
     * first, then SN, separated by "-".
     */
    override fun onStreamRemoved(peerIdToDelete: String) {
        val peer = peers.channels[peerIdToDelete] as? HlsDataChannel ?: return
        for ((key, syn) in synthesizers.map) {
            val keyFields = key.split("-")
            val level = keyFields[0].toInt()
            val sn = keyFields[1].toLong()
            if (syn.hasPeer(peerIdToDelete)) {
                Logger.i("delete $peerIdToDelete in synthesizer $key")
                //set missing
                syn.onTimeout(peer)
                //clear
                segmentRecords.release(sn, level)
                peer.removeSegment(sn, level)
            }
        }
    }

    override val schedulerTag: String
        get() = "hls"
}
