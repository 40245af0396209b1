/*
 * Turns off Glide's scanning of the manifest for modules, so only annotation-registered modules
 * configure Glide.
 */
package com.pelnelix.ventures;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的 Glide 模块：由 Glide 的注解处理器据此生成 GlideApp
 */
@GlideModule
public final class TMGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
