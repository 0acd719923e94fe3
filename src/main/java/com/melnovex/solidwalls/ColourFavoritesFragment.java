/*
 * Shows MainActivity.mFavoritesList in a two-column staggered grid through a
 * ColourFavouritesAdapter. It switches the RecyclerView between its empty and non-empty views.
 * That check runs once after the view exists and again on each full-change notice the adapter
 * sends, so the empty view tracks the shared list.
 */
package com.melnovex.solidwalls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovex.solidwalls.adapters.ColourFavouritesAdapter;

import java.util.ArrayList;

/**
 * The favourite colours, MainActivity.mFavoritesList, or the empty text when there are none.
 */
public class ColourFavoritesFragment extends Fragment {
    /**
     * Static, so other code can reach this adapter. It is replaced on every onCreateView, so it
     * points only to the adapter of the latest view built.
     */
    public static ColourFavouritesAdapter mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same list object is passed, not a copy. The cast needs mFavoritesList to be an
        // ArrayList at runtime, or it throws ClassCastException here.
        mAdapter = new ColourFavouritesAdapter(getContext(), (ArrayList<Object>) MainActivity.mFavoritesList, "4", 1);
        View v = inflater.inflate(R.layout.fragment_colour_favourites, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_recycler_view);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // The empty text follows the list whenever a favourite is added or removed.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmptyText();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer fires only on later changes, so the first state is set here, after
        // onCreateView has assigned mRecyclerView.
        showEmptyText();
    }

    private void showEmptyText() {
        // The shared list is read, not the adapter's item count.
        if (MainActivity.mFavoritesList.isEmpty()) {
            Utilities.setEmptyView(mRecyclerView);
        } else {
            Utilities.setNotEmptyView(mRecyclerView);
        }
    }
}
