/*
 * Robolectric tests of the home screen that MainActivity opens on. It holds the ColourLovers top
 * two, suggested favourite colours, a random cast image, footers to other screens and the last
 * wallpaper card with renew and set actions. setUp calls freshProcess, startColourLovers and
 * startEarthView but does not start the app. This lets each test seed favourites through
 * DatabaseHandler and the saved wallpaper through default SharedPreferences before calling start.
 * The last wallpaper is stored as a "view_type" of solid_colour, google_cast or google_earth plus
 * its value in "image_data_1", and setting a wallpaper from home must rewrite both.
 */
package com.melnovex.solidwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnovex.solidwalls.models.CastImage;
import com.melnovex.solidwalls.models.Colour;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        TestSupport.startColourLovers();
        TestSupport.startEarthView();
    }

    /**
     * Builds the activity from whatever the test has stored so far. Calling it again gives a fresh
     * home screen over the same storage.
     */
    private void start() throws Exception {
        activity = TestSupport.startApp();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Writes a favourite colour with a null id straight into the database, so the home screen sees
     * it on its next start.
     */
    private static void favourite(String title, String hex) {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addColour(new Colour(null, title, hex));
    }

    @Test
    public void appStartsOntoHome() throws Exception {
        start();
        // The static top-two list is polled until it holds both entries before the screen's texts
        // are read.
        TestSupport.waitFor("the ColourLovers top two", () -> MainActivity.colourLoverTopTwo.size() == 2);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // The options menu is held in a static field on MainActivity, with Settings at index 0 and
        // Schedule at index 1. ScheduleTest relies on the same indices.
        assertEquals("Settings", MainActivity.mMenu.getItem(0).getTitle().toString());
        assertEquals("Schedule", MainActivity.mMenu.getItem(1).getTitle().toString());
        assertTrue(activity.findViewById(R.id.nav_view) != null);
        List<String> texts = TestSupport.shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("Mossy Stone", "#6E7F4E", "Midnight Ink", "#1B1F3B",
                "More from Colour Lovers", "All favourites")));
        // On a fresh install all three cards are GONE, since there are no favourite colours, no
        // palette and no saved last wallpaper.
        assertEquals(View.GONE, visibility(R.id.colour_favourites_card_view));
        assertEquals(View.GONE, visibility(R.id.swatch_colour_card_view));
        assertEquals(View.GONE, visibility(R.id.rl_last_wallpaper_layout));
    }

    @Test
    public void suggestedColoursComeFromTheFavourites() throws Exception {
        favourite("Sage", "#9CAF88");
        favourite("Ruby", "#9B111E");
        start();
        assertEquals(View.VISIBLE, visibility(R.id.colour_favourites_card_view));
        RecyclerView suggested = activity.findViewById(R.id.rv_colour_favourites_recycler_view);
        // Two favourites give two suggestions. The loop accepts either title in either row, so
        // this test does not fix their order.
        assertEquals(2, suggested.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            String title = ((TextView) TestSupport.itemAt(suggested, i).findViewById(R.id.title)).getText().toString();
            assertTrue(title.equals("Sage") || title.equals("Ruby"));
        }
    }

    @Test
    public void randomCastImageShowsItsLocationAndItsHeartAndOverflowWork() throws Exception {
        start();
        String location = ((TextView) activity.findViewById(R.id.tv_random_cast_image_title)).getText().toString();
        CastImage shown = null;
        // The shown cast image is found by matching its location text against the static list. If
        // several items shared a location, the last match would win.
        for (Object item : MainActivity.castImages) {
            if (item instanceof CastImage && ((CastImage) item).getLocation().equals(location)) {
                shown = (CastImage) item;
            }
        }
        assertTrue(shown != null);

        CheckBox heart = activity.findViewById(R.id.random_cast_image_btn_fav);
        heart.performClick();
        assertEquals(shown.getUrl(), ((CastImage) new DatabaseHandler(activity).getAllCastImages().get(0)).getUrl());
        assertEquals(1, MainActivity.mFavoriteCastImagesList.size());
        heart.performClick();
        assertTrue(new DatabaseHandler(activity).getAllCastImages().isEmpty());
        assertTrue(MainActivity.mFavoriteCastImagesList.isEmpty());

        // The test only polls until some system wallpaper exists, not for a particular image.
        activity.findViewById(R.id.random_cast_image_overflow).performClick();
        TestSupport.choosePopupItem("Set as wallpaper");
        TestSupport.waitFor("the cast image wallpaper", () -> TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM) != null);
    }

    @Test
    public void footersOpenTheColourLoversAndFavouritesScreens() throws Exception {
        start();
        activity.findViewById(R.id.tv_colour_lover_footer).performClick();
        TestSupport.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ColourLoversFragment);

        // A second start is needed to get a home screen back, because the first footer replaced it
        // with ColourLoversFragment.
        start();
        activity.findViewById(R.id.tv_colour_favourites_footer).performClick();
        TestSupport.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavouritesFragment);
    }

    @Test
    public void solidColourLastWallpaperRenewsFromTheFavouritesAndSetsAndSavesIt() throws Exception {
        favourite("Sage", "#9CAF88");
        prefs().edit().putString("view_type", "solid_colour").putString("image_data_1", "#9B111E").commit();
        start();
        assertEquals(View.VISIBLE, visibility(R.id.rl_last_wallpaper_layout));
        // HomeFragment.imageView is static, so it holds the preview of the latest start.
        assertEquals(Color.parseColor("#9B111E"), ((ColorDrawable) HomeFragment.imageView.getBackground()).getColor());

        // With "Sage" the only favourite, renew has one colour to pick, so the preview must change
        // from #9B111E to #9CAF88.
        activity.findViewById(R.id.iv_renew).performClick();
        TestSupport.settle();
        assertEquals(Color.parseColor("#9CAF88"), ((ColorDrawable) HomeFragment.imageView.getBackground()).getColor());
        // The palette card stays GONE when the renewed wallpaper is a solid colour.
        assertEquals(View.GONE, visibility(R.id.swatch_colour_card_view));

        activity.findViewById(R.id.iv_set_as_wallpaper).performClick();
        // Setting the wallpaper both paints the system wallpaper and saves it as the new last
        // wallpaper in both preference keys.
        assertEquals(Color.parseColor("#9CAF88"), TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(2, 2));
        assertEquals("#9CAF88", prefs().getString("image_data_1", null));
        assertEquals("solid_colour", prefs().getString("view_type", null));
    }

    @Test
    public void renewWithNoFavouritesKeepsTheLastWallpaper() throws Exception {
        prefs().edit().putString("view_type", "solid_colour").putString("image_data_1", "#9B111E").commit();
        start();
        // With no favourite colours, renew has nothing to pick from. The preview keeps #9B111E,
        // and the test expects no system wallpaper after tapping set.
        activity.findViewById(R.id.iv_renew).performClick();
        activity.findViewById(R.id.iv_set_as_wallpaper).performClick();
        assertEquals(Color.parseColor("#9B111E"), ((ColorDrawable) HomeFragment.imageView.getBackground()).getColor());
        assertNull(TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM));

        prefs().edit().putString("view_type", "google_cast")
                .putString("image_data_1", "file:///android_asset/cast/kyoto_autumn.png").commit();
        // The same holds for a cast image when there are no favourite cast images: after renew and
        // set, the saved URL is still the kyoto_autumn asset.
        start();
        activity.findViewById(R.id.iv_renew).performClick();
        activity.findViewById(R.id.iv_set_as_wallpaper).performClick();
        assertEquals("file:///android_asset/cast/kyoto_autumn.png", prefs().getString("image_data_1", null));
    }

    @Test
    public void castImageLastWallpaperRenewsShowsItsPaletteAndSetsAndSavesIt() throws Exception {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addCastImage(new CastImage(null, "santorini",
                "file:///android_asset/cast/santorini.png", "Eleni Markou", null, "Santorini, Greece"));
        prefs().edit().putString("view_type", "google_cast")
                .putString("image_data_1", "file:///android_asset/cast/kyoto_autumn.png").commit();
        start();
        // The test polls until the palette holds six colours. At least one must differ from black,
        // so an all-black palette does not pass.
        TestSupport.waitFor("the palette of the last wallpaper", () -> MainActivity.swatchColours.size() == 6);
        assertEquals(View.VISIBLE, visibility(R.id.swatch_colour_card_view));
        RecyclerView swatches = activity.findViewById(R.id.rv_swatch_colour_favourites_recycler_view);
        assertEquals(6, swatches.getAdapter().getItemCount());
        assertTrue(MainActivity.swatchColours.stream()
                .anyMatch(c -> Color.parseColor(((Colour) c).getColourHexValue()) != Color.BLACK));

        // Clearing the static swatch list first makes the next wait see the renewed image's
        // palette rather than the one already there.
        MainActivity.swatchColours.clear();
        activity.findViewById(R.id.iv_renew).performClick();
        TestSupport.waitFor("the palette of the renewed image", () -> MainActivity.swatchColours.size() == 6);
        activity.findViewById(R.id.iv_set_as_wallpaper).performClick();
        // With santorini the only favourite cast image, renew must pick it, and setting it saves
        // its URL.
        assertEquals("file:///android_asset/cast/santorini.png", prefs().getString("image_data_1", null));
        TestSupport.waitFor("the wallpaper", () -> TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM) != null);
    }

    @Test
    public void earthViewLastWallpaperRenewsFromTheStandInAndSetsAndSavesIt() throws Exception {
        prefs().edit().putString("view_type", "google_earth")
                .putString("image_data_1", "https://earthview.withgoogle.com/download/1003.jpg").commit();
        start();
        // Only this screen's own palette shows its card; a palette left over from an earlier test does not.
        TestSupport.waitFor("the palette of the last wallpaper", () -> MainActivity.swatchColours.size() == 6
                && visibility(R.id.swatch_colour_card_view) == View.VISIBLE);

        activity.findViewById(R.id.iv_renew).performClick();
        activity.findViewById(R.id.iv_set_as_wallpaper).performClick();
        String saved = prefs().getString("image_data_1", null);
        // The renewed Earth View URL is checked only by its shape, a numeric id under the download
        // path, because which image is picked is not fixed.
        assertTrue(saved, saved.matches("https://earthview\\.withgoogle\\.com/download/\\d+\\.jpg"));
        TestSupport.waitFor("the wallpaper", () -> TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM) != null);
    }

    @Test
    public void fiftyStartsInARowNeverCrash() throws Exception {
        // Fifty activity builds in one process repeat the work on the static lists at each start.
        // The final start must still show a random cast image title.
        for (int i = 0; i < 50; i++) {
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        assertNotEquals("", ((TextView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.tv_random_cast_image_title)).getText().toString());
    }
}
