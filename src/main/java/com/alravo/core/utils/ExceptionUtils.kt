/*
 * Stateless helpers for URLs, files, streams and bytes: URL trimming and host extraction, port
 * checks, cache directory lookup, stack-trace capture, quiet closing, repeating-key XOR and
 * Base64-to-UTF-8 decoding.
 */
package com.alravo.core.utils

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import java.io.Closeable
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset

internal fun normalizeUrl(urlString: String): String {
    var url = urlString
    try {
        val u = URL(url)
        url = URL(u.protocol, u.host, u.path).toString()
    } catch (ex: MalformedURLException) {
        ex.printStackTrace()
    }

    return url
}

internal fun extractHost(url: String?): String {
    if (url == null) return ""
    var _url = url
    if (_url.startsWith("wss://"))
        _url = _url.replace("wss://", "")
    else if (_url.startsWith("ws://"))
        _url = _url.replace("ws://", "")
    if (_url.contains("/"))
        _url = _url.substring(0, _url.indexOf("/"))
    return _url
}

internal fun stripQuery(urlString: String): String {
    // "a/b?x=1" gives "a/b"; input without "?" comes back whole.
    val split = urlString.split("\\?".toRegex()).toTypedArray()
    return split[0]
}

internal fun isInvalidPort(port: String, id: Int): Boolean {
    if (TextUtils.isEmpty(port)) return true
    // The port text only has to be non-empty. The numeric range check uses id, so 10000 or -1 is
    // invalid.
    return id < 0 || id > 9999
}

internal fun getCacheFolder(context: Context, uniqueName: String): File {
    val cachePath: String?
    val state = Environment.getExternalStorageState()
    // Uses external cache when storage is mounted or built in, otherwise the internal cache.
    if ("mounted" == state || !Environment.isExternalStorageRemovable()) {
        cachePath = context.externalCacheDir!!.path
    } else {
        cachePath = context.cacheDir.path
    }

    val fi = File("$cachePath${File.separator}$uniqueName")
    if (!fi.exists()) {
        fi.mkdirs()
    }

    return fi
}

internal fun stackTraceToString(e: Throwable): String {
    val sw: Writer = StringWriter()
    val pw = PrintWriter(sw)
    e.printStackTrace(pw)
    return sw.toString()
}

/**
 * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
 */
internal fun closeQuietly(closeable: Closeable?) {
    if (closeable != null) {
        try {
            closeable.close()
        } catch (rethrown: RuntimeException) {
            throw rethrown
        } catch (ignored: Exception) {
        }

    }
}

internal fun xorBytes(bytes: ByteArray?, key: ByteArray): ByteArray? {
    if (bytes == null) return null

    // Empty input or an empty key returns the same array, not a copy.
    if (bytes.size > 0 && key.size > 0) {
        val result = ByteArray(bytes.size)
        var i = 0
        val iLen = bytes.size - 1
        // i is post-incremented, so the body sees indices 0 to size-1. The key repeats: three
        // bytes with a two-byte key use key indices 0, 1, 0.
        while (i++ <= iLen) {
            result[i - 1] = bytes[i - 1]
                .toInt()
                .xor(key[(i - 1) % key.size].toInt()).toByte()
        }
        return result
    }

    return bytes
}

internal fun decodeBase64(base64Str: String): String {
    val decodedBytes = Base64.decode(base64Str, Base64.DEFAULT)
    return String(decodedBytes, Charset.forName("UTF-8"))
}
