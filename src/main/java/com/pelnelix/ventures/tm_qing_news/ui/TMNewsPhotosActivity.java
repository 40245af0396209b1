/*
 * Shows one news photo gallery as swipeable pages, with a comment box, an emoji panel, a collect
 * toggle and link sharing. onCreate takes the item id and type from intent extras or from a JSON
 * fallback. loadMatrixId then fetches a matrix id, and both of its outcomes call getPicsData, so
 * the detail request always comes after it. The loaded InformationDetails in mDetails is shared
 * state that the caption, comments, collecting and sharing all read, and several handlers return
 * early while it is null. Type 1 uses the information endpoints and every other type uses the
 * theme endpoints. All RxJava subscriptions go into one Disposables container, which onDestroy
 * clears.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.bravanex.chatkeyboard.lib.Kb;
import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticions.xlh.XlhEmoticonUtils;
import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefEmoticonUtils;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.Emoticon;
import cn.bravanex.emoticons.emoticons.XEmoticon;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.config.TMShareConstant;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.PhotosPagerAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.FootprintUtils;
import com.pelnelix.ventures.tm_qing_news.common.JsonUtils;
import com.pelnelix.ventures.tm_qing_news.common.StatisticsManager;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.AddCommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationDetails;
import com.pelnelix.ventures.tm_qing_news.pojo.PhotoItem;
import com.pelnelix.ventures.tm_qing_news.pojo.PhotoItemWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TMNewsPhotosActivity extends TMActivity {
    /**
     * Intent extra keys read in initView. INFORMATION_ID defaults to -1, which triggers the JSON
     * parameter fallback, and INFORMATION_TYPE defaults to 1.
     */
    public static final String INFORMATION_ID = "information_id";
    public static final String INFORMATION_TYPE = "information_type";
    public static final String INFORMATION_TITLE = "information_title";

    private ViewPager mViewPager;
    private TextView tvIntro;
    private ImageView imvCollect;
    private ImageView imvEoji;
    private EditText etInput;

    private Kb mKb;
    private XEmoticon xEmoticon;
    private LinearLayout emojiContent;

    private PhotosPagerAdapter adapter;

    /**
     * Index of the last selected page, used to reset that page's fragment when the user swipes
     * away. It starts at the int default of 0, so leaving the first page resets it.
     */
    private int mPreviousPos;
    private int informationId;
    /**
     * Picks the endpoint family: 1 selects getInfoDetails, sendComment and addStar/deleteStar, and
     * any other value selects the theme variants.
     */
    private int mType;
    /**
     * Created on the first successful load and passed to both Track.showDetail and
     * Track.disDetail, so the enter and leave events share one id.
     */
    private String mUUID;
    private TextView tvOriginal;
    private TextView tvPinglunNum;

    /**
     * Stays null until the first detail response arrives. Each onRestart reload replaces it, so
     * counts and flags always come from the latest response.
     */
    private InformationDetails mDetails;
    private Disposables disposables = new Disposables();
    private String informationTitle;
    private ViewGroup bottomContainer;
    private LinearLayout linear_title;
    /**
     * Mirrors whether linear_title is shown. Both the bottomContainer click branch and
     * changeTitleState flip it together with the view's visibility.
     */
    private boolean isShowTitle = true;
    private TextView tvTitle;
    private ImageView ivShare;

    /**
     * Stays 0 unless getMatrixId returns a dataResp. Only the type 1 details request sends it.
     */
    private int matrixId = 0;
    /**
     * Set at the end of initView. onDestroy turns the elapsed milliseconds into whole seconds of
     * stay time.
     */
    private long mComeInTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_photos);
        // With a translucent status bar the layout draws beneath it, so the title container is
        // padded down by the status bar height to keep its controls visible.
        TMStatusBarUtil.translucentStatusBar(this, true);
        int statusBarHeight = CommonUtils.getStatusBarHeight(this);
        findViewById(R.id.title_container).setPadding(0, statusBarHeight, 0, 0);
        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        tvIntro = findViewById(R.id.intro);
        tvOriginal = findViewById(R.id.original);
        imvCollect = findViewById(R.id.collect);
        imvEoji = findViewById(R.id.emoji);
        emojiContent = findViewById(R.id.fl_emoji);
        etInput = findViewById(R.id.et_input);
        tvPinglunNum = findViewById(R.id.pinglun_num);
        bottomContainer = findViewById(R.id.bottomContainer);
        tvTitle = findViewById(R.id.tvTitle);
        linear_title = findViewById(R.id.linear_title);
        ivShare = findViewById(R.id.share);
        ImageView imvBack = findViewById(R.id.back);
        imvBack.setColorFilter(Color.WHITE);

        imvCollect.setOnClickListener(this);
        imvEoji.setOnClickListener(this);
        imvBack.setOnClickListener(this);
        findViewById(R.id.rl_pinlun).setOnClickListener(this);
        ivShare.setOnClickListener(this);

        // Only the key release sends, because the listener sees both the down and the up event of
        // one press. Returning true consumes the Enter key.
        etInput.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                sendComment();
                return true;
            }
            return false;
        });

        // Intent extras come first. If the id is missing, a Star JSON string supplies both the id
        // and the type.
        informationId = getIntent().getIntExtra(INFORMATION_ID, -1);
        mType = getIntent().getIntExtra(INFORMATION_TYPE, 1);
        informationTitle = getIntent().getStringExtra(INFORMATION_TITLE);

        if (informationId == -1) {
            String paramStr = getIntent().getStringExtra("paramStr");
            // Reads "paramStr", or "multi_window_arguments" when that is empty. A missing JSON, a
            // zero id or a zero picType shows an error toast and finishes, and the return skips
            // all setup below.
            Star star = JsonUtils.fromJson(TextUtils.isEmpty(paramStr) ? getIntent().getStringExtra("multi_window_arguments") : paramStr, Star.class);
            if (star == null || star.informationId == 0 || star.picType == 0) {
                ToastUtils.showToast(this, "参数错误");
                finish();
                return;
            } else {
                informationId = star.informationId;
                mType = star.picType;
            }
        }

        // loadMatrixId starts the detail load, and incNum adds one to the server's scan counter.
        // initEmoji builds mKb, which onBackPressed and setEmoji depend on.
        loadMatrixId();
        incNum("scan_num");
        initEmoji();
        mComeInTime = System.currentTimeMillis();
        // The fifth argument "0" marks the enter event. onDestroy sends the same call with "1",
        // the stay seconds and a timestamp.
        StatisticsManager.showDetails(ServerConfig.getUserMobile(this), String.valueOf(informationId), informationTitle, "", "0", 0, "4", "0", "com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity", "");
    }

    private void loadMatrixId() {
        int member_id = ServerConfig.getUserId(this);
        // The success and error callbacks both call getPicsData(true), so the details load exactly
        // once per launch. A failure only leaves matrixId at 0.
        Disposable disposable = Api.getInstance().service.getMatrixId(member_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.dataResp != null) {
                        matrixId = res.dataResp.matrix_id;
                    }
                    getPicsData(true);
                }, e -> {
                    e.printStackTrace();
                    getPicsData(true);
                });
        disposables.add(disposable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getPicsData(false);
    }

    @Override
    public void onBackPressed() {
        // Kb gets the first chance to handle back. The activity's default back behaviour runs only
        // when Kb returns false.
        if (!mKb.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The leave events are sent only if details ever loaded. For example, 95,400 ms of stay
        // becomes 95 seconds. Clearing disposables then stops any pending request callbacks from
        // reaching the views.
        if (mDetails != null) {
            Track.disDetail(mDetails.informationId, mUUID);
            int stayTime = (int) ((System.currentTimeMillis() - mComeInTime) / 1000);
            StatisticsManager.showDetails(ServerConfig.getUserMobile(this), String.valueOf(informationId), informationTitle, "", "1", stayTime, "4", String.valueOf(System.currentTimeMillis()), "com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity", "");
        }
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // TMActivity's click handling runs first, then the view id chooses the action here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.emoji) {
            setEmoji();
        } else if (id == R.id.collect) {
            handleStar();
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.rl_pinlun) {
            // The comment list opens only after details load, because it is given mDetails and
            // mType.
            if (mDetails != null) {
                Intent intent = new Intent(this, TMPhotosCommentsActivity.class);
                intent.putExtra(TMPhotosCommentsActivity.COMMENT_INFO, mDetails);
                intent.putExtra(TMPhotosCommentsActivity.COMMENT_TYPE, mType);
                startActivity(intent);
            }
        } else if (id == R.id.share) {
            // Sharing requires isReprint == 1, the same flag that shows or hides ivShare on first
            // load.
            if (mDetails.isReprint != 1) {
                Toast.makeText(this, "此图集不可分享", Toast.LENGTH_SHORT).show();
                return;
            }
            // The share report switch is set to 1 for the duration of the share. Each of
            // onComplete, onError and onCancel sets it back to 0.
            TMSharedPUtil.saveShareReportSwitch(this, 1);
            TMLinkShare tmLinkShare = new TMLinkShare();
            tmLinkShare.setDescription(mDetails.intro);
            tmLinkShare.setTitle(mDetails.informationTitle);
            AppConfig.Config config = AppConfiger.getInstance().getConfig(TMNewsPhotosActivity.this);
            // Thumbnail precedence is config.shareLogo when non-empty, then the item's thumbnail,
            // then config.siteLogo. With no config and no thumbnail, no thumb is set.
            if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
                tmLinkShare.setThumb(config.shareLogo);
            } else {
                if (!TextUtils.isEmpty(mDetails.thumbnail)) {
                    tmLinkShare.setThumb(mDetails.thumbnail);
                } else {
                    if (config != null) {
                        tmLinkShare.setThumb(config.siteLogo);
                    }
                }
            }
            tmLinkShare.setUrl(mDetails.h5url);
            // setReport fetches the report URL asynchronously and does not hold up shareLink,
            // which starts right away.
            setReport(mDetails.informationId);
            // Every outcome resets the report switch. Only onComplete also counts a forward,
            // tracks the share and sends share statistics.
            TMShareUtil.getInstance(TMNewsPhotosActivity.this).shareLink(tmLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    TMSharedPUtil.saveShareReportSwitch(TMNewsPhotosActivity.this, 0);
                    incNum("forward_num");
                    Track.share(mDetails.informationId);
                    // Maps the platform by substring match on its name: WeChat or Moments give 0,
                    // Weibo gives 1, QQ or QZone give 2, and anything else gives 3.
                    int type = 0;
                    if (platform.getName().contains(WeChat.NAME) || platform.getName().contains(WechatMoments.NAME)) {
                        type = 0;
                    } else if (platform.getName().contains(Weibo.NAME)) {
                        type = 1;
                    } else if (platform.getName().contains(QQ.NAME) || platform.getName().contains(QZone.NAME)) {
                        type = 2;
                    } else {
                        type = 3;
                    }
                    // The last statistics argument is 1 when mType is 2 and 4 otherwise.
                    if (mType == 2) {
                        StatisticsManager.shareInfo(ServerConfig.getUserMobile(TMNewsPhotosActivity.this), String.valueOf(mDetails.informationId), mDetails.informationTitle, type, 1);
                    } else {
                        StatisticsManager.shareInfo(ServerConfig.getUserMobile(TMNewsPhotosActivity.this), String.valueOf(mDetails.informationId), mDetails.informationTitle, type, 4);
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    TMSharedPUtil.saveShareReportSwitch(TMNewsPhotosActivity.this, 0);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    TMSharedPUtil.saveShareReportSwitch(TMNewsPhotosActivity.this, 0);
                }
            });

        } else if (id == R.id.bottomContainer) {
            // Toggles the title bar with INVISIBLE, which keeps its layout space. changeTitleState
            // uses GONE instead.
            if (isShowTitle) {
                linear_title.setVisibility(View.INVISIBLE);
                isShowTitle = false;
            } else {
                linear_title.setVisibility(View.VISIBLE);
                isShowTitle = true;
            }
        }
    }

    /**
     * Builds the global TMShareConstant.COMPLAIN from the app config's report_url, adding
     * component, id and, when the user has a token, saas_token. The joiner is '&' if report_url
     * already has '?', else '?'. For example, "r/report" with id 12 becomes
     * "r/report?component=fcinformation&id=12", and "r/report?a=1" becomes
     * "r/report?a=1&component=fcinformation&id=12".
     */
    private void setReport(int id) {
        disposables.add(com.pelnelix.ventures.devkit.ServerConfig.getAppConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res != null && res.config != null) {
                        TMUser tmUser = TMSharedPUtil.getTMUser(TMNewsPhotosActivity.this);
                        if (TextUtils.isEmpty(tmUser.getToken())) {
                            if (res.config.report_url.contains("?")) {
                                TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&id=%s", res.config.report_url, id);
                            } else {
                                TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&id=%s", res.config.report_url, id);
                            }
                        } else {
                            if (res.config.report_url.contains("?")) {
                                TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&saas_token=%s&id=%s", res.config.report_url, tmUser.getToken(), id);
                            } else {
                                TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&saas_token=%s&id=%s", res.config.report_url, tmUser.getToken(), id);
                            }
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                }));
    }

    /**
     * Adds 1 to the named server counter for this item and type. It is called with "scan_num" on
     * open and "forward_num" after a completed share.
     */
    private void incNum(String key) {
        disposables.add(UIUtils.incNum(this, informationId, key, mType, 1));
    }

    /**
     * Type 1 loads through getInfoDetails with matrixId, and other types through
     * getThemeInfoDetails without it. Both success paths store mDetails and show the comment
     * count. On the first load they also set share visibility, build the pager, draw the collect
     * icon, record a footprint and start detail tracking. Errors show a deleted-gallery toast only
     * on the first load, so failed reloads stay silent.
     */
    private void getPicsData(boolean firstLoad) {
        Disposable disposable;
        int member_id = ServerConfig.getUserId(this);
        if (mType == 1) {
            disposable = Api.getInstance().service.getInfoDetails(informationId, member_id, matrixId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        mDetails = res.details;
                        tvPinglunNum.setText(String.valueOf(mDetails.commentCount));
                        if (firstLoad) {
                            if (mDetails.isReprint == 1) {
                                ivShare.setVisibility(View.VISIBLE);
                            } else {
                                ivShare.setVisibility(View.GONE);
                            }
                            // mDetails is assigned above before initVp runs, which matters because
                            // initVp's call to showInfo reads mDetails for the total and the
                            // original flags.
                            initVp(res.details.imgArray, res.details.aboutList);
                            setCollectView(mDetails.starId != 0);

                            Star star = new Star();
                            star.informationId = mDetails.informationId;
                            star.picType = mType;
                            // Records this gallery in the user's footprints, identified by a Star
                            // holding the id and type.
                            FootprintUtils.addPicFootprint(star, mType, TMNewsPhotosActivity.this, informationId, mDetails.informationTitle, mDetails.informationTitle);

                            // The tracking id is made once per activity, since reloads skip this
                            // block. It pairs with Track.disDetail in onDestroy.
                            mUUID = TrackUtils.createUUID();
                            Track.showDetail(mDetails.informationId, mUUID);
                        }
                    }, e -> {
                        if (firstLoad) {
                            Toast.makeText(this, "此图集已删除", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    });
        } else {
            disposable = Api.getInstance().service.getThemeInfoDetails(informationId, member_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        mDetails = res.details;
                        tvPinglunNum.setText(String.valueOf(mDetails.commentCount));
                        if (firstLoad) {
                            if (mDetails.isReprint == 1) {
                                ivShare.setVisibility(View.VISIBLE);
                            } else {
                                ivShare.setVisibility(View.GONE);
                            }
                            initVp(res.details.imgArray, res.details.aboutList);
                            setCollectView(mDetails.starId != 0);

                            Star star = new Star();
                            star.informationId = mDetails.informationId;
                            star.picType = mType;
                            FootprintUtils.addPicFootprint(star, mType, TMNewsPhotosActivity.this, informationId, mDetails.informationTitle, mDetails.informationTitle);

                            mUUID = TrackUtils.createUUID();
                            Track.showDetail(mDetails.informationId, mUUID);
                        }
                    }, e -> {
                        if (firstLoad) {
                            Toast.makeText(this, "此图集已删除", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    });
        }
        disposables.add(disposable);
    }

    /**
     * XEmoticon, built with the Xlh and default resolver factories, inserts emoticons into
     * etInput. The two PageSets add one panel each, seven columns wide, with its own tab icon. Kb
     * renders into emojiContent, and a delete operation removes the emoticon or character before
     * the cursor through XEmoticon.deleteEvent.
     */
    private void initEmoji() {
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

        ArrayList<Emoticon> defEmoticons = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> xlhEmoticons = XlhEmoticonUtils.getEmoticonList();

        PageSet defPageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(defEmoticons)
                .setIcon(R.mipmap.d_weixiao)
                .build();

        PageSet xlhPageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(xlhEmoticons)
                .setIcon(R.mipmap.lxh_xiaohaha)
                .build();

        mKb = new Kb.Builder(this)
                .addPageSet(defPageSet)
                .addPageSet(xlhPageSet)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int pos, int pageIndex) {
                        xEmoticon.insert2View(etInput, emoticon);
                    }

                    @Override
                    public void onOperation(String action) {
                        if (Kb.DELETE_OPERATION.equals(action)) {
                            XEmoticon.deleteEvent(etInput);
                        }
                    }
                })
                .with(emojiContent)
                .build();
    }

    /**
     * Makes one page per photo, plus one final page holding aboutList when it is non-empty. For
     * example, 5 photos with recommendations give 6 pages: indices 0–4 are photos and 5 is
     * recommendations. The caption starts at the first photo as "(1/5) ". The offscreen limit
     * keeps up to 3 pages on each side alive.
     */
    private void initVp(List<PhotoItem> photos, ArrayList<Information> abouts) {
        List<PhotoItemWarp> photoItemWarps = new ArrayList<>();
        if (photos != null && !photos.isEmpty()) {
            showInfo(1, photos.get(0).intro);
            for (PhotoItem photoItem : photos) {
                photoItemWarps.add(new PhotoItemWarp(photoItem, null));
            }
        }

        if (abouts != null && !abouts.isEmpty()) {
            photoItemWarps.add(new PhotoItemWarp(null, abouts));
        }

        adapter = new PhotosPagerAdapter(getSupportFragmentManager(), photoItemWarps);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Looks up the fragment for the page being left through the adapter, and resets it
                // if it is a photo fragment.
                if (mPreviousPos != -1 && mPreviousPos != position) {
                    Object fragment = adapter.instantiateItem(mViewPager, mPreviousPos);
                    if (fragment instanceof TMNewsPhotosFragment) {
                        ((TMNewsPhotosFragment) fragment).resetView();
                    }
                }

                mPreviousPos = position;
                PhotoItemWarp itemData = adapter.getItemData(position);
                // Photo pages show a 1-based caption, the photo title and the bottom bar. The
                // recommendation page, whose photoItem is null, changes the title and hides the
                // bottom bar with INVISIBLE.
                if (itemData.photoItem != null) {
                    showInfo(position + 1, itemData.photoItem.intro);
                    tvTitle.setText(R.string.tm_qing_news_photos_news);
                    bottomContainer.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setText("推荐");
                    bottomContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The caption is "(current/total) " followed by the intro, where the total is the size of
     * mDetails.imgArray. For example, page 3 of 8 gives "(3/8) ". Original items add a marker and
     * show originalIntro in tvOriginal. Other items show originalUrl there. Either value is
     * wrapped in full-width parentheses and hidden when empty.
     */
    private void showInfo(int current, String intro) {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(current).append("/").append(mDetails.imgArray.size()).append(") ");
        if (mDetails.isOriginal == 1) {
            sb.append("[原创]");
            if (TextUtils.isEmpty(mDetails.originalIntro)) {
                tvOriginal.setVisibility(View.GONE);
            } else {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.setText(String.format(Locale.CHINESE, "（%s）", mDetails.originalIntro));
            }
        } else {
            if (TextUtils.isEmpty(mDetails.originalUrl)) {
                tvOriginal.setVisibility(View.GONE);
            } else {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.setText(String.format(Locale.CHINESE, "（%s）", mDetails.originalUrl));
            }
        }
        sb.append(intro);
        tvIntro.setText(sb);
    }

    /**
     * 表情输入操作
     */
    private void setEmoji() {
        // Steps through Kb states. From none it shows the emoji panel, from the emoticon panel it
        // switches to the soft keyboard on etInput, and from the soft keyboard it closes it. The
        // button icon changes to show the input mode the next tap will open.
        int kbState = mKb.getKbState();
        if (kbState == Kb.KB_STATE_NONE) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_input);
            mKb.showKb();
        } else if (kbState == Kb.KB_STATE_EMOTICON) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_biaoqing_white);
            mKb.openSoftKeyboard(etInput);
        } else if (kbState == Kb.KB_STATE_SOFT) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_input);
            mKb.closeSoftKeyboard();
        }
    }


    /**
     * 收藏
     */
    private void setCollectView(boolean isStar) {
        // Color.parseColor runs before any view change, so an unparsable theme color throws into
        // the catch and leaves the icon as it was. clearColorFilter comes before the new image so
        // that only the new tint applies.
        try {
            if (isStar) {
                int color = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
                imvCollect.clearColorFilter();
                imvCollect.setImageResource(R.mipmap.tm_qing_news_star_yellow);
                imvCollect.setColorFilter(color);
            } else {
                imvCollect.clearColorFilter();
                imvCollect.setImageResource(R.mipmap.tm_qing_news_star_white);
                imvCollect.setColorFilter(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent for empty text or before details load. CommonUtils.toLogin returning null
     * also stops the send.
     */
    private void sendComment() {
        String content = etInput.getText().toString();
        if (TextUtils.isEmpty(content) || mDetails == null) {
            return;
        }
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) {
            return;
        }
        //评论
        int member_id = tmUser.getMember_id();
        etInput.setText(null);
        Observable<BaseResult> observable;
        // Type 1 comments go to sendComment with statistics code 4, and other types go to
        // sendThemeComment with code 1. The statistics are recorded when the request is made,
        // before the server answers.
        if (mType == 1) {
            observable = Api.getInstance().service.sendComment(mDetails.informationId, member_id, content, null);
            StatisticsManager.commentAry(ServerConfig.getUserMobile(this), String.valueOf(mDetails.informationId), mDetails.informationTitle, content, 4);
        } else {
            observable = Api.getInstance().service.sendThemeComment(mDetails.informationId, member_id, content, null);
            StatisticsManager.commentAry(ServerConfig.getUserMobile(this), String.valueOf(mDetails.informationId), mDetails.informationTitle, content, 1);
        }
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.code != 200) {
                        ToastUtils.showToast(TMNewsPhotosActivity.this, res.message);
                        return;
                    }
                    // A success bumps the local commentCount and shows it, for example 7 to 8,
                    // without reloading the details.
                    tvPinglunNum.setText(String.valueOf(++mDetails.commentCount));
                    Toast.makeText(TMNewsPhotosActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    Track.senComment(mDetails.informationId);
                }, throwable -> {
                    ToastUtils.showToast(TMNewsPhotosActivity.this, NetDataUtil.getMessage(throwable));
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * 图集收藏操作
     */
    private void handleStar() {
        // starId == 0 means the gallery is not collected, so the request adds a star. Otherwise it
        // deletes the star. Statistics record the intended action before the response. A failed
        // request only logs and leaves the icon unchanged.
        if (mDetails == null) {
            return;
        }
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) {
            return;
        }
        int member_id = tmUser.getMember_id();
        Observable<AddCommentRes> observable;
        if (mDetails.starId == 0) {
            Star star = new Star();
            star.informationId = mDetails.informationId;
            star.picType = mType;
            if (mType == 1) {
                // The new star carries a JSON Star with the id and type, the same shape that the
                // footprint and the JSON launch parameter use.
                observable = Api.getInstance().service.addStar(mDetails.informationId, member_id, true, null, JsonUtils.toJson(star), 2);
                StatisticsManager.collect(tmUser.getMobile(), String.valueOf(mDetails.informationId), mDetails.informationTitle, 4, true);
            } else {
                observable = Api.getInstance().service.addThemeStar(mDetails.informationId, member_id, "true", null, JsonUtils.toJson(star), 2);
                StatisticsManager.collect(tmUser.getMobile(), String.valueOf(mDetails.informationId), mDetails.informationTitle, 1, true);
            }
        } else {
            if (mType == 1) {
                observable = Api.getInstance().service.deleteStar(mDetails.informationId, member_id);
                StatisticsManager.collect(tmUser.getMobile(), String.valueOf(mDetails.informationId), mDetails.informationTitle, 4, false);
            } else {
                observable = Api.getInstance().service.deleteThemeinStar(mDetails.informationId, member_id);
                StatisticsManager.collect(tmUser.getMobile(), String.valueOf(mDetails.informationId), mDetails.informationTitle, 1, false);
            }
        }
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.code != 200) {
                        ToastUtils.showToast(TMNewsPhotosActivity.this, res.message);
                        return;
                    }
                    // On success the state flips from starId at that moment. starId is set to 1
                    // only as a "collected" marker, not a server id, and starCount moves by one.
                    if (mDetails.starId > 0) {
                        mDetails.starId = 0;
                        mDetails.starCount -= 1;
                        ToastUtils.showToast(TMNewsPhotosActivity.this, "取消收藏成功");
                        Track.disCollect(mDetails.informationId);
                    } else {
                        Track.collect(mDetails.informationId);
                        ToastUtils.showToast(TMNewsPhotosActivity.this, "收藏成功");
                        mDetails.starId = 1;
                        mDetails.starCount += 1;
                    }
                    setCollectView(mDetails.starId != 0);
                }, throwable -> {
                    throwable.printStackTrace();
                    LogUtils.e("info", "点赞或取消操作失败");
                });
        disposables.add(disposable);
    }

    /**
     * Public so that other code can toggle the title bar. It returns early while linear_title is
     * null, which is the case before initView runs. It hides with GONE, unlike the bottomContainer
     * branch in onClick.
     */
    public void changeTitleState() {
        if (linear_title == null) {
            return;
        }
        if (isShowTitle) {
            isShowTitle = false;
            linear_title.setVisibility(View.GONE);
        } else {
            isShowTitle = true;
            linear_title.setVisibility(View.VISIBLE);
        }
    }

}
