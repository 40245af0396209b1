/*
 * Runs a video co-hosting room inside a fragment. On view creation it builds the RTC client, a
 * local microphone track and a front-camera track, and a TrackWindowMgr that renders local and
 * remote tracks in nine small windows and one full-screen view. onResume starts camera capture and
 * joins with the token from the arguments. On CONNECTED the local tracks are published, and the
 * publish callback registers them in mRoomUsersMergeOption and recomputes the merge layout. Remote
 * join, publish, subscribe and leave events keep that merge option and the window manager in step.
 * A semaphore ties onPause's stopCapture to the next startCapture, and releaseClient or
 * onDestroyView tears everything down.
 */
package com.ixnevex.fc.android.elive.ui

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.qiniu.droid.rtc.QNAudioQualityPreset
import com.qiniu.droid.rtc.QNAudioVolumeInfo
import com.qiniu.droid.rtc.QNCameraEventListener
import com.qiniu.droid.rtc.QNCameraFacing
import com.qiniu.droid.rtc.QNCameraVideoTrack
import com.qiniu.droid.rtc.QNCameraVideoTrackConfig
import com.qiniu.droid.rtc.QNClientEventListener
import com.qiniu.droid.rtc.QNConnectionDisconnectedInfo
import com.qiniu.droid.rtc.QNConnectionState
import com.qiniu.droid.rtc.QNCustomMessage
import com.qiniu.droid.rtc.QNDegradationPreference
import com.qiniu.droid.rtc.QNDirectLiveStreamingConfig
import com.qiniu.droid.rtc.QNLiveStreamingErrorInfo
import com.qiniu.droid.rtc.QNLiveStreamingListener
import com.qiniu.droid.rtc.QNLocalTrack
import com.qiniu.droid.rtc.QNMediaRelayState
import com.qiniu.droid.rtc.QNMicrophoneAudioTrack
import com.qiniu.droid.rtc.QNMicrophoneAudioTrackConfig
import com.qiniu.droid.rtc.QNPublishResultCallback
import com.qiniu.droid.rtc.QNRTC
import com.qiniu.droid.rtc.QNRTCClient
import com.qiniu.droid.rtc.QNRemoteAudioTrack
import com.qiniu.droid.rtc.QNRemoteTrack
import com.qiniu.droid.rtc.QNRemoteVideoTrack
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingConfig
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingTrack
import com.qiniu.droid.rtc.QNVideoCaptureConfig
import com.qiniu.droid.rtc.QNVideoEncoderConfig
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.rtc.RTCUtils
import com.ixnevex.fc.android.elive.rtc.SplitUtils
import com.ixnevex.fc.android.elive.rtc.TrackWindowMgr
import com.ixnevex.fc.android.elive.rtc.model.RTCRoomUsersMergeOption
import com.ixnevex.fc.android.elive.rtc.model.RTCTrackMergeOption
import com.ixnevex.fc.android.elive.rtc.view.FullTrackView
import com.ixnevex.fc.android.elive.rtc.view.TrackView
import com.pelnelix.ventures.bean.TMUser
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import org.qnwebrtc.Size

/**
 * RTC连线直播主页面
 */
class RTCRoomFragment : BaseLiveFragment() {
    /**
     * Set in onViewCreated; every listener and lifecycle method below assumes that has already
     * happened.
     */
    private lateinit var mEngine: QNRTCClient
    private val mTag = RTCRoomFragment::class.java.name
    private var mLogToast: Toast? = null
    /**
     * Taken from the remote user whose join userData equals MASTER; when that user leaves, the
     * whole client is released.
     */
    private var mMasterId: String? = null
    private var mMicrophoneTrack: QNMicrophoneAudioTrack? = null
    private var mCameraTrack: QNCameraVideoTrack? = null
    /**
     * Holds the microphone track and then the camera track; this list is what gets published on
     * connect and destroyed on teardown.
     */
    private val mLocalTrackList = ArrayList<QNLocalTrack>()
    /**
     * Set true only on CONNECTED and never reset here, so onResume stops calling join after the
     * first successful connection.
     */
    private var mIsJoinedRoom = false
    /**
     * Raised by the microphone error listener and consumed in onResume, which unpublishes and
     * republishes the microphone track.
     */
    private var mMicrophoneError = false
    private var mRoomToken: String? = null
    private var mUser: TMUser? = null
    private val mRoomUsersMergeOption = RTCRoomUsersMergeOption()
    /**
     * Starts with one permit, so the first startCaptureAfterAcquire succeeds at once; each later
     * acquire waits for onCaptureStopped to hand a permit back.
     */
    private val mCaptureStoppedSem = Semaphore(1)
    private lateinit var mTrackWindowMgr: TrackWindowMgr
    /**
     * onStarted compares its streamID with the streamID here to tell a merged push from a single
     * push; resetMergeStream uses its width and height, falling back to 0 when it is null.
     */
    private var mCurrentMergeConfig: QNTranscodingLiveStreamingConfig? = null
    private var mCurrentDirectConfig: QNDirectLiveStreamingConfig? = null
    /**
     * This flag and mIsDirectStreaming are volatile, so a write on one thread is seen by reads on
     * others; onStarted turns one on and clears the other.
     */
    @Volatile
    private var mIsMergeStreaming = false
    @Volatile
    private var mIsDirectStreaming = false
    companion object {
        private const val MASTER = "master"
        //踢出房间消息
        const val CUSTOM_MESSAGE_KICKOUT = "KICKOUT"
        //麦克风流的唯一id
        const val TRACK_TAG_MIC = "MICROPHONE"
        //摄像头流的唯一id
        const val TRACK_TAG_CAMERA = "CAMERA"
        /**
         * Passes the token through the arguments bundle under "room_token", which onViewCreated
         * reads back.
         */
        fun newInstance(roomToken: String) : Fragment {
            return RTCRoomFragment().apply {
                arguments = Bundle().apply { putString("room_token", roomToken) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.elive_fragment_rtc_room, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRoomToken = arguments?.getString("room_token")
        val context = view.context.applicationContext
        // Engine events go to mEngineEventListener and push-stream events go to
        // mLiveStreamingListener.
        mEngine = RTCUtils.createQNRTCEngine(context, mEngineEventListener)
        mEngine.setLiveStreamingListener(mLiveStreamingListener)
        // Must run after the engine exists, because TrackWindowMgr receives mEngine, and after the
        // view exists, because it calls requireView.
        initTrackWindowManager(getUserId())
        view.setOnClickListener {
            (activity as? LiveRoomInterface)?.showAll()
        }
    }

    /**
     * Creates the two local tracks and adds them to mLocalTrackList. It then measures the physical
     * display and hands everything to a new TrackWindowMgr, which shows the local tracks under
     * userId.
     */
    private fun initTrackWindowManager(userId: String) {
        //mic 流
        val microphoneAudioTrackConfig = QNMicrophoneAudioTrackConfig(TRACK_TAG_MIC)
        microphoneAudioTrackConfig.setAudioQuality(QNAudioQualityPreset.STANDARD)
        mMicrophoneTrack = QNRTC.createMicrophoneAudioTrack(microphoneAudioTrackConfig)
        // The listener only records the failure; recovery happens in onResume.
        mMicrophoneTrack?.setMicrophoneEventListener { errorCode, errorMessage ->
            mMicrophoneError = true
        }
        // The non-null assertion throws if createMicrophoneAudioTrack returned null.
        mLocalTrackList.add(mMicrophoneTrack!!)
        //camera 流
        val cameraVideoTrackConfig = QNCameraVideoTrackConfig(TRACK_TAG_CAMERA)
            .setCameraFacing(QNCameraFacing.FRONT) //设置摄像头方向
            .setVideoCaptureConfig(QNVideoCaptureConfig(480, 640 ,25))
            .setVideoEncoderConfig(QNVideoEncoderConfig(480, 640, 25, 1000, QNDegradationPreference.MAINTAIN_FRAMERATE)) //设置分辨率、帧率、码率
        // Capture and encoding both use 480x640 at 25 fps, and the encoder keeps frame rate when
        // it must degrade; onCameraOpened in mCameraEventListener then picks the actual sensor
        // size and rate.
        mCameraTrack = QNRTC.createCameraVideoTrack(cameraVideoTrackConfig)
        mCameraTrack?.setCameraEventListener(mCameraEventListener)
        mLocalTrackList.add(mCameraTrack!!)
        //获取屏幕宽高、像素密度信息
        val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        // getRealMetrics includes the system bars, so the sizes describe the whole physical
        // display rather than the app window.
        wm.defaultDisplay.getRealMetrics(metrics)
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        val screenDensity = metrics.density
        //设置显示 TrackView
        val webRTCUserTrackViews = arrayListOf<TrackView>(
            requireView().findViewById(R.id.track_window_a),
            requireView().findViewById(R.id.track_window_b),
            requireView().findViewById(R.id.track_window_c),
            requireView().findViewById(R.id.track_window_d),
            requireView().findViewById(R.id.track_window_e),
            requireView().findViewById(R.id.track_window_f),
            requireView().findViewById(R.id.track_window_g),
            requireView().findViewById(R.id.track_window_h),
            requireView().findViewById(R.id.track_window_i)
        )
        val userTrackViewFullScreen: FullTrackView = requireView().findViewById(R.id.user_track_view_full_screen)
        // The nine windows are passed in order a to i, together with the screen size, density,
        // engine and full-screen view.
        mTrackWindowMgr = TrackWindowMgr(userId, screenWidth, screenHeight, screenDensity, mEngine, userTrackViewFullScreen, webRTCUserTrackViews)
        //展示本地Track
        val localTrackList = ArrayList(mLocalTrackList)
        // Gets a copy of mLocalTrackList, so clearing that list on teardown does not empty the
        // manager's list.
        mTrackWindowMgr.addTrackInfo(userId, localTrackList)
    }


    //发送合流配置
    private fun setMergeStreamLayouts() {
        // Sends the current include and exclude sets first, then marks merge streaming active, so
        // later resetMergeStream calls also push layout changes.
        updateMergeTrack()
        mIsMergeStreaming = true
        logAndToast("已发送合流配置，请等待合流画面生效")
    }


    //更新合流配置
    private fun updateMergeTrack() {
        //收集要合进的track
        val tracks = arrayListOf<RTCTrackMergeOption>()
        for (i in 0 until mRoomUsersMergeOption.size()) {
            val user = mRoomUsersMergeOption.getRoomUserByPosition(i)
            if (user.audioTrack != null) {
                tracks.add(user.audioTrack!!)
            }
            if (user.videoTracks.size > 0) {
                tracks.addAll(user.videoTracks)
            }
        }
        //勾选的 track 加入合流
        val addTranscodingTracks = arrayListOf<QNTranscodingLiveStreamingTrack>()
        //未勾选的 track 移出合流
        val removeTranscodingTracks = arrayListOf<QNTranscodingLiveStreamingTrack>()
        for (track in tracks) {
            if (track.isTrackInclude) {
                addTranscodingTracks.add(track.qnMergeTrackOption)
            } else {
                removeTranscodingTracks.add(track.qnMergeTrackOption)
            }
        }
        //发送合流配置到服务器
        if (addTranscodingTracks.isNotEmpty()) {
            mEngine.setTranscodingLiveStreamingTracks(null, addTranscodingTracks)
        }
        if (removeTranscodingTracks.isNotEmpty()) {
            mEngine.removeTranscodingLiveStreamingTracks(null, removeTranscodingTracks)
        }
    }

    override fun onResume() {
        super.onResume()
        // Capture restarts on every resume, gated by the semaphore, while join only repeats until
        // the first CONNECTED.
        startCaptureAfterAcquire()
        if (!mIsJoinedRoom) {
            mEngine.join(mRoomToken)
        }
        // Republishes the microphone after an error since the last resume; the callback ignores
        // both outcomes, and the flag is cleared right away either way.
        if (mMicrophoneError && mMicrophoneTrack != null) {
            mEngine.unpublish(mMicrophoneTrack!!)
            mEngine.publish(object : QNPublishResultCallback {
                override fun onPublished() = Unit

                override fun onError(errorCode: Int, errorMessage: String) = Unit
            }, mMicrophoneTrack!!)
            mMicrophoneError = false
        }
    }

    /**
     * Waits up to two seconds for the permit released by onCaptureStopped; on timeout or
     * interruption, capture is not started on this resume. The permit is not returned here, so the
     * next start again depends on a stop callback.
     */
    private fun startCaptureAfterAcquire() {
        val acquired = try {
            mCaptureStoppedSem.tryAcquire(2000, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            false
        }
        if (acquired) {
            mCameraTrack?.startCapture()
        }

    }

    override fun onPause() {
        // Stopping capture leads to onCaptureStopped in the camera listener, which supplies the
        // permit the next onResume waits for.
        mCameraTrack?.stopCapture()
        super.onPause()
    }


    /**
     * Order: the track windows are destroyed, then the room is left, the local tracks are
     * destroyed, then the SDK is deinitialised.
     */
    override fun onDestroyView() {
        mTrackWindowMgr.destroy()
        mEngine.leave()
        for (localTrack in mLocalTrackList) {
            localTrack.destroy()
        }
        mLocalTrackList.clear()
        // Only this path deinitialises the SDK; releaseClient leaves it initialised.
        QNRTC.deinit()
        super.onDestroyView()
    }



    /**
     * Ends the session after token expiry, error code 21005, the master leaving or a kick-out
     * message. It tells the activity to exit the RTC room, leaves, destroys windows and tracks,
     * and drops the track fields. mIsJoinedRoom keeps its value. A later onDestroyView repeats
     * leave and the window destroy, but the track list is already empty, so no track is destroyed
     * twice.
     */
    private fun releaseClient() {
        (activity as? LiveRoomInterface)?.exitRtcRoom()
        mEngine.leave()
        mTrackWindowMgr.destroy()
        for (localTrack in mLocalTrackList) {
            localTrack.destroy()
        }
        mLocalTrackList.clear()
        // With both fields null, onResume no longer restarts capture or republishes the
        // microphone.
        mCameraTrack = null
        mMicrophoneTrack = null
    }


    private fun logD(msg: String) {
        Log.d(mTag, msg)
    }

    /**
     * 获取TMUser
     *
     * 每次获取之前先判断user是否为空或user.id为0，
     * 如果是，则重新获取user信息；否，直接返回
     */
    private fun getUser(): TMUser? {
        // When the cached user is null or has member_id 0, it is reloaded from TMSharedPUtil. A
        // loaded user that still has id 0 gets the guest name, and a null result stays null.
        if (mUser == null || mUser!!.member_id == 0) {
            mUser = TMSharedPUtil.getTMUser(context)
            if (mUser == null || mUser!!.member_id == 0) {
                mUser?.member_name = "游客"
            }
        }
        return mUser
    }

    /**
     * 获取成员id
     */
    private fun getUserId() : String {
        val user = getUser()
        // The safe call yields a nullable Int, so a null user gives the string "null", and
        // member_id 0 gives "0".
        return user?.member_id.toString()
    }

    /**
     * 重设合流画面布局
     */
    private fun resetMergeStream() {
        // Splits the merge canvas into as many rectangles as there are video merge options and
        // gives rectangle i to option i. Only included options are updated; excluded ones keep
        // their old rectangle. Example: three options on a 0x0 canvas when no merge config exists.
        val mergeOptions = mRoomUsersMergeOption.getRTCVideoMergeOptions()
        if (mergeOptions.isNotEmpty()) {
            //重新排布合流画面
            val newRect =
                SplitUtils.split(
                    mergeOptions.size,
                    mCurrentMergeConfig?.width ?: 0,
                    mCurrentMergeConfig?.height ?: 0)
            // A count mismatch from SplitUtils leaves every option unchanged and also skips the
            // server update below.
            if (newRect.size != mergeOptions.size) {
                return
            }

            for (i in newRect.indices) {
                val option = mergeOptions[i]
                if (option.isTrackInclude) {
                    option.updateQNMergeTrackOption(newRect[i])
                }
            }
        }
        //若合流正在进行，更新新的合流布局到服务端
        if (mIsMergeStreaming) {
            updateMergeTrack()
        }
    }


    private fun logAndToast(msg: String) {
        // Cancelling the previous toast shows only the newest message instead of queueing them.
        mLogToast?.cancel()
        mLogToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        mLogToast?.show()
    }






    private val mEngineEventListener: QNClientEventListener =
        object : QNClientEventListener {
            override fun onConnectionStateChanged(state: QNConnectionState, info: QNConnectionDisconnectedInfo?) {
                // Only DISCONNECTED with reason ERROR is acted on; any other reason, or a null
                // info, does nothing.
                when (state) {
                    QNConnectionState.DISCONNECTED -> {
                        if (info != null) {
                            if (info.reason == QNConnectionDisconnectedInfo.Reason.ERROR) {
                                when (info.errorCode) {
                                    10001 ->
                                        logAndToast("roomToken 错误，请检查后重新生成，再加入房间")
                                    // Code 10002 and code 21005 release the client, codes 21001
                                    // and 21003 join again with the same token, and the rest only
                                    // show a toast.
                                    10002 -> {
                                        logAndToast("roomToken过期")
                                        releaseClient()
                                    }
                                    21005 -> {
                                        logAndToast("非预期错误")
                                        releaseClient()
                                    }
                                    10022 ->
                                        logAndToast("不允许同一用户重复加入")
                                    10054 ->
                                        logAndToast("该设备不支持指定的音视频格式，无法进行连麦")
                                    21001 -> {
                                        logAndToast("服务验证时出错，可能为服务网络异常")
                                        mEngine.join(mRoomToken)
                                    }
                                    21003 -> {
                                        logAndToast("内部重连失败")
                                        mEngine.join(mRoomToken)
                                        logAndToast(
                                            "errorCode:"
                                                    + info.errorCode
                                                    + " description:"
                                                    + info.errorMessage
                                        )
                                    }
                                    else -> logAndToast(
                                        "errorCode:"
                                                + info.errorCode
                                                + " description:"
                                                + info.errorMessage
                                    )
                                }
                                // Runs for every error code, including the ones that rejoin; the
                                // local user is added back on the next CONNECTED.
                                mRoomUsersMergeOption.onUserLeft(getUserId())
                            }
                        }
                    }
                    QNConnectionState.CONNECTING -> {
                    }
                    QNConnectionState.CONNECTED -> {
                        // Registers the local user with empty userData before publishing, so the
                        // entry exists when mPublishResultCallback.onPublished records the local
                        // tracks.
                        mRoomUsersMergeOption.onUserJoined(getUserId(), "")
                        mEngine.publish(mPublishResultCallback, mLocalTrackList)
                        logAndToast("连接成功")
                        mIsJoinedRoom = true
                    }
                    QNConnectionState.RECONNECTING -> logAndToast("正在重连……")
                    // Reconnection only shows a toast; it does not republish or reset the merge
                    // layout.
                    QNConnectionState.RECONNECTED -> {
                        logAndToast("连接成功")
                    }
                    else -> {
                    }
                }
            }

            override fun onUserJoined(remoteUserID: String, userData: String) {
                logD("onRemoteUserJoined:remoteUserId = $remoteUserID ,userData = $userData")
                mRoomUsersMergeOption.onUserJoined(remoteUserID, userData)
                // userData must equal MASTER exactly; if several users send it, the latest one
                // becomes the master.
                if (userData == MASTER) {
                    mMasterId = remoteUserID
                }
            }

            override fun onUserReconnecting(remoteUserID: String) {
                logAndToast("远端用户: $remoteUserID 重连中")
            }

            override fun onUserReconnected(remoteUserID: String) {
                logAndToast("远端用户: $remoteUserID 重连成功")
            }

            override fun onUserLeft(remoteUserID: String) {
                logD("onRemoteUserLeft:remoteUserId = $remoteUserID")
                mRoomUsersMergeOption.onUserLeft(remoteUserID)
                // Only the master leaving ends this client's session; other users are just removed
                // from the merge option.
                if (mMasterId == remoteUserID) {
                    releaseClient()
                    (activity as? LiveRoomInterface)?.showTips("连麦结束")
                }
            }

            override fun onUserPublished(remoteUserID: String, trackList: List<QNRemoteTrack>) {
                logD("onRemotePublished:remoteUserId = $remoteUserID")
                // Published remote tracks only enter the merge option here; they reach the windows
                // once onSubscribed reports them.
                mRoomUsersMergeOption.onTracksPublished(remoteUserID, trackList)
            }

            override fun onUserUnpublished(remoteUserID: String, remoteTracks: List<QNRemoteTrack>) {
                logD("onRemoteUnpublished:remoteUserId = $remoteUserID")
                // The windows drop the tracks before the merge option forgets them.
                mTrackWindowMgr.removeTrackInfo(remoteUserID, remoteTracks)
                mRoomUsersMergeOption.onTracksUnPublished(remoteUserID, remoteTracks)
            }

            override fun onSubscribed(remoteUserID: String, remoteAudioTracks: List<QNRemoteAudioTrack>, remoteVideoTracks: List<QNRemoteVideoTrack>) {
                logD("onSubscribed:remoteUserId = $remoteUserID")
                // Audio tracks come first in the combined list, then video, and all go to the
                // window manager under the remote user's id.
                val remoteTrackList = ArrayList<QNRemoteTrack>(remoteAudioTracks)
                remoteTrackList.addAll(remoteVideoTracks)
                mTrackWindowMgr.addTrackInfo(remoteUserID, remoteTrackList)
            }

            override fun onMessageReceived(message: QNCustomMessage) {
                logD("onMessageReceived : " + message.content)
                // Only an exact match with CUSTOM_MESSAGE_KICKOUT releases the client and shows
                // the kick-out tip.
                if (message.content == CUSTOM_MESSAGE_KICKOUT) {
                    releaseClient()
                    (activity as? LiveRoomInterface)?.showTips("您被踢出房间")
                }
            }

            override fun onMediaRelayStateChanged(relayRoom: String, state: QNMediaRelayState) = Unit

            override fun onUserVolumeIndication(userVolumeList: List<QNAudioVolumeInfo>) = Unit
        }

    private val mCameraEventListener: QNCameraEventListener = object : QNCameraEventListener {

        // Returns a resolution index and an fps, with -1 in either slot when nothing matches. The
        // loop keeps the latest size with height 720 but stops at the first 1280x720. Example:
        // 640x480, 960x720, 1280x720, 1440x720 gives 2; 960x720, 1080x720 gives 1.
        override fun onCameraOpened(sizes: List<Size>, fpsAscending: List<Int>): IntArray {
            //设置摄像头输出分辨率索引和帧率索引
            // 采集分辨率期望为 1280*720，找不到时取最后一个高为 720 的分辨率
            var index = -1
            for (i in sizes.indices) {
                //优先从横向1280查找
                if (sizes[i].height == 720) {
                    //如果找到则跳出
                    if (sizes[i].width == 1280) {
                        index = i
                        break
                    }
                    //记录高为 720 的候选分辨率
                    index = i
                }
            }
            //优先使用 25 帧率
            var defaultFps = -1
            // Only an fps of exactly 25 is accepted; otherwise defaultFps stays -1.
            for (fps in fpsAscending) {
                if (25 == fps) {
                    defaultFps = 25
                    break
                }
            }
            return intArrayOf(index, defaultFps)
        }

        override fun onCaptureStarted() = Unit

        override fun onCaptureStopped() {
            // Draining and then releasing leaves exactly one permit, even if several stop
            // callbacks arrive before the next acquire, so permits never pile up.
            mCaptureStoppedSem.drainPermits()
            mCaptureStoppedSem.release()
        }

        override fun onError(errorCode: Int, description: String) {
        }

        override fun onPushImageError(errorCode: Int, errorMessage: String) = Unit
    }

    private val mPublishResultCallback: QNPublishResultCallback = object :
        QNPublishResultCallback {
        override fun onPublished() {
            logD("onLocalPublished")
            // The local tracks are recorded under the local user id. The layout reset that follows
            // pushes to the server only when merge streaming is active.
            val userId = getUserId()
            mRoomUsersMergeOption.onTracksPublished(userId, mLocalTrackList)
            resetMergeStream()
        }

        override fun onError(errorCode: Int, errorMessage: String) {
        }
    }

    private val mLiveStreamingListener: QNLiveStreamingListener =
        object : QNLiveStreamingListener {
            // A streamID matching the current merge config means the merged push started: its
            // layouts are sent and any single push is stopped. Any other ID counts as a single
            // push and stops an active merged push, so only one kind stays flagged.
            override fun onStarted(streamID: String) {
                //转推任务开启成功会回调此方法
                if (mCurrentMergeConfig != null && mCurrentMergeConfig?.streamID != null && mCurrentMergeConfig?.streamID == streamID) {
                    logAndToast("合流转推 $streamID 创建成功！")
                    setMergeStreamLayouts()
                    if (mIsDirectStreaming) {
                        //若启动合流成功，关闭单路转推
                        mEngine.stopLiveStreaming(mCurrentDirectConfig)
                        mIsDirectStreaming = false
                    }
                } else {
                    logAndToast("单路转推 $streamID 创建成功！")
                    mIsDirectStreaming = true
                    if (mIsMergeStreaming && mCurrentMergeConfig != null) {
                        mEngine.stopLiveStreaming(mCurrentMergeConfig)
                        mIsMergeStreaming = false
                    }
                }
            }

            override fun onStopped(streamID: String) {
            }

            override fun onError(streamID: String, errorInfo: QNLiveStreamingErrorInfo) {
            }

            override fun onTranscodingTracksUpdated(streamID: String) {
            }
        }
}
