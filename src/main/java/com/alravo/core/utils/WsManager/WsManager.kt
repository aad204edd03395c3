/*
 * Wraps an OkHttp WebSocket, passing its events to a Listener. When built with needReconnect, it
 * opens a fresh connection after each failure. onFailure schedules a one-shot timer whose wait is
 * multiplied by backoffRate each time; when the timer fires, onReconnect is called and
 * startConnect runs again. stopConnect sets stopped, which both scheduleReconnect and a pending
 * timer check, so no reconnect follows it. Instances come only from Builder.
 */
package com.alravo.core.utils.WsManager

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.Timer
import java.util.TimerTask

interface Listener {
    fun onOpen(response: Response)
    fun onReconnect()
    fun onClosed(code: Int, reason: String)
    fun onFailure(t: Throwable)
    fun onMessage(text: String)
    fun onMessage(bytes: ByteString)
}

/**
 * A WebSocket that reconnects after a failure, each wait [backoffRate] times the one before.
 * state: -1 closed, 0 connecting, 1 connected.
 */
class WsManager private constructor(b: Builder) {
    private val url = b.url
    private val needReconnect = b.needReconnect
    /**
     * The wait in ms before the next reconnect: 10000 with a rate of 1.5 gives waits of 10000,
     * 15000 and 22500.
     */
    private var interval = b.reconnectInterval.toLong()
    private val backoffRate = b.backoffRate
    private val client = b.client
    private var listener: Listener? = null
    private var ws: WebSocket? = null
    private var timer: Timer? = null
    private var stopped = false

    /**
     * Written from OkHttp's callback thread and from callers, hence volatile.
     */
    @Volatile
    var state = -1
        private set

    val isWsConnected get() = state == 1

    fun setListener(l: Listener) {
        listener = l
    }

    /**
     * False when no socket was started, else OkHttp's own send result.
     */
    fun send(text: String) = ws?.send(text) ?: false

    @Synchronized
    fun startConnect() {
        // Clears stopped, so calling startConnect after stopConnect enables reconnects again.
        stopped = false
        state = 0
        ws = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                state = 1
                listener?.onOpen(response)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                listener?.onMessage(text)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                listener?.onMessage(bytes)
            }

            // Answers the server's close with the same code and reason, completing the handshake
            // so onClosed follows.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, reason)
            }

            // A normal close does not reconnect; only onFailure does.
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                state = -1
                listener?.onClosed(code, reason)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                state = -1
                listener?.onFailure(t)
                scheduleReconnect()
            }
        })
    }

    @Synchronized
    private fun scheduleReconnect() {
        // Skipped when reconnects are off or stopConnect has run.
        if (!needReconnect || stopped) return
        val wait = interval
        interval = (interval * backoffRate).toLong()
        // A daemon timer, so a pending reconnect does not keep the JVM alive.
        timer = Timer(true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Rechecked because stopConnect may run during the wait.
                    if (stopped) return
                    listener?.onReconnect()
                    startConnect()
                }
            }, wait)
        }
    }

    @Synchronized
    fun stopConnect() {
        stopped = true
        // Cancels any pending reconnect, then closes with 1000, the normal-closure code.
        timer?.cancel()
        ws?.close(1000, "normal close")
        // Set at once rather than waiting for onClosed.
        state = -1
    }

    /**
     * Defaults: no reconnect, a 10000 ms wait, a rate of 1.0 (a fixed wait) and a new
     * OkHttpClient.
     */
    class Builder(internal val context: Context) {
        internal var url = ""
        internal var needReconnect = false
        internal var reconnectInterval = 10000
        internal var backoffRate = 1.0
        internal var client = OkHttpClient()

        fun url(u: String) = apply { url = u }
        fun needReconnect(b: Boolean) = apply { needReconnect = b }
        fun reconnectInterval(ms: Int) = apply { reconnectInterval = ms }
        fun backoffRate(rate: Double) = apply { backoffRate = rate }
        fun client(c: OkHttpClient) = apply { client = c }
        fun build() = WsManager(this)
    }
}
