package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures; on the Android 15 jar that the tests run on, the shadow's methods can't be read
 * without it (robolectric/robolectric#11520). Only its name is needed: nothing creates one.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
