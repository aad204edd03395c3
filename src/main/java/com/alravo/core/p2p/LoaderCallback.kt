/*
 * Result of an HTTP segment load: payload and content type, or failure status.
 */
package com.alravo.core.p2p

interface LoaderCallback {
    fun onResponse(httpPayload: ByteArray, contentType: String)
    fun onFailure(segId: String, statusCode: Int, retry: Boolean)
}
