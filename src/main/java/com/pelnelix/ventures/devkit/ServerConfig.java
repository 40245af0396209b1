/*
 * Fetches the app configuration once through Retrofit and keeps it in a static field. getAppConfig
 * answers from that field when it is filled. Otherwise it defers the request until subscription,
 * unwraps the response envelope and stores its data. The Retrofit service is built lazily on the
 * shared OkHttp client.
 */
package com.pelnelix.ventures.devkit;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 应用配置：GET fcinformation/AppConfig/getConf?config_id=<id>，
 * 返回 {"code":200,"message":"","data":{AppConfig}}，取出 data。
 * 取到后留在内存中，之后的调用直接给出这一份。
 */
public class ServerConfig {

    private static volatile ConfigService sService;
    private static volatile AppConfig sAppConfig;

    interface ConfigService {
        @GET("fcinformation/AppConfig/getConf")
        Observable<ConfigResp> getConf(@Query("config_id") int configId);
    }

    static class ConfigResp {
        int code;
        String message;
        AppConfig data;
    }

    /**
     * @return 应用配置；接口失败或 code 不是 200 时发出错误
     */
    public static Observable<AppConfig> getAppConfig() {
        // The cache is checked when getAppConfig is called, not when the Observable is subscribed.
        AppConfig cached = sAppConfig;
        if (cached != null) {
            return Observable.just(cached);
        }
        return Observable.defer(() -> {
            // Reading the config id inside defer picks up setConfigId calls made before
            // subscription; without init it falls back to 1.
            int configId = TmDevkit.isInit() ? TmDevkit.getInstance().getConfigId() : 1;
            return service().getConf(configId).map(resp -> {
                if (resp.code != 200 || resp.data == null) {
                    // An exception thrown inside map becomes onError. For example, code 500 with
                    // an empty message gives "getConf failed: code 500".
                    throw new IllegalStateException(resp.message == null || resp.message.isEmpty()
                            ? "getConf failed: code " + resp.code : resp.message);
                }
                sAppConfig = resp.data;
                return resp.data;
            });
        });
    }

    private static ConfigService service() {
        if (sService == null) {
            synchronized (ServerConfig.class) {
                if (sService == null) {
                    sService = new Retrofit.Builder()
                            .client(TmOkClient.getInstance().internalEngine())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .baseUrl(TMServerConfig.BASE_URL)
                            .build()
                            .create(ConfigService.class);
                }
            }
        }
        return sService;
    }
}
