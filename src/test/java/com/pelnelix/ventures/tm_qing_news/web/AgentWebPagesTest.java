/*
 * Opens AdvertiseH5Activity and OutChainH5Activity from intent extras under Robolectric and drives
 * their WebView through its JavaScript object, share dialog, long-press picture menu and the
 * clipboard. Pages.find locates the WebView inside common_content_ll, Pages.js calls methods of
 * the object the page sees as android, and Pages.tapInDialog taps a labelled entry in the dialog
 * on screen. The backend is started once for the class. The user an ad page hands to its script
 * comes from Pages.storeUser, which runs before the activity is built.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.Pages;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.pojo.WebUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** AdvertiseH5Activity and OutChainH5Activity: AgentWeb pages opened from their extras. */
@RunWith(RobolectricTestRunner.class)
public class AgentWebPagesTest {

    /**
     * An ad page on the configured server base, so it is on the host that may read the stored
     * user.
     */
    private static final String AD = TMServerConfig.BASE_URL + "h5/ad/1001.html";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void anAdPageGetsTheStoredUserSharesFromItsScriptAndSavesAPressedPicture() throws Exception {
        // Stored before setup so getTMUser below finds member 62 with its token.
        Pages.storeUser(RuntimeEnvironment.getApplication(), 62, "token-62");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertiseH5Activity.class)
                .putExtra("url", AD).putExtra("infoID", 1001).putExtra("title", "广告");
        AdvertiseH5Activity activity = Robolectric.buildActivity(AdvertiseH5Activity.class, intent).setup().get();
        WebView web = Pages.find(activity.findViewById(R.id.common_content_ll), WebView.class);
        assertEquals(AD, shadowOf(web).getLastLoadedUrl());

        // getTMUser returns JSON matching WebUser; id and token must equal what storeUser saved.
        WebUser user = new Gson().fromJson((String) Pages.js(web, "android.getTMUser"), WebUser.class);
        assertEquals(62, user.member_id);
        assertEquals("token-62", user.token);

        // the page's script calls in on its own (JavaBridge) thread
        Thread page = new Thread(() -> {
            try {
                // Arguments are title, share url, an empty string and a description; the copy
                // entry must use this share url, not the loaded page's.
                Pages.js(web, "android.tmShareCallBack", "页面分享", AD + "?s=2", "", "简介");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Starting and joining the thread, then idling the main looper, makes sure whatever the
        // callback posts to the main thread, such as the share dialog, has run before the dialog
        // is tapped.
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        Pages.tapInDialog("复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AD + "?s=2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Marks the WebView's hit as an image so the long press counts as a press on a picture and
        // opens the menu with the save entry.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://img/p.png"));
        // the system WebView hands a long press on to View's long-click listener; Robolectric's WebView does not
        assertTrue(shadowOf((android.view.View) web).getOnLongClickListener().onLongClick(web));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.tv_save));

        // a page on another host, where the ad leads on to, gets no user
        web.loadUrl("https://ads.example.org/landing");
        // An empty string, not null, comes back for a page on another host.
        assertEquals("", Pages.js(web, "android.getTMUser"));
    }

    @Test
    public void closingThePictureMenuUndimsThePageItWasShownOn() {
        // Runs twice with a new activity each time, so dimming and undimming must hold for each
        // page, not only the first menu shown.
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertiseH5Activity.class).putExtra("url", AD);
            Activity activity = Robolectric.buildActivity(AdvertiseH5Activity.class, intent).setup().get();
            WebView web = Pages.find(activity.findViewById(R.id.common_content_ll), WebView.class);
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://img/p.png"));
            shadowOf((android.view.View) web).getOnLongClickListener().onLongClick(web);
            // Showing the menu dims the window to alpha 0.4; cancel must restore 1 on that same
            // window.
            assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0f);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_cancle).performClick();
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        }
    }

    @Test
    public void anOutLinkShowsItsTitleAndSharesThePageShowing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutChainH5Activity.class)
                .putExtra("url", "https://example.org/out").putExtra("title", "外部链接");
        OutChainH5Activity activity = Robolectric.buildActivity(OutChainH5Activity.class, intent).setup().get();
        // The title extra is shown in the title bar.
        assertEquals("外部链接", ((TextView) activity.findViewById(R.id.dc_title_tv)).getText().toString());
        WebView web = Pages.find(activity.findViewById(R.id.common_content_ll), WebView.class);
        // A second address loaded after opening: the share must copy the page showing at tap time,
        // not the url extra.
        web.loadUrl("https://example.org/out/next");

        activity.findViewById(R.id.share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Pages.tapInDialog("复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/out/next", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
