/*
 * Hooks whose defaults bypass no segment and return playlist bytes unchanged.
 */
package com.alravo.core.dash

abstract class DashInterceptor {
    open fun shouldBypassSegment(url: String): Boolean = false
    open fun interceptPlaylist(text: ByteArray, url: String): ByteArray = text
}
