// The host's start of the app (not a test): run with `mvn test -Dtest=AppStart`. It starts stubs/server where
// TMServerConfig.BASE_URL points by default, launches the launcher Activity under Robolectric, waits for the first
// page, writes target/app-start.png (and the whole first channel to target/app-start-channel.png) and prints the
// texts on screen. With -Dlive.room=ID it opens that live room
// (LiveRoomActivity) instead and waits for the room to load.
package com.pelnelix.ventures.server;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.fc.android.elive.ui.LiveRoomActivity;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TmNewsServer server = new TmNewsServer();
        server.start(new URL(TMServerConfig.BASE_URL).getPort());
        // hosts the code names (weather.example) reach stubs/server as their HTTP proxy; localhost goes direct
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(new URL(server.url()).getPort()));
        System.out.println("stubs/server at " + server.url());
        try {
            String room = System.getProperty("live.room", "").trim();
            Activity activity = room.isEmpty() ? Robolectric.buildActivity(TMNewsMainActivity.class).setup().get()
                    : openRoom(Long.parseLong(room));
            View root = activity.getWindow().getDecorView();
            if (room.isEmpty()) {
                waitFor(() -> firstPageLoaded(root), 20_000);
                waitFor(() -> false, 3_000); // images
            }
            int w = root.getWidth() > 0 ? root.getWidth() : 720;
            int h = root.getHeight() > 0 ? root.getHeight() : 1440;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/app-start.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
            System.out.println("texts on screen:");
            printTexts(root);
            if (room.isEmpty()) {
                writeWholeChannel(findList(root));
            }
        } finally {
            server.shutdown();
        }
    }

    /** The live room's host, once the overlay shows the room, its comments (2 s after entering) and images. */
    private static Activity openRoom(long roomId) throws InterruptedException {
        // the room's hearts float without end: frames run only as runFrames moves the clock
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.intent(RuntimeEnvironment.getApplication(), roomId, 0, roomId)).setup().get();
        Condition loaded = () -> {
            TextView anchor = activity.findViewById(com.ixnevex.fc.android.elive.R.id.tv_name);
            return anchor != null && anchor.getText().length() > 0;
        };
        runFrames(loaded, 20_000);
        if (!loaded.holds()) {
            System.out.println("live room " + roomId + " did not load");
        }
        // comments and the sockets start 2 s after entering; then the images
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        RecyclerView comments = activity.findViewById(com.ixnevex.fc.android.elive.R.id.msg_recycler_view);
        runFrames(() -> comments != null && comments.getAdapter().getItemCount() > 1, 5_000);
        runFrames(() -> false, 1_000);
        return activity;
    }

    private static void runFrames(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The first channel top to bottom, screen by screen, into target/app-start-channel.png (every item style). */
    private static void writeWholeChannel(RecyclerView list) throws Exception {
        int w = list.getWidth();
        int h = list.getHeight();
        java.util.List<Bitmap> screens = new java.util.ArrayList<>();
        int offset = -1;
        while (offset != list.computeVerticalScrollOffset() && screens.size() < 60) {
            offset = list.computeVerticalScrollOffset();
            waitFor(() -> false, 400); // images of the rows just laid out
            Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            list.draw(new Canvas(screen));
            screens.add(screen);
            list.scrollBy(0, h);
        }
        int last = list.computeVerticalScrollOffset() - offset; // the last scroll moved only this far
        Bitmap whole = Bitmap.createBitmap(w, h * (screens.size() - 1) + Math.max(last, 0), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whole);
        canvas.drawColor(android.graphics.Color.WHITE);
        for (int i = 0; i < screens.size(); i++) {
            int top = i == screens.size() - 1 ? whole.getHeight() - h : i * h;
            canvas.drawBitmap(screens.get(i), 0, top, null);
        }
        File out = new File("target/app-start-channel.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            whole.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("whole first channel (" + list.getAdapter().getItemCount() + " rows): " + out.getAbsolutePath());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown() && view.getId() != View.NO_ID
                && "recycler_view".equals(view.getResources().getResourceEntryName(view.getId()))) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean firstPageLoaded(View view) {
        if (view instanceof RecyclerView && view.getId() != View.NO_ID && view.isShown()
                && "recycler_view".equals(view.getResources().getResourceEntryName(view.getId()))) {
            RecyclerView list = (RecyclerView) view;
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (firstPageLoaded(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        Rect rect = new Rect();
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(rect)) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
