/*
 * Wraps an OkHttp response body as an InputStream that copies each byte read into a buffer sized
 * to the declared content length. It hands the listener a copy of each filled 64,000-byte chunk
 * through update. On close it passes on the final partial chunk. It then gives bodyComplete the
 * whole buffer, or an empty array if the buffer never filled, along with the content type. Mark,
 * reset, skip and available go straight to the underlying stream and bypass the buffer.
 */
package com.alravo.core.segment

import com.alravo.core.utils.ExceptionUtils
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import okhttp3.ResponseBody

internal class ProgressBodyStream(
    private val responseBody: ResponseBody,
    private val progressListener: ProgressListener
) : InputStream() {
    private val contentLength = responseBody.contentLength()
    /**
     * Capacity equals the content length, so a buffer with no space remaining means the whole body
     * was stored.
     */
    private val byteBuffer = ByteBuffer.allocate(contentLength.toInt())
    private var bufferMarked = false

    @Volatile
    private var bytesSinceChunk = 0L
    /**
     * Counts the chunks already handed out; chunk k starts at buffer offset k times chunkSize.
     */
    private var chunkIndex = 0
    private var closed = false
    private val chunkSize = 64 * 1000

    private val inputStream = responseBody.byteStream()

    override fun available(): Int {
        return inputStream.available()
    }

    override fun close() {
        if (closed) {
            return
        }
        closed = true
        ExceptionUtils.closeQuietly(responseBody)
        // Hand the last partial chunk to the listener before reporting the whole body; a body
        // closed before its end is reported empty, not as a partly zero-filled whole
        if (bytesSinceChunk > 0 && !byteBuffer.hasRemaining()) {
            // For a 150,000-byte body after chunks 0 and 1, remaining is 150,000 minus 128,000, or
            // 22,000 bytes.
            val remaining = (contentLength.toInt()) - (chunkSize * chunkIndex)
            if (remaining > 0 && remaining <= chunkSize) {
                val chunk = ByteArray(remaining)
                System.arraycopy(
                    byteBuffer.array(), chunkIndex * chunkSize,
                    chunk, 0,
                    contentLength.toInt() - (chunkIndex * chunkSize)
                )
                progressListener.update(ByteBuffer.wrap(chunk), true)
            } else {
                println("error in InputStreamWrapper, size is $remaining")
            }
        }
        // A skip, or a close before the end, leaves space in the buffer, so the listener gets an
        // empty array instead of the body.
        progressListener.bodyComplete(
            if (byteBuffer.hasRemaining()) ByteArray(0) else byteBuffer.array(),
            responseBody.contentType().toString()
        )
    }

    override fun mark(readlimit: Int) {
        inputStream.mark(readlimit)
    }

    override fun markSupported(): Boolean {
        return inputStream.markSupported()
    }

    override fun read(b: ByteArray): Int {
        return read(b, 0, b.size)
    }

    override fun read(): Int {
        val one = ByteArray(1)
        return if (read(one, 0, 1) == 1) one[0].toInt() and 0xff else -1
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray?, off: Int, len: Int): Int {
        if (closed) {
            return 0
        }
        val bytesRead = inputStream.read(b, off, len)
        if (b != null && bytesRead > 0) {
            if (contentLength != 0L) {
                if (!bufferMarked) {
                    bufferMarked = true
                    byteBuffer.mark()
                }
                // Collect the bytes and pass each full chunk to the listener
                val stored = minOf(bytesRead, byteBuffer.remaining())
                // Bytes beyond the buffer's capacity are still returned to the caller but are not
                // stored or reported.
                byteBuffer.put(b, off, stored)
                bytesSinceChunk += stored
                // A single read hands out at most one chunk, even if it pushes the count past two
                // chunk sizes.
                if (bytesSinceChunk >= chunkSize) {
                    bytesSinceChunk -= chunkSize
                    val chunk = ByteArray(chunkSize)
                    System.arraycopy(
                        byteBuffer.array(), chunkIndex * chunkSize,
                        chunk, 0,
                        chunkSize + (chunkIndex * chunkSize) - (chunkIndex * chunkSize)
                    )
                    // True when this read filled the buffer, for example the second chunk of a
                    // 128,000-byte body arriving with the final read.
                    val isLast = (byteBuffer.position() == contentLength.toInt())
                    progressListener.update(ByteBuffer.wrap(chunk), isLast)
                    chunkIndex++
                }
            }
        }
        return bytesRead
    }

    override fun reset() {
        inputStream.reset()
    }

    override fun skip(n: Long): Long {
        return inputStream.skip(n)
    }
}
