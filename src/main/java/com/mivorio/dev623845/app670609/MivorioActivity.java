/*
 * Base activity that fixes the order of screen setup. onCreate applies the theme before the window
 * exists; a subclass's onCreate then calls setupActivity(), which lays out the content through
 * setContentLayout() and titles the screen through getActivityTitle(). Subclasses override the
 * boolean hooks to mark home and detail screens, and these choose the Up arrow and the theme.
 * AdGate and OptionChecker both defer to isPurchased(), the one place where purchases are decided.
 */
package com.mivorio.dev623845.app670609;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. The theme from getThemeStyle() is applied before the window is made;
 * subclasses lay out their screen by calling setupActivity() from onCreate.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place when the window and action
        // bar are made from it.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * Lays out setContentLayout(), sets the title, and gives every screen but home the Up arrow.
     */
    protected void setupActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null when the theme has none, so it is checked before use.
        if (actionBar != null && !isHomeActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A handled Up stops here; every other item goes to the default handling.
        return MenuItemHandler.handle(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * A detail screen starts from the detail theme without a background image, as this app has
     * none; other screens use the theme that the manifest sets for the app.
     */
    protected int getThemeStyle() {
        return isDetailScreen() ? R.style.DetailOverrides_UnpinnedNoImage : MenuItemHandler.getThemeId(this);
    }

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    public abstract String[] getActivityClasses();

    protected boolean isHomeActivity() {
        return false;
    }

    protected boolean isDetailScreen() {
        return false;
    }

    protected boolean shouldShowAds() {
        // A new gate is made on every call; isAllowed ignores the activity and checks only the
        // key.
        return new AdGate().isAllowed(this, "none");
    }

    protected boolean isOptionEnabled() {
        return false;
    }

    public void reloadAds() {
    }

    /**
     * Ads are removed only by buying the product that the key names. "none" names no product, and
     * nothing can be bought in this app, so every screen shows them.
     */
    public static class AdGate {

        public boolean isAllowed(Activity activity, String productKey) {
            return !isPurchased(productKey);
        }
    }

    /**
     * An option keyed "none" needs no product. Any other key names a product that unlocks the
     * option, and nothing can be bought in this app, so such an option stays off.
     */
    public static class OptionChecker {

        public boolean isEnabled(Activity activity, String productKey) {
            return "none".equals(productKey) || isPurchased(productKey);
        }
    }

    /** Nothing can be bought in this app. */
    static boolean isPurchased(String productKey) {
        return false;
    }

}
