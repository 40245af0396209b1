/*
 * Runs the viewer side of a live room: it loads room data over REST, holds two socket connections
 * to the same WebSocket URL, and turns what it receives into LiveData events for the UI. initEnv
 * must be called first, because every request and message handler reads the room id and flags it
 * stores. It then starts the heartbeat through getMyInfo, and schedules comments and both sockets
 * to start after a delay. A Handler drives the timed loops: recommended-goods rotation,
 * online-list refresh, heartbeat and the co-streaming answer timeout, each under its own message
 * code. The first socket carries chat, gifts, likes, buy notices, presence and co-streaming
 * signals, while the second carries goods, sorting, text-image and live-time updates.
 */
package com.ixnevex.fc.android.elive.ui

import android.app.Application
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixnevex.fc.android.elive.ELiveConstant
import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.pojo.AddGoods
import com.ixnevex.fc.android.elive.pojo.BuyPojo
import com.ixnevex.fc.android.elive.pojo.Comment
import com.ixnevex.fc.android.elive.pojo.GiftWrap
import com.ixnevex.fc.android.elive.pojo.LineUser
import com.ixnevex.fc.android.elive.pojo.LineUserWrap
import com.ixnevex.fc.android.elive.pojo.LiveGoods
import com.ixnevex.fc.android.elive.pojo.LiveState
import com.ixnevex.fc.android.elive.pojo.RecommentAction
import com.ixnevex.fc.android.elive.pojo.SetHot
import com.ixnevex.fc.android.elive.pojo.SetSort
import com.ixnevex.fc.android.elive.pojo.TxtImgLive
import com.ixnevex.fc.android.elive.pojo.WsAction
import com.ixnevex.fc.android.elive.pojo.WsCustomPojo
import com.ixnevex.fc.android.elive.pojo.WsGift
import com.ixnevex.fc.android.elive.rtc.RTCRoomStatus
import com.ixnevex.fc.android.elive.utils.LogUtils
import com.ixnevex.fc.android.elive.utils.add
import com.ixnevex.fc.android.elive.view.gift.GiftEntity
import com.ixnevex.fc.android.elive.ws.WsClient
import com.pelnelix.ventures.bean.TMUser
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.devkit.utils.UUIDUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.MediaType
import okhttp3.RequestBody

class LiveMainViewModel(application: Application) : BaseLiveViewModel(application) {
    /**
     * Room id set by initEnv; every REST call and every outgoing socket model uses it, so it stays
     * 0 until initEnv runs.
     */
    var mRoomId: Long = 0
    /**
     * Latest text-image snapshot from the second socket; it is replaced on insert, delete, update
     * and changeStatus, and mRefreshImgTxt tells observers to read it again.
     */
    var mTxtImgLive: TxtImgLive? = null
    val mQnLeftUser = MutableLiveData<Boolean>()
    val mQnRoomToken = MutableLiveData<String?>()
    val mShowRecommendGoods = MutableLiveData<LiveGoods>()
    val mHideRecommendGoods = MutableLiveData<LiveGoods>()
    val mCommentList = MutableLiveData<MutableList<Comment>?>()
    val mUserBuy = MutableLiveData<String?>()
    val mUserWelcome = MutableLiveData<LineUser>()
    val mOnlineUserWrap = MutableLiveData<LineUserWrap>()
    val mLikeHeart = MutableLiveData<Boolean>()
    val mDeleteComment = MutableLiveData<String?>()
    val mAddComment = MutableLiveData<Comment?>()
    val mShowTips = MutableLiveData<String?>()
    val mNarrateGoods = MutableLiveData<LiveGoods?>()
    val mCancelNarrateGoods = MutableLiveData<Long?>()
    val mRefreshImgTxt = MutableLiveData<Boolean>()
    val mSendComment = MutableLiveData<Boolean>()
    val mGift = MutableLiveData<GiftEntity?>()
    val mSvgaGift = MutableLiveData<String?>()
    val mLiveState = MutableLiveData<LiveState?>()
    val mLiveGoods = MutableLiveData<LiveGoods?>()
    val mLiveSort = MutableLiveData<Map<String, String>?>()
    val mAddLiveGoods = MutableLiveData<MutableList<LiveGoods>?>()
    val mDeleteGoods = MutableLiveData<Long?>()
    /**
     * Set by initEnv; when false, buy notices and goods add, delete and narrate events are
     * dropped.
     */
    private var mHaveGoods = false
    /**
     * Co-streaming state: WAIT_ACCEPT after applyForRtc, ACCEPTED once a non-empty room token
     * arrives, and back to IDLE on timeout, busy, refusal, an empty token or a failed token
     * request.
     */
    var mRtcStatus: RTCRoomStatus = RTCRoomStatus.IDLE
    /**
     * Two separate clients connect to the same URL; this one handles chat and custom messages, the
     * other goods and text-image events, and each binds with its own bind data.
     */
    private val mWsClient by lazy {
        WsClient()
    }

    private val mImgWsClient by lazy {
        WsClient()
    }
    private val mGson by lazy {
        Gson()
    }
    /**
     * Cached user; getUser decides when it is reloaded.
     */
    private var mUser: TMUser? = null
    /**
     * Lets the arrival notice go out only on the first bind_done; later bind_done messages send
     * nothing.
     */
    private var mNeedWelcome = true

    /**
     * Called after the host accepts. TextUtils.isEmpty treats null and an empty string alike, so
     * either one, like a failed request, returns the state to IDLE and posts null to observers.
     */
    private fun getQnRoomToken() {
        val disposable = SaasApi.service.getQnRoomToken(mRoomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val data = it.data
                if (TextUtils.isEmpty(data)) {
                    mRtcStatus = RTCRoomStatus.IDLE
                    mQnRoomToken.value = null
                } else {
                    mRtcStatus = RTCRoomStatus.ACCEPTED
                    mQnRoomToken.value = data
                }
            }, {
                it.printStackTrace()
                mRtcStatus = RTCRoomStatus.IDLE
                mQnRoomToken.value = null
            })
        disposable add mCompositeDisposable
    }

    /**
     * Runs every timed step, and returning true marks each message handled. The loops reschedule
     * themselves from inside their work, so removeMessages with one code stops or resets only that
     * loop.
     */
    private val mHandler = Handler {
        when (it.what) {
            WHAT_DELAY_INIT -> {
                loadComment()
                initWs()
            }

            // Shows one queued recommended item, taken from the head, and schedules the next look
            // 5 seconds later. Example: three queued items appear at 0, 5 and 10 seconds, then the
            // check at 15 finds the queue empty and schedules nothing. The rotation restarts only
            // when getGoods or a saveGoods event sends WHAT_SHOW_RECOMMEND again.
            WHAT_SHOW_RECOMMEND -> {
                if (mRecommendGoods.isNotEmpty()) {
                    mShowRecommendGoods.value = mRecommendGoods.removeAt(0)
                    nextRecommendGoods()
                }
            }

            WHAT_REQUEST_ONLINE_HEART -> heartOnLine()

            WHAT_REQUEST_ONLINE_LIST -> getLineUser()

            // Fires 40 seconds after applyForRtc unless an accept, busy or refusal addressed to
            // this user removes it first; it posts the same tip text as an explicit refusal.
            WHAT_ANSWER_TIMEOUT -> {
                mRtcStatus = RTCRoomStatus.IDLE
                mShowTips.value = "主播拒绝连麦"
            }
        }
        true
    }
    var mMatrixId: Long = 0

    /**
     * Each socket connects and then gets listeners that route its raw text to its own handler.
     */
    private fun initWs() {
        mWsClient.connect(ELiveConstant.WS_URL)
        mWsClient.setOnMessageListener {
            handleWsMessage(it)
        }
        mWsClient.setOnStatusChangeListener {
            LogUtils.d(TAG, "ws status $it")
        }

        mImgWsClient.connect(ELiveConstant.WS_URL)
        mImgWsClient.setOnMessageListener {
            handleWsImgMessage(it)
        }
        mImgWsClient.setOnStatusChangeListener {
            LogUtils.d(TAG, "mgWs status $it")
        }
    }

    /**
     * Sends the request on the main socket and arms the answer timeout; the host's answer arrives
     * later as a TYPE_CHAT_* broadcast handled in handleWsMessage.
     */
    fun applyForRtc() {
        mRtcStatus = RTCRoomStatus.WAIT_ACCEPT
        sendCustomMsg(WsCustomPojo.TYPE_CHAT_REQUEST)
        mHandler.sendEmptyMessageDelayed(WHAT_ANSWER_TIMEOUT, DELAY_ANSWER_TIMEOUT)
    }

    /**
     * The fields stored here are read by every later request and socket handler. getMyInfo starts
     * the heartbeat loop, getLineUser starts the 20-second online-list loop, and comments and
     * sockets start after a 2-second delay.
     */
    fun initEnv(roomId: Long, matrixId: Long, isShowOnline: Boolean, haveGoods: Boolean) {
        mRoomId = roomId
        mHaveGoods = haveGoods
        mMatrixId = matrixId
        getMyInfo()
        if (isShowOnline) {
            getLineUser()
        }
        if (haveGoods) {
            getGoods(roomId)
        }
        mHandler.sendEmptyMessageDelayed(WHAT_DELAY_INIT, DELAY_INIT_TIME)
    }

    /**
     * Fetches up to 100 goods on page 1. Items with recommendSort above 0 are queued for rotation,
     * the page replaces the local goods list, and the rotation restarts at once. Removing any
     * pending WHAT_SHOW_RECOMMEND first keeps two rotation loops from running side by side.
     */
    private fun getGoods(liveId: Long) {
        val disposable = SaasApi.service.getLiveGoods(liveId, 1, 100)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mGoodsList.clear()
                it.data?.data?.let { list ->
                    list.forEach { goods ->
                        goods.recommendSort?.run {
                            if (this > 0) {
                                mRecommendGoods.add(goods)
                            }
                        }
                    }
                    mHandler.removeMessages(WHAT_SHOW_RECOMMEND)
                    mGoodsList.addAll(list)
                    mHandler.sendEmptyMessage(WHAT_SHOW_RECOMMEND)
                }
            }, {
                it.printStackTrace()
            })
        disposable add mCompositeDisposable
    }

    /**
     * Local copy of the room's goods, used to look up items by id for narrate and delete events.
     */
    private val mGoodsList = mutableListOf<LiveGoods>()

    /**
     * Queue of goods waiting to be shown as recommended, consumed from index 0 by the Handler.
     */
    private val mRecommendGoods = CopyOnWriteArrayList<LiveGoods>()

    private fun nextRecommendGoods() {
        mHandler.sendEmptyMessageDelayed(WHAT_SHOW_RECOMMEND, DELAY_SHOW_RECOMMEND_TIME)
    }

    /**
     * Passes 50 and 1 with the room id, and reschedules itself after 20 seconds whether the call
     * succeeds or fails. The loop ends only when onCleared removes the pending messages.
     */
    private fun getLineUser() {
        val disposable = SaasApi.service.getLineUser(mRoomId, 50, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mOnlineUserWrap.value = it.data
                mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_ONLINE_LIST, DELAY_REQUEST_TIME)
            }, {
                mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_ONLINE_LIST, DELAY_REQUEST_TIME)
                it.printStackTrace()
            })
        disposable add mCompositeDisposable
    }

    /**
     * Request id sent with heartbeats; once it is non-empty, later heartbeats skip the request-id
     * call.
     */
    private var mHeartRequestId: String? = null

    /**
     * Value sent with every heartbeat; it is set from user info and increased by sendGift.
     */
    private var mSendGxd = 0;

    /**
     * With no request id yet, it chains the device UUID, then getRequestId, then the heartbeat,
     * storing the returned id along the way. Otherwise it sends the heartbeat directly. If the
     * returned id is null, the next round asks again. The next heartbeat is scheduled 40 seconds
     * later after success and after failure alike.
     */
    private fun heartOnLine() {
        val applicationContext = getApplication<Application>().applicationContext
        val observableHeart = if (TextUtils.isEmpty(mHeartRequestId)) {
            Observable.create<String> {
                it.onNext(UUIDUtils.getDeviceUUID(applicationContext))
            }.flatMap {
                SaasApi.service.getRequestId(it, mRoomId)
            }.flatMap {
                mHeartRequestId = it.data?.requestId
                SaasApi.service.onlineHeart(
                    mRoomId,
                    mHeartRequestId,
                    UUIDUtils.getDeviceUUID(applicationContext),
                    mSendGxd
                )
            }
        } else {
            SaasApi.service.onlineHeart(
                mRoomId,
                mHeartRequestId,
                UUIDUtils.getDeviceUUID(applicationContext),
                mSendGxd
            )
        }

        val disposable = observableHeart.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_ONLINE_HEART, DELAY_ONLINE_HEART)
            }, {
                mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_ONLINE_HEART, DELAY_ONLINE_HEART)
            })
        disposable add mCompositeDisposable
    }

    /**
     * Loads sendGxd before the first heartbeat so that heartbeat carries the user's value; a
     * failed load leaves it at 0 but still starts the heartbeat loop.
     */
    private fun getMyInfo() {
        val disposable = SaasApi.service.getMyInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mSendGxd = it.data?.sendGxd ?: 0
                heartOnLine()
            }, {
                it.printStackTrace()
                heartOnLine()
            })
        disposable add mCompositeDisposable
    }

    /**
     * Loads 20 comments once, passing "up" and page 1; new comments then arrive through the main
     * socket.
     */
    private fun loadComment() {
        val disposable =
            SaasApi.service.getComment(mRoomId, "up", 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mCommentList.value = it.data?.data
                }, {
                    it.printStackTrace()
                })
        disposable add mCompositeDisposable
    }

    /**
     * Pending Handler messages are removed first so no loop can reschedule itself. The leave
     * message goes out on the main socket, so it is sent before that socket closes.
     */
    override fun onCleared() {
        mHandler.removeCallbacksAndMessages(null)
        sendCustomMsg(WsCustomPojo.TYPE_LEAVE)
        mWsClient.close()
        mImgWsClient.close()
        super.onCleared()
    }

    /**
     * Main socket protocol: the server first sends bind with a client id, this client answers with
     * bind data, and custom broadcasts follow after bind_done. Any parse or decode failure reaches
     * the catch and drops only that message.
     */
    private fun handleWsMessage(message: String) {
        LogUtils.d(TAG, "ws $message")
        try {
            val jsonObject: JsonObject = mGson.fromJson(message, JsonObject::class.java)
            val type = if (jsonObject.has("type")) {
                jsonObject["type"]?.asString
            } else {
                null
            }
            when (type) {
                "bind" -> {
                    val clientId = jsonObject["client_id"]?.asString
                    LogUtils.d(TAG, "client id $clientId")
                    // With no user, calling toString on the null member_id gives the text "null"
                    // as the member id.
                    val model = mWsClient.createBindData(
                        getUser()?.member_id.toString(),
                        clientId,
                        mRoomId
                    )
                    val msg = mGson.toJson(model)
                    mWsClient.sendByBase64(msg)
                }

                "bind_done" -> {
                    if (mNeedWelcome) {
                        sendCustomMsg(WsCustomPojo.TYPE_COME)
                        mNeedWelcome = false
                    }
                }

                "unit_broadcast" -> {
                    // Broadcast payloads are URL-encoded JSON text and are decoded before parsing.
                    // Payloads with a type are custom events; those without a type are comment
                    // events.
                    val data = jsonObject["data"]?.asString
                    val realData = URLDecoder.decode(data, "UTF-8")
                    val jsonObjectData = mGson.fromJson(realData, JsonObject::class.java)
                    val customType = jsonObjectData["type"]?.asString
                    val action = jsonObjectData["action"]?.asString
                    if (WsCustomPojo.TYPE_GO_BUY == customType) {
                        // Buy notices are ignored in rooms without goods; the return leaves the
                        // whole handler.
                        if (!mHaveGoods) {
                            return
                        }
                        val buyPojo = mGson.fromJson(realData, BuyPojo::class.java)
                        mUserBuy.postValue(buyPojo.userName)
                    } else if (
                        WsCustomPojo.TYPE_GIFT == customType
                    ) {
                        val wsGift = mGson.fromJson(realData, WsGift::class.java)
                        val giftEntity = GiftEntity()
                        giftEntity.num = wsGift.num
                        giftEntity.giftImg = wsGift.img
                        giftEntity.fromUserId = wsGift.userId
                        giftEntity.fromUserName = wsGift.userName
                        giftEntity.fromUserPortrait = wsGift.userPortrait
                        mGift.postValue(giftEntity)
                        // Every gift goes to mGift; only the SPECIALLY type also posts its svga
                        // value.
                        if ("SPECIALLY" == wsGift.giftType) {
                            mSvgaGift.postValue(wsGift.svga)
                        }
                    } else if (WsCustomPojo.TYPE_COME == customType) {
                        val wsCustomPojo = mGson.fromJson(realData, WsCustomPojo::class.java)
                        // An arrival notice becomes a LineUser for the welcome display.
                        val line = LineUser()
                        line.userHead = wsCustomPojo.userHead
                        line.userId = wsCustomPojo.userId
                        line.userName = wsCustomPojo.userName
                        mUserWelcome.postValue(line)
                    } else if (WsCustomPojo.TYPE_LEAVE == customType) {

                    } else if (WsCustomPojo.TYPE_LIKE == customType) {
                        mLikeHeart.postValue(true)
                    } else if (WsCustomPojo.TYPE_CHAT_ACCEPT == customType) {
                        // Only an answer to this user cancels the answer timeout; answers to other
                        // viewers leave the pending request waiting.
                        if (!isToMeMsg(mGson.fromJson(realData, WsCustomPojo::class.java).toId)) {
                            return
                        }
                        mHandler.removeMessages(WHAT_ANSWER_TIMEOUT)
                        mShowTips.postValue("主播已接受,开始连麦")
                        getQnRoomToken()
                    } else if (WsCustomPojo.TYPE_CHAT_BUSY == customType) {
                        // Busy, like acceptance, counts only when addressed to this user; it
                        // cancels the timeout and resets the state.
                        if (!isToMeMsg(mGson.fromJson(realData, WsCustomPojo::class.java).toId)) {
                            return
                        }
                        mHandler.removeMessages(WHAT_ANSWER_TIMEOUT)
                        mRtcStatus = RTCRoomStatus.IDLE
                        mShowTips.postValue("主播忙线")
                    } else if (WsCustomPojo.TYPE_CHAT_REFUSE == customType) {
                        if (!isToMeMsg(mGson.fromJson(realData, WsCustomPojo::class.java).toId)) {
                            return
                        }
                        mHandler.removeMessages(WHAT_ANSWER_TIMEOUT)
                        mRtcStatus = RTCRoomStatus.IDLE
                        mShowTips.postValue("主播拒绝连麦")
                    } else if (WsCustomPojo.TYPE_LEFT_USER_OUT == customType) {
                        // Posts the signal only for the user the message names.
                        if (!isToMeMsg(mGson.fromJson(realData, WsCustomPojo::class.java).toId)) {
                            return
                        }
                        mQnLeftUser.postValue(true)
                    } else if (null == customType && WsCustomPojo.ACTION_DEL_COMMENT == action) { //删除评论
                        val id = jsonObjectData["id"]?.asString
                        mDeleteComment.postValue(id)
                    } else if (null == customType) { //新发布评论
                        val comment = mGson.fromJson(realData, Comment::class.java)
                        // Only comments whose status is 1 are added.
                        if (comment?.status == 1) {
                            mAddComment.postValue(comment)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reloads from shared preferences while the cache is null or has member_id 0, so a guest reads
     * preferences on every call. A guest user object gets a fixed guest name. A null result stays
     * null, and callers then send null fields.
     */
    fun getUser(): TMUser? {
        if (this.mUser == null || this.mUser!!.member_id == 0) {
            this.mUser = TMSharedPUtil.getTMUser(getApplication<Application>().applicationContext)
            if (this.mUser == null || this.mUser!!.member_id == 0) {
                this.mUser?.member_name = "游客"
            }
        }
        return this.mUser
    }

    /**
     * Used for the chat request, arrival, leave and like; receivers match on the type in
     * handleWsMessage.
     */
    private fun sendCustomMsg(type: String) {
        val user = getUser()
        val wsCustomPojo = WsCustomPojo()
        wsCustomPojo.userName = user?.member_name
        wsCustomPojo.userId = user?.member_id?.toLong()
        wsCustomPojo.type = type
        wsCustomPojo.userHead = user?.head_pic
        val sendModel = mWsClient.createSendModel(
            wsCustomPojo,
            user?.member_id.toString(),
            mRoomId
        )
        mWsClient.sendByBase64(sendModel)
    }

    /**
     * True only for a non-null, non-zero toId equal to this user's member id. Example: a guest
     * with member_id 0 never matches, because a toId of 0 is rejected before the comparison.
     */
    private fun isToMeMsg(toId: Long?): Boolean {
        val sendUserId = getUser()?.member_id
        if (null == toId || 0L == toId || toId != sendUserId?.toLong()) {
            return false
        }
        return true
    }

    /**
     * The second socket uses the same bind handshake with its own bind data. Its broadcast data is
     * parsed as JSON without URL decoding and is routed by action.
     */
    private fun handleWsImgMessage(message: String) {
        LogUtils.d(TAG, "imgWs $message")
        try {
            val jsonObject: JsonObject = mGson.fromJson(message, JsonObject::class.java)
            val type = jsonObject["type"]?.asString
            when (type) {
                "bind" -> {
                    val clientId = jsonObject["client_id"]?.asString
                    LogUtils.d(TAG, "client id $clientId")
                    val model = mImgWsClient.createImgTxtBindData(
                        getUser()?.member_id.toString(), clientId,
                        mRoomId
                    )
                    val send = mGson.toJson(model)
                    mImgWsClient.sendByBase64(send)
                }

                "bind_done" -> {
                }

                "unit_broadcast" -> {
                    // A broadcast without data is dropped.
                    val data = jsonObject["data"]?.asString ?: return
                    val dataObject = mGson.fromJson(data, JsonObject::class.java)
                    val action = dataObject["action"]?.asString
                    when (action) {

                        "saveGoods" -> {
                            if (!mHaveGoods) {
                                return
                            }
                            // Posts null first, and then posts the new list only when dataList is
                            // not empty.
                            mAddLiveGoods.postValue(null)
                            val addGoods = mGson.fromJson(data, AddGoods::class.java)
                            if (addGoods.dataList.isNullOrEmpty()) {
                                return
                            }
                            mAddLiveGoods.postValue(addGoods.dataList)
                            // Only the first added item enters the local list. If its
                            // recommendSort is above 0, it is queued and the rotation restarted,
                            // as in getGoods.
                            addGoods.dataList?.get(0)?.run {
                                mGoodsList.add(this)
                                if (recommendSort != null && recommendSort!! > 0) {
                                    mHandler.removeMessages(WHAT_SHOW_RECOMMEND)
                                    mRecommendGoods.add(this)
                                    mHandler.sendEmptyMessage(WHAT_SHOW_RECOMMEND)
                                }
                            }
                        }

                        "setHot" -> {
                            val hot = mGson.fromJson(data, SetHot::class.java)
                            mLiveGoods.postValue(hot.liveGoods)
                        }

                        "setRecommend" -> {
                            val recommentAction = mGson.fromJson(data, RecommentAction::class.java)
                            val liveGoods = recommentAction.liveGoods
                            // A setRecommend of 1 shows the item; any other value, null included,
                            // hides it.
                            if (null != liveGoods?.setRecommend && liveGoods.setRecommend == 1) {
                                mShowRecommendGoods.postValue(recommentAction.liveGoods)
                            } else {
                                mHideRecommendGoods.postValue(recommentAction.liveGoods)
                            }
                        }

                        "goods_delete" -> {
                            if (!mHaveGoods) {
                                return
                            }
                            // Observers get the id even when no local item matches. A null id
                            // matches nothing, so both lists are left unchanged.
                            val goodsActionId = getGoodsActionId(data)
                            mDeleteGoods.postValue(goodsActionId)
                            val findItem = mGoodsList.firstOrNull {
                                goodsActionId != null && goodsActionId == it.id
                            }
                            findItem?.run {
                                mGoodsList.remove(this@run)
                                mRecommendGoods.remove(this@run)
                            }
                        }

                        "start_narrate" -> {
                            if (!mHaveGoods) {
                                return
                            }
                            val goodsActionId = getGoodsActionId(data)
                            // Narration is posted only for items already in the local list; an
                            // unknown id posts nothing.
                            val findItem = mGoodsList.firstOrNull {
                                goodsActionId != null && goodsActionId == it.id
                            }

                            findItem?.run {
                                mNarrateGoods.postValue(this@run)
                            }
                        }

                        "cancel_narrate", "end_narrate" -> {
                            if (!mHaveGoods) {
                                return
                            }
                            val goodsActionId = getGoodsActionId(data)
                            mCancelNarrateGoods.postValue(goodsActionId)
                        }

                        "setSort" -> {
                            val setSort = mGson.fromJson(data, SetSort::class.java)
                            mLiveSort.postValue(setSort.maps)
                        }

                        "insert" -> {
                            // The insert, delete, update and changeStatus actions all replace the
                            // snapshot and trigger a refresh in the same way.
                            mTxtImgLive = mGson.fromJson(data, TxtImgLive::class.java)
                            mRefreshImgTxt.postValue(true)
                        }

                        "delete" -> {
                            mTxtImgLive = mGson.fromJson(data, TxtImgLive::class.java)
                            mRefreshImgTxt.postValue(true)
                        }

                        "update" -> {
                            mTxtImgLive = mGson.fromJson(data, TxtImgLive::class.java)
                            mRefreshImgTxt.postValue(true)
                        }

                        "changeStatus" -> {
                            mTxtImgLive = mGson.fromJson(data, TxtImgLive::class.java)
                            mRefreshImgTxt.postValue(true)
                        }

                        "update_live_time" -> {
                            val liveState = mGson.fromJson(data, LiveState::class.java)
                            mLiveState.postValue(liveState)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Goods events carry their id nested as id.id; a missing outer or inner id gives null.
     */
    private fun getGoodsActionId(dataStr: String): Long? {
        val action = mGson.fromJson(dataStr, WsAction::class.java)
        return action.id?.id
    }

    /**
     * Creates the comment over REST, then broadcasts the returned data on the main socket so other
     * viewers receive it as a comment without a type. mSendComment is true only when data came
     * back, and a failed call sets it to false.
     */
    fun sendComment(content: String) {
        val disposable = SaasApi.service.addComment(mRoomId, content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (null != it.data) {
                    val send = mWsClient.createSendModel(
                        it.data,
                        getUser()?.member_id.toString(), mRoomId
                    )
                    mWsClient.sendByBase64(send)
                }
                mSendComment.value = (null != it.data)
            }, {
                mSendComment.value = false
                it.printStackTrace()
            })
        disposable add mCompositeDisposable
    }

    /**
     * Receivers handle TYPE_LIKE by posting mLikeHeart.
     */
    fun sendLike() {
        sendCustomMsg(WsCustomPojo.TYPE_LIKE)
    }

    /**
     * Receivers show this notice only in rooms with goods.
     */
    fun sendBuy() {
        val user = getUser()
        val buyPojo = BuyPojo()
        buyPojo.userName = user?.member_name
        buyPojo.userId = user?.member_id
        val send = mWsClient.createSendModel(
            buyPojo,
            user?.member_id.toString(), mRoomId
        )
        mWsClient.sendByBase64(send)
    }

    /**
     * The gift broadcast and the sendGxd update are independent, and either part may be absent.
     * Example: with mSendGxd at 10 and addGxd of 5, mSendGxd becomes 15, which goes out with the
     * next heartbeat.
     */
    fun sendGift(giftWrap: GiftWrap) {
        val gift = giftWrap.gift
        if (null != gift) {
            val user = getUser()
            val wsGift = WsGift()
            wsGift.userName = user?.member_name
            wsGift.userId = user?.member_id?.toLong()
            wsGift.userPortrait = user?.head_pic
            wsGift.giftType = gift.type
            wsGift.img = gift.icon
            wsGift.svga = gift.speciallyInfo?.svga
            wsGift.num = gift.giftNum
            wsGift.giftName = gift.name
            val send =
                mWsClient.createSendModel(wsGift, user?.member_id.toString(), mRoomId)
            mWsClient.sendByBase64(send)
        }
        val sendGift = giftWrap.sendGift
        if (null != sendGift) {
            mSendGxd += sendGift.addGxd?.toInt() ?: 0
        }
    }

    /**
     * Sends {"id": roomId, "like_num": likeNum} as a JSON body; a toast appears only when the code
     * is 200 and showMsg is non-empty.
     */
    fun addLike(likeNum: Int) {
        val data = JsonObject()
        data.addProperty("id", mRoomId)
        data.addProperty("like_num", likeNum)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            data.toString()
        )
        val disposable =SaasApi.service.addLike(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.code==200 && !TextUtils.isEmpty(it.showMsg)){
                    Toast.makeText(getApplication<Application>(), it.showMsg,Toast.LENGTH_SHORT).show();
                }
            }, {
                it.printStackTrace()
            })
        disposable add mCompositeDisposable
    }

    /**
     * Delays are in milliseconds: 2 s for init, 5 s for rotation, 20 s for the online list, and 40
     * s for both the heartbeat and the answer timeout. Each WHAT code is distinct, so
     * removeMessages on one code leaves the other loops running.
     */
    companion object {
        private const val TAG = "LiveMainViewModel"

        private const val DELAY_INIT_TIME: Long = 2000
        private const val DELAY_SHOW_RECOMMEND_TIME: Long = 5000
        private const val DELAY_REQUEST_TIME: Long = 20000
        private const val WHAT_SHOW_RECOMMEND = 3
        private const val DELAY_ONLINE_HEART: Long = 40000
        private const val DELAY_ANSWER_TIMEOUT: Long = 40 * 1000
        private const val WHAT_REQUEST_ONLINE_HEART = 5
        private const val WHAT_REQUEST_ONLINE_LIST = 7
        private const val WHAT_DELAY_INIT = 2
        private const val WHAT_ANSWER_TIMEOUT = 6
    }
}
