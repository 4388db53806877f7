/*
 * Static helpers that MivorioActivity calls for Up handling and for the app theme, so every screen
 * behaves alike.
 */
package com.mivorio.dev623845.app670609;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * Menu handling shared by the screens.
 */
public final class MenuItemHandler {

    private MenuItemHandler() {
    }

    /** Up closes the screen. Answers whether the item was handled. */
    public static boolean handle(Activity activity, MenuItem item) {
        // android.R.id.home is the id the action bar gives its Up arrow.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // False lets the caller try its default handling.
        return false;
    }

    /** The theme that the manifest sets for the app. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }

}
