/*
 * Tests LbsHelper's location requests with AMapLocationClient replaced by a Robolectric shadow.
 * The shadow's static fields keep the registered listener, count the startLocation calls and can
 * make construction fail. Requests made while one is pending share a single start and all get the
 * same fix. A request with no answer times out to null after 10 s of main-looper time, and destroy
 * or a client that cannot be built also answers null. After any of these, the next request starts
 * the client again.
 */
package com.pelnelix.ventures.tm_qing_news.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amap.api.location", shadows = LbsHelperTest.ShadowAMapLocationClient.class)
public class LbsHelperTest {

    /** The AMap client without its service: the test hands out the fix. */
    @Implements(AMapLocationClient.class)
    public static class ShadowAMapLocationClient {
        /**
         * Holds the listener that LbsHelper last registered, so a test can deliver a fix by
         * calling it directly.
         */
        static AMapLocationListener listener;
        /**
         * Counts startLocation calls. A request that joins a pending one leaves this count
         * unchanged, and a new request raises it.
         */
        static int starts;
        static boolean failCreation;

        @Implementation
        protected void __constructor__(Context context) {
            // When the flag is set, every construction throws, so tests can exercise LbsHelper's
            // handling of a client it cannot build.
            if (failCreation) {
                throw new IllegalStateException("no location client");
            }
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        @Implementation
        protected void startLocation() {
            starts++;
        }

        /**
         * Left empty so that stopping needs no location service.
         */
        @Implementation
        protected void stopLocation() {
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The shadow's fields are static and LbsHelper comes from getInstance, so without this reset
     * one test's listener, count or failure flag would carry into the next test.
     */
    @Before
    public void reset() {
        ShadowAMapLocationClient.listener = null;
        ShadowAMapLocationClient.starts = 0;
        ShadowAMapLocationClient.failCreation = false;
    }

    @Test
    public void oneFixGoesToEveryWaitingListenerAndNoAnswerIn10sGivesNull() {
        List<AMapLocation> first = new ArrayList<>();
        List<AMapLocation> second = new ArrayList<>();
        LbsHelper.getInstance().location(context, first::add);
        LbsHelper.getInstance().location(context, second::add);
        // The second request, made while the first is still pending, does not start the client
        // again.
        assertEquals(1, ShadowAMapLocationClient.starts);
        AMapLocation fix = new AMapLocation("gps");
        ShadowAMapLocationClient.listener.onLocationChanged(fix);
        assertSame(fix, first.get(0));
        assertSame(fix, second.get(0));

        List<AMapLocation> third = new ArrayList<>();
        LbsHelper.getInstance().location(context, third::add);
        // The fix ends the request, so this new request starts the client a second time.
        assertEquals(2, ShadowAMapLocationClient.starts);
        // 9,900 ms is just short of the 10 s limit, so no answer has come yet. The next 100 ms
        // reaches the limit and the request is answered with null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_900));
        assertEquals(0, third.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Collections.singletonList(null), third);
        // The timeout answers only the waiting request; the first listener is not called again.
        assertEquals(1, first.size());
    }

    @Test
    public void destroyDuringAFixAnswersNullAndTheNextRequestLocatesAgain() {
        List<AMapLocation> first = new ArrayList<>();
        LbsHelper.getInstance().location(context, first::add);
        // The null answer comes inside destroy itself, because the next line checks it without
        // idling the looper.
        LbsHelper.getInstance().destroy();
        assertEquals(Collections.singletonList(null), first);

        List<AMapLocation> second = new ArrayList<>();
        LbsHelper.getInstance().location(context, second::add);
        // The count is 2: the request that destroy cut off counted one start, and this request
        // counts another.
        assertEquals(2, ShadowAMapLocationClient.starts);
        AMapLocation fix = new AMapLocation("gps");
        ShadowAMapLocationClient.listener.onLocationChanged(fix);
        assertSame(fix, second.get(0));
        assertEquals(1, first.size());
    }

    @Test
    public void aClientThatCannotBeMadeAnswersNullAndTheNextRequestTriesAgain() {
        ShadowAMapLocationClient.failCreation = true;
        List<AMapLocation> first = new ArrayList<>();
        LbsHelper.getInstance().location(context, first::add);
        // The failed construction answers null at once, inside the location call.
        assertEquals(1, first.size());
        assertNull(first.get(0));

        ShadowAMapLocationClient.failCreation = false;
        List<AMapLocation> second = new ArrayList<>();
        LbsHelper.getInstance().location(context, second::add);
        // The count is 1 because the failed attempt threw in the constructor before startLocation
        // could run.
        assertEquals(1, ShadowAMapLocationClient.starts);
        AMapLocation fix = new AMapLocation("network");
        ShadowAMapLocationClient.listener.onLocationChanged(fix);
        assertSame(fix, second.get(0));
    }
}
