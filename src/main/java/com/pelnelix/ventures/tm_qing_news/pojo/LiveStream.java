/*
 * Serializable wrapper whose nested Stream holds the pull address, so live module data holding it
 * can be serialized.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;

/**
 * 直播流
 */
public class LiveStream implements Serializable {

    public Stream stream;

    public static class Stream implements Serializable {
        /**
         * HLS 拉流地址
         */
        public String pull_hls;
    }
}
