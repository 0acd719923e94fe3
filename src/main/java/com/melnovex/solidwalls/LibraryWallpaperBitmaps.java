package com.melnovex.solidwalls;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * Fits a bitmap to the wallpaper's size. Every method returns a new bitmap and recycles the one it
 * was given, unless it returns that one unchanged.
 */
public class LibraryWallpaperBitmaps {

    /** "autofill" scales, keeping the aspect, until the bitmap covers the whole wallpaper. */
    public Bitmap scaleBitmap(Bitmap bitmap, String aspect, WallpaperManager wallpaperManager) {
        int[] size = wallpaperSize(wallpaperManager);
        if (!"autofill".equals(aspect)) {
            return bitmap;
        }
        float scale = Math.max((float) size[0] / bitmap.getWidth(), (float) size[1] / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        bitmap.recycle();
        return scaled;
    }

    /** Pads or crops the bitmap, centred, to exactly the wallpaper's size. */
    public Bitmap prepareBitmap(Bitmap bitmap, WallpaperManager wallpaperManager) {
        int[] size = wallpaperSize(wallpaperManager);
        if (bitmap.getWidth() == size[0] && bitmap.getHeight() == size[1]) {
            return bitmap;
        }
        Bitmap prepared = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        new Canvas(prepared).drawBitmap(bitmap, (size[0] - bitmap.getWidth()) / 2f,
                (size[1] - bitmap.getHeight()) / 2f, null);
        bitmap.recycle();
        return prepared;
    }

    public Bitmap ConvertToGrayscale(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return filter(bitmap, matrix);
    }

    public Bitmap ConvertToSepia(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
        return filter(bitmap, matrix);
    }

    private Bitmap filter(Bitmap bitmap, ColorMatrix matrix) {
        Bitmap filtered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(filtered).drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
        return filtered;
    }

    /** The wallpaper's desired size, or the display's where the desired size is not positive. */
    private int[] wallpaperSize(WallpaperManager wallpaperManager) {
        int width = wallpaperManager.getDesiredMinimumWidth();
        int height = wallpaperManager.getDesiredMinimumHeight();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        if (width <= 0) {
            width = metrics.widthPixels;
        }
        if (height <= 0) {
            height = metrics.heightPixels;
        }
        return new int[]{width, height};
    }
}
