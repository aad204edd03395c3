/*
 * Extension helpers over Gson's JsonObject read typed fields without throwing. Missing or mistyped
 * scalar values fall back to 0, false or null, and serialization failures become null or an empty
 * object.
 */
package com.alravo.core.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun JsonObject.hasKey(key: String): Boolean {
    return this[key] != null
}

internal fun Any?.toJsonString(): String? {
    return try {
        GsonHelper.gson.toJson(this)
    } catch (e: Exception) {
        null
    }
}

internal fun Any?.toJsonObject(): JsonObject {
    // Anything that does not serialize to a JSON object, such as a number or a list, ends up as an
    // empty JsonObject.
    return this.toJsonString().let { GsonHelper.fromJson(it, JsonObject::class.java) }
        ?: JsonObject()
}

internal fun JsonObject.getFloat(key: String): Float {
    val element = this[key]
    // When the key is absent, element is null, so element.asFloat throws; valueOrDefault catches
    // the exception, prints it and returns 0f.
    return valueOrDefault(0f) { element.asFloat }
}

internal fun JsonObject.getInt(key: String): Int {
    val element = this[key]
    return valueOrDefault(0) { element.asInt }
}

internal fun JsonObject.getBoolean(key: String): Boolean {
    val element = this[key]
    return valueOrDefault(false) { element.asBoolean }
}

internal fun JsonObject.getString(key: String): String? {
    val element = this[key]
    return valueOrDefault(null) { element.asString }
}

internal fun JsonObject.getLong(key: String): Long {
    val element = this[key]
    return valueOrDefault(0L) { element.asLong }
}

internal fun JsonObject.getJsonObject(key: String): JsonObject {
    // Unlike the scalar getters, a present non-object value is not defaulted: the cast throws
    // ClassCastException.
    return this[key] as JsonObject? ?: JsonObject()
}

internal fun JsonObject.getJsonArray(key: String): JsonArray {
    return this[key] as JsonArray? ?: JsonArray()
}

internal fun String.parseJsonObject(): JsonObject {
    return GsonHelper.fromJson(this, JsonObject::class.java) ?: JsonObject()
}

// Returns the action's result, or the default when it is null or the action fails.
internal fun <T> valueOrDefault(defaultValue: T, action: () -> T): T {
    try {
        val value = action()
        if (value != null) {
            return value
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return defaultValue
}
