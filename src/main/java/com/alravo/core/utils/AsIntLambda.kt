/*
 * Defers reading a JsonElement as an Int; a null element yields null.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

class AsIntLambda(private val element: JsonElement?) : () -> Int? {
    override fun invoke(): Int? = element?.asInt
}
