/*
 * newInstance puts the content and title into the argument bundle; onCreateView reads the content
 * back and passes its items to a private adapter on a two-column grid, and getScreenTitle reads
 * the title. Missing arguments yield an empty grid. Each tile binds its item and posts on the
 * default EventBus when clicked, so the fragment holds no reference to whoever receives the
 * action.
 */
package de.ms4.deinteam.ui.navigation;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.navigation.NavigationMenuNavActionEvent;
import de.ms4.deinteam.ui.base.NoMenuFragment;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the items of a navigation menu as tiles. A click on a tile posts a
 * {@link NavigationMenuNavActionEvent} with the item's action, which the owning
 * {@link AbstractNavigationFragment} turns into a screen.
 */
public class NavigationMenuFragment extends NoMenuFragment {

    private static final String TAG = NavigationMenuFragment.class.getSimpleName();
    /**
     * Argument keys shared by newInstance and the readers below; changing one side alone loses the
     * value.
     */
    private static final String ARG_NAVIGATION_CONTENT = "navigationContent";
    private static final String ARG_TITLE = "title";
    /**
     * Tiles per row; five items, for instance, fill rows of 2, 2 and 1.
     */
    private static final int COLUMN_COUNT = 2;

    /**
     * Creates the menu for the given items.
     *
     * @param navigationContent the items to show, in their order
     * @param title             the screen title shown while the menu is visible
     * @return the new fragment
     */
    public static NavigationMenuFragment newInstance(NavigationContent navigationContent, CharSequence title) {
        NavigationMenuFragment fragment = new NavigationMenuFragment();
        Bundle args = new Bundle();
        // Stored in the arguments, which the framework keeps across recreation, so the fragment
        // can be rebuilt without calling newInstance again.
        args.putSerializable(ARG_NAVIGATION_CONTENT, navigationContent);
        args.putCharSequence(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_menu, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.navigation_menu_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        // The adapter gets the list read now; a new view, e.g. after rotation, reads the arguments
        // again.
        recyclerView.setAdapter(new NavigationMenuAdapter(getItems()));
        return view;
    }

    private List<NavigationMenuItem> getItems() {
        // Null arguments and a missing entry both fall through to an empty list, so the grid shows
        // no tiles.
        NavigationContent navigationContent = getArguments() == null ? null
                : (NavigationContent) getArguments().getSerializable(ARG_NAVIGATION_CONTENT);
        return navigationContent == null ? Collections.<NavigationMenuItem>emptyList() : navigationContent.getItems();
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getArguments() == null ? null : getArguments().getCharSequence(ARG_TITLE);
    }

    /**
     * One tile per item: its icon in the item's colour and its text.
     */
    private static class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder> {

        private final List<NavigationMenuItem> items;

        NavigationMenuAdapter(List<NavigationMenuItem> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_navigation_menu_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final NavigationMenuItem item = items.get(position);
            holder.icon.setImageResource(item.getIconId());
            // Tints the icon with the item's colour value, so one drawable serves items of
            // different colours.
            holder.icon.setColorFilter(item.getItemCOlor());
            holder.text.setText(item.getMenuText());
            // A new listener is set on each bind, replacing the one from the view's previous item,
            // so a recycled tile never posts a stale action.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts to the default bus; only subscribers registered at that moment receive
                    // the action.
                    EventBus.getDefault().post(new NavigationMenuNavActionEvent(item.getAction()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the two child views found once at creation, so binding does not search the tile's
         * layout each time.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {

            final ImageView icon;
            final TextView text;

            ViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.navigation_menu_item_icon);
                text = (TextView) itemView.findViewById(R.id.navigation_menu_item_text);
            }
        }
    }
}
