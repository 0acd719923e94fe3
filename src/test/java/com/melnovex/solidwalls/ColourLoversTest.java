/*
 * Robolectric tests of the ColourLovers screens, run against a ColourLovers source started before
 * each test. They check the fetched list and its ad slots as reached from the drawer, the home
 * footer and ColourLoversActivity. They also cover the detail screen, the list heart, "Set as
 * wallpaper", deferred ad setup, and recovery after a failed fetch. The fetch fills the static
 * MainActivity.colourLoverNew, and most assertions read that list.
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
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.melnovex.solidwalls.adapters.ColourLoversAdapter;
import com.melnovex.solidwalls.models.Colour;
import com.melnovex.solidwalls.models.ColourLover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ColourLoversTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        TestSupport.startColourLovers();
    }

    private void startAndFetch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // colourLoverNew holds only its ad slot before the fetch, so a size above 1 means the
        // colours have arrived.
        TestSupport.waitFor("the ColourLovers fetch", () -> MainActivity.colourLoverNew.size() > 1);
        TestSupport.settle();
    }

    private RecyclerView openFromDrawer() {
        TestSupport.openFromDrawer(activity, R.id.nav_colour_lovers);
        return activity.findViewById(R.id.rv_recycler_view);
    }

    private static void assertShowsTheStandInsColours(RecyclerView list) {
        // Twenty-eight entries with ad slots at 0, 9, 18 and 27, leaving 24 colours.
        assertEquals(28, list.getAdapter().getItemCount());
        for (int position : new int[]{0, 9, 18, 27}) {
            // The ad slots are NativeExpressAdView objects stored in colourLoverNew itself.
            assertTrue(MainActivity.colourLoverNew.get(position) instanceof NativeExpressAdView);
        }
        // Position 1 is the newest colour and position 10 is the first colour after the second ad
        // slot.
        View newest = TestSupport.itemAt(list, 1);
        assertEquals("Mossy Stone", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        assertEquals("#6E7F4E", ((TextView) newest.findViewById(R.id.hex_code)).getText().toString());
        View later = TestSupport.itemAt(list, 10);
        assertEquals("Electric Iris", ((TextView) later.findViewById(R.id.title)).getText().toString());
        assertEquals("#5A4FCF", ((TextView) later.findViewById(R.id.hex_code)).getText().toString());
    }

    @Test
    public void screenFromTheDrawerAndFromHomeShowsTheNewestColoursWithAdSlots() throws Exception {
        startAndFetch();
        assertShowsTheStandInsColours(openFromDrawer());

        // A second activity reuses the static list already fetched, and the home footer opens the
        // same screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        activity.findViewById(R.id.tv_colour_lover_footer).performClick();
        TestSupport.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ColourLoversFragment);
        assertShowsTheStandInsColours(activity.findViewById(R.id.rv_recycler_view));
    }

    @Test
    public void activityStartedByAnIntentShowsTheSameList() throws Exception {
        startAndFetch();
        // No waitFor here, so the activity is expected to show the list startAndFetch already
        // filled.
        ColourLoversActivity lovers = Robolectric.buildActivity(ColourLoversActivity.class).setup().get();
        TestSupport.settle();
        assertShowsTheStandInsColours(lovers.findViewById(R.id.rv_recycler_view));
    }

    @Test
    public void tapOpensTheDetailOfThatColourWhichSetsTheWallpaperAndTogglesTheFavourite() throws Exception {
        startAndFetch();
        RecyclerView list = openFromDrawer();
        TestSupport.itemAt(list, 3).findViewById(R.id.thumbnail).performClick();
        // Robolectric records the started intent instead of launching it, so the detail activity
        // is built from that intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ColourLoverDetailActivity detail = Robolectric.buildActivity(ColourLoverDetailActivity.class, intent).setup().get();
        TestSupport.settle();

        ColourLover colour = (ColourLover) MainActivity.colourLoverNew.get(3);
        assertEquals("Pine Needle", colour.getColourTitle());
        assertEquals("Pine Needle", ((TextView) detail.findViewById(R.id.tv_colour_title)).getText().toString());
        assertEquals("#2F5D3A", ((TextView) detail.findViewById(R.id.tv_colour_hex)).getText().toString());
        // #2F5D3A is 0x2F = 47, 0x5D = 93, 0x3A = 58.
        assertEquals("rgb(47,93,58)", ((TextView) detail.findViewById(R.id.tv_colour_rgb)).getText().toString());
        assertEquals(Color.parseColor("#2F5D3A"),
                ((ColorDrawable) detail.findViewById(R.id.rr_detail_fragment_content).getBackground()).getColor());

        detail.findViewById(R.id.fab).performClick();
        // Pixel (3, 3) is enough because the wallpaper is a solid fill of that colour.
        assertEquals(Color.parseColor("#2F5D3A"), TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(3, 3));

        Toolbar toolbar = detail.findViewById(R.id.detail_toolbar);
        // The first action adds the favourite and the second, below, removes it from memory and
        // the database.
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        assertEquals("#2F5D3A", ((Colour) MainActivity.mFavoritesList.get(0)).getColourHexValue());
        assertEquals("Pine Needle", ((Colour) new DatabaseHandler(detail).getAllColours().get(0)).getColourTitle());
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        assertTrue(MainActivity.mFavoritesList.isEmpty());
        assertTrue(new DatabaseHandler(detail).getAllColours().isEmpty());
    }

    @Test
    public void listHeartAndSetAsWallpaperWork() throws Exception {
        startAndFetch();
        RecyclerView list = openFromDrawer();
        // Position 2 holds Midnight Ink, just before Pine Needle at 3.
        CheckBox heart = TestSupport.itemAt(list, 2).findViewById(R.id.btn_fav);
        heart.performClick();
        assertEquals("Midnight Ink", ((Colour) MainActivity.mFavoritesList.get(0)).getColourTitle());
        assertEquals("#1B1F3B", ((Colour) new DatabaseHandler(activity).getAllColours().get(0)).getColourHexValue());
        heart.performClick();
        assertTrue(MainActivity.mFavoritesList.isEmpty());
        assertTrue(new DatabaseHandler(activity).getAllColours().isEmpty());

        // The heart was clicked twice, so no favourite remains before the wallpaper is set.
        TestSupport.itemAt(list, 2).findViewById(R.id.overflow).performClick();
        TestSupport.choosePopupItem("Set as wallpaper");
        assertEquals(Color.parseColor("#1B1F3B"), TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(3, 3));
    }

    /** No screen shows this adapter yet, so it is put on the ColourLovers screen's list. */
    @Test
    public void colourLoversAdapterSetsTheColourAsWallpaper() throws Exception {
        startAndFetch();
        ArrayList<ColourLover> colours = new ArrayList<>();
        for (Object item : MainActivity.colourLoverNew) {
            if (item instanceof ColourLover) {
                colours.add((ColourLover) item);
            }
        }
        RecyclerView list = openFromDrawer();
        // This adapter gets the colours without the ad slots. Its position 1 is therefore Midnight
        // Ink, which sits at position 2 in colourLoverNew, behind the ad at 0.
        list.setAdapter(new ColourLoversAdapter(activity, colours));
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        TestSupport.itemAt(list, 1).findViewById(R.id.overflow).performClick();
        TestSupport.choosePopupItem("Set as wallpaper");
        assertEquals(Color.parseColor("#1B1F3B"), TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(3, 3));
    }

    @Test
    public void leavingTheScreenBeforeItsAdsAreSetUpSetsThemUpOnTheNextVisit() throws Exception {
        startAndFetch();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Calling the handler and flushing transactions directly moves on before settle, so the
        // screen is left before its ads are set up.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_colour_lovers));
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_home));
        activity.getSupportFragmentManager().executePendingTransactions();
        TestSupport.settle();
        // The flag stays false because the first visit ended before setup ran.
        assertFalse(MainActivity.colourLoverAdsHaveBeenSetup);

        openFromDrawer();
        // A full visit through TestSupport sets the ads up.
        assertTrue(MainActivity.colourLoverAdsHaveBeenSetup);
    }

    @Test
    public void withTheStandInDownTheAppStartsWithOnlyTheAdSlotAndTheNextStartFetchesAgain() throws Exception {
        // With the source stopped, the fetch fails and colourLoverNew keeps only its ad slot.
        TestSupport.stopColourLovers();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("the failed fetch", () -> MainActivity.colourLoverNew.size() == 1);
        assertTrue(MainActivity.colourLoverNew.get(0) instanceof NativeExpressAdView);
        // The screen then shows just that one ad slot.
        assertEquals(1, openFromDrawer().getAdapter().getItemCount());

        TestSupport.startColourLovers();
        startAndFetch();
        // The next start fetches again and rebuilds the full 28 entries rather than adding to the
        // single slot, and it also fills colourLoverTopTwo.
        assertEquals(28, MainActivity.colourLoverNew.size());
        assertEquals(2, MainActivity.colourLoverTopTwo.size());
    }
}
