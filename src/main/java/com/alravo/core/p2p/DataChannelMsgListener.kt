/*
 * Callbacks for segment exchange over a data channel: held or lost segments, requests, pieces and
 * their acknowledgements, not-found, cancel and abort replies, disconnects and download errors.
 * Most carry the segment's sequence number, id and level, and segId is nullable in several, so
 * handlers must check it.
 */
package com.alravo.core.p2p

/**
 * Piece exchange messages of a data channel, heard by the scheduler.
 */
interface DataChannelMsgListener {
    fun onDataChannelHave(peer: DataChannel, sn: Long, segId: String, level: Int, isForward: Boolean, isCompleted: Boolean)
    fun onDataChannelLost(peer: DataChannel, sn: Long, segId: String?, level: Int)
    fun onDataChannelRequest(peer: DataChannel, segId: String?, sn: Long, level: Int, disabledP2p: Boolean, isForward: Boolean)
    fun onDataChannelPiece(peer: DataChannel, msg: PieceMsg)
    fun onDataChannelPieceNotFound(peer: DataChannel, segId: String?, sn: Long, level: Int)
    fun onDataChannelPieceCancel(peer: DataChannel, segId: String, sn: Long, level: Int)
    fun onDataChannelPieceAbort(peer: DataChannel, sn: Long, segId: String, size: Int, reason: String?)
    fun onDataChannelPieceAck(peer: DataChannel, segId: String?, sn: Long, level: Int, bytes: Int, total: Int)
    fun onDataChannelDisconnect(peer: DataChannel)
    fun onDataChannelDownloadError(peer: DataChannel, segId: String?, sn: Long, level: Int)
}
