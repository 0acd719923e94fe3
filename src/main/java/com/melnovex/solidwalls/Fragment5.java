/*
 * Shows MainActivity.redsAndPinks through a ColourAdapter, using Fragment1.showColours for the
 * layout.
 */
package com.melnovex.solidwalls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovex.solidwalls.adapters.ColourAdapter;

/**
 * Reds and pinks: MainActivity.redsAndPinks in a two-column staggered grid.
 */
public class Fragment5 extends Fragment {
    /**
     * Static and reassigned each time the view is created, so it refers only to the latest
     * adapter.
     */
    public static ColourAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapter = new ColourAdapter(getContext(), MainActivity.redsAndPinks, "5", 1);
        return Fragment1.showColours(inflater, container, mAdapter);
    }
}
