/*
 * Checks that plate binders reset a row's views when RecyclerView binds the same row to another
 * plate, and that they cope with plates having no entries. The row helper builds a one-item
 * MultiTypeAdapter in a fresh activity. For each plate it replaces the sole item, notifies, and
 * lays the list out at 1080 by 1920. It asserts the same view holder sits at position 0 every
 * time, so every later plate is bound onto the row the first one filled. Assertions then read a
 * nested list's item count or a TextView on that row.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/** A list row bound to one plate after another, as the news list does when it recycles the row. */
@RunWith(RobolectricTestRunner.class)
public class PlateBinderRebindTest {

    @Test
    public void aRecycledRowShowsOnlyTheNewPlatesEntries() {
        // Bound to A,B and then to A, the nested list must hold 1 entry, not 3; rows whose last
        // plate is empty must hold 0.
        assertEquals(1, shownEntries(row(new HorizatalImgBinder(), plate("A", "B"), plate("A")), R.id.auto_recycler));
        assertEquals(0, shownEntries(row(new NoScrollTextBinder(), plate("A", "B"), plate()), R.id.recycler_marqueeView));
        assertEquals(0, shownEntries(row(new ThemeTxtBinder(), plate("A", "B"), plate()), R.id.recycler_item));
        assertEquals(0, shownEntries(row(new MarqueeViewBinder2(), plate("A", "B"), plate()), R.id.recycler_marqueeView));
        // bordered, plain, bordered again
        assertEquals(3, shownEntries(row(new MarqueeViewBinder(), bordered(plate("A", "B")), plate("C"),
                bordered(plate("D", "E", "F"))), R.id.recycler_marqueeView));
        // Bound to A,B and then to C,D, the first icon text must show C, the first entry of the
        // later plate.
        assertEquals("C", text(row(new TvRadioBinder(), plate("A", "B"), plate("C", "D")), R.id.tv_icon1));
    }

    @Test
    public void platesWithoutEntriesBind() {
        Plates.Plate none = plate();
        // Set to null here, unlike plate(), which always gives an empty list, so these binders see
        // a null list while the TvRadioBinder case below sees an empty one.
        none.serviceLists = null;
        row(new BannerOutBigTitleBinder(), none);
        row(new ExpressViewBinder(), none);
        // the first row reports its pages' colours
        row(new BannerAngleGradientBinder((start, end, offset) -> { }), plate("A"), none);
        View tvRadio = row(new TvRadioBinder(), plate());
        // With no entries both rows of the layout are hidden.
        assertEquals(View.GONE, tvRadio.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.GONE, tvRadio.findViewById(R.id.linear2).getVisibility());
    }

    @Test
    public void anAdPageWithoutAdvertsShowsItsTitle() {
        Plates.Plate ad = plate("A");
        // isAdv is set to 1 on the only entry; the banner title must still show that entry's title
        // A.
        ad.serviceLists.get(0).isAdv = 1;
        assertEquals("A", text(row(new BannerOutTitleBinder(), ad), R.id.banner_title));
        assertEquals("A", text(row(new BannerOutBigTitleBinder(), ad), R.id.banner_title));
    }

    private static Plates.Plate plate(String... titles) {
        Plates.Plate plate = new Plates.Plate();
        plate.serviceLists = new ArrayList<>();
        for (String title : titles) {
            Information information = new Information();
            // The id is the first character's code, so A gives 65; titles with the same first
            // letter share an id.
            information.informationId = title.charAt(0);
            information.informationTitle = title;
            plate.serviceLists.add(information);
        }
        return plate;
    }

    private static Plates.Plate bordered(Plates.Plate plate) {
        // Border style 1; the MarqueeViewBinder case alternates bordered and plain plates on one
        // row.
        plate.extendStyle = new Plates.ExtendStyle();
        plate.extendStyle.border = 1;
        return plate;
    }

    /** The row at the top of a list that showed these plates there one after the other. */
    private static View row(ItemViewBinder<Plates.Plate, ?> binder, Plates.Plate... plates) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Items items = new Items();
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Plates.Plate.class, binder);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        RecyclerView.ViewHolder first = null;
        for (Plates.Plate plate : plates) {
            // Each pass replaces the sole item so the list always holds one row; notify plus a new
            // measure and layout makes the list rebind that row.
            items.clear();
            items.add(plate);
            adapter.notifyDataSetChanged();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The holder from the first pass is kept, and each later pass must find that same
            // holder at position 0; otherwise the test would not be rebinding at all.
            first = first == null ? list.findViewHolderForAdapterPosition(0) : first;
            assertSame("the row is recycled", first, list.findViewHolderForAdapterPosition(0));
        }
        return first.itemView;
    }

    private static int shownEntries(View row, int listId) {
        // Counts the nested RecyclerView's adapter items, which reflect the plate bound last.
        return ((RecyclerView) row.findViewById(listId)).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
