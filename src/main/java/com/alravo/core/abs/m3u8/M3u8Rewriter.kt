/*
 * Rewrites a playlist so each absolute http URI line keeps only its path and query plus a
 * URL-encoded _ProxyOrigin_ parameter holding the origin HeaderUtils.getOrigin gives; tag lines
 * pass through.
 */
package com.alravo.core.abs.m3u8

import com.alravo.core.utils.HeaderUtils
import com.alravo.core.utils.LineReader
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayDeque
import java.util.Locale

/**
 * filter playlist to localhost
 */
object M3u8Rewriter {

    @Throws(IOException::class)
    fun rewritePlaylist(m3u8: ByteArray): ByteArray {
        val inputStream = ByteArrayInputStream(m3u8)
        val reader = BufferedReader(InputStreamReader(inputStream))
        val lr = LineReader(ArrayDeque<String>(), reader)

        var found = false
        val builder = StringBuilder()
        while (lr.hasNext()) {
            var line: String = lr.next()
            // Equivalent to not starting with '#', so URI and blank lines enter here.
            if (!(line.startsWith("#EXT-X-STREAM-INF") || line.startsWith("#"))) {
                if (line.startsWith("http")) {
                    val url = URL(line.trim { it <= ' ' })
                    val proxyOriginStr = HeaderUtils.getOrigin(url).toString()
                    val encodedProxyOrigin = URLEncoder.encode(proxyOriginStr, "UTF-8")
                    val path = url.getPath()
                    val query = url.getQuery()
                    line = if (query != null) {
                        String.format(
                            Locale.ENGLISH,
                            "%s?%s&_ProxyOrigin_=%s",
                            path,
                            query,
                            encodedProxyOrigin
                        )
                    } else {
                        String.format(Locale.ENGLISH, "%s?_ProxyOrigin_=%s", path, encodedProxyOrigin)
                    }
                    found = true
                } else if (!found) {
                    // A non-http or blank line met before any http line returns the input bytes
                    // unchanged; after one, such lines are kept as they are.
                    return m3u8
                }
            }

            builder.append(line).append("\n")
        }

        val s = builder.toString()
        return s.toByteArray()
    }
}
