package com.alravo.core.utils

import java.net.URL

object HeaderUtils {
    /** The scheme, host and port of [url], e.g. http://host:8080 */
    @JvmStatic
    fun getOrigin(url: URL): URL = URL(url.protocol, url.host, url.port, "")

    /** The query as the player sent it, or null when there is none. */
    @JvmStatic
    fun getQueryString(query: String?): String? = if (query.isNullOrEmpty()) null else query

    /** The Range header of a request; NanoHTTPD gives header names in lower case. */
    @JvmStatic
    fun getRange(headers: Map<String, String>): String? = headers["range"] ?: headers["Range"]
}
