// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven does not serve: a parsed animation with no frames.
package com.opensource.svgaplayer;

/**
 * 解析出的一段 SVGA 动画（替身：没有帧）。
 */
public class SVGAVideoEntity {
}
