// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven does not serve: parses and plays nothing.
package com.opensource.svgaplayer;

import android.content.Context;

/**
 * SVGA 动画解析器（全局一个）。这里不解析任何文件。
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
}
