package com.pelnelix.ventures.devkit.oss;

/**
 * 上传配置。阿里云 OSS（{@link Uploader}）：endPoint、bucket、stsUrl，三者都有值才使用，否则取 TmDevkit 的设置；
 * 天翼云 OOS（{@link com.pelnelix.ventures.devkit.oos.OosUploader}）：ecloud* 四项（与 AppConfig.Config 的 ecloud_* 对应）。
 */
public class OssConfig {

    /** OSS 域名，可不带 http:// */
    public String endPoint;
    public String bucket;
    /** STS 临时凭证服务地址（不带查询串，Uploader 会拼上 ?domain=） */
    public String stsUrl;

    public String ecloudEndpoint;
    public String ecloudBucket;
    public String ecloudAccessKeyId;
    public String ecloudSecretAccessKey;
}
