/*
 * Builds one OkHttpClient that stamps every request with User-Agent, token and appid headers, and
 * shares it through a process-wide instance. The companion's factory creates that instance on its
 * first getInstance call. The interceptor registered in init sends each request through
 * proceedWithHeaders, which also turns socket timeouts into plain IOExceptions.
 */
package com.alravo.core.utils

import java.io.IOException
import java.net.Proxy
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class ApiClient(
    token: String,
    appid: String,
    userAgent: String,
    dnsAddress: String?
) {
    val client: OkHttpClient
    companion object {
        @Volatile
        private var instance: ApiClient? = null
        private val factory = ApiClientFactory()
        @Throws(IOException::class)
        private fun proceedWithHeaders(
            userAgent: String,
            token: String,
            appid: String,
            chain: Interceptor.Chain
        ): Response {
            val originalRequest = chain.request()
            // header() replaces any value the caller already set under these names, so the
            // constructor's values always win.
            val requestBuilder = originalRequest.newBuilder()
                .header("User-Agent", userAgent)
                .header("token", token)
                .header("appid", appid)
            val request: Request = requestBuilder.build()
            return try {
                chain.proceed(request)
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                // The timeout is printed, then replaced by an IOException with no message or
                // cause, so callers cannot tell it apart from other I/O failures.
                throw IOException()
            }
        }
    }
    init {
        val builder = OkHttpClient.Builder()
        builder.proxy(Proxy.NO_PROXY)
        builder.retryOnConnectionFailure(true)
        builder.proxy(Proxy.NO_PROXY)
        builder.addInterceptor { chain -> proceedWithHeaders(userAgent, token, appid, chain) }
        builder.proxy(Proxy.NO_PROXY)
        // A fixed fallback address is used when dnsAddress is null. The pool keeps zero idle
        // connections, so connections are not held for reuse, and only HTTP/1.1 is offered.
        builder.dns(BackupDns(dnsAddress ?: "203.0.113.92"))
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(0, 5, TimeUnit.MINUTES))
            .protocols(
                listOf(
                    Protocol.HTTP_1_1
                )
            )
        client = builder.build()
    }

    class ApiClientFactory {
        fun getInstance(token: String, appid: String, userAgent: String, dnsAddress: String?): ApiClient {
            // Only the first call's arguments take effect; later calls return that same instance
            // even when they pass a different token, appid, userAgent or dnsAddress.
            if (instance == null) {
                instance = ApiClient(token, appid, userAgent, dnsAddress)
            }
            return checkNotNull(instance)
        }
    }
}
