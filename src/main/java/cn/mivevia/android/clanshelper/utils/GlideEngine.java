/*
 * Loads images for the picture-selector library through Glide. One shared instance comes from
 * createGlideEngine. Grid and folder thumbnails are decoded as small, center-cropped bitmaps that
 * are cached on disk, and folder thumbnails also get rounded corners. GIFs and full images are
 * loaded with Glide's defaults.
 */
package cn.mivevia.android.clanshelper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideEngine implements ImageEngine {

    public static GlideEngine instance;

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static GlideEngine createGlideEngine(){
        if(instance==null){
            synchronized (GlideEngine.class){
                if(instance==null){
                    instance=new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // The bitmap is decoded at 200x200 pixels and cropped to fill the square.
        // DiskCacheStrategy.ALL caches both the source and the resized result, so scrolling back
        // over the grid reuses them.
        Glide.with(context)
                .asBitmap()
                .override(200, 200)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.picture_image_placeholder)
                .load(url)
                .into(imageView);
    }

    /**
     * Not part of ImageEngine. It sets no size or placeholder, so Glide sizes the GIF to the view.
     */
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // sizeMultiplier scales the requested size, so the 180x180 override is actually decoded at
        // about 90x90 pixels.
        Glide.with(context)
                .asBitmap()
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.picture_image_placeholder)
                .load(url)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap resource) {

                        // The resources come from the given context, so the corner radius of 8
                        // pixels is applied to the bitmap as it is drawn.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        drawable.setCornerRadius(8.0F);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /** Long pictures get no view of their own here: every picture goes into the plain view. */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
            SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        loadImage(context, url, imageView);
    }
}
