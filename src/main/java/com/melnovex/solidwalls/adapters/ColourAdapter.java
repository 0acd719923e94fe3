/*
 * Shows a list of colours or ColourLover entries as cards, each with a swatch, title, hex code,
 * favourite checkbox and overflow menu. It drives a RecyclerView through the usual calls: create a
 * holder, bind it at a position, and report the count. Binding stores each row's position as a
 * view tag, and the click handlers read it back. Favourite toggles edit the shared
 * MainActivity.mFavoritesList and the database, then refresh static adapters held by other
 * fragments so their heart icons match. The overflow menu can set the row's colour as a solid
 * wallpaper through Utilities.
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
import com.melnovex.solidwalls.ColourLoverDetailActivity;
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

public class ColourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows are held as Object because one adapter serves two model types; bind, favourite
     * and menu code cast each entry to Colour or ColourLover according to the view type.
     */
    private final ArrayList<Object> mValues;
    /**
     * Not read or written anywhere in this class.
     */
    private String mHexValue;
    /**
     * Chosen once by the caller and fixed for the adapter's life; getItemViewType derives every
     * row's type from it alone.
     */
    private int mViewType;
    /**
     * Filled lazily with the default preferences on each menu click and passed to
     * Utilities.setWallpaperColour.
     */
    SharedPreferences sharedPreferences;
    private Context mContext;
    private View mView;
    /**
     * Passed unchanged as the "list_id" extra so the detail activity can tell which list the
     * "item_id" position belongs to.
     */
    private final String mListId;
    private static final int COLOUR_ITEM_VIEW_TYPE = 1;
    private static final int COLOUR_LOVER_ITEM_VIEW_TYPE = 2;

    public ColourAdapter(Context context, ArrayList<Object> items, String listId, int viewType) {
        mListId = listId;
        mValues = items;
        mViewType = viewType;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This inflated view is kept in mView only; each branch of the switch inflates its own
        // layout for the holder it returns.
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.color_card, parent, false);
        Log.d("color adapter", String.valueOf(viewType));
        mView=view;
        // The viewType argument comes from getItemViewType, which returns only 1 or 2. Type 2 gets
        // a ColourLover holder, and every other value gets a ColourItemViewHolder.
        switch (viewType) {
            case COLOUR_ITEM_VIEW_TYPE:
                View ColourItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.color_card, parent, false);
                return new ColourItemViewHolder(ColourItemLayoutView);
            case COLOUR_LOVER_ITEM_VIEW_TYPE:
                View ColourLoverItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.color_card, parent, false);
                return new ColourLoverItemViewHolder(ColourLoverItemLayoutView);
            // Uses the swatch card layout but the same holder class, so that layout must supply
            // the same child ids the holder looks up.
            case 3:
                View ColourSwatchItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.swatch_color_card, parent, false);
                return new ColourItemViewHolder(ColourSwatchItemLayoutView);
            default:
                View ColourItemLayoutView2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.color_card, parent, false);
                return new ColourItemViewHolder(ColourItemLayoutView2);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The type depends on mViewType and not on position, so every row in one adapter binds
        // through the same branch.
        final int VIEW_TYPE = getItemViewType(mViewType);
                switch (VIEW_TYPE) {
                    case COLOUR_ITEM_VIEW_TYPE:
                    // Swatch rows share this branch, so their entries must also be Colour
                    // instances or the cast below throws ClassCastException.
                    case 3:
                        final ColourItemViewHolder colourItemHolder = ((ColourItemViewHolder)holder);
                        Colour colourItem = (Colour) mValues.get(position);
                        // The checkbox is reset on every bind because holders are recycled;
                        // otherwise a reused card would keep the heart state of the row it showed
                        // before.
                        if (isInFavouritesList(colourItem.getColourTitle(),colourItem.getColourHexValue())) {
                            colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                            colourItemHolder.mFavButton.setChecked(true);
                        } else {
                            colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                            colourItemHolder.mFavButton.setChecked(false);
                        }

                        colourItemHolder.mTitleView.setText(colourItem.getColourTitle());
                        colourItemHolder.mHexCodeView.setText(colourItem.getColourHexValue());

                        // Color.parseColor accepts forms such as "#FF0000" (opaque red) and throws
                        // IllegalArgumentException on a malformed hex string, so a bad model value
                        // stops binding.
                        colourItemHolder.mImageView.setBackgroundColor(Color.parseColor(colourItem.getColourHexValue()));
                        // Position is stored as the tag so the click listener reads the position
                        // from the last bind rather than a value captured when the listener was
                        // created.
                        colourItemHolder.mImageView.setTag(position);
                        colourItemHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("item id", String.valueOf(view.getTag()));
                                Context context = view.getContext();
                                Intent intent = new Intent(context, ColourDetailActivity.class);
                                Bundle extras = new Bundle();
                                // The position is sent as a String, such as "4" for the fifth row,
                                // alongside the list id, so the detail screen must look the item
                                // up itself.
                                extras.putString("item_id", String.valueOf(view.getTag()));
                                extras.putString("list_id", String.valueOf(mListId));
                                intent.putExtras(extras);
                                context.startActivity(intent);
                            }
                        });


                        // setFavourite and showPopupMenu read this tag back as an int, so the
                        // overflow view carries the row position for both the menu and the
                        // favourite toggle.
                        colourItemHolder.mOverflow.setTag(position);
                        colourItemHolder.mOverflow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showPopupMenu(colourItemHolder.mOverflow);
                            }
                        });

                        colourItemHolder.mFavButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.v("Fav status : ", String.valueOf(colourItemHolder.mFavButton.isChecked()));
                                // By the time onClick runs, the CheckBox has already toggled, so
                                // isChecked() is the new state: true means the user just added the
                                // row.
                                if (colourItemHolder.mFavButton.isChecked()) {
                                    colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                                    setFavourite(colourItemHolder.mOverflow,true);

                                } else {
                                    colourItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                                    setFavourite(colourItemHolder.mOverflow,false);
                                }
                            }
                        });
                        break;
                    case COLOUR_LOVER_ITEM_VIEW_TYPE:
                        final ColourLoverItemViewHolder colourLoverItemHolder = ((ColourLoverItemViewHolder)holder);
                        // Bound only when mViewType is not 1, so the list must then hold
                        // ColourLover objects at every position.
                        ColourLover colourLoverItem = (ColourLover) mValues.get(position);

                        // Favourites are stored as plain Colour entries, so a ColourLover row
                        // counts as a favourite when its title and hex match one of them.
                        if (isInFavouritesList(colourLoverItem.getColourTitle(),colourLoverItem.getColourHexValue())) {
                            colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                            colourLoverItemHolder.mFavButton.setChecked(true);
                        } else {
                            colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                            colourLoverItemHolder.mFavButton.setChecked(false);
                        }

                        colourLoverItemHolder.mTitleView.setText(colourLoverItem.getColourTitle());
                        colourLoverItemHolder.mHexCodeView.setText(colourLoverItem.getColourHexValue());


                        colourLoverItemHolder.mImageView.setBackgroundColor(Color.parseColor(colourLoverItem.getColourHexValue()));
                        colourLoverItemHolder.mImageView.setTag(position);
                        colourLoverItemHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("item id", String.valueOf(view.getTag()));
                                Log.d("item id", String.valueOf(mListId));
                                Context context = view.getContext();
                                Intent intent = new Intent(context, ColourLoverDetailActivity.class);
                                Bundle extras = new Bundle();
                                extras.putString("item_id", String.valueOf(view.getTag()));
                                // Unlike the Colour branch, mListId is put in directly here, so a
                                // null list id stays null rather than becoming the text "null".
                                extras.putString("list_id", mListId);
                                intent.putExtras(extras);
                                context.startActivity(intent);
                            }
                        });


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
                                    setFavourite(colourLoverItemHolder.mOverflow,true);
                                } else {
                                    colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                                    setFavourite(colourLoverItemHolder.mOverflow,false);
                                }
                            }
                        });
                        break;
                    default:
                        break;

        }
}

    /**
     * Does a linear scan of the shared favourites list and returns true on the first entry whose
     * title and hex code both match. Objects.equals treats two nulls as equal, and an empty list
     * returns false without looping.
     */
    private boolean isInFavouritesList(String colourTitle, String colourHexValue) {
        if (!MainActivity.mFavoritesList.isEmpty()) {
            for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                // Every favourites entry is cast to Colour, so anything else in that shared list
                // would throw here.
                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                if (Objects.equals(colourTitle, favColorItem.getColourTitle()) && Objects.equals(colourHexValue, favColorItem.getColourHexValue())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Takes the overflow view of the clicked row, whose tag holds that row's position, and applies
     * the new favourite state to memory, the database and the backup request, then shows a
     * Snackbar on the same view.
     */
    private void setFavourite(View view, boolean favorite) {
        int position = (int) view.getTag();
        // Returns 1 or 2 from mViewType alone, so the cast below matches the type used when the
        // row was bound.
        int viewType = getItemViewType(position);
        // A new Colour with only title and hex copied is what gets stored, so ColourLover rows are
        // saved as Colour in favourites.
        Colour newFavColor = new Colour();
        DatabaseHandler db = new DatabaseHandler(mContext);

        switch (viewType) {
            case COLOUR_ITEM_VIEW_TYPE:
            case 3:
                Colour colourItem = (Colour) mValues.get(position);
                newFavColor.setColourTitle(colourItem.getColourTitle());
                newFavColor.setColourHexValue(colourItem.getColourHexValue());
                if (!favorite) {
                    // Only the first match is removed, because of the break below. If the list
                    // somehow held two identical entries, one would stay and the row would still
                    // show as a favourite on its next bind.
                    for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                        Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                        if (Objects.equals(favColorItem.getColourTitle(), colourItem.getColourTitle()) && Objects.equals(favColorItem.getColourHexValue(), colourItem.getColourHexValue())) {
                            MainActivity.mFavoritesList.remove(i);
                            if(HomeFragment.mAdapter2 != null){
                                HomeFragment.mAdapter2.notifyDataSetChanged();
                            }
                            // The list entry itself is passed to deleteColour, not the newly built
                            // copy, so the database row is found from the stored object.
                            db.deleteColour(favColorItem);
                            Utilities.requestBackup(mContext);
                            break;
                        }
                    }
                    // This message appears even when the loop finds no match and nothing is
                    // removed.
                    Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    // Adding does not check for an existing match; the checkbox state from binding
                    // is what keeps a row from being added twice.
                    MainActivity.mFavoritesList.add(newFavColor);
                    if(HomeFragment.mAdapter2 != null){
                        HomeFragment.mAdapter2.notifyDataSetChanged();
                    }
                    db.addColour(newFavColor);
                    Utilities.requestBackup(mContext);
                    Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT)
                            .show();
                }
                if(HomeFragment.mAdapter2 != null){
                    HomeFragment.mAdapter2.notifyDataSetChanged();
                }
                break;
            case COLOUR_LOVER_ITEM_VIEW_TYPE:
                ColourLover colourLoverItem = (ColourLover) mValues.get(position);
                newFavColor.setColourTitle(colourLoverItem.getColourTitle());
                newFavColor.setColourHexValue(colourLoverItem.getColourHexValue());
                // Same removal as the Colour branch but without the refresh inside the loop; the
                // refresh after the if/else covers it.
                if (!favorite) {
                    for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                        Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                        if (Objects.equals(favColorItem.getColourTitle(), colourLoverItem.getColourTitle()) && Objects.equals(favColorItem.getColourHexValue(), colourLoverItem.getColourHexValue())) {
                            MainActivity.mFavoritesList.remove(i);
                            db.deleteColour(favColorItem);
                            Utilities.requestBackup(mContext);
                            break;
                        }
                    }
                    Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    MainActivity.mFavoritesList.add(newFavColor);
                    db.addColour(newFavColor);
                    Utilities.requestBackup(mContext);
                    Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT)
                            .show();
                }
                if(HomeFragment.mAdapter2 != null){
                    HomeFragment.mAdapter2.notifyDataSetChanged();
                }

                break;
            default:
                break;

        }
        // Every list screen that shows heart icons keeps a static adapter; each one that exists is
        // told to rebind so its checkbox matches the updated shared list. A null adapter means
        // that screen has not been created and has nothing to refresh.
        if (ColourFavoritesFragment.mAdapter != null) {
            ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
        }
        if(HomeFragment.mAdapter2 != null){
            HomeFragment.mAdapter2.notifyDataSetChanged();
        }
        if(HomeFragment.mAdapter1 != null){
            HomeFragment.mAdapter1.notifyDataSetChanged();
        }
        if(Fragment1.mAdapter != null){
            Fragment1.mAdapter.notifyDataSetChanged();
        }
        if(Fragment2.mAdapter != null){
            Fragment2.mAdapter.notifyDataSetChanged();
        }
        if(Fragment3.mAdapter != null){
            Fragment3.mAdapter.notifyDataSetChanged();
        }
        if(ColourLoversFragment.mAdapter != null){
            ColourLoversFragment.mAdapter.notifyDataSetChanged();
        }
        if(Fragment5.mAdapter != null){
            Fragment5.mAdapter.notifyDataSetChanged();
        }
        if(Fragment6.mAdapter != null){
            Fragment6.mAdapter.notifyDataSetChanged();
        }
        if(Fragment7.mAdapter != null){
            Fragment7.mAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Builds the row's overflow menu from menu_color and hands the click listener the position
     * read from the view's tag. The caller must have set that tag during binding, or the int cast
     * fails.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_color, popup.getMenu());
        int position = (int) view.getTag();

        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position,view));
        popup.show();
    }



    /**
     * Holds the position and anchor view captured when the popup opened, so a later menu click
     * acts on the row that opened it.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {


        private View mView;
        private int mPosition;

        public MyMenuItemClickListener(int position, View view) {
            mPosition = position;
            mView = view;
        }


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Preferences are fetched each time a menu item is clicked and stored in the adapter
            // field for Utilities to use.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            switch (menuItem.getItemId()) {


                case R.id.action_set_as_wallpaper:
                    // Only the wallpaper action is handled; any other menu id falls through to
                    // return false, which leaves the click to other handlers.
                    int viewType = getItemViewType(mPosition);
                    switch (viewType) {
                        case COLOUR_ITEM_VIEW_TYPE:
                        case 3:
                            Colour colourItem = (Colour) mValues.get(mPosition);
                            // Only the hex string and the fixed "solid_colour" argument vary with
                            // the row; the remaining arguments are constants.
                            Utilities.setWallpaperColour(mContext,"solid_colour",sharedPreferences,colourItem.getColourHexValue(),null,false);
                            Snackbar.make(mView, "Wallpaper changed to " + colourItem.getColourTitle(), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            return true;
                        case COLOUR_LOVER_ITEM_VIEW_TYPE:
                            ColourLover colourLoverItem = (ColourLover) mValues.get(mPosition);
                            Utilities.setWallpaperColour(mContext,"solid_colour",sharedPreferences,colourLoverItem.getColourHexValue(),null,false);
                            Snackbar.make(mView, "Wallpaper changed to " + colourLoverItem.getColourTitle(), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            return true;
                        default:
                            return false;

                    }

                // Falls through to the final return false.
                default:
            }
            return false;
        }
    }


    @Override
    public int getItemCount() {
        // Reflects the caller's list directly; changes to it need a notify call before the
        // RecyclerView sees them.
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps mViewType 1 to the Colour type and any other value to the ColourLover type; for
        // example, a mViewType of 3 yields 2. The position argument is ignored.
        return mViewType != 1 ? COLOUR_LOVER_ITEM_VIEW_TYPE : COLOUR_ITEM_VIEW_TYPE;
    }

    /**
     * Caches the card's child views by id so binding does no lookups. mItem is public but is not
     * assigned in this class.
     */
    public class ColourItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public final TextView mHexCodeView;
        public final ImageView mImageView;
        public final ImageView mOverflow;
        public final CheckBox mFavButton;
        public final LinearLayout mLl;
        public final CardView mCardView;
        public final View mView;
        public Object mItem;

        public ColourItemViewHolder(View view) {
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
            // Appends the shown title in quotes to the default holder text, which helps tell
            // holders apart in logs.
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * Looks up the same child ids as ColourItemViewHolder, so both holders work with the
     * color_card layout; only the type of mItem differs.
     */
    public class ColourLoverItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public final TextView mHexCodeView;
        public final ImageView mImageView;
        public final ImageView mOverflow;
        public final CheckBox mFavButton;
        public final LinearLayout mLl;
        public final CardView mCardView;
        public final View mView;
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
            // Same debug string as the Colour holder: the default text followed by the quoted
            // title.
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }


}
