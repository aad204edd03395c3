/*
 * Holds three integers named speed, http and p2p.
 */
package com.alravo.core.p2p

data class SynthesizerInfo(val speed: Int, val http: Int, val p2p: Int)
