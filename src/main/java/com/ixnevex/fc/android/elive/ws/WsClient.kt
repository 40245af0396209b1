/*
 * Manages one live-room WebSocket at a time. connect replaces any current socket, and each
 * listener callback first checks that it comes from the socket in mSocket, so events from replaced
 * or closed sockets are ignored. Incoming text goes to the message listener, or waits in mPending
 * until one is set. Closure or failure of the current socket schedules a reconnect on the main
 * looper unless close() was called.
 */
package com.ixnevex.fc.android.elive.ws

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.google.gson.Gson
import com.pelnelix.ventures.devkit.network.TmOkClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 直播间长连接（OkHttp WebSocket）。
 *
 * 协议：连上后服务端发 {"type":"bind","client_id":..}，客户端回绑定数据（createBindData /
 * createImgTxtBindData），服务端回 bind_done；之后客户端发 createSendModel 生成的消息，服务端把其中的
 * data 以 {"type":"unit_broadcast","data":..} 转发给同一直播间、同一频道的所有连接（含发送者）。
 * 发出的每条消息整体做 Base64（sendByBase64）。收到的消息在 OkHttp 的线程上回调。
 * 意外断开后 3 秒重连，close() 之后不再重连。
 */
class WsClient {

    enum class Status { CONNECTING, OPEN, CLOSED, FAILURE }

    private val mGson = Gson()
    private val mMainHandler = Handler(Looper.getMainLooper())
    private var mUrl: String? = null
    private var mSocket: WebSocket? = null
    @Volatile
    private var mClosed = false
    private var mOnMessage: ((String) -> Unit)? = null
    private var mOnStatusChange: ((Status) -> Unit)? = null
    /** 监听器设好之前到达的消息 */
    private val mPending = CopyOnWriteArrayList<String>()

    private val mListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            notifyStatus(webSocket, Status.OPEN)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(this@WsClient) {
                if (webSocket !== mSocket) return
                val listener = mOnMessage
                // The listener runs inside the lock, so it is serialized with the mPending drain
                // in setOnMessageListener and messages keep their arrival order.
                if (listener == null) mPending.add(text) else listener(text)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with the same code so the closing handshake completes and
            // onClosed follows.
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            notifyStatus(webSocket, Status.CLOSED)
            reconnect(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            notifyStatus(webSocket, Status.FAILURE)
            reconnect(webSocket)
        }
    }

    fun connect(url: String) {
        mUrl = url
        mClosed = false
        // The old socket is cancelled before the new one is made; its later callbacks then fail
        // the identity check against mSocket.
        mSocket?.cancel()
        // This CONNECTING notice runs on the caller's thread; the other statuses arrive on
        // OkHttp's thread.
        mOnStatusChange?.invoke(Status.CONNECTING)
        val request = Request.Builder().url(url).build()
        // 回调在锁里比对 mSocket，所以赋值之前就到的消息（如服务端的 bind）等它赋好，不被丢掉
        synchronized(this) {
            mSocket = TmOkClient.getInstance().internalEngine().newWebSocket(request, mListener)
        }
    }

    @Synchronized
    fun setOnMessageListener(listener: (String) -> Unit) {
        mOnMessage = listener
        // Drained under the same lock the message callback takes, so buffered messages are
        // delivered before any new ones and in order.
        while (mPending.isNotEmpty()) {
            listener(mPending.removeAt(0))
        }
    }

    fun setOnStatusChangeListener(listener: (Status) -> Unit) {
        mOnStatusChange = listener
    }

    /** 直播间主频道的绑定数据 */
    fun createBindData(userId: String, clientId: String?, roomId: Long): Any =
        BindModel(clientId, userId, roomId, UNIT_LIVE)

    /** 图文（商品、直播时间等）频道的绑定数据 */
    fun createImgTxtBindData(userId: String, clientId: String?, roomId: Long): Any =
        BindModel(clientId, userId, roomId, UNIT_IMG_TXT)

    /** 发往直播间主频道的消息：data 转成 JSON 后做 URL 编码 */
    fun createSendModel(data: Any?, userId: String, roomId: Long): String {
        val json = mGson.toJson(data)
        // Example: data {"a":1} is serialized, URL-encoded as %7B%22a%22%3A1%7D, and placed as the
        // data string of the outer JSON.
        return mGson.toJson(SendModel(userId, roomId, UNIT_LIVE, URLEncoder.encode(json, "UTF-8")))
    }

    /** 整条消息做 Base64 后发出；没有连接时丢弃 */
    fun sendByBase64(msg: String) {
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        val encoded = Base64.encodeToString(msg.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        mSocket?.send(encoded)
    }

    @Synchronized
    fun close() {
        mClosed = true
        mMainHandler.removeCallbacksAndMessages(null)
        // 1000 is the WebSocket normal-closure code; clearing mSocket makes that socket's onClosed
        // neither report status nor reconnect.
        mSocket?.close(1000, null)
        mSocket = null
    }

    @Synchronized
    private fun notifyStatus(webSocket: WebSocket, status: Status) {
        if (webSocket === mSocket) mOnStatusChange?.invoke(status)
    }

    @Synchronized
    private fun reconnect(webSocket: WebSocket) {
        if (mClosed || webSocket !== mSocket) return
        val url = mUrl ?: return
        // The check repeats after the delay because close() or another connect may have run in the
        // meantime.
        mMainHandler.postDelayed({
            if (!mClosed && webSocket === mSocket) connect(url)
        }, RECONNECT_DELAY)
    }

    /**
     * Gson writes these field names and type as JSON keys, and by default omits client_id when it
     * is null.
     */
    private class BindModel(
        @JvmField val client_id: String?,
        @JvmField val user_id: String,
        @JvmField val room_id: Long,
        @JvmField val unit: String
    ) {
        @JvmField
        val type = "bind"
    }

    private class SendModel(
        @JvmField val user_id: String,
        @JvmField val room_id: Long,
        @JvmField val unit: String,
        @JvmField val data: String
    ) {
        @JvmField
        val type = "unit_broadcast"
    }

    companion object {
        const val UNIT_LIVE = "live"
        const val UNIT_IMG_TXT = "imgtxt"
        private const val RECONNECT_DELAY = 3000L
    }
}
