/*
 * A single-method interface, so a lambda can supply the teardown step.
 */
package com.alravo.core.p2p

fun interface Destroyer {
    fun destroy()
}
