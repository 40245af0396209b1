/*
 * Binds one theme entry (ThemeResp.ThemeList) into a news-style list row for a MultiType adapter.
 * The ThemeViewHolder constructor looks up the views and hides the ones this row never uses. It
 * also reads the app config once, builds a rounded-corner image option and wires the row click.
 * onBindViewHolder then stores the item on the holder, reports it as shown, and fills the title,
 * thumbnail, type label and date. The click listener reads holder.item at click time, so it opens
 * whichever entry was bound to that holder last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.ThemeResp;

import me.drakeet.multitype.ItemViewBinder;

public class ThemeLeftBinder extends ItemViewBinder<ThemeResp.ThemeList, ThemeLeftBinder.ThemeViewHolder> {
    @NonNull
    @Override
    protected ThemeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so the layout root's params resolve against it.
        View root = inflater.inflate(R.layout.tm_qing_news_news_item1_layout, parent, false);
        return new ThemeViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ThemeViewHolder holder, @NonNull ThemeResp.ThemeList item) {
        // Stored first so the click listener created in the constructor navigates with this entry
        // rather than one the holder showed before it was recycled.
        holder.item = item;
        // Runs on every bind, so a row scrolled back into view is reported again.
        Track.showItem(item.themeId);
        LabelHelper.showSearchTitle(holder.title, item);
        // Only the first comma-separated URL becomes the thumbnail, e.g. "a.jpg,b.jpg" loads
        // "a.jpg"; a string without commas yields a one-element array holding the whole string.
        String[] themeImgs = item.themeImg.split(",");
        // The rounded placeholder and the holder's rounded transform are used only when the
        // config's picType equals "yj"; a null config or any other value falls through to the
        // plain default images.
        if (holder.config != null && "yj".equals(holder.config.picType)) {
            //自定义了风格
            GlideApp.with(holder.newsThumbnail).load(themeImgs[0])
                    .placeholder(HostDrawable.getItemRoundDefaultImg())
                    .error(HostDrawable.getItemRoundDefaultImg())
                    .apply(holder.options)
                    .into(holder.newsThumbnail);
        } else {
            // No transform is applied on this path, so the thumbnail keeps its unrounded shape.
            GlideApp.with(holder.newsThumbnail).load(themeImgs[0])
                    .placeholder(HostDrawable.getItemDefaultImg())
                    .error(HostDrawable.getItemDefaultImg())
                    .into(holder.newsThumbnail);
        }

        // The type label shows the configured theme alias, or the default text when none is set.
        holder.tvType.setVisibility(View.VISIBLE);
        Drawable drawable = holder.tvType.getContext().getDrawable(R.mipmap.tm_qing_news_zhuanti);
        // Only the leading drawable is replaced with the theme icon; top, right and bottom are
        // read back from the view and passed in unchanged.
        holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1],
                holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
        if (!TextUtils.isEmpty(ServerConfig.themeAlias)) {
            holder.tvType.setText(ServerConfig.themeAlias);
        } else {
            holder.tvType.setText(holder.itemView.getResources().getString(R.string.tm_qing_news_theme_txt));

        }

        // INVISIBLE rather than GONE keeps the date's space, so rows with and without a date keep
        // the same layout.
        if (!TextUtils.isEmpty(item.create_time)) {
            holder.newsDate.setText(item.create_time);
            holder.newsDate.setVisibility(View.VISIBLE);
        } else {
            holder.newsDate.setVisibility(View.INVISIBLE);
        }
        // Applied on each bind after the title text is set, so a recycled title gets this row's
        // color.
        CommonUtils.setItemTextColor(holder.title);
    }


    /**
     * Holds one row's views plus per-holder state; the image options and the config are computed
     * once per holder, not on every bind.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;

        private LinearLayout linearLabel;
        private TextView tvTag;
        private View viewMagin;
        private View viewLine2;

        private ImageView imageAudio;
        private TextView audioState;

        private RequestOptions options;

        private ThemeResp.ThemeList item;
        /**
         * Fetched when the holder is created and reused by every later bind of that holder.
         */
        public AppConfig.Config config;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            linearLabel = itemView.findViewById(R.id.linear_label);
            tvTag = itemView.findViewById(R.id.tag);
            viewMagin = itemView.findViewById(R.id.view_magin);
            viewLine2 = itemView.findViewById(R.id.view_line2);
            imageAudio = itemView.findViewById(R.id.image_audio);
            audioState = itemView.findViewById(R.id.audio_state);
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            // These views belong to the shared news layout but are not used by a theme row; hiding
            // them once here is enough because onBindViewHolder never touches them.
            newsSource.setVisibility(View.GONE);
            viewLine2.setVisibility(View.GONE);
            linearLabel.setVisibility(View.GONE);
            tvTag.setVisibility(View.GONE);
            viewMagin.setVisibility(View.GONE);
            imageAudio.setVisibility(View.GONE);
            audioState.setVisibility(View.GONE);
            // The corner radius is 6dp converted to pixels for the current display density.
            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6f)));
            CommonUtils.setTextSpance(title);
            // item is read when the tap happens, not when the listener is created, so navigation
            // always uses the most recently bound entry.
            itemView.setOnClickListener(view -> NavigateUtils.navigate2H5(itemView.getContext(),
                    item.themeName , item.desc,item.h5Url,
                    item.themeImg,item.themeId));

        }
    }
}
