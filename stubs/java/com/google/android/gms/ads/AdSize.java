/*
 * Stand-in for the Google Mobile Ads SDK (no ad service here): only the members this app calls.
 */
package com.google.android.gms.ads;

/** The size of an ad slot in dp. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
