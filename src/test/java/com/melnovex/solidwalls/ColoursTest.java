/*
 * Robolectric tests of the six palette screens opened from the navigation drawer. They cover what
 * each screen lists, the heart that adds or removes a favourite, the overflow menu's wallpaper
 * action and the colour detail screen. Each test begins with TestSupport.freshProcess,
 * stopColourLovers and startApp, in that order. Most checks read state in two places: the static
 * lists on MainActivity and a new DatabaseHandler over the same storage, so a favourite must reach
 * both for a test to pass.
 */
package com.melnovex.solidwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnovex.solidwalls.models.Colour;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColoursTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        TestSupport.stopColourLovers();
        activity = TestSupport.startApp();
    }

    /**
     * Opens a drawer item on the current activity and returns the recycler view that every palette
     * screen shares. It reads the field, so call it again after any rebuild of activity.
     */
    private RecyclerView openFromDrawer(int itemId) {
        TestSupport.openFromDrawer(activity, itemId);
        return activity.findViewById(R.id.rv_recycler_view);
    }

    /**
     * Reads the R.id.title text of one card, which is the label the tests compare against.
     */
    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void eachPaletteScreenListsItsOwnColoursOnceAcrossStarts() throws Exception {
        // items and firstTitles are parallel arrays: index i of each names one palette screen and
        // the title of its first card. For example, R.id.nav_clean_limes pairs with "Key Lime".
        int[] items = {R.id.nav_colours, R.id.nav_clean_muted_blues, R.id.nav_deep_warm_neutrals,
                R.id.nav_reds_and_pinks, R.id.nav_clean_limes, R.id.nav_muted_greens};
        String[] firstTitles = {"Charcoal Slate", "Dusty Blue", "Espresso", "Crimson", "Key Lime", "Sage"};
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            RecyclerView list = openFromDrawer(items[i]);
            assertEquals(8, list.getAdapter().getItemCount());
            View card = TestSupport.itemAt(list, 0);
            assertEquals(firstTitles[i], title(card));
            String hex = ((TextView) card.findViewById(R.id.hex_code)).getText().toString();
            // The thumbnail's background colour must equal the parsed hex text on the same card,
            // so the label and the swatch cannot drift apart.
            assertEquals(Color.parseColor(hex),
                    ((ColorDrawable) card.findViewById(R.id.thumbnail).getBackground()).getColor());
            for (int j = 0; j < 8; j++) {
                seen.add(title(TestSupport.itemAt(list, j)));
            }
        }
        // Six screens of eight cards give 48 titles. A distinct count of 48 means no title appears
        // on two screens or twice on one.
        assertEquals(48, seen.stream().distinct().count());

        // A second MainActivity is built while the static palette lists still hold data from the
        // first start. Each list staying at 8 shows that a second start does not append the
        // palettes again.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (List<Object> palette : List.of(MainActivity.coloursList, MainActivity.cleanMutedBlues,
                MainActivity.deepWarmNeutrals, MainActivity.redsAndPinks, MainActivity.cleanLimes,
                MainActivity.mutedGreens)) {
            assertEquals(8, palette.size());
        }
    }

    @Test
    public void heartAddsAndRemovesTheFavouriteInMemoryAndInTheDatabase() throws Exception {
        RecyclerView list = openFromDrawer(R.id.nav_reds_and_pinks);
        // Row 2 of the reds and pinks screen is the card the assertions below expect, titled
        // "Cherry Red" with hex "#C41E3A".
        CheckBox heart = TestSupport.itemAt(list, 2).findViewById(R.id.btn_fav);
        heart.performClick();
        assertEquals("Cherry Red", ((Colour) MainActivity.mFavoritesList.get(0)).getColourTitle());
        assertEquals(1, new DatabaseHandler(activity).getAllColours().size());

        // A rebuilt activity must still see the favourite, and the heart on the same card must
        // come back checked. This means the checked state comes from stored favourites, not from
        // the old view.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("#C41E3A", ((Colour) MainActivity.mFavoritesList.get(0)).getColourHexValue());
        list = openFromDrawer(R.id.nav_reds_and_pinks);
        heart = TestSupport.itemAt(list, 2).findViewById(R.id.btn_fav);
        assertTrue(heart.isChecked());
        heart.performClick();
        assertTrue(MainActivity.mFavoritesList.isEmpty());
        assertTrue(new DatabaseHandler(activity).getAllColours().isEmpty());
    }

    @Test
    public void heartWorksOnAPaletteScreenRestoredAfterTheProcessDied() throws Exception {
        // The activity comes back already showing the colours screen, so no drawer call is made.
        // The heart on row 0 ("Charcoal Slate") must still write to and then delete from the
        // database.
        activity = TestSupport.restartAfterTheProcessDied(R.id.nav_colours);
        CheckBox heart = TestSupport.itemAt(activity.findViewById(R.id.rv_recycler_view), 0).findViewById(R.id.btn_fav);
        heart.performClick();
        assertEquals("Charcoal Slate", ((Colour) new DatabaseHandler(activity).getAllColours().get(0)).getColourTitle());
        heart.performClick();
        assertTrue(new DatabaseHandler(activity).getAllColours().isEmpty());
    }

    @Test
    public void overflowSetsTheColourAsWallpaper() throws Exception {
        RecyclerView list = openFromDrawer(R.id.nav_clean_limes);
        TestSupport.itemAt(list, 1).findViewById(R.id.overflow).performClick();
        // The popup item is chosen by its shown text, so renaming "Set as wallpaper" breaks this
        // test.
        TestSupport.choosePopupItem("Set as wallpaper");
        // A solid colour wallpaper has the same value at every pixel, so any in-range point such
        // as (10, 10) checks the colour.
        assertEquals(Color.parseColor("#A4D65E"),
                TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(10, 10));
    }

    @Test
    public void detailShowsTheColourSetsItAsWallpaperAndTogglesTheFavourite() throws Exception {
        RecyclerView list = openFromDrawer(R.id.nav_clean_muted_blues);
        TestSupport.itemAt(list, 3).findViewById(R.id.thumbnail).performClick();
        // Tapping the thumbnail only records the start intent. The detail activity is then built
        // from that intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ColourDetailActivity detail = Robolectric.buildActivity(ColourDetailActivity.class, intent).setup().get();
        TestSupport.settle();

        int colour = Color.parseColor("#A3B8CC");
        assertEquals("Powder Slate", ((TextView) detail.findViewById(R.id.tv_colour_title)).getText().toString());
        assertEquals("#A3B8CC", ((TextView) detail.findViewById(R.id.tv_colour_hex)).getText().toString());
        // The rgb text is the hex split into bytes: A3 is 163, B8 is 184 and CC is 204.
        assertEquals("rgb(163,184,204)", ((TextView) detail.findViewById(R.id.tv_colour_rgb)).getText().toString());
        assertEquals(colour, ((ColorDrawable) detail.findViewById(R.id.rr_detail_fragment_content).getBackground()).getColor());
        assertEquals("Powder Slate", ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbar_layout)).getTitle().toString());

        detail.findViewById(R.id.fab).performClick();
        assertEquals(colour, TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));

        Toolbar toolbar = detail.findViewById(R.id.detail_toolbar);
        // The favourite action fires twice on the toolbar menu. The first adds "Powder Slate" to
        // the database and MainActivity.mFavoritesList, and the second removes it from both.
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        assertEquals("Powder Slate", ((Colour) new DatabaseHandler(detail).getAllColours().get(0)).getColourTitle());
        assertEquals(1, MainActivity.mFavoritesList.size());
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        assertTrue(new DatabaseHandler(detail).getAllColours().isEmpty());
        assertFalse(MainActivity.mFavoritesList.iterator().hasNext());
    }
}
