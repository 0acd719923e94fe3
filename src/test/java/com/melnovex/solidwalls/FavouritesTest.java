/*
 * Robolectric tests of the favourites screen, which shows hearted colours and hearted cast images
 * in two lists, with an empty text when there are none. Favourites are made through the hearts on
 * the limes and cast image screens. They are then read back from the favourites screen, its detail
 * intent, the wallpaper and a DatabaseHandler, so each test crosses screens through the stored
 * favourites.
 */
package com.melnovex.solidwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnovex.solidwalls.models.CastImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        TestSupport.stopColourLovers();
        activity = TestSupport.startApp();
    }

    private RecyclerView open(int drawerItem) {
        TestSupport.openFromDrawer(activity, drawerItem);
        // The favourites screen is found by its cast image list id, while every other drawer
        // screen uses rv_recycler_view. The colour half of favourites is reached through
        // colourList instead.
        return activity.findViewById(drawerItem == R.id.nav_favourites ? R.id.rv_cast_image_favourites : R.id.rv_recycler_view);
    }

    /** Favourites two colours of the limes and the first two cast images, then opens Favourites. */
    private RecyclerView favouriteTwoOfEach() {
        RecyclerView limes = open(R.id.nav_clean_limes);
        TestSupport.itemAt(limes, 0).findViewById(R.id.btn_fav).performClick();
        TestSupport.itemAt(limes, 4).findViewById(R.id.btn_fav).performClick();
        RecyclerView castImages = open(R.id.nav_cast_images);
        TestSupport.itemAt(castImages, 1).findViewById(R.id.btn_fav).performClick();
        TestSupport.itemAt(castImages, 2).findViewById(R.id.btn_fav).performClick();
        return open(R.id.nav_favourites);
    }

    private RecyclerView colourList() {
        // The colour favourites reuse the rv_recycler_view id, so the lookup is scoped to
        // colour_favourites_container to reach that list.
        return (RecyclerView) activity.findViewById(R.id.colour_favourites_container).findViewById(R.id.rv_recycler_view);
    }

    /**
     * Collects one text view per row in adapter order, so assertions check both content and order.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) TestSupport.itemAt(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void withNoFavouritesTheScreenShowsTheEmptyText() {
        open(R.id.nav_favourites);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        // With no favourites the colour list is GONE rather than merely empty, and the empty text
        // takes its place.
        assertEquals(View.GONE, colourList().getVisibility());
        assertTrue(TestSupport.shownTexts(activity.getWindow().getDecorView())
                .contains("No favourite colours yet. Tap a heart to add one."));
    }

    @Test
    public void listsExactlyTheFavouritesMadeElsewhere() {
        RecyclerView castImages = favouriteTwoOfEach();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // Favourites appear in the order they were hearted: limes row 0 then row 4, and cast image
        // row 1 then row 2.
        assertEquals(List.of("Key Lime", "Spring Bud"), texts(colourList(), R.id.title));
        assertEquals(List.of("Lake Como, Italy", "Erg Chebbi, Morocco"), texts(castImages, R.id.imageLocation));
    }

    @Test
    public void tapOnAFavouriteColourOpensItsDetail() {
        favouriteTwoOfEach();
        TestSupport.itemAt(colourList(), 1).findViewById(R.id.thumbnail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The second favourite colour is "Spring Bud". Its intent carries the string extra "4"
        // under "list_id", and the detail activity built from that intent must show its title and
        // hex.
        assertEquals("4", intent.getStringExtra("list_id"));
        ColourDetailActivity detail = Robolectric.buildActivity(ColourDetailActivity.class, intent).setup().get();
        assertEquals("Spring Bud", ((TextView) detail.findViewById(R.id.tv_colour_title)).getText().toString());
        assertEquals("#A7FC00", ((TextView) detail.findViewById(R.id.tv_colour_hex)).getText().toString());
    }

    @Test
    public void unHeartingRemovesTheFavouriteFromTheListAndTheDatabase() {
        RecyclerView castImages = favouriteTwoOfEach();
        TestSupport.itemAt(colourList(), 0).findViewById(R.id.btn_fav).performClick();
        // settle lets the list redraw after the removal before its rows are read again.
        TestSupport.settle();
        assertEquals(List.of("Spring Bud"), texts(colourList(), R.id.title));
        assertEquals(1, new DatabaseHandler(activity).getAllColours().size());

        // Row 1 of the cast images is "Erg Chebbi, Morocco". Unhearting it leaves only Lake Como,
        // stored under the name "lake_como".
        TestSupport.itemAt(castImages, 1).findViewById(R.id.btn_fav).performClick();
        TestSupport.settle();
        assertEquals(List.of("Lake Como, Italy"), texts(castImages, R.id.imageLocation));
        List<Object> stored = new DatabaseHandler(activity).getAllCastImages();
        assertEquals(1, stored.size());
        assertEquals("lake_como", ((CastImage) stored.get(0)).getName());

        // Removing the last colour favourite brings back the empty view even though one cast image
        // favourite is still stored. So the empty view follows the colour list alone.
        TestSupport.itemAt(colourList(), 0).findViewById(R.id.btn_fav).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void setAsWallpaperFromEitherListSetsThatWallpaper() throws Exception {
        RecyclerView castImages = favouriteTwoOfEach();
        TestSupport.itemAt(colourList(), 1).findViewById(R.id.overflow).performClick();
        TestSupport.choosePopupItem("Set as wallpaper");
        assertEquals(Color.parseColor("#A7FC00"), TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1));

        TestSupport.itemAt(castImages, 0).findViewById(R.id.overflow).performClick();
        TestSupport.choosePopupItem("Set as wallpaper");
        // The cast image wallpaper is polled through TestSupport.waitFor instead of being asserted
        // at once.
        TestSupport.waitFor("the cast image wallpaper",
                () -> TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).isRecycled());
    }
}
