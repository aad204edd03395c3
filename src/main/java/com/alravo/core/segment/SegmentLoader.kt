/*
 * Fetches a media segment over HTTP with OkHttp and reports the result to a LoaderCallback.
 * loadSegment builds a GET request with no-store cache control and the caller's headers, then
 * enqueues it. The response comes back whole through onResponse, or in stream mode through
 * onResponseStream. In stream mode the callback receives a ProgressBodyStream and a
 * SegmentDataBuffer, and the progress listener fills that buffer chunk by chunk for its stream
 * listeners. cancelAllRequests cancels every queued and running call on the client's dispatcher.
 */
package com.alravo.core.segment

import com.alravo.core.logger.LoggerConfig
import com.alravo.core.p2p.LoaderCallback
import com.alravo.core.utils.InsecureHttpClient
import com.orhanobut.logger.Logger
import java.io.IOException
import java.nio.ByteBuffer
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object SegmentLoader {

    @JvmStatic
    fun loadSegment(
        segment: SegmentBase,
        headers: Map<String, String>?,
        callback: LoaderCallback,
        httpClient: Call.Factory?,
        stream: Boolean
    ) {
        val url = segment.urlString
        val sn = segment.sn
        val level = segment.level
        val segId = segment.segId
        var log = "httploader load segment url: $url"

        if (headers != null && headers.contains("Range")) {
            log =  "$log range ${headers["Range"]}"
        }
        if (LoggerConfig.isEnabled()) {
            Logger.d(log)
        }

        // The listener reads this captured variable at call time; it is set just before the stream
        // that drives the listener is created.
        var dataBuffer: SegmentDataBuffer? = null
        val progressListener = object : ProgressListener {
            override fun update(buffer: ByteBuffer, complete: Boolean) {
                dataBuffer?.let {
                    // Takes the buffer's lock, then its listener list's lock, so that appending a
                    // chunk and notifying listeners happen together.
                    synchronized(it) {
                        // An empty chunk is ignored entirely, including its complete flag.
                        if (buffer.hasRemaining()) {
                            if (complete) {
                                it.isComplete = true
                            }
                            synchronized(it.streamListeners) {
                                it.dataList += buffer
                                // Each listener gets its own duplicate, so one reader's position
                                // does not move another's.
                                it.streamListeners.forEach { listener ->
                                    listener.onData(buffer.duplicate(), it.isComplete)
                                }
                            }
                            // After the final chunk the listeners are dropped, so later updates
                            // reach no one.
                            if (it.isComplete) {
                                it.streamListeners.clear()
                            }
                        }

                    }
                }
            }

            // Receives the whole body, or an empty array if the stream was not fully read, from
            // ProgressBodyStream.close.
            override fun bodyComplete(data: ByteArray, contentType: String) {
                callback.onResponse(data, contentType)
            }
        }

        // httpClient must be an OkHttpClient or null; null selects the shared default client.
        val okHttpClient = (httpClient as OkHttpClient?) ?: InsecureHttpClient.instance.client
        var request = Request.Builder()
            .url(url)
            .removeHeader("User-Agent")
            .cacheControl(CacheControl.Builder().noStore().build())
            .method("GET", null)

        headers?.forEach {
            request = request.addHeader(it.key, it.value)
        }

        okHttpClient.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // A network failure has no response, so it reports status 0.
                callback.onFailure(segment.segId, 0, false)
            }

            override fun onResponse(call: Call, response: Response) {
                // Used only when the response has no content-type header; other segment types fall
                // back to an empty string.
                val defaultType = when (segment) {
                    is DashSegment -> DashSegment.defaultContentType
                    is HlsSegment -> HlsSegment.defaultContentType
                    else -> ""
                }

                try {
                    // An error status carries an error page, not the segment.
                    if (!response.isSuccessful) {
                        response.close()
                        callback.onFailure(segment.segId, response.code, false)
                        return
                    }
                    val contentType = response.header("content-type", defaultType)!!
                    val body = response.body!!
                    val contentLength = body.contentLength()
                    // Streaming needs a known, positive length that fits an Int, because the
                    // stream's buffer is sized to it; an unknown length (-1) takes the whole-body
                    // path.
                    if (stream && contentLength > 0 && contentLength <= Int.MAX_VALUE) {
                        // In stream mode the callback must be a SegmentLoaderCallback, and the
                        // body is closed later by ProgressBodyStream.close rather than here.
                        dataBuffer = SegmentDataBuffer(sn, level, segId, contentLength.toInt())
                        (callback as SegmentLoaderCallback).onResponseStream(
                            ProgressBodyStream(body, progressListener),
                            contentType, contentLength, dataBuffer!!
                        )
                    } else {
                        val bytes = body.bytes()
                        body.close()
                        // A call cancelled while its body was being read reports nothing.
                        if (!call.isCanceled()) {
                            callback.onResponse(bytes, contentType)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A read error after a successful response reports that response's status
                    // code.
                    callback.onFailure(segment.segId, response.code, false)
                }
            }
        })
    }

    @JvmStatic
    fun cancelAllRequests(httpClient: Call.Factory?) {
        Logger.w("cancelAllRequests")
        (httpClient ?: InsecureHttpClient.instance.client).let {
            // Only an OkHttpClient has a dispatcher to cancel; this cancels all of that client's
            // calls, not just segment loads.
            if (it is OkHttpClient) {
                it.dispatcher.cancelAll()
            }
        }
    }
}
