// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven does not serve: fetches files, parses and plays nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SVGA 动画解析器（全局一个）。这里只下载文件，不解析：下载成功即算解析完成。
 */
public class SVGAParser {

    private static final SVGAParser sShareParser = new SVGAParser();

    private Context mContext;

    public static SVGAParser shareParser() {
        return sShareParser;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** 后台下载 url，在主线程回调 */
    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = false;
            try {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                try (InputStream in = c.getInputStream()) {
                    while (in.read() >= 0) {
                        // 读完即可，不解析
                    }
                    // Any body read in full with status 200 counts as success and yields an empty
                    // SVGAVideoEntity, whereas SVGAPlayer parses the data and reports an error for
                    // a file it cannot decode.
                    ok = c.getResponseCode() == 200;
                } finally {
                    c.disconnect();
                }
            } catch (IOException e) {
                ok = false;
            }
            final boolean done = ok;
            main.post(() -> {
                if (done) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            });
        }).start();
    }
}
