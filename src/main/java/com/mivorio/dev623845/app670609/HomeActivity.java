/*
 * Fills in the hooks of its dashboard base: isHomeActivity() returning true keeps the Up arrow off
 * in setupActivity(), and the list of sections comes from the activity_000_classes string array.
 */
package com.mivorio.dev623845.app670609;

/**
 * The launcher: the home dashboard, with its action bar shown and the app's name as its title.
 */
public class HomeActivity extends DashboardActivity {

    /**
     * All HomeActivity instances share one gate. AdGate has no fields, so sharing it carries no
     * state between them.
     */
    private static MivorioActivity.AdGate adGate = new MivorioActivity.AdGate();

    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return adGate.isAllowed(this, "none");
    }

    @Override
    protected boolean isHomeActivity() {
        return true;
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

}
