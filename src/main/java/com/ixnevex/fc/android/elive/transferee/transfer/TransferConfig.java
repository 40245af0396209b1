/*
 * Settings for one full-screen image view, built in two steps: setImageLoader on a Builder, then
 * bindImageView. bindImageView creates a config holding the loader, the tapped view and the source
 * address. The fields are package-private, so Transferee in the same package reads them directly.
 */
package com.ixnevex.fc.android.elive.transferee.transfer;

import android.widget.ImageView;

import com.ixnevex.fc.android.elive.transferee.loader.ImageLoader;

/**
 * 一次看大图：点到的图（列表里的 ImageView）、它的原图地址和加载方式
 */
public class TransferConfig {

    final ImageLoader imageLoader;
    final ImageView originImageView;
    final String sourceUrl;

    /**
     * The loader is read from the builder at this moment, so a later setImageLoader does not
     * change configs already bound.
     */
    private TransferConfig(Builder builder, ImageView originImageView, String sourceUrl) {
        this.imageLoader = builder.imageLoader;
        this.originImageView = originImageView;
        this.sourceUrl = sourceUrl;
    }

    /**
     * Returns a new Builder on each call, with no loader set.
     */
    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        private ImageLoader imageLoader;

        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        /** 绑定点到的图和它的原图地址，得到配置 */
        public TransferConfig bindImageView(ImageView imageView, String sourceUrl) {
            // One Builder can bind several images; each call makes its own config that shares the
            // same loader.
            return new TransferConfig(this, imageView, sourceUrl);
        }
    }
}
