package com.alravo.core.segment

import com.alravo.core.p2p.LoaderCallback
import java.io.InputStream

/**
 * A loader callback that can also take the body as a stream while it arrives.
 */
interface SegmentLoaderCallback : LoaderCallback {
    /**
     * builder collects the chunks as the stream is read, so peers can follow the body before it is
     * complete.
     */
    fun onResponseStream(stream: InputStream, contentType: String, contentLength: Long, builder: SegmentDataBuffer)
}
