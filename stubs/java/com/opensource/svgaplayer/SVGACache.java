// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven does not serve: parses and plays nothing.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;

/**
 * SVGA 动画文件的缓存设置：FILE 方式缓存在应用 cache 目录下的 svga/。
 */
public class SVGACache {

    public enum Type {
        /** 交给 HTTP 缓存 */
        DEFAULT,
        /** 存成文件 */
        FILE
    }

    private static Type sType = Type.DEFAULT;

    public static void onCreate(Context context, Type type) {
        sType = type;
        if (type == Type.FILE) {
            File dir = new File(context.getCacheDir(), "svga");
            if (!dir.exists() && !dir.mkdirs()) {
                sType = Type.DEFAULT;
            }
        }
    }
}
