/*
 * Checks how the news page's MultiTypeAdapter picks a row binder for each item, and that rows draw
 * their item's data. One test builds bare plates, informations and titles with plate(),
 * information() and title(), registers binders through TMNewsPageFragment.register, and compares
 * each view type's binder class name with an expected list. The other tests open real screens
 * against the test backend. They scroll rows into view with rowAt and compare the text shown()
 * expects with the visible text texts() collects. They also follow the "more" buttons, a political
 * library entry and a live banner's countdown.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreens.firstPageList;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tm_qing_news.Pages;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.adapter.NumBannerAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.ThemeResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class TMNewsPageStylesTest {

    /** Rows that show only pictures of their items. */
    private static final List<String> PICTURES_ONLY = Arrays.asList("LeftLogoBinder", "FiveleftLogoBinder",
            "UpFlipperBinder", "UpFlipperServiceBinder", "Theme3ImgBinder", "ThemeBannerBinder", "BannerFilletViewBinder");

    /**
     * Only the screens read the backend here, so its URL is not kept.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void theLinkerPicksTheBinderOfEachStyleKey() {
        Items items = new Items();
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        // items is the adapter's own list, so items added after registration are what
        // getItemViewType sees; the third argument is null in this test.
        TMNewsPageFragment.register(adapter, items, null);
        List<String> expected = new java.util.ArrayList<>();
        // A plate style key selects the binder of the same simple name, except recommend_matrix →
        // AttentionGridBinder and fccommunityTopic → TopicBinder.
        for (String key : TMNewsPageFragment.PLATE_STYLES) {
            items.add(plate(key));
            expected.add(key.equals("recommend_matrix") ? "AttentionGridBinder" : key.equals("fccommunityTopic") ? "TopicBinder" : key);
        }
        // Pairs of information style and expected binder: some styles name their binder directly,
        // others such as three_image → LocationTack3Binder or jx_banner → AdvertisBigBinder map to
        // another.
        String[][] informations = {{"LocationTack0Binder", "LocationTack0Binder"}, {"LocationTack1Binder", "LocationTack1Binder"},
                {"three_image", "LocationTack3Binder"}, {"jx_banner", "AdvertisBigBinder"}, {"news_service16", "AdvertisFlipperBinder"},
                {"live_horizontally", "FilletRectangleBinder"}, {"live_vertical", "FilletSquareBinder"},
                {"LeaderBinder", "LeaderBinder"}, {"LeaderTitleBinder", "LeaderTitleBinder"}, {"ZhengKuBinder", "ZhengKuBinder"}};
        for (String[] pair : informations) {
            items.add(information(pair[0], null, 0, "a.png"));
            expected.add(pair[1]);
        }
        // without a style: moduleName fslive, then ads, then the number of pictures
        items.addAll(Arrays.asList(information(null, "fslive", 0, "a.png,b.png,c.png"), information("", null, 1, "a.png"),
                information(null, null, 0, "a.png,b.png,c.png"), information(null, null, 0, "")));
        // Traced: moduleName fslive → ThirdItemBinder; style "" with isAdv 1 → AdvertisBigBinder;
        // three comma-separated pictures → LocationTack3Binder; no picture → LocationTack0Binder.
        expected.addAll(Arrays.asList("ThirdItemBinder", "AdvertisBigBinder", "LocationTack3Binder", "LocationTack0Binder"));
        // The two DiscoverTitle items are expected to get different binders (title, then line), so
        // the choice for them depends on where they stand, not on the item alone.
        items.addAll(Arrays.asList(title("ThemeTxtBinder"), title("recommend_matrix"), new DiscoverTitle(),
                plate("DiscoverViewBinder"), new DiscoverTitle(), plate("DiscoverOneViewBinder")));
        expected.addAll(Arrays.asList("ThemeTitleBinder", "NewsTitleBinder", "DiscoverTitleBinder", "DiscoverViewBinder",
                "DiscoverLineBinder", "DiscoverOneViewBinder"));
        // The index in the message pinpoints which item got the wrong binder.
        for (int i = 0; i < items.size(); i++) {
            assertEquals("item " + i, expected.get(i), binderOf(adapter, adapter.getItemViewType(i)));
        }
    }

    @Test
    public void theFirstChannelDrawsEveryStyleWithItsItemsData() throws Exception {
        // setup() runs create, start and resume, so the first channel's list exists before it is
        // looked up.
        ActivityController<TMNewsMainActivity> controller = Robolectric.buildActivity(TMNewsMainActivity.class).setup();
        RecyclerView list = firstPageList(controller.get());
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // A plate in the items shows backend data has been bound; until then the adapter may be
        // empty or partial.
        TestBackend.waitUntil(() -> adapter.getItems().stream().anyMatch(o -> o instanceof Plates.Plate));
        Set<String> drawn = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // rowAt scrolls the row into view first, since rows off screen have no view holder.
            RecyclerView.ViewHolder holder = rowAt(list, i);
            String binder = binderOf(adapter, holder.getItemViewType());
            drawn.add(binder);
            String shown = shown(adapter.getItems().get(i));
            // Rows are checked only when shown() returns text and the binder is not a
            // pictures-only one.
            if (shown != null && !PICTURES_ONLY.contains(binder)) {
                assertTrue(binder + " at " + i + " shows " + shown, texts(holder.itemView).contains(shown));
            }
            if (binder.equals("MarqueeViewBinder")) {
                // the plate has extendStyle.border 1
                assertNotNull(holder.itemView.findViewById(R.id.frame_itemView).getBackground());
            }
            if (binder.equals("FilletRectangleBinder")) {
                // live_horizontally, two in a row
                assertTrue(holder.itemView.getWidth() < list.getWidth() / 2);
            }
        }
        // every binder of viewbinder/ and adapter/SelectBinder
        assertEquals(drawn.toString(), 55, drawn.size());
        // Takes the activity down through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aTitlesMoreOpensThePlatesItemsInItsStyleAndTheServicesMoreTheirGrid() throws Exception {
        ActivityController<TMNewsMainActivity> controller = Robolectric.buildActivity(TMNewsMainActivity.class).setup();
        RecyclerView list = firstPageList(controller.get());
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        TestBackend.waitUntil(() -> adapter.getItems().stream().anyMatch(o -> o instanceof Plates.Plate));

        // titleRow finds the title by name; its more button starts the list screen, whose intent
        // is read from the shadow and built by hand.
        rowAt(list, titleRow(adapter, "精选")).itemView.findViewById(R.id.news_group_more).performClick();
        Intent more = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TMNewsListMoreActivity.class.getName(), more.getComponent().getClassName());
        TMNewsListMoreActivity moreScreen = Robolectric.buildActivity(TMNewsListMoreActivity.class, more).setup().get();
        assertEquals("精选", ((TextView) moreScreen.findViewById(R.id.title)).getText().toString());
        RecyclerView moreList = moreScreen.findViewById(R.id.recycler_view);
        // The backend gives this plate two items; waiting for exactly 2 also proves the second
        // page load finished.
        TestBackend.waitUntil(() -> moreList.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder first = rowAt(moreList, 0);
        assertEquals("AdvertisBigBinder", binderOf((MultiTypeAdapter) moreList.getAdapter(), first.getItemViewType()));
        assertEquals("新房团购节 首付低至两成", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
        // Narrower than half the list: ad items here are laid out two to a row.
        assertTrue(first.itemView.getWidth() < moreList.getWidth() / 2);

        rowAt(list, titleRow(adapter, "合作单位")).itemView.findViewById(R.id.news_group_more).performClick();
        Intent services = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        TMNewsServiceMoreActivity servicesScreen = Robolectric.buildActivity(TMNewsServiceMoreActivity.class, services).setup().get();
        RecyclerView grid = Pages.find(servicesScreen.findViewById(R.id.content_ll), RecyclerView.class);
        // Twelve services are expected; layout() then creates the cells so texts() can read them.
        TestBackend.waitUntil(() -> grid.getAdapter().getItemCount() == 12);
        layout(grid);
        assertTrue(texts(grid).contains("违章查询"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLibraryEntryOfThePoliticalChannelOpensItsDetailsWithTheRelatedNews() throws Exception {
        // Political channel for plate 3, opened the same way as in the navigation tests.
        TMNewsNavigateActivity political = Pages.open(TMNewsNavigateActivity.class,
                c -> TMNewsNavigateActivity.navigate2Political(c, 3, "政务")).get();
        Fragment hosted = political.getSupportFragmentManager().findFragmentById(R.id.content_ll);
        ViewPager pager = hosted.requireView().findViewById(R.id.political_pager);
        TestBackend.waitUntil(() -> pager.getAdapter() != null);
        // After tapping the tab and laying out, the pager has created the library page, which is
        // found among the child fragments by plate_id 303.
        Pages.findText(hosted.requireView().findViewById(R.id.political_tabs), "政库").performClick();
        layout(pager);
        Fragment page = hosted.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.requireArguments().getInt("plate_id") == 303).findFirst().get();
        RecyclerView library = page.requireView().findViewById(R.id.recycler_view);
        // Three rows come back; row 1 is the entry whose name is checked and then clicked.
        TestBackend.waitUntil(() -> library.getAdapter().getItemCount() == 3);
        RecyclerView.ViewHolder entry = rowAt(library, 1);
        assertEquals("李华", ((TextView) entry.itemView.findViewById(R.id.info_name)).getText().toString());

        entry.itemView.performClick();
        // The click starts the details screen; its intent is captured and the activity built from
        // it.
        Intent intent = Shadows.shadowOf(political).getNextStartedActivity();
        TMPoliticalDetailsActivity details = Robolectric.buildActivity(TMPoliticalDetailsActivity.class, intent).setup().get();
        RecyclerView news = details.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> news.getAdapter().getItemCount() == 2);
        assertEquals("李华", ((TextView) details.findViewById(R.id.title)).getText().toString());
        layout(news);
        String related = texts(news);
        // Both related headlines must appear among the visible texts of the news list.
        assertTrue(related, related.contains("我市出台稳就业十条措施") && related.contains("不动产登记实现“一窗受理、当日办结”"));
    }

    @Test
    public void anUpcomingLivesCountdownStopsWhenTheBannerDropsItsPage() {
        // A bare Activity just gives the banner a container and a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout banner = new FrameLayout(activity);
        activity.setContentView(banner);
        Information live = information(null, "fslive", 0, "");
        live.moduleInfo = new LiveModuleInfo();
        // Start time three hours ahead, so the text is a running countdown with colons rather than
        // a started state.
        live.moduleInfo.startTime = String.valueOf(System.currentTimeMillis() + 3 * 3600_000L);
        NumBannerAdapter adapter = new NumBannerAdapter(activity);
        adapter.setData(Collections.singletonList(live));
        View page = (View) adapter.instantiateItem(banner, 0);
        TextView countdown = page.findViewById(R.id.live_down_time);
        // One second of main-looper time lets the countdown tick at least once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(countdown.getText().toString().contains(":"));
        adapter.destroyItem(banner, 0, page);
        // Text is cleared after the page is dropped; if the timer were still running, the three
        // seconds below would write it again.
        countdown.setText("");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("", countdown.getText().toString());
    }

    /**
     * Builds a plate with only the template style set.
     */
    private static Plates.Plate plate(String style) {
        Plates.Plate plate = new Plates.Plate();
        plate.templateConf = new Plates.TemplateConf();
        plate.templateConf.style = style;
        return plate;
    }

    /**
     * Builds an information with only the fields read when its binder is picked.
     */
    private static Information information(String style, String moduleName, int isAdv, String thumbnail) {
        Information information = new Information();
        information.style = style;
        information.moduleName = moduleName;
        information.isAdv = isAdv;
        information.thumbnail = thumbnail;
        return information;
    }

    private static NewsTitle title(String style) {
        NewsTitle title = new NewsTitle();
        title.style = style;
        return title;
    }

    /**
     * Binder class simple name for a view type, taken from the adapter's type pool.
     */
    private static String binderOf(MultiTypeAdapter adapter, int viewType) {
        return adapter.getTypePool().getItemViewBinder(viewType).getClass().getSimpleName();
    }

    /** What a row must show of its item: a title, a service or topic name, an ad's tag. */
    private static String shown(Object item) {
        if (item instanceof Information) {
            Information information = (Information) item;
            // An ad item needs at least one advertisResps entry, or get(0) throws.
            return information.isAdv == 1 ? information.advertisResps.get(0).getTag() : information.informationTitle;
        }
        if (item instanceof Plates.Plate) {
            Plates.Plate plate = (Plates.Plate) item;
            // Service lists come first, then topics; a plate with neither falls to
            // matrixListInfos, which must then have an entry.
            if (plate.serviceLists != null && !plate.serviceLists.isEmpty()) {
                Information first = plate.serviceLists.get(0);
                return first.moduleInfo != null ? first.moduleInfo.name : first.informationTitle;
            }
            if (plate.topicList != null && !plate.topicList.isEmpty()) {
                return plate.topicList.get(0).name;
            }
            return plate.matrixListInfos.get(0).matrix_name;
        }
        if (item instanceof NewsTitle) {
            return ((NewsTitle) item).titleName;
        }
        if (item instanceof DiscoverTitle) {
            return ((DiscoverTitle) item).typeName;
        }
        if (item instanceof PersonalityBean) {
            return ((PersonalityBean) item).getTitle();
        }
        // Other item types yield null, and the caller then skips the text check.
        return item instanceof ThemeResp.ThemeList ? ((ThemeResp.ThemeList) item).themeName : null;
    }

    /**
     * Index of the first title with this name; an AssertionError names the title when none
     * matches.
     */
    private static int titleRow(MultiTypeAdapter adapter, String name) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof NewsTitle && name.equals(((NewsTitle) item).titleName)) {
                return i;
            }
        }
        throw new AssertionError("no title " + name);
    }

    private static RecyclerView.ViewHolder rowAt(RecyclerView list, int position) {
        // scrollToPosition takes effect only on the next layout, which is why layout follows
        // before the holder is looked up.
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder;
    }

    /** The texts of the visible views under root, one per line. */
    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE contributes nothing, nor does any of its children, even
        // visible ones.
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                out.append(((TextView) root).getText()).append('\n');
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
