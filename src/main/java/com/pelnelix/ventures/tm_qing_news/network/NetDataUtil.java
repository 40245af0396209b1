/*
 * Turns a failed request's Throwable into a Chinese message for the user. Types are checked in
 * order: timeout, connection failure, HTTP status, JSON parsing, then the exception's own message.
 * A generic fallback covers null, a missing message or an empty one.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求失败的异常转成给用户看的提示
 */
public class NetDataUtil {

    public static String getMessage(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        if (throwable instanceof HttpException) {
            // Example: a 404 response gives 服务器异常（404）.
            return "服务器异常（" + ((HttpException) throwable).code() + "）";
        }
        if (throwable instanceof JsonParseException) {
            return "数据解析失败";
        }
        // A null throwable fails this check and falls through to the fallback.
        if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().isEmpty()) {
            return throwable.getMessage();
        }
        return "请求失败，请稍后重试";
    }
}
