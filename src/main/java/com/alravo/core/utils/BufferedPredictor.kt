/*
 * Estimates how much media is still buffered: it adds up the durations fed in since the last reset
 * and subtracts the wall-clock time elapsed.
 */
package com.alravo.core.utils

import com.orhanobut.logger.Logger

internal class BufferedPredictor {
    private var bufferedMillis: Long = 0
    private var resetTime: Long = 0

    fun addDurationMs(buffered: Long) {
        bufferedMillis += buffered
    }

    fun reset() {
        Logger.i("BufferedPredictor reset")
        resetTime = System.currentTimeMillis()
        bufferedMillis = 0
    }

    /**
     * Example: reset at 0 ms with 5000 ms added. A call at 2000 ms returns 3000 + 1500 = 4500. A
     * call at 6000 ms finds the buffer spent, resets and returns 0.
     */
    fun predictBufferTime(): Long {
        val millis = System.currentTimeMillis()
        val consumed = millis - resetTime
        val remaining = bufferedMillis - consumed

        if (remaining < 0) {
            reset()
            return 0
        }
        return remaining + 1500
    }

    companion object : Lazy<BufferedPredictor>() {
        override fun initializer(): () -> BufferedPredictor = { BufferedPredictor() }

    }
}
