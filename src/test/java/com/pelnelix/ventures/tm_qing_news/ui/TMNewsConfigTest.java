/*
 * Checks that the home takes its head style and the selected channel's colour from the server
 * config on the test backend. The static themeColor cache in ServerConfig is reset first so the
 * colour comes from this run's config. The tab strip is then laid out so the first tab's view
 * exists and its text colour can be read.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TMNewsConfigTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void theServersConfigGivesTheHomeItsHeadStyleAndThemeColour() throws Exception {
        // getThemeColor keeps the first colour it parses for the whole process: forget one an earlier test left
        Field cached = ServerConfig.class.getDeclaredField("themeColor");
        cached.setAccessible(true);
        // The null target works because themeColor is a static field.
        cached.setInt(null, 0);

        ActivityController<TMNewsMainActivity> controller = Robolectric.buildActivity(TMNewsMainActivity.class).setup();
        TMNewsMainActivity activity = controller.get();
        RecyclerView tabs = activity.findViewById(R.id.tab_recycler);
        TestBackend.waitUntil(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() > 0);
        // AT_MOST 200 lets the strip choose its own height up to 200 px. Laying it out at that
        // measured height creates the row views that findViewByPosition needs.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        tabs.layout(0, 0, 1080, tabs.getMeasuredHeight());

        // topStyle 1 in stubs/server/data.json: the default head with logo and search
        ViewGroup head = activity.findViewById(R.id.head_layout);
        // The head layout must hold exactly one inflated head.
        assertEquals(1, head.getChildCount());
        assertNotNull(head.getChildAt(0).findViewById(R.id.search));
        // tag_color in stubs/server/data.json colours the selected channel
        TextView selected = tabs.getLayoutManager().findViewByPosition(0).findViewById(R.id.tab);
        assertEquals(Color.parseColor("#D8322A"), selected.getCurrentTextColor());
        controller.pause().stop().destroy();
    }
}
