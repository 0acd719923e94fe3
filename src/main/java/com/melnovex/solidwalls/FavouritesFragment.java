/*
 * Inflates fragment_favourites and puts a ColourFavoritesFragment into colour_favourites_container
 * through the child fragment manager. It binds MainActivity.mFavoriteCastImagesList to a
 * one-column staggered list below it.
 */
package com.melnovex.solidwalls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovex.solidwalls.adapters.CastImagesFavouritesAdapter;

import java.util.ArrayList;

/**
 * The favourites screen: the favourite colours (a nested ColourFavoritesFragment) above the
 * favourite cast images.
 */
public class FavouritesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favourites, container, false);
        // On re-creation the child fragment manager restores the nested fragment itself. Without
        // this guard, the restored fragment would be replaced by a fresh one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.colour_favourites_container, new ColourFavoritesFragment())
                    .commit();
        }
        RecyclerView castImages = (RecyclerView) v.findViewById(R.id.rv_cast_image_favourites);
        castImages.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The shared list is handed over, not copied. The cast fails with ClassCastException
        // unless the list is an ArrayList at runtime.
        castImages.setAdapter(new CastImagesFavouritesAdapter(getContext(),
                (ArrayList<Object>) MainActivity.mFavoriteCastImagesList));
        return v;
    }
}
