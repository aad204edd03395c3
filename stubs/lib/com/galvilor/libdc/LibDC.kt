/*
 * Replaces the libdatachannel binding com.galvilor.libdc (not served): its peer connection, data
 * channel, configuration and state types, handing the work to the served webrtc-java.
 * Like libdatachannel, a connection negotiates by itself: creating a data channel makes the offer,
 * a remote offer makes the answer. With the system property libdc.loopback=true (tests and the
 * launcher) candidates are gathered on the any-address ports and announced as 127.0.0.1.
 * onBufferedAmountLow fires once the buffered amount has fallen to the threshold: webrtc-java
 * 0.14.0 does not report the changes here, so after a send that leaves it above, it is polled.
 */
package com.galvilor.libdc

import dev.onvoid.webrtc.CreateSessionDescriptionObserver
import dev.onvoid.webrtc.PeerConnectionFactory
import dev.onvoid.webrtc.PeerConnectionObserver
import dev.onvoid.webrtc.PortAllocatorConfig
import dev.onvoid.webrtc.RTCAnswerOptions
import dev.onvoid.webrtc.RTCConfiguration
import dev.onvoid.webrtc.RTCDataChannel
import dev.onvoid.webrtc.RTCDataChannelBuffer
import dev.onvoid.webrtc.RTCDataChannelInit
import dev.onvoid.webrtc.RTCDataChannelObserver
import dev.onvoid.webrtc.RTCDataChannelState
import dev.onvoid.webrtc.RTCIceCandidate
import dev.onvoid.webrtc.RTCIceServer
import dev.onvoid.webrtc.RTCOfferOptions
import dev.onvoid.webrtc.RTCPeerConnection
import dev.onvoid.webrtc.RTCPeerConnectionState
import dev.onvoid.webrtc.RTCSdpType
import dev.onvoid.webrtc.RTCSessionDescription
import dev.onvoid.webrtc.RTCSignalingState
import dev.onvoid.webrtc.SetSessionDescriptionObserver
import dev.onvoid.webrtc.media.audio.HeadlessAudioDeviceModule
import java.nio.ByteBuffer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

enum class IceServerType { STUN, TURN }

enum class IceServerRelayType { TURNUDP, TURNTCP, TURNTLS }

enum class IceState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

enum class SignalingState { STABLE, HAVELOCALOFFER, HAVEREMOTEOFFER, HAVELOCALPRANSWER, HAVEREMOTEPRANSWER, CLOSED }

enum class GatheringState { NEW, INPROGRESS, COMPLETE }

enum class ReliabilityType { RELIABLE, REXMIT, TIMED }

class Reliability(val type: ReliabilityType, val unordered: Boolean, val maxRetransmits: UInt)

class DataChannelInit(val reliability: Reliability, val negotiated: Boolean, val id: Int?, val protocol: String)

class IceServer(
    val url: String?, val hostname: String?, val port: Short, val type: IceServerType,
    val username: String?, val password: String?, val relayType: IceServerRelayType
)

class Configuration(val iceServers: List<IceServer>)

interface DcMessageCallback {
    fun onText(msg: String)
    fun onBinary(msg: ByteArray)
}

object LibDC {
    private val loopback get() = System.getProperty("libdc.loopback") == "true"
    internal val factory: PeerConnectionFactory by lazy { PeerConnectionFactory(HeadlessAudioDeviceModule()) }
    internal val pollers = Executors.newCachedThreadPool { Thread(it, "libdc-buffered-amount").apply { isDaemon = true } }

    fun rtcIceServer(url: String) = IceServer(url, null, 0, IceServerType.STUN, null, null, IceServerRelayType.TURNUDP)

    fun rtcConfiguration(servers: List<IceServer>) = Configuration(servers)

    internal fun toRtc(config: Configuration) = RTCConfiguration().apply {
        iceServers = config.iceServers.map { s ->
            RTCIceServer().apply {
                urls = listOf(s.url ?: "${if (s.type == IceServerType.STUN) "stun" else "turn"}:${s.hostname}:${s.port}")
                username = s.username
                password = s.password
            }
        }
        if (loopback) {
            portAllocatorConfig = PortAllocatorConfig(0, 0, PortAllocatorConfig.PORTALLOCATOR_DISABLE_TCP or
                    PortAllocatorConfig.PORTALLOCATOR_DISABLE_ADAPTER_ENUMERATION or
                    PortAllocatorConfig.PORTALLOCATOR_ENABLE_ANY_ADDRESS_PORTS)
        }
    }

    /** The candidate as announced: in loopback mode UDP IPv4 ones on 127.0.0.1, the others dropped. */
    internal fun announced(sdp: String): String? {
        if (!loopback) return sdp
        val m = Regex("^(.* udp \\d+ )(\\d+\\.\\d+\\.\\d+\\.\\d+)( \\d+ typ host.*)$").find(sdp) ?: return null
        return m.groupValues[1] + "127.0.0.1" + m.groupValues[3]
    }
}

class PeerConnection private constructor(config: Configuration) {
    private var onLocalDescription: ((String) -> Unit)? = null
    private var onDataChannel: ((DataChannel) -> Unit)? = null
    private var onStateChange: ((IceState) -> Unit)? = null
    private var onLocalCandidate: ((String, String) -> Unit)? = null
    private var iceState = IceState.NEW
    private var gathering = GatheringState.NEW

    private val pc: RTCPeerConnection = LibDC.factory.createPeerConnection(LibDC.toRtc(config), object : PeerConnectionObserver {
        override fun onIceCandidate(candidate: RTCIceCandidate) {
            LibDC.announced(candidate.sdp)?.let { onLocalCandidate?.invoke(it, candidate.sdpMid) }
        }

        override fun onIceGatheringChange(state: dev.onvoid.webrtc.RTCIceGatheringState) {
            gathering = GatheringState.values()[state.ordinal]
        }

        override fun onConnectionChange(state: RTCPeerConnectionState) {
            iceState = if (state == RTCPeerConnectionState.CONNECTING) IceState.CONNECTING else IceState.valueOf(state.name)
            onStateChange?.invoke(iceState)
        }

        override fun onDataChannel(channel: RTCDataChannel) {
            onDataChannel?.invoke(DataChannel(channel))
        }
    })

    companion object {
        fun create(config: Configuration): PeerConnection? = try {
            PeerConnection(config)
        } catch (e: Exception) {
            null
        }
    }

    fun onLocalDescription(cb: (String) -> Unit) { onLocalDescription = cb }
    fun onDataChannel(cb: (DataChannel) -> Unit) { onDataChannel = cb }
    fun onStateChange(cb: (IceState) -> Unit) { onStateChange = cb }
    fun onLocalCandidate(cb: (String, String) -> Unit) { onLocalCandidate = cb }

    fun createDataChannel(label: String, init: DataChannelInit): DataChannel {
        val dc = pc.createDataChannel(label, RTCDataChannelInit().apply {
            ordered = !init.reliability.unordered
            negotiated = init.negotiated
            init.id?.let { id = it }
            protocol = init.protocol
        })
        val channel = DataChannel(dc)
        pc.createOffer(RTCOfferOptions(), describe())
        return channel
    }

    /** An answer to our offer, or else a remote offer, which is answered at once. */
    fun setRemoteDescription(sdp: String) {
        val offer = pc.signalingState != RTCSignalingState.HAVE_LOCAL_OFFER
        val done = CompletableFuture<String?>()
        pc.setRemoteDescription(RTCSessionDescription(if (offer) RTCSdpType.OFFER else RTCSdpType.ANSWER, sdp), object : SetSessionDescriptionObserver {
            override fun onSuccess() { done.complete(null) }
            override fun onFailure(error: String) { done.complete(error) }
        })
        done.get(10, TimeUnit.SECONDS)?.let { throw IllegalStateException(it) }
        if (offer) pc.createAnswer(RTCAnswerOptions(), describe())
    }

    private fun describe() = object : CreateSessionDescriptionObserver {
        override fun onSuccess(desc: RTCSessionDescription) {
            pc.setLocalDescription(desc, object : SetSessionDescriptionObserver {
                override fun onSuccess() { onLocalDescription?.invoke(desc.sdp) }
                override fun onFailure(error: String) {}
            })
        }

        override fun onFailure(error: String) {}
    }

    fun addRemoteCandidate(candidate: String, mid: String) {
        pc.addIceCandidate(RTCIceCandidate(mid, 0, candidate))
    }

    fun signalingState(): SignalingState = SignalingState.valueOf(pc.signalingState.name.replace("_", ""))

    fun gatheringState() = gathering

    fun state() = iceState

    fun close() {
        pc.close()
    }
}

class DataChannel internal constructor(private val dc: RTCDataChannel) {
    private var callback: DcMessageCallback? = null
    private var onOpen: (() -> Unit)? = null
    private var onClosed: (() -> Unit)? = null
    private var onBufferedAmountLow: (() -> Unit)? = null
    private var lowThreshold = 0
    private val opened = AtomicBoolean()
    private val polling = AtomicBoolean()
    private val early = java.util.concurrent.ConcurrentLinkedQueue<RTCDataChannelBuffer>()

    init {
        dc.registerObserver(object : RTCDataChannelObserver {
            override fun onBufferedAmountChange(previousAmount: Long) {
                if (dc.bufferedAmount <= lowThreshold) onBufferedAmountLow?.invoke()
            }

            override fun onStateChange() {
                when (dc.state) {
                    RTCDataChannelState.OPEN -> fireOpen()
                    RTCDataChannelState.CLOSED -> onClosed?.invoke()
                    else -> {}
                }
            }

            override fun onMessage(buffer: RTCDataChannelBuffer) {
                val bytes = ByteArray(buffer.data.remaining())
                buffer.data.get(bytes)
                val copy = RTCDataChannelBuffer(ByteBuffer.wrap(bytes), buffer.binary)
                // a channel opened by the remote side may carry messages before its owner has heard
                // the open event: they wait for it
                receive(copy)
            }
        })
    }

    @Synchronized
    private fun receive(buffer: RTCDataChannelBuffer) {
        if (!opened.get()) early.add(buffer) else deliver(buffer)
    }

    private fun deliver(buffer: RTCDataChannelBuffer) {
        val bytes = buffer.data.array()
        if (buffer.binary) callback?.onBinary(bytes) else callback?.onText(String(bytes, Charsets.UTF_8))
    }

    @Synchronized
    private fun fireOpen() {
        val cb = onOpen ?: return
        if (opened.compareAndSet(false, true)) {
            cb()
            while (true) deliver(early.poll() ?: break)
        }
    }

    fun setBufferedAmountLowThreshold(amount: Int) { lowThreshold = amount }
    fun onMessage(cb: DcMessageCallback) { callback = cb }
    fun onBufferedAmountLow(cb: () -> Unit) { onBufferedAmountLow = cb }
    fun onClosed(cb: () -> Unit) { onClosed = cb }
    /** webrtc-java reports no channel errors other than the close, which onClosed hears. */
    fun onError(cb: (String) -> Unit) {}

    /** An open event that came before this call is delivered now. */
    fun onOpen(cb: () -> Unit) {
        onOpen = cb
        if (isOpen()) fireOpen()
    }

    fun bufferedAmount(): Int = dc.bufferedAmount.toInt()
    fun isOpen() = dc.state == RTCDataChannelState.OPEN
    fun sendText(msg: String) = send(RTCDataChannelBuffer(ByteBuffer.wrap(msg.toByteArray(Charsets.UTF_8)), false))
    fun sendBinary(msg: ByteArray) = send(RTCDataChannelBuffer(ByteBuffer.wrap(msg), true))
    fun close() = dc.close()

    private fun send(buffer: RTCDataChannelBuffer) {
        dc.send(buffer)
        pollBufferedAmount()
    }

    /** Polls on a pool thread until the amount is at the threshold; a send that raises it meanwhile keeps the poll on. */
    private fun pollBufferedAmount() {
        if (onBufferedAmountLow == null || dc.bufferedAmount <= lowThreshold || !polling.compareAndSet(false, true)) return
        LibDC.pollers.execute {
            do {
                while (isOpen() && dc.bufferedAmount > lowThreshold) Thread.sleep(2)
                polling.set(false)
                if (isOpen()) onBufferedAmountLow?.invoke()
            } while (isOpen() && dc.bufferedAmount > lowThreshold && polling.compareAndSet(false, true))
        }
    }
}
