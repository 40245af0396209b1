/*
 * Shares one AMap location request among any number of callers. Every call to location queues its
 * listener, but only a caller arriving while no fix is running starts a new single high-accuracy
 * fix; later callers wait for that same result. The result, or null on timeout, start failure or
 * destroy, goes through notifyListener. That method tears down the client, calls each queued
 * listener, clears the queue and resets the busy flag. A watcher on the Handler reports null if no
 * fix arrives in time.
 */
package com.pelnelix.ventures.tm_qing_news.lbs;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelnelix.ventures.devkit.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单一获取
 * 获取定位工具
 */
public class LbsHelper {

    //网络请求超时时间
    private static final long HTTP_TIME_OUT=8000L;

    //定位监听器
    private CopyOnWriteArrayList<AMapLocationListener> mLocationListeners=new CopyOnWriteArrayList<>();
    //私有默认构造
    private LbsHelper(){}
    //定位client
    private AMapLocationClient mLocationClient;
    //超时监控Handler
    private Handler mLocationHandler = new Handler();
    /**
     * Ten seconds is two seconds longer than the SDK's own HTTP timeout, so the SDK normally
     * reports first and the watcher only covers a fix that never returns.
     */
    private static final long WATCH_TIME=HTTP_TIME_OUT+2000;

    //静态内部内实现单例模式
    private static class Holder{
        /**
         * Created on the first getInstance call, so the Handler field binds to the Looper of that
         * thread.
         */
        private static final LbsHelper INSTANCE=new LbsHelper();
    }

    public static LbsHelper getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * 触发去请求位置
     */
    public void location(Context context,AMapLocationListener listener){
        // A null context returns before the listener is queued, so that listener is never called.
        if (context==null) {
            return;
        }
        // Queued before the busy check so a caller arriving mid-fix receives the same result.
        mLocationListeners.add(listener);

        if (mLocating) {
            LogUtils.e("TAGTAG","正在定位当中,等待定位完成");
            return;
        }

        // Stops any leftover client before a new one replaces it.
        if (this.mLocationClient!=null) {
            this.mLocationClient.stopLocation();
        }
        mLocating=true;

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式：高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置返回最新的地址信息
        mLocationOption.setOnceLocationLatest(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(HTTP_TIME_OUT);

        try {
            mLocationClient = new AMapLocationClient(context.getApplicationContext());
            //设置定位回调
            mLocationClient.setLocationListener(location -> {
                    // The watcher is cancelled first so it cannot fire later and hand null to
                    // listeners queued for the next fix.
                    mLocationHandler.removeCallbacks(mWatcherTask);
                    LogUtils.e("TAGTAG","定位完成");
                    notifyListener(location);
            });
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
            mLocationHandler.postDelayed(mWatcherTask,WATCH_TIME);
        } catch (Exception e) {
            e.printStackTrace();
            // 没有定位 client 就没有结果：等待中的监听者立即收到 null，下次请求重新定位
            notifyListener(null);
        }
    }


    /**
     * True from the start of a fix until notifyListener resets it; while set, location only queues
     * listeners.
     */
    private boolean mLocating;

    //通知监听器
    private void notifyListener(AMapLocation location){
        //停止定位
        if (mLocationClient!=null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        //通知监听器,不过这个listener不能一直累加,需要定时清理
        for (AMapLocationListener listener : mLocationListeners) {
            listener.onLocationChanged(location);
        }
        mLocationListeners.clear();
        mLocating=false;
    }

    //开启定时器去监听,是否超时,
    private Runnable mWatcherTask = () -> {

        //这里不触发,主要是监听当前定位是否由于http解析原因,一直没返回
        if (mLocationClient!=null) {
            // Stops the client that never answered; notifyListener then destroys it and delivers
            // null.
            mLocationClient.stopLocation();
        }

        notifyListener(null);

    };

    public void destroy(){
        // After this call, no delayed null callback is delivered: a fix in progress ends here, its
        // waiting listeners get null now and the next request locates again.
        mLocationHandler.removeCallbacks(mWatcherTask);
        notifyListener(null);

    }


}
