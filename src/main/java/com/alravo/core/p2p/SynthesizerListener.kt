/*
 * Callbacks for a synthesizer's output segment, an error with optional fakeSegment, or abort.
 */
package com.alravo.core.p2p

import com.alravo.core.segment.SegmentBase

interface SynthesizerListener {
    fun onSynthesizerOutput(segment: SegmentBase, info: SynthesizerInfo)
    fun onSynthesizerError(piece: PieceMsg, fakeSegment: SegmentBase?)
    fun onSynthesizerAbort(piece: PieceMsg)
}
