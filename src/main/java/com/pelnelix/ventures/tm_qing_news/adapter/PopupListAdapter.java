/*
 * Backs a dropdown list of publish menu entries, each row an icon and a title. Rows are recycled
 * through convertView with a ViewHolder kept as the view's tag, so inflation and view lookups
 * happen once per row view. iconOf picks the icon from the menu type, and types it does not list
 * get the person icon.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import java.util.List;

/**
 * 顶部栏的发布菜单（下拉列表）：每行图标加标题，图标按菜单类型选。列表按引用保存，
 * 外部改动后调用 notifyDataSetChanged 刷新。
 */
public class PopupListAdapter extends BaseAdapter {

    private final List<MenuResp.MenuData> menuDataList;
    private final Context mContext;

    public PopupListAdapter(List<MenuResp.MenuData> menuDataList, Context context) {
        this.menuDataList = menuDataList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dropdown shows no rows instead of failing.
        return menuDataList == null ? 0 : menuDataList.size();
    }

    @Override
    public MenuResp.MenuData getItem(int position) {
        return menuDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag; only a new row is inflated and
        // looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tm_qing_news_popup_list, parent, false);
            holder = new ViewHolder();
            holder.imageIcon = convertView.findViewById(R.id.image_icon);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuResp.MenuData data = getItem(position);
        holder.tvTitle.setText(data.title);
        holder.imageIcon.setImageResource(iconOf(data.type));
        return convertView;
    }

    private static int iconOf(int type) {
        // Maps menu type codes to icons; e.g. type 4 gives the video icon, and a code not listed,
        // such as 3, falls to the default.
        switch (type) {
            case 1:
                return R.mipmap.matrix_media_article_nm;
            case 4:
                return R.mipmap.matrix_media_video_nm;
            case 10:
                return R.mipmap.matrix_media_camera;
            case 6:
                return R.mipmap.matrix_media_live;
            case 11:
                return R.mipmap.matrix_media_qa;
            case 2:
                return R.mipmap.matrix_media_atlas_nm;
            case 99:
                return R.mipmap.matrix_media_manuscript_nm;
            default:
                return R.mipmap.matrix_media_person_nm;
        }
    }

    private static class ViewHolder {
        ImageView imageIcon;
        TextView tvTitle;
    }
}
