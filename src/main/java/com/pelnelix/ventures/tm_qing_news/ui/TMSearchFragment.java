/*
 * Lists server search results for the keywords argument, ten per page, in a RecyclerView inside a
 * SmartRefreshLayout. loadPage requests one page, showPage merges a successful page into mList and
 * tells RefreshPaging whether more remain, and showError ends the refresh or load-more state on
 * failure. Subclasses override only getType and open, so one screen serves every result category.
 * Titles are drawn with the search words in the theme color.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RefreshPaging;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 搜索结果页（资讯）：按参数 keywords 分页列出服务端的搜索结果，点击打开。
 * 其他类型的结果页继承它，只换搜索类型与打开方式。
 */
public class TMSearchFragment extends TMFragment {

    public static final int PAGE_SIZE = 10;

    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvEmpty;
    private final List<Information> mList = new ArrayList<>();
    private final ResultAdapter mAdapter = new ResultAdapter();
    private final Disposables mDisposables = new Disposables();
    private String mKeywords;
    /**
     * Last page that loaded successfully; load-more asks for mPage + 1, so a page that failed is
     * requested again on the next pull.
     */
    private int mPage;

    /**
     * 服务端的搜索类型（SearchItems.type）
     */
    protected String getType() {
        return "info";
    }

    /**
     * 点击一条结果
     */
    protected void open(Information information) {
        NavigateUtils.navigate(getContext(), information);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing bundle or key gives an empty keyword string, which is still sent and also
        // turns highlighting off.
        mKeywords = getArguments() == null ? "" : getArguments().getString("keywords", "");
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mTvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // Pull-to-refresh always restarts at page 1, and showPage then replaces the list instead
        // of appending.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadPage(1));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadPage(mPage + 1));
        loadPage(1);
    }

    private void loadPage(int page) {
        mDisposables.add(Api.getInstance().service.search(getType(), mKeywords, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showPage(page, result), e -> showError(page, NetDataUtil.getMessage(e))));
    }

    private void showPage(int page, InformationList result) {
        // A non-200 code or null data goes to showError with the server's message, and the current
        // list stays as it is.
        if (result.code != 200 || result.data == null) {
            showError(page, result.message);
            return;
        }
        // Page 1 comes from the first load or a refresh, so old results are dropped before the new
        // ones are added.
        if (page == 1) {
            mList.clear();
        }
        mList.addAll(result.data);
        mPage = page;
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        // Paging stops on a short page or once the total is reached. With total 20, page 2 returns
        // 10 items and the list holds 20 >= 20, so no empty third request follows. With total 23,
        // page 3 returns 3 < 10 and ends it.
        boolean noMore = result.data.size() < PAGE_SIZE || mList.size() >= result.total;
        RefreshPaging.loaded(mRefreshLayout, page, noMore);
    }

    private void showError(int page, String message) {
        RefreshPaging.failed(mRefreshLayout, page);
        // Only a failed first page can change the empty view; a failed load-more leaves the list
        // and view untouched. The toast is skipped when detached and falls back to a generic
        // string for an empty message.
        if (page == 1) {
            mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), TextUtils.isEmpty(message) ? getString(R.string.rv_helper_error) : message);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing here stops pending replies from reaching showPage after the views are gone.
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * 标题里的关键词着主题色
     */
    private CharSequence highlight(String title) {
        // With no title or no keywords the title is returned unstyled.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(mKeywords)) {
            return title;
        }
        SpannableString span = new SpannableString(title);
        String lower = title.toLowerCase(Locale.ROOT);
        int color = ServerConfig.getThemeColor(requireContext());
        for (String word : mKeywords.toLowerCase(Locale.ROOT).split("\\s+")) {
            // Matching is case-insensitive and per whitespace-separated word, and each search
            // resumes after the previous match, so matches never overlap. Keywords "Tea" on "Green
            // tea, tea cup" color ranges 6 to 9 and 11 to 14. A leading space yields an empty
            // first word, which starts at -1 and is skipped.
            for (int i = word.isEmpty() ? -1 : lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + word.length())) {
                span.setSpan(new ForegroundColorSpan(color), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    private class ResultAdapter extends RecyclerView.Adapter<ResultHolder> {

        @NonNull
        @Override
        public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tm_qing_news_item_search_result, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
            Information information = mList.get(position);
            holder.tvTitle.setText(highlight(information.informationTitle));
            holder.tvIntro.setText(information.intro);
            holder.tvIntro.setVisibility(TextUtils.isEmpty(information.intro) ? View.GONE : View.VISIBLE);
            // Joins only the non-empty source and time with one space; if both are empty the meta
            // line is hidden.
            String meta = TextUtils.join(" ", nonEmpty(information.resource, information.time));
            holder.tvMeta.setText(meta);
            holder.tvMeta.setVisibility(meta.isEmpty() ? View.GONE : View.VISIBLE);
            // thumbnail may hold several comma-separated URLs, and only the first becomes the
            // cover.
            String image = TextUtils.isEmpty(information.thumbnail) ? "" : information.thumbnail.split(",")[0];
            holder.ivCover.setVisibility(image.isEmpty() ? View.GONE : View.VISIBLE);
            if (!image.isEmpty()) {
                Glide.with(holder.ivCover).load(image).into(holder.ivCover);
            }
            // Goes through the overridable open, so each subclass decides where a result leads.
            holder.itemView.setOnClickListener(v -> open(information));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Keeps argument order and drops null and empty strings, so TextUtils.join never gets a blank
     * piece.
     */
    private static List<String> nonEmpty(String... texts) {
        List<String> out = new ArrayList<>();
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                out.add(text);
            }
        }
        return out;
    }

    private static class ResultHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvIntro;
        private final TextView tvMeta;
        private final ImageView ivCover;

        ResultHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvMeta = itemView.findViewById(R.id.tv_meta);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }
    }
}
