/*
 * Abstract base for dashboard screens. In onCreate it either hides the action bar or finds this
 * class's position in getActivityClasses. It then shows a content ad when the subclass asks for
 * one, and it always loads ads. The options menu inflates a menu resource and adds a share item. A
 * selected item goes first to share, then to MenuItemHandler, then to the superclass.
 */
package com.mivorio.dev623845.app670609;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * -1 means not yet resolved. It is set at most once, in onCreate.
     */
    int activityIndex = -1;
    private ImageView adImageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isActionBarHidden()) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        } else if (activityIndex == -1) {
            // The index is the position of this class's simple name in getActivityClasses, matched
            // as package plus '.' plus name. It stays -1 when no name matches or when the action
            // bar is hidden.
            String[] activities = getActivityClasses();

            // getName gives the fully qualified name and getPackageName gives the application
            // package. A class in a subpackage therefore matches only an entry that carries the
            // subpackage, for example "ui.Home" for com.example.ui.Home when the package is
            // com.example.
            String className = getClass().getName();
            String baseName = getPackageName() + '.';

            int len = activities.length;
            for (int i = 0; i < len; i++) {
                String activity = activities[i];
                if (className.equals(baseName + activity)) {
                    activityIndex = i;
                    break;
                }
            }
        }

        if (shouldShowAds()) {
            // The view is looked up in the hierarchy already set, so contentAdLayout must be in
            // place by the end of super.onCreate.
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdHelper.showAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
        }

        // This runs whether or not shouldShowAds is true.
        AdHelper.loadAds();
    }

    @Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuInflater mi = getMenuInflater();
        if (mi != null) {
            mi.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after inflation and is always shown as an action with
        // its icon.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        // The superclass's result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adImageView != null) {
            adImageView.setImageDrawable(null);
            //noinspection deprecation
            adImageView.setBackgroundDrawable(null);

            adImageView = null;
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The first handler to claim the item wins, so share cannot be overridden by
        // MenuItemHandler.
        if (itemId == R.id.share) {
            startActivity(ShareIntentFactory.createIntent(this));
            return true;
        }

		if (MenuItemHandler.handle(this, item)) {
            return true;
        }

		if (super.onOptionsItemSelected(item)) {
            return true;
        }

		// Returning false lets the platform continue dispatching the item.
		return false;
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returning true skips the activityIndex lookup, so the index stays -1.
     */
    protected abstract boolean isActionBarHidden();

    protected abstract boolean shouldShowAds();

}
