// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: a share service that never shares.
package cn.sharesdk.framework;

/**
 * 分享平台：微信朋友圈。
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
