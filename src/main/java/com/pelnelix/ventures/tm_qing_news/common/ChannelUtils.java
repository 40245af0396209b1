/*
 * Stores channel ordering per section in shared preferences as three JSON lists: the server's full
 * list, the user's ordered channels, and the channels known when that order was last saved.
 * saveAllChannel must run whenever the server list arrives, because getChannelWarp builds both the
 * user's and the recommended channels from that stored list. saveMyChannel writes the order and
 * the known set together, which lets getChannelWarp tell later server additions apart from
 * channels the user removed.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * 频道排序（本地保存）：按栏目 plateId（首页为 null）分别记下服务端的全部频道、我的频道，
 * 以及保存排序时已有的频道（之后服务端新加的频道放进我的频道末尾）
 */
public class ChannelUtils {

    private static final String SP_NAME = "tm_qing_news_channel";
    private static final String KEY_ALL = "all_";
    private static final String KEY_MY = "my_";
    private static final String KEY_SEEN = "seen_";

    /**
     * Builds a per-section key: all_ with plateId 12 gives all_12, and a null plateId gives
     * all_home.
     */
    private static String key(String name, Integer plateId) {
        return name + (plateId == null ? "home" : String.valueOf(plateId));
    }

    /**
     * 记下服务端给的全部频道（取到频道列表时调用）
     */
    public static void saveAllChannel(Context context, Integer plateId, List<PCategory.Category> all) {
        TMSharedP.putString(context, SP_NAME, key(KEY_ALL, plateId), new Gson().toJson(all));
    }

    /**
     * 我的频道与推荐频道（同步读取，放在 io 线程）。服务端顺序的前 fixCount 个频道固定在最前；
     * 没保存过排序时，我的频道为前 default_plate_count 个（未配置时为全部）；
     * 保存过的按保存的顺序，去掉服务端已没有的，加上保存之后新出现的；其余为推荐频道。
     */
    public static ChannelWarp getChannelWarp(Context context, Integer plateId, int fixCount) {
        List<PCategory.Category> all = read(context, key(KEY_ALL, plateId));
        List<PCategory.Category> saved = read(context, key(KEY_MY, plateId));
        List<PCategory.Category> seen = read(context, key(KEY_SEEN, plateId));
        List<PCategory.Category> my = new ArrayList<>();
        // Clamps fixCount to 0..all.size(), so an empty stored list yields empty channel lists.
        int fixed = Math.min(Math.max(fixCount, 0), all.size());
        my.addAll(all.subList(0, fixed));
        if (seen.isEmpty()) {
            int defaultCount = AppConfiger.getInstance().getConfig(context).defaultCount;
            // Never shorter than the fixed part nor longer than the list. With 5 channels,
            // fixCount 1 and defaultCount 3, my channels are the first 3 and the last 2 are
            // recommended; a defaultCount of 0 takes all 5.
            int count = defaultCount > 0 ? Math.min(Math.max(defaultCount, fixed), all.size()) : all.size();
            my.addAll(all.subList(fixed, count));
        } else {
            // Keeps the saved order but adds the server's current object, and drops saved channels
            // the server no longer lists. Matching relies on Category.equals.
            for (PCategory.Category category : saved) {
                int index = all.indexOf(category);
                if (index >= 0 && !my.contains(category)) {
                    my.add(all.get(index));
                }
            }
            // Channels missing from the known set are new since the last save and go to the end.
            // E.g. with known A to E, server now A, B, D, E, F, saved order B, A and one fixed
            // channel, the result is A, B, F.
            for (PCategory.Category category : all) {
                if (!seen.contains(category) && !my.contains(category)) {
                    my.add(category);
                }
            }
        }
        ChannelWarp warp = new ChannelWarp();
        warp.myChannel = my;
        warp.recommendChannel = new ArrayList<>();
        // Every server channel not in my channels is recommended, in server order; in the example
        // above that is D, E.
        for (PCategory.Category category : all) {
            if (!my.contains(category)) {
                warp.recommendChannel.add(category);
            }
        }
        return warp;
    }

    /**
     * 保存我的频道的顺序；订阅时写入
     */
    public static Observable<Boolean> saveMyChannel(Context context, Integer plateId, List<PCategory.Category> myChannel) {
        // Copies the list now, so later changes by the caller do not alter what is written;
        // nothing is stored until the Observable is subscribed.
        List<PCategory.Category> copy = new ArrayList<>(myChannel);
        return Observable.fromCallable(() -> {
            // The known set is the stored full list plus every channel in my list, so anything the
            // server adds later counts as new.
            List<PCategory.Category> seen = read(context, key(KEY_ALL, plateId));
            for (PCategory.Category category : copy) {
                if (!seen.contains(category)) {
                    seen.add(category);
                }
            }
            Gson gson = new Gson();
            TMSharedP.putString(context, SP_NAME, key(KEY_MY, plateId), gson.toJson(copy));
            TMSharedP.putString(context, SP_NAME, key(KEY_SEEN, plateId), gson.toJson(seen));
            return true;
        });
    }

    private static List<PCategory.Category> read(Context context, String key) {
        String json = TMSharedP.getString(context, SP_NAME, key);
        if (!TextUtils.isEmpty(json)) {
            try {
                // Missing, empty or unparsable JSON yields a new empty list instead of null.
                List<PCategory.Category> list = new Gson().fromJson(json, new TypeToken<List<PCategory.Category>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }
}
