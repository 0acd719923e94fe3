/*
 * Shows one ColourLover in detail. onCreate picks the item from a static MainActivity list using
 * the intent's index and list id, wires the floating button to set that colour as the wallpaper,
 * and adds a ColourLoverDetailFragment on first creation. onCreateOptionsMenu looks the colour up
 * in MainActivity.mFavoritesList, stores any match in mFavItem, and picks a filled or bordered
 * heart in white or black by the colour's luminance. Each tap on the favourite action calls
 * updateFavourites, which changes both the shared list and the database, then flips
 * isInFavourites, so the menu must be built before the first tap.
 */
package com.melnovex.solidwalls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melnovex.solidwalls.models.Colour;
import com.melnovex.solidwalls.models.ColourLover;

import java.util.Objects;

/**
 * An activity representing a single Colour detail screen.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing
 * more than a {@link ColourLoverDetailFragment}.
 */
public class ColourLoverDetailActivity extends AppCompatActivity {

    Context context;
    /**
     * Default shared preferences, handed to Utilities.setWallpaperColour on each button tap.
     */
    SharedPreferences sharedPreferences;
    /**
     * Colour shown by this screen, resolved once in onCreate; the menu and favourite code read its
     * title and hex.
     */
    private ColourLover mItem;
    /**
     * Whether the colour is a favourite: set each time the menu is built, then flipped after each
     * toggle so the next tap does the opposite.
     */
    private Boolean isInFavourites;
    /**
     * The stored favourite matched by isInFavouritesList, or the one this screen added; removal
     * passes this exact object to db.deleteColour.
     */
    private Colour mFavItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colour_detail);
        context = getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        String id = getIntent().getStringExtra(ColourLoverDetailFragment.ARG_ITEM_ID);
        String list_id = getIntent().getStringExtra(ColourLoverDetailFragment.ARG_LIST_ID);

        Log.d("ColourLoverDetailAct", String.valueOf(list_id));
        // List id "9" selects colourLoverTopTwo; an empty or any other id falls back to
        // colourLoverNew, and the item id string is parsed as a position in that list.
        switch (list_id) {
            case "":
                mItem = (ColourLover) MainActivity.colourLoverNew.get(Integer.parseInt(id));
                break;
            case "9":
                mItem = (ColourLover) MainActivity.colourLoverTopTwo.get(Integer.parseInt(id));
                break;
            default:
                mItem = (ColourLover) MainActivity.colourLoverNew.get(Integer.parseInt(id));
                break;
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Context context = getApplicationContext();
                // Sets the wallpaper to the colour's hex value on each press; the snackbar
                // confirms it on the pressed view.
                Utilities.setWallpaperColour(context, "solid_colour", sharedPreferences, mItem.getColourHexValue(), null, false);
                Snackbar.make(view, "Wallpaper changed", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });

        // savedInstanceState is non-null when there is fragment state

        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Intent intent = getIntent();
            Bundle args = intent.getExtras();
            String ARG_ITEM_ID = args.getString(ColourLoverDetailFragment.ARG_ITEM_ID);
            String ARG_LIST_ID = args.getString(ColourLoverDetailFragment.ARG_LIST_ID);
            // The fragment gets both intent strings unchanged and resolves the item itself; on
            // recreation this block is skipped because the fragment manager restores the earlier
            // fragment, and adding again would stack a second one.
            Bundle arguments = new Bundle();
            arguments.putString(ColourLoverDetailFragment.ARG_ITEM_ID,
                    getIntent().getStringExtra(ColourLoverDetailFragment.ARG_ITEM_ID));
            arguments.putString(ColourLoverDetailFragment.ARG_LIST_ID,
                    getIntent().getStringExtra(ColourLoverDetailFragment.ARG_LIST_ID));
            ColourLoverDetailFragment fragment = new ColourLoverDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.colour_detail_container, fragment)
                    .commit();
        }

    }

    /**
     * Linear scan for the first entry whose title and hex both equal the given ones, where
     * Objects.equals lets null match null. A match also sets mFavItem, which a later removal
     * passes to the database; with no match mFavItem keeps its earlier value and false is
     * returned.
     */
    private boolean isInFavouritesList(String colourTitle, String colourHexValue) {
        boolean result = false;
        if (!MainActivity.mFavoritesList.isEmpty()) {
            for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                if (Objects.equals(colourTitle, favColorItem.getColourTitle()) && Objects.equals(colourHexValue, favColorItem.getColourHexValue())) {
                    mFavItem = favColorItem;
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Drops everything up to the '#' and parses the rest as base 16, so "#336699" gives
        // 0x336699; the shifts then take its bytes 51, 102 and 153.
        int color = Integer.parseInt(mItem.hex.split("#")[1], 16);

        float red = (color >> 16) & 0x000000FF;
        float green = (color >> 8) & 0x000000FF;
        float blue = (color >> 0) & 0x000000FF;
        String key = "rgb(" + String.valueOf(red) + "," + String.valueOf(green) + "," + String.valueOf(blue) + ")";

        // Refreshes the favourite state every time the menu is built, which also sets mFavItem for
        // a later removal.
        isInFavourites = isInFavouritesList(mItem.getColourTitle(), mItem.getColourHexValue());
        Log.d("OnCreateOptionsMenu", String.valueOf(isInFavourites));
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_colour_detail, menu);

        // Weighted brightness from 0 to 255: "#336699" gives about 92.6, under 186, so white
        // icons; "#FFCC00" gives about 196.0, so black icons. Item 0 of the inflated menu is taken
        // as the favourite action.
        double luminance = red * 0.299 + green * 0.587 + blue * 0.114;
        if (luminance < 186.0) {
            //It's a dark color, make the icon white
            if (isInFavourites) {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_white);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_border_white);
            }
        } else {
            //It's a light color, make the icon black
            if (isInFavourites) {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_black);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_border_black);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.v("Selected", String.valueOf(item.getItemId()));

        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_favorite) {
            Log.v("Selected", String.valueOf(item.getTitle()));

            // Uses the state from the last menu build or toggle; the snackbar is anchored to the
            // action's view in the toolbar.
            if (isInFavourites) {
                Log.v("In Faves ? ", " true");
                updateFavourites(true, item);
                Snackbar.make(findViewById(R.id.action_favorite), "Colour removed from favourites", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                isInFavourites = false;
            } else {
                Log.v("In Faves ? ", " false");
                updateFavourites(false, item);
                Snackbar.make(findViewById(R.id.action_favorite), "Colour added to favourites", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                isInFavourites = true;
            }
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * isInFaves is the current state, so true removes and false adds; both paths update
     * MainActivity.mFavoritesList and the database, request a backup and swap the icon by the same
     * luminance rule as the menu.
     */
    private void updateFavourites(boolean isInFaves, MenuItem item) {

        int color = Integer.parseInt(mItem.hex.split("#")[1], 16);
        float red = (color >> 16) & 0x000000FF;
        float green = (color >> 8) & 0x000000FF;
        float blue = (color >> 0) & 0x000000FF;

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        if (isInFaves) {
            // Removes only the first list entry matching title and hex, then stops so indices do
            // not shift under the loop.
            for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                if (Objects.equals(favColorItem.getColourTitle(), this.mItem.title) && Objects.equals(favColorItem.getColourHexValue(), this.mItem.hex)) {
                    MainActivity.mFavoritesList.remove(i);
                    break;
                }
            }
            // Deletes the record found when the menu was built (or added since), not the list entry
            // removed above.
            db.deleteColour(mFavItem);

            Utilities.requestBackup(ColourLoverDetailActivity.this);

            double luminance = red * 0.299 + green * 0.587 + blue * 0.114;

            if (luminance < 186.0) {
                item.setIcon(R.drawable.ic_favorite_border_white);
            } else {
                //It's a light color, so make the icon black
                item.setIcon(R.drawable.ic_favorite_border_black);
            }
        } else {
            // The list entry and the stored record are two separate Colour objects with equal
            // fields; mFavItem holds the one passed to addColour so a removal in this visit
            // deletes that record.
            MainActivity.mFavoritesList.add(new Colour(mItem.getId(), mItem.getColourTitle(), mItem.getColourHexValue()));

            mFavItem = new Colour(mItem.getId(), mItem.getColourTitle(), mItem.getColourHexValue());
            db.addColour(mFavItem);

            Utilities.requestBackup(ColourLoverDetailActivity.this);

            double luminance = red * 0.299 + green * 0.587 + blue * 0.114;

            if (luminance < 186.0) {
                item.setIcon(R.drawable.ic_favorite_white);
            } else {
                //It's a light color, so make the icon black
                item.setIcon(R.drawable.ic_favorite_black);
            }
        }

        // Runs after either path so lists shown elsewhere pick up the change.
        Utilities.updateAllAdapters();
    }

}
