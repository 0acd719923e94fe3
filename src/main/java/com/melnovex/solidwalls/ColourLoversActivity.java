package com.melnovex.solidwalls;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.melnovex.solidwalls.adapters.RecyclerViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Shows colourLoverNew in a two-column staggered grid. Native Express ads are stored in the same
 * list as the colours.
 */
public class ColourLoversActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    /**
     * Static fields: each new instance replaces the previous layout manager and adapter.
     */
    public static StaggeredGridLayoutManager mStaggeredLayoutManager;
    public static RecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colour_lovers);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        /*
          The columns parameter controls the minimum number of columns or rows present in the staggered grid;
          it's the scrollable dimension of the grid, depending on whether it's a vertically or horizontally scrolling grid.
          The second parameter tells, in a vertically scrolling grid, the layout should expand horizontally to fill its
          parent and in a horizontally scrolling grid it should expand vertically.
        */
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The adapter is given the shared list itself, ad views included.
        mAdapter = new RecyclerViewAdapter(ColourLoversActivity.this, MainActivity.colourLoverNew);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mStaggeredLayoutManager);

        // The flag lives in MainActivity and is shared with ColourLoversFragment. After the first
        // setup, the ad views keep their size and unit id, and only loading restarts from index 0.
        if (!MainActivity.colourLoverAdsHaveBeenSetup) {
                setUpAndLoadNativeExpressAds();
            } else {
                loadNativeExpressAd(0);
            }

    }

    /**
     * Sets up and loads the Native Express ads. The method uses {@link RecyclerView#post(Runnable)}
     * so the Native Express ads can be loaded when the {@link RecyclerView} is laid out.
     */
    private void setUpAndLoadNativeExpressAds() {
        Log.d("ColourLoversFragment", "setUpAndLoadNativeExpressAds");
        if(MainActivity.colourLoverNew != null){

                    // Posted so it runs after layout, when getWidth() is no longer 0.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            float scale = ColourLoversActivity.this.getResources().getDisplayMetrics().density;
                            // Every 9th item of the list is an ad view
                            for (int i = 0; i <= MainActivity.colourLoverNew.size() -1; i += MainActivity.ITEMS_PER_AD) {
                                Log.v("Ad number : ", String.valueOf(i % 10));
                                NativeExpressAdView adView =
                                        (NativeExpressAdView) MainActivity.colourLoverNew.get(i);
                                // Converts pixels to dp for AdSize. For example, 1080 px at
                                // density 3.0 gives 360 dp wide by 100 dp high.
                                AdSize adSize = new AdSize((int) (mRecyclerView.getWidth() / scale), 100);
                                Log.v("Adsize : ", String.valueOf(adSize));
                                adView.setAdSize(adSize);
                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                            }
                            MainActivity.colourLoverAdsHaveBeenSetup = true;
                            loadNativeExpressAd(0);
                        }
                    });
            }

    }


    /**
     * Loads the Native Express ads in the items list.
     */
    private void loadNativeExpressAd(final int index) {

        // Ends the chain once the next ad position is past the end of the list.
        if (index >= MainActivity.colourLoverNew.size()) {
            return;
        }

        Object item = MainActivity.colourLoverNew.get(index);
        // Fails with a message naming the index instead of a bare cast error.
        if (!(item instanceof NativeExpressAdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        final NativeExpressAdView adView = (NativeExpressAdView) item;

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadNativeExpressAd(index + MainActivity.ITEMS_PER_AD);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Native Express ad failed to load. Call loadNativeExpressAd for the next Native Express ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.");
                loadNativeExpressAd(index + MainActivity.ITEMS_PER_AD);
            }
        });

        // Load the Native Express ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

}
