/*
 * Reads the server base URL once, at class load, from a system property with a built-in default.
 */
package com.pelnelix.ventures.config;

public class TMServerConfig {

    /**
     * 服务端地址；运行时由系统属性 tm.base_url 指定（例如本机的 stubs/server）
     */
    public static String BASE_URL = System.getProperty("tm.base_url", "http://localhost:8360/");
}
