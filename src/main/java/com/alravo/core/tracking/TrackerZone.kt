/*
 * Maps each tracker zone to a server address; China reuses Europe's address.
 */
package com.alravo.core.tracking

enum class TrackerZone(val value: String) {
    Europe(europeServer),
    China(europeServer),
    HongKong(hongKongServer),
    USA(usaServer);

    fun address(): String {
        return value
    }
}
