/*
 * Shows a mixed list of ColourLover entries and NativeExpressAdView objects in a RecyclerView.
 * getItemViewType marks each position divisible by MainActivity.ITEMS_PER_AD as an ad slot, so the
 * list must hold an ad view at exactly those positions for the casts in binding and the menu to
 * succeed. onCreateViewHolder inflates either a colour card or an ad container. onBindViewHolder
 * either fills the card, wiring the detail launch, popup menu and favourite toggle, or moves the
 * ad view into its container across the full grid width. Favourites go through the static
 * MainActivity.mFavoritesList and DatabaseHandler, then a backup request and a refresh of
 * ColourFavoritesFragment.mAdapter.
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
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.Objects;

@SuppressWarnings("SpellCheckingInspection")
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * We need to use different view types for the list items and the ads.
     */
    private static final int COLOUR_LOVER_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;

    /**
     * Holds both ColourLover and NativeExpressAdView elements, and their placement must follow the
     * getItemViewType rule.
     */
    private final ArrayList<Object> mRecyclerViewItems;
    private Context mContext;
    /**
     * Reassigned from the default preferences on each menu click before it is used for the
     * wallpaper change.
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
            // Stays false for any menu id other than set-as-wallpaper, so those clicks are
            // reported as unhandled.
            boolean returnBoolean = false;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            switch (menuItem.getItemId()) {
                case R.id.action_set_as_wallpaper:
                    // The cast succeeds because only colour rows have an overflow button, so
                    // mPosition is never an ad slot.
                    ColourLover colourLoverItem = (ColourLover) mRecyclerViewItems.get(mPosition);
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
                            returnBoolean = true;
                    break;
                default:
            }
            return returnBoolean;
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

    /**
     * Has no fields; onBindViewHolder reaches the ad container through itemView.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Stores the list reference itself, so later changes to it are seen here once the adapter is
     * notified.
     */
    public RecyclerViewAdapter(Context context, ArrayList<Object> colourLoverNew) {
        mContext = context;
        mRecyclerViewItems = colourLoverNew;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    /**
     * Determines the view type for the given position.
     */
    @Override
    public int getItemViewType(int position) {
        // With ITEMS_PER_AD of 8, positions 0, 8 and 16 are ads and 1 to 7 are colours. Position 0
        // is always an ad, and an ITEMS_PER_AD of 0 would throw ArithmeticException.
        return ((position % MainActivity.ITEMS_PER_AD == 0) ? NATIVE_EXPRESS_AD_VIEW_TYPE
                : COLOUR_LOVER_ITEM_VIEW_TYPE);
    }

    /**
     * Creates a new view for a menu item view or a Native Express ad view
     * based on the viewType. This method is invoked by the layout manager.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // Regular view
            case COLOUR_LOVER_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(
                        viewGroup.getContext()).inflate(R.layout.color_card,
                        viewGroup, false);
                holder = new ColourLoverItemViewHolder(menuItemLayoutView);
                break;
            // Handles NATIVE_EXPRESS_AD_VIEW_TYPE and also any other value.
            default:
                View nativeExpressLayoutView = LayoutInflater.from(
                        viewGroup.getContext()).inflate(R.layout.native_express_ad_container,
                        viewGroup, false);
                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
                break;
        }
        return holder;
    }

    /**
     * Replaces the content in the views that make up the menu item view and the
     * Native Express ad view. This method is invoked by the layout manager.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Log.d("View type : ", String.valueOf(viewType));
        switch (viewType) {
            case COLOUR_LOVER_ITEM_VIEW_TYPE:
                // This cast is valid because the view type came from the same getItemViewType rule
                // that onCreateViewHolder used.
                final ColourLoverItemViewHolder colourLoverItemHolder = (ColourLoverItemViewHolder)holder;
                final ColourLover colourLoverItem = (ColourLover) mRecyclerViewItems.get(position);
                // Recycled holders keep their old checkbox state, so both branches set the
                // drawable and the checked flag.
                if (isInFavouritesList(colourLoverItem.getColourTitle(), colourLoverItem.getColourHexValue())) {
                    colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                    colourLoverItemHolder.mFavButton.setChecked(true);
                } else {
                    colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                    colourLoverItemHolder.mFavButton.setChecked(false);
                }
                colourLoverItemHolder.mTitleView.setText(colourLoverItem.getColourTitle());
                colourLoverItemHolder.mHexCodeView.setText(colourLoverItem.getColourHexValue());
                // Color.parseColor throws IllegalArgumentException for a hex value it cannot
                // parse.
                colourLoverItemHolder.mImageView.setBackgroundColor(Color.parseColor(colourLoverItem.getColourHexValue()));
                // The tag is the adapter position, which counts ad slots; the colour at position 3
                // sends "item_id" "3", even though position 0 holds an ad.
                colourLoverItemHolder.mImageView.setTag(position);
                colourLoverItemHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("item id", String.valueOf(view.getTag()));
                        Context context = view.getContext();
                        Intent intent = new Intent(context, ColourLoverDetailActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("item_id", String.valueOf(view.getTag()));
                        extras.putString("list_id", "");
                        intent.putExtras(extras);
                        context.startActivity(intent);
                    }
                });
                // setFavourite reads this tag too, since the favourite listener passes mOverflow
                // and not the checkbox.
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
                        // The CheckBox has already toggled before onClick, so isChecked is the
                        // state the user just selected.
                        if(colourLoverItemHolder.mFavButton.isChecked()) {
                            colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                            setFavourite(colourLoverItemHolder.mOverflow, true);
                        } else {
                            colourLoverItemHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                            setFavourite(colourLoverItemHolder.mOverflow, false);
                        }
                    }
                });
                break;
            default:
                //This is how we tell the LayoutManager that this view takes up
                //an entire span and thus spans the entire width of the screen.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                params.setFullSpan(true);

                // Native Ad
                NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder)holder;
                // The ad view comes from the list itself, so the same view instance is reattached
                // each time this position is bound.
                NativeExpressAdView adView = (NativeExpressAdView) mRecyclerViewItems.get(position);
                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // A recycled container may still hold a previous ad, so it is emptied first and
                // shows only one ad.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, and addView throws IllegalStateException if the
                // ad is still inside another container, so it is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Add the Native Express ad to the native express ad view.
                adCardView.addView(adView);
                break;
        }
    }

    /**
     * Linear scan matching on both title and hex; each element is cast to Colour, so the shared
     * list must hold only Colour objects.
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
     * Takes the row position from the overflow view's tag, copies that row into a new Colour, then
     * either removes the first matching favourite or appends the copy without checking for
     * duplicates. The favourites adapter is refreshed once, after either branch.
     */
    private void setFavourite(View view, boolean isChecked) {
        int position = (int) view.getTag();
        Colour newFavColor = new Colour();
        // A new DatabaseHandler is created on every toggle.
        DatabaseHandler db = new DatabaseHandler(mContext);
        ColourLover colourItem = (ColourLover) mRecyclerViewItems.get(position);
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
                    // Deletes the instance stored in the shared list rather than the newly built
                    // copy.
                    db.deleteColour(favColorItem);
                    Utilities.requestBackup(mContext);
                    break;
                }
            }
            // Shown even when no matching favourite existed.
            Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT).show();
        } else {
            // Add Colour Favorite
            MainActivity.mFavoritesList.add(newFavColor);
            db.addColour(newFavColor);
            Utilities.requestBackup(mContext);
            Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT).show();
        }
        if (ColourFavoritesFragment.mAdapter != null) {
            ColourFavoritesFragment.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Anchors the popup to the overflow icon and hands its tagged position to the listener, which
     * later indexes mRecyclerViewItems with it.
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
}
