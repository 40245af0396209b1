/*
 * Sets item offsets in a RecyclerView whose adapter is a MultiTypeAdapter, for Information items
 * laid out in groups. getItemOffsets finds the item at the view's adapter position and passes it
 * to setOutRect. setOutRect reads the item's row count, posInGroup and style. Items in a group's
 * first row get a top gap and every item gets a bottom gap. Left and right gaps depend on the
 * style and on the item's column, which is posInGroup % row. The base sizes are converted from dp
 * to pixels once, in the constructor.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewsRectBannerSpace extends RecyclerView.ItemDecoration {


    /**
     * 水平上的间隙为8 竖直上的间隙10
     * 横向列表的左右间隙根据style判断
     */

    private Context mContext;
    /**
     * Gap between neighbouring columns, 4dp; topBottom and startEnd are both 10dp, and all three
     * are stored in pixels.
     */
    private int space;
    private int topBottom;
    private int startEnd;

    public NewsRectBannerSpace(Context context) {
        mContext = context;
        space = CommonUtils.dip2px(context, 4);
        topBottom = CommonUtils.dip2px(context, 10);
        startEnd = CommonUtils.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Only a MultiTypeAdapter exposes the Items list read below; any other adapter leaves the
        // offsets unchanged.
        if (!(adapter instanceof MultiTypeAdapter)) {
            return;
        }
        MultiTypeAdapter ad = (MultiTypeAdapter) adapter;
        Items items = (Items) ad.getItems();
        int position = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is no
        // longer bound to an item, so negative and out-of-range positions leave the offsets
        // unchanged.
        if (position < 0 || position >= items.size()) {
            return;
        }
        Object item = items.get(position);
        if (!(item instanceof Information)) {
            return;
        }
        Information information = (Information) item;

        setOutRect(outRect, information);

    }

    private void setOutRect(@NonNull Rect outRect, @NonNull Information information) {
        // Items with no group data get no offsets.
        if (information.informationExtend == null) {
            return;
        }

        int row = information.informationExtend.row;

        // A posInGroup below row means the item is in the group's first row. For example, with row
        // 3, positions 0 to 2 get the top gap and positions from 3 on do not.
        if (information.informationExtend.posInGroup < row) {
            outRect.top = topBottom;
        }
        outRect.bottom = topBottom;

        //三图模式
        if ("three_image".equals(information.style)) {
            // Three-image items use their own 5dp/11dp (7dp in a middle column), kept in locals
            // so the shared fields of other items are left as they are.
            int space = CommonUtils.dip2px(mContext, 5);
            int startEnd = CommonUtils.dip2px(mContext, 11);
            // A single-column group gets 11dp on both sides.
            if (row == 1) {
                outRect.right = startEnd;
                outRect.left = startEnd;
            } else {
                // Example with row 3: posInGroup 0 gets left 11dp and right 5dp, 1 gets 7dp on
                // each side, and 2 gets left 5dp and right 11dp.
                if (information.informationExtend.posInGroup % row == 0) {
                    outRect.right = space;
                    outRect.left = startEnd;
                } else if (information.informationExtend.posInGroup % row == row - 1) {
                    outRect.right = startEnd;
                    outRect.left = space;
                } else {
                    space = CommonUtils.dip2px(mContext, 7);
                    outRect.right = space;
                    outRect.left = space;
                }
            }
            //直播横向/竖向
        } else if ("live_horizontally".equals(information.style) || "live_vertical".equals(information.style)) {
            // Only the first and last columns get side offsets; middle columns keep the zero sides
            // RecyclerView passes in. With row 1 every item is in column 0 and gets left 12dp and
            // right 4dp.
            if (information.informationExtend.posInGroup % row == 0) {
                outRect.right = space;
                outRect.left = CommonUtils.dip2px(mContext, 12);
            } else if (information.informationExtend.posInGroup % row == row - 1) {
                outRect.right = CommonUtils.dip2px(mContext, 12);
                outRect.left = space;
            }

            //jx banner
        } else if ("jx_banner".equals(information.style)) {
            // A single-column banner clears the top and bottom gaps set above and has no side
            // offsets.
            if (row == 1) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (row == 2) {
                // With two columns, column 0 gets left 6dp (10 - 4). Column 1 gets left 8dp
                // (startEnd - space / 2) and right 10dp.
                if (information.informationExtend.posInGroup % row == 0) {
                    outRect.left = startEnd - space;
                } else {
                    outRect.right = startEnd;
                    outRect.left = startEnd - space / 2;
                }
            } else {
                // With three or more columns, column 0 gets left 10dp. Every other column gets
                // left 10 - 1.5 × 4 = 4dp, truncated to int, and columns from 2 on also get right
                // 10dp.
                if (information.informationExtend.posInGroup % row == 0) {
                    outRect.left = startEnd;
                } else if (information.informationExtend.posInGroup % row == 1) {
                    outRect.left = (int) (startEnd - 1.5 * space);
                } else {
                    outRect.right = startEnd;
                    outRect.left = (int) (startEnd - 1.5 * space);
                }
            }

            //其他横行模式
        } else {
            if (row == 1) {
                // A one-column news_service16 item has all four offsets cleared, including the
                // gaps set above.
                if ("news_service16".equals(information.style)) {
                    outRect.right = 0;
                    outRect.left = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    outRect.right = startEnd;
                    outRect.left = startEnd;
                }
            } else {
                // Same column rule as three_image, but using the 4dp and 10dp fields.
                if (information.informationExtend.posInGroup % row == 0) {
                    outRect.right = space;
                    outRect.left = startEnd;
                } else if (information.informationExtend.posInGroup % row == row - 1) {
                    outRect.right = startEnd;
                    outRect.left = space;
                } else {
                    outRect.right = space;
                    outRect.left = space;
                }
            }
        }
    }
}
