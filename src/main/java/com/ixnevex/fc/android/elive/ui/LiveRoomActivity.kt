/*
 * Runs one live room screen, with a video player at the bottom, a main fragment overlay above it
 * and a back stack of panels above that. openRoom parses the intent's JSON into plate ids and a
 * room id and asks the view model to load that room. From then on the view model's LiveData drives
 * the screen. Room details swap in a fresh main fragment, status changes pick which URL plays, the
 * recommend list fills the side list, and active details open a web page or a tip. Vertical flings
 * and recommend taps move to other rooms through the same view model. mShownRoomId keeps status
 * updates tied to the room whose details are already on screen.
 */
package com.ixnevex.fc.android.elive.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.player.LivePlayer
import com.ixnevex.fc.android.elive.pojo.GiftWrap
import com.ixnevex.fc.android.elive.pojo.LiveRoom
import com.ixnevex.fc.android.elive.pojo.LiveState
import com.ixnevex.fc.android.elive.pojo.LiveStream
import com.ixnevex.fc.android.elive.pojo.ParamStr
import com.ixnevex.fc.android.elive.pojo.RoomDetails
import com.ixnevex.fc.android.elive.pojo.TxtImgLive
import com.ixnevex.fc.android.elive.utils.LogUtils
import com.ixnevex.fc.android.elive.view.WelcomeRoomView
import com.ixnevex.fc.android.elive.view.gallery.Direction
import com.ixnevex.fc.android.elive.viewbinder.LiveRoomBinder
import com.pelnelix.ventures.tm_qing_news.web.H5Activity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import me.drakeet.multitype.MultiTypeAdapter
import java.net.URL
import kotlin.math.abs

/**
 * 直播间：底下是播放器（LivePlayer），上面盖着 LiveMainFragment（主播、评论、点赞、在线用户……），
 * 再上面是 startFragment 打开的面板（返回键逐个关闭）。上下滑动切到上一个/下一个直播间；
 * 直播间开了推荐时，右侧“推荐直播”列出推荐的直播间，点一个就换到那里。进入直播间时滑出一行欢迎语。
 *
 * 打开时 intent 的 "json_parameter" 是 ParamStr 的 JSON（room_id、plate_id、plate_live_id），
 * 与新闻模块按类名打开页面时传参的方式相同；见 start()。
 */
class LiveRoomActivity : AppCompatActivity(), LiveRoomInterface {

    /**
     * Created lazily on first use, so it is obtained only once the activity exists; as a ViewModel
     * the same instance outlives configuration changes.
     */
    private val mViewModel by lazy { ViewModelProviders.of(this).get(LiveRoomViewModel::class.java) }
    private lateinit var mPlayer: LivePlayer
    private lateinit var mMainContainer: View
    private lateinit var mSideColumn: View
    private lateinit var mGesture: GestureDetector
    private lateinit var mRecommendButton: View
    private lateinit var mRecommendList: RecyclerView
    private val mRecommendAdapter = MultiTypeAdapter()

    /** 界面上显示的是哪个直播间（详情已到） */
    private var mShownRoomId = -1L
    /**
     * Status that roomUrl switches on: 1 picks the preview URL, 3 the playback URL, and any other
     * value, null included, the selected stream. It is seeded from details on each new room and
     * then updated by mLiveStatus.
     */
    private var mStatus: Int? = null
    /**
     * Camera stream used while live; it is reset to the first stream of each new room and changed
     * by switchCameraPosition.
     */
    private var mSelectedStream: LiveStream? = null
    /**
     * Last URL handed to playUrl, used to skip restarting the same URL. It is reset to null on
     * each new room so that room's first non-null URL is always set up, even if it equals the
     * previous room's.
     */
    private var mPlayUrl: String? = null
    /**
     * Type of the last clicked active, kept as a string so it can be matched against the types in
     * mActiveDetails when they arrive.
     */
    private var mClickedActiveType: String? = null

    /**
     * Looked up by tag on every access, so it always reflects the fragment now in the container;
     * it is null until the first room's details load.
     */
    private val mMainFragment: LiveMainFragment?
        get() = supportFragmentManager.findFragmentByTag(TAG_MAIN) as? LiveMainFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 画到状态栏下面，顶部控件由 LiveMainFragment 下移
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        setContentView(R.layout.elive_activity_live_room)
        mPlayer = findViewById<LivePlayer>(R.id.live_player)!!
        mMainContainer = findViewById<View>(R.id.live_main_container)!!
        mSideColumn = findViewById<View>(R.id.live_side_column)!!
        // Tapping the player brings back the overlays that hideAll made invisible.
        mPlayer.setOnClickUiToggleListener { showAll() }
        mRecommendButton = findViewById<View>(R.id.tv_recommend)!!
        mRecommendList = findViewById<RecyclerView>(R.id.rv_recommend)!!
        mRecommendList.layoutManager = LinearLayoutManager(this)
        mRecommendList.adapter = mRecommendAdapter
        // Tapping a recommended room closes the list and loads that room; a null id is passed on
        // as 0.
        mRecommendAdapter.register(LiveRoom::class.java, LiveRoomBinder { room ->
            mRecommendList.visibility = View.GONE
            mViewModel.toOtherRoom(room.id ?: 0L)
        })
        mRecommendButton.setOnClickListener {
            mRecommendList.visibility = if (mRecommendList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.tv_info_tab).setOnClickListener {
            startFragment(LiveInfoFragment.newInstance(mViewModel.mRoomId, mViewModel.mIntro))
        }
        mGesture = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
                // A fling whose start event is missing is ignored.
                e1 ?: return false
                val dy = e2.y - e1.y
                // The fling must travel at least SLIDE_DP density-scaled pixels vertically, and
                // more vertically than horizontally. At density 3 the threshold is 240px, so dy
                // -300 with dx 100 passes, while dy -300 with dx 400 does not.
                if (abs(dy) < resources.displayMetrics.density * SLIDE_DP || abs(dy) < abs(e2.x - e1.x)) {
                    return false
                }
                // An upward fling (dy negative) goes to the next room, and a downward one goes to
                // the previous room.
                slideTo(if (dy < 0) Direction.Next else Direction.Prev)
                return true
            }
        })

        mViewModel.mRoomDetails.observe(this, Observer { it?.let { details -> onRoomLoaded(details) } })
        // The main fragment gets the new status, and the URL is re-evaluated; for example, a
        // change from 1 to 3 swaps the preview for the playback URL.
        mViewModel.mLiveStatus.observe(this, Observer {
            // 切换直播间时，新房间的状态先于详情到达：等详情到了再按它显示
            if (mShownRoomId != mViewModel.mRoomId) return@Observer
            mStatus = it
            mMainFragment?.updateRoomStatus(it)
            playUrl(roomUrl())
        })
        // The recommend button shows only when the room allows recommendations and the list is
        // non-empty; a null list clears the adapter.
        mViewModel.mRecommendRoomList.observe(this, Observer { list ->
            mRecommendAdapter.items = list ?: emptyList<LiveRoom>()
            mRecommendAdapter.notifyDataSetChanged()
            mRecommendButton.visibility = if (mViewModel.mHaveRecommend && !list.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
        // Only an active whose type matches the last click is handled, and one with no match is
        // ignored. A non-empty url opens it in H5Activity; otherwise its title is shown as a tip.
        mViewModel.mActiveDetails.observe(this, Observer { list ->
            val active = list?.firstOrNull { it.type == mClickedActiveType } ?: return@Observer
            if (!TextUtils.isEmpty(active.url)) {
                H5Activity.startH5(this, active.title, active.url, "", "", 0)
            } else {
                showTips(active.title ?: "")
            }
        })
        // On recreation from saved state, the room is not reopened from the intent.
        if (savedInstanceState == null) {
            openRoom(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the new room, not the one
        // that first opened the activity.
        setIntent(intent)
        openRoom(intent)
    }

    private fun openRoom(intent: Intent) {
        val json = intent.getStringExtra(EXTRA_PARAM)
        // An absent or empty extra, or JSON that parses to null, falls back to a default ParamStr.
        val param = (if (json.isNullOrEmpty()) null else Gson().fromJson(json, ParamStr::class.java)) ?: ParamStr()
        // Room list data is cleared before the new plate ids are set and the room is requested, so
        // sliding works within the new plate.
        mViewModel.clearListRoomData()
        mViewModel.mPlateId = param.plateId
        mViewModel.mPlateLiveId = param.plateLiveId
        mViewModel.toOtherRoom(param.roomId)
    }

    /**
     * Runs on every details emission. The full reset happens only when the view model's room id
     * differs from the one on screen, while the URL, info tab and actives are refreshed each time.
     */
    private fun onRoomLoaded(details: RoomDetails) {
        val roomId = mViewModel.mRoomId
        val fm = supportFragmentManager
        if (roomId != mShownRoomId) {
            // 新的直播间：关掉上一个房间的面板，换一层新的 LiveMainFragment
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // The id is set here, so status updates for this room pass the guard in the
            // mLiveStatus observer from now on.
            mShownRoomId = roomId
            mRecommendList.visibility = View.GONE
            findViewById<WelcomeRoomView>(R.id.welcome_room_view)?.show(getString(R.string.elive_welcome_room, details.name))
            mStatus = details.status
            mSelectedStream = details.liveStreamList?.firstOrNull()
            mPlayUrl = null
            // 封面：出画面之前一直显示
            val cover = ImageView(this)
            cover.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(this).load(details.liveCover).into(cover)
            mPlayer.thumbImageView = cover
            showAll()
            // commitNow makes the new fragment findable at once, so the mMainFragment lookup below
            // gets this room's fragment.
            fm.beginTransaction()
                .replace(R.id.live_main_container, LiveMainFragment.newInstance(roomId), TAG_MAIN)
                .commitNow()
        }
        playUrl(roomUrl())
        findViewById<View>(R.id.tv_info_tab).visibility =
            if (mViewModel.mHaveIntro || mViewModel.mHaveImgTxt) View.VISIBLE else View.GONE
        // Without a main fragment there is nowhere to show actives, so that part is skipped.
        val main = mMainFragment ?: return
        val actives = details.actives
        if (details.isShowActive == 1 && !actives.isNullOrEmpty()) {
            main.setActiveDatas(actives)
        } else {
            main.hideActive()
        }
    }

    /** 待直播放预告片，回放放回放地址，直播中放所选机位 */
    private fun roomUrl(): String? {
        // Before details load there is no URL, and playUrl treats null as "stop playback".
        val details = mViewModel.mRoomDetails.value ?: return null
        return when (mStatus) {
            1 -> details.perviewUrl
            3 -> details.playbackUrl
            else -> mSelectedStream?.pullUrl
        }
    }

    /**
     * Calling this with the URL already set does nothing, so repeated status or detail updates do
     * not restart the stream. A null or empty URL releases every GSY player instead of playing.
     */
    private fun playUrl(url: String?) {
        if (url == mPlayUrl) return
        mPlayUrl = url
        if (TextUtils.isEmpty(url)) {
            GSYVideoManager.releaseAllVideos()
            return
        }
        mPlayer.setUp(url, false, mViewModel.mRoomDetails.value?.name ?: "")
        mPlayer.startPlayLogic()
    }

    /** 滑到上一个/下一个直播间；连麦中或已到头时不动 */
    fun slideTo(direction: Direction) {
        // Sliding is blocked while any panel sits on the back stack, or when the view model
        // reports no room in that direction.
        if (supportFragmentManager.backStackEntryCount > 0 || !mViewModel.canSlideTo(direction)) return
        // If no neighbouring room can be prepared, the slide stops here; otherwise slideComplete
        // moves the view model to it.
        mViewModel.prepareSimpleLiveRoom(direction) ?: return
        mViewModel.slideComplete(direction)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch is fed to the gesture detector first, but its result is dropped so that
        // child views still receive the event.
        mGesture.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        mPlayer.onVideoResume()
    }

    override fun onPause() {
        mPlayer.onVideoPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases every GSY player so none keeps playing after this screen is gone.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    // ------------------------------------------------------------------ LiveRoomInterface

    override fun getRoomDetails(): RoomDetails? = mViewModel.mRoomDetails.value

    override fun startFragment(fragment: Fragment) {
        // A fragment already added is ignored, so one panel instance is never added twice.
        if (fragment.isAdded) return
        // Panels go on the back stack, so the back key closes them one at a time.
        supportFragmentManager.beginTransaction()
            .add(R.id.live_panel_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun haveIntroFunction(): Boolean = mViewModel.mHaveIntro

    override fun haveImgTxtFunction(): Boolean = mViewModel.mHaveImgTxt

    override fun updateLiveState(state: LiveState?) {
        mViewModel.updateLiveState(state)
    }

    override fun refreshImgTxt(txtImgLive: TxtImgLive?) {
        // 图文页（LiveInfoFragment）开着时交给它
        supportFragmentManager.fragments.filterIsInstance<LiveInfoFragment>().firstOrNull()?.refreshImgTxt(txtImgLive)
    }

    override fun sendGift(gift: GiftWrap) {
        mMainFragment?.sendGift(gift)
    }

    /**
     * Only the type is stored here; the matching action is handled when mActiveDetails delivers
     * the fetched list.
     */
    override fun clickActive(activeType: Int) {
        mClickedActiveType = activeType.toString()
        mViewModel.getLiveAction2(mViewModel.mRoomId)
    }

    override fun showCameraPosition() {
        mMainFragment?.showCameraPosition()
    }

    override fun switchExplanation(url: String) {
        // The given URL replaces the room URL in mPlayUrl, so a later backPlayUrl sees a different
        // URL and restarts the room stream.
        playUrl(url)
        mMainFragment?.switchExplanation()
    }

    override fun backPlayUrl() {
        playUrl(roomUrl())
    }

    override fun onBuyNow() {
        mMainFragment?.onBuyNow()
    }

    /** 清屏：只留画面，点画面恢复 */
    override fun hideAll() {
        mMainContainer.visibility = View.INVISIBLE
        mSideColumn.visibility = View.INVISIBLE
    }

    override fun showAll() {
        mMainContainer.visibility = View.VISIBLE
        mSideColumn.visibility = View.VISIBLE
    }

    override fun onRTCShowComplete() {
        // 连麦画面已出来，直播流先停着
        mPlayer.onVideoPause()
    }

    override fun switchCameraPosition(liveStream: LiveStream?) {
        // A null stream is ignored and keeps the current camera.
        mSelectedStream = liveStream ?: return
        playUrl(roomUrl())
    }

    override fun showTips(tips: String) {
        mMainFragment?.showTips(tips)
    }

    override fun followTrigger() {
        mMainFragment?.followTrigger()
    }

    /** 连麦：播放器上盖一层 RTCRoomFragment（加入房间、推麦克风和摄像头），直播流先停着 */
    override fun enterRtcRoom(roomToken: String) {
        // commitNow puts the RTC fragment in place before the live stream is paused.
        mViewModel.mInRtc = true
        supportFragmentManager.beginTransaction()
            .replace(R.id.live_rtc_container, RTCRoomFragment.newInstance(roomToken), TAG_RTC)
            .commitNow()
        onRTCShowComplete()
    }

    /** 带特效的礼物：下载 SVGA 动画，在浮层上面播一遍 */
    override fun showSvga(svga: String?) {
        // A null or empty address does nothing.
        if (svga.isNullOrEmpty()) return
        SVGAParser.shareParser().decodeFromURL(URL(svga), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // The animation plays only if the overlay view exists when decoding completes; a
                // decode failure is only logged.
                val view = findViewById<SVGAImageView>(R.id.svga_view) ?: return
                view.setVideoItem(videoItem)
                view.startAnimation()
            }

            override fun onError() {
                LogUtils.d(TAG, "svga failed: $svga")
            }
        })
    }

    /** 退出连麦：去掉连麦画面（离开房间），恢复直播流，浮层回到可申请 */
    override fun exitRtcRoom() {
        mViewModel.mInRtc = false
        supportFragmentManager.findFragmentByTag(TAG_RTC)?.let {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved.
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        mPlayer.onVideoResume()
        mMainFragment?.onExitRTCRoomComplete()
    }

    companion object {
        private const val TAG = "LiveRoomActivity"
        private const val TAG_MAIN = "live_main"
        private const val TAG_RTC = "live_rtc"
        /**
         * Minimum vertical fling distance in dp, scaled by the display density in onFling.
         */
        private const val SLIDE_DP = 80
        const val EXTRA_PARAM = "json_parameter"

        /** 打开直播间；plateId / plateLiveId 为 0 表示不按板块取可滑动的直播间 */
        @JvmStatic
        fun start(context: Context, roomId: Long, plateId: Long, plateLiveId: Long) {
            context.startActivity(intent(context, roomId, plateId, plateLiveId))
        }

        /**
         * Serializes the ids as ParamStr JSON under EXTRA_PARAM, the same form openRoom parses
         * back.
         */
        @JvmStatic
        fun intent(context: Context, roomId: Long, plateId: Long, plateLiveId: Long): Intent {
            val param = ParamStr()
            param.roomId = roomId
            param.plateId = plateId
            param.plateLiveId = plateLiveId
            return Intent(context, LiveRoomActivity::class.java).putExtra(EXTRA_PARAM, Gson().toJson(param))
        }
    }
}
