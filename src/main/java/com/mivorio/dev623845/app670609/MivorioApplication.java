/*
 * Publishes the running Application through a static field; getInstance() returns null until
 * onCreate has run.
 */
package com.mivorio.dev623845.app670609;

import android.app.Application;

/**
 * The app's Application. Code without a context of its own reaches the running one through
 * getInstance().
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process, so later readers all get this same object.
        instance = this;
    }

}
