/*
 * Runs as a timer task; when it fires it calls the synthesizer's onTimeout with the waitForRemain
 * flag it was built with.
 */
package com.alravo.core.p2p

import java.util.TimerTask

class TimeoutTask(private val synthesizer: Synthesizer, private val waitForRemain: Boolean) : TimerTask() {
    override fun run() {
        synthesizer.onTimeout(waitForRemain)
    }
}
