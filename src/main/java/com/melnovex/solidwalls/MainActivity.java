/*
 * Hosts the navigation drawer and the fragment container, and fills the shared static lists that
 * the fragments read. During onCreate, loadObjectArrays reads favourites from the database, starts
 * a network fetch of new colours, and parses bundled JSON string resources into six palette lists
 * and a cast image list. It also gets the JobScheduler that isScheduled later queries. Each list
 * is filled only while it is empty, so the static contents survive activity recreation without
 * duplicates. Native express ad views are inserted into the cast image and new-colour lists every
 * ITEMS_PER_AD positions. Drawer items swap fragments into R.id.container, and the schedule menu
 * icon's opacity shows whether any job is pending.
 */
package com.melnovex.solidwalls;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.melnovex.solidwalls.models.CastImage;
import com.melnovex.solidwalls.models.Colour;
import com.melnovex.solidwalls.models.ColourLover;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_PLACEHOLDER";
    public static final String CAST_IMAGES_RECYCLER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/CAST_IMAGES_AD_UNIT_ID_PLACEHOLDER";
    public static final String COLOUR_LOVER_RECYCLER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/COLOUR_LOVER_AD_UNIT_ID_PLACEHOLDER";
    public static final int NATIVE_EXPRESS_AD_HEIGHT = 200;
    public static final int JOB_ID = 1;
    public static ArrayList<Object> mRecyclerViewItems;
    // Number of list items between native express ads.
    public static final int ITEMS_PER_AD = 9;
    public static boolean castImageAdsHaveBeenSetup = false;
    public static boolean colourLoverAdsHaveBeenSetup = false;
    private static final String TAG = "MainActivity";
    /**
     * Set to this activity in onCreate; onOptionsItemSelected starts the schedule settings screen
     * through it.
     */
    public static Context context;
    /**
     * These lists are static, so parsed and fetched data outlive any single activity instance.
     * Every loader below checks isEmpty before filling, which stops a recreated activity from
     * adding the same items again.
     */
    public static ArrayList<Object> coloursList = new ArrayList<>();
    public static ArrayList<Object> cleanMutedBlues = new ArrayList<>();
    public static ArrayList<Object> deepWarmNeutrals = new ArrayList<>();
    public static ArrayList<Object> colourLoverNew = new ArrayList<>();
    public static ArrayList<Object> colourLoverTopTwo = new ArrayList<>();
    public static ArrayList<Object> castImages = new ArrayList<>();
    public static ArrayList<Object> cleanLimes = new ArrayList<>();
    public static ArrayList<Object> redsAndPinks = new ArrayList<>();
    public static ArrayList<Object> mutedGreens = new ArrayList<>();
    /**
     * Replaced with a fresh database read on every loadObjectArrays call.
     */
    public static List<Object> mFavoritesList = new ArrayList<>();
    /**
     * Kept so that the static setMenuIconDisabled can reach the menu. It is null until
     * onCreateOptionsMenu runs.
     */
    public static Menu mMenu;
    public static ArrayList<Object> suggestedColours = new ArrayList<>();
    public static ArrayList<Object> swatchColours = new ArrayList<>();
    public static List<Object> mFavoriteCastImagesList = new ArrayList<>();
    private static ViewPager mViewPager;
    SharedPreferences sharedpreferences;
    private boolean mTwoPane;
    private JobScheduler mJobScheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MainActivity.context = this;
        // This is a private file named "myprefs", separate from the default preferences the job
        // service reads. isScheduled writes its flags here.
        sharedpreferences = getSharedPreferences("myprefs", Context.MODE_PRIVATE);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Must run in onCreate because it assigns mJobScheduler, which isScheduled depends on when
        // onCreateOptionsMenu calls it.
        loadObjectArrays();

        // On recreation, the fragment manager restores the previous fragment itself, so the home
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            // Show first nav drawer item by default
            onSectionAttached(1);
        }

    }

    private void loadObjectArrays() {
        DatabaseHandler db = new DatabaseHandler(this);
        mFavoritesList = db.getAllColours();
        // Two random favourites are drawn only while the static list is empty and favourites
        // exist. Nothing here prevents the same index from being drawn twice.
        if (suggestedColours.isEmpty()) {
            if (mFavoritesList.size() > 0) {
                for (int i = 1; i <= 2; i++) {
                    int randomNumber = Utilities.getRandomNumber(mFavoritesList.size());
                    suggestedColours.add(mFavoritesList.get(randomNumber));
                }
            }
        }
        mFavoriteCastImagesList = db.getAllCastImages();

        mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Returns before the network answers; its callback fills colourLoverNew later.
        fetchColourLoversNew();
        parseColourJsonStrings();

        // Parsed once from a bundled string resource. A JSONException is only printed, which
        // leaves any items added before it and skips the ad insertion.
        if (castImages.isEmpty()) {
            try {
                processCastImageStr(getResources().getString(R.string.cast_image_string));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This class passes only 1. The values 2 and 3 map to other fragments, and any other number
     * does nothing.
     */
    private void onSectionAttached(int number) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (number) {
            case 1:
                HomeFragment hFragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.container, hFragment).commit();
                break;
            case 2:
                Fragment1 fragment1 = new Fragment1();
                fragmentManager.beginTransaction().replace(R.id.container, fragment1).commit();
                break;
            case 3:
                ColourFavoritesFragment fragment2 = new ColourFavoritesFragment();
                fragmentManager.beginTransaction().replace(R.id.container, fragment2).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; it leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Reads item index 1, so menu_main must define at least two items; setMenuIconDisabled
        // uses the same index.
        Log.v("Menu ID :", String.valueOf(menu.getItem(1).getTitle()));
        mMenu = menu;
        // A pending job makes the icon fully opaque; with none pending, it is dimmed.
        if (isScheduled(MainActivity.this)) {
            Log.v("Scheduler :", "ON");
            setMenuIconDisabled(true);
        } else {
            Log.v("Scheduler :", "OFF");
            setMenuIconDisabled(false);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result = true;

        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.action_schedule:

                Log.d("menu", "schedule");
                // Opens the settings screen directly at its notification preference fragment, with
                // the header list hidden.
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                        SettingsActivity.NotificationPreferenceFragment.class.getName());
                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                context.startActivity(intent);

                break;
            default:

                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Fragment fragment = null;
        // nav_settings starts an activity and returns before the fragment swap; every other listed
        // id picks a fragment class here.
        Class fragmentClass = null;

        switch (item.getItemId()) {

            case R.id.nav_home:
                fragmentClass = HomeFragment.class;
                break;
            case R.id.nav_colours:
                fragmentClass = Fragment1.class;
                break;
            case R.id.nav_clean_muted_blues:
                fragmentClass = Fragment2.class;
                break;
            case R.id.nav_deep_warm_neutrals:
                fragmentClass = Fragment3.class;
                break;
            case R.id.nav_reds_and_pinks:
                fragmentClass = Fragment5.class;
                break;
            case R.id.nav_clean_limes:
                fragmentClass = Fragment6.class;
                break;
            case R.id.nav_muted_greens:
                fragmentClass = Fragment7.class;
                break;
            case R.id.nav_cast_images:
                fragmentClass = CastImagesFragment.class;
                break;
            case R.id.nav_colour_lovers:
                fragmentClass = ColourLoversFragment.class;
                break;
            case R.id.nav_favourites:
                fragmentClass = FavouritesFragment.class;
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
                return true;
        }

        try {
            // The fragment is created by reflection, which needs a public no-argument constructor;
            // any failure is only printed.
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();


        // Highlight the selected item
        item.setChecked(true);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);


        return true;
    }

    // Checks whether any jobs are pending and stores the result in the preferences.
    public boolean isScheduled(Context context) {
        // Any pending job for this app counts, whatever its id, not only JOB_ID. The same boolean
        // is written under both "isScheduled" and "schedule_change" in myprefs.
        boolean hasBeenScheduled;
        PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        List<JobInfo> jobs = mJobScheduler.getAllPendingJobs();

        if (jobs.size() <= 0) {
            sharedpreferences.edit().putBoolean("isScheduled", false).apply();
            editor.putBoolean("schedule_change", false);
            editor.apply();
            hasBeenScheduled = false;
        } else {
            sharedpreferences.edit().putBoolean("isScheduled", true).apply();
            editor.putBoolean("schedule_change", true);
            editor.apply();
            hasBeenScheduled = true;
        }

        return hasBeenScheduled;
    }

    /**
     * true sets the icon's alpha to 255 (fully opaque) and false sets it to 50 out of 255. mMenu
     * must already have been set by onCreateOptionsMenu.
     */
    public static void setMenuIconDisabled(Boolean isEnabled) {
        if (isEnabled) {
            Log.v("Scheduler :", "ON");
            mMenu.getItem(1).getIcon().setAlpha(255);
        } else {
            Log.v("Scheduler :", "OFF");
            mMenu.getItem(1).getIcon().setAlpha(50);

        }
    }

    /**
     * Expects a JSON object with an "images" array. Each element becomes a CastImage appended in
     * order, and the ads are inserted only after the whole array has parsed.
     */
    private void processCastImageStr(String castImagesStr) throws JSONException {

        {
            JSONArray jsonColoursArray;

            JSONObject jsonObject = new JSONObject(castImagesStr);
            jsonColoursArray = jsonObject.getJSONArray("images");
            for (int i = 0; i < jsonColoursArray.length(); i++) {
                jsonObject = jsonColoursArray.getJSONObject(i);


                CastImage tempCastImage = CastImage.fromJson(jsonObject);
                castImages.add(tempCastImage);
            }
            addCastImageNativeExpressAds();
        }

    }

    private void fetchColourLoversNew() {
        // A list of exactly one item is what addNativeExpressAds leaves after a fetch that added
        // nothing: the empty list gets one ad at index 0 and then stops. Clearing it lets the
        // fetch run again.
        if (colourLoverNew.size() == 1) {
            colourLoverNew.clear();
        }
        if (colourLoverNew.isEmpty()) {
            // Ion runs the request asynchronously and calls back later. The response is read as a
            // JSON array of colour objects.
            Ion.with(this)
                    .load("http://www.colourlovers.com/api/colors/new?format=json")
                    .asJsonArray()
                    .setCallback(new FutureCallback<JsonArray>() {
                        @Override
                        public void onCompleted(Exception e, JsonArray result) {

                            Log.d(TAG, "OnCompleted completed");
                            Log.d(TAG + " ", "Result " + result);
                            if (result != null) {
                                for (int i = 0; i < result.size(); i++) {
                                    try {
                                        // An element that fails to convert is skipped, and the
                                        // rest still load.
                                        ColourLover tempColourLover = ColourLover.fromJson(result.get(i).getAsJsonObject());
                                        colourLoverNew.add(tempColourLover);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                if (!colourLoverNew.isEmpty()) {
                                    // The two newest, or all there are when fewer; the ads go in after.
                                    colourLoverTopTwo.addAll(colourLoverNew.subList(0, Math.min(2, colourLoverNew.size())));
                                    // mAdapter1 is null while the home fragment has no adapter
                                    // yet; in that case the data just stays in the list.
                                    if (HomeFragment.mAdapter1 != null) {
                                        HomeFragment.mAdapter1.notifyDataSetChanged();
                                        Log.d(TAG + " ", "Updating HomeFragment.adapter1");

                                    }
                                }

                            } else {
                                Log.d("Error", String.valueOf(e));
                            }
                            // Runs after both success and failure, so an ad view is added even
                            // when the fetch returned nothing.
                            addNativeExpressAds();
                        }
                    });


        } else {
            // The list is already filled, so the home adapter only needs to redraw.
            if (HomeFragment.mAdapter1 != null) {
                HomeFragment.mAdapter1.notifyDataSetChanged();
                Log.d("Updating ", "HomeFragment.adapter1");

            }
        }
    }

    private void parseColourJsonStrings() {

        // Each palette is parsed from its string resource only while its list is empty. The second
        // argument picks the target list in processColorStr, from 1 for coloursList to 6 for
        // mutedGreens.
        if (coloursList.isEmpty()) {
            String deepCoolNeutralsColorStr = getResources().getString(R.string.deep_cool_neutrals);
            try {
                processColorStr(deepCoolNeutralsColorStr, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (cleanMutedBlues.isEmpty()) {
            String cleanMutedBluesColorStr = getResources().getString(R.string.clean_muted_blues);
            try {
                processColorStr(cleanMutedBluesColorStr, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (deepWarmNeutrals.isEmpty()) {
            String deepWarmNeutralsColorStr = getResources().getString(R.string.deep_warm_neutrals);
            try {
                processColorStr(deepWarmNeutralsColorStr, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (redsAndPinks.isEmpty()) {
            String redsAndPinksColorStr = getResources().getString(R.string.reds_and_pinks);
            try {
                processColorStr(redsAndPinksColorStr, 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (cleanLimes.isEmpty()) {
            String cleanLimesColorStr = getResources().getString(R.string.clean_limes);
            try {
                processColorStr(cleanLimesColorStr, 5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mutedGreens.isEmpty()) {
            String mutedGreensColorStr = getResources().getString(R.string.muted_greens);
            try {
                processColorStr(mutedGreensColorStr, 6);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    private void processColorStr(String colorStr, int listToUse) throws JSONException {
        // The order here defines listToUse: 1 coloursList, 2 cleanMutedBlues, 3 deepWarmNeutrals,
        // 4 redsAndPinks, 5 cleanLimes, 6 mutedGreens. A value outside 1..6 makes get throw an
        // IndexOutOfBoundsException.
        List<ArrayList<Object>> paletteLists = Arrays.asList(coloursList, cleanMutedBlues, deepWarmNeutrals, redsAndPinks, cleanLimes, mutedGreens);
        {
            JSONArray jsonColoursArray;

            JSONObject jsonObject = new JSONObject(colorStr);
            // Expects a JSON object whose "colours" array holds the entries Colour.fromJson reads.
            // A missing key throws a JSONException to the caller.
            jsonColoursArray = jsonObject.getJSONArray("colours");

            for (int i = 0; i < jsonColoursArray.length(); i++) {
                jsonObject = jsonColoursArray.getJSONObject(i);

                Colour tempColour = Colour.fromJson(jsonObject);
                paletteLists.get(listToUse - 1).add(tempColour);

            }
        }

    }

    private void addNativeExpressAds() {

        // The size is read again on each pass, so it grows with every insert. With 20 items, ads
        // go in at 0 (size 21), 9 (size 22) and 18 (size 23), and then 27 > 23 ends the loop. That
        // leaves eight items between ads. An empty list still gets one ad at 0.
        for (int i = 0; i <= colourLoverNew.size(); i += ITEMS_PER_AD) {
            // create a new ad view
            NativeExpressAdView adView = new NativeExpressAdView(this);
            colourLoverNew.add(i, adView);
        }
    }

    private void addCastImageNativeExpressAds() {

        // Same placement as addNativeExpressAds, applied to castImages.
        for (int i = 0; i <= castImages.size(); i += ITEMS_PER_AD) {
            // create a new ad view
            NativeExpressAdView adView = new NativeExpressAdView(this);
            castImages.add(i, adView);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so whatever reads these flags sets its ads up again.
        MainActivity.castImageAdsHaveBeenSetup = false;
        MainActivity.colourLoverAdsHaveBeenSetup = false;
    }
}
