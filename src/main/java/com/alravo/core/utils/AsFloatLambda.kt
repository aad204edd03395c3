/*
 * Defers reading a JsonElement as a Float; a null element yields null.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

class AsFloatLambda(private val element: JsonElement?) : () -> Float? {
    override fun invoke(): Float? = element?.asFloat
}
