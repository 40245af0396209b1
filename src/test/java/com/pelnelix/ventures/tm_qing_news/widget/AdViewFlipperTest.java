/*
 * Checks the pages AdViewFlipper builds from AdvertisResp lists: the ad tag shows only for adverts
 * with a tag, a tap on a page's image hands that page's advert to the listener, and measuring sets
 * the height from the width. setDatas builds one child per advert. A second call with the same two
 * adverts in swapped order keeps the child view at index 1. A list cleared and refilled in place
 * must be reported by FlipperNeedUpdata and rebuilt on the next setDatas.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewFlipperTest {

    @Test
    public void aTapHandsOnItsPagesAdAnEqualListKeepsThePagesAndHeightFollowsTheRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdViewFlipper flipper = new AdViewFlipper(activity);
        Gson gson = new Gson();
        AdvertisResp tagged = gson.fromJson("{\"id\":1,\"tag\":\"广告\"}", AdvertisResp.class);
        AdvertisResp plain = gson.fromJson("{\"id\":2}", AdvertisResp.class);
        flipper.setDatas(new ArrayList<>(Arrays.asList(tagged, plain)));
        View second = flipper.getChildAt(1);
        assertEquals(View.VISIBLE, flipper.getChildAt(0).findViewById(R.id.ad_tag).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ad_tag).getVisibility());

        List<AdvertisResp> tapped = new ArrayList<>();
        flipper.setOnAdItemClickListener(tapped::add);
        // Tapping the second page's image must deliver exactly the plain advert it shows.
        second.findViewById(R.id.image_ad).performClick();
        assertEquals(Arrays.asList(plain), tapped);

        flipper.setDatas(new ArrayList<>(Arrays.asList(plain, tagged)));
        // The same view object must still sit at index 1 after the swapped list is set.
        assertSame(second, flipper.getChildAt(1));

        flipper.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // At 800 pixels wide the measured height is 200, a 4:1 width to height ratio.
        assertEquals(200, flipper.getMeasuredHeight());
    }

    @Test
    public void aListRefilledAndPassedAgainGetsNewPages() {
        AdViewFlipper flipper = new AdViewFlipper(Robolectric.buildActivity(Activity.class).setup().get());
        Gson gson = new Gson();
        List<AdvertisResp> ads = new ArrayList<>(Arrays.asList(gson.fromJson("{\"id\":1}", AdvertisResp.class),
                gson.fromJson("{\"id\":2}", AdvertisResp.class)));
        flipper.setDatas(ads);
        AdvertisResp next = gson.fromJson("{\"id\":3,\"tag\":\"推广\"}", AdvertisResp.class);
        // The list passed earlier is changed in place. The flipper must see the change even though
        // it gets the same list object, then show one page whose tag is visible.
        ads.clear();
        ads.add(next);

        assertTrue(flipper.FlipperNeedUpdata(ads));
        flipper.setDatas(ads);
        assertEquals(1, flipper.getChildCount());
        assertEquals(View.VISIBLE, flipper.getChildAt(0).findViewById(R.id.ad_tag).getVisibility());
    }
}
