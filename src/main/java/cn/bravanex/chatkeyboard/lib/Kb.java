/*
 * Builds an emoticon panel inside a caller-supplied container and switches between that panel and
 * the soft keyboard. Construction clears the container and adds a RecyclerView grid for the
 * emoticons, then a bar with one tab per PageSet and a delete button. It then hides the container
 * and selects page 0. selectPage is the only writer of mPageIndex, which EmoticonAdapter reads for
 * its count and for every bind. A global-layout listener on the decor view keeps mSoftShown in
 * step with the window's visible frame and hides the panel when the keyboard rises. showKb,
 * openSoftKeyboard and getKbState use the same flag and the container's visibility. Taps go to the
 * OnEmoticonClickListener.
 */
package cn.bravanex.chatkeyboard.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入栏下的表情键盘：在给定容器里放表情面板（表情格子 + 底部的组切换与删除），
 * 并在表情面板和软键盘之间切换。
 */
public class Kb {

    /** 表情面板和软键盘都收起 */
    public static final int KB_STATE_NONE = 100;
    /** 表情面板打开 */
    public static final int KB_STATE_EMOTICON = 101;
    /** 软键盘打开 */
    public static final int KB_STATE_SOFT = 102;

    /**
     * Passed to onOperation when the bar's delete button is tapped; listeners compare the action
     * string against it.
     */
    public static final String DELETE_OPERATION = "DELETE_OPERATION";

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private final List<PageSet> mPageSets;
    private final OnEmoticonClickListener mListener;
    private final RecyclerView mGrid;
    /**
     * Holds one tab view per PageSet in the same order as mPageSets, so a tab's index equals the
     * page index that selectPage highlights.
     */
    private final List<View> mTabs = new ArrayList<>();
    /**
     * Index into mPageSets of the page shown in the grid. EmoticonAdapter reads it on every count
     * and bind, so change it only through selectPage, which also notifies the adapter.
     */
    private int mPageIndex;
    /**
     * Whether the soft keyboard is taken to be open. The layout listener sets it from the visible
     * frame, and openSoftKeyboard and hideSoft set it at once, before the next layout pass.
     */
    private boolean mSoftShown;

    private Kb(Builder builder) {
        mActivity = builder.activity;
        mContainer = builder.container;
        mPageSets = builder.pageSets;
        mListener = builder.listener;
        Context context = mActivity;

        // Dropping earlier children means that building again on the same container replaces the
        // panel instead of stacking a second one.
        mContainer.removeAllViews();
        mGrid = new RecyclerView(context);
        mGrid.setAdapter(new EmoticonAdapter());
        mContainer.addView(mGrid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        for (int i = 0; i < mPageSets.size(); i++) {
            ImageView tab = new ImageView(context);
            tab.setImageResource(mPageSets.get(i).getIcon());
            tab.setPadding(dp(10), dp(6), dp(10), dp(6));
            // The lambda captures a copy of i, because the loop variable itself changes on each
            // pass.
            final int index = i;
            tab.setOnClickListener(v -> selectPage(index));
            bar.addView(tab, new LinearLayout.LayoutParams(dp(56), dp(40)));
            mTabs.add(tab);
        }
        View space = new View(context);
        // With zero width and weight 1, this spacer takes all the leftover width, which pushes the
        // delete button to the right end.
        bar.addView(space, new LinearLayout.LayoutParams(0, dp(40), 1));
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.parseColor("#333333"));
        delete.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOperation(DELETE_OPERATION);
            }
        });
        bar.addView(delete, new LinearLayout.LayoutParams(dp(64), dp(40)));
        mContainer.addView(bar);
        // The panel starts hidden and appears only through showKb or closeSoftKeyboard.
        mContainer.setVisibility(View.GONE);
        // Gives the grid its first layout manager and highlights the first tab. With an empty page
        // list this returns early and no layout manager is set.
        selectPage(0);

        // 软键盘弹起（可见区域明显变矮）时收起表情面板
        View root = mActivity.getWindow().getDecorView();
        // Runs after every layout pass of the window, so it sees the visible frame shrink when the
        // keyboard appears.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int height = root.getHeight();
            // Skips passes before the window has been measured, when either height is still 0.
            if (height == 0 || rect.height() == 0) {
                return;
            }
            // Counts the keyboard as open when the visible frame's bottom sits more than a quarter
            // of the root height above the root's bottom. For example, with root 2000 and bottom
            // 1200, 800 > 500 gives open; a 120 px bar gives 120 < 500, so closed.
            boolean shown = height - rect.bottom > height / 4;
            // Hides the panel only on a change from closed to open while it is visible, so a
            // keyboard that stays open does not keep hiding the panel on each layout pass.
            if (shown && !mSoftShown && mContainer.getVisibility() == View.VISIBLE) {
                mContainer.setVisibility(View.GONE);
            }
            mSoftShown = shown;
        });
    }

    private int dp(int dp) {
        // Converts dp to pixels, rounded to the nearest pixel. At density 2.75, dp(10) gives 27.5
        // + 0.5 = 28.
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void selectPage(int index) {
        // Out-of-range indices are ignored, which also covers selectPage(0) on an empty page list.
        if (index < 0 || index >= mPageSets.size()) {
            return;
        }
        mPageIndex = index;
        // A new GridLayoutManager takes the page's column count, clamped to at least 1 so that 0
        // or a negative value still lays out one column.
        mGrid.setLayoutManager(new GridLayoutManager(mActivity, Math.max(1, mPageSets.get(index).getColumn())));
        // The adapter reads mPageIndex, so this rebinds every cell from the new page.
        mGrid.getAdapter().notifyDataSetChanged();
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setBackgroundColor(i == index ? Color.parseColor("#DDDDDD") : Color.TRANSPARENT);
        }
    }

    public int getKbState() {
        // A visible panel takes precedence; only when it is hidden does mSoftShown choose between
        // the soft-keyboard and none states.
        if (mContainer.getVisibility() == View.VISIBLE) {
            return KB_STATE_EMOTICON;
        }
        return mSoftShown ? KB_STATE_SOFT : KB_STATE_NONE;
    }

    /** 打开表情面板（收起软键盘） */
    public void showKb() {
        // Hides the keyboard first so the panel takes its place instead of showing beneath it.
        hideSoft();
        mContainer.setVisibility(View.VISIBLE);
    }

    /** 收起表情面板，给输入框打开软键盘 */
    public void openSoftKeyboard(EditText editText) {
        mContainer.setVisibility(View.GONE);
        // Makes the field able to take focus even if it was set non-focusable, so requestFocus and
        // showSoftInput can act on it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        // Set at once so getKbState reports the keyboard before the layout listener has seen it.
        mSoftShown = true;
    }

    /** 收起软键盘，换成表情面板 */
    public void closeSoftKeyboard() {
        // Same as showKb: hides the keyboard and shows the panel.
        showKb();
    }

    /** 表情面板开着时收起它并返回 true（返回键由键盘消耗） */
    public boolean onBackPressed() {
        if (mContainer.getVisibility() == View.VISIBLE) {
            mContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void hideSoft() {
        // Any view in the window gives the window token; the decor view stands in when nothing has
        // focus.
        View focus = mActivity.getCurrentFocus();
        if (focus == null) {
            focus = mActivity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        mSoftShown = false;
    }

    /**
     * Reads the current page from mPageSets on every call, so the grid's content follows
     * mPageIndex.
     */
    private class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Each cell is 44 dp tall and as wide as its grid column.
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            image.setPadding(dp(8), dp(8), dp(8), dp(8));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the ImageView.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Emoticon emoticon = mPageSets.get(mPageIndex).getEmoticons().get(position);
            ImageView image = (ImageView) holder.itemView;
            image.setImageResource(emoticon.getIcon());
            image.setContentDescription(emoticon.getCode());
            // The page is fixed at bind time, while the position is read when the tap happens
            // through getAdapterPosition.
            final int page = mPageIndex;
            image.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onEmoticonClick(emoticon, holder.getAdapterPosition(), page);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for an empty page list, so the grid shows nothing before any page exists.
            return mPageSets.isEmpty() ? 0 : mPageSets.get(mPageIndex).getEmoticons().size();
        }
    }

    /**
     * The activity goes in the constructor and with() must supply the container before build().
     * PageSets appear as tabs in the order they are added.
     */
    public static class Builder {
        private final Activity activity;
        private final List<PageSet> pageSets = new ArrayList<>();
        private OnEmoticonClickListener listener;
        private ViewGroup container;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addPageSet(PageSet pageSet) {
            pageSets.add(pageSet);
            return this;
        }

        public Builder setOnEmoticonClickListener(OnEmoticonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** 表情面板放进的容器（一般是输入栏下方的竖向布局） */
        public Builder with(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Kb build() {
            return new Kb(this);
        }
    }
}
