/*
 * Adds the headers returned by the news module's ServerConfig.getHeader to every request that
 * passes through this interceptor, once TmDevkit is initialised.
 */
package com.pelnelix.ventures.devkit.network;

import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求签名：按 ServerConfig.getHeader 的约定加上 authorization（md5(密钥+毫秒)+毫秒+设备 guid）、
 * time 与 guid 三个请求头。devkit 未初始化（取不到设备 guid）时请求原样发出。
 */
public class TmEncryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Before init there is no Context to pass to getHeader, so the request goes out unchanged.
        if (!TmDevkit.isInit()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : ServerConfig.getHeader(TmDevkit.getInstance().getApplicationContext()).entrySet()) {
            // header replaces any existing value with the same name rather than adding a second
            // one.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
