// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: no platform is reached; each share is reported to its listener as completed.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 分享（或其他平台操作）的结果。
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
