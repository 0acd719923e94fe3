/*
 * Draws a single Colour: it fills the content area with it, writes its title, hex and RGB text in
 * a contrasting shade, and tints the host activity's collapsing toolbar. The colour is resolved in
 * onCreate by looking up the ARG_LIST_ID and ARG_ITEM_ID arguments in the same ten static lists on
 * MainActivity that ColourDetailActivity uses. Because the instance is retained, onCreate runs
 * once, and onResume reapplies the toolbar styling for each new host activity.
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

import com.melnovex.solidwalls.models.Colour;

/**
 * A fragment representing a single Colour detail screen.
 */
public class ColourDetailFragment extends Fragment {
    /**
     * These values match the "item_id" and "list_id" intent extras, so the activity can copy them
     * straight into the arguments.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_LIST_ID = "list_id";

    private String mListId;
    private Colour mItem;
    CollapsingToolbarLayout appBarLayout;

    /** Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ColourDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the fragment take part in the activity's options menu.
        setHasOptionsMenu(true);

        // Keeps this instance, and mItem with it, across configuration changes, so the lookup
        // below is not repeated after rotation.
        setRetainInstance(true);
        // Both keys are needed; if either is missing, mItem stays null and the views keep their
        // layout defaults.
        if (getArguments().containsKey(ARG_ITEM_ID) && getArguments().containsKey(ARG_LIST_ID)) {

            switch (getArguments().getString(ARG_LIST_ID)) {
                case "1":
                    // Each case skips an empty list, but a non-empty list still needs item_id to
                    // be a valid index, or get throws.
                    if(!MainActivity.coloursList.isEmpty()){
                        mItem = (Colour) MainActivity.coloursList.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "2":
                    if(!MainActivity.cleanMutedBlues.isEmpty()){
                        mItem = (Colour) MainActivity.cleanMutedBlues.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "3":
                    if(!MainActivity.deepWarmNeutrals.isEmpty()){
                        mItem = (Colour) MainActivity.deepWarmNeutrals.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "4":
                    if(!MainActivity.mFavoritesList.isEmpty()){
                        mItem = (Colour) MainActivity.mFavoritesList.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "5":
                    if (!MainActivity.redsAndPinks.isEmpty()) {
                        mItem = (Colour) MainActivity.redsAndPinks.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "6":
                    if (!MainActivity.cleanLimes.isEmpty()) {
                        mItem = (Colour) MainActivity.cleanLimes.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "7":
                    if (!MainActivity.mutedGreens.isEmpty()) {
                        mItem = (Colour) MainActivity.mutedGreens.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "8":
                    if (!MainActivity.swatchColours.isEmpty()) {
                        mItem = (Colour) MainActivity.swatchColours.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "9":
                    if (!MainActivity.colourLoverTopTwo.isEmpty()) {
                        mItem = (Colour) MainActivity.colourLoverTopTwo.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                case "10":
                    if (!MainActivity.suggestedColours.isEmpty()) {
                        mItem = (Colour) MainActivity.suggestedColours.get(Integer.parseInt(getArguments().getString(
                                ARG_ITEM_ID)));
                    }
                    break;
                default:
                    break;
            }
            // Looks up the toolbar in the host activity, whose content view is already set; a host
            // without this view leaves the toolbar unstyled.
            appBarLayout = (CollapsingToolbarLayout)
                    getActivity().findViewById(R.id.toolbar_layout);

            if (appBarLayout != null && mItem != null) {
                appBarLayout.setTitle(mItem.colourTitle);
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", so the hex value must start
                // with '#', which the split in onCreateView also needs.
                appBarLayout.setBackgroundColor(Color.parseColor(mItem.colourHexValue));
                appBarLayout.setContentScrimColor(Color.parseColor(mItem.colourHexValue));
                appBarLayout.setCollapsedTitleTextColor(Color.parseColor(mItem.colourHexValue));
                appBarLayout.setExpandedTitleColor(Color.parseColor(mItem.colourHexValue));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.colour_detail, container, false);
        // Show the colour with its title, hex and RGB values.
        if (mItem != null) {
            // Splits the hex into channels, so "#FFEB3B" gives r=255, g=235, b=59.
            int color = Integer.parseInt(mItem.colourHexValue.split("#")[1], 16);
            float r = (color >> 16) & 0xFF;
            float g = (color >> 8) & 0xFF;
            float b = (color >> 0) & 0xFF;
            String rgbString = "rgb(" + String.valueOf(r) + "," + String.valueOf(g) + "," + String.valueOf(b) + ")";
            String textColour;
            // Perceived brightness 0.299r+0.587g+0.114b picks the text shade: below 186 the colour
            // is dark and gets light text, otherwise it gets dark text. For 255,235,59 the value
            // is 76.2+137.9+6.7 = 220.9, so the text is dark grey.
            if (((0.299 * r + 0.587 * g + 0.114 * b) < 186)) {
                textColour = "#f1f5f8";
            } else {
                textColour = "#4c4c4c";
            }

            rootView.findViewById(R.id.rr_detail_fragment_content).setBackgroundColor(Color.parseColor(mItem.colourHexValue));
            ((TextView) rootView.findViewById(R.id.tv_colour_title)).setTextColor(Color.parseColor(textColour));
            ((TextView) rootView.findViewById(R.id.tv_colour_hex)).setTextColor(Color.parseColor(textColour));
            ((TextView) rootView.findViewById(R.id.tv_colour_title)).setText(mItem.colourTitle);
            ((TextView) rootView.findViewById(R.id.tv_colour_hex)).setText(mItem.colourHexValue);
            ((TextView) rootView.findViewById(R.id.tv_colour_rgb)).setTextColor(Color.parseColor(textColour));
            ((TextView) rootView.findViewById(R.id.tv_colour_rgb)).setText(Utilities.buildRGBString(r, g, b));
        }

        return rootView;
    }
    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of LoginFragment");
        super.onResume();
        // Repeated from onCreate because a retained fragment does not run onCreate again, and a
        // recreated activity has a new toolbar with no styling.
        appBarLayout = (CollapsingToolbarLayout)
                getActivity().findViewById(R.id.toolbar_layout);

        if (appBarLayout != null && mItem != null) {
            appBarLayout.setTitle(mItem.colourTitle);
            appBarLayout.setBackgroundColor(Color.parseColor(mItem.colourHexValue));
            appBarLayout.setContentScrimColor(Color.parseColor(mItem.colourHexValue));
            appBarLayout.setCollapsedTitleTextColor(Color.parseColor(mItem.colourHexValue));
            appBarLayout.setExpandedTitleColor(Color.parseColor(mItem.colourHexValue));
        }
    }

    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of loginFragment");
        super.onPause();
    }
}
