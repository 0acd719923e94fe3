/*
 * Shows a list of solid colours as cards in a RecyclerView. Each card has a swatch, title, hex
 * code, a favourite heart and an overflow menu for setting the colour as wallpaper. One adapter
 * instance shows a single item kind, Colour or ColourLover, fixed by the view type given to its
 * constructor. Binding reads the static MainActivity.mFavoritesList to draw each heart, and
 * toggling a heart updates that list and the database through DatabaseHandler, requests a backup,
 * then tells each existing static list adapter to redraw. Card positions reach the click handlers
 * through view tags set during binding.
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
import com.melnovex.solidwalls.MainActivity;
import com.melnovex.solidwalls.R;
import com.melnovex.solidwalls.Utilities;
import com.melnovex.solidwalls.models.Colour;
import com.melnovex.solidwalls.models.ColourLover;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Every item in one adapter is treated as the same kind. mValues must hold only Colour objects
 * when the view type is 1 and only ColourLover objects otherwise, or the casts in binding and menu
 * handling throw ClassCastException.
 */
public class ColourFavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, so changes the caller makes show up here once a
     * data-set notification triggers a rebind.
     */
    private final ArrayList<Object> mValues;
    private Context mContext;
    /**
     * Value 1 selects Colour items; any other value, for example 0 or 2, falls through to the
     * ColourLover branch in getItemViewType.
     */
    private int mViewType;
    /**
     * Filled only when a popup menu item is clicked, then passed to Utilities.setWallpaperColour.
     */
    SharedPreferences sharedPreferences;
    private String mHexValue;
    /**
     * Sent unchanged as the list_id extra to ColourDetailActivity alongside the item_id position
     * string.
     */
    private final String mListId;
    private View mView;
    private static final int COLOUR_ITEM_VIEW_TYPE = 1;
    private static final int COLOUR_LOVER_ITEM_VIEW_TYPE = 2;


    /**
     * Nothing is checked here. The context is used later for the database, preferences, backup
     * requests and popup menus.
     */
    public ColourFavouritesAdapter(Context context, ArrayList<Object> items, String listId, int viewType) {
        mListId = listId;
        mValues = items;
        mViewType = viewType;
        mContext = context;
    }

    /**
     * Both view types use the same color_card layout. The switch only picks which holder class
     * wraps it, and the default branch uses the Colour holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_card, parent, false);

        RecyclerView.ViewHolder viewHolder = null;

        switch(viewType) {
            case COLOUR_LOVER_ITEM_VIEW_TYPE:
                View ColourLoverItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_card, parent, false);
                viewHolder = new ColourLoverItemViewHolder(ColourLoverItemLayoutView);
                break;
            case COLOUR_ITEM_VIEW_TYPE:
                View ColourItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_card, parent, false);
                viewHolder = new ColourItemViewHolder(ColourItemLayoutView);
                break;
            default:
                View DefaultLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_card, parent, false);
                viewHolder = new ColourItemViewHolder(DefaultLayoutView);
                break;
        }

        return(viewHolder);

    }

    /**
     * Chooses the branch from the adapter-wide view type rather than the row, then casts holder
     * and item to match. The heart is set from the shared favourites list on every bind, so a
     * recycled card does not keep a previous row's heart.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // getItemViewType ignores its argument, so passing mViewType here yields the same result
        // as passing position.
        switch(getItemViewType(mViewType)) {
            case COLOUR_ITEM_VIEW_TYPE:
                final ColourItemViewHolder colourItemHolder = ((ColourItemViewHolder) holder);

                final Colour colourItem = (Colour) mValues.get(position);

                // The drawable and checked state are set together because the click listener below
                // reads isChecked to decide between adding and removing.
                if(isInFavouritesList(colourItem.getColourTitle(), colourItem.getColourHexValue())) {
                    colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                    colourItemHolder.mFavButton.setChecked(true);
                }

                else {
                    colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                    colourItemHolder.mFavButton.setChecked(false);
                }

                colourItemHolder.mTitleView.setText(colourItem.getColourTitle());
                colourItemHolder.mHexCodeView.setText(colourItem.getColourHexValue());
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so hex values must be in a form such as "#FF5722".
                colourItemHolder.mImageView.setBackgroundColor(Color.parseColor(colourItem.getColourHexValue()));

                // The tag holds the position at bind time. The click handler sends it as a string,
                // so tapping the third card sends item_id "2".
                colourItemHolder.mImageView.setTag(position);
                colourItemHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("item id", String.valueOf(view.getTag()));
                        Context context = view.getContext();
                        Intent intent = new Intent(context, ColourDetailActivity.class);

                        Bundle b = new Bundle();
                        b.putString("item_id", String.valueOf(view.getTag()));
                        b.putString("list_id", String.valueOf(mListId));
                        intent.putExtras(b);

                        context.startActivity(intent);
                    }
                });

                // setFavourite and showPopupMenu both read the row position back from this
                // overflow tag, so it must be set before either listener can fire.
                colourItemHolder.mOverflow.setTag(position);
                colourItemHolder.mOverflow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(colourItemHolder.mOverflow);
                    }
                });

                // A CheckBox flips its checked state before onClick runs, so isChecked here is the
                // new state: checked means the user has just added the colour.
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

                break;

            // Colour lover cards get no swatch click listener, so only Colour cards open the
            // detail screen.
            case COLOUR_LOVER_ITEM_VIEW_TYPE:
                final ColourLoverItemViewHolder colourLoverItemHolder = ((ColourLoverItemViewHolder) holder);

                final ColourLover colourLoverItem = (ColourLover) mValues.get(position);

                if(isInFavouritesList(colourLoverItem.getColourTitle(), colourLoverItem.getColourHexValue())) {
                    colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                    colourLoverItemHolder.mFavButton.setChecked(true);
                }

                else {
                    colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                    colourLoverItemHolder.mFavButton.setChecked(false);
                }

                colourLoverItemHolder.mTitleView.setText(colourLoverItem.getColourTitle());
                colourLoverItemHolder.mHexCodeView.setText(colourLoverItem.getColourHexValue());
                colourLoverItemHolder.mImageView.setBackgroundColor(Color.parseColor(colourLoverItem.getColourHexValue()));

                // Nothing reads this tag for colour lover cards; the overflow tag below is the one
                // used.
                colourLoverItemHolder.mImageView.setTag(position);

                colourLoverItemHolder.mOverflow.setTag(position);
                colourLoverItemHolder.mOverflow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(colourLoverItemHolder.mOverflow);
                    }
                });

                colourLoverItemHolder.mFavButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (colourLoverItemHolder.mFavButton.isChecked()) {
                            colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                            setFavourite(colourLoverItemHolder.mOverflow, true);
                        } else {

                            colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                            setFavourite(colourLoverItemHolder.mOverflow, false);
                        }

                    }
                });

                break;
        }


    }

    /**
     * Check if the given solid colour is in the user's favourites list
     */
    private boolean isInFavouritesList(String colourTitle, String colourHexValue){

        // Each entry is cast to Colour, so the shared favourites list must contain only Colour
        // objects; an empty list returns false at once.
        if(!MainActivity.mFavoritesList.isEmpty()) {

            for(int i = 0; i < MainActivity.mFavoritesList.size(); i++){

                Colour favColorItem = (Colour)MainActivity.mFavoritesList.get(i);

                // A match needs both title and hex to be equal, so the same hex under another
                // title does not count as a favourite. Objects.equals treats two nulls as equal,
                // so null titles can match.
                if(Objects.equals(colourTitle, favColorItem.getColourTitle()) &&  Objects.equals(colourHexValue, favColorItem.getColourHexValue())){
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Add/remove the given solid colour to the user's favourites list
     */
    private void setFavourite(View view, boolean isChecked) {

        // use the tag to store the position
        final int position = (int) view.getTag();
        // The view passed in is the overflow icon, whose tag was set to the row position during
        // binding. The view type comes from the adapter-wide setting, so it is the same for every
        // row.
        final int viewType = getItemViewType(position);

        // A fresh Colour copying only title and hex is what gets stored, so a ColourLover item is
        // saved to favourites as a plain Colour.
        Colour newFavColor = new Colour();

        DatabaseHandler db = new DatabaseHandler(mContext);

        switch(viewType){

            case COLOUR_ITEM_VIEW_TYPE:

                Colour colourItem = (Colour) mValues.get(position);

                newFavColor.setColourTitle(colourItem.getColourTitle());
                newFavColor.setColourHexValue(colourItem.getColourHexValue());

                // Removal stops at the first entry matching both title and hex, so if the list
                // held the same colour twice, one copy would stay.
                if(!isChecked){

                    for ( int i = 0; i < MainActivity.mFavoritesList.size(); i++ ){

                        final Colour favColorItem = (Colour)MainActivity.mFavoritesList.get(i);

                        if(Objects.equals(favColorItem.getColourTitle(), colourItem.getColourTitle()) && Objects.equals(favColorItem.getColourHexValue(), colourItem.getColourHexValue())){
                            MainActivity.mFavoritesList.remove(i);

                            ColourFavoritesFragment.mAdapter.notifyDataSetChanged();

                            // The entry taken from the favourites list, not the displayed item, is
                            // what gets passed to deleteColour.
                            db.deleteColour(favColorItem);

                            Utilities.requestBackup(mContext);

                            break;
                        }

                    }

                    // This message is shown after the loop whether or not a matching entry was
                    // found.
                    Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT).show();

                } else {

                    // Adding appends without looking for an existing match. Only the heart state
                    // set at bind time keeps a colour from being added twice.
                    MainActivity.mFavoritesList.add(newFavColor);

                    ColourFavoritesFragment.mAdapter.notifyDataSetChanged();

                    db.addColour(newFavColor);

                    Utilities.requestBackup(mContext);

                    Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT).show();
                }

                // The favourites screen's adapter is refreshed here and again after the switch;
                // both of these calls are skipped while it is null.
                if (ColourFavoritesFragment.mAdapter != null){
                    ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
                }

                break;

            // Same flow as the Colour branch, except the favourites adapter is refreshed only
            // after the add or remove rather than straight after the list changes.
            case COLOUR_LOVER_ITEM_VIEW_TYPE:

                ColourLover colourLoverItem = (ColourLover)mValues.get(position);

                newFavColor.setColourTitle(colourLoverItem.getColourTitle());
                newFavColor.setColourHexValue(colourLoverItem.getColourHexValue());

                if(!isChecked){

                    for ( int i = 0; i < MainActivity.mFavoritesList.size(); i++ ){

                        Colour favColorItem = (Colour)MainActivity.mFavoritesList.get(i);

                        if(Objects.equals(favColorItem.getColourTitle(), colourLoverItem.getColourTitle()) && Objects.equals(favColorItem.getColourHexValue(), colourLoverItem.getColourHexValue())){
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

                if (ColourFavoritesFragment.mAdapter != null){
                    ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
                }

                break;
        }

        // Every list draws its hearts from the same shared favourites list, so each static adapter
        // that exists is told to redraw and null ones are skipped.
        if (ColourFavoritesFragment.mAdapter != null){
            ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
        }
        if (Fragment1.mAdapter != null){
            Fragment1.mAdapter.notifyDataSetChanged();
        }
        if (Fragment2.mAdapter != null){
            Fragment2.mAdapter.notifyDataSetChanged();
        }
        if (Fragment3.mAdapter != null){
            Fragment3.mAdapter.notifyDataSetChanged();
        }
        if (ColourLoversFragment.mAdapter != null){
            ColourLoversFragment.mAdapter.notifyDataSetChanged();
        }
        if (Fragment5.mAdapter != null){
            Fragment5.mAdapter.notifyDataSetChanged();
        }
        if (Fragment6.mAdapter != null){
            Fragment6.mAdapter.notifyDataSetChanged();
        }
        if (Fragment7.mAdapter != null){
            Fragment7.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Showing popup menu when tapping on 3 dots icon on the view.
     */
    private void showPopupMenu(View view) {
        // The position is read from the anchor's tag and handed to the listener, so the chosen
        // action applies to the row that opened the menu.
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_color, popup.getMenu());

        int position = (int) view.getTag();

        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position, view));
        popup.show();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns one value for the whole adapter regardless of position: 1 when mViewType is 1,
     * otherwise 2. onCreateViewHolder, onBindViewHolder, setFavourite and the menu listener all
     * rely on this so holder and item casts agree.
     */
    @Override
    public int getItemViewType(int position) {
        switch (mViewType) {
            case COLOUR_ITEM_VIEW_TYPE:
                return COLOUR_ITEM_VIEW_TYPE;

            default:
                return COLOUR_LOVER_ITEM_VIEW_TYPE;

        }
    }

    /**
     * Holds item data and UI elements for showing a colour item as a card
     */
    public class ColourItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Child views are looked up once in the constructor, so binding does not search the card's
         * view tree again.
         */
        public final View mView;
        public final TextView mTitleView;
        public final TextView mHexCodeView;
        public final ImageView mImageView;
        public final ImageView mOverflow;
        public final LinearLayout mLl;
        public final CardView mCardView;
        public final CheckBox mFavButton;
        public Object mItem;

        public ColourItemViewHolder(View view) {
            super(view);
            mView = view;
            mLl = view.findViewById(R.id.ll);
            mTitleView = view.findViewById(R.id.title);
            mHexCodeView = view.findViewById(R.id.hex_code);
            mCardView = view.findViewById(R.id.card_view);
            mImageView = view.findViewById(R.id.thumbnail);
            mOverflow = view.findViewById(R.id.overflow);
            mFavButton = view.findViewById(R.id.btn_fav);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * Holds item data and UI elements for showing a colour lover item as a card
     */
    public class ColourLoverItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Same lookups as the Colour holder, since both kinds share the color_card layout.
         */
        public final View mView;
        public final TextView mTitleView;
        public final TextView mHexCodeView;
        public final ImageView mImageView;
        public final ImageView mOverflow;
        public final LinearLayout mLl;
        public final CardView mCardView;
        public final CheckBox mFavButton;
        public ColourLover mItem;

        public ColourLoverItemViewHolder(View view) {
            super(view);
            mView = view;
            mLl = view.findViewById(R.id.ll);
            mTitleView = view.findViewById(R.id.title);
            mHexCodeView = view.findViewById(R.id.hex_code);
            mCardView = view.findViewById(R.id.card_view);
            mImageView = view.findViewById(R.id.thumbnail);
            mOverflow = view.findViewById(R.id.overflow);
            mFavButton = view.findViewById(R.id.btn_fav);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        /**
         * Position and anchor are captured when the popup opens, so a later menu click acts on
         * whatever item sits at that position in mValues at click time.
         */
        private int mPosition;
        private View mView;

        public MyMenuItemClickListener(int position, View view) {
            this.mPosition = position;
            this.mView = view;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            // Loaded on each click and stored in the adapter field before the wallpaper call.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            switch (menuItem.getItemId()) {
                case R.id.action_set_as_wallpaper:

                    // This variable holds the adapter-wide view type, not a row position;
                    // mPosition is the row.
                    int position = getItemViewType(mPosition);

                    switch (position){
                        case COLOUR_ITEM_VIEW_TYPE:
                        case 3:

                            Colour colourItem = (Colour) mValues.get(mPosition);
                            // Both item kinds make the same call with "solid_colour", null and
                            // false; only the item's hex value differs between rows.
                            Utilities.setWallpaperColour(mContext,"solid_colour", sharedPreferences, colourItem.getColourHexValue(), null, false);

                            Snackbar.make(mView, "Wallpaper changed to " + colourItem.getColourTitle(), Snackbar.LENGTH_LONG).setAction("Action", null).show();

                            return true;

                        case COLOUR_LOVER_ITEM_VIEW_TYPE:

                            ColourLover colourLoverItem = (ColourLover) mValues.get(mPosition);
                            Utilities.setWallpaperColour(mContext,"solid_colour", sharedPreferences, colourLoverItem.getColourHexValue(), null, false);

                            Snackbar.make(mView, "Wallpaper changed to " + colourLoverItem.getColourTitle(), Snackbar.LENGTH_LONG).setAction("Action", null).show();

                            return true;

                        default:
                            return false;
                    }

                default:
            }
            // Returning false for menu ids other than the wallpaper action leaves the click
            // unconsumed.
            return false;
        }
    }

}
