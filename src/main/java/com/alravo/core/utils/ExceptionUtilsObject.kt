package com.alravo.core.utils

import java.io.Closeable

/**
 * The engine's error and content helpers under one name.
 */
object ExceptionUtils {
    @JvmStatic
    fun stackTraceToString(e: Throwable): String = com.alravo.core.utils.stackTraceToString(e)

    @JvmStatic
    fun stackTraceOf(e: Throwable) = stackTraceToString(e)

    @JvmStatic
    fun getStackTrace(e: Throwable) = stackTraceToString(e)

    @JvmStatic
    fun getStackTraceString(e: Throwable) = stackTraceToString(e)

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) = com.alravo.core.utils.closeQuietly(closeable)

    /** A token for the channel key: its first 8 characters, or "free" without one. */
    @JvmStatic
    fun formatToken(token: String?): String = if (token.isNullOrEmpty()) "free" else token.take(8)

    /** A media body is valid when it has bytes and is no HTML or JSON error page. */
    @JvmStatic
    fun isValidContent(contentType: String, size: Int): Boolean =
        size > 0 && !contentType.contains("text/html") && !contentType.contains("json")
}
