/*
 * Glide transformation that fills the target size with a blurred, center-cropped image and draws
 * the sharp image over it, fitted to the target width. The blur uses RenderScript's intrinsic blur
 * at radius 25 on a mutable copy, and the result bitmap comes from Glide's pool.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    private final Context context;
    public BlurTransformation(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Adds nothing to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        float scaleFactor;
        float dx = 0;
        float dy = 0;


        // Compares aspect ratios by cross-multiplying to get a center crop: a wider source is
        // scaled to the target height and centered horizontally, otherwise it is scaled to the
        // width. Example: 200x100 into 100x100 gives scale 1 and dx = (100 - 200) * 0.5 = -50.
        if (toTransform.getWidth() * outHeight > outWidth * toTransform.getHeight()) {
            scaleFactor = (float) outHeight / (float) toTransform.getHeight();
            dx = (outWidth - toTransform.getWidth() * scaleFactor) * 0.5f;
        } else {
            scaleFactor = (float) outWidth / (float) toTransform.getWidth();
            dy = (outHeight - toTransform.getHeight() * scaleFactor) * 0.5f;
        }
        matrix.setScale(scaleFactor, scaleFactor);
        // Rounds the translation to whole pixels.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // rsBlur writes the blur back into the bitmap it is given, so it blurs a copy and
        // toTransform, which the image loader owns, is left as it is. outBitmap keeps the sharp
        // pixels.
        Bitmap outBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, false);

        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        //进行原始图片模糊
        Bitmap blurBitmap = rsBlur(context,toTransform.copy(Bitmap.Config.ARGB_8888, true), 25);

        canvas.drawBitmap(blurBitmap,matrix,DEFAULT_PAINT);

        Rect src;
        Rect dst;
        // A wider source is fitted to the target width and letterboxed over the blur: 200x100 into
        // 100x100 gives scale 0.5 and bitmapHeight = 0.5 * (100 - 50) = 25, so it fills rows 25 to
        // 75.
        if(toTransform.getWidth() * outHeight > toTransform.getHeight() * outWidth){
            float scale = (float) outWidth / (float) toTransform.getWidth();
            int bitmapHeight = (int) (0.5f * (outHeight - scale * toTransform.getHeight()));
            src = new Rect(0,0,outBitmap.getWidth(),outBitmap.getHeight());
            dst = new Rect(0,bitmapHeight,outWidth,outHeight - bitmapHeight);
        }else {
            // Otherwise the source is fitted to the width and trimmed equally top and bottom:
            // 100x200 into 100x100 gives sx 1, powScaleHeight 100 and dy1 50, so source rows 50 to
            // 150 fill the target.
            float sx = outWidth / (float) toTransform.getWidth();
            float powScaleHeight = outHeight / sx;
            float dy1 = ((float) outBitmap.getHeight() - powScaleHeight) * 0.5f;
            src = new Rect(0,(int) dy1,outBitmap.getWidth(),outBitmap.getHeight() - (int) dy1);
            dst = new Rect(0,0,outWidth,outHeight);
        }
        canvas.drawBitmap(outBitmap,src,dst,DEFAULT_PAINT);
        // Detaches the canvas from result before result is returned.
        canvas.setBitmap(null);

        return result;
    }

    /**
     * Blurs source in place by copying the output allocation back into it and returning the same
     * bitmap, which is why the caller passes a mutable copy; setRadius accepts at most 25.
     */
    private static Bitmap rsBlur(Context context, Bitmap source, int radius){
        RenderScript renderScript = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(renderScript,source);
        Allocation output = Allocation.createTyped(renderScript,input.getType());

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(input);

        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(output);
        output.copyTo(source);
        renderScript.destroy();

        return source;
    }
    /**
     * Filtering smooths the scaled drawing, and dithering applies when the destination has a lower
     * color depth.
     */
    private static final Paint DEFAULT_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
}
