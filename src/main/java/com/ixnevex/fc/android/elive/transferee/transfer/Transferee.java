/*
 * Shows one image full screen in a dialog. getDefault returns a new instance on each call, apply
 * stores a TransferConfig, and show builds the view from it. apply must come before show, because
 * show does nothing without a config.
 */
package com.ixnevex.fc.android.elive.transferee.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 看大图：把点到的图片全屏显示（先显示列表里的小图，再换成原图），点一下关闭
 */
public class Transferee {

    private final Context mContext;
    private TransferConfig mConfig;

    private Transferee(Context context) {
        mContext = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        mConfig = config;
        return this;
    }

    public void show() {
        TransferConfig config = mConfig;
        if (config == null) {
            return;
        }
        // The tapped view's current drawable is shown first and reused as the placeholder, so the
        // screen is not blank while the source loads. A null view gives a null thumb.
        Drawable thumb = config.originImageView == null ? null : config.originImageView.getDrawable();
        ImageView image = new ImageView(mContext);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageDrawable(thumb);
        // Without a loader or a sourceUrl, only the thumbnail is shown.
        if (config.imageLoader != null && config.sourceUrl != null) {
            config.imageLoader.showImage(config.sourceUrl, thumb, image);
        }
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(image);
        // A tap anywhere on the image closes the dialog.
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
