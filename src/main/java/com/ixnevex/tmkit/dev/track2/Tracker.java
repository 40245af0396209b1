/*
 * Records user-behavior events in a bounded in-memory list and logs each one. Every public action
 * method funnels into record, which stamps the time and the current user's code and drops the
 * oldest entries beyond 500. Detail views are timed by pairing showDetail and disDetail on a
 * shared timeId held in detailStart. All shared state is guarded by the Tracker instance's lock.
 */
package com.ixnevex.tmkit.dev.track2;

import android.util.Log;

import com.ixnevex.tmkit.dev.track2.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 行为埋点：事件只记在内存里（最近 MAX_EVENTS 条）并写日志，不上传服务器。
 * 每个事件带模块名、对象 id 和一个附加值；详情页的进入/离开用同一个 timeId 配对，离开时算出停留时长。
 */
public class Tracker {

    private static final String TAG = "Tracker";
    private static final int MAX_EVENTS = 500;

    private static final String COLLECT = "collect";
    private static final String DIS_COLLECT = "disCollect";
    private static final String SHOW_ITEM = "showItem";
    private static final String SHOW_DETAIL = "showDetail";
    private static final String DIS_DETAIL = "disDetail";
    private static final String ADD_COMMENT = "addComment";
    private static final String LIKE = "like";
    private static final String DIS_LIKE = "disLike";
    private static final String SHARE = "share";

    private static volatile Tracker instance;

    private final LinkedList<Event> events = new LinkedList<>();
    /** timeId -> 进入详情的时间 */
    private final Map<String, Long> detailStart = new HashMap<>();
    private UserInfo user;

    private Tracker() {
    }

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static Tracker getInstance() {
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker();
                }
            }
        }
        return instance;
    }

    public synchronized void setUser(UserInfo userInfo) {
        this.user = userInfo;
    }

    public void collect(String module, String id, String extra) {
        record(COLLECT, module, id, extra, null, 0);
    }

    public void disCollect(String module, String id, String extra) {
        record(DIS_COLLECT, module, id, extra, null, 0);
    }

    public void showItem(String module, String id, String extra) {
        record(SHOW_ITEM, module, id, extra, null, 0);
    }

    /**
     * @param timeId 本次进入的标识，离开时 disDetail 传同一个
     */
    public void showDetail(String module, String id, String timeId) {
        if (timeId != null) {
            synchronized (this) {
                // A repeated showDetail with the same timeId overwrites the earlier start time.
                detailStart.put(timeId, System.currentTimeMillis());
            }
        }
        // For detail events, the timeId is stored in the extra field.
        record(SHOW_DETAIL, module, id, timeId, null, 0);
    }

    /**
     * 离开详情：停留时长 = 现在 - 同一 timeId 的进入时间（找不到进入记录时为 0）
     */
    public void disDetail(String module, String id, String timeId) {
        long duration = 0;
        if (timeId != null) {
            Long start;
            synchronized (this) {
                // Removing the entry means a second disDetail with the same timeId gets a duration
                // of 0.
                start = detailStart.remove(timeId);
            }
            if (start != null) {
                // For example, entering at 1000 ms and leaving at 4500 ms gives 3500.
                duration = System.currentTimeMillis() - start;
            }
        }
        record(DIS_DETAIL, module, id, timeId, null, duration);
    }

    public void addComment(String module, String id, String extra) {
        record(ADD_COMMENT, module, id, extra, null, 0);
    }

    public void like(String module, String id, String extra) {
        record(LIKE, module, id, extra, null, 0);
    }

    public void disLike(String module, String id, String extra) {
        record(DIS_LIKE, module, id, extra, null, 0);
    }

    /**
     * @param platform 分享渠道（可空）
     */
    public void share(String module, String id, String platform, String extra) {
        // Unlike the other actions, share fills platform, which toString prints only when it is
        // non-null.
        record(SHARE, module, id, extra, platform, 0);
    }

    /**
     * 内存中的事件（按时间先后），供查看与调试
     */
    public synchronized List<Event> getEvents() {
        // Returns a copy, so callers can iterate over it while new events are recorded.
        return new ArrayList<>(events);
    }

    private void record(String action, String module, String id, String extra, String platform, long duration) {
        Event event = new Event();
        event.action = action;
        event.module = module;
        event.id = id;
        event.extra = extra;
        event.platform = platform;
        event.duration = duration;
        event.time = System.currentTimeMillis();
        synchronized (this) {
            // The user code is captured when the event is recorded, so a later setUser does not
            // change stored events.
            event.userCode = user == null ? null : user.userCode;
            events.addLast(event);
            // Caps memory at MAX_EVENTS, so the 501st event evicts the oldest one.
            while (events.size() > MAX_EVENTS) {
                events.removeFirst();
            }
        }
        // Logging runs outside the lock so it does not hold up other threads that are recording.
        Log.d(TAG, event.toString());
    }

    /**
     * 一条埋点事件
     */
    public static class Event {
        public String action;
        public String module;
        public String id;
        public String extra;
        public String platform;
        /** 详情停留毫秒数（仅 disDetail） */
        public long duration;
        public long time;
        public String userCode;

        @Override
        public String toString() {
            // Null extra, platform and user, and a zero duration, are left out. For example:
            // disDetail module=news id=42 extra=ab12 duration=3500ms.
            return action + " module=" + module + " id=" + id
                    + (extra != null ? " extra=" + extra : "")
                    + (platform != null ? " platform=" + platform : "")
                    + (duration > 0 ? " duration=" + duration + "ms" : "")
                    + (userCode != null ? " user=" + userCode : "");
        }
    }
}
