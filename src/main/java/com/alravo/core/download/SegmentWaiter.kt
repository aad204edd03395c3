/*
 * Lets threads block until a segment for a key arrives. Each register call creates a waiter and
 * files it under the key, and deliver hands the segment to every waiter filed so far, then drops
 * the key. A waiter registered after the delivery starts a fresh list and gets nothing from it.
 */
package com.alravo.core.download

import com.alravo.core.segment.SegmentBase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SegmentWaiter {

    companion object{

        /**
         * Locks the companion, as deliver does, so a waiter is never added to a list that a
         * running delivery has already taken.
         */
        @Synchronized
        fun register(key: String) = SegmentWaiter().also {
            if (!waiters.containsKey(key)) {
                waiters[key] = ArrayList()
            }
            waiters[key]!!.add(it)
        }

        @Synchronized
        fun deliver(key: String, segment: SegmentBase) {
            // The segment is set under each waiter's own lock before signalAll, so a thread
            // blocked in awaitSegment wakes with it in place.
            waiters.remove(key)?.forEach { w ->
                w.lock.withLock {
                    w.segment = segment
                    w.condition.signalAll()
                }
            }
        }

        /**
         * get makes a new waiter on every call; it never looks up an existing one.
         */
        val registry get() = this
        fun get(key: String) = register(key)
        fun put(key: String, segment: SegmentBase) = deliver(key, segment)

        /**
         * Holds the waiters still awaiting delivery, listed in registration order.
         */
        private val waiters = ConcurrentHashMap<Any, MutableList<SegmentWaiter>>()

    }

    private val lock: Lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()
    var segment: SegmentBase? = null


    /**
     * Returns null on timeout; a segment delivered before the wait begins is returned at once.
     */
    fun awaitSegment(timeoutMs: Long): SegmentBase? {
        lock.withLock {
            if (segment == null) condition.await(timeoutMs, TimeUnit.MILLISECONDS)
        }
        return segment
    }

}
