// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: a share service that never shares.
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
