/*
 * Builds a number of peer channels up front so acquire can hand one out at once, and builds a
 * fresh one on demand when the pool is empty. A main-thread timer closes and discards whatever is
 * still pooled twenty seconds after construction. Calling destroy earlier does the same cleanup
 * and cancels that timer.
 */
package com.alravo.core.p2p

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentLinkedQueue

/**
 *  Peer queue pool to avoid peer channel creation delay
 */
class PeerChannelPool(private val config: P2pConfig, size: Int) {
    private val pool = ConcurrentLinkedQueue<PeerChannel>()
    private val handler = Handler(Looper.getMainLooper())

    init {
        for (i in 0 until size) {
            pool.add(createChannel())
        }
        // 20 seconds timeout destroy
        handler.postDelayed({destroyAfterDelay(this)}, 20 * 1000)
    }

    private fun destroyAfterDelay(channelPool: PeerChannelPool) {
        channelPool.destroy()
    }

    @Synchronized
    fun destroy() {
        System.out.println("peer pool destroy")
        pool.forEach {
            it.close()
        }
        pool.clear()
        handler.removeCallbacksAndMessages(null)
    }

    @Synchronized
    fun acquire(): PeerChannel {
        return if (pool.isEmpty()) {
            // Create a new PeerChannel if there are none in the pool
            PeerChannel(System.currentTimeMillis().toString(), true, iceServers = config.iceServers)
        } else {
            // Only the synchronized methods remove entries and emptiness was checked under the
            // same lock, so poll returns a channel here.
            pool.poll()!!
        }
    }

    private fun createChannel(): PeerChannel {
        return PeerChannel(System.currentTimeMillis().toString(), true, iceServers = config.iceServers)
    }
}
