package com.melnovex.solidwalls;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovex.solidwalls.adapters.RecyclerViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Fragment that shows a {@link RecyclerView} containing a list of colour lovers.
 */
public class ColourLoversFragment extends Fragment {

    /**
     * These static fields are separate from those in ColourLoversActivity, though both adapters
     * wrap the same colourLoverNew list.
     */
    RecyclerView mRecyclerView;
    public static StaggeredGridLayoutManager mStaggeredLayoutManager;
    public static RecyclerViewAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_4, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_recycler_view);

        mRecyclerView.setHasFixedSize(true);
        // The columns parameter controls the minimum number of columns or rows present in the staggered grid;
        //it's the scrollable dimension of the grid, depending on whether it's a vertically or horizontally scrolling grid.
        //The second parameter tells, in a vertically scrolling grid, the layout should expand horizontally to fill its
        //parent and in a horizontally scrolling grid it should expand vertically.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mAdapter = new RecyclerViewAdapter(getContext(), MainActivity.colourLoverNew);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mStaggeredLayoutManager);

            // Shares MainActivity's setup flag with ColourLoversActivity, so ads sized by either
            // screen are only reloaded here.
            if (!MainActivity.colourLoverAdsHaveBeenSetup) {
                setUpAndLoadNativeExpressAds();
            } else {
                loadNativeExpressAd(0);
            }

        return v;
    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of LoginFragment");
        // Runs the same check as onCreateView. On first display both may post a setup, and the
        // getAdSize() guard keeps a later pass from setting size and unit id again.
        if (!MainActivity.colourLoverAdsHaveBeenSetup) {
            setUpAndLoadNativeExpressAds();
        } else {
            loadNativeExpressAd(0);
        }

        super.onResume();
    }

    /**
     * Returns an instance of this fragment with the given text as its "msg" argument.
     */
    public static ColourLoversFragment newInstance(String text) {

        ColourLoversFragment f = new ColourLoversFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;

    }

    /**
     * Sets up and loads the Native Express ads once the {@link RecyclerView} is laid out.
     */
    private void setUpAndLoadNativeExpressAds() {
        Log.d("ColourLoversFragment", "setUpAndLoadNativeExpressAds");

        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The screen may be gone before this runs; then the setup waits for its next
                // onCreateView or onResume, as the flag stays false.
                if (getContext() == null) {
                    return;
                }
                float scale = ColourLoversFragment.this.getContext().getResources().getDisplayMetrics().density;

                // Every 9th item of the list is an ad view
                for (int i = 0; i < MainActivity.colourLoverNew.size(); i += MainActivity.ITEMS_PER_AD) {
                    Log.v("Ad number : ", String.valueOf(i % 10));
                    NativeExpressAdView adView =
                            (NativeExpressAdView) MainActivity.colourLoverNew.get(i);
                    Log.d("before load", "adsize");
                    Log.d("Ad Size : " , String.valueOf(adView.getAdSize()));
                    // Width is in dp, e.g. 1080 px at density 3.0 gives 360 dp. The height here is
                    // 200 dp, against 100 dp in ColourLoversActivity.
                    AdSize adSize = new AdSize((int) (mRecyclerView.getWidth() / scale), MainActivity.NATIVE_EXPRESS_AD_HEIGHT);
                    // Size and unit id can only be set once per ad view
                    if(adView.getAdSize()==null){
                        adView.setAdSize(adSize);

                        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    }
                }
                MainActivity.colourLoverAdsHaveBeenSetup = true;

                loadNativeExpressAd(0);


            }
        });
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
        // Every ninth position must hold an ad view; otherwise this fails and names the index.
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
