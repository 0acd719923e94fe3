/*
 * Shows MainActivity.castImages in a single-column vertical RecyclerView and loads the ads held in
 * that shared list. The list keeps NativeExpressAdView objects at every ITEMS_PER_AD-th index,
 * starting at 0. On first display the fragment waits for layout, gives each of those views a size
 * matching the list width and an ad unit, and then loads them one after another.
 * MainActivity.castImageAdsHaveBeenSetup records that sizing is done, so later calls from
 * onCreateView or onResume go straight to the sequential load from index 0.
 */
package com.melnovex.solidwalls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovex.solidwalls.adapters.CastImagesAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class CastImagesFragment extends Fragment {
    RecyclerView mRecyclerView;
    /**
     * Static, so the layout manager and the adapter can be reached from outside the fragment; each
     * onCreateView replaces both.
     */
    public static StaggeredGridLayoutManager mStaggeredLayoutManager;

    public static CastImagesAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_1, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_recycler_view);

        mRecyclerView.setHasFixedSize(true);

        // With one span, the staggered grid acts as a single vertical column.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        // Sizing needs a laid-out width, so it runs only once; after that only the load chain is
        // restarted.
        if(!MainActivity.castImageAdsHaveBeenSetup){
            setUpAndLoadNativeExpressAds();
        } else {
            loadNativeExpressAd(0);
        }
        mAdapter = new CastImagesAdapter(getContext(), MainActivity.castImages);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLayoutManager(mStaggeredLayoutManager);

        return v;
    }

    private void setUpAndLoadNativeExpressAds() {
        Log.d("CAstImagesFragment", "setUpAndLoadNativeExpressAds");
        Log.d("Cast Images ", String.valueOf(MainActivity.castImages.size()));

        // Size the ads once the RecyclerView has been laid out and its width is known.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // AdSize takes dp, so the pixel width is divided by density: a 1080 px wide list
                // on a 3.0 density screen gives 360.
                final float density = getContext().getResources().getDisplayMetrics().density;

                Log.d("CAst Images size",  String.valueOf(MainActivity.castImages.size()));
                // Every ninth item in the list is an ad.
                for (int i = 0; i < MainActivity.castImages.size(); i += MainActivity.ITEMS_PER_AD) {
                    Log.d("Ad number : ",  String.valueOf(i));
                    // Assumes index i holds an ad view; any other item type throws
                    // ClassCastException here.
                    NativeExpressAdView adView = (NativeExpressAdView) MainActivity.castImages.get(i);
                    AdSize adSize = new AdSize((int) (mRecyclerView.getWidth() / density), MainActivity.NATIVE_EXPRESS_AD_HEIGHT);
                    // Views that already have a size keep it and their unit ID, so a repeat pass
                    // leaves them unchanged.
                    if(adView.getAdSize() == null) {
                        adView.setAdSize(adSize);
                        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    }
                }
                MainActivity.castImageAdsHaveBeenSetup = true;
                loadNativeExpressAd(0);
            }
        });
    }

    /**
     * Loads one ad and starts the next from its listener, so each chain has one request in flight
     * at a time. Success and failure both advance by ITEMS_PER_AD, so one failed ad does not stop
     * the rest. The chain ends once index reaches the list size.
     */
    private void loadNativeExpressAd(final int index) {
        if (index < MainActivity.castImages.size()) {
            Object item = MainActivity.castImages.get(index);
            if (!(item instanceof NativeExpressAdView)) {
                throw new ClassCastException("Expected item at index " + index + " to be a Native Express ad.");
            }
            final NativeExpressAdView adView = (NativeExpressAdView) item;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    loadNativeExpressAd(index + MainActivity.ITEMS_PER_AD);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MainActivity",
                            "The previous Native Express ad failed to load. Attempting to"
                                    + " load the next Native Express ad in the items list.");
                    loadNativeExpressAd(index + MainActivity.ITEMS_PER_AD);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
            MainActivity.castImageAdsHaveBeenSetup = true;
        }
    }

    public static CastImagesFragment newInstance() {
        return new CastImagesFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("CastImagesFragment", "onResume");
        Log.d("castImages",  String.valueOf(MainActivity.castImageAdsHaveBeenSetup));

        // Same branch as onCreateView, so returning to the fragment reloads the ads from index 0.
        if(!MainActivity.castImageAdsHaveBeenSetup){
            setUpAndLoadNativeExpressAds();
        } else {
            loadNativeExpressAd(0);
        }
    }
}
