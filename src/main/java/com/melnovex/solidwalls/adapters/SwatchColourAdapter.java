/*
 * Shows colour entries as cards in a RecyclerView, each with a swatch, title, hex code, favourite
 * checkbox and overflow menu. Binding reads the shared static MainActivity.mFavoritesList to set
 * each checkbox. Tapping the swatch opens ColourDetailActivity with the row position and list id.
 * Toggling the checkbox updates that shared list and the database through DatabaseHandler,
 * requests a backup, and then refreshes the static adapters of other fragments so their icons
 * match. The overflow menu sets the entry's colour as the wallpaper. The adapter-wide view type
 * chosen in the constructor decides whether entries are read as Colour or ColourLover.
 */
package com.melnovex.solidwalls.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovex.solidwalls.ColourDetailActivity;
import com.melnovex.solidwalls.ColourFavoritesFragment;
import com.melnovex.solidwalls.ColourLoversFragment;
import com.melnovex.solidwalls.DatabaseHandler;
import com.melnovex.solidwalls.Fragment1;
import com.melnovex.solidwalls.Fragment2;
import com.melnovex.solidwalls.Fragment3;
import com.melnovex.solidwalls.Fragment5;
import com.melnovex.solidwalls.Fragment6;
import com.melnovex.solidwalls.Fragment7;
import com.melnovex.solidwalls.HomeFragment;
import com.melnovex.solidwalls.MainActivity;
import com.melnovex.solidwalls.R;
import com.melnovex.solidwalls.Utilities;
import com.melnovex.solidwalls.models.Colour;
import com.melnovex.solidwalls.models.ColourLover;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Every row has the same view type, because getItemViewType depends only on mViewType and not on
 * the position.
 */
public class SwatchColourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds Colour objects when mViewType is COLOUR_ITEM_VIEW_TYPE and ColourLover objects
     * otherwise; each cast in this class relies on that match.
     */
    private final ArrayList<Object> mValues;
    /**
     * Forwarded unchanged as "list_id" to ColourDetailActivity, presumably so it can tell which
     * list the passed position refers to.
     */
    private final String mListId;
    private static final int COLOUR_ITEM_VIEW_TYPE = 1;
    private static final int COLOUR_LOVER_ITEM_VIEW_TYPE = 2;
    private int mViewType;
    private Context mContext;
    private View mView;
    /**
     * Assigned on each popup menu click and then passed to Utilities.setWallpaperColour.
     */
    SharedPreferences sharedPreferences;

    private String mHexValue;

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here once the adapter is notified.
     */
    public SwatchColourAdapter(Context context, ArrayList<Object> items, String listId, int viewType) {
        mListId = listId;
        mValues = items;
        mViewType = viewType;

        mContext = context;

    }

    /**
     * Every row, whatever its view type, gets a ColourItemViewHolder built from the color_card
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.color_card, parent, false);
        mView = view;
        RecyclerView.ViewHolder viewHolder;

        // create a new view
        View ColourItemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_card, parent, false);
        viewHolder = new ColourItemViewHolder(ColourItemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(mViewType);

        final ColourItemViewHolder colourItemHolder = (ColourItemViewHolder) holder;

        // Casts every entry to Colour; the other casts in this class follow the adapter-wide type
        // instead.
        Colour colourItem = (Colour) mValues.get(position);

        // Holders are recycled, so both the drawable and the checked state are set on every bind;
        // otherwise a recycled card could keep the heart from the row it showed before.
        if (isInFavouritesList(colourItem.getColourTitle(), colourItem.getColourHexValue())) {
            colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
            colourItemHolder.mFavButton.setChecked(true);
        } else {
            colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
            colourItemHolder.mFavButton.setChecked(false);
        }

        colourItemHolder.mTitleView.setText(colourItem.getColourTitle());
        colourItemHolder.mHexCodeView.setText(colourItem.getColourHexValue());

        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException for any string it cannot parse, so a bad hex value fails the
        // bind.
        colourItemHolder.mImageView.setBackgroundColor(Color.parseColor(colourItem.getColourHexValue()));
        // The position stored in the tag is read back in the click listener below, so the click
        // uses the row this view was last bound to.
        colourItemHolder.mImageView.setTag(position);

        colourItemHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("item id", String.valueOf(view.getTag()));
                    final Context context = view.getContext();
                    Intent intent = new Intent(context, ColourDetailActivity.class);

                    // Create the Bundle
                    Bundle bundle = new Bundle();
                    // The detail screen receives the row position as a string (for example "3"),
                    // not the hex value or title.
                    bundle.putString("item_id", String.valueOf(view.getTag()));
                    bundle.putString("list_id", String.valueOf(mListId));
                    // Add the bundle to the intent
                    intent.putExtras(bundle);

                    context.startActivity(intent);


            }
        });

        // showPopupMenu and setFavourite both read the position back from this tag, and both
        // receive mOverflow as their view.
        colourItemHolder.mOverflow.setTag(position);
        colourItemHolder.mOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(colourItemHolder.mOverflow);
            }
        });

        // CheckBox switches its checked state before onClick runs, so isChecked() here already
        // gives the new state the user asked for.
        colourItemHolder.mFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Fav status : ", String.valueOf(colourItemHolder.mFavButton.isChecked()));
                if (colourItemHolder.mFavButton.isChecked()) {
                    colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                    setFavourite(colourItemHolder.mOverflow, true);
                } else {
                    colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                    setFavourite(colourItemHolder.mOverflow, false);
                }
            }
        });
    }

    /**
     * Scans the shared favourites list in order and stops at the first entry whose title and hex
     * both match; an empty list returns false. For example, a favourite ("Red", "#FF0000") matches
     * a card ("Red", "#FF0000") but not ("Crimson", "#FF0000"). Objects.equals treats two nulls as
     * equal.
     */
    private boolean isInFavouritesList (String colourTitle, String colourHexValue) {
        boolean foundMatch = false;
        if (!MainActivity.mFavoritesList.isEmpty()) {
            for (int i=0; i<MainActivity.mFavoritesList.size(); i++) {
                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                if (Objects.equals(colourTitle, favColorItem.getColourTitle()) && Objects.equals(colourHexValue, favColorItem.getColourHexValue())) {
                    foundMatch = true;
                    break;
                }
            }
        }

        return foundMatch;
    }

    /**
     * Adds the row's colour to the shared favourites list and the database, or removes it from
     * both, depending on newCheckedState. It then notifies every adapter that can show favourite
     * state. The view must carry an Integer position tag, because the unboxing cast fails
     * otherwise.
     */
    private void setFavourite (View view, boolean newCheckedState) {
        int position = (int) view.getTag();
        int viewType = getItemViewType(position);

        // A fresh Colour copy is built from the title and hex, so the favourites list does not
        // share the row object.
        Colour newFavColor = new Colour();
        // A new DatabaseHandler is created on each toggle and used for the single add or delete
        // below.
        DatabaseHandler db = new DatabaseHandler(mContext);

        switch (viewType) {
            case COLOUR_ITEM_VIEW_TYPE:
                Colour colourItem = (Colour) mValues.get(position);
                newFavColor.setColourTitle(colourItem.getColourTitle());
                newFavColor.setColourHexValue(colourItem.getColourHexValue());

                // Removes only the first entry whose title and hex match. The break stops the loop
                // right after remove(i), which would otherwise shift later entries down one index.
                if(!newCheckedState) { // unchecked: remove from favourites and db
                    for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                        Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                        if (Objects.equals(favColorItem.getColourTitle(), colourItem.getColourTitle())
                                && Objects.equals(favColorItem.getColourHexValue(), colourItem.getColourHexValue())) {
                            MainActivity.mFavoritesList.remove(i);
                            HomeFragment.mAdapter2.notifyDataSetChanged();
                            db.deleteColour(favColorItem);
                            Utilities.requestBackup(mContext);
                            break;
                        }
                    }
                    Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT).show();
                } else {
                    // Appends to the in-memory list first and then writes the same object to the
                    // database, so both hold the colour.
                    MainActivity.mFavoritesList.add(newFavColor);
                    HomeFragment.mAdapter2.notifyDataSetChanged();
                    db.addColour(newFavColor);
                    Utilities.requestBackup(mContext);
                    Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT).show();
                }

                if (HomeFragment.mAdapter2 != null) {
                    HomeFragment.mAdapter2.notifyDataSetChanged();
                }


                break;
            // Same flow as the Colour case, but the fields are read from a ColourLover entry.
            case COLOUR_LOVER_ITEM_VIEW_TYPE:
                ColourLover colourLoverItem = (ColourLover) mValues.get(position);
                newFavColor.setColourTitle(colourLoverItem.getColourTitle());
                newFavColor.setColourHexValue(colourLoverItem.getColourHexValue());

                if(!newCheckedState) { // unchecked: remove from favourites and db
                    for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                        Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                        if (Objects.equals(favColorItem.getColourTitle(), colourLoverItem.getColourTitle()) && Objects.equals(favColorItem.getColourHexValue(), colourLoverItem.getColourHexValue())) {
                            MainActivity.mFavoritesList.remove(i);
                            db.deleteColour(favColorItem);
                            Utilities.requestBackup(mContext);
                            break;
                        }
                    }
                    Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT).show();
                } else {
                    MainActivity.mFavoritesList.add(newFavColor);
                    db.addColour(newFavColor);
                    Utilities.requestBackup(mContext);
                    Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT).show();
                }

                if (HomeFragment.mAdapter2 != null) {
                    HomeFragment.mAdapter2.notifyDataSetChanged();
                }
                break;
        }

        // Update the adapters in Favorites and Home fragment (if open)
        if (ColourFavoritesFragment.mAdapter != null) {
            ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
        }
        if (HomeFragment.mAdapter2 != null) {
            HomeFragment.mAdapter2.notifyDataSetChanged();
        }
        if (HomeFragment.mAdapter1 != null) {
            HomeFragment.mAdapter1.notifyDataSetChanged();
        }

        // Update the adapters in all fragments (if open)
        if (Fragment1.mAdapter != null) {
            Fragment1.mAdapter.notifyDataSetChanged();
        }
        if (Fragment2.mAdapter != null) {
            Fragment2.mAdapter.notifyDataSetChanged();
        }
        if (Fragment3.mAdapter != null) {
            Fragment3.mAdapter.notifyDataSetChanged();
        }

        if (ColourLoversFragment.mAdapter != null) {
            ColourLoversFragment.mAdapter.notifyDataSetChanged();
        }

        if (Fragment5.mAdapter != null) {
            Fragment5.mAdapter.notifyDataSetChanged();
        }

        if (Fragment6.mAdapter != null) {
            Fragment6.mAdapter.notifyDataSetChanged();
        }

        if (Fragment7.mAdapter != null) {
            Fragment7.mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        // The menu comes from R.menu.menu_color; onMenuItemClick below handles only the
        // set-as-wallpaper item.
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_color, popup.getMenu());
        // Reads the position at the moment the menu opens, and the listener keeps that value for
        // the later click.
        int position = (int) view.getTag();
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position, view));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Fixed when the menu opens, so a later rebind of the same view does not change which
         * entry the menu acts on.
         */
        private int mPosition;
        private View mView;

        public MyMenuItemClickListener(int position, View view) {
            mPosition = position;
            mView = view;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Fetched on each click; the default SharedPreferences instance is handed to
            // Utilities.setWallpaperColour together with the hex value.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            switch (menuItem.getItemId()) {
                case R.id.action_set_as_wallpaper:
                    // Chooses how to read mValues by the adapter-wide type, since only the entry's
                    // title and hex are needed.
                    int viewType = getItemViewType(mPosition);
                    switch (viewType) {
                        case COLOUR_ITEM_VIEW_TYPE:
                            Colour colourItem = (Colour) mValues.get(mPosition);
                            // Sets the wallpaper in "solid_colour" mode from this entry's hex
                            // value, then confirms with a Snackbar anchored to the overflow icon.
                            Utilities.setWallpaperColour(mContext, "solid_colour", sharedPreferences, colourItem.getColourHexValue(), null, false);
                            Snackbar.make(mView, "Wallpaper changed to " + colourItem.getColourTitle(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            return true;
                        case COLOUR_LOVER_ITEM_VIEW_TYPE:
                            ColourLover colourLoverItem = (ColourLover) mValues.get(mPosition);
                            Utilities.setWallpaperColour(mContext, "solid_colour", sharedPreferences, colourLoverItem.getColourHexValue(), null, false);
                            Snackbar.make(mView, "Wallpaper changed to " + colourLoverItem.getColourTitle(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            return true;
                        default:
                            // Returning false reports the click as not handled, and the popup menu
                            // then treats it that way.
                            return false;
                    }

                default:
            }
            // Reached for any menu item other than set-as-wallpaper.
            return false;
        }
    }

    /**
     * Holds direct references to the card's child views, found once per inflated view so that each
     * bind does not need to search the layout again.
     */
    public class ColourItemViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mTitleView;
        public final TextView mHexCodeView;
        public final CardView mCardView;
        public final ImageView mImageView;
        public final ImageView mOverflow;
        public final CheckBox mFavButton;
        public final LinearLayout mLl;
        public Object mItem;

        public ColourItemViewHolder(View view) {
            super(view);
            mView = view;
            // The ids must exist in color_card; findViewById returns null for a missing id, and
            // these final fields would then stay null.
            mLl = (LinearLayout) view.findViewById(R.id.ll);
            mTitleView = (TextView) view.findViewById(R.id.title);
            mHexCodeView = (TextView) view.findViewById(R.id.hex_code);
            mCardView = (CardView) view.findViewById(R.id.card_view);
            mImageView = (ImageView) view.findViewById(R.id.thumbnail);
            mOverflow = (ImageView) view.findViewById(R.id.overflow);
            mFavButton = (CheckBox) view.findViewById(R.id.btn_fav);
        }

        @Override
        public String toString() {
            // Adds the title text to the default description, which makes logged holders easier to
            // identify.
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * Matches ColourItemViewHolder field for field and looks up the same ids, but types mItem as
     * ColourLover.
     */
    public class ColourLoverItemViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mTitleView;
        public final TextView mHexCodeView;
        public final CardView mCardView;
        public final ImageView mImageView;
        public final ImageView mOverflow;
        public final CheckBox mFavButton;
        public final LinearLayout mLl;
        public ColourLover mItem;

        public ColourLoverItemViewHolder(View view) {
            super(view);
            mView = view;
            mLl = (LinearLayout) view.findViewById(R.id.ll);
            mTitleView = (TextView) view.findViewById(R.id.title);
            mHexCodeView = (TextView) view.findViewById(R.id.hex_code);
            mCardView = (CardView) view.findViewById(R.id.card_view);
            mImageView = (ImageView) view.findViewById(R.id.thumbnail);
            mOverflow = (ImageView) view.findViewById(R.id.overflow);
            mFavButton = (CheckBox) view.findViewById(R.id.btn_fav);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * Ignores position: any mViewType other than 1 maps to COLOUR_LOVER_ITEM_VIEW_TYPE (2). For
     * example, mViewType 1 gives 1, while 0 or 5 both give 2.
     */
    @Override
    public int getItemViewType(int position) {
        return mViewType != COLOUR_ITEM_VIEW_TYPE ? COLOUR_LOVER_ITEM_VIEW_TYPE : COLOUR_ITEM_VIEW_TYPE;
    }


    @Override
    public int getItemCount() {
        // One card per entry in the caller's list; an empty list shows no cards.
        return mValues.size();
    }


}
