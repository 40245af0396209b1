/*
 * Drives the live room's panels (anchor card, gift panel, contribution ranking and goods list) in
 * Robolectric and checks each effect both on screen and on the server. Each test opens a room
 * through the shared base, clicks its way into a panel, then polls with await until both the views
 * and the server state have changed. The server state is the follow flag, the sender's
 * contribution and the cart contents. The private helpers at the end read that state over plain
 * HTTP: isFollow and contribution query the SaaS API as the reader, and cart queries the shop
 * endpoint. shows searches a view tree for an exact text. The tests depend on the stub server's
 * fixed data: room ids, the gift at position 2, goods 501 and SKU 5012.
 */
package com.ixnevex.fc.android.elive.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.fc.android.elive.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import okhttp3.Request;

/** The live room's panels (info card, gifts, goods) against stubs/server, as the reader (tok-reader). */
@RunWith(RobolectricTestRunner.class)
public class LivePanelsTest extends LiveRooms {

    @Test
    public void theAnchorCardFollowsThenUnfollows() throws Exception {
        LiveRoomActivity activity = open(103, 0, 0);
        // Reads the current follow flag for matrix 7 first, so the test works from either state.
        // It flips the flag and then restores it.
        int before = isFollow(7);
        activity.findViewById(R.id.iv_head).performClick();
        TextView follow = awaitView(activity, R.id.tv_info_follow);
        await(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // 1 - before flips a 0/1 flag: from 0 the server must now report 1, and from 1 it must
        // report 0.
        await(() -> isFollow(7) == 1 - before);
        // The button names the action now available, so after a follow (before 0) it must read the
        // unfollow string, and vice versa.
        await(() -> activity.getString(before == 0 ? R.string.elive_info_unfollow : R.string.elive_info_follow)
                .equals(follow.getText().toString()));
        // The second click undoes the first, which leaves the server as the test found it.
        follow.performClick();
        await(() -> isFollow(7) == before);
    }

    @Test
    public void sendingAGiftRaisesTheSendersContribution() throws Exception {
        LiveRoomActivity activity = openWithSockets(103);
        // The sender is user 1, the reader. contribution returns 0 when the reader is not yet
        // ranked, so a first gift still ends at before + 100.
        int before = contribution(103, 1);
        activity.findViewById(R.id.imv_gift).performClick();
        RecyclerView gifts = awaitView(activity, R.id.gift_rv);
        // Waits both for a third item and for its bound view holder, since
        // findViewHolderForAdapterPosition returns null until that row is laid out.
        await(() -> gifts.getAdapter().getItemCount() > 2 && gifts.findViewHolderForAdapterPosition(2) != null);
        gifts.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.tv_gift_send).performClick();
        // 火箭 costs 100 and has an SVGA effect
        await(() -> contribution(103, 1) == before + 100);
        SVGAImageView effect = activity.findViewById(R.id.svga_view);
        await(effect::isAnimating);
        // Sending must also close the gift panel, leaving the panel container empty.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.live_panel_container) == null);
        // the ranking panel shows the new sum
        activity.findViewById(R.id.tv_scan_num).performClick();
        // For example, with before 250 the panel must hold a text view reading exactly "350贡献值".
        // shows compares whole texts, not substrings.
        await(() -> shows(activity.findViewById(R.id.live_panel_container), (before + 100) + "贡献值"));
        // loaded once more (as a retry does), the ranking replaces its rows: one head, one row per giver
        LiveContributionFragment ranking = (LiveContributionFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.live_panel_container);
        LiveContributionViewModel vm = ViewModelProviders.of(ranking).get(LiveContributionViewModel.class);
        // Keeps the current list object so that the wait below can tell a newly posted value apart
        // by reference.
        Object first = vm.getMContribution().getValue();
        vm.getContributionList();
        // A reference comparison: it passes once the view model posts a new list object, even one
        // with equal contents.
        await(() -> vm.getMContribution().getValue() != first);
        RecyclerView rows = ranking.getView().findViewById(R.id.recycler_view);
        // One head row plus one row per list entry. If a reload appended rows instead of replacing
        // them, the adapter count would exceed this.
        assertEquals(1 + vm.getMContribution().getValue().size(), rows.getAdapter().getItemCount());
    }

    @Test
    public void aRankingThatCannotLoadOffersARetry() throws Exception {
        LiveRoomActivity activity = open(102, 0, 0);
        // Only requests assembled with LiveContributionViewModel on the stack fail, so the room
        // itself keeps loading. closeRooms removes the hook after the test.
        offline("LiveContributionViewModel");
        activity.findViewById(R.id.tv_scan_num).performClick();
        // Passes once any text view inside the panel reads exactly the rv_helper_error string.
        await(() -> shows(activity.findViewById(R.id.live_panel_container), activity.getString(R.string.rv_helper_error)));
    }

    @Test
    public void aChosenSkuGoesIntoTheShopCart() throws Exception {
        LiveRoomActivity activity = open(101, 0, 0);
        // The old size is kept so that the new item can be looked up at index before, on the
        // assumption that the server appends it.
        int before = cart().size();
        activity.findViewById(R.id.imv_goods).performClick();
        RecyclerView goods = awaitView(activity, R.id.goods_rv);
        // Position 1 is the second goods row. Tapping its add-to-cart icon is expected to show the
        // SKU dialog.
        await(() -> goods.getAdapter().getItemCount() > 1 && goods.findViewHolderForAdapterPosition(1) != null);
        goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imv_add_cart).performClick();
        // Robolectric records the most recent dialog. The test waits until one exists and is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView skus = dialog.findViewById(R.id.sku_rv);
        // Waits for the first SKU group's row. Child 1 of its tag_flow, the second option, is
        // picked next.
        await(() -> skus.findViewHolderForAdapterPosition(0) != null);
        // 款式: 日景 (sku price 5012)
        ((android.view.ViewGroup) skus.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag_flow))
                .getChildAt(1).performClick();
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        // Counts the decor view's children before confirming, so the flying picture shows up as
        // exactly one extra layer.
        int layers = decor.getChildCount();
        dialog.findViewById(R.id.tv_sku_confirm).performClick();
        await(() -> cart().size() == before + 1);
        // The new item sits at index before, the cart's size before the add.
        JsonObject item = cart().get(before).getAsJsonObject();
        assertEquals(501, item.get("goods_id").getAsInt());
        assertEquals(5012, item.get("sku_price_id").getAsInt());
        // the goods picture flies to the goods button, then goes
        await(() -> decor.getChildCount() == layers + 1);
        // The layer must be removed again once the animation ends, bringing the count back to the
        // recorded value.
        await(() -> decor.getChildCount() == layers);
    }

    // ------------------------------------------------------------------

    private static <T extends View> T awaitView(LiveRoomActivity activity, int id) throws InterruptedException {
        // findViewById returns null until the panel's fragment has inflated. The second lookup
        // returns the view typed as T.
        await(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Whether a text view below root reads text. */
    private static boolean shows(View root, String text) {
        // Uses contentEquals, so the whole text must match; a partial text does not count.
        if (root instanceof TextView) return text.contentEquals(((TextView) root).getText());
        // A view that is neither a text view nor a group cannot contain the text.
        if (!(root instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup group = (android.view.ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Searches depth first and stops at the first match.
            if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static int isFollow(long matrixId) {
        // Returns the data.is_follow field as an int, which the tests treat as 0 or 1.
        return saas("live/api/presents/liverInfo?matrixid=" + matrixId).getAsJsonObject("data").get("is_follow").getAsInt();
    }

    private static int contribution(long roomId, long userId) {
        // Scans only the first page of up to 100 givers. A user who is missing from it counts as
        // 0.
        for (JsonElement e : saas("live/api/presents/spendSort?live_id=" + roomId + "&limit=100&page=1")
                .getAsJsonObject("data").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsLong() == userId) return e.getAsJsonObject().get("send_gxd").getAsInt();
        }
        return 0;
    }

    /** The shop's cart as the app reaches it (the shop client sends no SaaS headers). */
    private static com.google.gson.JsonArray cart() {
        // Goes through call rather than saas, so this request carries no access_key or token
        // header.
        return call(new Request.Builder().url(TMServerConfig.BASE_URL + "addons/shopro/cart/index").build()).getAsJsonArray("data");
    }
}
