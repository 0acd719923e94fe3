/*
 * Shows MainActivity.coloursList through a ColourAdapter. It also holds showColours, the inflation
 * step that each palette fragment calls with its own adapter.
 */
package com.melnovex.solidwalls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovex.solidwalls.adapters.ColourAdapter;

/**
 * Deep cool neutrals: MainActivity.coloursList in a two-column staggered grid.
 */
public class Fragment1 extends Fragment {
    /**
     * Static and reassigned on every onCreateView, so it points to the adapter of the most recent
     * view only.
     */
    public static ColourAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapter = new ColourAdapter(getContext(), MainActivity.coloursList, "1", 1);
        return showColours(inflater, container, mAdapter);
    }

    /**
     * Inflates fragment_1 with the adapter in its two-column grid; every palette screen uses it.
     */
    static View showColours(LayoutInflater inflater, ViewGroup container, RecyclerView.Adapter adapter) {
        View v = inflater.inflate(R.layout.fragment_1, container, false);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_recycler_view);
        // Tells the RecyclerView that adapter changes never change its own size, so item updates
        // do not re-measure the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        return v;
    }
}
