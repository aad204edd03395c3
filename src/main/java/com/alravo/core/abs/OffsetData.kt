/*
 * Pairs a string of data with the Long offset it belongs to.
 */
package com.alravo.core.abs

class OffsetData(val offset: Long, val data: String)
