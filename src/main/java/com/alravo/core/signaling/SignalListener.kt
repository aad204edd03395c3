package com.alravo.core.signaling

import d.i.c.s

/**
 * Callbacks from a signaling connection to its owner.
 */
interface SignalListener {

    fun onOpen()

    fun onClose()

    /**
     * Receives every server message whose action is not handled by the signaling itself.
     */
    fun onMessage(data: s, name: String)
}
