/*
 * Shows two channel lists in one grid, each under its own header, and lets the user move channels
 * between the lists and reorder their own channels. Adapter positions are laid out as follows: 0
 * is the my-channel header, 1 to n are the n my channels, n+1 is the other-channel header, and the
 * other channels follow. Every index conversion below depends on that layout. One edit-mode flag,
 * switched on by the header button or a long press, decides whether a tap opens a channel or moves
 * it, and onBindViewHolder reads the same flag for colors and icons. Drags are started on the
 * ItemTouchHelper from the touch listener, and onItemMove applies a drag step to the my list.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.chanel.IOnDragVHListener;
import com.pelnelix.ventures.tm_qing_news.common.chanel.IOnItemMoveListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

/**
 * 可编辑，可拖动的适配器
 */
public class TMNewsChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IOnItemMoveListener {

    /**
     * The caller's lists are stored by reference and changed in place, so after editing the
     * caller's own lists hold the new split and order.
     */
    private List<PCategory.Category> mMyChannelItems;
    private List<PCategory.Category> mOtherChannelItems;

    private boolean isEditMode;//是否是编辑模式
    private LayoutInflater mInflater;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Adapter position from which my-channel rows may be edited; rows below it stay fixed. The
     * constructor adds the header row, so a fixIndex of 2 becomes 3, which locks positions 1 and
     * 2, the first two channels.
     */
    private int mFixIndex;
    private OnChannelListener channelListener;
    /**
     * Time of the last ACTION_DOWN on an editable row. All rows share this one field, and it is
     * reset to 0 on up or cancel.
     */
    private long startTime;
    private int themeColor;
    /**
     * Rows in front of the first my channel: only the header.
     */
    private static final int COUNT_PRE_MY_HEADER = 1;
    /**
     * Rows in front of the first other channel, not counting the my channels: both headers.
     * getItemCount also uses it as the number of header rows.
     */
    private static final int COUNT_PRE_OTHER_HEADER = 2;
    //防止和拖动产生冲突的延时间隔
    private static final long SPACE_TIME = 100;

    public TMNewsChannelAdapter(Context context, ItemTouchHelper helper, List<PCategory.Category> myChannelItems,
                                List<PCategory.Category> otherChannelItems, int fixIndex) {

        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = helper;
        this.mMyChannelItems = myChannelItems;
        this.mOtherChannelItems = otherChannelItems;
        this.mFixIndex = fixIndex + COUNT_PRE_MY_HEADER;
        themeColor= ServerConfig.getThemeColor(context);
    }

    /**
     * 返回true表示可以加入编辑状态，但不一定进入编辑模式（只对我的频道有用）
     */
    private boolean canEditItem(int position) {
        return position >= mFixIndex;
    }


    @Override
    public int getItemViewType(int position) {
        // Example with 4 my channels: 0 is the my header, 1 to 4 are my rows, 5 is the other
        // header, and 6 onward are other rows.
        if (position == 0) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position == 1 + mMyChannelItems.size()) {
            return TYPE_OTHER_CHANNEL_HEADER;
        } else if (position > 0 && position < 1 + mMyChannelItems.size()) {
            return TYPE_MY;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                View vMyHeader = mInflater.inflate(R.layout.item_tm_qing_news_channel_my_header, parent, false);
                final MyChannelHeaderViewHolder myChannelHeaderViewHolder = new MyChannelHeaderViewHolder(vMyHeader);
                myChannelHeaderViewHolder.tvBtnEdit.setTextColor(themeColor);
                myChannelHeaderViewHolder.titleLeft.setBackgroundColor(themeColor);
                // Leaving edit mode through this button is the only place in the class that calls
                // onComplete.
                myChannelHeaderViewHolder.tvBtnEdit.setOnClickListener(v -> {
                    if (!isEditMode) {
                        startEditMode((RecyclerView) parent);
                        myChannelHeaderViewHolder.tvBtnEdit.setText(myChannelHeaderViewHolder.itemView.getResources().getString(R.string.tm_qing_news_my_complete));
                    } else {
                        cancelEditMode((RecyclerView) parent);
                        myChannelHeaderViewHolder.tvBtnEdit.setText(myChannelHeaderViewHolder.itemView.getResources().getString(R.string.tm_qing_news_my_manage));
                        if (channelListener != null) {
                            channelListener.onComplete();
                        }
                    }
                });
                return myChannelHeaderViewHolder;
            case TYPE_MY:
                View vMy = mInflater.inflate(R.layout.item_tm_qing_news_chanel, parent, false);
                final MyViewHolder myViewHolder = new MyViewHolder(vMy);

                myViewHolder.textView.setOnClickListener(v -> {
                    // The position is read when the tap happens, not when the holder is created,
                    // because holders are reused and rows shift as channels move.
                    int position = myViewHolder.getAdapterPosition();
                    // In edit mode, tapping an editable my channel sends it to the other list, but
                    // the last remaining channel is kept and a toast is shown instead.
                    if (isEditMode && canEditItem(position)) {
                        if (mMyChannelItems.size() <= 1) {
                            ToastUtils.showToast(myViewHolder.itemView.getContext(), myViewHolder.itemView.getResources().getString(R.string.tm_qing_news_channel_cannot_less_than_one));
                            return;
                        }
                        moveMyToOther(myViewHolder);
                    }
                    // Outside edit mode a tap opens the channel. Position minus 1 is its index in
                    // the my list, so position 3 is index 2.
                    if (!isEditMode) {
                        if (channelListener != null) {
                            //跳转到频道
                            channelListener.onClickChannel( myViewHolder.getAdapterPosition() - 1);
                        }
                    }
                });


                // A long press enters edit mode. The header button text is then set directly, but
                // only when the first attached child is the row at position 0, that is, when the
                // header is on screen. Returning true consumes the long press.
                myViewHolder.textView.setOnLongClickListener(v -> {
                    if (!isEditMode) {
                        startEditMode((RecyclerView) parent);
                        RecyclerView rv = (RecyclerView) parent;
                        View child = rv.getChildAt(0);
                        final View header = rv.getLayoutManager().findViewByPosition(0);

                        if (child == header) {//如果有headerView
                            ((TextView) child.findViewById(R.id.tv_edit)).setText(myViewHolder.itemView.getResources().getString(R.string.tm_qing_news_my_complete));
                        }
                    }
                    return true;
                });

                // On editable rows in edit mode, a move that comes more than SPACE_TIME (100 ms)
                // after the down event hands the holder to the ItemTouchHelper, so a quick swipe
                // does not start a drag. Returning false leaves the event to the click and
                // long-click listeners.
                myViewHolder.textView.setOnTouchListener((v, event) -> {
                    int position = myViewHolder.getAdapterPosition();
                    if (isEditMode && canEditItem(position)) {
                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:

                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                //防止快速拖动
                                long intervalTime = System.currentTimeMillis() - startTime;
                                if (intervalTime > SPACE_TIME) {
                                    mItemTouchHelper.startDrag(myViewHolder);
                                }
                                break;
                            // ACTION_UP falls through to ACTION_CANCEL, so both of them reset
                            // startTime.
                            case MotionEvent.ACTION_UP:

                            case MotionEvent.ACTION_CANCEL:
                                startTime = 0;
                                break;
                        }
                    }
                    return false;
                });


                return myViewHolder;
            case TYPE_OTHER_CHANNEL_HEADER:
                View vOtherHeader = mInflater.inflate(R.layout.item_tm_qing_news_channel_other_header, parent, false);
                // The other header has no views to hold, so a plain anonymous holder is used.
                return new RecyclerView.ViewHolder(vOtherHeader) {
                };
            case TYPE_OTHER:
                View vOther = mInflater.inflate(R.layout.item_tm_qing_news_chanel, parent, false);
                final OtherViewHolder otherViewHolder = new OtherViewHolder(vOther);

                otherViewHolder.textView.setOnClickListener(v -> {
                    // Outside edit mode, taps on other channels are ignored.
                    if (!isEditMode) {
                        return;
                    }

                    final RecyclerView rv = (RecyclerView) parent;
                    final RecyclerView.LayoutManager manager = rv.getLayoutManager();
                    int position = otherViewHolder.getAdapterPosition();

                    //lastVisibleItemPosition为我的频道中最后一个item的position
                    int lastVisibleItemPosition = mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER;
                    //目标View
                    View targetView = manager.findViewByPosition(lastVisibleItemPosition);
                    //判断targetView是否在可视区域内
                    boolean targetVisible = rv.indexOfChild(targetView) >= 0;
                    // When the last my row is not laid out, findViewByPosition returns null and
                    // indexOfChild(null) is -1, so targetVisible is false and the plain move runs.
                    if (targetVisible) {
                        //将其他频道的item移至我的频道最后
                        int itemCount = mMyChannelItems.size();
                        // This cast expects the RecyclerView to use a GridLayoutManager.
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                        //找到最后一个可见的View
                        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                        //每行的item个数
                        int spanCount = gridLayoutManager.getSpanCount();
                        // The second path is taken when three things hold: the tapped row is the
                        // last visible one, it is not in the first column of its row of other
                        // channels, and the my rows do not fill their last grid row. Example with
                        // span 4 and 5 my channels: if position 9 is the last visible row, (9 - 5
                        // - 2) % 4 = 2 and 5 % 4 = 1, so moveOtherToMyWithDelay runs.
                        if (position == lastVisibleItem && (position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER) % spanCount != 0 && itemCount % spanCount != 0) {
                            //如果点击的是最后一个可见item ，并且长度不足以铺满一行
                            moveOtherToMyWithDelay(otherViewHolder);
                        } else {
                            //否则直接移动
                            moveOtherToMy(otherViewHolder);
                        }
                    } else {
                        //否则直接移动
                        moveOtherToMy(otherViewHolder);
                    }
                });
                return otherViewHolder;
            // getItemViewType only returns the four types handled above.
            default:
                return null;

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The list index is the position minus the single header row.
            myViewHolder.textView.setText(mMyChannelItems.get(position - COUNT_PRE_MY_HEADER).plateName);
            // In edit mode, locked rows get a muted text color and no edit icon, while editable
            // rows show the icon. Outside edit mode the icon is hidden on every row.
            if (isEditMode) {
                myViewHolder.imgEdit.setVisibility(View.VISIBLE);
                if (canEditItem(position)) {
                    myViewHolder.textView.setTextColor(Color.parseColor("#4B6E9F"));
                    myViewHolder.imgEdit.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.textView.setTextColor(Color.parseColor("#70333333"));
                    myViewHolder.imgEdit.setVisibility(View.INVISIBLE);
                }
            } else {
                myViewHolder.imgEdit.setVisibility(View.INVISIBLE);
                myViewHolder.textView.setTextColor(Color.parseColor("#4B6E9F"));
            }
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
            // The other-list index is the position minus both headers minus the my count. With 5
            // my channels, position 7 is index 0.
            otherViewHolder.textView.setText(mOtherChannelItems.get(position - COUNT_PRE_OTHER_HEADER - mMyChannelItems.size()).plateName);
            otherViewHolder.imgEdit.setVisibility(View.INVISIBLE);
        } else if (holder instanceof MyChannelHeaderViewHolder) {
            MyChannelHeaderViewHolder myChannelHeaderViewHolder = (MyChannelHeaderViewHolder) holder;
            // Rebinding the header after notifyDataSetChanged is what keeps the button text in
            // step with isEditMode.
            if (isEditMode) {
                myChannelHeaderViewHolder.tvBtnEdit.setText(holder.itemView.getResources().getString(R.string.tm_qing_news_my_complete));
            } else {
                myChannelHeaderViewHolder.tvBtnEdit.setText(myChannelHeaderViewHolder.itemView.getResources().getString(R.string.tm_qing_news_my_manage));
            }
        }
    }

    @Override
    public int getItemCount() {
        //两个标题栏
        return mMyChannelItems.size() + mOtherChannelItems.size() + COUNT_PRE_OTHER_HEADER;
    }

    /**
     * 我的频道移动至其他频道
     */
    private void moveMyToOther(final MyViewHolder myViewHolder) {
        // Only called from the my-row click handler, after the check that more than one channel
        // remains.
        int position = myViewHolder.getAdapterPosition();

        int beforePosition = position - COUNT_PRE_MY_HEADER;
        // Returns early when a stale position points past the end of the my list.
        if (beforePosition > mMyChannelItems.size() - 1) {
            return;
        }

        PCategory.Category category = mMyChannelItems.get(beforePosition);
        mMyChannelItems.remove(beforePosition);
        // The channel goes to the front of the other list. The target position, new my count + 2,
        // is the first other row after the removal. Example with 5 my channels: tapping position 3
        // removes index 2 and leaves 4 channels, so the row moves to position 6.
        mOtherChannelItems.add(0, category);

        notifyItemMoved(position, mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER);

    }


    /**
     * 其他频道移动至我的频道
     */
    private void moveOtherToMy(final OtherViewHolder otherViewHolder) {
        // processItemRemoveAdd returns the tapped adapter position, or -1 when that position no
        // longer maps into the other list.
        int beforePosition = processItemRemoveAdd(otherViewHolder);

        if (beforePosition == -1) {
            return;
        }
        // The move is announced together with the change of the lists, so the positions of the
        // other rows stay right for the next tap. The target is the new last my-channel row.
        notifyItemMoved(beforePosition, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);

    }

    /**
     * 其他频道移动至我的频道 - 点的是最后一个可见的频道，且不满一行
     */
    private void moveOtherToMyWithDelay(final OtherViewHolder otherViewHolder) {
        // Makes the same list change and announces the same move as moveOtherToMy; only the branch
        // in the click handler differs.
        int beforePosition = processItemRemoveAdd(otherViewHolder);
        if (beforePosition == -1) {
            return;
        }

        // Announced at once as well: a move announced later leaves the rows' positions stale for
        // a tap in between.
        notifyItemMoved(beforePosition, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);

    }


    /**
     * Removes the tapped channel from the other list, appends it to the end of the my list and
     * returns its old adapter position for notifyItemMoved.
     */
    private int processItemRemoveAdd(OtherViewHolder otherViewHolder) {
        int position = otherViewHolder.getAdapterPosition();
        // Example with 5 my channels: tapping position 8 gives other index 1. Afterwards there are
        // 6 my channels, and the caller moves the row to position 6, the new last my row.
        int beforePosition = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;
        if (beforePosition > mOtherChannelItems.size() - 1 || beforePosition < 0) {
            return -1;
        }
        PCategory.Category category = mOtherChannelItems.get(beforePosition);

        mOtherChannelItems.remove(beforePosition);
        mMyChannelItems.add(category);
        return position;
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both positions are adapter positions of my rows, and subtracting the header turns them
        // into list indices. Removing first and then inserting at the target index puts the
        // channel at toPosition whether it moves up or down. For example, moving from position 2
        // to position 4 takes index 1 and puts it at index 3.
        PCategory.Category category = mMyChannelItems.get(fromPosition - COUNT_PRE_MY_HEADER);
        mMyChannelItems.remove(fromPosition - COUNT_PRE_MY_HEADER);
        mMyChannelItems.add(toPosition - COUNT_PRE_MY_HEADER, category);
        notifyItemMoved(fromPosition, toPosition);
    }



    /**
     * 进入编辑模式
     */
    private void startEditMode(RecyclerView parentView) {
        // onBindViewHolder also reads isEditMode for edit icons and text colors, so the full
        // refresh updates every my row as well as the header.
        isEditMode = true;
        notifyDataSetChanged();//刷新所有，为了更新Mychannel的标题显示“完成”
    }

    /**
     * 退出编辑模式
     */
    private void cancelEditMode(RecyclerView parentView) {
        isEditMode = false;
        notifyDataSetChanged();//刷新所有，为了更新Mychannel的标题显示“编辑”
    }


    /**
     * Holds the edit button and the title side view, both tinted with the theme color in
     * onCreateViewHolder.
     */
    static class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBtnEdit;
        private View titleLeft;

        public MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tvBtnEdit = itemView.findViewById(R.id.tv_edit);
            titleLeft = itemView.findViewById(R.id.title_left);
        }


    }


    /**
     * As a drag view holder, an editable my row changes its text background while it is being
     * dragged and resets it when the drag ends.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements IOnDragVHListener {
        private TextView textView;
        private ImageView imgEdit;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
            imgEdit = itemView.findViewById(R.id.img_edit);
        }

        @Override
        public void onItemSelected() {
            textView.setBackgroundColor(Color.parseColor("#C64238"));
        }

        @Override
        public void onItemFinish() {
            textView.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
    }

    /**
     * Other rows inflate the same layout as my rows, but onBindViewHolder always hides their edit
     * icon.
     */
    static class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imgEdit;

        public OtherViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
            imgEdit = itemView.findViewById(R.id.img_edit);
        }
    }

    /**
     * These are the values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * With no listener set, tapping a channel outside edit mode and finishing edit mode only
     * change the adapter itself.
     */
    public void setOnMyChannelItemClickListener(OnChannelListener listener) {
        channelListener = listener;
    }


    /**
     * onClickChannel receives an index into the my list; onComplete runs when edit mode is left
     * through the header button.
     */
    public interface OnChannelListener {
        void onClickChannel( int position);
        void onComplete();
    }

    }
