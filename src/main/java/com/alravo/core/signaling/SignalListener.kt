/*
 * Callback contract receiving signaling connection open, close and message events.
 */
package com.alravo.core.signaling

import com.google.gson.JsonObject

interface SignalListener {

    fun onOpen()

    fun onClose()

    fun onMessage(data: JsonObject, name: String)
}
