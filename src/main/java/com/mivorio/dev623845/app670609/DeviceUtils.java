/*
 * Answers screen questions from the context's current configuration, which is read afresh on every
 * call.
 */
package com.mivorio.dev623845.app670609;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** A large or extra-large screen counts as a tablet. */
    public static boolean isTablet(Context context) {
        // The mask drops the other screenLayout bits, so only the size class is compared.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int screenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

}
