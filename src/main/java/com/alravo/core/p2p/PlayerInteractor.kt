package com.alravo.core.p2p

/**
 * Asks the player for its state; the default knows nothing, so the engine estimates.
 */
open class PlayerInteractor {
    /** Milliseconds of media the player holds, or -1 when unknown. */
    open fun onBufferedDuration(): Long = -1
}
