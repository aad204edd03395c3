package com.alravo.core.segment

import java.io.InputStream

/**
 * A segment as the engine passes it around: its place (sn, level), its id and URL, and once
 * loaded its bytes or a stream of them.
 */
open class SegmentBase(val sn: Long, val segId: String, val level: Int, val urlString: String) {
    /**
     * The same value as sn under a second name.
     */
    val SN: Long get() = sn
    var buffer: ByteArray? = null
    var stream: InputStream? = null
    var contentLength: Long = 0
    open var contentType: String = ""
    var headers: MutableMap<String, String>? = null
    var statusCode: Int = 0
    /**
     * Set when the object is built, not when its bytes arrive, so isExpired counts from
     * construction.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * 0 while there is no buffer, as when the body is held only as a stream.
     */
    val bufLength: Int get() = buffer?.size ?: 0

    /** A live segment older than two minutes is no longer served to peers. */
    val isExpired: Boolean get() = System.currentTimeMillis() - timestamp > 120_000
}
