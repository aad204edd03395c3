/*
 * Wraps one peer connection with a single data channel and drives it through signaling, ICE and
 * message delivery. All connection work runs on a private single-thread executor through runAsync,
 * so the receive, send and write tasks execute one at a time in submission order. The initiator
 * creates the connection and data channel at construction, and its local description is signalled
 * as an offer; the other side builds its connection when an offer arrives and receives the data
 * channel from the remote peer. Local descriptions and candidates go to the listener's onSignal,
 * or queue in pendingSignals until attachListener. dispose tears everything down on the executor
 * and shuts it, after which runAsync drops all work.
 */
package com.alravo.core.p2p

import com.galvilor.libdc.Configuration
import com.galvilor.libdc.DataChannel
import com.galvilor.libdc.DcMessageCallback
import com.galvilor.libdc.IceServerRelayType
import com.galvilor.libdc.IceServerType
import com.galvilor.libdc.IceState
import com.galvilor.libdc.LibDC
import com.galvilor.libdc.PeerConnection
import com.galvilor.libdc.SignalingState
import com.galvilor.libdc.createDataChannel
import com.alravo.core.logger.LoggerConfig
import com.alravo.core.utils.ExceptionUtils
import com.alravo.core.utils.parseJsonObject
import com.alravo.core.utils.toJsonObject
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class PeerChannel(
    val label: String,
    initiator: Boolean,
    listener: PeerChannelListener? = null,
    iceServers: ArrayList<IceServer>
) {
    @Volatile
    var connection: PeerConnection? = null
    @Volatile
    var dataChannel: DataChannel? = null
        private set
    private val configuration: Configuration

    /**
     * Set true by data channel open or ICE CONNECTED; gates incoming messages, candidate exchange
     * and the result given to sendByteBufferQ callbacks.
     */
    @Volatile
    var connected = false

    @Volatile
    var destroyed = false

    /**
     * True from dispose until teardown finishes; suppresses the close and failure callbacks that
     * teardown produces.
     */
    @Volatile
    var closing = false

    /**
     * Holds at most one waiting sendByteBufferQ callback; a newer one replaces it, and
     * onBufferedAmountLow invokes and clears it.
     */
    var bufferDrainCallback: ((Boolean) -> Unit)? = null

    var listener: PeerChannelListener? = listener

    /**
     * Replays signals created before a listener existed; pendingSignals is not emptied here, only
     * when the data channel opens.
     */
    fun attachListener(_listener: PeerChannelListener) {
        listener = _listener
        pendingSignals.forEach {
            _listener.onSignal(it)
        }
    }

    private val executor = Executors.newSingleThreadExecutor()
    val pendingSignals = ConcurrentLinkedQueue<JsonObject>()

    /**
     * Example: 70000 bytes buffered exceeds 65536, so true; with no data channel the amount counts
     * as 0.
     */
    val isBufferFull: Boolean
        get() = (dataChannel?.bufferedAmount()
            ?: 0) > 65536

    init {
        // A server with a url goes through LibDC.rtcIceServer; otherwise a hostname yields a
        // TURN-over-UDP server whose port, username and password must be non-null, and entries
        // with neither are skipped.
        val libdcIceServers = iceServers.mapNotNull {
            when {
                it.url != null -> LibDC.rtcIceServer(it.url)
                it.hostname != null -> com.galvilor.libdc.IceServer(
                    null,
                    it.hostname,
                    it.port!!,
                    IceServerType.TURN,
                    it.username!!,
                    it.password!!,
                    IceServerRelayType.TURNUDP
                )

                else -> null
            }
        }
        configuration = LibDC.rtcConfiguration(libdcIceServers)
        if (initiator) {
            runAsync {
                if (LoggerConfig.isEnabled()) {
                    Logger.d("createPeerConnection for $label")
                }
                connection = createConnection(true, null)
            }
        }
    }

    fun dispose() {
        if (LoggerConfig.isEnabled()) {
            Logger.d("dispose simplechannel $label")
        }
        listener = null
        connected = false
        closing = true

        // Teardown runs on the executor after tasks already queued; closing stays true meanwhile
        // so the close events it causes are ignored, and the executor is shut down last.
        runAsync {
            if (dataChannel != null) {
                dataChannel?.close()
                dataChannel = null
            }
            if (connection != null) {
                connection?.close()
                connection = null
            }

            destroyed = true
            closing = false
            if (!executor.isShutdown) {
                executor.shutdown()
            }
        }
    }

    fun close() = dispose()

    fun destroy() = dispose()

    /**
     * Sends on the executor; [callback] hears true once the send queue is below 64 KiB again, or
     * false when the channel is gone.
     */
    fun sendByteBufferQ(data: ByteBuffer, callback: (Boolean) -> Unit) = runAsync {
        WriteTask(this, data).invoke()
        if (!connected) {
            callback(false)
        } else if (isBufferFull) {
            // Recheck after storing: if the buffer drained before the store, the low-buffer event
            // may already have passed, and the identity check prevents a second call if
            // onBufferedAmountLow claimed the callback first.
            bufferDrainCallback = callback
            if (!isBufferFull && bufferDrainCallback === callback) {
                bufferDrainCallback = null
                callback(true)
            }
        } else {
            callback(true)
        }
    }

    private fun onDataChannel(dataChannel: DataChannel?) {
        if (dataChannel == null) return
        this.dataChannel = dataChannel
        dataChannel.setupDC()
    }

    /**
     * Returns null on any setup failure. The answerer sets the offer as remote description and
     * waits for the remote data channel; the initiator creates its own data channel named label.
     */
    fun createConnection(initiator: Boolean, sdp: String?): PeerConnection? {
        val pc = PeerConnection.create(configuration) ?: run {
            Logger.e("$label peerConnection == null")
            return null
        }
        pc.onLocalDescription { desc ->
            sendLocalDescription(initiator, desc)
        }
        pc.setupPC()
        if (!initiator && sdp != null) {
            try {
                pc.setRemoteDescription(sdp)
            } catch (e: Exception) {
                Logger.e(ExceptionUtils.stackTraceToString(e))
                return null
            }
            pc.onDataChannel { dc ->
                onDataChannel(dc)
            }
        } else if (initiator) {
            val dc = try {
                pc.createDataChannel(label)
            } catch (e: Exception) {
                Logger.e(ExceptionUtils.stackTraceToString(e))
                null
            } ?: run {
                Logger.e("$label datachannel == null")
                return null
            }
            dataChannel = dc
            dc.setupDC()
        }
        return pc
    }

    private fun sendLocalDescription(initiator: Boolean, sdp: String) {
        // Dropped after dispose; otherwise the {type, sdp} JSON is delivered now or queued for
        // attachListener.
        val type = if (initiator) "offer" else "answer"
        if (destroyed) return
        val signal = linkedMapOf("type" to type, "sdp" to sdp).toJsonObject()
        listener?.onSignal(signal) ?: pendingSignals.add(signal)
    }

    private fun PeerConnection.setupPC() {
        onStateChange { state ->
            onIceStateChange(state)
        }
        onLocalCandidate { candidate, mid ->
            sendLocalCandidate(candidate, mid)
        }
    }

    private fun DataChannel.setupDC() {
        // 64 KiB: the same limit is used by isBufferFull
        setBufferedAmountLowThreshold(65536)
        onMessage(object : DcMessageCallback {
            override fun onText(msg: String) {
                // Messages before the channel counts as connected are dropped; delivery hops to
                // the executor so listener calls run in order with the other queued tasks.
                if (!connected) return
                runAsync {
                    listener?.didReceiveJSONMessage(msg.parseJsonObject())
                }
            }

            override fun onBinary(msg: ByteArray) {
                if (!connected) return
                runAsync {
                    listener?.didReceiveBinaryMessage(ByteBuffer.wrap(msg))
                }
            }
        })

        onBufferedAmountLow {
            if (bufferDrainCallback != null && !isBufferFull) {
                val callback = bufferDrainCallback
                bufferDrainCallback = null
                callback?.invoke(true)
            }
        }
        // Opening discards queued signals so a listener attached later is not replayed stale
        // signaling.
        onOpen {
            connected = true
            pendingSignals.clear()
            listener?.peerChannelDidOpen()
        }
        onClosed {
            Logger.i("DataChannel closed $label")
            if (closing) {
                return@onClosed
            }
            connected = false
            listener?.peerChannelDidClose()
        }
        onError { error ->
            Logger.e("datachannel $label $error")
        }
    }

    private fun sendLocalCandidate(candidate: String, mid: String) {
        if (destroyed) return
        if (connected) {
            if (LoggerConfig.isEnabled()) {
                Logger.d("$label already connected")
            }
            return
        }
        // The m-line index is fixed at 0; the signal nests {sdpMLineIndex, sdpMid, candidate}
        // under candidate with type candidate.
        val mlineIndex = 0
        val candidatePayload = linkedMapOf(
            "sdpMLineIndex" to mlineIndex,
            "sdpMid" to mid, "candidate" to candidate
        )
        val signal = linkedMapOf(
            "candidate" to candidatePayload,
            "type" to "candidate"
        ).toJsonObject()
        listener?.onSignal(signal) ?: pendingSignals.add(signal)
    }

    private fun onIceStateChange(state: IceState) {
        if (destroyed) {
            return
        }
        // CONNECTED sets connected but reports nothing, since the open callback comes from the
        // data channel; FAILED and CLOSED stay silent while closing, and other states are ignored.
        when (state) {
            IceState.CONNECTED -> {
                connected = true
            }

            IceState.DISCONNECTED -> {
                connected = false
                listener?.peerChannelDidDisconnect()
            }

            IceState.FAILED -> {
                connected = false
                if (!closing) {
                    listener?.peerChannelDidFail()
                }
            }

            IceState.CLOSED -> {
                if (LoggerConfig.isEnabled()) {
                    Logger.d("$label CLOSED")
                }
                if (closing) {
                    return
                }
                connected = false
                listener?.peerChannelDidClose()
            }

            else -> {}
        }
    }

    internal fun onReceiveOffer(sdpDescription: String?) {
        if (sdpDescription != null) {
            runAsync(OnReceiveOfferTask(this, sdpDescription))
        }
    }

    internal fun onReceiveAnswer(sdpdescription: String?) {
        if (connection != null) runAsync(OnReceiveAnswerTask(this, sdpdescription))
    }

    internal fun isReadyForRemoteSdp(): Boolean {
        // False only while a local offer awaits its answer, which is when remote candidates are
        // stored rather than added.
        return connection != null && connection!!.signalingState() != SignalingState.HAVELOCALOFFER
    }

    internal fun onReceiveCandidate(candidateMessage: String, sdpMid: String?) {
        if (connection != null && !connected) {
            runAsync(OnReceiveCandidateTask(this, candidateMessage, sdpMid!!))
        }
    }

    val pendingCandidates = CopyOnWriteArrayList<ICECandidate>()

    internal fun sendJsonMessage(msg: String?) {
        runAsync(SendJsonMessageTask(this, msg!!))
    }

    internal fun write(data: ByteBuffer) {
        runAsync(WriteTask(this, data))
    }

    /**
     * Work submitted after dispose finished, or rejected by the executor, is dropped; a rejection
     * is logged.
     */
    private inline fun runAsync(crossinline block: () -> Unit) {
        if (!destroyed && !executor.isShutdown) {
            try {
                executor.execute {
                    block()
                }
            } catch (e: Exception) {
                Logger.e(ExceptionUtils.stackTraceToString(e))
            }
        }
    }
}
