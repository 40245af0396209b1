/*
 * Drives a live-room screen by loading room details, keeping a paged list of rooms to slide
 * between, and deriving a live status from start and end times, all published through LiveData.
 * loadConfig either fetches the app config first, which initializes SaasApi, or requests room
 * details directly. handleRoomDetails then resets the section flags, loads recommendations and
 * starts status polling. updateLiveStatus re-posts itself through mHandler every second, and the
 * removeMessages calls in loadConfig, toOtherRoom and onCleared stop that loop. Each subscription
 * is added to mCompositeDisposable through the add helper.
 */
package com.ixnevex.fc.android.elive.ui

import android.app.Application
import android.net.http.HttpResponseCache
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGAParser
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ixnevex.fc.android.elive.ELiveConstant
import com.ixnevex.fc.android.elive.network.Api
import com.ixnevex.fc.android.elive.network.DataException
import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.pojo.ActiveResp
import com.ixnevex.fc.android.elive.pojo.LiveRoom
import com.ixnevex.fc.android.elive.pojo.LiveState
import com.ixnevex.fc.android.elive.pojo.RoomDetails
import com.ixnevex.fc.android.elive.pojo.SimpleLiveRoom
import com.ixnevex.fc.android.elive.pojo.TResp
import com.ixnevex.fc.android.elive.utils.LiveConfiger
import com.ixnevex.fc.android.elive.utils.add
import com.ixnevex.fc.android.elive.view.gallery.Direction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class LiveRoomViewModel(application: Application) : BaseLiveViewModel(application) {

    /**
     * Guards initSVGAPlayerIfNecessary so the SVGA and HTTP cache setup runs once per instance.
     */
    private var mSvgaInited = false

    val mRoomDetails = MutableLiveData<RoomDetails>()

    val mRecommendRoomList: MutableLiveData<List<LiveRoom>> = MutableLiveData()
    val mLiveStatus = MutableLiveData<Int>()

    val mActiveDetails = MutableLiveData<List<ActiveResp>>()
    /**
     * Set first from roomDetails.status, then overwritten by updateLiveStatus with the
     * time-derived code.
     */
    var mCurrentStatus: Int? = null
    var mRoomId: Long = 0L
    // 0 视为无板块
    var mPlateId: Long? = null
        set(value) {
            // Assigning 0L stores null, so querySlideList receives null rather than 0 for the
            // plate.
            field = if (value != null && value == 0L) {
                null
            } else {
                value
            }
        }
    /**
     * Same mapping as mPlateId: 0L becomes null and any other value, such as 42L, is kept.
     */
    var mPlateLiveId: Long? = null
        set(value) {
            field = if (value != null && value == 0L) {
                null
            } else {
                value
            }
        }

    /**
     * Epoch milliseconds parsed from server strings, with 0 meaning unset; when both are 0, any
     * current time exceeds mEndTime and the status becomes 3.
     */
    var mStartTime = 0L
    var mEndTime = 0L
    var liveCover: String? = null
    var mIntro: String? = null
    var mHaveRecommend = false
    var mHaveImgTxt = false
    var mHaveIntro = false
    var mInRtc = false
    /**
     * Next page number to request. The value 1 means no page has been added yet, which is what
     * loadFirstList checks.
     */
    private var mListPage = 1
    /**
     * Becomes true once the list holds at least the reported total, which stops loadListMore.
     */
    private var mLoadComplete = false
    private var mRoomIndex = 0
    private val mLiveRoomList: ArrayList<SimpleLiveRoom> by lazy {
        ArrayList<SimpleLiveRoom>()
    }
    /**
     * Bound to the looper of the thread that creates the view model. Each update message runs
     * updateLiveStatus, which posts the next one and so forms a one-second loop.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == WHAT_UPDATE_LIVE_STATUS) {
            updateLiveStatus()
        }
        true
    })

    init {
        initSVGAPlayerIfNecessary()
    }

    companion object {
        private const val LIST_PAGE_SIZE = 10
        private const val TIME_UPDATE_LIVE_STATUS = 1000L
        private const val WHAT_UPDATE_LIVE_STATUS = 1
    }

    /**
     * Looks one step ahead without moving mRoomIndex; for example, index 0 with Prev gives -1 and
     * returns null.
     */
    internal fun prepareSimpleLiveRoom(direction: Direction): SimpleLiveRoom? {
        var index = mRoomIndex
        when (direction) {
            Direction.Next -> ++index
            Direction.Prev -> --index
            else -> return null
        }
        return if (index < 0 || index >= mLiveRoomList.size) {
            null
        } else {
            mLiveRoomList[index]
        }
    }

    internal fun loadConfig() {
        // Stops the previous room's polling before the times are cleared for the new request.
        mHandler.removeMessages(WHAT_UPDATE_LIVE_STATUS)
        mStartTime = 0L
        mEndTime = 0L
        // Without an initialized SaasApi, getAppConfig chains the config fetch ahead of the
        // details request; otherwise the first list page is requested alongside the details.
        val observable = if (!SaasApi.isInitialize) {
            getAppConfig()
        } else {
            loadFirstList()
            SaasApi.service.getRoomDetails(mRoomId)
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A response without data leaves the times at 0 and does not restart polling,
                    // because handleRoomDetails is skipped.
                    if (it.data == null) {
                        return@subscribe
                    }
                    val roomResp = it.data
                    // This runs before the times are parsed, so its status check sees 0 and 0 and
                    // yields 3; the tick a second later uses the parsed times.
                    roomResp?.let { roomDetails -> handleRoomDetails(roomDetails) }
                    mRoomDetails.value = roomResp
                    liveCover = roomResp?.liveCover
                    try {
                        // Parsed in the default time zone; a failure on startTime also skips
                        // endTime, because both share one try.
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                        roomResp?.startTime?.let {
                            mStartTime = sdf.parse(it).time
                        }
                        roomResp?.endTime?.let {
                            mEndTime = sdf.parse(it).time
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    it.printStackTrace()
                })
                .add(mCompositeDisposable)
    }

    /**
     * Skipped once LiveConfiger.mIsInit is set, so the fetch succeeds at most once while that flag
     * stays true; missing names become empty strings.
     */
    private fun getLiveConfig() {
        if (LiveConfiger.mIsInit || !SaasApi.isInitialize) return
        SaasApi.service.getLiveConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val bean = it.data
                    LiveConfiger.integralName = bean?.integralName ?: ""
                    LiveConfiger.contribeName = bean?.contribeName ?: ""
                    LiveConfiger.userSpendName = bean?.userSpendName ?: ""
                    LiveConfiger.liverIncomeName = bean?.liverIncomeName ?: ""
                    LiveConfiger.mIsInit = true
                }, { it.printStackTrace() })
                .add(mCompositeDisposable)
    }

    /**
     * Clears the intro and the flags before walking navList, so values from the previous room do
     * not carry over.
     */
    private fun handleRoomDetails(roomDetails: RoomDetails) {
        mCurrentStatus = roomDetails.status
        mIntro = null
        mHaveIntro = false
        mHaveImgTxt = false
        mHaveRecommend = false
        var recommIds: String? = null
        // navType 1 carries the intro, 3 the image-text flag and 4 the recommended ids. A section
        // counts as enabled only when its status is 1; a missing section is off.
        roomDetails.navList?.forEach {
            when (it.navType) {
                1 -> {
                    mIntro = it.navDesc
                    mHaveIntro = it.status == 1
                }
                3 -> mHaveImgTxt = it.status == 1
                4 -> {
                    recommIds = it.navRecomm
                    mHaveRecommend = it.status == 1
                }
            }
        }
        if (mHaveRecommend) {
            getRecommendList(recommIds)
        } else {
            // Publishing an empty list when recommendations are off lets observers clear the
            // previous room's entries.
            mRecommendRoomList.value = emptyList()
        }
        updateLiveStatus()
    }

    private fun initSVGAPlayerIfNecessary() {
        if (mSvgaInited) {
            return
        }
        mSvgaInited = true
        val context = getApplication<Application>().applicationContext
        SVGACache.onCreate(
            context,
            SVGACache.Type.FILE
        )
        try {
            // Installs a 128 MiB HTTP response cache under cacheDir/http; an IOException is only
            // logged.
            HttpResponseCache.install(File(context.cacheDir, "http"), 1024L * 1024 * 128);
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val parser = SVGAParser.shareParser()
        parser.init(context)
    }

    /**
     * Sliding is blocked while mInRtc is set; for example, with 5 rooms at index 4, Next returns
     * false.
     */
    fun canSlideTo(direction: Direction): Boolean =
            if (mInRtc) {
                false
            } else if (direction == Direction.Next) {
                mRoomIndex < mLiveRoomList.size - 1
            } else if (direction == Direction.Prev) {
                mRoomIndex > 0
            } else {
                false
            }

    fun slideComplete(direction: Direction) {
        val index = when (direction) {
            // mRoomIndex changes before the bounds check. canSlideTo applies the same bounds, so
            // any move it allows stays in range.
            Direction.Next -> ++mRoomIndex
            Direction.Prev -> --mRoomIndex
            else -> return
        }
        if (index < 0 || index >= mLiveRoomList.size) {
            return
        }
        // A room without an id is opened as 0L.
        toOtherRoom(mLiveRoomList[mRoomIndex].roomId ?: 0L)
        loadListMore()
    }

    fun toOtherRoom(roomId: Long) {
        // Polling stops and RTC mode ends before the id changes; all players are released before
        // the new room's config loads.
        mHandler.removeMessages(WHAT_UPDATE_LIVE_STATUS)
        mInRtc = false
        mRoomId = roomId
        GSYVideoManager.releaseAllVideos()
        loadConfig()
    }

    private fun getAppConfig(): Observable<TResp<RoomDetails>> {
        // A missing domain or key throws DataException, which reaches the error handler in
        // loadConfig. Otherwise it initializes SaasApi, starts the list and live-config loads, and
        // continues with the room details.
        return Api.service.getAppConfig(1)
                .flatMap { resp ->
                    val saasUrl = resp.data?.config?.saasDomain
                    val accessKey = resp.data?.config?.accessKey
                    if (TextUtils.isEmpty(saasUrl) || TextUtils.isEmpty(accessKey)) {
                        throw DataException(0, "获取云平台配置失败", null)
                    }
                    ELiveConstant.SAAS_URL = saasUrl!!
                    SaasApi.initialize(saasUrl, accessKey!!)
                    loadFirstList()
                    getLiveConfig()
                    SaasApi.service.getRoomDetails(mRoomId)
                }
    }

    private fun loadFirstList() {
        // Only the first page is requested here; later pages come from loadListMore.
        if (SaasApi.isInitialize && mListPage == 1) {
            loadLiveRoomList()
        }
    }

    private fun loadLiveRoomList() {
        if (mPlateId != null && mPlateId == 0L) {
            return
        }
        // The page is captured at request time, so an answer only counts if no other answer has
        // advanced mListPage in the meantime.
        val page = mListPage
        SaasApi.service.querySlideList(mPlateId, mPlateLiveId, mListPage, LIST_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val roomList = it.data?.data
                    // A page that an earlier answer for the same page has already added is dropped.
                    if (!roomList.isNullOrEmpty() && page == mListPage) {
                        mLiveRoomList.addAll(roomList)
                        ++mListPage
                        // A missing total counts as 0, which marks loading complete as soon as any
                        // page is added.
                        mLoadComplete = mLiveRoomList.size >= (it.data?.total ?: 0)
                    }
                }, { it.printStackTrace() })
                .add(mCompositeDisposable)
    }

    private fun getRecommendList(ids: String?) {
        // Fetches recommendations as a single page of up to 100 rooms.
        SaasApi.service.queryRecommendList(ids, 1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mRecommendRoomList.value = it.data?.data
                }, { it.printStackTrace() })
                .add(mCompositeDisposable)
    }

    private fun updateLiveStatus() {
        mHandler.removeMessages(WHAT_UPDATE_LIVE_STATUS)
        val now = System.currentTimeMillis()
        // 1 未开始 2 直播中 3 已结束
        val status = when {
            now < mStartTime -> 1
            // The bounds are inclusive, so now equal to mEndTime still gives 2.
            now in mStartTime..mEndTime -> 2
            else -> 3
        }
        // Publishes only on change; a null mCurrentStatus forces the first publish.
        if (mCurrentStatus == null || status != mCurrentStatus) {
            mCurrentStatus = status
            mLiveStatus.value = status
        }
        // Re-arms the one-second tick; the loop ends only when removeMessages is called.
        mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_LIVE_STATUS, TIME_UPDATE_LIVE_STATUS)
    }

    fun updateLiveState(state: LiveState?) {
        // Resetting first means a time that is missing from state falls back to 0.
        mStartTime = 0L
        mEndTime = 0L
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
            state?.info?.startTime?.let {
                mStartTime = sdf.parse(it).time
            }
            state?.info?.endTime?.let {
                mEndTime = sdf.parse(it).time
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateLiveStatus()
    }

    private fun loadListMore() {
        // Loads more near the end of the list once more than 4 rooms are held; for example, with
        // 10 rooms, index 7 exceeds 6 and triggers a load.
        if ((mLiveRoomList.size > 4 && mRoomIndex > mLiveRoomList.size - 4) && !mLoadComplete) {
            loadLiveRoomList()
        }
    }

    override fun onCleared() {
        // Removes the pending tick so updateLiveStatus does not run after the view model is
        // cleared.
        mHandler.removeMessages(WHAT_UPDATE_LIVE_STATUS)
        super.onCleared()
    }

    /**
     * Resets paging so the next loadFirstList requests page 1 with no plate filter.
     */
    internal fun clearListRoomData() {
        mPlateId = null
        mPlateLiveId = null
        mLiveRoomList.clear()
        mRoomIndex = 0
        mListPage = 1
    }

    fun getLiveAction2(id: Long) {
        SaasApi.service.getLiveAction2(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null data field keeps the previously published activity list.
                    if (it.data != null) {
                        mActiveDetails.value = it.data
                    }
                }, { it.printStackTrace() })
                .add(mCompositeDisposable)
    }
}
