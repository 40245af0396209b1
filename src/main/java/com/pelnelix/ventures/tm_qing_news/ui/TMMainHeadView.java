/*
 * Builds the header bar at the top of a news fragment, choosing one of several layouts by the
 * configured topStyle and wiring its logo, search, scan, camera, weather, points and hot-search
 * controls. The constructor starts an asynchronous request that fills a shared publish-menu list.
 * Header icons later open one of two popups built on that same list. Popup taps pass through
 * popupWindowClick, which checks login, account identity and frozen state before routing by item
 * type. The weather styles ask for location permission, then either locate once or fall back to
 * the configured area before fetching weather. The hot-search style starts a request and a
 * repeating scroll timer, and release() stops these along with the location client.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.HotSearchRVAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.NmPopopWindowAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.PopupListAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsDataUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.HeadParams;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;
import com.quavovik.permissionlib.OnRequestPermissionListener;
import com.quavovik.permissionlib.TMPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one header. Its fields hold state that outlives addHeadView: the popup, the
 * menu data, the points label, and handles that release() must stop.
 */
public class TMMainHeadView {

    /**
     * Created only in the hot-search style, once its response arrives. The field holds the most
     * recent timer so that release() can cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Taken from the fragment at construction, so the fragment must already be attached.
     * setBackgroundAlpha casts it to Activity, so the host must supply an Activity as its context.
     */
    private Context mContext;
    private Fragment mFragment;
    /**
     * An 8dp rounded-corner transform. It is applied only to the logos of styles 2, 3, 5, 12 and
     * 13; the other styles load their logos unrounded.
     */
    private RequestOptions requestOptions;
    /**
     * Assigned only by style 6. For every other style it stays null, and updatePoint does nothing.
     */
    private TextView tvGrads;
    /**
     * Starts as config.area for the weather styles. A successful location fix overwrites it with
     * the district, and every fallback path reads whatever value it holds at that moment.
     */
    private String mArea;
    /**
     * Built lazily by whichever popup method runs first, then reused on every later show.
     * popupWindowClick dismisses it after handling a tap.
     */
    private PopupWindow popupWindow;
    private PopupListAdapter listAdapter;
    /**
     * Content root of the bottom grid popup. It is also passed as the parent view to
     * showAtLocation.
     */
    private View view;
    private NmPopopWindowAdapter nmPopopWindowAdapter;
    /**
     * The last menu response that had a non-null body. popupWindowClick reads identity, effect and
     * matrix_id from it. A popup can open only once menuDataList is non-empty, and that happens
     * only after this field is set.
     */
    private MenuResp menuResp;
    /**
     * The same list instance is handed to both popup adapters. Refills from loadMenu therefore
     * appear after notifyDataSetChanged without rebuilding the adapter.
     */
    private List<MenuResp.MenuData> menuDataList = new ArrayList<>();
    /**
     * Replaced by each initLocation call. release() destroys the current client and nulls the
     * field.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Kept so that release() can cancel the hot-search request if it is still in flight.
     */
    private Disposable hotSearchDisposable;

    /**
     * The menu is requested right away, so the list is usually filled before the user taps a
     * matrix or camera icon.
     */
    public TMMainHeadView(Fragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
        // 圆角的弧度根据需求自己设置
        requestOptions = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(mContext, 8)));
        // Runs before any header view exists. Until it succeeds, the icon taps that require the
        // menu do nothing.
        loadMenu();
    }

    /**
     * Sends the user id as a string. The request runs on the io scheduler, and the result is
     * observed on the main thread, where the adapters also read the list. The list is replaced
     * only when the response carries a non-empty menu. A null or empty menu leaves the previous
     * contents, but still updates menuResp when the body is present. A synthetic "personal center"
     * entry of type -1 is appended at the end. For example, three server items become four rows.
     */
    public void loadMenu() {
        String userId = String.valueOf(ServerConfig.getUserId(mContext));
        Api.getInstance().service.getPublishMenu(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(menu -> {
            if (menu.menuResp != null) {
                menuResp = menu.menuResp;
                if (menuResp.menuDataList != null && !menuResp.menuDataList.isEmpty()) {
                    // The list is cleared before refilling, so calling loadMenu again replaces the
                    // rows instead of appending a second copy with a second type -1 entry.
                    menuDataList.clear();
                    menuDataList.addAll(menuResp.menuDataList);
                    menuDataList.add(new MenuResp.MenuData(-1, "个人中心"));
                }
            }
        }, e -> {
            // Failures are only logged. The list keeps its previous contents, so with no earlier
            // success the popups stay closed.
            e.printStackTrace();
        });
    }

    /**
     * Refreshes the points label from the stored user. It writes "0" when no user is stored,
     * whereas the initial fill in style 6 leaves the layout's own text in that case.
     */
    public void updatePoint() {
        if (tvGrads != null) {
            if (TMSharedPUtil.getTMUser(mContext) != null) {
                int point = TMSharedPUtil.getTMUser(mContext).getPoint();
                tvGrads.setText(UIUtils.getPointNumber(point));
            } else {
                tvGrads.setText("0");
            }
        }
    }

    /**
     * Inflates with attachToRoot false and adds the view explicitly at the end of the matching
     * branch. Each call appends another header without removing existing children. A topStyle that
     * matches no branch, such as 11, adds nothing.
     */
    public void addHeadView(AppConfig.Config config, ViewGroup headLayout) {
        View hv;
        // Default style, showing the home logo, an optional matrix icon and a search icon.
        if (config.topStyle == 1) {  //默认
            hv = LayoutInflater.from(mContext).inflate(R.layout.tim_qing_news_default_head, headLayout, false);
            ImageView iv_matrix = hv.findViewById(R.id.matrixa);
            ImageView iv_logo = hv.findViewById(R.id.logo);
            ImageView iv_search = hv.findViewById(R.id.search);
            GlideApp.with(mContext).load(config.siteHomeLogo).into(iv_logo);
            // When the matrix switch is off, INVISIBLE keeps the icon's space in the layout, so
            // the logo does not shift.
            if (config.matrixSwitch) {
                iv_matrix.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(config.matrixLogo).into(iv_matrix);
            } else {
                iv_matrix.setVisibility(View.INVISIBLE);
            }
            CommonUtils.setImageColor(iv_search);
            // The tap acts only when media is enabled and the menu has loaded; otherwise it is
            // silently ignored. The 0 argument selects the left-anchored popup variant.
            iv_matrix.setOnClickListener(v -> {
                if (config.isEnableMedia) {
                    if (menuDataList != null && !menuDataList.isEmpty()) {
                        showPopWindow(iv_matrix, 0);
                    }
                }
            });
            iv_search.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            headLayout.addView(hv);
        } else if (config.topStyle == 2) {  //白色样式
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_white_search_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.white_search_logo);
            LinearLayout linearLayout = hv.findViewById(R.id.linear_white_search);
            ImageView image_scan = hv.findViewById(R.id.image_whitehead_scan);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(iv_logo);
            linearLayout.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            image_scan.setOnClickListener(v -> {
                qrCode();
            });
            headLayout.addView(hv);
        } else if (config.topStyle == 3) {   //黄色天气样式
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_yellow_wea_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.yellow_wea_logo);
            TextView tvArea = hv.findViewById(R.id.tv_yellow_area);
            TextView tvTemperature = hv.findViewById(R.id.yellow_temperature);
            LinearLayout linear_yellow = hv.findViewById(R.id.linear_yellow_search);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(iv_logo);
            CommonUtils.setTitleColor(tvArea);
            CommonUtils.setTitleColor(tvTemperature);
            // mArea is reset from the config before the permission request, so every fallback
            // callback below has a value to show and query.
            mArea = config.area;
            TMPermission.getInstance().requestByDialog(mFragment, "申请获取定位权限，以完整使用天气和定位相关功能", false, new OnRequestPermissionListener() {
                @Override
                public void onGranted(List<String> grantedList) {
                    // Only one permission is requested, so a single granted entry means location
                    // is allowed and a one-shot fix is attempted. Any other size falls back to the
                    // configured area.
                    if (grantedList.size() == 1) {
                        initLocation(tvArea, tvTemperature);
                    } else {
                        tvArea.setText(mArea);
                        getWeather(tvTemperature, mArea);
                    }
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    tvArea.setText(mArea);
                    getWeather(tvTemperature, mArea);
                }

                @Override
                public void onRequested(List<String> requestedList) {
                    tvArea.setText(mArea);
                    getWeather(tvTemperature, mArea);
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
            linear_yellow.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            headLayout.addView(hv);
        } else if (config.topStyle == 5) {   //相机样式
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_camera_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.camera_logo);
            LinearLayout linear_camera = hv.findViewById(R.id.linear_camera_search);
            ImageView image_camera = hv.findViewById(R.id.image_camera);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(iv_logo);
            CommonUtils.setImageColor(image_camera);
            linear_camera.setOnClickListener(v -> {
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            // With media enabled, the right-anchored popup (variant 1) opens if the menu has
            // loaded. Otherwise the camera permission is requested and the capture intent is
            // launched with startActivity, so no photo result comes back here.
            image_camera.setOnClickListener(v -> {
                if (config.isEnableMedia) {
                    if (menuDataList != null && !menuDataList.isEmpty()) {
                        showPopWindow(image_camera, 1);
                    }
                } else {
                    TMPermission.getInstance().requestByDialog(mFragment, "申请获取相机权限完整使用拍照功能", false, new OnRequestPermissionListener() {
                        @Override
                        public void onGranted(List<String> grantedList) {
                            if (grantedList.size() == 1) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                mContext.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedList) {
                            // Denial opens the app's permission settings and shows a toast asking
                            // for camera access.
                            TMPermission.getInstance().openPermissionSetting(mContext);
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequested(List<String> requestedList) {

                        }
                    }, Manifest.permission.CAMERA);
                }
            });
            headLayout.addView(hv);
        } else if (config.topStyle == 4) {   //天气日期样式
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_wea_date_head, headLayout, false);
            TextView tvDate = hv.findViewById(R.id.wea_service_date);
            TextView tvWeek = hv.findViewById(R.id.wea_service_weak);
            TextView tvLunar = hv.findViewById(R.id.wea_service_date_nl);
            ImageView image_search = hv.findViewById(R.id.wea_service_search);
            ImageView wea_service_logo = hv.findViewById(R.id.wea_service_logo);
            View dot = hv.findViewById(R.id.dot);
            GlideApp.with(mContext).load(config.siteHomeLogo).into(wea_service_logo);
            CommonUtils.setTitleColor(tvDate);
            CommonUtils.setTitleColor(tvWeek);
            CommonUtils.setTitleColor(tvLunar);
            CommonUtils.setImageColor(image_search);
            CommonUtils.setViewBgDrawableColor(dot);
            tvDate.setText(NewsDataUtils.getYLDate());
            tvWeek.setText(NewsDataUtils.getWeek());
            tvLunar.setText(NewsDataUtils.lunar());
            image_search.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            headLayout.addView(hv);
        } else if (config.topStyle == 6) {   //带上用户中心热搜栏
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_add_user_center, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.image_logo);
            LinearLayout linear_search = hv.findViewById(R.id.linear_white_search);
            LinearLayout linear_grads = hv.findViewById(R.id.linear_grads);
            tvGrads = hv.findViewById(R.id.tv_grads);
            ImageView image_userCenter = hv.findViewById(R.id.image_userCenter);
            GlideApp.with(mContext).load(config.siteLogo).into(iv_logo);
            // With no stored user, the points label keeps the layout's default text.
            if (TMSharedPUtil.getTMUser(mContext) != null) {
                int point = TMSharedPUtil.getTMUser(mContext).getPoint();
                tvGrads.setText(UIUtils.getPointNumber(point));
            }
            linear_search.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            image_userCenter.setOnClickListener(v -> {
                try {
                    // Builds an implicit intent whose action is the package name plus
                    // ".find.normal". The bundle carries a fragment class name under "url", the
                    // JSON {"tmHideNavgation":1} under "param", and type 1. If no activity handles
                    // the action, startActivity throws, and the catch only logs it.
                    String action = mContext.getPackageName() + ".find.normal";
                    Intent intent = new Intent(action);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "com.pelnelix.ventures.usercenter.UserCenterNew2Fragment");
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("tmHideNavgation", 1);
                    Gson gson = new Gson();
                    String json = gson.toJson(jsonObject);
                    bundle.putString("param", json);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            headLayout.addView(hv);
        } else if (config.topStyle == 7) {   //长logo样式  包括上搜索
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_long_logo_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.white_long_logo);
            ImageView iv_right_logo = hv.findViewById(R.id.right_logo);
            LinearLayout linear_search = hv.findViewById(R.id.linear_white_search);
            linear_search.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            GlideApp.with(mContext).load(config.siteHomeLogo).into(iv_logo);
            if (!TextUtils.isEmpty(config.topRightImage)) {
                GlideApp.with(mContext).load(config.topRightImage).into(iv_right_logo);
                iv_right_logo.setVisibility(View.VISIBLE);
                iv_right_logo.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(config.topRightUrl)) {
                        try {
                            Gson gson = new Gson();
                            // topRightUrl is parsed as JSON into HeadParams. For example,
                            // {"isNative":"1","serviceId":"25"} calls navigate2Service with 25.
                            // Any other isNative value passes the raw topRightUrl string to the H5
                            // page. Non-JSON text, a null isNative or a non-numeric value throws,
                            // and the catch turns the tap into a logged no-op.
                            HeadParams headParams = gson.fromJson(config.topRightUrl, HeadParams.class);
                            if (Integer.parseInt(headParams.isNative) == 1) {  //原生
                                TMNewsNavigateActivity.navigate2Service(mContext, Integer.parseInt(headParams.serviceId), 0, "");
                            } else {  //h5页面
                                H5Activity.startExternalH5(mContext, "", config.topRightUrl, "", "", 0, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                iv_right_logo.setVisibility(View.GONE);
            }
            headLayout.addView(hv);
        } else if (config.topStyle == 8) {   //短logo样式  包括上搜索
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_long_short_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.white_short_logo);
            LinearLayout linear_search = hv.findViewById(R.id.linear_white_search);
            linear_search.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            GlideApp.with(mContext).load(config.siteLogo).into(iv_logo);
            headLayout.addView(hv);
        } else if (config.topStyle == 9) {   //短logo样式  包括上搜索与二维码
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_out_qrcode_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.white_short_logo);
            LinearLayout linear_search = hv.findViewById(R.id.linear_white_search);
            ImageView image_scan = hv.findViewById(R.id.image_whitehead_scan);
            linear_search.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            image_scan.setOnClickListener(v -> {
                qrCode();
            });
            GlideApp.with(mContext).load(config.siteLogo).into(iv_logo);
            headLayout.addView(hv);
        } else if (config.topStyle == 10) {   //热搜滚动样式
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_nm_pp_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.white_search_logo);
            LinearLayout linearLayout = hv.findViewById(R.id.linear_white_search);
            ImageView image_pp = hv.findViewById(R.id.image_pp);
            ImageView image_scan = hv.findViewById(R.id.image_whitehead_scan);
            InterceptRecyclerView  mRecyclerView = hv.findViewById(R.id.recyclerView);
            mRecyclerView.setInterceptTouchEvent(true);
            mRecyclerView.setLayoutManager(new SmoothScrollLayoutManager(mContext));
            HotSearchRVAdapter hotSearchRVAdapter = new HotSearchRVAdapter(mContext, null);
            mRecyclerView.setAdapter(hotSearchRVAdapter);
            // The subscription is stored so that release() can dispose of it before the response
            // arrives, which prevents the timer from being created afterwards.
            hotSearchDisposable = Api.getInstance().service.getHotSearch().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
                hotSearchRVAdapter.setNewInstance(t.data);
                // Starts the list at position Integer.MAX_VALUE / 2, which is 1073741823, before
                // ticking begins.
                mRecyclerView.smoothScrollToPosition(Integer.MAX_VALUE / 2);
                // The 1000L makes the product a long, about 2.1e12 ms. Without it, the int
                // multiplication would overflow to a negative duration. The timer ticks every 2000
                // ms, and each response creates a new timer that replaces the field.
                countDownTimer = new CountDownTimer(Integer.MAX_VALUE * 1000L, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick scrolls one row past the first fully visible row. If no row is
                        // fully visible, the finder returns -1, so the target becomes position 0.
                        int currentPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() + 1;
                        mRecyclerView.smoothScrollToPosition(currentPosition);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            }, throwable -> {
                throwable.printStackTrace();
            });
            GlideApp.with(mContext).load(config.hotTopLogo).into(iv_logo);
            // A configured icon loads with the bundled image as placeholder, error and fallback.
            // An empty value loads the bundled image directly.
            if (!TextUtils.isEmpty(config.topRightIcon)) {
                GlideApp.with(mContext).load(config.topRightIcon).apply(new RequestOptions().error(R.mipmap.image_tm_qing_news_pp).fallback(R.mipmap.image_tm_qing_news_pp).placeholder(R.mipmap.image_tm_qing_news_pp)).into(image_pp);
            } else {
                GlideApp.with(mContext).load(R.mipmap.image_tm_qing_news_pp).into(image_pp);
            }
            linearLayout.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            image_scan.setOnClickListener(v -> qrCode());
            image_pp.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, NewsppHotActivity.class)));
            headLayout.addView(hv);
        } else if (config.topStyle == 12) {   //右黄色天气样式
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_right_weather_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.yellow_wea_logo);
            TextView tvArea = hv.findViewById(R.id.tv_yellow_area);
            TextView tvTemperature = hv.findViewById(R.id.yellow_temperature);
            LinearLayout linear_yellow = hv.findViewById(R.id.linear_yellow_search);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(iv_logo);
            CommonUtils.setTitleColor(tvArea);
            CommonUtils.setTitleColor(tvTemperature);
            mArea = config.area;
            TMPermission.getInstance().requestByDialog(mFragment, "申请获取定位权限，以完整使用天气和定位相关功能", false, new OnRequestPermissionListener() {
                @Override
                public void onGranted(List<String> grantedList) {
                    // Only location is requested, so exactly one granted entry triggers the
                    // one-shot fix. Other sizes show the configured area.
                    if (grantedList.size() == 1) {
                        initLocation(tvArea, tvTemperature);
                    } else {
                        tvArea.setText(mArea);
                        getWeather(tvTemperature, mArea);
                    }
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    tvArea.setText(mArea);
                    getWeather(tvTemperature, mArea);
                }

                @Override
                public void onRequested(List<String> requestedList) {
                    tvArea.setText(mArea);
                    getWeather(tvTemperature, mArea);
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
            linear_yellow.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            headLayout.addView(hv);
        } else if (config.topStyle == 13) {   //语音与二维码搜索样式
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_qr_voice_search_head, headLayout, false);
            ImageView iv_logo = hv.findViewById(R.id.white_search_logo);
            LinearLayout linearLayout = hv.findViewById(R.id.linear_search);
            ImageView image_voice = hv.findViewById(R.id.image_voice);
            ImageView image_scan = hv.findViewById(R.id.image_whitehead_scan);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(iv_logo);
            linearLayout.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class)));
            image_voice.setOnClickListener(v -> {
                Toast.makeText(mContext, "语音搜索", Toast.LENGTH_SHORT).show();
            });
            image_scan.setOnClickListener(v -> {
                qrCode();
            });
            headLayout.addView(hv);
        }else if (config.topStyle == 14) {   //底部弹窗样式
            hv = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_neimeng_head,headLayout, false);
            ImageView iv_matrix2 = hv.findViewById(R.id.matrixa);
            LinearLayout linear_search = hv.findViewById(R.id.linear_white_search);
            ImageView iv_camera = hv.findViewById(R.id.camera);
            ImageView image_scan = hv.findViewById(R.id.image_whitehead_scan);
            CommonUtils.setCameraColor(iv_camera,config);
            GlideApp.with(mContext).load(config.siteHomeLogo).into(iv_matrix2);
            // The remote icon replaces the layout's camera image only when topRightIcon is set.
            // The tint from setCameraColor is applied before the load.
            if (!TextUtils.isEmpty(config.topRightIcon)){
                GlideApp.with(mContext).load(config.topRightIcon).into(iv_camera);
            }
            linear_search.setOnClickListener(v -> mContext.startActivity(new Intent(mContext,TMNewsSearchActivity.class)));
            iv_camera.setOnClickListener(v -> {
                // With media enabled and the menu loaded, the bottom grid opens. Otherwise the
                // flow is the same camera-permission path as style 5.
                if (config.isEnableMedia) {
                    if (menuDataList != null && !menuDataList.isEmpty()) {
                        showNmPopupwindow();
                    }
                } else {
                    TMPermission.getInstance().requestByDialog(mFragment, "申请获取相机权限完整使用拍照功能", false, new OnRequestPermissionListener() {
                        @Override
                        public void onGranted(List<String> grantedList) {
                            if (grantedList.size() == 1) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                mContext.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedList) {
                            TMPermission.getInstance().openPermissionSetting(mContext);
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequested(List<String> requestedList) {

                        }
                    }, Manifest.permission.CAMERA);
                }
            });
            image_scan.setOnClickListener(v -> qrCode());
            headLayout.addView(hv);
        }
    }

    /**
     * Requests camera and both storage permissions together. The scanner opens only when all three
     * are granted (size 3), so a partial grant does nothing. The activity is resolved at runtime
     * by class name, so if that class is absent from the app, the tap only logs
     * ClassNotFoundException.
     */
    private void qrCode() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        TMPermission.getInstance().requestByDialog(mFragment, "申请获取相机和存储权限，以完整使用二维码扫码和二维码图片识别", false, new OnRequestPermissionListener() {
            @Override
            public void onGranted(List<String> grantedList) {
                if (grantedList.size() == 3) {
                    try {
                        Intent intent = new Intent(mContext, Class.forName("com.pelnelix.ventures.qrcode.QRActivity"));
                        mContext.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDenied(List<String> deniedList) {
                // Any denial opens the permission settings and shows a toast asking for the
                // required permissions.
                TMPermission.getInstance().openPermissionSetting(mContext);
                Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequested(List<String> requestedList) {

            }
        }, permissions);
    }


    /**
     * Runs a single high-accuracy fix, since setOnceLocation is true. On error code 0, the
     * district replaces mArea and is shown. Otherwise a toast reports the failure and the previous
     * mArea is shown. Both paths then fetch weather for whatever area was chosen.
     */
    private void initLocation(TextView tvArea, TextView tvTemperature) {
        AMapLocationListener mapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    mArea = aMapLocation.getDistrict();
                    tvArea.setText(mArea);
                    getWeather(tvTemperature, mArea);
                } else {
                    ToastUtils.showToast(mContext,"获取位置信息失败");
                    tvArea.setText(mArea);
                    getWeather(tvTemperature, mArea);
                }
            }
        };

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        try {
            // A new client is created on each call and replaces the field. If construction or
            // setup throws, the listener never fires, so neither the area label nor the weather is
            // updated.
            mLocationClient = new AMapLocationClient(mContext);
            mLocationClient.setLocationListener(mapLocationListener);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries the weather service with the full endpoint and the area, observing the result on the
     * main thread. dataBean and weather are null-checked, and the label then shows the current
     * weather description followed by the temperature formatted through
     * R.string.tm_qing_news_weather_temperature. Errors are only logged, and the label keeps its
     * previous text.
     */
    private void getWeather(TextView tvTemperature, String area) {
        Api.getInstance().service.getWeather("http://weather.example/saas/api/getweather", area).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tmWeather -> {
            if (tmWeather.dataBean != null) {
                if (tmWeather.dataBean.weather != null) {
                    String temperature = mContext.getResources().getString(R.string.tm_qing_news_weather_temperature, tmWeather.dataBean.weather.nowWeather.temperature);
                    tvTemperature.setText(tmWeather.dataBean.weather.nowWeather.weather + temperature);
                }
            }
        }, e -> {
            e.printStackTrace();
        });
    }

    /**
     * newOrCamera 0 shows the left arrow and drops down from the anchor's left edge, offset 20 px
     * right. Any other value shows the right arrow and anchors at the right edge, offset -20 px
     * horizontally and 20 px down. The arrow choice and the width are fixed when the popup is
     * first built, and later calls reuse them.
     */
    private void showPopWindow(ImageView imageView, int newOrCamera) {
        if (popupWindow == null) {
            View vPopWindow = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_popup_layout, null);
            ListView popupListView = vPopWindow.findViewById(R.id.popup_listView);
            ImageView image_left = vPopWindow.findViewById(R.id.image_left);
            ImageView image_right = vPopWindow.findViewById(R.id.image_right);
            if (newOrCamera == 0) {
                image_left.setVisibility(View.VISIBLE);
                image_right.setVisibility(View.GONE);
            } else {
                image_left.setVisibility(View.GONE);
                image_right.setVisibility(View.VISIBLE);
            }
            listAdapter = new PopupListAdapter(menuDataList, mContext);
            popupListView.setAdapter(listAdapter);
            // After routing the tap, the popup is dismissed. This covers the branches where
            // popupWindowClick does not dismiss it itself.
            popupListView.setOnItemClickListener((parent, view, position, id) -> {
                popupWindowClick(position);
                popupWindow.dismiss();
            });
            // The width is the widest measured row when the popup is built. Rows added later by
            // loadMenu do not resize it.
            popupWindow = new PopupWindow(vPopWindow, measureContentWidth(listAdapter), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches and focus let a tap outside or the back key dismiss the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // The adapter holds menuDataList itself, so this picks up any refill made since the last
        // show.
        listAdapter.notifyDataSetChanged();
        if (newOrCamera == 0) {
            popupWindow.showAsDropDown(imageView, 20, 0, Gravity.LEFT);
        } else {
            popupWindow.showAsDropDown(imageView, -20, 20, Gravity.RIGHT);
        }
    }

    /**
     * Measures every row with UNSPECIFIED specs to find its natural width, and returns the
     * largest. For example, rows of 120, 180 and 150 px give 180. The row view is reused as
     * convertView while the view type stays the same and is dropped when the type changes. A
     * single FrameLayout serves as the parent for getView. An empty adapter returns 0.
     */
    private int measureContentWidth(PopupListAdapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        int type = 0;
        FrameLayout fl = null;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        for (int position = 0; position < count; ++position) {
            int itemType = adapter.getItemViewType(position);
            if (itemType != type) {
                type = itemType;
                itemView = null;
            }
            if (fl == null) {
                fl = new FrameLayout(mContext);
            }
            itemView = adapter.getView(position, itemView, fl);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * A five-column grid sits in a full-width popup at the bottom of the screen. The window is
     * dimmed to 0.4 on every show, and the dismiss listener, set once at creation, restores it to
     * 1.
     */
    private void showNmPopupwindow() {
        if (popupWindow == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_nm_popupwindow_layout, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
            nmPopopWindowAdapter = new NmPopopWindowAdapter(menuDataList);
            recyclerView.setAdapter(nmPopopWindowAdapter);
            nmPopopWindowAdapter.setOnItemClickListener(position -> {
                popupWindowClick(position);
                popupWindow.dismiss();
            });
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(mContext.getDrawable(R.drawable.tm_qing_news_nm_popupwindow_bg));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
        }
        // Dimming happens before the show, and it is undone only through the dismiss listener,
        // including when an outside tap or back key dismisses the popup.
        setBackgroundAlpha(0.4f);
        nmPopopWindowAdapter.notifyDataSetChanged();
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //设置灰色的屏幕背景
    private void setBackgroundAlpha(float bgAlpha) {
        // lp.alpha applies to the whole activity window, which is 0.4 while the bottom popup is
        // open and 1 after it closes. The attributes must be written back with setAttributes for
        // the change to take effect.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * The checks run in a fixed order. A null result from toLogin ends the tap. Type 11 is routed
     * before the account checks, so it works without a matrix account. Identity 0 goes to the
     * asset page, and effect 0 shows the frozen-account toast. Only then is the item routed by
     * type, and an unlisted type does nothing. The position indexes menuDataList, the same list
     * the adapter displays.
     */
    private void popupWindowClick(int position) {
        if (CommonUtils.toLogin(mContext) == null) {
            popupWindow.dismiss();
            return;
        }
        if (menuDataList.get(position).type == 11) {//趣问
            NavigateUtils.navigateMedia(mContext, "QA_type");
            popupWindow.dismiss();
            return;
        }
        //如果不是趣问则判断有无矩阵号
        if (menuResp.identity == 0) {//没有矩阵号的情况下
            NavigateUtils.navigateAsset(mContext);
            popupWindow.dismiss();
            return;
        }
        if (menuResp.effect == 0) {
            ToastUtils.showToast(mContext, "当前账号已冻结");
            popupWindow.dismiss();
            return;
        }
        if (menuDataList.get(position).type == 1) {//文章
            NavigateUtils.navigateMedia(mContext, "article_type");
        } else if (menuDataList.get(position).type == 4) {//视频
            // Video publishing needs both storage permissions. Only when both are granted (size 2)
            // does the picker open from mFragment, limited to a single video, with request code
            // 100, extra class_type=video_type and the post-media activity named as the next
            // screen.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            TMPermission.getInstance().requestByDialog(mFragment, "申请获取存储权限，以完整使用视频发布功能", false, new OnRequestPermissionListener() {
                @Override
                public void onGranted(List<String> grantedList) {
                    if (grantedList.size() == 2) {
                        Map<String, String> keyValues = new HashMap<>();
                        keyValues.put("class_type", "video_type");
                        Matisse.from(mFragment)
                                .choose(MimeType.ofVideo())
                                .theme(R.style.Matisse_Dracula_ixnevex)
                                .showSingleMediaType(true)
                                .countable(false)
                                .maxSelectable(1)
                                .imageEngine(new GlideEngine())
                                .setTurnToClass("com.ixnevex.matrixnum.ui.activity.PostMediaActivity")
                                .setKeyValues(keyValues)
                                .forResult(100);
                    }
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    // Denial opens the permission settings and shows a toast asking for the
                    // required permissions, and no picker is opened.
                    TMPermission.getInstance().openPermissionSetting(mContext);
                    Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequested(List<String> requestedList) {

                }
            }, permissions);
        } else if (menuDataList.get(position).type == 10) {//小视频
            NavigateUtils.navigateShort(mContext);
        } else if (menuDataList.get(position).type == 6) {//直播
            NavigateUtils.navigateLive(mContext, "live_type", menuResp.matrix_id);
        } else if (menuDataList.get(position).type == -1) {//个人中心
            NavigateUtils.navigatePersonMatrix(mContext, menuResp.matrix_id);
        } else if (menuDataList.get(position).type == 2) {//组图
            NavigateUtils.navigatePic(mContext);
        } else if (menuDataList.get(position).type == 99) {//投稿
            NavigateUtils.navigateManuscript(mContext);
        }
    }

    /**
     * Cancels the hot-search request and the ticker held in countDownTimer, and ends the location
     * client; calling it again is a no-op.
     */
    public void release() {
        // The disposable is not nulled, so a second release() disposes it again.
        if (hotSearchDisposable != null) {
            hotSearchDisposable.dispose();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
