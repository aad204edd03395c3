/*
 * Adds createDataChannel to PeerConnection with an optional init.
 */
package com.galvilor.libdc

public fun PeerConnection.createDataChannel(
    label: String,
    init: DataChannelInit? = null
): DataChannel {
    // Without init, the channel is reliable and ordered, not negotiated, with no id and an empty
    // protocol.
    val initValue = init ?: DataChannelInit(
        reliability = Reliability(
            type = ReliabilityType.RELIABLE,
            unordered = false,
            maxRetransmits = 0u,
        ),
        negotiated = false,
        id = null,
        protocol = "",
    )
    return this.createDataChannel(label, initValue)
}
