/*
 * Renders a slow-live plate: a video player above a horizontal list of live sources, with a title
 * that opens an H5 page. On bind, the entry whose moduleInfo is flagged playing is chosen, or the
 * first entry if none is, and the list is handed to SlowLiveAdapter. The chosen entry's player is
 * prepared with a cover and thumbnail but not started. Picking another source in the list moves
 * the playing flag to it, releases all videos, sets a DNS-cache option and starts its HLS stream.
 * Fullscreen is entered from the player's button, and orientation tracking is switched on only
 * while fullscreen.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.SlowLiveAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveStream;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.LinearSpaceItemDecoration;
import com.pelnelix.ventures.tm_qing_news.widget.SlowPlayer;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 慢直播
 */
public class SlowLiveBinder extends ItemViewBinder<Plates.Plate, SlowLiveBinder.SlowLiveViewHolder> {

    /**
     * Passed as the play tag when a holder's player is built.
     */
    public static final String TAG = SlowLiveBinder.class.getName();
    /**
     * Held by the binder, not by a holder: it is created with the player of the first holder
     * constructed, and every later holder reuses that instance.
     */
    private OrientationUtils mOrientationUtils;
    public boolean isHaveVoice = false;

    @NonNull
    @Override
    protected SlowLiveViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_tm_qing_news_slow_live, viewGroup, false);
        return new SlowLiveViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SlowLiveViewHolder holder, @NonNull Plates.Plate slowLiveBean) {
        // A null or empty list returns before anything is set, so a recycled holder keeps what it
        // showed before.
        if (slowLiveBean.serviceLists == null || slowLiveBean.serviceLists.isEmpty()) {
            return;
        }
        int selectedPosition = -1;
        //找出正在播放的项
        for (int i = 0; i < slowLiveBean.serviceLists.size(); i++) {
            if (slowLiveBean.serviceLists.get(i).moduleInfo != null) {
                if (slowLiveBean.serviceLists.get(i).moduleInfo.isPlaying) {
                    slowLiveBean.serviceLists.get(i).moduleInfo.isPlaying = true;
                    selectedPosition = i;
                } else {
                    slowLiveBean.serviceLists.get(i).moduleInfo.isPlaying = false;
                }
            }
        }
        // The fallback marks index 0 as playing only if it has moduleInfo; index 0 is still used
        // below even when it has none.
        if (selectedPosition < 0)//没选中的就默认播放第一个
        {
            selectedPosition = 0;
            if (slowLiveBean.serviceLists.get(0).moduleInfo != null) {
                slowLiveBean.serviceLists.get(0).moduleInfo.isPlaying = true;
            }
        }

        // The holder keeps the plate's own list, so flags changed later by the source listener are
        // written into the plate's entries.
        holder.informationList = slowLiveBean.serviceLists;

        // 添加播放源
        holder.slowLiveAdapter.addList(slowLiveBean.serviceLists);
        // 未配置直播模块信息时只显示标题
        if (slowLiveBean.serviceLists.get(selectedPosition).moduleInfo != null) {
            // The selected entry, without autoplay, so only the cover and thumbnail player are
            // set up.
            holder.binderPlayer(slowLiveBean.serviceLists.get(selectedPosition).moduleInfo, false);
        } else {
            holder.mTvTitle.setText(slowLiveBean.serviceLists.get(selectedPosition).informationTitle);
        }
        // Applied after the title text has been set by either branch.
        CommonUtils.setItemTextColor(holder.mTvTitle);
    }

    class SlowLiveViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecycler;
        private TextView mTvTitle;
        private SlowPlayer mSlowPlayer;
        private SlowLiveAdapter slowLiveAdapter;
        private String liveUrl;
        private List<Information> informationList = new ArrayList<>();

        private ImageView mPlayerCover;
        private GSYVideoOptionBuilder gsyVideoOptionBuilder;

        public SlowLiveViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mSlowPlayer = itemView.findViewById(R.id.slow_player);
            mRecycler = itemView.findViewById(R.id.recycler_live);


            // The cover ImageView is created in code, not from the layout, and is later handed to
            // the option builder as the player's thumbnail.
            mPlayerCover = new ImageView(itemView.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

            CommonUtils.setTextSpance(mTvTitle);

            //------------ 直播 -------------

            int mScreenWidth = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = mSlowPlayer.getLayoutParams();
            // Height is width divided by 1.77, truncated; a 1080px window gives 610px.
            layoutParams.height = (int) (mScreenWidth / 1.77);
            mSlowPlayer.setLayoutParams(layoutParams);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycler.setLayoutManager(linearLayoutManager);
            LinearSpaceItemDecoration itemDecoration = new LinearSpaceItemDecoration(itemView.getContext(), 0, 4);
            // The count check keeps a second decoration from being added when one is already
            // present.
            if (mRecycler.getItemDecorationCount() == 0) {
                mRecycler.addItemDecoration(itemDecoration);
            }
            slowLiveAdapter = new SlowLiveAdapter();
            mRecycler.setAdapter(slowLiveAdapter);

            // Created with system rotation and orientation tracking both off; only the fullscreen
            // button turns tracking on.
            if (mOrientationUtils == null) {
                mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(itemView.getContext()), mSlowPlayer);
                mOrientationUtils.setRotateWithSystem(false);
                mOrientationUtils.setEnable(false);
            }
            // 设置全屏按钮点击事件
            mSlowPlayer.getFullscreenButton().setOnClickListener(v -> {
                //强制使手动也能横屏
                mOrientationUtils.setEnable(true);
                // Tracking is enabled just before going fullscreen and disabled again in
                // onQuitFullscreen, so rotation follows the device only while fullscreen.
                mSlowPlayer.startWindowFullscreen(itemView.getContext(), false, true);
                mSlowPlayer.showBackIcon();
            });
            // 退出全屏回调
            mSlowPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    // Returns the player to portrait before tracking is disabled; the superclass
                    // callback runs last.
                    mOrientationUtils.backToProtVideo();
                    //取消 强制使手动也能横屏
                    mOrientationUtils.setEnable(false);
                    mSlowPlayer.showBackIcon();
                    super.onQuitFullscreen(url, objects);
                }
            });

            // 播放源切换监听
            slowLiveAdapter.setOnSelectLiveListener(position -> {
                // Positions outside the held list, entries without moduleInfo and the already
                // playing entry are ignored, so tapping the current source does not restart it.
                if (position >= informationList.size()) {
                    return;
                }
                if (informationList.get(position).moduleInfo == null || informationList.get(position).moduleInfo.isPlaying) {
                    return;
                }

                // Among entries with moduleInfo, only the tapped one stays flagged playing;
                // liveUrl switches to its h5url and its stream starts at once.
                for (int i = 0; i < informationList.size(); i++) {
                    if (informationList.get(i).moduleInfo != null) {
                        if (i == position) {
                            informationList.get(i).moduleInfo.isPlaying = true;
                            liveUrl = informationList.get(i).h5url;
                            binderPlayer(informationList.get(i).moduleInfo, true);
                        } else {
                            informationList.get(i).moduleInfo.isPlaying = false;
                        }
                    }
                }
                // The list is passed to the adapter again so its items show the new flags.
                slowLiveAdapter.addList(informationList);
            });

            mTvTitle.setOnClickListener(v -> {
                Context context = itemView.getContext();
                Intent intent = new Intent();
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Class<?> c = null;
                // The H5 activity is looked up by name at run time; if the class is not on the
                // classpath, the exception is printed and the tap does nothing. The URL sent is
                // whatever the last bind or source switch put in liveUrl.
                try {
                    c = Class.forName("com.higgses.news.mobile.live_xm.LiveH5Activity");
                    intent.putExtra("h5_url", liveUrl);
                    intent.setClass(context, c);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * 绑定播放器，isPlayer 为 true 时立即播放
         */
        public void binderPlayer(LiveModuleInfo moduleInfo, boolean isPlayer) {
            // A null moduleInfo leaves the title and the player as they were.
            if (moduleInfo != null) {
                // Title and player parameters are refreshed in both branches before the branch on
                // isPlayer.
                LabelHelper.showLiveTitle(mTvTitle, moduleInfo);
                mSlowPlayer.setParams(moduleInfo);
                if (isPlayer) {
                    // Without streams the method returns before any video is released or set up.
                    if (moduleInfo.liveStreams == null || moduleInfo.liveStreams.isEmpty()) {
                        return;
                    }
                    LiveStream streamBean = moduleInfo.liveStreams.get(0);
                    // Releasing all videos before the new source is set stops any other player
                    // that was running.
                    GSYVideoManager.releaseAllVideos();
                    // 每次切换直播清除ijk缓存
                    VideoOptionModel videoOptionModel = new VideoOptionModel(1, "dns_cache_clear", 1);
                    List<VideoOptionModel> list = new ArrayList<>();
                    list.add(videoOptionModel);
                    GSYVideoManager.instance().setOptionModelList(list);

                    // A missing stream object still sets up the player, with a null URL, before
                    // startPlayLogic runs.
                    if (streamBean.stream != null) {
                        mSlowPlayer.setUp(streamBean.stream.pull_hls, false, null);
                    } else {
                        mSlowPlayer.setUp(null, false, null);
                    }
                    mSlowPlayer.startPlayLogic();
                } else {
                    // In this branch liveUrl comes from entry 0 of the held list, whichever entry
                    // is selected.
                    liveUrl = informationList.get(0).h5url;
                    // A View can have only one parent, so the cover is detached from any previous
                    // one before the builder attaches it to the player as the thumbnail.
                    if (mPlayerCover.getParent() != null) {
                        ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
                    }
                    Glide.with(mPlayerCover).load(moduleInfo.liveCover).into(mPlayerCover);
                    if (moduleInfo.liveStreams == null || moduleInfo.liveStreams.isEmpty()) {
                        return;
                    }
                    // 模块信息有多个播放源时，默认取第一个播放源
                    LiveStream streamBean = moduleInfo.liveStreams.get(0);
                    // The builder runs only when the first stream has a stream object; otherwise
                    // the cover image is loaded and the player keeps its earlier setup.
                    if (streamBean.stream != null) {
                        // Touch gestures are off both windowed and fullscreen, playback is not
                        // cached, the play position is this holder's adapter position, and
                        // controls hide after 3000ms. The same builder is reused on every bind of
                        // this holder.
                        gsyVideoOptionBuilder
                                .setThumbImageView(mPlayerCover)
                                .setIsTouchWiget(false)
                                .setIsTouchWigetFull(false)
                                .setCacheWithPlay(false)
                                .setPlayTag(TAG)
                                .setShowFullAnimation(false)
                                .setUrl(streamBean.stream.pull_hls)
                                .setPlayPosition(getAdapterPosition())
                                .setDismissControlTime(3000)
                                .build(mSlowPlayer);
                    }
                }
            }
        }
    }
}
