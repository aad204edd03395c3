/*
 * Carries a segment together with its HTTP load time.
 */
package com.alravo.core.p2p

import com.alravo.core.segment.SegmentBase

data class SynthesizerExtra(val segment: SegmentBase, val httpLoadTime: Long)
