/*
 * Lists the comments of one gallery item or theme page by page, and posts new comments. mPage is
 * shared: refresh resets it to 1, load-more uses its current value, and each successful load
 * advances it. Page 1 replaces the list and later pages append to it. The server's total sets the
 * title count and decides whether more can load. sendComment needs a logged-in user and posts to
 * the info or theme endpoint chosen by mType. On success it triggers a refresh, which reloads from
 * page 1.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.InputUtils;
import com.pelnelix.ventures.tm_qing_news.common.RefreshPaging;
import com.pelnelix.ventures.tm_qing_news.common.StatisticsManager;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.CommentList;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationDetails;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.bravanex.android.rvhelper.adapter.ext.DelegateAdapter;

/**
 * 图集的评论：服务端的评论分页（新的在前，表情显示成图片），下拉刷新、上拉加载，底部发表评论。
 * 标题栏右边进热评列表。
 */
public class TMPhotosCommentsActivity extends TMActivity {

    /**
     * Intent key for the Serializable InformationDetails. Its informationId selects the comments.
     */
    public static final String COMMENT_INFO = "comment_info";
    /**
     * Intent key for mType. It defaults to 1 when absent.
     */
    public static final String COMMENT_TYPE = "comment_type";
    /**
     * Page size sent to getComments.
     */
    private static final int PAGE_SIZE = 10;

    private InformationDetails mDetails;
    /** 1 资讯，其他为专题 */
    private int mType;
    /**
     * Next page to request, counting from 1.
     */
    private int mPage = 1;
    private final Disposables mDisposables = new Disposables();

    private SmartRefreshLayout mRefreshLayout;
    private DelegateAdapter<CommentAdapter> mAdapter;
    private TextView mTvTitle;
    private EditText etInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_photos_comments);
        mDetails = (InformationDetails) getIntent().getSerializableExtra(COMMENT_INFO);
        mType = getIntent().getIntExtra(COMMENT_TYPE, 1);
        // Without details there is nothing to load, so the screen closes before any view is wired
        // up.
        if (mDetails == null) {
            ToastUtils.showToast(this, "参数错误");
            finish();
            return;
        }

        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView ivBack = findViewById(R.id.back);
        TextView tvHot = findViewById(R.id.tv_hot);
        mTvTitle = findViewById(R.id.title);
        CommonUtils.setImageColor(ivBack);
        CommonUtils.setTitleColor(mTvTitle);
        CommonUtils.setTitleColor(tvHot);
        ivBack.setOnClickListener(this);
        tvHot.setOnClickListener(this);
        etInput = findViewById(R.id.et_input);
        TextView tvSend = findViewById(R.id.tv_send);
        CommonUtils.setViewBgDrawableColor(tvSend);
        tvSend.setOnClickListener(this);

        XEmoticon xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
        mAdapter = new DelegateAdapter<>(new CommentAdapter(xEmoticon));
        // Tapping the error view reruns a full refresh from page 1.
        mAdapter.setOnErrorClickListener(() -> mRefreshLayout.autoRefresh());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
        // This calls the refresh listener, so the first page loads along the same path as a
        // pull-to-refresh.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_hot) {
            HotCommentListActivity.start(this, "热评");
        } else if (id == R.id.tv_send) {
            sendComment();
        }
    }

    private void loadData() {
        // Captured so that the result is applied to the page that was requested, even if a refresh
        // resets mPage while this request is running.
        final int page = mPage;
        // An mType of 1 sends "info", and any other value sends "theme".
        mDisposables.add(Api.getInstance().service.getComments(mDetails.informationId, mType == 1 ? "info" : "theme", page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.code != 200) {
                        // RxJava passes an exception thrown in the success callback to the error
                        // callback below. That callback then shows the message and ends the
                        // loading state.
                        throw new IllegalStateException(res.message);
                    }
                    CommentAdapter adapter = mAdapter.getAdapter();
                    if (page == 1) {
                        adapter.datas.clear();
                        // Only a first-page load ends the refresh animation. Later pages end
                        // load-more below.
                        mRefreshLayout.finishRefresh();
                    }
                    if (res.data != null) {
                        adapter.datas.addAll(res.data);
                    }
                    if (adapter.datas.isEmpty()) {
                        // Empty state shows when nothing has been loaded at all.
                        mAdapter.empty();
                    }
                    // For example, after page 2 loads, the next load-more requests page 3.
                    mPage = page + 1;
                    mTvTitle.setText(String.format(Locale.CHINESE, "评论（%d）", res.total));
                    // For example, with a total of 23 and 10 per page, the list holds 23 after
                    // page 3, so loading stops with "no more data".
                    if (adapter.datas.size() >= res.total) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mRefreshLayout.finishLoadMore(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }, e -> {
                    RefreshPaging.failed(mRefreshLayout, page);
                    // The error view appears only when the first page fails with nothing shown.
                    // Otherwise the existing list stays and only a toast appears.
                    if (page == 1 && mAdapter.getAdapter().datas.isEmpty()) {
                        mAdapter.error();
                    }
                    ToastUtils.showToast(this, NetDataUtil.getMessage(e));
                }));
    }

    /**
     * 发表评论（需登录），成功后从第一页重新读，新评论在最上面
     */
    private void sendComment() {
        String content = etInput.getText().toString().trim();
        // Trimmed, so whitespace counts as empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "评论为空");
            return;
        }
        TMUser user = CommonUtils.toLogin(this);
        // A null user stops the send without a further message here.
        if (user == null) {
            return;
        }
        Observable<BaseResult> observable;
        if (mType == 1) {
            observable = Api.getInstance().service.sendComment(mDetails.informationId, user.getMember_id(), content, null);
            // The statistics call runs while the request is being prepared, before it is
            // subscribed, so it happens whatever the server answers.
            StatisticsManager.commentAry(ServerConfig.getUserMobile(this), String.valueOf(mDetails.informationId), mDetails.informationTitle, content, 4);
        } else {
            observable = Api.getInstance().service.sendThemeComment(mDetails.informationId, user.getMember_id(), content, null);
            StatisticsManager.commentAry(ServerConfig.getUserMobile(this), String.valueOf(mDetails.informationId), mDetails.informationTitle, content, 1);
        }
        mDisposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.code != 200) {
                        ToastUtils.showToast(this, res.message);
                        return;
                    }
                    // The input is cleared and the keyboard closed only on success, so failed text
                    // stays in the box for another try.
                    etInput.setText(null);
                    InputUtils.closeInput(this);
                    ToastUtils.showToast(this, "评论成功");
                    Track.senComment(mDetails.informationId);
                    // Reloads from page 1 through the refresh listener, where the new comment is
                    // at the top.
                    mRefreshLayout.autoRefresh();
                }, e -> ToastUtils.showToast(this, NetDataUtil.getMessage(e))));
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Inner adapter wrapped by DelegateAdapter. loadData fills datas directly and then notifies
     * the wrapper.
     */
    static class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
        final List<CommentList.Comment> datas = new ArrayList<>();
        private final XEmoticon xEmoticon;

        CommentAdapter(XEmoticon xEmoticon) {
            this.xEmoticon = xEmoticon;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_item_photos_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CommentList.Comment comment = datas.get(position);
            holder.tvNickname.setText(comment.memberNickname);
            holder.tvTime.setText(UIUtils.toFrendlyDate(comment.time));
            // The content goes through xEmoticon so that emoticon codes are displayed as images
            // instead of plain text.
            xEmoticon.display(holder.tvContent, comment.commentContent);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvNickname;
            final TextView tvTime;
            final TextView tvContent;

            ViewHolder(View itemView) {
                super(itemView);
                tvNickname = itemView.findViewById(R.id.tv_nickname);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvContent = itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
