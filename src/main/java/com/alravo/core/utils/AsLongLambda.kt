/*
 * Defers reading a JsonElement as a Long; a null element yields null.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

class AsLongLambda(private val element: JsonElement?) : () -> Long? {
    override fun invoke(): Long? = element?.asLong
}
