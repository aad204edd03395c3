/*
 * Immutable record of one piece: serial, segment id, level, size, attachments, direction.
 */
package com.alravo.core.p2p

data class PieceMsg(val sn: Long, val segId: String, val level: Int, val dataSize: Int, val attachments: Int, val reverse: Boolean)
