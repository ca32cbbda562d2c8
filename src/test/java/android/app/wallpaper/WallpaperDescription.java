package android.app.wallpaper;

/**
 * An API 36 type that Robolectric 4.18.1's wallpaper shadow names in its methods; SDK 35's
 * android-all lacks it, so without this empty class the shadow can't load and WallpaperManager fails.
 */
public final class WallpaperDescription {
}
