/*
 * Handles a TrackerClient's asynchronous peers request. Each completion, failed or answered,
 * zeroes the tracker's request, response and error counters, unless the tracker is already
 * destroyed. Only a 200 reply whose body parses to a JSON object reaches
 * TrackerClient.onPeersResponse.
 */
package com.alravo.core.tracking

import com.alravo.core.utils.GsonHelper
import com.alravo.core.utils.stackTraceToString
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class PeersCallback(private val tracker: TrackerClient) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.e("doPeersReq fail", e.message)
        tracker.stats.requests = 0
        tracker.stats.responses = 0
        tracker.stats.errors = 0
    }

    override fun onResponse(call: Call, response: Response) {
        // A destroyed tracker gets no updates, not even counter resets. Closing the response frees
        // its connection.
        if (tracker.destroyed) {
            response.close()
            return
        }

        tracker.stats.requests = 0
        tracker.stats.responses = 0
        tracker.stats.errors = 0

        if (response.code == 200) {
            try {
                // string() reads the whole body and then closes it, so this branch needs no
                // explicit close. A null parse result returns quietly, and a body that is not
                // valid JSON lands in the catch and is logged.
                val content = response.body!!.string()
                val data = GsonHelper.instance.fromJson(content, JsonObject::class.java) ?: return
                TrackerClient.onPeersResponse(tracker, data)
            } catch (e: java.lang.Exception) {
                Logger.e(stackTraceToString(e))
            }
        } else {
            response.close()
        }
    }

}
