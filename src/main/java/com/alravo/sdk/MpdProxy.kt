/*
 * Runs a local HTTP proxy for DASH playback that fetches requested manifests and segments,
 * resolving each path against the current origin in originalLocation. Manifest responses go back
 * to the player as the upstream bytes, while a pool task parses the manifest and maps every
 * segment of supported representations to a segment id, duration and level for the P2P scheduler.
 * Segment requests look up that map, then are served by the tracker's scheduler when connected, or
 * straight from the network when bypassed or not connected; any other file is forwarded. The
 * server threads and the mapping task share isLive, the two segment maps, mediaRequestCount,
 * targetDurationMs and rangeTested. The instance must be created with init before getInstance is
 * called.
 */
package com.alravo.sdk

import android.net.Uri
import android.util.Base64
import android.util.LruCache
import com.alravo.core.abs.mpd.manifest.DashManifest
import com.alravo.core.abs.mpd.manifest.DashManifestParser
import com.alravo.core.abs.mpd.util.MimeUtils
import com.alravo.core.dash.DashScheduler
import com.alravo.core.logger.LoggerConfig
import com.alravo.core.p2p.P2pConfig
import com.alravo.core.segment.DashSegment
import com.alravo.core.tracking.TrackerClient
import com.alravo.core.utils.BufferedPredictor
import com.alravo.core.utils.EngineException
import com.alravo.core.utils.ExceptionUtils
import com.alravo.core.utils.FixedThreadPool
import com.alravo.core.utils.GlobalInstance
import com.alravo.core.utils.HeaderUtils
import com.orhanobut.logger.Logger
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Singleton mpd proxy
 */
class MpdProxy private constructor(token: String, config: P2pConfig) :
    AbsProxy(token, config, config.localPortDash) {

    /**
     * Builds the P2P channel id. When url and videoId differ, the stream part is prefix, a dash
     * and videoId. Otherwise it comes from the url with its scheme, its query and every ".mpd"
     * removed, so an http url with host h, path /x.mpd and a query yields "h/x". The key is then
     * URL-encoded as UTF-8 and Base64-encoded with no line breaks.
     */
    override fun getChannelId(url: String, token: String?, dcVer: String, videoId: String, prefix: String): String {
        val streamUrl = if (url != videoId) {
            prefix + '-' + videoId
        } else {
            var u = url
            if (u.startsWith("http")) {
                // Only the first scheme prefix is removed; a url that starts with "http" but has
                // no "://" is left as it is.
                u = u.replaceFirst("(http|https):\\/\\/".toRegex(), "")
            }
            if (u.contains("?")) {
                u = u.substring(0, u.indexOf('?'))
            }
            u.replace(".mpd", "")
        }
        // Key layout is stream part, a pipe, the formatted token, then dcVer in square brackets
        // followed by "d".
        val channelKey = "$streamUrl|" + ExceptionUtils.formatToken(token) + "[$dcVer" + "]d"
        Logger.i("channelId: $channelKey")
        return Base64.encodeToString(
            URLEncoder.encode(channelKey, "UTF-8").toByteArray(StandardCharsets.UTF_8),
            Base64.NO_WRAP
        )
    }

    override fun getStreamHttpHeaders(): Map<String, String>? {
        return config.httpHeadersForDash
    }

    override fun getMediaType(): String {
        return "dash"
    }

    /**
     * One parser is shared by every manifest request.
     */
    private val manifestParser = DashManifestParser()

    /**
     * VOD segment entries keyed by segment id. A concurrent map is used because the mapping task
     * writes it on a pool thread while server threads read it; new manifests overwrite entries
     * with the same id.
     */
    private val segmentMapVod: MutableMap<String, DashManifest.SegmentEntry> = ConcurrentHashMap()

    /**
     * Live segment entries keyed by segment id, capped at 80 entries with the least recently used
     * dropped first; an eviction has no side effect.
     */
    private val segmentMapLive =
        object : LruCache<String, DashManifest.SegmentEntry>(80) {
            override fun entryRemoved(
                evicted: Boolean,
                key: String,
                oldValue: DashManifest.SegmentEntry,
                newValue: DashManifest.SegmentEntry?
            ) {
            }
        }

    /**
     * Stops any earlier server first. A negative port leaves the proxy marked as not running;
     * otherwise currentPort is replaced by the port actually bound, and serverRunning becomes true
     * only if the server reports it started.
     */
    override fun startLocalServer(): Int {
        shutdown()
        if (currentPort < 0) {
            serverRunning = false
        } else {
            localServer = HttpServer(currentPort)
            currentPort = localServer!!.listeningPort
            if (localServer!!.wasStarted()) {
                serverRunning = true
            }
        }
        return currentPort
    }

    override fun stopP2p() {
        Logger.i("MpdProxy stop p2p")
        super.stopP2p()
    }

    override fun restartP2p(): Boolean {
        Logger.w("MpdProxy restartP2p")
        return super.restartP2p()
    }

    /**
     * Starts listening as soon as it is constructed, using PROXY_READ_TIMEOUT as the socket read
     * timeout.
     */
    inner class HttpServer(port: Int) : NanoHTTPD(port) {
        init {
            start(PROXY_READ_TIMEOUT)
        }

        override fun serve(session: IHTTPSession): Response {
            // Spaces are re-encoded so that building the absolute URL does not fail on them.
            val path = session.uri
                .replace(" ", "%20")
            // Configured DASH headers plus the player's Range. Later, whether this map is empty
            // decides fast-startup bypass and how scheduler failures are reported.
            val reqHeaders = HashMap<String, String>()
            config.httpHeadersForDash?.let {
                reqHeaders.putAll(it)
            }
            val requestRange = HeaderUtils.getRange(session.headers)
            requestRange?.also {
                reqHeaders["Range"] = it
            }
            // Only a path ending in ".mpd" is treated as a manifest; the query string is not part
            // of session.uri.
            val requestMimeType = when {
                path.endsWith(".mpd") -> "dash"
                else -> null
            }
            // A leading "//" would be resolved as a network-path reference that replaces the host
            // of originalLocation, so one slash is dropped to keep the path on the current origin.
            val sub = if (path.startsWith("//")) path.substring(1) else path
            val paramStr = HeaderUtils.getQueryString(session.queryParameterString)
            if (LoggerConfig.isDebug) {
                Logger.d(
                    "session path $path query ${session.queryParameterString} headers ${
                        session.headers
                    }"
                )
            }
            // absolute url including query
            val absoluteUrl =
                try {
                    // Resolves the path and query against originalLocation, so a request for
                    // "/a/b.m4s" replaces the base path but keeps its scheme and host. A malformed
                    // result gets a 500 reply with an empty body.
                    URL(
                        originalLocation,
                        if (paramStr != null) "$sub?$paramStr" else sub
                    )
                } catch (e: MalformedURLException) {
                    Logger.e(ExceptionUtils.getStackTrace(e))
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.INTERNAL_ERROR,
                        "", ""
                    )
                }
            if (LoggerConfig.isDebug) {
                Logger.d("absolute url $absoluteUrl")
            }
            // handle mpd file
            if (requestMimeType == "dash") {
                if (LoggerConfig.isDebug) {
                    Logger.d("handle mpd file")
                }
                val mpdUrl = absoluteUrl.toString()
                val now = System.currentTimeMillis()
                var response: ResponseData? = null
                try {
                    // Uses only the configured DASH headers, not reqHeaders, so the player's Range
                    // header is passed separately.
                    response =
                        requestFromNetwork(mpdUrl, requestRange, config.httpHeadersForDash)
                    // A non-2xx upstream reply is reported as an engine exception and handed to
                    // the player with its status, type and body.
                    if (response!!.status.requestStatus !in 200..299) {
                        GlobalInstance.getInstance()
                            .emitOtherException(EngineException("request mpd failed"))
                        Logger.e("mpd response status ${response.status} content ${String(response.data)}")
                        return NanoHTTPD.newFixedLengthResponse(
                            response.status,
                            response.contentType,
                            response.data.inputStream(),
                            response.data.size.toLong()
                        )
                    }
                    val requestEnd = System.currentTimeMillis()
                    if (LoggerConfig.isDebug) {
                        Logger.d("request mpd take ${requestEnd - now} ms")
                    }

                    // After a redirect the proxy moves its origin to the final URL, so later
                    // relative requests resolve there. The player gets a 302 to the matching local
                    // URL, and its repeated request then returns the manifest.
                    if (mpdUrl != response!!.responseUrl) {
                        Logger.i("mpd request redirected to ${response.responseUrl}")
                        originalLocation = URL(response.responseUrl)
                        val localUrl =
                            formatLocalUrlStr(originalLocation!!)
                        return NanoHTTPD.newFixedLengthResponse(
                            NanoHTTPD.Response.Status.FOUND,
                            "",
                            ""
                        ).also {
                            it.addHeader("Location", localUrl)
                        }
                    }

                    // The interceptor's text is only parsed; the player still receives the
                    // unmodified response.data below.
                    val playlistString = config.dashInterceptor.interceptPlaylist(response.data, mpdUrl)
                    val manifest = manifestParser.parse(Uri.parse(mpdUrl), playlistString)
                    val parseEnd = System.currentTimeMillis()
                    if (LoggerConfig.isDebug) {
                        Logger.d("parse mpd take ${parseEnd - requestEnd} ms")
                    }
                    // A dynamic manifest marks the stream as live, which selects the live segment
                    // map for both mapping and lookup.
                    isLive = manifest.dynamic
                    // The tracker is created once, on the first manifest while P2P is enabled, and
                    // is told whether the stream is live.
                    if (tracker == null && config.isP2pEnabled) {
                        synchronized(TrackerClient::class.java) {
                            initTrackerClient(true, isLive)
                        }
                    }
                    // Mapping runs on a pool thread, so the manifest reply does not wait for it.
                    // Segment requests that arrive before it finishes find no entry and fall back
                    // to level 0 and no known duration.
                    FixedThreadPool.getInstance().execute {
                        val generator = config.dashSegmentIdGenerator
                        val tracks =
                            TreeMap<Int, LinkedList<DashManifest.SegmentEntry>>()
                        // Walks every period, adaptation set and representation; only supported
                        // MIME types with a segment index produce entries.
                        for (i in 0 until manifest.periods.size) {
                            for (j in 0 until manifest.getPeriod(i).adaptationSets.size) {
                                for (k in 0 until manifest.getPeriod(i).adaptationSets[j].representations.size) {
                                    val representation =
                                        manifest.getPeriod(i).adaptationSets[j].representations[k]
                                    if (MimeUtils.isSupportedMimeType(representation.format.mimeType)) {
                                        representation.segmentIndex?.let { segmentIndex ->
                                            val mediaItems =
                                                LinkedList<DashManifest.SegmentEntry>()
                                            val baseUrl = representation.baseUrl
                                            val firstSegmentNum =
                                                segmentIndex.firstSegmentNum + 0L
                                            // Inclusive last segment number: a first number of 1
                                            // with 10 segments in the period gives 1 to 10.
                                            val endSegmentNum = firstSegmentNum +
                                                segmentIndex.getSegmentCount(
                                                    manifest.getPeriodDurationUs(i)
                                                ) - 1
                                            for (n in firstSegmentNum..endSegmentNum) {
                                                val url =
                                                    segmentIndex.getSegmentUrl(n - 0L)
                                                // Microseconds are truncated to milliseconds, so
                                                // 3,999,999 µs becomes 3999 ms.
                                                val durationMs =
                                                    segmentIndex.getDurationUs(
                                                        n, manifest.getPeriodDurationUs(i)
                                                    ) / 1000L
                                                val syntheticItem =
                                                    DashManifest.SegmentEntry(
                                                        url, durationMs, baseUrl
                                                    )
                                                mediaItems.add(syntheticItem)
                                            }
                                            // Tracks are keyed by format id in a TreeMap, so a
                                            // later representation with the same id replaces an
                                            // earlier one, and iteration follows ascending id.
                                            tracks[representation.format.id] = mediaItems
                                        }
                                    }
                                }
                            }
                        }
                        // each track gets its level number, which is also stored on its segments
                        var index = 0
                        val newSegmentMap = hashMapOf<String, DashManifest.SegmentEntry>()
                        val levelMap = hashMapOf<Int, List<DashManifest.SegmentEntry>>()
                        for ((_, medias) in tracks.entries) {
                            for (middleItem in medias) {
                                // The level is the track's position in ascending id order: ids 3,
                                // 5 and 9 become levels 0, 1 and 2.
                                middleItem.index = index
                                // A byte range is added only when the segment length is known (not
                                // -1); start 100 with length 50 gives "bytes=100-149". The same
                                // generator turns a player's url and Range into an id, so a
                                // request for this range can find the entry.
                                val rangeHeader =
                                    middleItem.segmentUrl.length.takeIf { it != -1L }?.let {
                                        middleItem.segmentUrl.startByte.let { sb ->
                                            String.format(
                                                Locale.ENGLISH, "bytes=%d-%d", sb, sb + it - 1L
                                            )
                                        }
                                    }
                                middleItem.segId =
                                    generator.onSegmentId(
                                        middleItem.url,
                                        rangeHeader
                                    )
                                // When two segments share an id, the one mapped last wins.
                                newSegmentMap[middleItem.segId] = middleItem
                            }
                            // Each level maps to its whole segment list; this map is handed to the
                            // DASH scheduler when the tracker has one.
                            levelMap[index] = medias
                            index++
                        }
                        // For live streams, entries already present are kept, so refreshed
                        // manifests only add segments not seen before.
                        if (isLive) {// keep included segments, don't replace existing values
                            for ((k, v) in newSegmentMap) {
                                if (segmentMapLive[k] == null) {
                                    segmentMapLive.put(k, v)
                                }
                            }
                        } else {
                            // For VOD, new entries overwrite old ones with the same id.
                            segmentMapVod.putAll(newSegmentMap)
                        }
                        (tracker?.scheduler as? DashScheduler)?.levelMap =
                            levelMap
                    }
                    val mappingEnd = System.currentTimeMillis()
                    if (LoggerConfig.isDebug) {
                        Logger.d("mapping mpd take ${mappingEnd - parseEnd} ms")
                    }

                    if (LoggerConfig.isDebug) {
                        Logger.d(
                            "response mpd status ${response!!.status} " +
                                    "contentType ${response!!.contentType} " +
                                    "length ${response!!.data.size}"
                        )
                    }
                    // Success returns the upstream status, content type and bytes.
                    return NanoHTTPD.newFixedLengthResponse(
                        response.status, response.contentType,
                        response.data.inputStream(), response.data.size.toLong()
                    )
                } catch (e: IOException) {
                    // If the response was already fetched, its status and body are returned as
                    // text; if the fetch itself failed, the player gets 503.
                    e.printStackTrace()
                    e.message?.let { Logger.e(it) }
                    return if (response != null) {
                        NanoHTTPD.newFixedLengthResponse(
                            response.status,
                            response.contentType,
                            String(response.data)
                        )
                    } else {
                        NanoHTTPD.newFixedLengthResponse(
                            NanoHTTPD.Response.Status.SERVICE_UNAVAILABLE,
                            "", ""
                        )
                    }
                }
            } else {
                // The text after the last dot is the extension: "seg-1.m4s" gives "m4s"; a path
                // with no dot yields the whole path. Only extensions listed in dashMediaFiles are
                // handled as media.
                val fileName = path.substring(path.lastIndexOf('.') + 1)
                if (config.dashMediaFiles.contains(fileName)) {
                    Logger.i("handle media file")
                    // Counts media requests over the life of this proxy; fast startup bypasses the
                    // first three when there are no request headers, and the interceptor can
                    // bypass any segment.
                    mediaRequestCount++
                    val url = absoluteUrl.toString()
                    // bypass some media requests to the network
                    val byPass = config.isFastStartup && mediaRequestCount <= 3 && reqHeaders.isEmpty()
                            || config.dashInterceptor.shouldBypassSegment(url)
                    // The first media request resets the buffer predictor.
                    if (mediaRequestCount == 1) {
                        // the first media request, reset the BufferedPredictor
                        Logger.i("engine reset BufferedPredictor")
                        BufferedPredictor.getInstance().reset()
                    }
                    val segId = config.dashSegmentIdGenerator.onSegmentId(url, requestRange)
                    // Looks up the map chosen by isLive; a miss leaves entry null.
                    val entry = if (isLive) segmentMapLive[segId] else segmentMapVod[segId]
                    if (byPass) {
                        Logger.i(
                            "byPass $url"
                        )
                        // Bypassed segments still add their known duration to the predictor.
                        entry?.durationMs?.also {
                            BufferedPredictor.getInstance().addDurationMs(it)
                        }
                        return handleOtherFile(
                            url,
                            requestRange,
                            config.httpHeadersForDash
                        )
                    } else {
                        // Zero marks an unknown duration; such segments add nothing to the
                        // predictor below.
                        val durationMs = entry?.durationMs ?: 0L
                        // Only the first matched entry sets the target duration while it is still
                        // zero.
                        if (entry != null && targetDurationMs == 0L) {
                            targetDurationMs = durationMs
                        }
                        // A segment with no matched entry is given level 0.
                        val segment = DashSegment(
                            entry?.index ?: 0, url,
                            requestRange, config
                        )
                        if (entry != null) {
                            TrackerClient.lastSegmentIndex = entry.index
                        }
                        val protocolTransport =
                            if (isConnected) {
                                // A requested range is answered with 206, otherwise 200.
                                val status = if (requestRange != null) NanoHTTPD.Response.Status.PARTIAL_CONTENT else NanoHTTPD.Response.Status.OK
                                Logger.i("scheduler load segment ${segment.segId} range ${segment.range}")
                                segment.headers = reqHeaders
                                val result = tracker!!.scheduler!!.resolveSegment(segment)
                                // A buffered result is preferred; its length is the buffer size.
                                if (result?.buffer != null) {
                                    ResponseStream(
                                        "",
                                        status,
                                        result.contentType,
                                        result.buffer!!.size.toLong(),
                                        ByteArrayInputStream(result.buffer!!)
                                    )
                                } else if (result?.stream == null) {
                                    GlobalInstance.getInstance()
                                        .emitOtherException(EngineException("request media failed"))
                                    // When request headers exist and the scheduler returned a
                                    // non-zero status, that status is passed on with an empty
                                    // body; otherwise the segment is fetched straight from the
                                    // network.
                                    return if (reqHeaders.isNotEmpty() && result != null && result.statusCode != 0) {
                                        NanoHTTPD.newFixedLengthResponse(
                                            NanoHTTPD.Response.Status.lookup(
                                                result.statusCode
                                            ), "", ""
                                        )
                                    } else {
                                        Logger.w("request media failed, redirect to $url")
                                        handleOtherFile(
                                            url, requestRange,
                                            config.httpHeadersForDash
                                        )
                                    }
                                } else {
                                    // Streams the scheduler's result with the length it reported.
                                    ResponseStream(
                                        "",
                                        status,
                                        result.contentType,
                                        result.contentLength,
                                        result.stream!!
                                    )
                                }
                            } else {
                                // Without a P2P connection, segments are fetched straight from the
                                // network.
                                Logger.i(
                                    "engine load segment ${segment.segId} range ${segment.range} segId $segId"
                                )
                                val now = System.currentTimeMillis()
                                val result = requestStreamFromNetwork(
                                    url, requestRange, config.httpHeadersForDash
                                )
                                val end = System.currentTimeMillis()
                                if (LoggerConfig.isDebug) {
                                    Logger.d(
                                        "request media take ${end - now} ms"
                                    )
                                }
                                result
                            }
                        // Only the first media response sets the default segment content type and
                        // starts the range probe.
                        if (!rangeTested) {
                            rangeTested = true
                            DashSegment.defaultContentType = protocolTransport.contentType
                            performRangeRequest(url)
                        }
                        if (durationMs > 0) {
                            if (LoggerConfig.isDebug) {
                                Logger.d("BufferedPredictor addDurationMs $durationMs")
                            }
                            BufferedPredictor.getInstance().addDurationMs(durationMs)
                        }
                        // Both the scheduler and network paths end here, using the status, type,
                        // stream and length of the chosen transport.
                        return NanoHTTPD.newFixedLengthResponse(
                            protocolTransport.status,
                            protocolTransport.contentType,
                            protocolTransport.stream,
                            protocolTransport.contentLength
                        )
                    }
                }
                // Anything that is neither a manifest nor a listed media extension is forwarded to
                // the network.
                Logger.i("handle other file")
                val urlStr = absoluteUrl.toString()
                if (LoggerConfig.isDebug) {
                    Logger.d("handle other file $absoluteUrl")
                }
                return handleOtherFile(
                    urlStr, requestRange, config.httpHeadersForDash
                )
            }
        }
    }

    companion object {

        /**
         * Holds the one proxy created by init.
         */
        private var singleton: MpdProxy? = null

        /**
         * Get the singleton [MpdProxy]
         */
        fun getInstance(): MpdProxy {
            // Logs at wtf level when init has not run; the following non-null assertion then
            // throws.
            if (singleton == null) {
                Logger.wtf("MpdProxy is not initialized!")
            }
            return singleton!!
        }

        /**
         * Create a new instance of [MpdProxy]
         * @param token token assigned
         * @param config p2p configuration
         */
        fun init(
            token: String,
            config: P2pConfig
        ): MpdProxy {
            // Later calls return the existing instance and ignore the new token and config.
            if (singleton != null) {
                return singleton!!
            }
            singleton = MpdProxy(token, config)
            return singleton!!
        }
    }
}
