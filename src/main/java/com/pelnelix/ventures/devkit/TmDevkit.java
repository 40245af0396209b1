/*
 * Keeps process-wide devkit settings in one instance created by init: the application Context, the
 * configuration id that ServerConfig sends, and OSS upload parameters. getInstance throws until
 * init has run, while isInit lets callers such as ServerConfig and TmOkClient check first. Setters
 * return the instance so settings can be chained after init.
 */
package com.pelnelix.ventures.devkit;

import android.content.Context;

/**
 * devkit 的全局设置：应用 Context、应用配置 id 与阿里云 OSS 参数。
 * 使用前先在 Application 中调用 {@link #init(Context)}。
 */
public class TmDevkit {

    private static volatile TmDevkit sInstance;

    private final Context applicationContext;
    /**
     * 应用配置 id（fcinformation/AppConfig/getConf 的 config_id）
     */
    private int configId = 1;
    private String ossCustomDomain;
    private String ossEndpoint;
    private String ossBucketName;
    private String ossStsServerUrl;

    private TmDevkit(Context context) {
        // Holding the application Context avoids keeping an Activity alive; the passed Context is
        // used only when that value is null.
        Context app = context.getApplicationContext();
        this.applicationContext = app != null ? app : context;
    }

    /**
     * 初始化；重复调用时保留第一次的实例
     */
    public static void init(Context context) {
        // A later init with another Context is ignored, and the first instance's settings stay.
        if (sInstance == null) {
            synchronized (TmDevkit.class) {
                if (sInstance == null) {
                    sInstance = new TmDevkit(context);
                }
            }
        }
    }

    public static boolean isInit() {
        return sInstance != null;
    }

    /**
     * @throws IllegalStateException 尚未 init
     */
    public static TmDevkit getInstance() {
        // Reads the volatile field once, so the null check and the return see the same value.
        TmDevkit instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("TmDevkit.init(Context) has not been called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public int getConfigId() {
        return configId;
    }

    public TmDevkit setConfigId(int configId) {
        this.configId = configId;
        return this;
    }

    /**
     * OSS 自定义域名（上传完成后拼接文件地址用），为空时用 OSS 返回的地址
     */
    public String getOssCustomDomain() {
        return ossCustomDomain;
    }

    public TmDevkit setOssCustomDomain(String ossCustomDomain) {
        this.ossCustomDomain = ossCustomDomain;
        return this;
    }

    public String getOssEndpoint() {
        return ossEndpoint;
    }

    public TmDevkit setOssEndpoint(String ossEndpoint) {
        this.ossEndpoint = ossEndpoint;
        return this;
    }

    public String getOssBucketName() {
        return ossBucketName;
    }

    public TmDevkit setOssBucketName(String ossBucketName) {
        this.ossBucketName = ossBucketName;
        return this;
    }

    /**
     * STS 临时凭证服务地址
     */
    public String getOssStsServerUrl() {
        return ossStsServerUrl;
    }

    public TmDevkit setOssStsServerUrl(String ossStsServerUrl) {
        this.ossStsServerUrl = ossStsServerUrl;
        return this;
    }
}
