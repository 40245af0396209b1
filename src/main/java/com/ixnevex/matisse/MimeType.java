/*
 * Lists the selectable media types, each carrying its MIME string; toString returns that string,
 * so concatenation yields values like video/mp4.
 */
package com.ixnevex.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * 可选择的媒体类型
 */
public enum MimeType {

    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mMimeTypeName;
    }

    /**
     * 所有视频类型
     */
    public static Set<MimeType> ofVideo() {
        // Every constant is a video type, so this set holds all nine.
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
