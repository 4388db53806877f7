/*
 * Stand-in for the ad service's configuration: no ad network is rebuilt here. It names the ad
 * placements that the screens ask for.
 */
package com.mivorio.dev623845.app670609;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }

}
