/*
 * Enumerates four segment states, with no data or behavior of their own.
 */
package com.alravo.core.segment

enum class SegmentState { ANY, COMPLETE, PARTIAL_FORWARD, PARTIAL_REVERSE }
