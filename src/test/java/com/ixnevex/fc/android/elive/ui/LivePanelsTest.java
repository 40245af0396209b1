package com.ixnevex.fc.android.elive.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.fc.android.elive.R;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The live room's panels (info card, gifts, goods) against stubs/server, as the reader (tok-reader). */
@RunWith(RobolectricTestRunner.class)
public class LivePanelsTest {

    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void signIn() {
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("tm_shared_p", Context.MODE_PRIVATE).edit()
                .putString("tm_user", "{\"member_id\":1,\"member_name\":\"reader\",\"token\":\"tok-reader\"}").commit();
    }

    @Test
    public void theAnchorCardFollowsThenUnfollows() throws Exception {
        LiveRoomActivity activity = open(103);
        int before = isFollow(7);
        activity.findViewById(R.id.iv_head).performClick();
        TextView follow = await(activity, R.id.tv_info_follow);
        await(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        await(() -> isFollow(7) == 1 - before);
        await(() -> activity.getString(before == 0 ? R.string.elive_info_unfollow : R.string.elive_info_follow)
                .equals(follow.getText().toString()));
        follow.performClick();
        await(() -> isFollow(7) == before);
    }

    @Test
    public void sendingAGiftRaisesTheSendersContribution() throws Exception {
        LiveRoomActivity activity = open(103);
        int before = contribution(103, 1);
        activity.findViewById(R.id.imv_gift).performClick();
        RecyclerView gifts = await(activity, R.id.gift_rv);
        await(() -> gifts.getAdapter().getItemCount() > 1 && gifts.findViewHolderForAdapterPosition(1) != null);
        gifts.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.tv_gift_send).performClick();
        // 点赞棒 costs 10
        await(() -> contribution(103, 1) == before + 10);
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.live_panel_container) == null);
    }

    @Test
    public void aChosenSkuGoesIntoTheShopCart() throws Exception {
        LiveRoomActivity activity = open(101);
        int before = cart().size();
        activity.findViewById(R.id.imv_goods).performClick();
        RecyclerView goods = await(activity, R.id.goods_rv);
        await(() -> goods.getAdapter().getItemCount() > 1 && goods.findViewHolderForAdapterPosition(1) != null);
        goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imv_add_cart).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView skus = dialog.findViewById(R.id.sku_rv);
        await(() -> skus.findViewHolderForAdapterPosition(0) != null);
        // 款式: 日景 (sku price 5012)
        ((android.view.ViewGroup) skus.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag_flow))
                .getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_sku_confirm).performClick();
        await(() -> cart().size() == before + 1);
        JsonObject item = cart().get(before).getAsJsonObject();
        assertEquals(501, item.get("goods_id").getAsInt());
        assertEquals(5012, item.get("sku_price_id").getAsInt());
    }

    // ------------------------------------------------------------------

    private static LiveRoomActivity open(long roomId) throws Exception {
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.intent(RuntimeEnvironment.getApplication(), roomId, 0, 0)).setup().get();
        await(() -> {
            TextView name = activity.findViewById(R.id.tv_name);
            return name != null && name.getText().length() > 0;
        });
        return activity;
    }

    private static <T extends View> T await(LiveRoomActivity activity, int id) throws InterruptedException {
        await(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static int isFollow(long matrixId) {
        return saas("live/api/presents/liverInfo?matrixid=" + matrixId).getAsJsonObject("data").get("is_follow").getAsInt();
    }

    private static int contribution(long roomId, long userId) {
        for (JsonElement e : saas("live/api/presents/spendSort?live_id=" + roomId + "&limit=100&page=1")
                .getAsJsonObject("data").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsLong() == userId) return e.getAsJsonObject().get("send_gxd").getAsInt();
        }
        return 0;
    }

    /** The shop's cart as the app reaches it (the shop client sends no SaaS headers). */
    private static com.google.gson.JsonArray cart() {
        Request request = new Request.Builder().url(TMServerConfig.BASE_URL + "addons/shopro/cart/index").build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject saas(String path) {
        Request request = new Request.Builder().url(TMServerConfig.BASE_URL + path)
                .header("access_key", "local-access-key").header("token", "tok-reader").build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
