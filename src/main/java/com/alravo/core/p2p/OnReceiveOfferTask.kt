package com.alravo.core.p2p

/**
 * Set remote description and create answer
 */
internal class OnReceiveOfferTask(
    private val channel: PeerChannel, private val sdpDescription: String
) : () -> Unit {
    /**
     * Replaces any existing connection. If creation fails, connection becomes null.
     */
    override fun invoke() {
        channel.connection = channel.createConnection(false, sdpDescription)
    }
}
