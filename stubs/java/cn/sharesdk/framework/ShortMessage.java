// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: a share service that never shares.
package cn.sharesdk.framework;

/**
 * 分享平台：短信。
 */
public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    @Override
    public String getName() {
        return NAME;
    }
}
