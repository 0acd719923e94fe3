/*
 * Shows a list of ColourLover entries as colour cards in a RecyclerView, each with a title, hex
 * code, colour swatch, favourite checkbox and overflow menu. onBindViewHolder stores the row
 * position as a tag on the swatch and overflow views. The swatch click passes that position to
 * ColourLoverDetailActivity, and the popup and favourite handlers read it back to find the entry
 * in mValues. Favourite state lives in the static MainActivity.mFavoritesList, matched by title
 * plus hex value. Each add or remove is mirrored to DatabaseHandler, followed by a backup request
 * and a refresh of ColourFavoritesFragment.mAdapter.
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

import com.melnovex.solidwalls.ColourFavoritesFragment;
import com.melnovex.solidwalls.ColourLoverDetailActivity;
import com.melnovex.solidwalls.DatabaseHandler;
import com.melnovex.solidwalls.MainActivity;
import com.melnovex.solidwalls.R;
import com.melnovex.solidwalls.Utilities;
import com.melnovex.solidwalls.models.Colour;
import com.melnovex.solidwalls.models.ColourLover;

import java.util.ArrayList;
import java.util.Objects;

@SuppressWarnings("SpellCheckingInspection")
public class ColourLoversAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions kept in view tags index straight into this list, so its order must match what the
     * RecyclerView was last told about.
     */
    private final ArrayList<ColourLover> mValues;
    private Context mContext;
    /**
     * Reassigned from the default preferences on every menu click, just before it is handed to
     * Utilities.setWallpaperColour.
     */
    SharedPreferences sharedPreferences;

    @SuppressWarnings("unused")
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private int mPosition;
        private View mView;
        
        
        public MyMenuItemClickListener(int position, View view) {
            mPosition = position;
            mView = view;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            switch (menuItem.getItemId()) {
                case R.id.action_set_as_wallpaper:
                    // getItemViewType in this adapter returns 2 for every position, so
                    // set-as-wallpaper always reaches the 1 to 3 branch.
                    int viewType = getItemViewType(mPosition);
                    switch (viewType) {
                        case 1:
                        case 2:
                        case 3:
                            ColourLover colourLoverItem = mValues.get(mPosition);
                            boolean overwriteScreenPref = false;
                            Utilities.setWallpaperColour(mContext, "solid_colour",
                                    sharedPreferences,
                                    colourLoverItem.getColourHexValue(),
                                    null,
                                    overwriteScreenPref);
                            // Show Snackbar
                            String label = "Wallpaper changed to " + colourLoverItem.getColourTitle();
                            // The Snackbar is anchored on the overflow view that opened the popup.
                            Snackbar.make(mView, label, Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            return true;
                        default:
                            return false;
                    }
                default:
            }
            // Any other menu id returns false, leaving the click unhandled by this listener.
            return false;
        }
    }

    public class ColourLoverItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final ImageView mOverflow;
        public final LinearLayout mLl;
        public final TextView mTitleView;
        public final TextView mHexCodeView;
        public final CheckBox mFavButton;
        public final CardView mCardView;
        public ColourLover mItem;

        /**
         * Looks up every child view once, so binding a recycled row needs no further findViewById
         * calls.
         */
        public ColourLoverItemViewHolder(View view) {
            super(view);
            mView = view;
            mLl = (LinearLayout)view.findViewById(R.id.ll);
            mTitleView = (TextView)view.findViewById(R.id.title);
            mHexCodeView = (TextView)view.findViewById(R.id.hex_code);
            mCardView = (CardView)view.findViewById(R.id.card_view);
            mImageView = (ImageView)view.findViewById(R.id.thumbnail);
            mOverflow = (ImageView)view.findViewById(R.id.overflow);
            mFavButton = (CheckBox)view.findViewById(R.id.btn_fav);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CardView mCardView;

        NativeExpressAdViewHolder(View view) {
            super(view);
            mView = view;
            mCardView = (CardView)view.findViewById(R.id.card_view);
        }
    }

    public ColourLoversAdapter(Context context, ArrayList<ColourLover> items) {
        mValues = items;
        // Logging calls toString on the list, so a null list throws a NullPointerException here.
        Log.d("mValues ", mValues.toString());
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // viewType is only logged; every row inflates color_card into a ColourLoverItemViewHolder.
        Log.d("onCreateViewHolder", String.valueOf(viewType));
            Log.d("onCreateViewHolder", "Found colour lover");
            View ColourLoverItemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.color_card, parent, false);
            return new ColourLoverItemViewHolder(ColourLoverItemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Log.d("onBindViewHolder", "Position " + String.valueOf(position));
        // This cast holds because onCreateViewHolder creates no other holder type.
        final ColourLoverItemViewHolder colourLoverItemHolder = (ColourLoverItemViewHolder)holder;
        final ColourLover colourLoverItem = mValues.get(position);
        // A recycled holder keeps its previous checkbox state, so both branches set the drawable
        // and the checked flag explicitly.
        if (isInFavouritesList(colourLoverItem.getColourTitle(), colourLoverItem.getColourHexValue())) {
            colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
            colourLoverItemHolder.mFavButton.setChecked(true);
        } else {
            colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
            colourLoverItemHolder.mFavButton.setChecked(false);
        }
        colourLoverItemHolder.mTitleView.setText(colourLoverItem.getColourTitle());
        colourLoverItemHolder.mHexCodeView.setText(colourLoverItem.getColourHexValue());
        // Color.parseColor throws IllegalArgumentException if the hex value is not a colour string
        // it accepts, such as "#RRGGBB" or "#AARRGGBB".
        colourLoverItemHolder.mImageView.setBackgroundColor(Color.parseColor(colourLoverItem.getColourHexValue()));
        // The tag carries the row position into the click handler; tapping row 5 starts the detail
        // screen with "item_id" set to "5".
        colourLoverItemHolder.mImageView.setTag(position);
        colourLoverItemHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("item id", String.valueOf(view.getTag()));
                Context context = view.getContext();
                Intent intent = new Intent(context, ColourLoverDetailActivity.class);
                Bundle extras = new Bundle();
                extras.putString("item_id", String.valueOf(view.getTag()));
                intent.putExtras(extras);
                context.startActivity(intent);
            }
        });
        // setFavourite reads this same tag, because the favourite listener passes mOverflow rather
        // than the checkbox.
        colourLoverItemHolder.mOverflow.setTag(position);
        colourLoverItemHolder.mOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(colourLoverItemHolder.mOverflow);
            }
        });
        // Favourite
        colourLoverItemHolder.mFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself before onClick runs, so isChecked already gives the
                // new state the user chose.
                if(colourLoverItemHolder.mFavButton.isChecked()) {
                    colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                    setFavourite(colourLoverItemHolder.mOverflow, true);
                } else {
                    colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                    setFavourite(colourLoverItemHolder.mOverflow, false);
                }
            }
        });
    }

    /**
     * Linear scan that needs both title and hex to match; each element is cast to Colour, so the
     * shared list must hold only Colour objects.
     */
    private boolean isInFavouritesList(String colourTitle, String colourHexValue) {
        if (!MainActivity.mFavoritesList.isEmpty()) {
            for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                if ((Objects.equals(colourTitle, favColorItem.getColourTitle())) &&
                        (Objects.equals(colourHexValue, favColorItem.getColourHexValue()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the row position from the overflow view's tag, builds a Colour copy of that row, and
     * then removes the first matching favourite or appends the copy. Appending does not check
     * whether an equal entry already exists.
     */
    private void setFavourite(View view, boolean isChecked) {
        int position = (int) view.getTag();
        getItemViewType(position);
        Colour newFavColor = new Colour();
        // A new DatabaseHandler is created on every toggle.
        DatabaseHandler db = new DatabaseHandler(mContext);
        final ColourLover colourItem = mValues.get(position);
        newFavColor.setColourTitle(colourItem.getColourTitle());
        newFavColor.setColourHexValue(colourItem.getColourHexValue());
        // Checked
        if (!isChecked) {
            // Remove Colour Favorite
            for (int i = 0; i < MainActivity.mFavoritesList.size(); i++) {
                Colour favColorItem = (Colour) MainActivity.mFavoritesList.get(i);
                if ((Objects.equals(favColorItem.getColourTitle(), colourItem.getColourTitle())) &&
                        (Objects.equals(favColorItem.getColourHexValue(), colourItem.getColourHexValue()))) {
                    MainActivity.mFavoritesList.remove(i);
                    if (ColourFavoritesFragment.mAdapter != null) {
                        ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
                    }
                    // The instance taken from the shared list is what gets deleted, not the newly
                    // built newFavColor.
                    db.deleteColour(favColorItem);
                    Utilities.requestBackup(mContext);
                    break;
                }
            }
            // This message also appears when no matching favourite was found.
            Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT).show();
        } else {
            // Add Colour Favorite
            MainActivity.mFavoritesList.add(newFavColor);
            if (ColourFavoritesFragment.mAdapter != null) {
                ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
            }
            db.addColour(newFavColor);
            Utilities.requestBackup(mContext);
            Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT).show();
        }
        // Runs after either branch, so after a removal the favourites adapter is refreshed a
        // second time.
        if (ColourFavoritesFragment.mAdapter != null) {
            ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup is anchored to the overflow icon, whose tag supplies the position captured by the
     * listener when the menu opens.
     */
    private void showPopupMenu(View view) {
        // inflate menu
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

    /** Every row is a ColourLover, the type that the menu's set-as-wallpaper handles. */
    @Override
    public int getItemViewType(int position) {
        return 2;
    }
}
