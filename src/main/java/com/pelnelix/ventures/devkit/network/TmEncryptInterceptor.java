package com.pelnelix.ventures.devkit.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求加密拦截器的挂载点。当前服务端不要求加密，请求原样发出。
 */
public class TmEncryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
