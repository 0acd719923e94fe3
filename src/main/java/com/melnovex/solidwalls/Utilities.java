/*
 * Helpers for a wallpaper app: they apply a bitmap or a solid colour as the device wallpaper, save
 * the last applied background in preferences, add and remove favourite colours, refresh every live
 * list adapter, fill the home screen's colour swatches from a palette, and schedule the periodic
 * background job. Most state is shared through static fields of MainActivity (favourites,
 * cast-image favourites, swatches) and of the fragments (adapters and home views). The wallpaper
 * setters record their arguments through updateLastBackgroundPrefs when asked to, and updateHomeUI
 * falls back to those stored values. updateHomeUI's palette callbacks rebuild the swatch list
 * before notifying the home adapter that shows it.
 */
package com.melnovex.solidwalls;

import android.app.WallpaperManager;
import android.app.backup.BackupManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovex.solidwalls.models.CastImage;
import com.melnovex.solidwalls.models.Colour;
import com.melnovex.solidwalls.models.ColourLover;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flaviofaria.kenburnsview.KenBurnsView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Stateless static helpers; callers must have created the MainActivity lists these methods read or
 * change before calling the favourite, swatch and cast-image helpers.
 */
public class Utilities {

    /**
     * Applies a bitmap on a new background thread, so it returns before the wallpaper changes and
     * any IOException is only logged there. The target screen comes from the default preferences,
     * while the last background record goes to the separately passed sharedPreferences.
     */
    public static void setWallpaperNative(
            Context mContext,
            Bitmap bMap,
            final SharedPreferences sharedPreferences,
            final String viewType,
            final String image_data_1,
            final String image_data_2,
            final Boolean updatePrefs
    ) throws IOException{


        Log.d("Setting wallpaper", image_data_1);

        //get preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The list preference holds "0" for the home screen, "1" for the lock screen and "2" for
        // both; it defaults to the home screen.
        final String setWhere = prefs.getString("wallpaper_type_list", "0");
        Log.i("Set Where ?", String.valueOf(setWhere));

        // WallpaperManager.setBitmap does disk and binder work, so it runs off the caller's
        // thread.
        new Thread(new Runnable() {
            public void run() {

                Log.d("Running", "wallpaper runner");

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);

                try {

                    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                    // Min and max force portrait dimensions whatever the current rotation: a
                    // 1920x1080 landscape reading gives width 1080 and height 1920.
                    int width = Math.min(metrics.widthPixels, metrics.heightPixels);
                    int height = Math.max(metrics.heightPixels, metrics.widthPixels);

                    // extractThumbnail scales the source to cover the target size and centre-crops
                    // the excess, so the result is exactly screen sized.
                    Bitmap resized = ThumbnailUtils.extractThumbnail(bMap, width, height);

                    wallpaperManager.setWallpaperOffsetSteps(1,1);
                    // The suggested size matches the cropped bitmap, so the launcher is asked for
                    // a wallpaper exactly the size of the screen.
                    wallpaperManager.suggestDesiredDimensions(width, height);

                    // The flag-taking setBitmap overload exists only from API 24, so older devices
                    // fall back to the single-argument form, which replaces the one wallpaper they
                    // have.
                    switch (setWhere) {
                        case "0":

                            Log.i("Set Where ?", "Home screen only");

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                wallpaperManager.setBitmap(resized, null, true, WallpaperManager.FLAG_SYSTEM);
                            }else{
                                wallpaperManager.setBitmap(resized);
                            }

                            break;

                        case "1":

                            Log.i("Set Where ?", "Lock screen only");

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                wallpaperManager.setBitmap(resized, null, true, WallpaperManager.FLAG_LOCK);
                            }else{
                                wallpaperManager.setBitmap(resized);
                            }

                            break;

                        // On API 24 and above the single-argument setBitmap applies the image to
                        // both the home and the lock screen.
                        case "2":

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                wallpaperManager.setBitmap(resized);
                            }else{
                                wallpaperManager.setBitmap(resized);
                            }

                            break;
                        // An unrecognised preference value sets nothing, but the preferences below
                        // are still updated when updatePrefs is true.
                        default:
                            break;
                    }

                    // Reached only after setBitmap returns normally; a thrown IOException skips
                    // the preference update.
                    if(updatePrefs){
                        updateLastBackgroundPrefs(
                                viewType,
                                sharedPreferences,
                                image_data_1,
                                image_data_2
                        );
                    }

                    Log.i("BackgroundSetter", "Succesfully quickset wallpaper ");
                } catch (IOException e) {
                    // The failure is only logged because this runs inside the worker thread and
                    // cannot reach the caller.
                    Log.e("BackgroundSetter", "Failed to quickset wallpaper", e);
                }



            }
        }).start();
    }

    /**
     * Builds a wallpaper from the app's background drawable tinted to image_data_1 and sets it on
     * the calling thread. image_data_1 must be a string Color.parseColor accepts, such as
     * "#336699", or the parse throws before anything is set.
     */
    public static void setWallpaperColour(
            Context context,
            final String viewType,
            final SharedPreferences sharedPreferences,
            final String image_data_1,
            final String image_data_2,
            final Boolean updatePrefs
    ) {

        // fetch the wallpaper instance
        WallpaperManager wm = WallpaperManager.getInstance(context);

        // fetch the background drawable
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.background);

        // change the color of drawable
        drawable.setColorFilter(Color.parseColor(image_data_1), PorterDuff.Mode.SRC_IN);

        // draw the drawable to bitmap
        Bitmap bitmap = drawableToBitmap(drawable);

        // With SRC_IN every pixel the drawable covers takes the parsed colour, so an opaque shape
        // becomes a solid block of it.
        try {
            // finally set the bitmap to wallpaper
            wm.setBitmap(bitmap);

            // Preferences are written only after setBitmap succeeds, so a failed set leaves the
            // previous record in place.
            if(updatePrefs){
                updateLastBackgroundPrefs(
                        viewType,
                        sharedPreferences,
                        image_data_1,
                        image_data_2
                );
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns any drawable into a bitmap by drawing it onto a canvas the size of its intrinsic
     * bounds.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap;

        // A bitmap drawable already holds a bitmap, so that bitmap is returned directly instead of
        // being redrawn.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables with no intrinsic size, such as a ColorDrawable, report -1; a 1x1 bitmap is
        // enough to hold their single colour.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Single color bitmap will be created of 1x1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas makes the drawable fill the whole bitmap when drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Each component is truncated, not rounded: 12.9, 200.0 and 0.4 give "rgb(12,200,0)".
     */
    public static String buildRGBString(float red, float green, float blue){
        return "rgb(" + String.valueOf((int) red) + "," + String.valueOf((int) green) + "," + String.valueOf((int) blue) + ")";
    }

    /**
     * Toggles a colour's favourite state in MainActivity.mFavoritesList and the database, swaps
     * the menu icon and refreshes every adapter. Type 1 means mItem is a Colour and type 2 a
     * ColourLover; only these two set the hex value parsed below, so callers must pass one of
     * them.
     */
    public static void updateFavourites(Context mContext, boolean isInFaves, MenuItem item, Object mItem, int type){

        String mHexValue = null;
        String mColourTitle = null;
        Colour mColourItem = null;
        ColourLover mColourLoverItem;

        // A ColourLover is copied into a new Colour so the favourites list and database only ever
        // hold Colour objects.
        switch(type){
            case 1:

                mColourItem = (Colour) mItem;
                mHexValue = mColourItem.getColourHexValue();
                mColourTitle = mColourItem.getColourTitle();

                break;

            case 2:

                mColourLoverItem = (ColourLover) mItem;

                mColourItem = new Colour(
                    mColourLoverItem.getId(),
                    mColourLoverItem.getColourTitle(),
                    mColourLoverItem.getColourHexValue()
                ) ;

                mHexValue= mColourItem.getColourHexValue();
                mColourTitle = mColourItem.getColourTitle();

                break;
        }


        //Extract rgb from #hex colour for luminance comparison to calculate relative
        //light or dark colour
        int hexValue= Integer.parseInt(mHexValue.split("#")[1], 16);
        // The hex string after '#' is read as one integer and split into bytes: "#FF8000" gives
        // 0xFF8000, so red 255, green 128 and blue 0.
        float red = (hexValue >> 16) & 0xFF;
        float green = (hexValue >> 8) & 0xFF;
        float blue = (hexValue >> 0) & 0xFF;

        DatabaseHandler db = new DatabaseHandler(mContext);

        // Removal looks for an entry whose title and hex value both match and removes only the
        // first one found from both list and database.
        if (isInFaves) {

            for (int i=0;i<MainActivity.mFavoritesList.size();i++){

                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);

                if (
                        (Objects.equals(favColorItem.getColourTitle(), mColourTitle)) &&
                                (Objects.equals(favColorItem.getColourHexValue(), mHexValue))
                        ){

                    //item is going to be removed

                    //update view and array
                    MainActivity.mFavoritesList.remove(i);
                    // Deleting right after removing at index i and then breaking keeps the loop
                    // from running over the shifted list.
                    db.deleteColour(favColorItem);

                    break;
                }
            }

            // Weighted luminance picks a readable icon: "#FF0000" scores 255 × 0.299 ≈ 76, under
            // 186, so the white icon; "#FFFFFF" scores 255, so the black one.
            if (((red * 0.299) + (green * 0.587) + (blue * 0.114)) < 186){
                item.setIcon(R.drawable.ic_favorite_border_white);
            } else {
                item.setIcon(R.drawable.ic_favorite_border_black);
            }

        } else {

            // item is going to be added to fav array
            MainActivity.mFavoritesList.add(mColourItem);

            //update db
            db.addColour(mColourItem);

            // The same luminance rule as above picks the filled icon once the colour has been
            // added.
            if (((red * 0.299) + (green * 0.587) + (blue * 0.114)) < 186){
                item.setIcon(R.drawable.ic_favorite_white);
            } else {
                item.setIcon(R.drawable.ic_favorite_black);
            }
        }

        //update all the  adapters
        updateAllAdapters();
    }

    /**
     * Only fragments that have created an adapter have a non-null static field, so each one is
     * checked before notifying it to redraw from the shared lists.
     */
    public static void updateAllAdapters(){
        Log.v("Updating ", "Adapters");

        if(ColourFavoritesFragment.mAdapter != null) {
            ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
        }

        if(Fragment1.mAdapter != null) {
            Fragment1.mAdapter.notifyDataSetChanged();
        }

        if(Fragment2.mAdapter != null) {
            Fragment2.mAdapter.notifyDataSetChanged();
        }

        if(Fragment3.mAdapter != null) {
            Fragment3.mAdapter.notifyDataSetChanged();
        }

        if(ColourLoversFragment.mAdapter != null) {
            ColourLoversFragment.mAdapter.notifyDataSetChanged();
        }

        if(Fragment5.mAdapter != null) {
            Fragment5.mAdapter.notifyDataSetChanged();
        }

        if(Fragment6.mAdapter != null) {
            Fragment6.mAdapter.notifyDataSetChanged();
        }

        if(Fragment7.mAdapter != null) {
            Fragment7.mAdapter.notifyDataSetChanged();
        }

        if(HomeFragment.mAdapter1 != null) {
            HomeFragment.mAdapter1.notifyDataSetChanged();
        }

        if(HomeFragment.mAdapter2 != null) {
            HomeFragment.mAdapter2.notifyDataSetChanged();
        }

        if(HomeFragment.mAdapter3 != null) {
            HomeFragment.mAdapter3.notifyDataSetChanged();
        }
    }

    /**
     * Tells the platform backup service that the app's data changed so it schedules a new backup
     * pass.
     */
    public static void requestBackup(Context mContext){

        BackupManager bm = new BackupManager(mContext);
        bm.dataChanged();

    }

    /**
     * The empty-state TextView is found from the recycler's root view, so R.id.empty_view must be
     * in the same window hierarchy as the list.
     */
    public static void setEmptyView(RecyclerView mRecyclerView){

        View rootView = mRecyclerView.getRootView();
        TextView emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        mRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    /**
     * Reverses setEmptyView: shows the list and hides the empty-state text.
     */
    public static void setNotEmptyView(RecyclerView mRecyclerView){

        View rootView = mRecyclerView.getRootView();
        TextView emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        mRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Saves the bitmap to the media store under the title "Title" and returns the URI of the new
     * entry, parsed from the string that insertImage returns.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext
                .getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Applies a bitmap through LibraryWallpaperBitmaps' scale and prepare steps and then recycles
     * the result, so the bitmap handed in may be recycled as well and must not be drawn
     * afterwards.
     */
    public static void setWallpaper(Context mContext, Bitmap bMap) throws IOException{

        String LOG_PROV = "LibWallBitLog";
        String LOG_NAME = "Bitmap Example: ";

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
        LibraryWallpaperBitmaps wallBits = new LibraryWallpaperBitmaps();

        // This path is only put into log messages; no file is read or written here.
        String fname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/example.jpg";

        // A null or already recycled bitmap cannot be drawn, so both cases are only logged and no
        // wallpaper is set.
        if ((bMap == null) || (bMap.isRecycled())) {
            if (bMap == null) {
                Log.e(LOG_PROV, LOG_NAME + "Error setting wallpaper (bMap): " + fname);
            } else if (bMap.isRecycled()) {
                Log.e(LOG_PROV, LOG_NAME + "Error setting recycled bMap");
            }
        } else {
            // See if we have to do gray scaling
            if ("original".equals("grayscale")) {
                bMap = wallBits.ConvertToGrayscale(bMap);
            }
            if ("original".equals("sepia")) {
                bMap = wallBits.ConvertToSepia(bMap);
            }
            // The scale step runs in "autofill" mode and may return a different bitmap, which is
            // why bMap is reassigned.
            bMap = wallBits.scaleBitmap(bMap, "autofill", wallpaperManager);

            bMap = wallBits.prepareBitmap(bMap, wallpaperManager);
            // The prepared bitmap is checked again because the prepare step can hand back null or
            // a recycled bitmap.
            if ((bMap == null) || (bMap.isRecycled())) {
                Log.e(LOG_PROV, LOG_NAME + "Error setting recycled paddedWallpaper");
            } else {
                // Write the bitmap into the wallpaper.
                wallpaperManager.setBitmap(bMap);

                Log.i(LOG_PROV, LOG_NAME + "Wallpaper changed to " + fname + " with aspect " + "autofill");
            }
        }
        // Recycling frees the pixel memory right after the wallpaper manager has taken its copy of
        // the image.
        if ((bMap != null) && (!bMap.isRecycled())) {
            bMap.recycle();
        }
    }

    /**
     * Scans the cast-image favourites for an entry whose location and url both equal the
     * arguments; Objects.equals lets a null argument match a null field.
     */
    public static boolean isInCastImageFavouritesList(String location, String url){

        if(!MainActivity.mFavoriteCastImagesList.isEmpty()) {
            for (int i = 0; i < MainActivity.mFavoriteCastImagesList.size(); i++) {

                CastImage favCastImage = (CastImage) MainActivity.mFavoriteCastImagesList.get(i);

                if (
                        (Objects.equals(location, favCastImage.getLocation())) &&
                                (Objects.equals(url, favCastImage.getUrl()))
                        ) {
                            return true;
                }
            }
        }

        return false;
    }

    /**
     * Registers the periodic background job under MainActivity.JOB_ID; scheduling again with the
     * same id replaces the earlier job. frequency is the period in milliseconds.
     */
    public static void scheduleJob(String packageName, Context mContext, int frequency, boolean isWifiOnly) {

        JobInfo.Builder builder = new JobInfo.Builder(MainActivity.JOB_ID, new ComponentName(packageName, JobSchedulerService.class.getName()));
        builder.setPeriodic(frequency);

        // Each call to setRequiredNetworkType replaces the previous one, so the else branch leaves
        // the job requiring a non-roaming network.
        if(isWifiOnly){
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NOT_ROAMING);
        }

        JobScheduler mJobScheduler = (JobScheduler) mContext.getSystemService(mContext.JOB_SCHEDULER_SERVICE);

        // schedule returns RESULT_SUCCESS (1) on success and RESULT_FAILURE (0) otherwise, so only
        // success sets the isScheduled flag.
        if(mJobScheduler.schedule(builder.build()) > 0) {
            //If everything went fine
            SharedPreferences sharedpreferences = mContext.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
            sharedpreferences.edit().putBoolean("isScheduled", true).apply();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            String exampleList = prefs.getString("example_list", "1");

        }

    }

    /**
     * cancelAll removes every job this app has scheduled, not only JOB_ID, and then clears the
     * isScheduled flag that scheduleJob set.
     */
    public static void cancelJob(Context mContext){

        JobScheduler mJobScheduler = (JobScheduler) mContext.getSystemService(mContext.JOB_SCHEDULER_SERVICE);
        mJobScheduler.cancelAll();

        SharedPreferences sharedpreferences = mContext.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        sharedpreferences.edit().putBoolean("isScheduled", false).apply();

    }

    public static void getBitmapFromUrl(final Context context, String image_data_1) {


    }

    /**
     * Runs the download task and blocks the calling thread on get() until it finishes; the result
     * is null if the wait is interrupted or the task throws.
     */
    public static String getGoogleEarthViewImage() {

        DownloadAsyncTask downloadGoogleEarthTask = new DownloadAsyncTask();

        String result = null;

        try {
            result = downloadGoogleEarthTask.execute("https://earthview.withgoogle.com/").get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Stores the last applied background as three strings; updateHomeUI reads image_data_1 back
     * when it is given null.
     */
    public static void updateLastBackgroundPrefs(
        String viewType,
        final SharedPreferences sharedPreferences,
        String image_data_1,
        String image_data_2
    ){

        Log.d("updatingPrefs", viewType);
        Log.d("updatingPrefs", image_data_1);

        // apply() commits to memory at once and writes to disk in the background, so a later read
        // in the same process already sees the new values.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("view_type", viewType);
        editor.putString("image_data_1", image_data_1);
        editor.putString("image_data_2", image_data_2);
        editor.apply();
    }

    /**
     * Redraws the home screen's last-wallpaper preview from the HomeFragment static views, using
     * viewType to choose how image_data_1 is read. Nothing happens when the home view is absent,
     * detected by a null image view.
     */
    static void updateHomeUI(final Context context, final SharedPreferences sharedPreferences, final String viewType, String image_data_1, String image_data_2){

        // A null image_data_1 falls back to the stored value; with nothing stored it is the empty
        // string.
        if(image_data_1 == null){
            image_data_1 = sharedPreferences.getString("image_data_1", "");
        }

        final  KenBurnsView imageView = HomeFragment.imageView;
        final CardView cardView = HomeFragment.cardView;
        final RelativeLayout lastWallpaperLayout = HomeFragment.lastWallpaperLayout;


        // When the image view is set the layout and card are used without their own checks, so all
        // three are expected to be set together.
        if(imageView != null){

            lastWallpaperLayout.setVisibility(View.VISIBLE);

            switch (viewType){

                case "solid_colour":

                    Log.d("Updating imageView ", " colour to " + image_data_1);

                    cardView.setVisibility(View.GONE);

                    // The parsed colour is read back from the view's ColorDrawable; "#336699"
                    // comes back as 0xFF336699 and fills a small bitmap that Palette can sample.
                    imageView.setBackgroundColor(Color.parseColor(image_data_1));
                    ColorDrawable viewColor = (ColorDrawable) imageView.getBackground();
                    int colorId = viewColor.getColor();
                    final Bitmap bitmap = createBitmapFromDrawable(colorId);

                    imageView.setImageBitmap(bitmap);

                    Log.d("bitmap ", String.valueOf(bitmap.getByteCount()));

                    //generate palette
                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            // The palette arrives asynchronously, so the swatch list is refilled
                            // first and only then is the home swatch adapter notified to show it.
                            addPaletteToArray(palette);

                            if(HomeFragment.mAdapter2 != null) {
                                HomeFragment.mAdapter2.notifyDataSetChanged();
                            }

                        }
                    });

                    break;

                // For this type image_data_1 is an image address that Glide loads into a bitmap;
                // the swatch card appears only after the palette is ready and only if the swatch
                // adapter exists.
                case "google_earth":

                    Log.d("updateHomeUI", "google_earth");

                    Glide.with(context)
                            .load(image_data_1)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {

                                    imageView.setImageBitmap(bitmap);

                                    //generate palette
                                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            addPaletteToArray(palette);

                                            if(HomeFragment.mAdapter2 != null) {
                                                HomeFragment.mAdapter2.notifyDataSetChanged();

                                                cardView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            });

                    break;

                case "google_cast":

                    Log.d("updateHomeUI", "google_cast");

                    // Unlike the previous case the card is shown at once, before the image has
                    // loaded, and set visible again once the palette is ready.
                    cardView.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(image_data_1)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {

                                    imageView.setImageBitmap(bitmap);

                                    //generate palette
                                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            addPaletteToArray(palette);

                                            if(HomeFragment.mAdapter2 != null) {
                                                HomeFragment.mAdapter2.notifyDataSetChanged();

                                                cardView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            });

                    break;

                default:

                    // Any other view type, including none stored yet, shows a flat light grey
                    // preview with the swatch card hidden.
                    imageView.setBackgroundColor(Color.parseColor("#F2F2F2"));

                    cardView.setVisibility(View.GONE);

                    break;
            }
        }

    }

    /**
     * Fills a 100x100 ARGB bitmap with one colour so Palette has pixels to sample.
     */
    private static Bitmap createBitmapFromDrawable(int colorId) {

        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(colorId);

        return bmp;
    }

    /**
     * Renders a view off-screen at the pixel size in its layout params, so those must be exact
     * sizes; MATCH_PARENT or WRAP_CONTENT are negative and Bitmap.createBitmap rejects them.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap( v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Laying the view out at the origin with that size gives it bounds to draw into before
        // draw() is called.
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Replaces the shared swatch list with six entries in a fixed order: vibrant, light vibrant,
     * dark vibrant, muted, light muted and dark muted. Adapters index into this list, so the order
     * and count matter.
     */
    private static void addPaletteToArray(Palette palette){

        // Clearing first means repeated palette callbacks replace the swatches instead of
        // appending another six.
        if(!MainActivity.swatchColours.isEmpty()) {
            MainActivity.swatchColours.clear();
        }

        // A swatch the palette could not find falls back to 0, which becomes "#000000" with the
        // title "000000".
        int vibrant = palette.getVibrantColor(0);
        Colour vibrantColour = new Colour();
        vibrantColour.setColourHexValue(getHexColor(vibrant));
        vibrantColour.setColourTitle(getHexColor(vibrant).replace("#",""));
        MainActivity.swatchColours.add(vibrantColour);

        int vibrantLight = palette.getLightVibrantColor(0);
        Colour vibrantLightColour = new Colour();
        vibrantLightColour.setColourHexValue(getHexColor(vibrantLight));
        vibrantLightColour.setColourTitle(getHexColor(vibrantLight).replace("#",""));
        MainActivity.swatchColours.add(vibrantLightColour);

        int vibrantDark = palette.getDarkVibrantColor(0);
        Colour vibrantDarkColour = new Colour();
        vibrantDarkColour.setColourHexValue(getHexColor(vibrantDark));
        vibrantDarkColour.setColourTitle(getHexColor(vibrantDark).replace("#",""));
        MainActivity.swatchColours.add(vibrantDarkColour);

        int muted = palette.getMutedColor(0);
        Colour mutedColour = new Colour();
        mutedColour.setColourHexValue(getHexColor(muted));
        mutedColour.setColourTitle(getHexColor(muted).replace("#",""));
        MainActivity.swatchColours.add(mutedColour);

        int mutedLight = palette.getLightMutedColor(0);
        Colour mutedLightColour = new Colour();
        mutedLightColour.setColourHexValue(getHexColor(mutedLight));
        mutedLightColour.setColourTitle(getHexColor(mutedLight).replace("#",""));
        MainActivity.swatchColours.add(mutedLightColour);

        int mutedDark = palette.getDarkMutedColor(0);
        Colour mutedDarkColour = new Colour();
        mutedDarkColour.setColourHexValue(getHexColor(mutedDark));
        mutedDarkColour.setColourTitle(getHexColor(mutedDark).replace("#",""));
        MainActivity.swatchColours.add(mutedDarkColour);
    }

    public static int getRandomNumber(int size) {
        // nextInt throws IllegalArgumentException for a size of zero or less, so callers must pass
        // a non-empty size.
        Random r = new Random();
        // random index in the range 0 .. size - 1
        int randomNum = r.nextInt(size);
        return randomNum;
    }

    /**
     * Builds a palette from the bitmap currently shown in the image view and only logs it.
     */
    public static void getColourPalette(Context context, ImageView imageView, String image_data_1, String viewType){

        Drawable dr = imageView.getDrawable();

        // The current drawable is cast to Glide's bitmap drawable, so the view must be showing an
        // image loaded by Glide.
        Bitmap bitmap = ((GlideBitmapDrawable)dr.getCurrent()).getBitmap();

        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener(){
            public void onGenerated(Palette p){
                Log.d("Palette ", p.toString());
            }
        });
    }

    public static String getHexColor(int color) {
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six uppercase hex digits:
        // Color.RED (0xFFFF0000) gives "#FF0000" and 0xABC gives "#000ABC".
        return String.format("#%06X", (0xFFFFFF & color));
    }

}
