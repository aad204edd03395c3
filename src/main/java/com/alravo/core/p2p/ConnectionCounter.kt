/*
 * Holds a mutable connection count that starts at zero.
 */
package com.alravo.core.p2p

class ConnectionCounter {
    var count: Int = 0
}
