/*
 * Defers reading a JsonElement as a Boolean; a null element yields null.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

class AsBooleanLambda(private val element: JsonElement?) : () -> Boolean? {
    override fun invoke(): Boolean? = element?.asBoolean
}
