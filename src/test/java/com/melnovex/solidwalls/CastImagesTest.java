/*
 * Robolectric tests of the cast images screen. They cover the ad-slot layout, and the heart that
 * writes to both MainActivity.mFavoriteCastImagesList and DatabaseHandler. They check that the
 * heart still works after the process dies, and that "Set as wallpaper" sets the wallpaper. The
 * last test covers LibraryWallpaperBitmaps' scaling, centring and colour filters. Every test opens
 * the screen through the drawer of an app started with ColourLovers stopped.
 */
package com.melnovex.solidwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.melnovex.solidwalls.models.CastImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastImagesTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The order matters: reset, stop ColourLovers, then start the app, so startup never
        // reaches ColourLovers.
        TestSupport.freshProcess();
        TestSupport.stopColourLovers();
        activity = TestSupport.startApp();
    }

    private RecyclerView openCastImages() {
        TestSupport.openFromDrawer(activity, R.id.nav_cast_images);
        return activity.findViewById(R.id.rv_recycler_view);
    }

    @Test
    public void listShowsEveryImageWithItsLocationAndAnAdSlotEveryNinthPlace() throws Exception {
        RecyclerView list = openCastImages();
        int count = list.getAdapter().getItemCount();
        // Sixteen entries: positions 0 and 9 are ad slots (position % 9 == 0), which leaves 14
        // images.
        assertEquals(16, count);
        List<String> locations = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < count; position++) {
            if (position % 9 == 0) {
                // An empty ad slot has no height, so it is bound here rather than scrolled to.
                RecyclerView.ViewHolder slot = adapter.createViewHolder(list, adapter.getItemViewType(position));
                adapter.bindViewHolder(slot, position);
                assertTrue(((ViewGroup) slot.itemView).getChildAt(0) instanceof NativeExpressAdView);
            } else {
                View item = TestSupport.itemAt(list, position);
                // castImages holds the same 16 entries as the adapter, ad slots included, so the
                // adapter position indexes it directly.
                CastImage image = (CastImage) MainActivity.castImages.get(position);
                assertEquals(image.getLocation(), ((TextView) item.findViewById(R.id.imageLocation)).getText().toString());
                locations.add(image.getLocation());
            }
        }
        // All 14 image locations differ from one another.
        assertEquals(14, locations.stream().distinct().count());
        assertTrue(locations.contains("Lake Como, Italy"));
    }

    @Test
    public void heartAddsAndRemovesTheImageInMemoryAndInTheDatabase() throws Exception {
        RecyclerView list = openCastImages();
        ((CheckBox) TestSupport.itemAt(list, 3).findViewById(R.id.btn_fav)).performClick();
        CastImage image = (CastImage) MainActivity.castImages.get(3);
        // The favourites list starts empty, so the clicked image is at index 0.
        assertEquals(image.getUrl(), ((CastImage) MainActivity.mFavoriteCastImagesList.get(0)).getUrl());

        // A new activity reloads the data. The sizes below show that neither the images nor the
        // favourite stored in the database are added twice.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(16, MainActivity.castImages.size());
        List<Object> stored = new DatabaseHandler(activity).getAllCastImages();
        assertEquals(image.getName(), ((CastImage) stored.get(0)).getName());
        assertEquals(1, MainActivity.mFavoriteCastImagesList.size());
        list = openCastImages();
        CheckBox heart = TestSupport.itemAt(list, 3).findViewById(R.id.btn_fav);
        // The heart's checked state is restored from the reloaded favourites.
        assertTrue(heart.isChecked());
        heart.performClick();
        assertTrue(MainActivity.mFavoriteCastImagesList.isEmpty());
        // Unchecking removes the row from the database as well as from memory.
        assertTrue(new DatabaseHandler(activity).getAllCastImages().isEmpty());
    }

    @Test
    public void heartWorksOnTheListRestoredAfterTheProcessDied() throws Exception {
        activity = TestSupport.restartAfterTheProcessDied(R.id.nav_cast_images);
        ((CheckBox) TestSupport.itemAt(activity.findViewById(R.id.rv_recycler_view), 3).findViewById(R.id.btn_fav)).performClick();
        // Exactly one row shows the click on the restored list reached the database.
        assertEquals(1, new DatabaseHandler(activity).getAllCastImages().size());
    }

    /** The app recycles the wallpaper bitmap once it is set, so only its size is left to read. */
    @Test
    public void overflowSetsTheImageScaledToTheWallpaperSize() throws Exception {
        RecyclerView list = openCastImages();
        CastImage image = (CastImage) MainActivity.castImages.get(2);
        TestSupport.itemAt(list, 2).findViewById(R.id.overflow).performClick();
        TestSupport.choosePopupItem("Set as wallpaper");
        // The wallpaper is set off the main thread, so the test polls for it rather than reading
        // it at once.
        TestSupport.waitFor("the wallpaper", () -> TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM) != null);

        Bitmap wallpaper = TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM);
        assertEquals("file:///android_asset/cast/sahara_dunes.png", image.getUrl());
        // The expected size is the display's, which LibraryWallpaperBitmaps.wallpaperSize uses
        // when the desired size is not positive.
        assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels, wallpaper.getHeight());
    }

    @Test
    public void wallpaperBitmapsFillTheWallpaperCentredAndConvertColours() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        Bitmap wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // Columns 0 to 199 become blue, so the bitmap is blue on its left half and red on its
        // right.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                wide.setPixel(x, y, Color.BLUE);
            }
        }
        LibraryWallpaperBitmaps bitmaps = new LibraryWallpaperBitmaps();
        // The scale is max(width/400, height/100). For a 320x470 display that gives max(0.8, 4.7)
        // = 4.7, so the bitmap becomes 1880x470: its height matches and its width overflows.
        Bitmap scaled = bitmaps.scaleBitmap(wide, "autofill", wallpaperManager);
        assertEquals(height, scaled.getHeight());
        assertTrue(scaled.getWidth() >= width);
        // Centring crops (320 - 1880) / 2 = -780 px on the left. The display's middle column
        // therefore falls on x 940 of the scaled bitmap, the blue-red boundary.
        Bitmap prepared = bitmaps.prepareBitmap(scaled, wallpaperManager);
        assertEquals(width, prepared.getWidth());
        assertEquals(height, prepared.getHeight());
        assertEquals(Color.BLUE, prepared.getPixel(width / 2 - 5, height / 2));
        assertEquals(Color.RED, prepared.getPixel(width / 2 + 5, height / 2));

        Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.rgb(200, 40, 40));
        // A copy is passed because each converter recycles its input, and small is still needed
        // for the sepia check.
        Bitmap grey = bitmaps.ConvertToGrayscale(small.copy(Bitmap.Config.ARGB_8888, true));
        int pixel = grey.getPixel(5, 5);
        // Saturation 0 makes red, green and blue equal.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        int sepia = bitmaps.ConvertToSepia(small).getPixel(5, 5);
        // For (200, 40, 40) the sepia matrix gives about 117, 104 and 81, so red > green > blue.
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
    }
}
