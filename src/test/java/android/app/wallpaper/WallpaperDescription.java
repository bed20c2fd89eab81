/*
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in
 * its method signatures, and the SDK 35 android-all jar lacks it, so WallpaperManager could not even
 * be initialised under Robolectric. The shadow never creates one on SDK 35; the name only has to resolve.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
