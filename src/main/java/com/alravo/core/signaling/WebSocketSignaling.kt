/*
 * Runs a signaling channel over a WebSocket managed by WsManager, turning its callbacks into
 * SignalListener events and sending JSON messages addressed to peers. The constructor builds an
 * OkHttp client with ping keep-alive and a WsManager with randomized, backed-off reconnection. It
 * then installs an inner listener that parses incoming text and dispatches on its action field.
 * Outgoing messages all pass through sendMessage, which writes only while the socket is connected,
 * so connect must succeed before anything is delivered. The listener field is shared between those
 * callbacks and setListener or destroy.
 */
package com.alravo.core.signaling

import com.alravo.core.logger.LoggerConfig
import com.alravo.core.tracking.TrackerClient
import com.alravo.core.utils.EngineException
import com.alravo.core.utils.ExceptionUtils
import com.alravo.core.utils.GlobalInstance
import com.alravo.core.utils.HttpClientBase
import com.alravo.core.utils.WsManager.Listener
import com.alravo.core.utils.WsManager.WsManager
import com.alravo.core.utils.getInt
import com.alravo.core.utils.getString
import com.alravo.core.utils.parseJsonObject
import com.alravo.core.utils.toJsonString
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.ByteString
import java.net.SocketException
import java.util.concurrent.TimeUnit

/**
 * interval is the ping period in seconds; name labels log lines and is passed to the listener with
 * each forwarded message.
 */
class WebSocketSignaling(addr: String, interval: Int, override val name: String) : Signaling {
    private val wsManager: WsManager
    private var listener: SignalListener? = null
    /**
     * Set after the first reported failure and never cleared, so each instance raises at most one
     * signal exception globally.
     */
    private var errorReported = false

    init {
        if (LoggerConfig.isEnabled()) {
            Logger.d("websocket %s addr：%s", name, addr)
        }
        val backoffRate = 1.3
        // reconnect interval in seconds, between 15 and 60
        val reconnectJitter = (Math.random() * 45 + 15).toInt()
        // newBuilder keeps the shared client's configuration and only adds the ping and retry
        // settings.
        val okClient: OkHttpClient = HttpClientBase.getClient().newBuilder()
            .pingInterval(interval.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
        // Requires TrackerClient.STATE to hold a context, otherwise !! throws
        // NullPointerException; the jitter is converted from seconds to milliseconds.
        wsManager = WsManager.Builder(TrackerClient.STATE.getContext()!!)
            .url(addr)
            .needReconnect(true)
            .reconnectInterval(reconnectJitter * 1000)
            .backoffRate(backoffRate)
            .client(okClient)
            .build()
        wsManager.setListener(object : Listener {
            override fun onOpen(response: Response) {
                Logger.i("%s signal connection opened", name)
                listener?.onOpen()
            }

            override fun onReconnect() {
                Logger.w("%s signal reconnect", name)
            }

            override fun onClosed(code: Int, reason: String) {
                Logger.i(
                    "%s signal connection closed, code:%d, reason:%s", name,
                    code, reason
                )
                listener?.onClose()
            }

            // SocketException failures return before any notification, so the listener gets no
            // onClose for them.
            override fun onFailure(t: Throwable) {
                if (t is SocketException) {
                    // ignore
                    return
                }
                Logger.e(
                    "%s signal connection failed, reason: %s", name,
                    t.message
                )
                // onClose fires on every other failure, but the global exception listener hears
                // only the first one.
                listener?.onClose()
                if (errorReported) {
                    return
                }
                val e = EngineException(t)
                GlobalInstance.getInstance()
                    .exceptionListener?.onSignalException(e)
                errorReported = true
            }

            // Parse or dispatch errors are caught and logged here rather than thrown out of the
            // socket callback.
            override fun onMessage(text: String) {
                if (LoggerConfig.isEnabled()) {
                    Logger.d("%s signal onMessage %s", name, text)
                }
                try {
                    val jsonObject = text.parseJsonObject()
                    // A frame whose action cannot be read is dropped without reaching the
                    // listener.
                    val action = jsonObject.getString("action") ?: return
                    if (action == "close") {
                        // A server-sent close action shuts the connection down locally through
                        // close().
                        close()
                        Logger.w(
                            "server close signal %s reason %s",
                            name, jsonObject.getString("reason")
                        )
                    } else if (action == "ver") {
                        // the version is read but not acted on
                        jsonObject.getInt("ver")
                    } else {
                        listener?.onMessage(jsonObject, name)
                    }
                } catch (e: Exception) {
                    Logger.e(ExceptionUtils.stackTraceToString(e))
                }
            }

            // Binary frames are ignored.
            override fun onMessage(bytes: ByteString) {}
        })
    }

    /**
     * While disconnected the message is silently dropped, not queued, and the caller gets no
     * indication.
     */
    fun sendMessage(map: Map<String, Any>) {
        if (wsManager.isWsConnected) {
            val json = map.toJsonString()!!
            wsManager.send(json)
        }
    }

    // state -1 means closed, 1 means connected
    override val isClosed: Boolean
        get() = synchronized(wsManager) { wsManager.state == -1 }

    /**
     * No backup connection exists here, so this is always false.
     */
    override val isBackupConnected: Boolean
        get() = false

    override val isOpen: Boolean
        get() = synchronized(wsManager) { wsManager.state == 1 }

    override fun reconnect() {
        // skip while connected (1) or while a connection is in progress (0)
        if (synchronized(wsManager) { wsManager.state } != 1) {
            if (synchronized(wsManager) { wsManager.state } != 0) {
                wsManager.startConnect()
            }
        }
    }

    override fun sendSignal(remotePeerId: String, data: JsonObject, priority: String?) {
        val message = mapOf(
            "to_peer_id" to remotePeerId,
            "action" to "signal",
            "data" to data
        )
        sendMessage(message)
    }

    override fun sendReject(
        remotePeerId: String, errorCode: String?, fatal: Boolean,
        priority: String?
    ) {
        // With fatal false and errorCode null only action and to_peer_id are sent; fatal true adds
        // fatal:true, and a non-null code adds reason.
        val message = mutableMapOf<String, Any>(
            "action" to "reject",
            "to_peer_id" to remotePeerId
        )
        if (fatal) {
            message["fatal"] = true
        }
        if (errorCode != null) {
            message["reason"] = errorCode
        }
        sendMessage(message)
    }

    override fun connect() {
        wsManager.startConnect()
    }

    override fun close() {
        // Already-closed channels skip stopConnect, so repeated close calls do nothing.
        if (isClosed) {
            return
        }
        wsManager.stopConnect()
    }

    override fun destroy() {
        // Cleared first, so callbacks raised while stopping find no listener and are not
        // forwarded.
        listener = null
        close()
    }

    /**
     * Replaces any previous listener; null turns off event forwarding.
     */
    override fun setListener(signalListener: SignalListener?) {
        listener = signalListener
    }
}
