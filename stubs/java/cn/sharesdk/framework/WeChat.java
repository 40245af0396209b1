// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: no platform is reached; each share is reported to its listener as completed.
package cn.sharesdk.framework;

/**
 * 分享平台：微信好友。
 */
public class WeChat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
