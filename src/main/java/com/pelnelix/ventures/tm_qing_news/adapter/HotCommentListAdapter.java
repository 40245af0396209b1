/*
 * Lists hot comments, each with the commented article's title, author, text, like state and count,
 * and a nested list of replies. Pages are appended through setData after the caller clears for the
 * first page, and the caller must trigger the refresh because neither method notifies. Like, reply
 * and share taps go to the single OnHotCommentListener. Reporting is handled here: ReportPop
 * collects a reason and report sends it for the logged-in user. Each ViewHolder owns its own reply
 * adapter, so reply lists are not shared between rows.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;
import com.pelnelix.ventures.tm_qing_news.widget.pop.ReportPop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 热评列表：所评的资讯标题（点开资讯）、评论人和内容、点赞数、回复/分享/举报，以及下面的回复
 */
public class HotCommentListAdapter extends RecyclerView.Adapter<HotCommentListAdapter.ViewHolder> {

    private final List<HotComment> mDatas = new ArrayList<>();
    /**
     * Optional; while it is null, like, comment and share taps do nothing.
     */
    private OnHotCommentListener mListener;

    public interface OnHotCommentListener {
        void onClickLike(HotComment hotComment);

        void onClickComment(HotComment hotComment);

        void onClickShare(HotComment hotComment);
    }

    public void setOnHotCommentListener(OnHotCommentListener listener) {
        mListener = listener;
    }

    /**
     * Does not notify the adapter; the caller pairs it with setData and a single notify call.
     */
    public void clear() {
        mDatas.clear();
    }

    /**
     * 追加一页（第一页前由调用方先 clear）；不通知刷新，由调用方通知
     */
    public void setData(List<HotComment> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_item_hot_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 举报一条评论（需登录），结果以服务端的提示告诉用户
     */
    private static void report(Context context, String reason, HotComment hotComment) {
        // When nobody is signed in, toLogin opens the login page and returns null, so the report
        // is dropped and must be sent again after logging in.
        TMUser user = CommonUtils.toLogin(context);
        if (user == null) {
            return;
        }
        // The request runs on the io scheduler and the toast on the main thread. Success shows the
        // server's message, and failure shows the message NetDataUtil extracts from the error.
        Api.getInstance().service.reportComment(user.getMember_id(), hotComment.commentId, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> ToastUtils.showToast(context, res.message),
                        e -> ToastUtils.showToast(context, NetDataUtil.getMessage(e)));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvNickname;
        private final TextView tvContent;
        private final ImageView imvLike;
        private final TextView tvLikeCount;
        private final RecyclerView rvSub;
        /**
         * There is one reply adapter per holder, kept across rebinds, so a recycled row reuses it
         * and bind decides whether its data changes.
         */
        private final HotSubCommentAdapter subAdapter = new HotSubCommentAdapter();
        /**
         * Set in bind; the listeners created once in the constructor read this field, so they
         * always act on the comment currently shown.
         */
        private HotComment item;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvContent = itemView.findViewById(R.id.tv_content);
            imvLike = itemView.findViewById(R.id.imv_like);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count);
            rvSub = itemView.findViewById(R.id.rv_sub);
            rvSub.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvSub.setAdapter(subAdapter);

            // Opens the commented article as an H5 page with its title, intro, URL, first
            // thumbnail and id cast to int.
            tvTitle.setOnClickListener(v -> NavigateUtils.navigate2H5(v.getContext(), item.informationTitle, item.intro,
                    item.h5Url, firstThumb(item.thumbnail), (int) item.informationId));
            itemView.findViewById(R.id.ll_like).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLike(item);
                }
            });
            itemView.findViewById(R.id.tv_comment).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickComment(item);
                }
            });
            itemView.findViewById(R.id.tv_share).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickShare(item);
                }
            });
            // ReportPop receives the current comment as data and hands it back with the chosen
            // reason text, which report sends to the server.
            itemView.findViewById(R.id.tv_report).setOnClickListener(v ->
                    ReportPop.show(v, (content, data) -> report(v.getContext(), content, data), item));
        }

        void bind(HotComment hotComment) {
            item = hotComment;
            tvTitle.setText(hotComment.informationTitle);
            tvNickname.setText(hotComment.memberNickname);
            tvContent.setText(hotComment.commentContent);
            // %d with a fixed locale prints a plain integer, e.g. 1234 as 1234, whatever the
            // device language.
            tvLikeCount.setText(String.format(Locale.CHINESE, "%d", hotComment.likeCount));
            // 点过赞的用主题色
            int color = hotComment.likeId > 0 ? ServerConfig.getThemeColor(itemView.getContext()) : Color.parseColor("#999999");
            imvLike.setColorFilter(color);
            tvLikeCount.setTextColor(color);
            // The selected state uses the same likeId > 0 test as the tint, so a likeId of 0 gives
            // an unselected icon and grey #999999 text together.
            imvLike.setSelected(hotComment.likeId > 0);

            // A null reply list is treated as empty, which hides the nested list.
            List<HotComment> children = hotComment.children == null ? Collections.emptyList() : hotComment.children;
            rvSub.setVisibility(children.isEmpty() ? View.GONE : View.VISIBLE);
            // The reply adapter is reset and redrawn only when needUpdate reports a change, so a
            // rebind with the same replies skips the full redraw.
            if (subAdapter.needUpdate(children)) {
                subAdapter.setDatas(children);
                subAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the first entry of a comma-separated list, or an empty string for null; e.g.
     * "a.jpg,b.jpg" gives "a.jpg".
     */
    private static String firstThumb(String thumbnail) {
        return thumbnail == null ? "" : thumbnail.split(",")[0];
    }
}
