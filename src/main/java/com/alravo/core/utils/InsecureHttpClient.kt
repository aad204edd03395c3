/*
 * Derives an OkHttpClient from HttpClientBase.getClient()'s builder, adding an optional read
 * timeout, connection-failure retry and a TLS socket factory whose checks go through
 * TrustAllManager. TrustAllManager forwards every certificate check and the accepted-issuer list
 * to the platform's default X509 trust manager. The lazily built shared instance passes timeout 0,
 * which keeps the base client's read timeout.
 */
package com.alravo.core.utils

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

internal class InsecureHttpClient(timeout: Int) {
    val client: OkHttpClient

    class SslFactoryProvider {
        companion object {
            fun createSocketFactory(provider: SslFactoryProvider): SSLSocketFactory? {
                return try {
                    val sslContext = SSLContext.getInstance("TLS")
                    // The context gets no key managers and one TrustAllManager; if any step
                    // throws, the stack trace is printed and null is returned.
                    sslContext.init(null, arrayOf<TrustManager>(TrustAllManager()), SecureRandom())
                    sslContext.socketFactory
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    class TrustAllManager : X509TrustManager {
        /**
         * Resolved once per TrustAllManager at construction; init builds two of them, one inside
         * the context and one handed to OkHttp.
         */
        private val delegate: X509TrustManager = defaultTrustManager()

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate?> {
            return arrayOf<X509Certificate?>(*delegate.acceptedIssuers)
        }
    }

    class AllowAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    companion object {
        private val sslFactoryProvider = SslFactoryProvider()

        private fun defaultTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            // A null KeyStore selects the platform's default trust store; first() throws if the
            // factory yields no X509TrustManager.
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        val instance: InsecureHttpClient by lazy { InsecureHttpClient(0) }
    }

    init {
        val builder = HttpClientBase.getClient().newBuilder()
        // A zero or negative timeout leaves the inherited read timeout unchanged.
        if (timeout > 0) {
            builder.readTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
        }
        builder.retryOnConnectionFailure(true)

        // If no socket factory could be made, the builder keeps the base client's TLS settings.
        SslFactoryProvider.createSocketFactory(sslFactoryProvider)?.also {
            builder.sslSocketFactory(it, TrustAllManager())
        }
        client = builder.build()
    }
}
