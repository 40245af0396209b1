/*
 * Holds HotComment entries and shows each one as a single line of nickname and comment text.
 * Callers compare a new list with needUpdate and replace the held one with setDatas. setDatas
 * sends no change notification, so refreshing the view is left to the caller.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotSubCommentAdapter extends RecyclerView.Adapter<HotSubCommentAdapter.ViewHolder> {

    private final List<HotComment> mDatas = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_item_hot_comment_sub, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns true when nothing is held yet, when the sizes differ, or when some new entry is not
     * found by equals in the held list. With an empty held list it returns true before dataList is
     * read; otherwise dataList must not be null.
     */
    public boolean needUpdate(List<HotComment> dataList) {
        return mDatas.size() <=0 || mDatas.size() != dataList.size() || !mDatas.containsAll(dataList);
    }

    public void setDatas(List<HotComment> datas) {
        // A null argument leaves the current entries in place.
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvComment;

        ViewHolder(View itemView) {
            super(itemView);
            tvComment = itemView.findViewById(R.id.tv_comment);
        }

        private void bind(HotComment item) {
            // Joins nickname and content with a full-width colon, so nickname "A" and content
            // "hello" show as "A：hello".
            tvComment.setText(String.format(Locale.CHINESE, "%s：%s", item.memberNickname, item.commentContent));
        }
    }

}
