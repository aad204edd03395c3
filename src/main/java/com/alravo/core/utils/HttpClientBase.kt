/*
 * Supplies an OkHttpClient with default settings through Lazy's getInstance, exposed as getClient.
 */
package com.alravo.core.utils

import okhttp3.OkHttpClient

internal class HttpClientBase {
    companion object : Lazy<OkHttpClient>() {
        val creator: () -> OkHttpClient = {
            OkHttpClient.Builder()
                .build()
        }

        override fun initializer(): () -> OkHttpClient = creator

        fun getClient(): OkHttpClient {
            return getInstance()
        }
    }
}
