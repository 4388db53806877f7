/*
 * Robolectric tests of the home dashboard. Each test builds the launcher activity from the
 * manifest's launch intent, then checks one of these: the title and action bar, the tile count and
 * labels, the start of a section on tap, the share chooser, Up on a section screen, the ad slots,
 * or the grid's column count. Started activities are read from the shadow instead of being run, so
 * a tap only records its intent.
 */
package com.mivorio.dev623845.app670609;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Asserts that the manifest still names HomeActivity as the launcher, so the tests start
        // where users do.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    @Test
    public void startsOnTheDashboardWithATilePerSection() {
        HomeActivity home = launch();
        assertEquals(app.getString(R.string.app_name), home.getTitle().toString());
        assertTrue(home.getSupportActionBar().isShowing());
        RecyclerView grid = grid(home);
        // Counting children assumes every tile fits on the test screen, since a RecyclerView lays
        // out only the visible ones.
        assertEquals(app.getResources().getStringArray(R.array.activity_000_classes).length, grid.getChildCount());
        // The first tile must show the manifest label of its section, not its class name.
        assertEquals(app.getString(R.string.Gallery103917_activity_title), ((TextView) grid.getChildAt(0)).getText().toString());
    }

    @Test
    public void aTapOnATileOpensThatSection() {
        HomeActivity home = launch();
        grid(home).getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the tap started, without running that
        // activity.
        assertEquals(Gallery103917.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersAChooserCarryingTheAppsLine() {
        HomeActivity home = launch();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upClosesAScreenThatIsNotHome() {
        Gallery103917 photos = Robolectric.setupActivity(Gallery103917.class);
        // A section screen is not home, so setupActivity() gave it the Up arrow.
        assertTrue((photos.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(photos).clickMenuItem(android.R.id.home);
        assertTrue(photos.isFinishing());
    }

    @Test
    public void eachScreenShowsOneAdPlaceholderInItsSlot() {
        AppCompatActivity[] screens = {
                launch(),
                Robolectric.setupActivity(Gallery103917.class),
                Robolectric.setupActivity(Gallery103917_Content.class)};
        for (AppCompatActivity screen : screens) {
            ((MivorioActivity) screen).reloadAds();
            // reloadAds() has just run again, so the slot must still hold one child rather than
            // one per load.
            LinearLayout slot = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
            assertEquals(screen.getLocalClassName(), 1, slot.getChildCount());
        }
    }

    /** On a tablet 800dp wide at 1.5x, 2 columns of 400dp already match the preferred 400dp. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-hdpi")
    public void aTabletMeasuresItsColumnsInDp() {
        // The grid's manager is a GridLayoutManager, so its span count can be read.
        assertEquals(2, ((GridLayoutManager) grid(launch()).getLayoutManager()).getSpanCount());
    }

}
