/*
 * Hooks with pass-through defaults: no segment is bypassed and playlists come back unchanged.
 */
package com.alravo.core.hls

abstract class HlsInterceptor {
    open fun shouldBypassSegment(url: String): Boolean {
        return false
    }
    open fun interceptPlaylist(text: ByteArray, url: String): ByteArray {
        return text
    }
}
