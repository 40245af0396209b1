/*
 * Shows one piece of content under a title bar, chosen from intent extras that the static
 * navigate2* helpers set. onCreate checks the extras in a fixed order. A fragment class path wins,
 * then a service id, whose info is fetched from Api and routed by toService to a native fragment,
 * an activity or an H5Fragment. Otherwise a plate id opens a news or a political fragment. Share
 * data comes from updateJsInfo when a web page reports it, otherwise from the service info, and
 * share() also refreshes the shared COMPLAIN report link through setReport. A nonzero information
 * id opens a detail tracking session in onCreate that onDestroy closes with the same UUID.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.config.TMShareConstant;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsNavigateCallback;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceInfo;
import com.pelnelix.ventures.tm_qing_news.web.BaseH5Fragment;
import com.pelnelix.ventures.tm_qing_news.web.FragmentBackHelper;
import com.pelnelix.ventures.tm_qing_news.web.H5Callback;
import com.pelnelix.ventures.tm_qing_news.web.H5Fragment;
import com.pelnelix.ventures.tm_qing_news.web.JSInfo;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.HashMap;

public class TMNewsNavigateActivity extends TMActivity implements TitleChange, TMNewsNavigateCallback, H5Callback {
    /**
     * Extra keys shared by the navigate2* helpers and onCreate; PLATE_ID is also the argument key
     * handed to the plate fragments.
     */
    private static final String FRAGMENT_PATH = "fragment_path";
    private static final String FRAGMENT_ARGUMENTS = "fragment_arguments";
    private static final String TITLE_NAME = "title_name";
    private static final String PLATE_ID = "plate_id";
    private static final String SERVICE_ID = "service_id";
    private static final String INFORMATION_ID = "information_id";
    private static final String INFORMATION_THUMBNAIL = "information_thumbnail";
    private static final String IS_POLITICAL = "is_political";
    private View titleView;
    private TextView tvTitle;
    /**
     * Set only when the service lookup returns data; share() reads it when no page share info has
     * been received.
     */
    private ServiceInfo info;
    private Disposables disposables = new Disposables();
    private ImageView share;
    /**
     * desStr, titleStr and url are filled by updateJsInfo or, failing that, from info inside
     * share().
     */
    private String desStr;
    private String titleStr;
    private String url;
    private String thum;
    /**
     * Zero means no tracking session was started, and onDestroy then skips closing one.
     */
    private int mInfoId;
    private String mUUID;
    /**
     * Starts as the intent thumbnail; updateJsInfo replaces it with the page's share picture.
     */
    private String thumbnail;

    /**
     * 跳转到发现
     */
    public static void navigate2Discover(Context context) {
        // The fragment is named by a class path string and loaded by reflection in toFragment; if
        // the class is not in the build, the user sees the failure toast and the activity
        // finishes.
        navigate2Fragment(context, "com.pelnelix.ventures.tm_discover.ui.TMDiscoverMainFragment", "发现", null);
    }

    /**
     * 跳转到矩阵号
     */
    public static void navigate2Matrixa(Context context) {
        navigate2Fragment(context, "com.pelnelix.ventures.tm_qing_matrixa.views.TMMatrixaListFragment", "矩阵号", null);
    }

    /**
     * 跳转到直播
     */
    public static void navigate2Live(Context context, String title) {
        navigate2Fragment(context, "com.higgses.news.mobile.live_xm.LiveListFragment", title, null);
    }

    /**
     * 跳转到直播或广播
     */
    public static void navigate2RadioTV(Context context, String title, String load_url) {
        // The web address travels inside the fragment argument bundle under load_url, not as a
        // direct extra.
        Bundle bundle = new Bundle();
        bundle.putString("load_url", load_url);
        Intent intent = new Intent(context, TMNewsNavigateActivity.class);
        intent.putExtra(TITLE_NAME, title);
        intent.putExtra(FRAGMENT_PATH, "com.higgses.news.mobile.live_xm.AgentWebFragment");
        intent.putExtra(FRAGMENT_ARGUMENTS, bundle);
        context.startActivity(intent);
    }

    /**
     * Arguments are optional; with null the fragment is created without arguments.
     */
    public static void navigate2Fragment(Context context, String fragmentPath, String title, Bundle arguments) {
        Intent intent = new Intent(context, TMNewsNavigateActivity.class);
        intent.putExtra(FRAGMENT_PATH, fragmentPath);
        intent.putExtra(TITLE_NAME, title);
        if (arguments != null) {
            intent.putExtra(FRAGMENT_ARGUMENTS, arguments);
        }
        context.startActivity(intent);
    }

    /**
     * A nonzero information_id turns on detail tracking, and the thumbnail becomes a fallback
     * share image.
     */
    public static void navigate2Service(Context context, int serviceId, int information_id, String information_thumb) {
        Intent intent = new Intent(context, TMNewsNavigateActivity.class);
        intent.putExtra(SERVICE_ID, serviceId);
        intent.putExtra(INFORMATION_ID, information_id);
        intent.putExtra(INFORMATION_THUMBNAIL, information_thumb);
        context.startActivity(intent);
    }

    public static void navigate2News(Context context, int plateId, String title) {
        Intent intent = new Intent(context, TMNewsNavigateActivity.class);
        intent.putExtra(PLATE_ID, plateId);
        intent.putExtra(TITLE_NAME, title);
        context.startActivity(intent);
    }

    /**
     * Same extras as navigate2News plus IS_POLITICAL, which makes onCreate pick the political
     * fragment.
     */
    public static void navigate2Political(Context context, int plateId, String title) {
        Intent intent = new Intent(context, TMNewsNavigateActivity.class);
        intent.putExtra(PLATE_ID, plateId);
        intent.putExtra(TITLE_NAME, title);
        intent.putExtra(IS_POLITICAL, true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_navigate);

        this.titleView = findViewById(R.id.title_container);
        CommonUtils.initTitleBar(this, titleView);

        tvTitle = findViewById(R.id.title);
        ImageView backImg = findViewById(R.id.back);
        share = findViewById(R.id.share);
        CommonUtils.setImageColor(backImg);
        CommonUtils.setImageColor(share);
        CommonUtils.setTitleColor(tvTitle);
        backImg.setOnClickListener(this);
        share.setOnClickListener(this);

        String titleName = getIntent().getStringExtra(TITLE_NAME);
        tvTitle.setText(titleName);

        mInfoId = getIntent().getIntExtra(INFORMATION_ID, 0);
        thumbnail = getIntent().getStringExtra(INFORMATION_THUMBNAIL);

        if (mInfoId != 0) {
            mUUID = TrackUtils.createUUID();
            Track.showDetail(mInfoId, mUUID);
        }

        // A fragment path takes priority and returns early, so any service or plate extras are
        // ignored in that case.
        String fragmentPath = getIntent().getStringExtra(FRAGMENT_PATH);
        if (!TextUtils.isEmpty(fragmentPath)) {
            Bundle bundle = getIntent().getBundleExtra(FRAGMENT_ARGUMENTS);
            toFragment(fragmentPath, bundle);
            return;
        }

        int serviceId = getIntent().getIntExtra(SERVICE_ID, -1);
        // The default of -1 makes a missing extra skip this branch; a successful reply whose data
        // is null leaves the content area empty.
        if (serviceId > 0) {
            Disposable disposable = Api.getInstance().service.serviceInfo(serviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        info = result.data;
                        if (info != null)
                            toService(info);
                    }, throwable -> {
                        // A failed lookup shows the failure toast and closes the activity.
                        throwable.printStackTrace();
                        Toast.makeText(TMNewsNavigateActivity.this, getResources().getString(R.string.tm_qing_news_turn_fail), Toast.LENGTH_SHORT).show();
                        finish();
                    });
            disposables.add(disposable);
            return;
        }

        int plateId = getIntent().getIntExtra(PLATE_ID, -1);
        // With no positive plate id nothing is added and the content area stays empty.
        if (plateId > 0) {
            if (getIntent().getBooleanExtra(IS_POLITICAL, false)) {
                toPoliticalFragment(plateId);
            } else {
                skipFragment(plateId);
            }
        }
    }

    /**
     * commitAllowingStateLoss lets this run from the asynchronous service callback even after the
     * state has been saved, where a plain commit would throw.
     */
    private void skipFragment(int plateId) {
        Fragment fragment = new TMNewsNoLazyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PLATE_ID, plateId);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_ll, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void toPoliticalFragment(int plateId) {
        Fragment fragment = new TMPoliticalInfoNoLazyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PLATE_ID, plateId);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_ll, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Closes the tracking session opened in onCreate, using the same UUID.
        if (mInfoId != 0) {
            Track.disDetail(mInfoId, mUUID);
        }
        // Disposing pending requests stops their callbacks from touching the destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.back) {
            onBackPressed();
        } else if (viewId == R.id.share) {
            share();
        }
    }

    //分享
    private void share() {
        // The switch is set to 1 for the share and reset to 0 in every listener outcome: complete,
        // error or cancel.
        TMSharedPUtil.saveShareReportSwitch(this, 1);
        // If either the title or the url is empty, all three fields are replaced from the service
        // info, discarding any partial page values.
        if (TextUtils.isEmpty(titleStr) || TextUtils.isEmpty(url)) {
            desStr = info.service_intro;
            titleStr = info.serviceName;
            url = info.url;
        }

        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setDescription(desStr);
        tmLinkShare.setTitle(titleStr);
        tmLinkShare.setUrl(url);
        // Runs asynchronously, so the COMPLAIN link is written when the config arrives rather than
        // before this method continues.
        setReport();

        // Image priority is the config share logo, then the thumbnail, then the site logo; with no
        // config and no thumbnail, thum keeps its previous value.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
            thum = config.shareLogo;
        } else if (!TextUtils.isEmpty(thumbnail)) {
            thum = thumbnail;
        } else if (config != null) {
            thum = config.siteLogo;
        }
        tmLinkShare.setThumb(thum);
        TMShareUtil tmShareUtil = TMShareUtil.getInstance(this);
        tmShareUtil.shareLink(tmLinkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.d("info", "===分享成功==");
                TMSharedPUtil.saveShareReportSwitch(TMNewsNavigateActivity.this, 0);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TMSharedPUtil.saveShareReportSwitch(TMNewsNavigateActivity.this, 0);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TMSharedPUtil.saveShareReportSwitch(TMNewsNavigateActivity.this, 0);
            }
        });
    }

    //设置举报
    private void setReport() {
        // Builds the report link from report_url, mInfoId and the user token. For example,
        // report_url R, no token and id 12 give R?component=fcinformation&id=12. If R already
        // contains "?", the parameters are joined with "&", and a logged-in user also gets
        // saas_token before id.
        disposables.add(ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    if (appConfig != null && appConfig.config != null) {
                        TMUser user = TMSharedPUtil.getTMUser(this);
                        if (TextUtils.isEmpty(user.getToken())) {
                            if (appConfig.config.report_url.contains("?")) {
                                TMShareConstant.COMPLAIN = String.format("%s&component=%s&id=%s", appConfig.config.report_url, "fcinformation", mInfoId);
                            } else {
                                TMShareConstant.COMPLAIN = String.format("%s?component=%s&id=%s", appConfig.config.report_url, "fcinformation", mInfoId);
                            }
                        } else {
                            if (appConfig.config.report_url.contains("?")) {
                                TMShareConstant.COMPLAIN = String.format("%s&component=%s&saas_token=%s&id=%s", appConfig.config.report_url, "fcinformation", user.getToken(), mInfoId);
                            } else {
                                TMShareConstant.COMPLAIN = String.format("%s?component=%s&saas_token=%s&id=%s", appConfig.config.report_url, "fcinformation", user.getToken(), mInfoId);
                            }
                        }
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * A class that cannot be instantiated is caught here and ends in the failure toast and finish.
     */
    private void toFragment(String fragmentPath, Bundle bundle) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = Fragment.instantiate(this, fragmentPath);
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.content_ll, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.tm_qing_news_turn_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void toService(ServiceInfo info) {
        // serviceType 1 means a native screen; any other type is handled as a web page.
        boolean isNative = info.serviceType == 1;
        tvTitle.setText(info.serviceName);
        if (isNative) {
            try {
                // androidConf then holds a plate id; a non-numeric value makes Integer.valueOf
                // throw, and the catch below shows the toast and finishes.
                if ("com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity".equals(info.androidSrc)) {
                    skipFragment(Integer.valueOf(info.androidConf));
                } else if (info.androidSrc != null && info.androidSrc.contains("Activity")) {
                    Intent intent = new Intent(this, Class.forName(info.androidSrc));
                    intent.putExtra("json_parameter", info.androidConf);
                    startActivity(intent);
                    finish();
                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Fragment fragment = Fragment.instantiate(this, info.androidSrc);
                    // The OCR fragment gets ak through its setAKSK method, found by reflection,
                    // with null as the second argument, instead of the json_parameter bundle.
                    if (info.androidSrc.contains("TMOCRFragment")) {
                        Method method = fragment.getClass().getMethod("setAKSK", String.class, String.class);
                        method.invoke(fragment, info.ak, null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("json_parameter", info.androidConf);
                        fragment.setArguments(bundle);
                    }
                    transaction.add(R.id.content_ll, fragment);
                    transaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.tm_qing_news_turn_fail), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // 按H5处理，展示标题栏
            this.titleView.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            String loadUrl = info.url;
            TMUser user = TMSharedPUtil.getTMUser(this);
            Bundle bundle = new Bundle();
            // Type 2 is flagged EXTERNAL and gets no user id. Other web services append user_id
            // when the user has a member code, so u becomes u?user_id=7 and u?a=1 becomes
            // u?a=1&user_id=7.
            if (info.serviceType == 2) {
                bundle.putBoolean("EXTERNAL", true);
            } else if (user.getMember_code() != null) {
                if (loadUrl.contains("?")) {
                    loadUrl += "&user_id=" + user.getMember_id();
                } else {
                    loadUrl += "?user_id=" + user.getMember_id();
                }
            }
            bundle.putString("load_url", loadUrl);
            BaseH5Fragment h5Fragment = H5Fragment.newInstance(bundle);
            transaction.add(R.id.content_ll, h5Fragment);
            transaction.commitAllowingStateLoss();

            // The share button is made visible only on this web branch.
            share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title visibility requests from content are ignored.
     */
    @Override
    public void hideTitle() {
    }

    @Override
    public void showTitle() {
    }

    @Override
    public void finishNavigate() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The active fragment, for example a web page going back in history, gets the first chance
        // to consume the back press.
        if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void updateJsInfo(JSInfo jsInfo) {
        // A null update is ignored; values set here win in share() because its fallback runs only
        // when the title or the url is empty.
        if (jsInfo != null) {
            titleStr = jsInfo.title;
            desStr = jsInfo.description;
            thumbnail = jsInfo.share_pic;
            url = jsInfo.url;
        }
    }

    @Override
    public void reportTrack() {
    }
}
