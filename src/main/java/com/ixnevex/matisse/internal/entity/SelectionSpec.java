/*
 * Holds one picker run's settings in a single process-wide instance that SelectionCreator writes
 * and MatisseActivity reads. getCleanInstance resets that shared instance rather than creating a
 * new one, so any earlier configuration is lost.
 */
package com.ixnevex.matisse.internal.entity;

import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.ImageEngine;
import com.ixnevex.matisse.engine.impl.GlideEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 一次选择的设置，由 SelectionCreator 填写、选择页读取
 */
public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    public boolean showSingleMediaType;
    public int themeId;
    public boolean countable;
    public int maxSelectable;
    public ImageEngine imageEngine;
    /** 选好后跳转的页面类名；为空时把结果返回给发起页 */
    public String turnToClass;
    /** 跳转时带上的参数 */
    public Map<String, String> keyValues;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        SelectionSpec spec = getInstance();
        spec.reset();
        return spec;
    }

    private void reset() {
        mimeTypeSet = null;
        showSingleMediaType = false;
        themeId = 0;
        countable = false;
        // Defaults are single selection, Glide loading, no follow-up screen and empty extras.
        maxSelectable = 1;
        imageEngine = new GlideEngine();
        turnToClass = null;
        keyValues = new HashMap<>();
    }

    /**
     * True only when the set is non-empty and every type name starts with video/. For example,
     * video/mp4 plus video/3gpp gives true, and adding image/jpeg gives false.
     */
    public boolean onlyShowVideos() {
        if (mimeTypeSet == null || mimeTypeSet.isEmpty()) {
            return false;
        }
        for (MimeType type : mimeTypeSet) {
            if (!type.getMimeTypeName().startsWith("video/")) {
                return false;
            }
        }
        return true;
    }

    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
