/*
 * Builds the home screen: it reads the current wallpaper kind ("view_type") and the last wallpaper
 * data from default shared preferences. It fills three colour grids and a random cast image card
 * from static lists held by MainActivity, and loads an ad. The wallpaper card works in two steps:
 * renewImage picks a candidate into new_image_data_1 and previews it, then setWallpaper applies
 * that candidate and records it through Utilities.updateLastBackgroundPrefs. Image wallpapers are
 * fetched as bitmaps by Glide into SimpleTarget callbacks that pass them to
 * Utilities.setWallpaper. getViewType also assigns the sharedPreferences field, so it must run
 * before any code reads that field.
 */
package com.melnovex.solidwalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovex.solidwalls.adapters.ColourAdapter;
import com.melnovex.solidwalls.models.CastImage;
import com.melnovex.solidwalls.models.Colour;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Several views, layout managers and adapters are public static so code outside the fragment can
 * reach them without holding the instance; each new onCreateView overwrites them.
 */
public class HomeFragment extends Fragment {
    /**
     * Assigned by getViewType, not at construction, so it stays null until getViewType has run
     * once.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set from getContext in onCreateView; the random cast image target and the popup menu read it
     * after the fragment's own methods have returned.
     */
    public static Context mContext;
    public static RelativeLayout lastWallpaperLayout;
    public static CardView cardView;
    TextView lastWallpaperTextView;
    public static KenBurnsView imageView;
    View  rootView;
    private NativeExpressAdView mNativeExpressAdView;

    RecyclerView mRecyclerView1, mRecyclerView2, mRecyclerView3;
    // A LayoutManager is responsible for measuring and positioning item views within a
    // RecyclerView as well as determining the policy for when to recycle item views that
    // are no longer visible to the user.
    public static StaggeredGridLayoutManager mStaggeredLayoutManager1, mStaggeredLayoutManager2, mStaggeredLayoutManager3;

    DatabaseHandler db;
    /**
     * image_data_1 and image_data_2 mirror the preference keys of the same names. new_image_data_1
     * holds the candidate chosen by renewImage and stays null until renewImage picks one, which
     * keeps setWallpaper from acting before then.
     */
    String image_data_1,image_data_2, viewType, new_image_data_1;
    /**
     * Holds either Colour or CastImage entries, depending on which branch of renewImage last
     * loaded it from the database.
     */
    List<Object> mFavoritesList = null;
    public static ColourAdapter mAdapter1, mAdapter2, mAdapter3;
    /**
     * Shared scratch values for the random pick in renewImage; randomNum is also written by
     * getRandomCastImage and logged by the popup menu listener.
     */
    int max, min, randomNum;
    Random r = new Random();
    public static ImageView randomCastImageView;

    /**
     * Glide target for the random cast image's popup menu. It hands the loaded bitmap to
     * Utilities.setWallpaper inside the callback itself, unlike target further down, which moves
     * that call to a new thread.
     */
    private SimpleTarget random_cast_image_target = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

            try {
                Utilities.setWallpaper(mContext, bitmap);
            } catch (IOException e) {
                // A failure is only printed; the snackbar was already shown when the load started,
                // so the user sees no error.
                e.printStackTrace();
            }
        }
    };


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        Resources resources = this.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;


        // Looked up before getRandomCastImage runs at the end of the setup calls, because that
        // method loads its image into this view.
        randomCastImageView = (ImageView) rootView.findViewById(R.id.iv_cast_image_favourites_image_view);

        // Must be set before the setup calls below, which receive it and keep it inside their
        // click listeners.
        mContext=getContext();

        // getViewType also loads sharedPreferences, so this call has to stay ahead of the two
        // preference reads just below.
        viewType = getViewType();

        if (viewType == null){
            Log.d("I have nothing", "null");
        }

        image_data_1 = sharedPreferences.getString("image_data_1", null);
        image_data_2 = sharedPreferences.getString("image_data_2", null);


        // Each setup call fills one card from static lists on MainActivity as they stand at this
        // moment.
        setupAndLoadAds(rootView, mContext);
        setupColourLoversTopTwo(rootView, mContext);
        setupSuggestedColours(rootView, mContext);
        setupSwatchColours(rootView, mContext);
        getRandomCastImage(rootView, mContext);

        // Bound after the setup calls; loadLastBackground, renewImage and setWallpaper all draw on
        // this view.
        imageView = (KenBurnsView) rootView.findViewById(R.id.iv_current_wallpaper);
        cardView = (CardView)rootView.findViewById(R.id.swatch_colour_card_view);

        lastWallpaperLayout = (RelativeLayout)rootView.findViewById(R.id.rl_last_wallpaper_layout);
        lastWallpaperTextView = (TextView)rootView.findViewById(R.id.tv_last_wallpaper);

        ImageView renewImage = (ImageView)rootView.findViewById(R.id.iv_renew);
        ImageView setWallpaperImageView = (ImageView)rootView.findViewById(R.id.iv_set_as_wallpaper);

        // The wallpaper card and its renew and set buttons are only wired up when a view type is
        // stored and the wallpaper view exists; otherwise the whole card is hidden and its buttons
        // get no listeners.
        if (viewType != null) {
            if (imageView != null) {
                loadLastBackground();
                renewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Clicked ", "renew");
                        renewImage();
                    }
                });
                setWallpaperImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Clicked", "me");
                        setWallpaper(v);
                    }
                });
            } else {
                lastWallpaperLayout.setVisibility(View.GONE);
            }
        }else {
            // no backgrounds
            lastWallpaperLayout.setVisibility(View.GONE);
        }

        // Both footers swap this fragment for a full list in R.id.container, without adding the
        // transaction to the back stack.
        TextView colourLoversFooter = (TextView)rootView.findViewById(R.id.tv_colour_lover_footer);
        colourLoversFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment2 = new ColourLoversFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment2)
                        .commit();
            }
        });

        TextView colourFavouritesFooter = (TextView)rootView.findViewById(R.id.tv_colour_favourites_footer);
        colourFavouritesFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragmentFav = new FavouritesFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentFav)
                        .commit();

            }
        });

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Card visibility is decided from the static lists as they are when the view is created;
        // the favourites card is keyed to MainActivity.mFavoritesList even though its grid shows
        // suggestedColours.
        if (MainActivity.mFavoritesList.isEmpty()) {
            rootView.findViewById(R.id.colour_favourites_card_view).setVisibility(View.GONE);
        }else {
            rootView.findViewById(R.id.colour_favourites_card_view).setVisibility(View.VISIBLE);
        }
        if (MainActivity.swatchColours.isEmpty()) {
            rootView.findViewById(R.id.swatch_colour_card_view).setVisibility(View.GONE);
        }else {
            rootView.findViewById(R.id.swatch_colour_card_view).setVisibility(View.VISIBLE);
        }
    }


    private void setupSwatchColours(View rootView, Context mContext) {
        mRecyclerView2 = (RecyclerView)rootView.findViewById(R.id.rv_swatch_colour_favourites_recycler_view);
        mRecyclerView2.setHasFixedSize(true);

        // Three-column vertical staggered grid over MainActivity.swatchColours.
        mStaggeredLayoutManager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mAdapter2 = new ColourAdapter(getContext(), MainActivity.swatchColours, "8", 1);
        mRecyclerView2.setAdapter(mAdapter2);
        mRecyclerView2.setLayoutManager(mStaggeredLayoutManager2);
    }


    /**
     * Draws random indices until the entry is a CastImage, skipping entries of any other type in
     * MainActivity.castImages. The chosen image then fills the card's picture, title, favourite
     * button and overflow menu.
     */
    private void getRandomCastImage(View rootView, Context mContext) {
        do {
            randomNum = Utilities.getRandomNumber(MainActivity.castImages.size());
        } while (!(MainActivity.castImages.get(randomNum) instanceof CastImage));
        final CastImage randomCastImage = (CastImage) MainActivity.castImages.get(randomNum);

        // Loads through MainActivity.context rather than this fragment's context.
        Glide
                .with(MainActivity.context)
                .load(randomCastImage.getUrl())
                .asBitmap()
                .into(randomCastImageView);

        TextView randomCastImageTitle = (TextView)rootView.findViewById(R.id.tv_random_cast_image_title);
        randomCastImageTitle.setText(randomCastImage.getLocation());

        final CheckBox randomCastImageFavBtn = (CheckBox) rootView.findViewById(R.id.random_cast_image_btn_fav);
        // The checkbox starts in a state that mirrors whether the image's location and URL are
        // already in the cast image favourites list.
        if (Utilities.isInCastImageFavouritesList(randomCastImage.getLocation(), randomCastImage.getUrl())) {
            randomCastImageFavBtn.setButtonDrawable(R.drawable.ic_favorite_black);
            randomCastImageFavBtn.setChecked(true);
        }else {
            randomCastImageFavBtn.setButtonDrawable(R.drawable.ic_favorite_border_black);
            randomCastImageFavBtn.setChecked(false);
        }

        randomCastImageFavBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state: checked adds to favourites, unchecked removes.
                if (randomCastImageFavBtn.isChecked()) {
                    randomCastImageFavBtn.setButtonDrawable(R.drawable.ic_favorite_black);
                    setFavouriteCastImage(mContext, view, randomCastImage, true);
                }
                else {
                    randomCastImageFavBtn.setButtonDrawable(R.drawable.ic_favorite_border_black);
                    setFavouriteCastImage(mContext, view, randomCastImage, false);

                }
            }
        });

        final ImageView randomCastImageOverflowMenu = (ImageView)rootView.findViewById(R.id.random_cast_image_overflow);
        randomCastImageOverflowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(randomCastImageOverflowMenu, randomCastImage);
            }
        });

    }


    /**
     * Showing popup menu when tapping on 3 dots
     */

    private void showPopupMenu(final View view, final CastImage randomCastImage) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_color, popup.getMenu());
        // Every menu item does the same thing: the listener ignores which item was tapped, loads
        // the cast image into random_cast_image_target and shows the snackbar at once, before the
        // bitmap has arrived.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.d("Clicked", String.valueOf(randomNum));
                Glide
                        .with(mContext)
                        .load(randomCastImage.getUrl())
                        .asBitmap()
                        .into(random_cast_image_target);
                Snackbar.make(view, "Wallpaper changed ", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popup.show();
    }


    /**
     * On checking
     * adding it to static favourites list and DB
     * Removing from static favourites list and DB
     */
    private void setFavouriteCastImage(Context mContext, View view, CastImage randomCastImage, boolean toggle) {
        // A new handler is made per call; each change is written to the database and then followed
        // by a backup request.
        DatabaseHandler db = new DatabaseHandler(mContext);
        // Copies name, location, URL and photographer into a fresh object, which is used only on
        // the add path.
        final CastImage newFavCastImage = new CastImage();

        newFavCastImage.setName(randomCastImage.getName());
        newFavCastImage.setLocation(randomCastImage.getLocation());
        newFavCastImage.setUrl(randomCastImage.getUrl());
        newFavCastImage.setPhotographer(randomCastImage.getPhotographer());

        if (!toggle) {
            // Removes only the first entry matching both name and URL; the break right after the
            // removal stops the loop before the shifted indices are visited. If nothing matches,
            // nothing is removed but the snackbar still reports removal.
            for (int i = 0; i < MainActivity.mFavoriteCastImagesList.size(); i++) {

                CastImage favCastItem = (CastImage) MainActivity.mFavoriteCastImagesList.get(i);
                // Compare to see whether the cast image is already in fav list
                if (Objects.equals(favCastItem.getName(), randomCastImage.getName()) && Objects.equals(favCastItem.getUrl(),randomCastImage.getUrl())) {
                    MainActivity.mFavoriteCastImagesList.remove(i);

                    // cast images fragment may not be showing
                    if (CastImagesFragment.mAdapter != null) {
                        CastImagesFragment.mAdapter.notifyDataSetChanged();
                    }
                    // Deletes the entry that was in the list, not the copy built above.
                    db.deleteCastImage(favCastItem);
                    Utilities.requestBackup(mContext);
                    break;
                }

            }
            Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT).show();
        }else {
            // Adding does no duplicate check, so adding the same image twice appends a second
            // entry.
            MainActivity.mFavoriteCastImagesList.add(newFavCastImage);
            db.addCastImage(newFavCastImage);
            Utilities.requestBackup(mContext);

            Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT).show();
        }
    }


    /**
     * Setup colour lovers top 2 recycler view
     */
    private void setupColourLoversTopTwo(View rootView, Context mContext) {
        mRecyclerView1 = (RecyclerView)rootView.findViewById(R.id.rv_colour_lover_top_2_recycler_view);
        mRecyclerView1.setHasFixedSize(true);

        // Two-column vertical staggered grid over MainActivity.colourLoverTopTwo.
        mStaggeredLayoutManager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mAdapter1 = new ColourAdapter(getContext(), MainActivity.colourLoverTopTwo, "9", 2);
        mRecyclerView1.setAdapter(mAdapter1);
        mRecyclerView1.setLayoutManager(mStaggeredLayoutManager1);
    }



    private void setupSuggestedColours(View rootView, Context mContext) {
        mRecyclerView3 = (RecyclerView)rootView.findViewById(R.id.rv_colour_favourites_recycler_view);
        mRecyclerView3.setHasFixedSize(true);

        // Two-column grid over MainActivity.suggestedColours, inside the favourites card whose
        // visibility onViewCreated sets.
        mStaggeredLayoutManager3 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mAdapter3 = new ColourAdapter(getContext(), MainActivity.suggestedColours, "10", 1);
        mRecyclerView3.setAdapter(mAdapter3);
        mRecyclerView3.setLayoutManager(mStaggeredLayoutManager3);
    }

    private void setupAndLoadAds(View rootView, Context mContext) {
        // Loads the ad with a default request built with no options set.
        mNativeExpressAdView = (NativeExpressAdView) rootView.findViewById(R.id.adView);

        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Start loading the ad.
        mNativeExpressAdView.loadAd(adRequestBuilder.build());
    }

    /**
     * Stores text under "msg" in the arguments bundle; nothing in this class reads it back.
     */
    public static HomeFragment newInstance(String text) {

        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("msg", text);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Load the last wallpaper that was set
     */
    private void loadLastBackground() {

        Log.d("loadLastBackground", " now");
        // Re-reads both values on each call, so changes made elsewhere since onCreateView show
        // when the fragment resumes.
        image_data_1 = sharedPreferences.getString("image_data_1",null);
        image_data_2 = sharedPreferences.getString("image_data_2",null);

        viewType = getViewType();

        // Only image_data_1 is required; image_data_2 is passed on even when null. With no stored
        // data the wallpaper view gets the #F2F2F2 fill instead.
        if (image_data_1 != null && viewType != null) {

            Utilities.updateHomeUI(getContext(), sharedPreferences, viewType,image_data_1, image_data_2);

        } else {
            imageView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        }

    }

    /**
     * Set the new_image_data_1 as wallpaper
     * @param view
     */
    private void setWallpaper( final View view) {
        // Nothing happens until renewImage has chosen a candidate; after that, every press
        // reapplies the same candidate.
        if (new_image_data_1 != null) {

            // Switches on the field viewType, as set by the last getViewType call in onCreateView
            // or loadLastBackground, not on the local copy read inside renewImage.
            switch (viewType) {
                case "solid_colour":

                    // change background
                    Log.d("SetWallpaper", "setting solid color");

                    // Colour wallpapers go straight to Utilities.setWallpaperColour with the hex
                    // string; no bitmap is loaded.
                    Utilities.setWallpaperColour(getContext(), "solid_colour", sharedPreferences,new_image_data_1, null, false);
                    Snackbar.make(view, "Changing Background Colour", Snackbar.LENGTH_LONG).show();

                    break;

                case "google_earth":
                    //got the url for the image
                    Log.d("SetWallpaper", "google_earth");

                    // Both image kinds treat new_image_data_1 as a URL and reach
                    // Utilities.setWallpaper through target.
                    Glide
                            .with(getContext())
                            .load(new_image_data_1)
                            .asBitmap()
                            .into(target);

                    Snackbar.make(view, "Changing Google Earth View Image", Snackbar.LENGTH_LONG).show();

                    break;

                case "google_cast":
                    Log.d("SetWallpaper", "google_cast");

                    Glide
                            .with(getContext())
                            .load(new_image_data_1)
                            .asBitmap()
                            .into(target);

                    Snackbar.make(view, "Changing Google Cast Image ", Snackbar.LENGTH_LONG).show();

                    break;

                default:
                    imageView.setBackgroundColor(Color.parseColor("#F2F2F2"));
                    break;
            }

            // Re-shows the label that renewImage hid. Only here is the candidate written back to
            // the last-background preferences, with null as the second value.
            lastWallpaperTextView.setVisibility(View.VISIBLE);

            Utilities.updateLastBackgroundPrefs(viewType, sharedPreferences, new_image_data_1, null);

        }
    }

    /**
     * Glide target for setWallpaper: onResourceReady starts a new thread for
     * Utilities.setWallpaper, so the callback returns without waiting for the wallpaper to be
     * applied.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {

            //make this go into new thread
            Thread imagethread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Utilities.setWallpaper(getContext(), bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });

            imagethread.start();

        }
    };

    /**
     * Pick a new random wallpaper for the current view type and show it
     *
     */
    private void renewImage() {
        Log.d("Renew ", "image");
        // The label stays hidden until setWallpaper runs, marking the shown image as a preview
        // rather than the applied wallpaper.
        lastWallpaperTextView.setVisibility(View.INVISIBLE);

        // This local shadows the field, so the field that setWallpaper switches on is not
        // refreshed here.
        String viewType = getViewType();

        switch (viewType) {

            case "solid_colour":
                Log.d("renewImage","solid_colour");

                db = new DatabaseHandler(getContext());

                // Favourite colours come from the database on each renew, not from the static
                // lists on MainActivity.
                mFavoritesList = db.getAllColours();
                // With no favourite colours there is nothing to pick: the last wallpaper stays.
                if (mFavoritesList.isEmpty()) {
                    break;
                }

                min = 0;
                // nextInt needs a positive bound, hence the check above. For example, 5 entries
                // give max 4, nextInt(5) and an index from 0 to 4.
                max = mFavoritesList.size() - 1;

                randomNum = r.nextInt((max - min) + 1) + min;
                Colour colourItem = (Colour) mFavoritesList.get(randomNum);

                // change background
                new_image_data_1 = colourItem.getColourHexValue();
                // For colours the preview view is painted directly, before updateHomeUI is called.
                imageView.setBackgroundColor(Color.parseColor(new_image_data_1));

                Utilities.updateHomeUI(getContext(), sharedPreferences,getViewType(), new_image_data_1, null);

                break;
            case "google_earth":
                Log.d("renewImage","google_earth");

                //got the url for the image
                new_image_data_1 = Utilities.getGoogleEarthViewImage();

                Utilities.updateHomeUI(getContext(), sharedPreferences, getViewType(),new_image_data_1, "");
                break;
            case "google_cast":
                Log.d("renewImage","google_cast");

                db = new DatabaseHandler(getContext());

                // Same random pick as the colour branch, over stored favourite cast images; with
                // none stored, new_image_data_1 keeps its previous value.
                mFavoritesList = db.getAllCastImages();
                if (mFavoritesList.isEmpty()) {
                    break;
                }

                min = 0;
                max = mFavoritesList.size() - 1;

                randomNum = r.nextInt((max - min) + 1) + min;

                Log.v("Random num : ", String.valueOf(randomNum));

                CastImage castImage = (CastImage) mFavoritesList.get(randomNum);
                new_image_data_1 = castImage.getUrl();

                Utilities.updateHomeUI(getContext(), sharedPreferences,getViewType(), new_image_data_1, "");
                break;
            default:
                // no wallpapers
                imageView.setBackgroundColor(Color.parseColor("#F2F2F2"));
                break;
        }

    }

    /**
     * Returns the stored "view_type" string, or null when the key is absent. On every call it also
     * reassigns the sharedPreferences field from the default preferences.
     */
    private String getViewType() {
        String viewType = null;
        sharedPreferences  = PreferenceManager.getDefaultSharedPreferences(getContext());

        if (sharedPreferences.getString("view_type", null) == null) {
            Log.d("*****View Type*****", String.valueOf(sharedPreferences.getString("view_type", null)));

        }else {
            viewType = sharedPreferences.getString("view_type", null);
        }
        return viewType;
    }

    /**
     * Reloads the last wallpaper on every resume, without the view type and view checks that
     * onCreateView applies.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("OnResume", "i'm here");
        loadLastBackground();
    }
}
