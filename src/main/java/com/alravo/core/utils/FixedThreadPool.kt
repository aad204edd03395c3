/*
 * A shared worker pool: the companion passes Lazy a creator, and each instance builds a fixed-size
 * executor with named, non-daemon, normal-priority threads. execute hands work to that executor
 * and swallows submission errors.
 */
package com.alravo.core.utils

import com.orhanobut.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class FixedThreadPool {
    companion object : Lazy<FixedThreadPool>() {
        val creator: () -> FixedThreadPool =
            { FixedThreadPool() }

        override fun initializer(): () -> FixedThreadPool = creator
    }

    private val executor: ExecutorService =
        run {
            // Twice the processor count minus one, floored at 5: 4 processors give 7, and 2 give
            // 3, which is raised to 5.
            val cores = Runtime.getRuntime().availableProcessors() * 2 - 1
            val corePoolSize = if (cores < 5) 5 else cores
            Logger.i("Create FixedThreadPool with corePoolSize $corePoolSize")
            Executors.newFixedThreadPool(
                corePoolSize,
                NameableThreadFactory("P2P-threadpool")
            )
        }

    fun execute(runnable: Runnable) {
        try {
            executor.execute(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class NameableThreadFactory(name: String) : ThreadFactory {
        private val group: ThreadGroup
        private val threadNumber = AtomicInteger(1)
        private val namePrefix: String

        init {
            val s: SecurityManager? = System.getSecurityManager()
            // Threads join the security manager's group when one is installed, otherwise the
            // creating thread's group.
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
            namePrefix = "$name-thread-"
        }

        override fun newThread(r: Runnable): Thread {
            // Names run P2P-threadpool-thread-1, -2 and so on. A stack size of 0 keeps the
            // default.
            val t = Thread(
                group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0
            )
            // Needed because new threads inherit the creating thread's daemon flag and priority.
            if (t.isDaemon) t.isDaemon = false
            if (t.priority != Thread.NORM_PRIORITY) t.priority = Thread.NORM_PRIORITY
            return t
        }
    }
}
