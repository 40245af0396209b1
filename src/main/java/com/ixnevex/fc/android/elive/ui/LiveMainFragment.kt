/*
 * Draws the overlay of a live room: the comment list, the strip of online users, floating hearts
 * and likes, follow state, gifts, goods panels, the connect (RTC) button and the camera-position
 * picker. In onActivityCreated it reads room details from the host activity, starts
 * LiveMainViewModel and InfoViewModel, and observes their LiveData to update views. User actions
 * either call a view model method or pass control to the host through LiveRoomInterface. One
 * Handler, mHandler, runs the timed work: an ambient heart every 800 ms, a liver-info poll every
 * 20 s and hiding the tip after 6 s. onDestroyView clears all of it.
 */
package com.ixnevex.fc.android.elive.ui

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonPrimitive
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.adapter.ActiveAdapter
import com.ixnevex.fc.android.elive.adapter.CameraPositionAdapter
import com.ixnevex.fc.android.elive.adapter.UserAdapter
import com.ixnevex.fc.android.elive.pojo.Comment
import com.ixnevex.fc.android.elive.pojo.GiftWrap
import com.ixnevex.fc.android.elive.pojo.LiveStream
import com.ixnevex.fc.android.elive.pojo.MsgGreet
import com.ixnevex.fc.android.elive.pojo.RoomDetails
import com.ixnevex.fc.android.elive.rtc.RTCRoomStatus
import com.ixnevex.fc.android.elive.utils.InputUtils
import com.ixnevex.fc.android.elive.utils.LiveConfiger
import com.ixnevex.fc.android.elive.utils.Utils
import com.ixnevex.fc.android.elive.view.CropCircleTransformation
import com.ixnevex.fc.android.elive.view.TopGradualEffectDecoration
import com.ixnevex.fc.android.elive.viewbinder.AdminCommentBinder
import com.ixnevex.fc.android.elive.viewbinder.CommentBinder
import com.ixnevex.fc.android.elive.viewbinder.MsgGreetBinder
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import com.yanzhenjie.permission.PermissionListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.elive_fragment_live_main.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import me.bravanex.android.devkit.utils.SizeUtils
import me.bravanex.android.devkit.utils.StatusBarHelper

/**
 * Every call to the host goes through an `as? LiveRoomInterface` cast, so if the activity does not
 * implement that interface those calls do nothing.
 */
class LiveMainFragment : BaseLiveFragment() {
    /**
     * A second Handler that exists only while a batch of likes is pending. A null value means no
     * poll is running, so a heart tap knows it must start one.
     */
    private var handler: Handler? = null
    /**
     * The camera stream that is currently highlighted. The item click listener compares against it
     * by identity.
     */
    private var mSelectedLiveStream: LiveStream? = null
    /**
     * Heart taps counted since the last addLike call; runnable resets it to 0 once it submits.
     */
    private var likeNum = 0
    /**
     * Time of the latest heart tap in epoch milliseconds; runnable uses it to decide whether
     * tapping has stopped.
     */
    private var lastClickLikeTime: Long = 0

    /**
     * Both view models are scoped to this fragment and are created on first access, which happens
     * in observeAll, onActivityCreated or a click listener.
     */
    private val mViewModel by lazy { ViewModelProviders.of(this).get(LiveMainViewModel::class.java) }
    private val mInfoVM by lazy { ViewModelProviders.of(this).get(InfoViewModel::class.java) }

    /**
     * The backing list is the Items built in createMAdapter. Other methods cast adapter.items back
     * to Items, change it in place and then call the matching notify method.
     */
    private val mAdapter: MultiTypeAdapter by lazy { createMAdapter() }
    private val mUserAdapter: UserAdapter by lazy { createMUserAdapter() }

    /**
     * WHAT_SHOW_HEART reposts itself through delayShowHeart, so one heart keeps rising every 800
     * ms while the view lives. WHAT_LOOP_LIVER only fetches; the mLiverInfo observer schedules the
     * next fetch. Returning true marks each message as handled.
     */
    private val mHandler: Handler = Handler (Handler.Callback {
        when (it.what) {
            WHAT_SHOW_HEART -> {
                heart_view.startAnimation(heart_view.width, heart_view.height, 1)
                delayShowHeart()
            }
            WHAT_LOOP_LIVER -> {
                mInfoVM.getLiverInfo(mViewModel.mMatrixId)
            }
        }
        true
    })

    /**
     * showTips posts this 6 s after its latest call; it clears the text as well as hiding the
     * view.
     */
    private val mHideTipsTask = Runnable {
        tv_top_tips.text = null
        tv_top_tips.visibility = GONE
    }

    /**
     * The bottom of the visible frame from the previous layout pass. It is 0 before the first
     * pass, so that pass only records a value.
     */
    private var mGlobalBottom = 0
    /** The largest visible bottom edge seen: the window's bottom without a keyboard. */
    private var mFullBottom = 0
    /**
     * Runs on every layout of root_view and compares the visible frame's bottom with earlier
     * passes to tell when the keyboard opens or closes. It returns early when the fragment has no
     * activity.
     */
    private val mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val window = activity?.window?:return@OnGlobalLayoutListener
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        mFullBottom = maxOf(mFullBottom, rect.bottom)
        // The input bar moves only when the bottom actually changed since the last pass; the first
        // pass and passes with no change just record the value.
        if (mGlobalBottom != 0 && rect.bottom != mGlobalBottom) {
            // The visible area is whole again, so the keyboard closed. The input bar is hidden but
            // keeps its layout slot.
            if (rect.bottom >= mFullBottom) {
                input_layout.visibility = INVISIBLE
            }else {
                input_layout.visibility = VISIBLE
                val layoutParams = input_layout.layoutParams as FrameLayout.LayoutParams
                // The margin is the keyboard's height, the shrink from the full bottom. For example,
                // a bottom going from 2000 to 1200 lifts the input bar by 800 px.
                layoutParams.bottomMargin = mFullBottom - rect.bottom
                input_layout.layoutParams = layoutParams
            }
        }
        // Saved for comparison on the next layout pass.
        mGlobalBottom = rect.bottom
    }

    /**
     * Created on the first goods tap and reused after that. The goods observers forward updates
     * only once it exists.
     */
    private var liveGoodsFragment: LiveGoodsFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.elive_fragment_live_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarHelper.offsetViews(top_right, tv_top_tips, tv_live_status, ll_gx)
        // The adapters are attached here, before observeAll runs in onActivityCreated, so the
        // first comment emission already has an adapter to fill.
        initMessageAdapter()
        initUserAdapter()
        initGift()
        imv_goods.setOnClickListener {
            // A null result from Utils.toLogin ends the handler before any action; the other
            // login-gated listeners below use the same guard.
            Utils.toLogin(context) ?: return@setOnClickListener
            if (liveGoodsFragment == null) {
                liveGoodsFragment = LiveGoodsFragment.newInstance(mViewModel.mRoomId)
            }
            startFragment(liveGoodsFragment!!)
        }
        root_view.viewTreeObserver
            .addOnGlobalLayoutListener(mOnGlobalLayoutListener)
        // Shows the input bar and then the keyboard; the next global-layout pass lifts the bar
        // above the keyboard.
        tv_input.setOnClickListener {
            input_layout.visibility = VISIBLE
            InputUtils.showInput(et_input)
        }
        // Closing the keyboard shrinks nothing anymore, so the layout listener then hides the
        // input bar.
        input_outside.setOnClickListener {
            InputUtils.closeInput(activity)
        }
        tv_send.setOnClickListener {
            Utils.toLogin(context) ?: return@setOnClickListener
            val content = et_input.text.toString()
            // Only an empty string is rejected, so whitespace-only text is still sent. The
            // mSendComment observer clears the field on success.
            if (!TextUtils.isEmpty(content))
                mViewModel.sendComment(content)
            else
                toast("输入为空")
        }
        // The reverse of switchExplanation: return to the live stream and bring the input hint
        // back.
        tv_back_live.setOnClickListener {
            (activity as? LiveRoomInterface)?.backPlayUrl()
            tv_back_live.visibility = GONE
            tv_input.visibility = VISIBLE
        }
        iv_close.setOnClickListener {
            activity?.onBackPressed()
        }
        tv_rtc_room.setOnClickListener {
            Utils.toLogin(context) ?: return@setOnClickListener
            // IDLE asks for storage, camera and microphone permissions and then applies. ACCEPTED
            // leaves the room. Any other state shows a tip that an application is already pending.
            when (mViewModel.mRtcStatus) {
                RTCRoomStatus.IDLE -> {
                    AndPermission.with(this).
                        permission(Permission.STORAGE, Permission.CAMERA, Permission.MICROPHONE)
                        .callback(object : PermissionListener {
                            override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
                                // Cancels any pending hide, so the waiting tip stays until the
                                // next showTips call, unlike showTips, which hides itself after 6
                                // s.
                                mHandler.removeCallbacks(mHideTipsTask)
                                tv_top_tips.visibility = VISIBLE
                                tv_top_tips.text = "等待主播接受..."
                                mViewModel.applyForRtc()
                            }

                            override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
                                // A denied permission puts the status back to IDLE so the button
                                // can be tapped again.
                                mViewModel.mRtcStatus = RTCRoomStatus.IDLE
                                showTips("获取权限失败")
                            }
                        }).start()
                }
                RTCRoomStatus.ACCEPTED -> {
                    (activity as? LiveRoomInterface)?.exitRtcRoom()
                }
                else -> {
                    showTips("申请连麦中...")
                }
            }
        }
        floating_goods.setBuyNowListener {
            onBuyNow()
        }
        // Each tap animates at once and calls sendLike. The count and time feed the batched
        // addLike that runnable sends later.
        imv_heart.setOnClickListener {
            lastClickLikeTime = System.currentTimeMillis()
            likeNum += 1
            // Starts the poll only when none is running; later taps in the same burst only update
            // the count and the time.
            if (handler == null) {
                handler = Handler()
                handler?.post(runnable)
            }

            heart_view.startAnimation(heart_view.width, heart_view.height, 2)
            mViewModel.sendLike()
        }
        // Having a click listener makes the menu take the tap, so it does not fall through to
        // root_view, which would call hideAll.
        bottom_menu.setOnClickListener {
            //Ignored
        }
        // Tapping the camera panel returns to the normal bottom menu.
        bottom_control.setOnClickListener {
            setBottomControl(false)
        }
        imv_more.setOnClickListener {
            startFragment(LiveMoreFragment.newInstance(mViewModel.mRoomId))
        }
        root_view.setOnClickListener {
            (activity as? LiveRoomInterface)?.hideAll()
        }
        imv_gift.setOnClickListener {
            startFragment(LiveGiftFragment.newInstance(mViewModel.mRoomId))
        }
        iv_head.setOnClickListener {
            startFragment(InfoFragment.instanceLiver(mViewModel.mMatrixId, getLiverName(), getLiverHead()))
        }
        tv_scan_num.setOnClickListener {
            startFragment(LiveContributionFragment.newInstance(mViewModel.mRoomId))
        }
        // The result comes back through mFollowSucceed, whose observer flips the follow icons.
        iv_follow.setOnClickListener {
            Utils.toLogin(it.context ?: return@setOnClickListener) ?: return@setOnClickListener
            mInfoVM.follow(mViewModel.mMatrixId)
        }
        // The followed label opens the liver's profile rather than unfollowing.
        tv_followed.setOnClickListener {
            startFragment(InfoFragment.instanceLiver(mViewModel.mMatrixId, getLiverName(), getLiverHead()))
        }
    }

    private fun startFragment(fragment: Fragment) {
        (activity as? LiveRoomInterface)?.startFragment(fragment)
    }

    /**
     * The host calls this after leaving the RTC room. It resets the state and the label so the
     * next tap applies again.
     */
    fun onExitRTCRoomComplete() {
        mViewModel.mRtcStatus = RTCRoomStatus.IDLE
        tv_rtc_room.setText(R.string.elive_apply_for_rtc)
    }

    /**
     * Each call restarts the 6 s (6 * 1000 = 6000 ms) hide timer, so when tips arrive quickly the
     * newest one stays for the full time.
     */
    fun showTips(tips: String?) {
        mHandler.removeCallbacks(mHideTipsTask)
        tv_top_tips.visibility = VISIBLE
        tv_top_tips.text = tips
        mHandler.postDelayed(mHideTipsTask, 6 * 1000.toLong())
    }

    /**
     * The first post runs at once and finds almost no time elapsed, so it reposts every 200 ms.
     * For taps at 0, 500 and 1000 ms, likeNum reaches 3; the first check past 3000 ms sends
     * addLike(3), sets handler to null and resets the count, so the next tap starts a new batch.
     */
    private val runnable = object : Runnable {
        override fun run() {
            //当前时间距离上次点击赞的时间超过 x 秒钟即延时提交点赞事件，否则就一直轮询
            if (System.currentTimeMillis() - lastClickLikeTime > 2000) {
                mViewModel.addLike(likeNum)
                handler?.removeCallbacks(this)
                handler = null
                likeNum = 0
            } else {
                handler?.postDelayed(this, 200)
            }
        }
    }

    /**
     * Order matters here: the observers go first, then the room details fill the views, then
     * initEnv, then the first liver-info fetch, whose observer starts the 20 s poll. A missing
     * ROOM_ID argument gives 0.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeAll()
        val roomId = arguments?.getLong(ROOM_ID) ?: 0
        val details = (activity as? LiveRoomInterface)?.getRoomDetails()
        setRoomInfo(details)
        // The online count shows only when isShowOnline is exactly 1; null or any other value
        // hides it. The same flag goes to initEnv.
        val showOnline = (activity as? LiveRoomInterface)?.getRoomDetails()?.isShowOnline
        val onlineAble = showOnline == 1
        if (onlineAble) {
            tv_scan_num.visibility = VISIBLE
        }else {
            tv_scan_num.visibility = GONE
        }
        // If the host returns no details, the id falls back to 0.
        val matrixId = details?.matrixId ?: 0
        mViewModel.initEnv(roomId, matrixId, onlineAble, haveGoodFunction())
        mInfoVM.getLiverInfo(mViewModel.mMatrixId)
    }

    /**
     * Loads ten heart drawables for the floating animation, then starts the ambient heart loop
     * after DELAY_HEART_TIME.
     */
    private fun initGift() {
        val list = ArrayList<Drawable>()
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart1, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart2, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart3, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart4, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart5, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart6, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart7, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart8, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart9, null))
        list.add(resources.getDrawable(R.mipmap.elive_ic_heart10, null))

        heart_view.setDrawableList(list)
        // The padding and item size are given in dp and converted to px for heart_view.
        heart_view.setBottomPadding(SizeUtils.dp2px(context,  70f))
        heart_view.setAnimationDelay(100)
        heart_view.setItemViewWH(SizeUtils.dp2px(context,  30f), SizeUtils.dp2px(context,  30f))

        mHandler.sendEmptyMessageDelayed(WHAT_SHOW_HEART, DELAY_HEART_TIME)
    }

    /**
     * Comment maps to two binders, and the linker returns an index into that list. isAdmin equal
     * to 1 picks AdminCommentBinder (index 1); 0, null or any other value picks CommentBinder.
     */
    private fun initMessageAdapter() {
        mAdapter.register(Comment::class.java)
            .to(CommentBinder(), AdminCommentBinder())
            .withLinker { index, comment ->
                when (comment.isAdmin == 1) {
                    true -> 1
                    false -> 0
                }
            }

        // The greeting row added from the room's welcome intro in setRoomInfo.
        mAdapter.register(MsgGreet::class.java, MsgGreetBinder())

        msg_recycler_view.layoutManager = LinearLayoutManager(context)
        msg_recycler_view.addItemDecoration(TopGradualEffectDecoration())
        msg_recycler_view.adapter = mAdapter
    }

    private fun initUserAdapter() {
        // The click takes userId as 0 when it is null, and a 0 id opens the guest profile instead
        // of a user profile.
        mUserAdapter.clearData()
        mUserAdapter.setOnItemClickListener { _, item, _ ->
            val userId = item.userId?:0L
            if (userId != 0L) {
                startFragment(InfoFragment.instanceUser(userId))
            }else {
                startFragment(InfoFragment.instanceGuest())
            }
        }
        user_rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        user_rv.adapter = mUserAdapter
    }

    /**
     * With null details it returns before touching any view. Each visibility flag must equal
     * exactly 1 (or, for config, pass isTrue) to show its view; anything else hides it.
     */
    private fun setRoomInfo(details: RoomDetails?) {
        details?:return
        if (details.isShowView?.toInt() == 1) {
            tv_fans_num.visibility = VISIBLE
        }else {
            tv_fans_num.visibility = GONE
        }
        if (details.isShowGoods?.toInt() == 1){
            imv_goods.visibility = VISIBLE
        }else {
            imv_goods.visibility = GONE
        }
        // Config flags arrive as JsonPrimitive, so isTrue accepts either a boolean or a number.
        if (isTrue(details.config?.showPresents)) {
            imv_gift.visibility = VISIBLE
        }else {
            imv_gift.visibility = GONE
        }
        if (isTrue(details.config?.showLiverConnect)) {
            tv_rtc_room.visibility = VISIBLE
        }else {
            tv_rtc_room.visibility = GONE
        }
        Glide.with(this).load(details.liverImg)
            .apply (RequestOptions().transform(CropCircleTransformation())
                .placeholder(R.mipmap.elive_default_head)
                .error(R.mipmap.elive_default_head)).into(iv_head)
        tv_name.text = details.liverName
        tv_like_num.text = "${details.favourCount}"
        setCameraPosition(details.liveStreamList)
        updateRoomStatus(details.status)
        // A non-empty welcome intro is appended as the last row and scrolled into view.
        val lists = mAdapter.items as Items
        if (!TextUtils.isEmpty(details.welcomeIntro)) {
            lists.add(MsgGreet(details.welcomeIntro))
            mAdapter.notifyItemInserted(lists.size - 1)
            scrollToBottom(lists)
        }
    }

    /**
     * A boolean is returned as it is. A number is true only when asInt gives 1, so 1 is true and 2
     * is false. A string such as "true", or null, gives false.
     */
    private fun isTrue(value :JsonPrimitive?) :Boolean {
        when {
            value?.isBoolean == true -> return value.asBoolean
            value?.isNumber == true -> return value.asInt == 1
            else -> return false
        }
    }

    /**
     * 1 picks the gray waiting style and 3 the blue replay style; null or any other value falls to
     * the orange live style.
     */
    fun updateRoomStatus(status: Int?) {
        when(status) {
            1 -> {
                tv_live_status.text = "待直播"
                tv_live_status.setBackgroundResource(R.drawable.elive_status_gray)
                tv_live_status.setCompoundDrawablesWithIntrinsicBounds(
                    context?.getDrawable(R.drawable.elive_wait), null, null, null)
            }
            3 -> {
                tv_live_status.text = "回放"
                tv_live_status.setBackgroundResource(R.drawable.elive_status_blue)
                tv_live_status.setCompoundDrawablesWithIntrinsicBounds(
                    context?.getDrawable(R.drawable.elive_back_play), null, null, null)
            }
            else -> {
                tv_live_status.text = "直播中"
                tv_live_status.setBackgroundResource(R.drawable.elive_status_orange)
                tv_live_status.setCompoundDrawablesWithIntrinsicBounds(
                    context?.getDrawable(R.drawable.elive_status_ing), null, null, null)
            }

        }
    }

    /**
     * True only when the host's details have isShowGoods equal to 1; missing details give false.
     */
    private fun haveGoodFunction() : Boolean {
        return (activity as? LiveRoomInterface)?.getRoomDetails()?.isShowGoods?.toInt() == 1
    }

    /**
     * A null list returns and keeps whatever adapter was there. The first stream is preselected;
     * an empty list leaves nothing selected.
     */
    private fun setCameraPosition(streamList: List<LiveStream>?) {
        streamList ?: return
        mSelectedLiveStream = streamList.firstOrNull()
        mSelectedLiveStream?.isSelected = true
        val adapter = CameraPositionAdapter(R.layout.elive_item_camera)
        adapter.setOnItemClickListener { _, item, _ ->
            setBottomControl(false)
            if (item === mSelectedLiveStream) return@setOnItemClickListener
            mSelectedLiveStream?.isSelected = false
            item.isSelected = true
            mSelectedLiveStream = item
            adapter.notifyDataSetChanged()
            (activity as? LiveRoomInterface)?.switchCameraPosition(mSelectedLiveStream)
        }
        adapter.resetData(streamList)
        camera_recycler_view.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        camera_recycler_view.adapter = adapter

    }

    private fun setBottomControl(show: Boolean) {
        // Ignored while the RTC state is not IDLE, so neither panel swaps during a connect.
        // INVISIBLE keeps each panel's layout slot.
        if (mViewModel.mRtcStatus != RTCRoomStatus.IDLE) return
        if (show) {
            bottom_menu.visibility = INVISIBLE
            bottom_control.visibility = VISIBLE
        }else {
            bottom_menu.visibility = VISIBLE
            bottom_control.visibility = INVISIBLE
        }
    }

    private fun delayShowHeart() {
        mHandler.sendEmptyMessageDelayed(WHAT_SHOW_HEART, DELAY_HEART_TIME)
    }

    private fun toast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        // Passing null removes every message and callback, which stops the heart loop, the liver
        // poll and any pending tip hide. The layout listener is removed because its views are
        // going away.
        mHandler.removeCallbacksAndMessages(null)
        root_view.viewTreeObserver
            .removeOnGlobalLayoutListener (mOnGlobalLayoutListener)
        super.onDestroyView()
    }

    /**
     * Removes the first Comment whose commentId matches. A null id, or no match, leaves the list
     * unchanged.
     */
    private fun removeComment(commentId: String?) {
        commentId?:return
        val items = mAdapter.items as Items
        var item : Any? = null
        for (obj in items) {
            if (obj is Comment) {
                if (TextUtils.equals(commentId, obj.commentId)) {
                    item = obj
                    break
                }
            }
        }
        if (item != null) {
            val indexOf = items.indexOf(item)
            items.removeAt(indexOf)
            mAdapter.notifyItemRemoved(indexOf)
        }
    }

    /**
     * Moves the last row into view. Every caller first adds a row, so items.size - 1 is at least
     * 0.
     */
    private fun scrollToBottom(items: Items) {
        val layoutManager = msg_recycler_view.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(items.size - 1, 0)
    }

    /**
     * Swaps the input hint for the back-to-live button; tv_back_live's listener swaps them back.
     */
    fun switchExplanation() {
        tv_back_live.visibility = VISIBLE
        tv_input.visibility = GONE
    }

    fun sendGift(gift: GiftWrap) {
        mViewModel.sendGift(gift)
    }

    /**
     * Flips the icons from what is shown now: a visible follow button means not followed, so it
     * becomes followed, and the other way round.
     */
    fun followTrigger() {
        setFollow(iv_follow.visibility == VISIBLE)
    }

    /**
     * Opens the camera panel, subject to the same RTC-state check in setBottomControl.
     */
    fun showCameraPosition() {
        setBottomControl(true)
    }

    fun onBuyNow() {
        mViewModel.sendBuy()
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed,
     * and onActivityCreated registers them again for a new view.
     */
    private fun observeAll() {
        mViewModel.mQnRoomToken.observe(viewLifecycleOwner, Observer {
            // A null or empty token shows a failure tip; otherwise the button switches to its
            // disconnect label and the host enters the room.
            if (TextUtils.isEmpty(it)) {
                showTips("获取连麦配置失败")
            }else {
                tv_rtc_room.setText(R.string.elive_break_rtc)
                (activity as? LiveRoomInterface)?.enterRtcRoom(it?:"")
            }
        })
        mViewModel.mQnLeftUser.observe(viewLifecycleOwner, Observer {
            (activity as? LiveRoomInterface)?.exitRtcRoom()
        })
        mViewModel.mShowRecommendGoods.observe(viewLifecycleOwner, Observer {
            // A null recommendation hides the whole floating goods panel.
            if (it != null) {
                floating_goods.setRecommendGoods(it)
            }else {
                floating_goods.hideAll()
            }
        })
        mViewModel.mHideRecommendGoods.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                it.let {
                    // Hides the panel only if the goods to hide are the ones on show, matched by
                    // id.
                    if (floating_goods.showGoods?.id == it.id) {
                        floating_goods.hideAll()
                    }
                }
            }
        })
        mViewModel.mCommentList.observe(viewLifecycleOwner, Observer {
            val list = mAdapter.items as Items
            val oriSize = list.size
            // A null batch adds nothing, and the notify then covers a range of 0.
            it?.let { list.addAll(it) }
            mAdapter.notifyItemRangeInserted(oriSize, list.size - oriSize)
            if (list.size >= 1) {
                scrollToBottom(list)
            }
        })
        mViewModel.mUserBuy.observe(viewLifecycleOwner, Observer {
            if (!TextUtils.isEmpty(it)) {
                buy_view.addUser(it)
            }
        })
        mViewModel.mUserWelcome.observe(viewLifecycleOwner, Observer {
            welcome_view.addUser(it?.userName)
        })
        mViewModel.mLikeHeart.observe(viewLifecycleOwner, Observer {
            //点赞数 +1 并刷新显示
            (activity as? LiveRoomInterface)?.let {
                it.getRoomDetails()?.let {
                    // Increments the host's shared RoomDetails, so the count stays in step with
                    // it; a null count becomes 1.
                    it.favourCount = (it.favourCount ?: 0) + 1
                    tv_like_num.text = "${it.favourCount}"
                }
            }
        })
        mViewModel.mDeleteComment.observe(viewLifecycleOwner, Observer {
            removeComment(it)
        })
        mViewModel.mAddComment.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val list = mAdapter.items as Items
                val oriSize = list.size
                list.add(it)
                mAdapter.notifyItemInserted(oriSize)
                scrollToBottom(list)
            }
        })
        mViewModel.mShowTips.observe(viewLifecycleOwner, Observer {
            showTips(it)
        })
        mViewModel.mNarrateGoods.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                floating_goods.setGoods(it, "讲解中", "主播正在讲解")
            }
        })
        mViewModel.mCancelNarrateGoods.observe(viewLifecycleOwner, Observer {
            floating_goods.hideGoods(it)
        })
        mViewModel.mRefreshImgTxt.observe(viewLifecycleOwner, Observer {
            (activity as? LiveRoomInterface)?.refreshImgTxt(mViewModel.mTxtImgLive)
        })
        // True clears the field and closes the keyboard; false or null shows a failure toast.
        mViewModel.mSendComment.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                et_input.setText(null)
                InputUtils.closeInput(activity)
            }else {
                toast("发送失败")
            }
        })
        mViewModel.mOnlineUserWrap.observe(viewLifecycleOwner, Observer {
            val lineUsers = it?.userList
            // The strip is replaced only when the list is non-empty, so an empty or null list
            // keeps the previous users. A null onlineNum leaves the count text as it is.
            if ((lineUsers?.isNotEmpty() == true)) {
                mUserAdapter.resetData(lineUsers)
                mUserAdapter.notifyDataSetChanged()
            }
            val onlineNum = it?.onlineNum
            if (onlineNum != null) {
                tv_scan_num.text = onlineNum.toString()
            }
        })
        mViewModel.mGift.observe(viewLifecycleOwner, Observer {
            // Every gift triggers a fresh liver-info fetch, so the contribution value updates.
            mInfoVM.getLiverInfo(mViewModel.mMatrixId)
            it?.let { gift_group_view.addGift(it) }
        })
        mViewModel.mSvgaGift.observe(viewLifecycleOwner, Observer {
            (activity as? LiveRoomInterface)?.showSvga(it)
        })
        mInfoVM.mLiverInfo.observe(viewLifecycleOwner, Observer {
            tv_gx_name.text = LiveConfiger.getContribeName()
            // The next poll is scheduled before the null check, so polling goes on after a null
            // result. Removing first stops extra fetches, such as one after a gift, from starting
            // a second poll chain.
            mHandler.removeMessages(WHAT_LOOP_LIVER)
            mHandler.sendEmptyMessageDelayed(WHAT_LOOP_LIVER, DELAY_LOOP_LIVER_TIME)
            it ?: return@Observer
            val getGxd = it.getGxd ?: 0
            // Values under 10000 show as they are. Larger ones are divided by 10000 and shown with
            // two decimals and a suffix, so 123456 becomes 12.35.
            if (getGxd < 10000) {
                tv_gx.text = getGxd.toString()
            } else {
                val value = getGxd / 10000f
                tv_gx.text = String.format("%.2f万", value)
            }
            tv_fans_num.text = it.fansNum?.toString()
            // A null or non-zero isFollow counts as followed; only 0 shows the follow button.
            setFollow(it.isFollow.let { it == null || it != 0 })
        })
        mInfoVM.mFollowSucceed.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                showTips("操作成功")
                // A success flips the icons locally and does not fetch the liver info again.
                followTrigger()
            }
        })
        mViewModel.mLiveState.observe(viewLifecycleOwner, Observer {
            (activity as? LiveRoomInterface)?.updateLiveState(it)
        })
        mViewModel.mLiveGoods.observe(viewLifecycleOwner, Observer {
            liveGoodsFragment?.changeHotGoods(it)
            // When the new goods match the shown goods by id the panel hides, so repeating an
            // emission toggles it. If both are null the ids match too and the panel hides.
            if (floating_goods.showGoods?.id == it?.id) {
                floating_goods.hideAll()
            }else {
                floating_goods.setGoods(it, "", "主播推荐")
            }
        })
        mViewModel.mLiveSort.observe(viewLifecycleOwner, Observer {
            liveGoodsFragment?.setSort(it)
        })
        mViewModel.mAddLiveGoods.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                liveGoodsFragment?.addGoods(it)
            }
        })
        mViewModel.mDeleteGoods.observe(viewLifecycleOwner, Observer {
            liveGoodsFragment?.deleteGoods(it)
        })
    }

    /**
     * INVISIBLE rather than GONE keeps both views' slots, so the header layout does not shift.
     */
    private fun setFollow(follow: Boolean) {
        if (follow) {
            iv_follow.visibility = INVISIBLE
            tv_followed.visibility = VISIBLE
        }else {
            iv_follow.visibility = VISIBLE
            tv_followed.visibility = INVISIBLE
        }
    }

    private fun getLiverName(): String? {
        return (activity as? LiveRoomInterface)?.getRoomDetails()?.liverName
    }

    private fun getLiverHead(): String? {
        return (activity as? LiveRoomInterface)?.getRoomDetails()?.liverImg
    }

    /**
     * The adapter starts with an empty Items; the `as Items` casts elsewhere depend on this type.
     */
    private fun createMAdapter() : MultiTypeAdapter = MultiTypeAdapter(Items())
    private fun createMUserAdapter() = UserAdapter(R.layout.elive_item_user, null)

    /**
     * Each call builds a new adapter and shows the list. A click needs login and a status of
     * exactly 1; otherwise a toast appears. The type goes to the host as an Int, with null
     * becoming 0.
     */
    fun setActiveDatas(actives :List<RoomDetails.Active>) {
        recycler_active.layoutManager = LinearLayoutManager(context)
        val adapter = ActiveAdapter(actives)
        recycler_active.adapter = adapter
        showActive()
        adapter.setOnItemClickListener(object : ActiveAdapter.OnItemClickListener {
            override fun onItemClick(active: RoomDetails.Active) {
                Utils.toLogin(context) ?: return
                if (active.status.let { it == null || it != 1 }) {
                    Toast.makeText(context, "未启用", LENGTH_LONG).show()
                    return
                }
                (activity as? LiveRoomInterface)?.clickActive(active.type?.toInt() ?: 0)
            }
        })
    }

    fun showActive() {
        // Writes the visibility only when it differs from the target; hideActive does the same for
        // INVISIBLE.
        if (recycler_active.visibility != VISIBLE) {
            recycler_active.visibility = VISIBLE
        }
    }

    fun hideActive() {
        if (recycler_active.visibility != INVISIBLE) {
            recycler_active.visibility = INVISIBLE
        }
    }

    companion object {
        private const val WHAT_SHOW_HEART = 1
        private const val WHAT_LOOP_LIVER = 2

        /**
         * 800 ms between ambient hearts.
         */
        private const val DELAY_HEART_TIME = 800.toLong()
        /**
         * 20 * 1000 = 20000 ms between liver-info polls.
         */
        private const val DELAY_LOOP_LIVER_TIME = 20 * 1000.toLong()

        private const val ROOM_ID = "room_id"

        @JvmStatic
        fun newInstance(roomId: Long) = LiveMainFragment().apply {
            arguments = Bundle().apply {
                putLong(ROOM_ID, roomId)
            }
        }
    }
}
