/*
 * Lets list views reuse a RecyclerView adapter. On the first use of a row view it creates a holder
 * for view type 0 and stores it in the view's tag. Later calls rebind the stored holder to the new
 * position, and item ids are forwarded to the adapter.
 */
package de.ms4.deinteam.ui.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
* Adapts a RecyclerView adapter to IConverter.
*/
class RecyclerConverter<H extends RecyclerView.ViewHolder> implements IConverter {
    private final RecyclerView.Adapter<H> recyclerAdapter;

    RecyclerConverter(RecyclerView.Adapter<H> recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        H holder;
        if (view == null) {
            holder = recyclerAdapter.createViewHolder(parent, 0);
            holder.itemView.setTag(holder);
        } else {
            holder = (H) view.getTag();
        }
        recyclerAdapter.bindViewHolder(holder, position);

        return holder.itemView;
    }

    @Override
    public long getId(int position) {
        return recyclerAdapter.getItemId(position);
    }
}
