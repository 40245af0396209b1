// Stand-in for org.qnwebrtc.Size of the Qiniu RTC SDK: a camera output size.
package org.qnwebrtc;

public class Size {
    public final int width, height;

    public Size(int width, int height) { this.width = width; this.height = height; }
}
