/*
 * Picks the peer scheduler that matches a stream type string and passes the config, listener and
 * live flag through unchanged.
 */
package com.alravo.core.p2p

import com.alravo.core.dash.DashScheduler
import com.alravo.core.hls.HlsScheduler

object P2pSessionFactory {
    fun createSession(
        type: String?,
        config: P2pConfig,
        listener: P2pStatisticsListener?,
        isLive: Boolean
    ): PeerScheduler {
        val scheduler = when (type) {
                "hls" -> {
                    HlsScheduler(config, listener, isLive)
                }

                "dash" -> {
                    DashScheduler(config, listener, isLive)
                }
                // Not yet implemented

                else -> {
                    // Any other type, null included, throws, so callers must pass "hls" or "dash".
                    throw RuntimeException("Not yet implemented")
                }
            }
        return scheduler
    }
}
