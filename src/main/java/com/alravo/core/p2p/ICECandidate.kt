/*
 * Immutable ICE candidate: SDP string, m-line index and media id.
 */
package com.alravo.core.p2p

data class ICECandidate(val candidate: String, val sdpMLineIndex: Int, val mid: String)
