/*
 * Test-host placeholder: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class in its
 * method signatures, and the SDK 35 jar lacks it, so WallpaperManager could not load without it.
 * Nothing here uses it.
 */
package android.app.wallpaper;

/**
 * Empty on purpose, because only the class name has to resolve when those signatures load.
 */
public final class WallpaperDescription {
}
