/*
 * Static checks and one action used when a photo is to become the wallpaper: whether a "Set as"
 * activity exists, whether the permission is granted, and a jump to the app's settings screen. All
 * of them go through the Application held by MivorioApplication, so they need it created.
 */
package com.mivorio.dev623845.app670609;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * What this device offers for setting a photo as wallpaper.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /** Whether some activity takes the "Set as" intent for an image. */
    public static boolean isChooserAvailable() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flags 0 lists every matching activity; an empty list means no app offers Set as.
        return !packageManager().queryIntentActivities(attach, 0).isEmpty();
    }

    /** Whether the app lacks the permission to set the wallpaper itself. */
    public static boolean isPermissionRequired() {
        Context context = MivorioApplication.getInstance();
        return packageManager().checkPermission(Manifest.permission.SET_WALLPAPER, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED;
    }

    /** Sends the user to the app's settings, where its permissions are shown. */
    public static void showPermissionPrompt(Activity activity) {
        // The package: URI selects this app's own details page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }

}
