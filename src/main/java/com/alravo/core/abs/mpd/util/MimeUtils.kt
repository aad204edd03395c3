package com.alravo.core.abs.mpd.util

object MimeUtils {
    /** Audio and video tracks in MP4 or WebM, the ones peers share. */
    @JvmStatic
    fun isSupportedMimeType(mimeType: String?): Boolean =
        mimeType != null && (mimeType.startsWith("video/") || mimeType.startsWith("audio/")) &&
                (mimeType.endsWith("mp4") || mimeType.endsWith("webm"))
}
