/*
 * Shows hot comments for a chosen date as a paged, pull-to-refresh list, and lets the user like,
 * reply to and share each one. onCreate wires the views, then autoRefresh starts the first load;
 * loadData fetches page mPage, and the refresh and load-more listeners decide whether that page
 * restarts at 1 or continues. Picking a date in the DatePicker sets mDate and refreshes again. A
 * reply starts when a row's comment button stores mHotComment and shows the input bar; a global
 * layout listener follows the keyboard to lift or hide that bar, and the send button posts the
 * reply. Every network subscription goes into mDisposables, which onDestroy clears together with
 * the layout listener.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.config.TMShareConstant;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.HotCommentListAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.InputUtils;
import com.pelnelix.ventures.tm_qing_news.common.RefreshPaging;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import me.bravanex.android.devkit.QuickDrawable;
import me.bravanex.android.rvhelper.adapter.ext.DelegateAdapter;
import me.bravanex.android.rvhelper.decoration.SimpleDivider;
import me.bravanex.android.views.pickerview.DatePicker;

/**
 * 热评列表
 */
public class HotCommentListActivity extends TMActivity {
    /**
     * Holds every running request's subscription so onDestroy can cancel them all before their
     * callbacks touch views that are gone.
     */
    private final Disposables mDisposables = new Disposables();

    private static final int PAGE_SIZE = 10;

    private RecyclerView mRecyclerView;
    private DelegateAdapter<HotCommentListAdapter> mAdapter;
    private DatePicker mDatePicker;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvTime;
    /**
     * Stays null until a date is picked in the DatePicker, so the first automatic load sends no
     * date.
     */
    private String mDate;
    /**
     * Number of the next page to request; a refresh resets it to 1 and each successful load moves
     * it up by one.
     */
    private int mPage = 1;
    private ImageView mImvArrow;
    private View mInputLayout;
    private EditText etInput;

    /**
     * The title extra is read back in setToolbar.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, HotCommentListActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_hot_comment_list);

        mRecyclerView = findViewById(R.id.recycler_view);
        mTvTime = findViewById(R.id.tv_time);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mImvArrow = findViewById(R.id.imv_arrow);
        mInputLayout = findViewById(R.id.input_layout);
        etInput = findViewById(R.id.et_input);
        tvSend = findViewById(R.id.tv_send);
        // Replies always go to mHotComment, the row whose comment button was tapped last; before
        // any tap it is null and sendHotComment ignores the send.
        tvSend.setOnClickListener(
                view -> {
                    String comment = etInput.getText().toString();
                    sendHotComment(mHotComment, comment);
                    InputUtils.closeInput(HotCommentListActivity.this);
                });

        rootView = findViewById(R.id.root_view);
        // Registered here and removed in onDestroy; the listener watches the visible window height
        // to detect the soft keyboard.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        setToolbar();
        initRecyclerView();
        // The refresh listener must be set before autoRefresh below, because autoRefresh triggers
        // it to run the first load.
        initRefreshAndLoad(this);
        initTime();

        mRefreshLayout.autoRefresh();
    }

    private void setToolbar() {
        String title = getIntent().getStringExtra("title");

        ImageView ivBack = findViewById(R.id.back);
        TextView tvTitle = findViewById(R.id.title);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        CommonUtils.setImageColor(ivBack);
        CommonUtils.setImageColor(mImvArrow);
        CommonUtils.setTitleColor(tvTitle);
        CommonUtils.setTitleColor(mTvTime);
        CommonUtils.setTitleColor(tvSend);

        int themeColor = ServerConfig.getThemeColor(this);
        // Gives the send button a rounded background in the server's theme colour.
        Drawable bgRect = new QuickDrawable().corner(10).color(themeColor).build();
        tvSend.setBackground(bgRect);

        ivBack.setOnClickListener(v -> onBackPressed());
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnRefreshListener(
                refreshLayout -> {
                    // Restarting at page 1 makes loadData clear the old rows before showing the
                    // new first page.
                    mPage = 1;
                    loadData();
                });
        mRefreshLayout.setOnLoadMoreListener(
                refreshLayout -> loadData());
    }

    private void initTime() {
        Calendar calendar  = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, while the picker uses 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // Dates are limited to the range from the first day of last year up to today.
        mDatePicker = new DatePicker.Builder(this)
                .setCurrentTime(year, month, day)
                .setEndTime(year, month, day)
                .setStartTime(year - 1, 1, 1)
                .setOnDateSelectedListener((year1, month1, dayOfMonth) -> {
                    // %02d pads month and day to two digits, so a month of 3 is sent as 03 in the
                    // query date.
                    mDate = String.format(Locale.CHINESE, "%d-%02d-%02d", year1, month1, dayOfMonth);
                    mTvTime.setText(String.format(Locale.CHINESE, "%d年%02d月%02d日", year1, month1, dayOfMonth));
                    // Triggers the refresh listener, so the list restarts at page 1 for the new
                    // date.
                    mRefreshLayout.autoRefresh();
                })
                .setTitle("选择时间")
                .create();

        mImvArrow.setOnClickListener(view -> mDatePicker.show());

        mTvTime.setOnClickListener(view -> mDatePicker.show());
    }

    private void initRecyclerView() {
        mAdapter = new DelegateAdapter<>(new HotCommentListAdapter());
        mAdapter.getAdapter().setOnHotCommentListener(new HotCommentListAdapter.OnHotCommentListener() {
            @Override
            public void onClickLike(HotComment hotComment) {
                // A positive likeId means the user already likes this comment, so the button
                // toggles between removing and adding the like.
                if (hotComment.likeId > 0) {
                    deleteHotLike(hotComment);
                } else {
                    addHotLike(hotComment);
                }
            }

            @Override
            public void onClickComment(HotComment hotComment) {
                mInputLayout.setVisibility(View.VISIBLE);
                InputUtils.showInput(etInput);
                // Stored for the send button, which posts the reply to this comment.
                mHotComment = hotComment;
            }

            @Override
            public void onClickShare(HotComment hotComment) {
                share(hotComment);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SimpleDivider(Color.parseColor("#E8E8E8")).setDividerHeight(2));
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.queryHotComment(mDate, mPage, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tResult -> {
                            // Only a first page clears the list and ends the pull-to-refresh
                            // animation; later pages add to what is shown.
                            if (mPage == 1) {
                                mAdapter.getAdapter().clear();
                                mRefreshLayout.finishRefresh();
                            }
                            mAdapter.getAdapter().setData(tResult.data.data);

                            // A first page with no rows shows the adapter's empty state.
                            if (mPage == 1 && (tResult.data.data == null || tResult.data.data.isEmpty())) {
                                mAdapter.empty();
                            }

                            // Advanced only on success, so after a failure the next load asks for
                            // the same page again.
                            mPage++;

                            // Once the shown rows reach the server's total the footer switches to
                            // no-more-data and stops loading more; for example, 23 rows against a
                            // total of 23 ends paging, while 20 of 23 finishes the footer after
                            // 300 ms and allows another load.
                            if (mAdapter.getAdapter().getItemCount() >= tResult.data.total) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                mRefreshLayout.finishLoadMore(300);
                            }
                            mAdapter.notifyDataSetChanged();
                        },
                        throwable -> {
                            // Passes the page number so RefreshPaging can end whichever animation
                            // is running, refresh or load-more.
                            RefreshPaging.failed(mRefreshLayout, mPage);
                            throwable.printStackTrace();
                        });
        mDisposables.add(disposable);
    }

    /**
     * Bottom edge of the visible window at the last layout pass; 0 means none has been recorded
     * yet, so the first pass only stores a value.
     */
    private int mGlobalBottom = 0;

    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Window window = HotCommentListActivity.this.getWindow();
            if (window == null) {
                return;
            }
            Rect rect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            // The visible bottom moving up means the keyboard opened, and moving down means it
            // closed.
            if (mGlobalBottom != 0 && rect.bottom != mGlobalBottom) {
                if (rect.bottom > mGlobalBottom) {
                    // When the keyboard closes, the input bar is hidden and its text dropped, so
                    // an unsent reply is discarded.
                    mInputLayout.setVisibility(View.INVISIBLE);
                    etInput.setText(null);
                } else {
                    mInputLayout.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mInputLayout.getLayoutParams();
                    // The bottom margin equals the keyboard's height, lifting the bar above it;
                    // for example, a visible bottom dropping from 2000 to 1200 pixels gives an 800
                    // pixel margin.
                    params.bottomMargin = mGlobalBottom - rect.bottom;
                    mInputLayout.setLayoutParams(params);
                }
            }
            mGlobalBottom = rect.bottom;
        }
    };

    private ViewGroup rootView;
    private HotComment mHotComment;
    private TextView tvSend;

    /**
     * 发表评论
     *
     * @param hotComment 热评bean
     */
    private void sendHotComment(HotComment hotComment, String commentContent) {
        // Posts nothing unless CommonUtils.toLogin returns a user and a comment was chosen as the
        // reply target.
        TMUser user = CommonUtils.toLogin(HotCommentListActivity.this);
        if (user == null || hotComment == null){
            return;
        }

        if (TextUtils.isEmpty(commentContent)) {
            Toast.makeText(this, "评论为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Disposable disposable = Api.getInstance().service
                .addHotComment(hotComment.informationId, user.getMember_id(), hotComment.commentId, commentContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tResult -> {
                            if (hotComment.children == null) {
                                hotComment.children = new ArrayList<>();
                            }
                            HotComment reply = new HotComment();
                            reply.commentContent = commentContent;
                            if (!TextUtils.isEmpty(user.getMember_nickname())) {
                                reply.memberNickname = user.getMember_nickname();
                            } else {
                                reply.memberNickname = user.getMember_name();
                            }
                            // On success the reply is built locally and put first in the comment's
                            // children, so it shows without reloading the list; the nickname falls
                            // back to the member name when empty.
                            reply.commentId = tResult.data.commentId;
                            hotComment.children.add(0, reply);
                            mAdapter.notifyDataSetChanged();
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            Toast.makeText(HotCommentListActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        });
        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Removes the layout listener first so no keyboard callback runs on views of a finished
        // activity, then cancels outstanding requests.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mDisposables.clear();
        super.onDestroy();
    }

    private void addHotLike(HotComment hotComment) {
        TMUser user = CommonUtils.toLogin(HotCommentListActivity.this);
        if (user == null || hotComment == null){
            return;
        }
        Disposable disposable = Api.getInstance().service.addHotLike(user.getMember_id(), hotComment.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    // Storing the returned likeId makes the next tap on this comment call
                    // deleteHotLike.
                    hotComment.likeCount++;
                    hotComment.likeId = tResult.data.likeId;
                    mAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    private void deleteHotLike(HotComment hotComment) {
        TMUser user = CommonUtils.toLogin(HotCommentListActivity.this);
        if (user == null || hotComment == null){
            return;
        }
        Disposable disposable = Api.getInstance().service.deleteHotLike(user.getMember_id(), hotComment.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    // The count is kept at zero or above, and likeId goes back to 0 so the next
                    // tap adds a like again.
                    hotComment.likeCount = Math.max(hotComment.likeCount - 1, 0);
                    hotComment.likeId = 0;
                    mAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    private void share(HotComment hotComment) {
        // The share-report switch is set to 1 for the duration of the share and put back to 0 in
        // each of the three callbacks below, whether sharing completes, fails or is cancelled.
        TMSharedPUtil.saveShareReportSwitch(this, 1);
        String intro = hotComment.intro;
        String title = hotComment.informationTitle;
        String url = hotComment.h5Url;
        String thumb = hotComment.thumbnail;
        AppConfig.Config appConfig = AppConfiger.getInstance().getConfig(this);
        // The thumbnail comes from the app's share logo if one is set, otherwise from the first
        // comma-separated entry of the comment's thumbnail, and otherwise from the site logo.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.shareLogo)) {
            thumb = appConfig.shareLogo;
        } else {
            //站点图
            if (!TextUtils.isEmpty(hotComment.thumbnail)) {
                String[] thumbs = hotComment.thumbnail.split(",");
                if (thumbs.length == 1) {
                    thumb = thumbs[0];
                } else if (thumbs.length >= 1) {
                    thumb = thumbs[0];
                }
            } else if (appConfig != null){
                thumb = appConfig.siteLogo;
            }
        }

        TMLinkShare linkShare = new TMLinkShare();
        linkShare.setDescription(intro);
        linkShare.setTitle(title);
        linkShare.setUrl(url);
        // Starts building the report link for this article; the link is set when the config
        // request below returns, independent of the share call that follows.
        setReport((int) hotComment.informationId);
        linkShare.setThumb(thumb);
        TMShareUtil.getInstance(this).shareLink(linkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.d("info", "===分享成功==");
                TMSharedPUtil.saveShareReportSwitch(HotCommentListActivity.this, 0);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TMSharedPUtil.saveShareReportSwitch(HotCommentListActivity.this, 0);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TMSharedPUtil.saveShareReportSwitch(HotCommentListActivity.this, 0);
            }
        });
    }

    /**
     * Sets TMShareConstant.COMPLAIN to the configured report URL plus this article's id, and adds
     * the user's token when one is stored.
     */
    private void setReport(int infoID) {
        mDisposables.add(com.pelnelix.ventures.devkit.ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    if (appConfig != null) {
                        if (appConfig.config != null) {
                            TMUser user = TMSharedPUtil.getTMUser(HotCommentListActivity.this);
                            if (TextUtils.isEmpty(user.getToken())) {
                                //未登录
                                if (appConfig.config.report_url.contains("?")) {
                                    TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&id=%s", appConfig.config.report_url, infoID);
                                } else {
                                    TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&id=%s", appConfig.config.report_url, infoID);
                                }

                            } else {
                                if (appConfig.config.report_url.contains("?")) {
                                    TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&saas_token=%s&id=%s", appConfig.config.report_url, user.getToken(), infoID);
                                } else {
                                    TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&saas_token=%s&id=%s", appConfig.config.report_url, user.getToken(), infoID);
                                }
                            }
                        }
                    }
                }, Throwable::printStackTrace));
    }
}
