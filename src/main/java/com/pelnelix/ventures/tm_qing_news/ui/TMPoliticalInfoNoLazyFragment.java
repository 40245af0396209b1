package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务栏目（不懒加载）：参数 plate_id，打开即加载该栏目的资讯列表（第一页），点一条按资讯类型跳转。
 */
public class TMPoliticalInfoNoLazyFragment extends Fragment {

    private static final String PLATE_ID = "plate_id";
    private static final int PAGE_SIZE = 20;

    private final Disposables mDisposables = new Disposables();
    private final InfoAdapter mAdapter = new InfoAdapter();
    private TextView mEmptyView;

    public TMPoliticalInfoNoLazyFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_political, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.political_recycler);
        mEmptyView = view.findViewById(R.id.political_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        int plateId = getArguments() == null ? 0 : getArguments().getInt(PLATE_ID, 0);
        if (plateId <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        mDisposables.add(Api.getInstance().service.getInformationList(plateId, 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    List<Information> list = result == null ? null : result.data;
                    mAdapter.setData(list);
                    mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }, throwable -> {
                    throwable.printStackTrace();
                    mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }));
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        super.onDestroyView();
    }

    private static class InfoAdapter extends RecyclerView.Adapter<InfoHolder> {
        private final List<Information> data = new ArrayList<>();

        void setData(List<Information> list) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public InfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tm_qing_news_item_political_info, parent, false);
            return new InfoHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InfoHolder holder, int position) {
            Information item = data.get(position);
            holder.title.setText(item.informationTitle);
            CommonUtils.setItemTextColor(holder.title);
            String date = !TextUtils.isEmpty(item.stateTime) ? item.stateTime : item.time;
            String line = TextUtils.isEmpty(item.resource) ? date : (TextUtils.isEmpty(date) ? item.resource : item.resource + "  " + date);
            holder.date.setText(line);
            holder.date.setVisibility(TextUtils.isEmpty(line) ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), item));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private static class InfoHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        InfoHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.political_title);
            date = itemView.findViewById(R.id.political_date);
        }
    }
}
