/*
 * Holds one shared Gson: single-object parsing yields null on any failure, and array parsing
 * converts each element in order.
 */
package com.alravo.core.utils

import com.google.gson.Gson
import com.google.gson.JsonArray

internal object GsonHelper {
    val gson: Gson = Gson()
    val instance get() = this
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> fromJsonArray(array: JsonArray, cls: Class<T>): MutableList<T> {
        val list = mutableListOf<T>()
        for (e in array) {
            // Unlike fromJson, one bad element throws out of the whole call.
            list.add(gson.fromJson(e, cls))
        }
        return list
    }
}
