/*
 * Does not extend BaseResult but repeats code and message. The temperature is reached through
 * dataBean, weather and nowWeather, and any of these stays null when absent from the reply.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 天气接口的返回：{"dataBean":{"weather":{"nowWeather":{"temperature":"20","weather":"晴"}}}}
 */
public class TMWeather {

    public int code;
    public String message;
    public DataBean dataBean;

    public static class DataBean {
        public Weather weather;
    }

    public static class Weather {
        public NowWeather nowWeather;
    }

    public static class NowWeather {
        /**
         * 温度（摄氏度）
         */
        public String temperature;
        /**
         * 天气描述，例如 "晴"
         */
        public String weather;
    }
}
