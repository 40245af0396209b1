// Stand-in for ShareSDK (cn.sharesdk.framework), which Maven does not serve: no platform is reached; each share is reported to its listener as completed.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 一个分享平台。这里没有接入任何平台：share() 不发出内容，在主线程上通过监听回报分享完成（onComplete）。
 */
public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * params is never read, and onError and onCancel are never called, whereas ShareSDK sends the
     * content to the platform and reports failures and cancellations through them.
     */
    public void share(ShareParams params) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this, ACTION_SHARE, new HashMap<>()));
    }

    /** 分享内容 */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private int shareType = SHARE_WEBPAGE;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
