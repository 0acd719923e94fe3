/*
 * Shows the user's favourite cast images as plain cards in a RecyclerView, with no ad rows, so
 * every list item must be a CastImage. Binding, the favourite toggle and the set-as-wallpaper
 * popup follow the same pattern as the main image list: the overflow view's tag carries the bound
 * position, and the toggle keeps MainActivity.mFavoriteCastImagesList, the database and a backup
 * request in step. After each add or remove, this adapter is refreshed, and so is
 * CastImagesFragment.mAdapter when it exists, so both screens show the same favourite state.
 */
package com.melnovex.solidwalls.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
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
import com.melnovex.solidwalls.MainActivity;
import com.melnovex.solidwalls.R;
import com.melnovex.solidwalls.Utilities;
import com.melnovex.solidwalls.models.CastImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class CastImagesFavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Static, so all instances of this adapter read the list passed to the latest constructor
     * call; it is held by reference, not copied.
     */
    private static ArrayList<Object> mItems;
    Context mContext;

    public CastImagesFavouritesAdapter(Context context, ArrayList<Object> mList) {
        mItems = mList;

        this.mContext = context;
    }

    /**
     * Only one row type exists, so viewType is ignored and every row inflates cast_image_card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


        View CastImageItemLayoutView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.cast_image_card, parent, false);

        return new CastImageItemViewHolder(CastImageItemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final CastImageItemViewHolder castImageItemViewHolder = (CastImageItemViewHolder) holder;


        // Every item must be a CastImage, or the cast throws.
        CastImage castImage = (CastImage) mItems.get(position);

        // The icon and the checked state are reset on each bind, since a recycled holder may still
        // show another item's state.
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




        // Stored so that setFavouriteCastImage and showPopupMenu can recover the item from the
        // overflow view alone.
        castImageItemViewHolder.mOverflow.setTag(position);

        castImageItemViewHolder.mOverflow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(castImageItemViewHolder.mOverflow);
                    }
                });


        castImageItemViewHolder.mFavButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        // isChecked() already holds the state after this click, because CheckBox
                        // toggles before notifying the listener.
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

    }

    /**
     * Builds a copy of the tagged item, then either removes the first favourite that matches on
     * name and URL or appends the copy. Either way it persists the change through DatabaseHandler,
     * requests a backup and shows a Snackbar on view.
     */
    private void setFavouriteCastImage(Context mContext, ImageView view, boolean isChecked) {
        int position = (int) view.getTag();

        DatabaseHandler db = new DatabaseHandler(mContext);

        CastImage castImage = (CastImage) mItems.get(position);

        CastImage newFavCastImage = new CastImage();

        newFavCastImage.setName(castImage.getName());
        newFavCastImage.setLocation(castImage.getLocation());
        newFavCastImage.setUrl(castImage.getUrl());
        newFavCastImage.setPhotographer(castImage.getPhotographer());

        if( !isChecked) {

            // Objects.equals tolerates null names and URLs. The loop stops after the first match,
            // and the removal Snackbar appears even when nothing matched.
            for (int i = 0; i < MainActivity.mFavoriteCastImagesList.size(); i++) {


                CastImage favCastItem = (CastImage) MainActivity.mFavoriteCastImagesList.get(i);

                if ((Objects.equals(favCastItem.getName(), castImage.getName())) &&
                        (Objects.equals(favCastItem.getUrl(), castImage.getUrl()))) {

                    /// Suppression de l'item dans la liste

                    MainActivity.mFavoriteCastImagesList.remove(i);

                    // The other list may not have been created yet, so it is notified only when
                    // present.
                    if(CastImagesFragment.mAdapter != null) {
                        CastImagesFragment.mAdapter.notifyDataSetChanged();
                    }
                    notifyDataSetChanged();

                    db.deleteCastImage(favCastItem);






                    Utilities.requestBackup(mContext);
                    break;
                }
            }

            Snackbar.make(view, "Removed from favourites", Snackbar.LENGTH_SHORT).show();
            return;
        }







        // The copy is appended without checking for an existing entry, and both lists are
        // refreshed before the database insert.
        MainActivity.mFavoriteCastImagesList.add(newFavCastImage);


        if(CastImagesFragment.mAdapter != null) {
            CastImagesFragment.mAdapter.notifyDataSetChanged();
        }

        notifyDataSetChanged();


        db.addCastImage(newFavCastImage);

        Utilities.requestBackup(mContext);
        Snackbar.make(view, "Added to favourites", Snackbar.LENGTH_SHORT).show();

    }

    /**
     * Reads the position from the anchor view's tag at click time and passes it, with the view, to
     * the menu listener.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_color, popup.getMenu());

        int position = (int) view.getTag();

        popup.setOnMenuItemClickListener(new CastImagesFavouritesAdapter.MyMenuItemClickListener(position, view));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Index into mItems fixed when the popup opened, used to pick the image once the menu item
         * is chosen.
         */
        private int mPosition;
        private View mView;



        public MyMenuItemClickListener(int position, View view) {
            this.mPosition = position;
            this.mView = view;
        }

        // Sets the wallpaper on a background thread once the bitmap is loaded

        private SimpleTarget target = new SimpleTarget<Bitmap>() {
            // Glide calls this with the decoded bitmap. The wallpaper is then set on a new thread,
            // away from the thread that delivered the callback, and an IOException is only
            // printed.
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Utilities.setWallpaper(mContext, bitmap);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        };



        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            // Only the set-as-wallpaper item is handled and reported as consumed; other ids return
            // false.
            switch (menuItem.getItemId()) {
                case R.id.action_set_as_wallpaper:

                    CastImage castImage =  (CastImage) mItems.get(mPosition);



                    // The bitmap load is asynchronous, so the Snackbar below is shown before the
                    // wallpaper change completes or fails.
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
        // Zero rows when no list is set.
        return (mItems != null ? mItems.size() : 0);
    }


    /**
     * Stored per adapter and invoked from the card click; without it, card clicks are ignored.
     */
    public void setOnItemClickListener(CastImagesFavouritesAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    // Click listener

    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

    }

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

        @Override
        public void onClick(View v) {
            // Passes the whole card view and the holder's current position to the listener.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }

    }


}
