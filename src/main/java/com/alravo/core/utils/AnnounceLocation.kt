/*
 * Gives each announce region a fixed integer code; China is 3.
 */
package com.alravo.core.utils

internal enum class AnnounceLocation(val value: Int) {
    Europe(0),
    HongKong(1),
    USA(2),
    China(3);

    fun value(): Int {
        return value
    }
}
