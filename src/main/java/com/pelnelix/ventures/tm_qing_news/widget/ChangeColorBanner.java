/*
 * Paints the banner's background as a vertical gradient that runs from a per-page color at the top
 * to transparent at the bottom, and recolors it while pages scroll. The listener added in the
 * constructor reads the current item and the next item from the adapter. It turns each into a
 * color through themeColor, blends the two by the scroll offset and writes the result into the one
 * GradientDrawable that stays installed as the background.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bravanex.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 变色轮播：背景是自上而下从当前页主题色（themeColor）渐变到透明，滑动时在相邻两页的主题色之间过渡，
 * 与顶部栏的变色接上。没有主题色的页按透明处理。
 */
public class ChangeColorBanner extends Banner {

    /**
     * Starts fully transparent; later only the top color changes, and the bottom color stays
     * transparent.
     */
    private final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ChangeColorBanner(Context context) {
        this(context, null);
    }

    public ChangeColorBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The items can be read only when the adapter is the banner library's Adapter; any
                // other adapter leaves the background unchanged.
                List<?> items = getAdapter() instanceof com.bravanex.android.banner.Adapter
                        ? ((com.bravanex.android.banner.Adapter<?>) getAdapter()).getItems() : null;
                if (items == null || items.isEmpty()) {
                    return;
                }
                // The modulo maps positions past the item count back into range, so with 3 items
                // position 5 reads item 2 and its neighbor wraps to item 0.
                int start = themeColor(items.get(position % items.size()));
                int end = themeColor(items.get((position + 1) % items.size()));
                // At a positionOffset of 0.5 the color is halfway between the two pages' colors,
                // so the color follows the drag.
                int color = (int) evaluator.evaluate(positionOffset, start, end);
                background.setColors(new int[]{color, Color.TRANSPARENT});
            }
        });
    }

    private static int themeColor(Object item) {
        if (item instanceof Information && !TextUtils.isEmpty(((Information) item).themeColor)) {
            try {
                return Color.parseColor(((Information) item).themeColor);
            } catch (IllegalArgumentException ignored) {
                // 颜色写错时按透明处理
            }
        }
        // Anything that is not an Information with a non-empty, parseable color gives transparent.
        return Color.TRANSPARENT;
    }
}
