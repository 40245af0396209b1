// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: a share service that never shares.
package cn.sharesdk.framework;

/**
 * 分享平台：QQ 好友。
 */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
