/*
 * Forwards view and id requests by position to the wrapped ListAdapter and keeps no other state.
 */
package de.ms4.deinteam.ui.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapts a ListView adapter to IConverter, as RecyclerConverter does for RecyclerView adapters.
 */
class ListAdapterConverter implements IConverter {
    private final ListAdapter listAdapter;

    ListAdapterConverter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The recycled view is passed through, so the adapter may reuse it instead of inflating a
        // new one.
        return listAdapter.getView(position, view, parent);
    }

    @Override
    public long getId(int position) {
        return listAdapter.getItemId(position);
    }
}
