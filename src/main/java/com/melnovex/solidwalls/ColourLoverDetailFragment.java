/*
 * Shows one ColourLover inside ColourLoverDetailActivity. onCreate reads the item index and list
 * id from the arguments, picks the item from a static MainActivity list, and tints the host's
 * collapsing toolbar with its colour; onResume repeats that tinting. onCreateView fills the layout
 * with the item's background colour, title, hex and RGB text, choosing light or dark text by
 * luminance. If the item cannot be resolved, mItem stays null and the toolbar and views keep their
 * layout defaults.
 */
package com.melnovex.solidwalls;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovex.solidwalls.models.ColourLover;

/**
 * A fragment representing a single Colour detail screen,
 * hosted by a {@link ColourLoverDetailActivity}.
 */

public class ColourLoverDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Argument key for the list id: "9" picks colourLoverTopTwo, any other value colourLoverNew.
     */
    public static final String ARG_LIST_ID = "list_id";

    /**
     * The colour this fragment is presenting.
     */
    private ColourLover mItem;
    /**
     * Host's collapsing toolbar, found through getActivity(); null when the host layout has no
     * toolbar_layout, which both tint steps check.
     */
    CollapsingToolbarLayout appBarLayout;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ColourLoverDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String ITEM_ID = getArguments().getString(ARG_ITEM_ID);
        String LIST_ID = getArguments().getString(ARG_LIST_ID);

        Log.d("ColourLoverDetailFrag", String.valueOf(LIST_ID));

        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Same list choice as the activity, but an empty list leaves mItem null instead of
            // calling get.
            switch (LIST_ID) {
                case "":
                    if(!MainActivity.colourLoverNew.isEmpty() ){
                        mItem = (ColourLover) MainActivity.colourLoverNew.get(Integer.parseInt(ITEM_ID));
                    }
                    break;
                case "9":
                    if(!MainActivity.colourLoverTopTwo.isEmpty() ){
                        mItem = (ColourLover) MainActivity.colourLoverTopTwo.get(Integer.parseInt(ITEM_ID));
                    }
                    break;
                default:
                    if(!MainActivity.colourLoverNew.isEmpty() ){
                        mItem = (ColourLover) MainActivity.colourLoverNew.get(Integer.parseInt(ITEM_ID));
                    }
            }

            // Tinting here needs the host's content view, which the activity sets before it adds
            // this fragment.
            appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                if(mItem!=null){
                    appBarLayout.setTitle(mItem.title);
                    // Background, scrim and both title colours all take the item's hex, parsed by
                    // Color.parseColor.
                    appBarLayout.setBackgroundColor(Color.parseColor(mItem.hex));
                    appBarLayout.setContentScrimColor(Color.parseColor(mItem.hex));
                    appBarLayout.setCollapsedTitleTextColor(Color.parseColor(mItem.hex));
                    appBarLayout.setExpandedTitleColor(Color.parseColor(mItem.hex));
                }
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.colour_detail, container, false);
        if (mItem != null) {
            // Same hex-to-RGB split as the activity: "#FFCC00" gives 255, 204 and 0.
            int color = Integer.parseInt(mItem.hex.split("#")[1], 16);
            float red = (color >> 16) & 0x000000FF;
            float green = (color >> 8) & 0x000000FF;
            float blue = (color >> 0) & 0x000000FF;

            String key = "rgb(" + String.valueOf(red) + "," + String.valueOf(green) + "," + String.valueOf(blue) + ")";
            String textColorStr;

            // Under 186 counts as dark and gets near-white text; "#FFCC00" scores about 196.0, so
            // its text is dark grey.
            double luminance = red * 0.299 + green * 0.587 + blue * 0.114;

            if (luminance < 186.0) {
                //It's a dark color
                textColorStr = "#f1f5f8";
            } else {
                // It's a light color
                textColorStr = "#4c4c4c";
            }
            // The whole content area takes the item's colour, which is why the text colour above
            // is picked to contrast with it.
            rootView.findViewById(R.id.rr_detail_fragment_content).setBackgroundColor(Color.parseColor(mItem.hex));
            ((TextView) rootView.findViewById(R.id.tv_colour_title)).setTextColor(Color.parseColor(textColorStr));
            ((TextView) rootView.findViewById(R.id.tv_colour_hex)).setTextColor(Color.parseColor(textColorStr));
            ((TextView) rootView.findViewById(R.id.tv_colour_title)).setText(mItem.title);
            ((TextView) rootView.findViewById(R.id.tv_colour_hex)).setText(mItem.hex);

            ((TextView) rootView.findViewById(R.id.tv_colour_rgb)).setTextColor(Color.parseColor(textColorStr));
            ((TextView) rootView.findViewById(R.id.tv_colour_rgb)).setText(Utilities.buildRGBString(red , green , blue));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of LoginFragment");
        super.onResume();

        // Reapplies the toolbar tint on every resume, not only on first creation.
        appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
        if (appBarLayout != null) {
            if(mItem!=null){
                appBarLayout.setTitle(mItem.title);
                appBarLayout.setBackgroundColor(Color.parseColor(mItem.hex));
                appBarLayout.setContentScrimColor(Color.parseColor(mItem.hex));
                appBarLayout.setCollapsedTitleTextColor(Color.parseColor(mItem.hex));
                appBarLayout.setExpandedTitleColor(Color.parseColor(mItem.hex));
            }
        }
    }

    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of loginFragment");
        super.onPause();
    }

}
