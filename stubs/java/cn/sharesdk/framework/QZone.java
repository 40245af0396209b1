// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: no platform is reached; each share is reported to its listener as completed.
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
