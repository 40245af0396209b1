// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: a share service that never shares.
package cn.sharesdk.framework;

/**
 * 分享平台：QQ 空间。
 */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
