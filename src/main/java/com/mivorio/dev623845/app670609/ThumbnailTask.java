/*
 * A Glide target for one image view and one asset path. start() records the store and asks Glide
 * for the asset as a bitmap. onResourceReady() caches the result under the path before it checks
 * the view at all, so even a load whose view has moved on still fills the cache.
 */
package com.mivorio.dev623845.app670609;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads one asset's image through Glide and hands it to the store. The view gets the image only
 * while its tag still names this path: a recycled view may since have asked for another.
 */
public class ThumbnailTask extends SimpleTarget<Bitmap> {

    private final ImageView view;
    private final String assetPath;
    /**
     * Null until start(); onResourceReady relies on start() having set it.
     */
    private SettingsStore store;

    public ThumbnailTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void start(SettingsStore store) {
        this.store = store;
        // The application context ties the load to the app rather than to the view's activity.
        Glide.with(view.getContext().getApplicationContext())
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .into(this);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        store.put(assetPath, drawable);
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }

}
