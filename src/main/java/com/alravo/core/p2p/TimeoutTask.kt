package com.alravo.core.p2p

import java.util.TimerTask

class TimeoutTask(private val synthesizer: Synthesizer, private val cw: Boolean) : TimerTask() {
    override fun run() {
        synthesizer.onTimeout(cw)
    }
}
