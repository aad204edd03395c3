package com.alravo.sdk

import com.alravo.core.p2p.P2pConfig
import com.alravo.core.p2p.P2pStatisticsListener
import com.alravo.core.tracking.TrackerClient
import com.alravo.core.utils.FixedThreadPool
import com.alravo.core.utils.HttpClientBase
import com.alravo.core.utils.getCacheFolder
import fi.iki.elonen.NanoHTTPD
import okhttp3.Call
import okhttp3.Request
import java.io.IOException
import java.io.InputStream
import java.net.URL

/** Socket read timeout of the local server, in ms. */
const val PROXY_READ_TIMEOUT = 30000

/**
 * Holds the whole body in memory.
 */
class ResponseData(val responseUrl: String, val status: NanoHTTPD.Response.Status, val contentType: String, val data: ByteArray)

/**
 * The caller owns the stream; closing it releases the connection.
 */
class ResponseStream(
    val responseUrl: String, val status: NanoHTTPD.Response.Status, val contentType: String,
    val contentLength: Long, val stream: InputStream
)

/**
 * A local HTTP server between the player and the origin: the player is given a local address for
 * the stream, and the proxy loads what it asks for from peers or the origin.
 */
abstract class AbsProxy(protected val token: String, val config: P2pConfig, protected var currentPort: Int) {
    protected var localServer: NanoHTTPD? = null
    protected var serverRunning = false
    protected var originalLocation: URL? = null
    protected var isLive = false
    protected var mediaRequestCount = 0
    protected var targetDurationMs = 0L
    protected var rangeTested = false
    private var videoId: String? = null
    private val client: Call.Factory = config.okHttpClient ?: HttpClientBase.getClient()

    @Volatile
    var tracker: TrackerClient? = null
        protected set
    var statsListener: P2pStatisticsListener? = null

    /** True once this peer is connected to the signaling server, so segments go through the scheduler. */
    val isConnected: Boolean get() = tracker?.connected == true

    abstract fun getChannelId(url: String, token: String?, dcVer: String, videoId: String, prefix: String): String
    abstract fun getStreamHttpHeaders(): Map<String, String>?
    abstract fun getMediaType(): String
    abstract fun startLocalServer(): Int

    /**
     * The address the player should open instead of [url]; the local server is started on the
     * first call. Peers sharing [videoId] share a channel whatever their URLs.
     */
    fun parseStreamUrl(url: String, videoId: String = url): String {
        // Leaves the old channel first, so the old tracker does not keep sharing the previous
        // stream.
        stopP2p()
        this.videoId = videoId
        // A malformed URL throws here, before anything is started.
        originalLocation = URL(url)
        mediaRequestCount = 0
        targetDurationMs = 0
        rangeTested = false
        // startLocalServer is expected to set serverRunning; if it does not, the player gets the
        // origin URL and bypasses the proxy.
        if (!serverRunning) startLocalServer()
        return if (serverRunning) formatLocalUrlStr(originalLocation!!) else url
    }

    protected fun formatLocalUrlStr(url: URL): String =
        "http://127.0.0.1:$currentPort${url.path}" + (url.query?.let { "?$it" } ?: "")

    protected fun shutdown() {
        localServer?.stop()
        localServer = null
        serverRunning = false
    }

    open fun stopP2p() {
        tracker?.destroy()
        tracker = null
    }

    open fun restartP2p(): Boolean {
        stopP2p()
        // Without a stream or with P2P disabled, nothing is joined and the result is false.
        if (originalLocation == null || !config.isP2pEnabled) return false
        initTrackerClient(true, isLive)
        return true
    }

    /** Joins the stream's channel; with [start] false the tracker is made but not contacted. */
    protected fun initTrackerClient(start: Boolean, live: Boolean) {
        val location = originalLocation ?: return
        val url = location.toString()
        config.context?.let { ctx ->
            TrackerClient.STATE.appContext = ctx
            // If the cache folder cannot be obtained, this stays null and the join goes on.
            TrackerClient.STATE.cacheDir = runCatching { getCacheFolder(ctx, "p2p") }.getOrNull()
        }
        // videoId defaults to the URL, so without one the channel follows the exact URL.
        val channel = getChannelId(url, token, "v1", videoId ?: url, getMediaType())
        tracker = TrackerClient(token, channel, config, live, getMediaType(), statsListener).also {
            if (start) it.start()
        }
    }

    private fun request(url: String, range: String?, headers: Map<String, String>?): okhttp3.Response {
        val builder = Request.Builder().url(url)
        headers?.forEach { (k, v) -> builder.header(k, v) }
        // Set after the other headers so it replaces any Range they carried.
        range?.let { builder.header("Range", it) }
        return client.newCall(builder.build()).execute()
    }

    /**
     * Codes NanoHTTPD does not know are reported as 500.
     */
    private fun status(code: Int) = NanoHTTPD.Response.Status.lookup(code) ?: NanoHTTPD.Response.Status.INTERNAL_ERROR

    @Throws(IOException::class)
    protected fun requestFromNetwork(url: String, range: String?, headers: Map<String, String>?): ResponseData =
        request(url, range, headers).use { resp ->
            ResponseData(
                resp.request.url.toString(), status(resp.code),
                resp.header("Content-Type") ?: "application/dash+xml", resp.body!!.bytes()
            )
        }

    @Throws(IOException::class)
    protected fun requestStreamFromNetwork(url: String, range: String?, headers: Map<String, String>?): ResponseStream {
        // Not closed here: the body stays open until the returned stream is closed.
        val resp = request(url, range, headers)
        val body = resp.body!!
        return ResponseStream(
            resp.request.url.toString(), status(resp.code),
            resp.header("Content-Type") ?: "application/octet-stream", body.contentLength(), body.byteStream()
        )
    }

    /** Passes a request the proxy does not handle itself straight to the origin. */
    protected fun handleOtherFile(url: String, range: String?, headers: Map<String, String>?): NanoHTTPD.Response =
        try {
            requestStreamFromNetwork(url, range, headers).let {
                NanoHTTPD.newFixedLengthResponse(it.status, it.contentType, it.stream, it.contentLength)
            }
        } catch (e: IOException) {
            // An IOException gives an empty 503; other exceptions reach the caller.
            NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.SERVICE_UNAVAILABLE, "", "")
        }

    /** Asks the origin for one byte; a 206 means stalled peer loads can resume over HTTP ranges. */
    protected fun performRangeRequest(url: String) {
        FixedThreadPool.getInstance().execute {
            try {
                // Asks for the first byte only.
                request(url, "bytes=0-0", getStreamHttpHeaders()).use {
                    // Any answer other than 206, a full 200 included, counts as no range support.
                    TrackerClient.rangeSupported = it.code == 206
                }
            } catch (e: IOException) {
                TrackerClient.rangeSupported = false
            }
        }
    }
}
