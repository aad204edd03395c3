package com.alravo.core.segment

import java.nio.ByteBuffer

/**
 * Receives a segment body as it arrives, then gets the whole bytes once at the end (no bytes when
 * the body was closed before its end).
 */
interface ProgressListener {
    fun update(nioBuffer: ByteBuffer, isEnd: Boolean)

    fun bodyComplete(totalBytes: ByteArray, contentType: String)
}
