/*
 * Static helpers for sharing: a chooser wrapped around a plain-text send of the app's name, and a
 * check on whether the wallpaper manager refuses this app.
 */
package com.mivorio.dev623845.app670609;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

public final class ShareIntentFactory {

    private ShareIntentFactory() {
    }

    /** A chooser that shares one plain-text line naming the app. */
    public static Intent createIntent(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        return Intent.createChooser(send, context.getString(R.string.share_using));
    }

    /** Whether this device keeps the app from setting wallpapers. */
    public static boolean isWallpaperDisabled() {
        // Uses the Application held by MivorioApplication, so its onCreate must already have run.
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

}
