/*
 * Tests two welcome views inside a plain FrameLayout screen, with the Choreographer paused so that
 * frames, and the slides they drive, move on only as the test advances the main looper's clock.
 * One test checks that a view which is taken off the screen and put back still shows a later
 * arrival's line. The other checks that a room welcome shown again partway through its slide ends
 * with a start margin of zero.
 */
package com.ixnevex.fc.android.elive.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The room's welcome lines (WelcomeView for arrivals, WelcomeRoomView for the room) on screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeViewsTest {

    private FrameLayout screen;

    /** Frames (and so the slides) run as the clock moves, a frame at a time. */
    @Before
    public void openScreen() {
        // While paused, frame callbacks wait for the looper clock, so advance alone decides how
        // far each slide has got.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    @Test
    public void arrivalsShowAgainOnceTheViewIsBackOnScreen() {
        WelcomeView view = new WelcomeView(screen.getContext());
        screen.addView(view);
        view.addUser("甲");
        // advance rounds up to whole 16 ms frames: 100 becomes seven steps (t = 0 to 96), which is
        // 112 ms.
        advance(100);
        assertEquals("甲进入了直播间", view.getText().toString());
        // Removing and re-adding the same instance detaches it and attaches it again before the
        // second arrival is added.
        screen.removeView(view);
        screen.addView(view);
        view.addUser("乙");
        advance(2_200);
        assertEquals("乙进入了直播间", view.getText().toString());
    }

    @Test
    public void aRoomWelcomeShownAgainMidSlideEndsAtTheLayoutsMargin() {
        WelcomeRoomView view = new WelcomeRoomView(screen.getContext());
        screen.addView(view, new FrameLayout.LayoutParams(300, 50));
        // One frame lets the view take its 300 by 50 layout before the first show.
        advance(16);
        view.show("欢迎来到「城市夜景直播」");
        advance(200);
        // Thirteen frames (208 ms) into the first slide, the second show starts while it is still
        // moving.
        view.show("欢迎来到「政务服务面对面」");
        advance(1_000);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart());
    }

    /**
     * The loop runs ceil(millis / 16) steps: advance(2_200) runs 138 of them, which is 2,208 ms.
     */
    private static void advance(long millis) {
        for (long t = 0; t < millis; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }
}
