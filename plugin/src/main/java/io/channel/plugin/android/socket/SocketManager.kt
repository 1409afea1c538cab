/*
 * Keeps one process-wide socket.io connection for the plugin, opened by connect once initialize
 * has supplied the Application. connect first tries a URL and namespace already held in
 * GlobalStore, and falls back to fetching one from the route-info API. Either path ends in
 * initSocket, which stores the socket, wires the event listeners and opens it. The library's own
 * reconnection is turned off: connect errors and unexpected disconnects go through
 * requestReconnect, which retries with growing delays, while onReady starts the heartbeat. join
 * and leave count the callers holding each chat, so the server hears join only for the first
 * holder and leave only after the last.
 */
package io.channel.plugin.android.socket

import android.app.Application
import android.content.Context

import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.bind.BinderCollection
import com.dordavel.channel.plugin.android.bind.BinderController
import com.dordavel.channel.plugin.android.enumerate.SocketStatus
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.model.etc.Typing
import com.dordavel.channel.plugin.android.util.L
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.util.draw.Display
import com.dordavel.rx.Observable
import com.dordavel.rx.subjects.PublishSubject

import io.channel.com.google.gson.Gson
import io.channel.io.socket.client.IO
import io.channel.io.socket.client.Socket
import io.channel.io.socket.emitter.Emitter
import io.channel.plugin.android.extension.bind
import io.channel.plugin.android.extension.call
import io.channel.plugin.android.extension.onError
import io.channel.plugin.android.global.ChannelFrontJWT
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.SocketStore

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Streams are bound under BindAction keys, so unbind and isRunning can stop or test one stream by
 * its key, and unbindAll stops all of them.
 */
class SocketManager : BinderController {
    companion object {
        private val instance: SocketManager by lazy { SocketManager() }
        private val gson: Gson by lazy { Gson() }
        // Delays between successive reconnection attempts
        internal val attemptDelays: LongArray = longArrayOf(
            5L, 8L, 13L, 21L, 34L, 55L, 89L
        )
        /**
         * In milliseconds, matching the TimeUnit that onReady passes to the heartbeat interval.
         */
        private const val HEARTBEAT_INTERVAL = 30 * 1000L

        @JvmStatic
        fun initialize(application: Application) {
            // Must run before connect, which otherwise logs and returns without connecting.
            instance.application = application
        }

        @JvmStatic
        fun get(): SocketManager {
            return instance
        }
    }

    override val binderCollection = BinderCollection()

    private var application: Application? = null
    private var socket: Socket? = null
    private val reconnectionSubject = PublishSubject.create<Unit>()
    /**
     * Maps a chat id to the hash codes of the callers that joined it; a chat stays joined while
     * its set is non-empty.
     */
    private val attachedActivityMap = hashMapOf<String, HashSet<Int>>()
    /**
     * Chat ids the server has confirmed through joined, removed on leaved or leave; written from
     * socket listeners and read by join's polling stream.
     */
    internal val joinedChatMap = ConcurrentHashMap<String, Boolean>()
    /**
     * Starts true; the first connect error sets it to false and nothing here sets it back, so
     * later connects go straight to the gateway.
     */
    private var isRouteInfoConnection = true

    var channelId: String? = null

    fun connect() {
        if (application == null) {
            L.d("Initialize first")
            return
        }

        L.d("SocketManager.connect(), Check connection: ${socket?.connected()}")
        // An open socket is kept as is, so repeated calls while connected do nothing.
        if (socket?.connected() == true) return

        // A half-open or failed socket is dropped first; its listeners are removed, so its close
        // does not reach onDisconnect.
        releaseSocket()
        SocketStore.get().socketState.set(SocketStatus.CONNECTING)
        isRouteInfoConnection.let {
            if (it) connectByRouteInfo(application!!)
            else connectByGw(application!!)
        }
    }

    private fun connectByRouteInfo(context: Context) {
        val url = GlobalStore.get().socketUrl.get()
        val namespace = GlobalStore.get().namespace.get()

        // Without both a stored URL and a namespace, the route-info API supplies the URL instead.
        if (url.isNullOrEmpty() || namespace.isNullOrEmpty()) {
            return connectByGw(context)
        }

        try {
            val path = url + namespace
            L.d("SocketManager.connect(), Url received: $path")
            val options = IO.Options().apply {
                // Retries come from onConnectError and onDisconnect through requestReconnect, not
                // from the library.
                reconnection = false
                transports = arrayOf("websocket")
                auth = mapOf(
                    "jwt" to (ChannelFrontJWT.jwt ?: ""),
                    "channelId" to (ChannelStore.get().channelState.get()?.id ?: "")
                )
            }

            val socket = IO.socket(path, options)
            initSocket(socket)
        } catch (_: Throwable) {
            // A failure while building the socket, such as a URL that cannot be parsed, drops it
            // and tries the gateway within the same call.
            releaseSocket()
            connectByGw(context)
        }
    }

    private fun connectByGw(context: Context) {
        // A failed request schedules a backoff retry rather than falling back further; binding
        // under CONNECT_SOCKET lets disconnect's unbindAll cancel a pending request.
        Api.getApi()
            .getRouteInfo(
                ResUtils.getString(context, "socket_gateway_endpoint"),
                channelId,
                "socket",
                "clientFront"
            )
            .onError {
                L.d("SocketManager.connect(), onError")
                requestReconnect()
            }
            .call { response ->
                val url = response.url
                L.d("SocketManager.connect(), Url received: $url")
                val options = IO.Options().apply {
                    reconnection = false
                    transports = arrayOf("websocket")
                    auth = mapOf(
                        "jwt" to (ChannelFrontJWT.jwt ?: ""),
                        "channelId" to (ChannelStore.get().channelState.get()?.id ?: "")
                    )
                }

                val socket = IO.socket(url, options)
                initSocket(socket)
            }
            .bind(this, BindAction.CONNECT_SOCKET)
    }

    private fun initSocket(socket: Socket) {
        // Stored before connecting, so onDisconnect can tell an unexpected drop (socket still set)
        // from a release done here.
        this@SocketManager.socket = socket
        socket
            .also {
                it.on("connect", onConnect)
                it.on("connect_error", onConnectError)
                it.on("disconnect", onDisconnect)
                it.on("ready", onReady)
                it.on("joined", onJoined)
                it.on("leaved", onLeaved)
                it.on("unauthorized", onUnauthorized)
                it.on("create", SocketInterceptor.onCreate)
                it.on("update", SocketInterceptor.onUpdate)
                it.on("delete", SocketInterceptor.onDelete)
                it.on("typing", SocketInterceptor.onTyping)
                it.on("push", SocketInterceptor.onPush)
                it.on("delta", SocketInterceptor.onDelta)
                it.on("alf_process", SocketInterceptor.onAlfProcess)

                L.d("SocketManager.connect(), connect")
                it.connect()
            }
    }

    private val onConnect: Emitter.Listener = Emitter.Listener {
        L.d("SocketManager.onConnect(), ${isRunning(BindAction.SOCKET_RECONNECT_SUBSCRIPTION)}")
        // Ending the reconnect subscription also discards its attempt counter, so the next failure
        // starts again at the shortest delay.
        unbind(BindAction.SOCKET_RECONNECT_SUBSCRIPTION)
    }

    private val onReady: Emitter.Listener = Emitter.Listener {
        L.d("SocketManager.onReady()")
        // While the display is locked the connection is closed at once instead of being kept
        // alive.
        if (Display.isLocked()) {
            disconnect()
        } else {
            SocketStore.get().socketState.set(SocketStatus.READY)

            // First tick after 1 ms, then every 30 s; bound under HEARTBEAT so onDisconnect and
            // disconnect stop it.
            Observable.interval(1, HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe {
                    socket?.let {
                        emit("heartbeat", null)
                    }
                }
                .bind(this, BindAction.HEARTBEAT)
        }
    }

    fun reconnect() {
        L.d("SocketManager.reconnect()")
        // disconnect releases the socket first, so connect does not return early on a socket that
        // is still open.
        disconnect()
        connect()
    }

    fun disconnect() {
        L.e("SocketManager.disconnect()")
        unbindAll()
        releaseSocket()
        // releaseSocket keeps this socket's own disconnect from onDisconnect, so the state is set
        // here; the next screen that resumes connects again.
        SocketStore.get().socketState.set(SocketStatus.DISCONNECTED)
    }

    private val onConnectError: Emitter.Listener = Emitter.Listener {
        L.d("SocketManager.onConnectError(), $it")
        SocketStore.get().socketState.set(SocketStatus.ERROR)
        // A connect error on either route makes later connects use the gateway.
        if (isRouteInfoConnection) {
            isRouteInfoConnection = false
        }
        requestReconnect()
    }

    private val onDisconnect: Emitter.Listener = Emitter.Listener {
        L.d("SocketManager.onDisconnect(), $it")
        // Read before releaseSocket clears it: a socket that is still set means this close was not
        // started by releaseSocket, which removes the listeners before closing.
        val isError = (socket != null)
        releaseSocket()
        unbind(BindAction.HEARTBEAT)
        if (isError) {
            SocketStore.get().socketState.set(SocketStatus.ERROR)
            requestReconnect()
        } else {
            SocketStore.get().socketState.set(SocketStatus.DISCONNECTED)
        }
    }

    private val onUnauthorized: Emitter.Listener = Emitter.Listener {
        L.d("SocketManager.onUnauthorized() $it")
        // disconnect sets the same state again after releasing; no retry follows, since unbindAll
        // also ends any pending reconnect timer.
        SocketStore.get().socketState.set(SocketStatus.DISCONNECTED)
        disconnect()
    }

    private val onJoined: Emitter.Listener = Emitter.Listener {
        L.d("SocketManager.onJoined(), $it")
        // The first argument is the topic: "/user-chats/42" splits into ["", "user-chats", "42"],
        // so index 1 is checked and index 2 is the chat id; other topics are ignored.
        try {
            ((it.getOrNull(0) as? String)?.split('/')?.takeIf { topics ->
                topics.getOrNull(1) == "user-chats"
            }?.let { topics ->
                topics.getOrNull(2)?.let { chatId ->
                    L.d("SocketManager.onJoined(), also, $chatId ${it.getOrNull(0) as? String}")
                    joinedChatMap[chatId] = true
                }
            })
        } catch (ex: Exception) {
            L.d(ex.message)
        }
        Unit
    }

    private val onLeaved: Emitter.Listener = Emitter.Listener {
        L.d("SocketManager.onLeaved(), $it")
        // Same topic parsing as onJoined, but the chat is removed instead of added.
        try {
            ((it.getOrNull(0) as? String)?.split('/')?.takeIf { topics ->
                topics.getOrNull(1) == "user-chats"
            }?.let { topics ->
                topics.getOrNull(2)?.let { chatId ->
                    L.d("SocketManager.onLeaved(), also, $chatId ${it.getOrNull(0) as? String}")
                    joinedChatMap.remove(chatId)
                }
            })
        } catch (ex: Exception) {
            L.d(ex.message)
        }
        Unit
    }
    /**
     * True only after the server's ready event, and only while that socket is still connected.
     */
    fun isReady() = (socket?.connected() == true) && (SocketStore.get().socketState.get() == SocketStatus.READY)

    /**
     * The returned stream checks joinedChatMap every 100 ms and emits chatId once, when it
     * appears; until then it keeps polling.
     */
    fun join(chatId: String, hashCode: Int): Observable<String> {
        L.d("SocketManager.join(${chatId}), ${isReady()} ${joinedChatMap.containsKey(chatId)} ${attachedActivityMap[chatId]?.joinToString(",")}")
        // Only the first holder sends join, and only while ready; a chat that is already joined or
        // already held is not requested again.
        if (isReady() && !(joinedChatMap.containsKey(chatId) || attachedActivityMap.containsKey(chatId))) {
            emit("join", "/user-chats/${chatId}")
        }

        // Recorded even when nothing was sent; it is a set, so the same caller joining twice
        // counts once.
        attachedActivityMap.getOrPut(chatId, { hashSetOf() }).add(hashCode)

        // Polls until the chat has been joined, then emits once
        return Observable.just(chatId)
            .delay(100, TimeUnit.MILLISECONDS)
            .repeat()
            .skipWhile { !joinedChatMap.containsKey(chatId) }
            .take(1)
    }

    fun leave(chatId: String, hashCode: Int) {
        L.d("SocketManager.leave($chatId), ${isReady()} ${joinedChatMap.containsKey(chatId)} ${attachedActivityMap[chatId]?.joinToString(",")}")
        // Example: callers 1 and 2 hold chat 42; leave(42, 1) leaves {2} and sends nothing, while
        // leave(42, 2) empties the set, drops the key and sends leave.
        attachedActivityMap.takeIf {
            it.containsKey(chatId)
        }?.let {
            it[chatId]?.remove(hashCode)
            if (it[chatId]?.size == 0) it.remove(chatId)
        }

        if (isReady() && joinedChatMap.containsKey(chatId) && !attachedActivityMap.containsKey(chatId)) {
            // Removed here rather than waiting for leaved, so an immediate rejoin sends join
            // again.
            joinedChatMap.remove(chatId)
            emit("leave", "/user-chats/${chatId}")
        }
    }

    fun typing(typing: Typing) {
        L.d("SocketManager.typing()")
        // Gson's output is parsed into a JSONObject so the typing data goes out as an object, not
        // as a string.
        emit("typing", JSONObject(gson.toJson(typing)))
    }

    internal fun emit(event: String, payload: Any?) {
        // A null payload sends the event alone (the heartbeat); nothing is sent while there is no socket.
        socket?.emit(event, *listOfNotNull(payload).toTypedArray())
    }

    private fun requestReconnect() {
        L.d("SocketManager.requestReconnect(), isRunning, ${isRunning(BindAction.SOCKET_RECONNECT_SUBSCRIPTION)}")
        // Only one retry chain exists at a time; later requests just feed its counter. Attempt 1
        // waits 5 s and attempt 7 waits 89 s; attempt 10 clamps index 9 to 6 and also waits 89 s.
        // switchMap drops a pending timer when a new request arrives, so the wait restarts with
        // the next delay.
        if (!isRunning(BindAction.SOCKET_RECONNECT_SUBSCRIPTION)) {
            // Counts reconnection requests and waits a growing delay before each attempt
            reconnectionSubject
                .scan(0) { counter, _ -> counter + 1 }
                .switchMap { attempt ->
                    Observable.timer(
                        attemptDelays[(attempt - 1).coerceIn(0, attemptDelays.size - 1)],
                        TimeUnit.SECONDS
                    )
                }
                .call {
                    L.d("SocketManager.requestReconnect(), call")
                    connect()
                }
                .bind(this, BindAction.SOCKET_RECONNECT_SUBSCRIPTION)
        }
        // Sent after subscribing, since a PublishSubject does not replay to later subscribers and
        // the first request would otherwise be lost.
        reconnectionSubject.onNext(Unit)
    }

    private fun releaseSocket() {
        L.d("SocketManager.releaseSocket()")
        // Joins belong to the connection, so both maps start empty for the next socket.
        joinedChatMap.clear()
        attachedActivityMap.clear()

        try {
            // Listeners come off before the close, so this disconnect never reaches onDisconnect;
            // errors from closing are ignored.
            socket?.off()
            socket?.disconnect()
        } catch (_: Exception) {
        }
        socket = null
    }
}
