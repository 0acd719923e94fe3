/*
 * Binds a mixed list of cast images and ready-made NativeExpressAdView objects into a
 * RecyclerView. The row type comes purely from the position, so every ITEMS_PER_AD-th slot,
 * starting at 0, is an ad. Image rows show the location text, a Glide-loaded thumbnail, a
 * favourite checkbox and an overflow button. The overflow view carries the bound position as its
 * tag, and both the favourite toggle and the popup menu read it back to find the item. Toggling a
 * favourite updates the shared MainActivity favourites list, the database and a backup request
 * together, while the popup's single action loads the full bitmap and sets it as the wallpaper.
 */
package com.melnovex.solidwalls.adapters;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.melnovex.solidwalls.CastImagesFragment;
import com.melnovex.solidwalls.DatabaseHandler;
import com.melnovex.solidwalls.HomeFragment;
import com.melnovex.solidwalls.MainActivity;
import com.melnovex.solidwalls.R;
import com.melnovex.solidwalls.Utilities;
import com.melnovex.solidwalls.models.CastImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class CastImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; any other value falls through to the ad branch.
     */
    private static final int CAST_IMAGE_ITEM_VIEW_TYPE = 0;  // Represents a cast image item
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1; // The NativeExpressAdView type.

    /**
     * Static, so the list is held per class rather than per adapter: every instance and the popup
     * listener read the list passed to the most recent constructor call.
     */
    private static ArrayList<Object> mItems;
    Context mContext;

    /**
     * The list is kept by reference, not copied, and must not be null since it is logged right
     * away.
     */
    public CastImagesAdapter(Context context, ArrayList<Object> mList) {
        mItems = mList;
        Log.d("mItems " , mItems.toString());

        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        Log.d("onCreateViewHolder",String.valueOf(viewType));

        // Ad rows get an empty container here; the ad view itself is attached in onBindViewHolder,
        // because the ad object belongs to the list item, not to the holder.
        switch (viewType){
            case CAST_IMAGE_ITEM_VIEW_TYPE:
                Log.d("onCreateViewHolder", "Found cast image");
                View CastImageItemLayoutView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.cast_image_card, parent, false);
                holder = new CastImageItemViewHolder(CastImageItemLayoutView);
                break;

            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                Log.d("onCreateViewHolder", "Found ad view");
                View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);

                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.d("onBindViewHolder",String.valueOf(position));

        // The type is recomputed from the position; it matches the type the holder was created
        // with because both come from getItemViewType.
        int viewType = getItemViewType(position);
        Log.d("View type : ", "Position " + String.valueOf(position) + " = " + viewType);


        switch (viewType) {
            case CAST_IMAGE_ITEM_VIEW_TYPE:
                final CastImageItemViewHolder castImageItemViewHolder = (CastImageItemViewHolder) holder;


                // An image slot must hold a CastImage or the cast throws ClassCastException, so
                // the list contents have to follow the same ITEMS_PER_AD layout.
                CastImage castImage = (CastImage) mItems.get(position);

                // Both the icon and the checked state are reset on every bind, because holders are
                // recycled and may still show the previous item's favourite state.
                if (Utilities.isInCastImageFavouritesList(
                     castImage.getLocation(),
                     castImage.getUrl()
                )) {

                    castImageItemViewHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);
                    castImageItemViewHolder.mFavButton.setChecked(true);

                } else {
                    castImageItemViewHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);
                    castImageItemViewHolder.mFavButton.setChecked(false);

                }


                ((CastImageItemViewHolder) holder).mLocation.setText(
                        ((CastImage) mItems.get(position)).getLocation()
                );


                String imageStr = ((CastImage) mItems.get(position))
                        .getUrl();

                if (imageStr != null) {


                        Glide
                                .with(mContext)
                                .load(imageStr)
                                .into(castImageItemViewHolder.mImage);


                }



                // The position is stored on the overflow view so that showPopupMenu and
                // setFavouriteCastImage, which receive only that view, can look the item up later.
                castImageItemViewHolder.mOverflow.setTag(position);

                castImageItemViewHolder.mOverflow.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showPopupMenu(castImageItemViewHolder.mOverflow);
                            }
                        });


                // Listeners are replaced on each bind, so a recycled holder does not keep the
                // previous item's handler.
                castImageItemViewHolder.mFavButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {



                            // CheckBox flips its checked state before calling the click listener,
                            // so isChecked() is already the new state here: true means the user
                            // just marked it as a favourite.
                            if( castImageItemViewHolder.mFavButton.isChecked()){
                                castImageItemViewHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_black);


                                setFavouriteCastImage(mContext, castImageItemViewHolder.mOverflow, true);

                            } else{

                                castImageItemViewHolder.mFavButton.setButtonDrawable(R.drawable.ic_favorite_border_black);

                                setFavouriteCastImage(mContext, castImageItemViewHolder.mOverflow, false);

                            }

                        }
                    }
                );


                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
                // An ad slot must hold a NativeExpressAdView built elsewhere, and the same ad
                // object is reused every time this position is bound.
                NativeExpressAdView adView = (NativeExpressAdView) mItems.get(position);
                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // The NativeExpressAdViewHolder recycled by the RecyclerView may be a different
                // instance than the one used previously for this position. Clear the
                // NativeExpressAdViewHolder of any subviews in case it has a different
                // AdView associated with it, and make sure the AdView for this position doesn't
                // already have a parent of a different recycled NativeExpressAdViewHolder.
                if (adCardView.getChildCount() > 0) {

                    adCardView.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // Add the Native Express ad to the native express ad view.
                adCardView.addView(adView);

        }

    }


    /**
     * Reads the item from the position tag on view, then either removes the matching favourite or
     * appends a copy of the item. Both paths update MainActivity.mFavoriteCastImagesList, notify
     * the affected adapters, write the change through DatabaseHandler and call
     * Utilities.requestBackup, then show a Snackbar anchored on view.
     */
    private void setFavouriteCastImage(Context mContext, ImageView view, boolean isChecked) {
        int position = (int) view.getTag();

        DatabaseHandler db = new DatabaseHandler(mContext);

        CastImage castImage = (CastImage) mItems.get(position);

        // A new CastImage with the four fields copied is what gets stored, so the favourites list
        // does not hold the object from mItems.
        CastImage newFavCastImage = new CastImage();

        newFavCastImage.setName(castImage.getName());
        newFavCastImage.setLocation(castImage.getLocation());
        newFavCastImage.setUrl(castImage.getUrl());
        newFavCastImage.setPhotographer(castImage.getPhotographer());

        // Unchecking scans for the first favourite whose name and URL both equal this item's, and
        // Objects.equals lets either value be null. Only that one entry is removed before the loop
        // stops, and the removal Snackbar is shown whether or not a match was found.
        if( !isChecked) {

            for (int i = 0; i < MainActivity.mFavoriteCastImagesList.size(); i++) {


                CastImage favCastItem = (CastImage) MainActivity.mFavoriteCastImagesList.get(i);

                if ((Objects.equals(favCastItem.getName(), castImage.getName())) &&
                        (Objects.equals(favCastItem.getUrl(), castImage.getUrl()))) {

                    /// Suppression de l'item dans la liste

                    MainActivity.mFavoriteCastImagesList.remove(i);



                    // The favourites list is changed before both adapters are notified, so their
                    // next bind sees the removal.
                    CastImagesFragment.mAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();

                    db.deleteCastImage(favCastItem);






                    Utilities.requestBackup(mContext);
                    break;
                }
            }

            Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT).show();
            return;
        }







        // The copy is appended without looking for an existing entry, and HomeFragment's adapter
        // is refreshed only if that fragment has created one.
        MainActivity.mFavoriteCastImagesList.add(newFavCastImage);

        if (HomeFragment.mAdapter1 != null) {
            HomeFragment.mAdapter1.notifyDataSetChanged();
        }
        db.addCastImage(newFavCastImage);

        Utilities.requestBackup(mContext);
        Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT).show();

    }

    /**
     * Shows the R.menu.menu_color popup anchored on the overflow view. The position is read from
     * the view's tag at click time and handed to the listener together with the view, which
     * anchors the Snackbar.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_color, popup.getMenu());

        int position = (int) view.getTag();

        popup.setOnMenuItemClickListener(new CastImagesAdapter.MyMenuItemClickListener(position, view));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Index into mItems captured when the popup opened, used to fetch the image once a menu
         * item is chosen.
         */
        private int mPosition;
        private View mView;



        public MyMenuItemClickListener(int position, View view) {
            this.mPosition = position;
            this.mView = view;
        }

        // Sets the wallpaper once the bitmap is loaded

        private SimpleTarget target = new SimpleTarget<Bitmap>() {
                // Glide delivers the decoded bitmap here and Utilities.setWallpaper runs inside
                // this callback; an IOException is only printed, so the user sees no failure
                // message.
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

                    try {
                        Utilities.setWallpaper(mContext, bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            };

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            // Only R.id.action_set_as_wallpaper is handled. Returning true marks it as consumed;
            // any other id returns false.
            switch (menuItem.getItemId()) {
                case R.id.action_set_as_wallpaper:



                    CastImage castImage = (CastImage) mItems.get(mPosition);



                    // asBitmap makes Glide decode into a Bitmap for the SimpleTarget rather than a
                    // drawable for an ImageView. The request runs asynchronously, so the Snackbar
                    // below appears before the wallpaper is actually set.
                    Glide
                        .with(mContext)
                        .load(castImage.getUrl())
                        .asBitmap()
                        .into(target);




                    Snackbar mySnackbarWallpaper = Snackbar.make(mView, "Wallpaper changed to " +  castImage.getLocation(), Snackbar.LENGTH_LONG).setAction("Action", null);
                    mySnackbarWallpaper.show();

                    return true;


                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return (mItems != null ? mItems.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("position ",String.valueOf(position));
        Log.d("ITEMS_PER_AD ",String.valueOf(MainActivity.ITEMS_PER_AD));

        // A remainder of 0 marks an ad. If ITEMS_PER_AD were 5, positions 0, 5 and 10 would be ads
        // and positions 1 to 4 and 6 to 9 images. ITEMS_PER_AD must be positive, since zero would
        // throw ArithmeticException.
        int result = position % MainActivity.ITEMS_PER_AD;
        Log.d("result ",String.valueOf(result));

        return result == 0 ? NATIVE_EXPRESS_AD_VIEW_TYPE : CAST_IMAGE_ITEM_VIEW_TYPE;

    }


    /**
     * The listener is kept per adapter and called from the card click in CastImageItemViewHolder;
     * until it is set, card clicks do nothing.
     */
    public void setOnItemClickListener(CastImagesAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    // Click listener

    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

    }

    /**
     * Looks up the card's subviews once per inflated cast_image_card layout and registers itself
     * as the card's click handler.
     */
    public class CastImageItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView mCard;
        public TextView mLocation;
        public ImageView mImage;
        public ImageView mOverflow;
        public final CheckBox mFavButton;
        public LinearLayout movieNameHolder;

        public LinearLayout mLl;

        public CastImageItemViewHolder(View v) {
            super(v);
            this.mCard = (CardView) v.findViewById(R.id.card_view);
            this.mLocation = (TextView)v.findViewById(R.id.imageLocation);
            this.mImage = (ImageView) v.findViewById(R.id.thumbnail);
            this.mOverflow = (ImageView) v.findViewById(R.id.overflow);
            this.mFavButton = (CheckBox) v.findViewById(R.id.btn_fav);


            mCard.setOnClickListener(this);
        }

        /**
         * Reports the whole itemView and the holder's current position, not the view that was
         * clicked.
         */
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }

    }


    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }

    }

}
