/*
 * Checks that HorizontalScrollCalculatorHelper starts a list item's player only once when the list
 * reports the idle scroll state twice in a row. A horizontal RecyclerView shows a single item
 * holding a NewsItemPlayer whose startPlayLogic just counts its calls. The helper is built with
 * the player's view id along with 0 and 10,000.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.widget.NewsItemPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HorizontalScrollCalculatorHelperTest {

    @Test
    public void aSecondIdleOnTheSamePlayerStillStartsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous subclass change the count.
        int[] starts = {0};
        NewsItemPlayer player = new NewsItemPlayer(activity) {
            @Override
            public void startPlayLogic() {
                starts[0]++;
            }
        };
        // The helper is built from this id, so it is set before the item is laid out.
        player.setId(View.generateViewId());
        player.setUp("http://localhost/media/1.mp4", false, "");
        FrameLayout item = new FrameLayout(activity);
        // The fixed 200 by 100 size gives the player real bounds inside the list.
        item.addView(player, new FrameLayout.LayoutParams(200, 100));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        activity.setContentView(list);
        // Idling lets the RecyclerView lay out its one item before the helper sees any scroll.
        shadowOf(Looper.getMainLooper()).idle();

        HorizontalScrollCalculatorHelper helper = new HorizontalScrollCalculatorHelper(player.getId(), 0, 10_000);
        helper.onScroll(0, 0, 1);
        helper.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        helper.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // The 500 ms lets any delayed start run before counting; two idle reports must still make
        // exactly one start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, starts[0]);
    }
}
