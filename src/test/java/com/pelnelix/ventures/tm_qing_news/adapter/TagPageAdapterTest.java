/*
 * Checks that TagPageAdapter, once its tag list is changed in place and notifyDataSetChanged is
 * called, gives a page whose "plate_id" argument is the new tag's id. The pager is measured and
 * laid out at 1080 by 1920, so it creates the fragment for the first tag before anything changes.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagPageAdapterTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void aReplacedTagListShowsThePagesOfTheNewTags() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        List<NewsTag> tags = new ArrayList<>();
        tags.add(tag(2));
        TagPageAdapter adapter = new TagPageAdapter(activity.getSupportFragmentManager(), tags);
        pager.setAdapter(adapter);
        // Measuring and laying out makes the pager populate, which adds the fragment for position
        // 0 with tag 2's id.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().get(0).requireArguments().getInt("plate_id"));

        // The list is the same object the adapter was given, so this edits its data directly.
        tags.set(0, tag(3));
        adapter.notifyDataSetChanged();
        // Idling the main looper runs any fragment transactions left pending after the data
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem and finishUpdate form one update pass; the page it returns must be built
        // for id 3 and not be the earlier page for id 2.
        Fragment page = (Fragment) adapter.instantiateItem(pager, 0);
        adapter.finishUpdate(pager);
        assertEquals(3, page.requireArguments().getInt("plate_id"));
    }

    private static NewsTag tag(int id) {
        NewsTag tag = new NewsTag();
        tag.id = id;
        return tag;
    }
}
