package com.ixnevex.fc.android.elive.ui;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.fc.android.elive.R;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tm_qing_news.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the live-room tests share: the reader (token tok-reader) signed in, rooms opened against stubs/server and
 * destroyed after each test (so their sockets close and no older room answers a later test's messages).
 */
public abstract class LiveRooms {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final List<ActivityController<LiveRoomActivity>> OPEN = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    /** The room's hearts float without end, so frames run only when a test moves the clock. */
    @Before
    public void signIn() {
        ShadowChoreographer.setPaused(true);
        signIn("{\"member_id\":1,\"member_name\":\"reader\",\"token\":\"tok-reader\"}");
    }

    /** Stores the user where the app reads it: this test's application and the first one, which TmDevkit keeps. */
    static void signIn(String user) {
        for (Context c : new Context[]{RuntimeEnvironment.getApplication(), TmDevkit.getInstance().getApplicationContext()}) {
            c.getSharedPreferences("tm_shared_p", Context.MODE_PRIVATE).edit().putString("tm_user", user).commit();
        }
    }

    @After
    public void closeRooms() {
        for (ActivityController<LiveRoomActivity> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.setOnObservableAssembly(null);
    }

    /** From now on the API requests that the named class makes fail as they do without a network. */
    static void offline(String caller) {
        RxJavaPlugins.setOnObservableAssembly(o -> "BodyObservable".equals(o.getClass().getSimpleName())
                && Arrays.stream(new Throwable().getStackTrace()).anyMatch(f -> f.getClassName().endsWith("." + caller))
                ? Observable.error(new java.io.IOException("offline")) : o);
    }

    /** Opens the room as the news module does and waits until its details are shown. */
    static LiveRoomActivity open(long roomId, long plateId, long plateLiveId) throws Exception {
        LiveRoomActivity activity = openNoWait(roomId, plateId, plateLiveId);
        await(() -> !text(activity, R.id.tv_name).isEmpty());
        return activity;
    }

    /** Opens the room and waits until its sockets are bound too. */
    static LiveRoomActivity openWithSockets(long roomId) throws Exception {
        LiveRoomActivity activity = open(roomId, 0, 0);
        // the room's sockets connect 2 s after entering; the own welcome comes back once bound
        advance(2_000);
        await(() -> text(activity, R.id.welcome_view).contains("进入了直播间"));
        return activity;
    }

    static LiveRoomActivity openNoWait(long roomId, long plateId, long plateLiveId) {
        ActivityController<LiveRoomActivity> c = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.intent(RuntimeEnvironment.getApplication(), roomId, plateId, plateLiveId));
        OPEN.add(c);
        return c.setup().get();
    }

    static String text(LiveRoomActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }

    /**
     * Runs the main looper, moving its clock a frame at a time, until the condition holds (requests run meanwhile).
     * With the choreographer paused, a pending layout pass holds back the main looper's messages until a frame runs.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            advance(16);
            Thread.sleep(10);
        }
    }

    static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** A GET of the SaaS API as the reader. */
    static JsonObject saas(String path) {
        Request request = new Request.Builder().url(TMServerConfig.BASE_URL + path)
                .header("access_key", "local-access-key").header("token", "tok-reader").build();
        return call(request);
    }

    static JsonObject call(Request request) {
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
