/*
 * Shows one colour on a full screen, lets the user set it as the wallpaper, and toggles it in and
 * out of favourites. The intent's item_id and list_id pick the Colour from one of ten static lists
 * on MainActivity. The same extras are forwarded as arguments to a ColourDetailFragment, which
 * draws the colour. onCreateOptionsMenu must run before the favourite action is handled, because
 * it sets isInFavourites from the in-memory favourites list. Each toggle then updates that list,
 * the database, the menu icon and all adapters, with white or black icons chosen by the colour's
 * perceived brightness.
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

import java.util.Objects;

/**
 * An activity representing a single Colour detail screen.
 */
public class ColourDetailActivity extends AppCompatActivity {
    private Object mObject;
    private Colour mItem;
    private Boolean isInFavourites;

        /**
         * Application context, used for the wallpaper call and the default preferences so that
         * neither holds onto this activity.
         */
        Context context ;
        SharedPreferences sharedPreferences ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colour_detail);
        context = getApplicationContext() ;
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        String item_id = getIntent().getStringExtra("item_id");
        String list_id = getIntent().getStringExtra("list_id");

        Log.v("Args : ", item_id + " - " + list_id);

        // list_id "1" to "10" selects the source list and item_id is the index into it; any other
        // list id leaves mItem null. For example, list_id "4" with item_id "2" takes the third
        // entry of mFavoritesList.
        switch (list_id) {
            case "1":
                mItem = (Colour) MainActivity.coloursList.get(Integer.parseInt(item_id));
                break;
            case "2":
                mItem = (Colour) MainActivity.cleanMutedBlues.get(Integer.parseInt(item_id));
                break;
            case "3":
                mItem = (Colour) MainActivity.deepWarmNeutrals.get(Integer.parseInt(item_id));
                break;
            case "4":
                mItem = (Colour) MainActivity.mFavoritesList.get(Integer.parseInt(item_id));
                break;
            case "5":
                mItem = (Colour) MainActivity.redsAndPinks.get(Integer.parseInt(item_id));
                break;
            case "6":
                mItem = (Colour) MainActivity.cleanLimes.get(Integer.parseInt(item_id));
                break;
            case "7":
                mItem = (Colour) MainActivity.mutedGreens.get(Integer.parseInt(item_id));
                break;
            case "8":
                mItem = (Colour) MainActivity.swatchColours.get(Integer.parseInt(item_id));
                break;
            case "9":
                mItem = (Colour) MainActivity.colourLoverTopTwo.get(Integer.parseInt(item_id));
                break;
            case "10":
                mItem = (Colour) MainActivity.suggestedColours.get(Integer.parseInt(item_id));
                break;
            default:
                break;
        }

            sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(context);

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Applies the selected colour's hex value as a solid-colour wallpaper through
                    // the shared preferences.
                    Utilities.setWallpaperColour(context,
                            "solid_colour",
                            sharedPreferences,
                            mItem.getColourHexValue(), null, false
                    ) ;

                    Snackbar.make(view, "Wallpaper changed", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Intent i = getIntent();
            Bundle extras = i.getExtras();
            extras.getString("ARG_ITEM_ID");
            extras.getString("ARG_LIST_ID");

            Bundle arguments = new Bundle();
            // Forwards the same extras under the fragment's keys, which are the "item_id" and
            // "list_id" names read above, so the fragment resolves the same Colour.
            arguments.putString(ColourDetailFragment.ARG_ITEM_ID,
                    getIntent().getStringExtra(ColourDetailFragment.ARG_ITEM_ID));
            arguments.putString(ColourDetailFragment.ARG_LIST_ID,
                    getIntent().getStringExtra(ColourDetailFragment.ARG_LIST_ID));
            ColourDetailFragment fragment = new ColourDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.colour_detail_container, fragment)
                    .commit();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v("Selected", String.valueOf((item.getItemId())));
        int id = item.getItemId();

        if (id == R.id.action_favorite) {
            Log.v("Selected", String.valueOf((item.getTitle())));
            // isInFavourites holds the state before the tap; it is passed to updateFavourites and
            // then flipped, so the next tap does the opposite.
            if (isInFavourites) {
                Log.v("In Faves ? ", " true");
                updateFavourites(true, item);
                // The snackbar anchors to the action bar's favourite view.
                Snackbar.make(findViewById(R.id.action_favorite),
                        "Colour removed from favourites",
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                isInFavourites = false;
            } else {
                Log.v("In Faves ? ", " false");
                updateFavourites(false, item);
                Snackbar.make(findViewById(R.id.action_favorite),
                        "Colour added to favourites",
                        Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                isInFavourites = true;
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * isInFaves true means remove: it drops the first in-memory entry whose title and hex both
     * match, deletes the row from the database and shows an outline icon. false appends mItem,
     * adds it to the database and shows a filled icon. The adapters refresh last, so every list
     * sees the new favourites.
     */
    private void updateFavourites(boolean isInFaves, MenuItem item) {
        // Drops the leading '#' and reads the rest as base-16 RGB, so "#336699" gives r=51, g=102,
        // b=153.
        int color = Integer.parseInt(mItem.colourHexValue.split("#")[1], 16);
        float r = (color >> 16) & 0xFF;
        float g = (color >> 8) & 0xFF;
        float b = (color >> 0) & 0xFF;
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        if (isInFaves) {
            for(int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                if(Objects.equals(favColorItem.getColourTitle(),mItem.colourTitle) &&
                        Objects.equals(favColorItem.getColourHexValue(),mItem.colourHexValue)) {
                    MainActivity.mFavoritesList.remove(i);
                    // Stops after the first match, so a duplicate entry would stay in the list.
                    break;
                }
            }
            db.deleteColour(mItem); // remove from favs list
            // A weighted brightness below 186 counts as dark and gets white icons. For 51,102,153
            // it is 15.25+59.87+17.44 = 92.6, so the icon is white.
            if (((0.299 * r + 0.587 * g + 0.114 * b) < 186)) {
                item.setIcon(R.drawable.ic_favorite_border_white);
            } else {
                item.setIcon(R.drawable.ic_favorite_border_black);

            }
        } else {

            MainActivity.mFavoritesList.add(mItem);
            db.addColour(mItem); // add to favs list
            if (((0.299 * r + 0.587 * g + 0.114 * b) < 186)) {
                item.setIcon(R.drawable.ic_favorite_white);
            } else {
                item.setIcon(R.drawable.ic_favorite_black);
            }
        }
        Utilities.updateAllAdapters();
    }

    //  ********** CHECK IF THE COLOUR IS IN THE FAVOURITES LIST. **********

    private boolean isInFavouritesList(String title, String colourHexValue) {
        // A match needs both title and hex to be equal, and Objects.equals treats two nulls as
        // equal; an empty list returns false.
        boolean isInFavouritesList = false;
        if (!MainActivity.mFavoritesList.isEmpty()) {
            for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                if (Objects.equals(title, favColorItem.getColourTitle()) &&
                        Objects.equals(colourHexValue, favColorItem.getColourHexValue())) {
                    isInFavouritesList = true;
                    break;
                }
            }
        }

        return isInFavouritesList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int color = Integer.parseInt(mItem.colourHexValue.split("#")[1], 16);
        float r = (color >> 16) & 0xFF;
        float g = (color >> 8) & 0xFF;
        float b = (color >> 0) & 0xFF;
        String rgbString = "rgb(" + String.valueOf(r) + "," + String.valueOf(g) + "," + String.valueOf(b) + ")";

        // Computed each time the menu is built, so the icon and the toggle start from the current
        // list contents.
        isInFavourites = isInFavouritesList(mItem.getColourTitle(), mItem.getColourHexValue());

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_colour_detail, menu);
        // Picks one of four icons: white or black by the brightness test, filled if favourited and
        // outline if not. menu.getItem(0) is taken to be the favourite action from
        // menu_colour_detail.
        if (((0.299 * r + 0.587 * g + 0.114 * b) < 186)) {
            if (isInFavourites) {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_white);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_border_white);
            }
        } else {
            if (isInFavourites) {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_black);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_border_black);
            }
        }

        return true;
    }

}
