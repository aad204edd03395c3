/*
 * Defers reading a JsonElement as a String; a null element yields null.
 */
package com.alravo.core.utils

import com.google.gson.JsonElement

class AsStringLambda(private val element: JsonElement?) : () -> String? {
    override fun invoke(): String? = element?.asString
}
