/*
 * Keeps data channels in a concurrent map keyed by string and hands out snapshot lists, either all
 * of them or only the available ones sorted.
 */
package com.alravo.core.p2p

import java.util.concurrent.ConcurrentHashMap

class DataChannelRegistry {
    @get:JvmName("channelMap")
    val channels = ConcurrentHashMap<String, DataChannel>()

    fun getChannels(): List<DataChannel> {
        return ArrayList(channels.values)
    }

    fun channelList() = getChannels()

    fun getActiveChannels(): ArrayList<DataChannel> {
        var arr = ArrayList<DataChannel>(30)
        for (dc in channels.values) {
            if (dc.isAvailable()) {
                arr.add(dc)
            }
        }
        // The order comes from DataChannel's own natural ordering.
        arr.sort()
        return arr
    }
}
