// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: no platform is reached; each share is reported to its listener as completed.
package cn.sharesdk.framework;

/**
 * 按名称取分享平台（名称即各平台类的 NAME），未知名称返回 null。
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (WeChat.NAME.equals(name)) {
            return new WeChat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (Weibo.NAME.equals(name)) {
            return new Weibo();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage();
        }
        return null;
    }
}
