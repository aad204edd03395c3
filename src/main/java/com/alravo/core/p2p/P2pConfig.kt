/*
 * Immutable engine settings copied from a Builder, whose fields start at defaults and change
 * through chained setters that each return the builder. Some values cannot be set: playlist
 * sharing is off, and the DASH interceptor, the DASH media extensions and both segment id
 * generators are fixed. logEnabled writes the global LoggerConfig flag at once instead of storing
 * it in the config.
 */
package com.alravo.core.p2p

import android.content.Context
import com.alravo.core.dash.DashInterceptor
import com.alravo.core.logger.LoggerConfig
import com.alravo.core.segment.DashSegmentIdGenerator
import com.alravo.core.segment.HlsSegmentIdGenerator
import com.alravo.core.segment.StrictHlsSegmentIdGenerator
import com.alravo.core.tracking.TrackerZone
import okhttp3.OkHttpClient

/**
 * The engine's settings; made with [Builder], whose defaults are the SDK's own.
 */
class P2pConfig private constructor(b: Builder) {
    val context: Context? = b.context
    val announce: String = b.announce
    val wsSignalerAddr: String = b.wsSignalerAddr
    val geoIpUrl: String = b.geoIpUrl
    val iceServers: ArrayList<IceServer> = b.iceServers
    val isP2pEnabled: Boolean = b.p2pEnabled
    val localPortDash: Int = b.localPortDash
    val httpLoadTime: Long = b.httpLoadTime
    val dcDownloadTimeout: Long = b.dcDownloadTimeout
    val downloadTimeout: Long = b.downloadTimeout
    val memoryCacheCountLimit: Int = b.memoryCacheCountLimit
    val diskCacheLimit: Long = b.diskCacheLimit
    val okHttpClient: OkHttpClient? = b.okHttpClient
    val isSetTopBox: Boolean = b.setTopBox
    /**
     * Fixed at false; the builder has no field or setter for it.
     */
    val isSharePlaylist: Boolean = false
    val isFastStartup: Boolean = b.fastStartup
    val playerInteractor: PlayerInteractor = b.playerInteractor
    val httpHeadersForDash: Map<String, String>? = b.httpHeadersForDash
    val dashInterceptor: DashInterceptor = object : DashInterceptor() {}
    val dashMediaFiles: List<String> = listOf("m4s", "mp4", "m4a", "m4v", "webm", "ts")
    val dashSegmentIdGenerator: DashSegmentIdGenerator = DashSegmentIdGenerator { url, range ->
        val id = url.split("?")[0].replaceFirst("(http|https)://".toRegex(), "")
        if (range != null) "$id|$range" else id
    }
    val hlsSegmentIdGenerator: HlsSegmentIdGenerator = StrictHlsSegmentIdGenerator()

    class Builder(internal val context: Context?) {
        internal var announce = TrackerZone.Europe.address()
        internal var wsSignalerAddr = "wss://signal.alravo.example"
        internal var geoIpUrl = "https://pro.ip-api.com/json?fields=2181826&key=YOUR_API_KEY"
        internal var iceServers = ArrayList<IceServer>()
        internal var p2pEnabled = true
        internal var localPortDash = 0
        // Default timings: a peer load times out after 25000 ms and the whole segment wait after
        // 30000 ms. httpLoadTime (2000) is handed to each peer load's SynthesizerExtra.
        internal var httpLoadTime = 2000L
        internal var dcDownloadTimeout = 25000L
        internal var downloadTimeout = 30000L
        internal var memoryCacheCountLimit = 30
        // 2000 * 1024 * 1024 bytes is 2000 MiB, and the L suffix keeps the product from
        // overflowing Int.
        internal var diskCacheLimit = 2000L * 1024 * 1024
        internal var okHttpClient: OkHttpClient? = null
        internal var setTopBox = false
        internal var fastStartup = false
        internal var playerInteractor = PlayerInteractor()
        internal var httpHeadersForDash: Map<String, String>? = null

        fun announce(url: String) = apply { announce = url }
        fun wsSignalerAddr(url: String) = apply { wsSignalerAddr = url }
        fun geoIpUrl(url: String) = apply { geoIpUrl = url }
        fun p2pEnabled(enabled: Boolean) = apply { p2pEnabled = enabled }
        fun localPortDash(port: Int) = apply { localPortDash = port }
        fun httpLoadTime(ms: Long) = apply { httpLoadTime = ms }
        fun dcDownloadTimeout(ms: Long) = apply { dcDownloadTimeout = ms }
        fun downloadTimeout(ms: Long) = apply { downloadTimeout = ms }
        fun memoryCacheCountLimit(count: Int) = apply { memoryCacheCountLimit = count }
        fun diskCacheLimit(bytes: Long) = apply { diskCacheLimit = bytes }
        fun okHttpClient(client: OkHttpClient?) = apply { okHttpClient = client }
        fun setTopBox(stb: Boolean) = apply { setTopBox = stb }
        fun fastStartup(fast: Boolean) = apply { fastStartup = fast }
        fun playerInteractor(interactor: PlayerInteractor) = apply { playerInteractor = interactor }
        fun httpHeadersForDash(headers: Map<String, String>?) = apply { httpHeadersForDash = headers }
        // Unlike the other setters, this changes process-wide state at once, even if build is
        // never called.
        fun logEnabled(enabled: Boolean) = apply { LoggerConfig.enabled = enabled }
        fun build() = P2pConfig(this)
    }
}
