/*
 * Binds contest rows from a `FlowCursorList`, each with an upper-case title, body text in a
 * `FlowTextView` with a bundled font, two images and two buttons. Both images are loaded through
 * `ImageHelper` with the contest id and `splash_logo` as the resource argument. The banner button
 * opens the contest's banner link with an `ACTION_VIEW` intent, and the enter button posts a
 * `ShowContestEvent` with the contest id on the default `EventBus`. The item count comes straight
 * from the cursor. `refresh` re-queries it but leaves notifying to the caller.
 */
package de.ms4.deinteam.ui.contest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.contest.Contest;
import de.ms4.deinteam.event.contest.ShowContestEvent;
import de.ms4.deinteam.ui.util.ImageHelper;

import org.greenrobot.eventbus.EventBus;

import uk.co.deanwild.flowtextview.FlowTextView;

/**
 * Adapter which fills the result list with contest entries.
 */
class ContestRecyclerViewAdapter extends RecyclerView.Adapter<ContestRecyclerViewAdapter.ViewHolder> {


    /**
     * Not closed here; `ContestFragment` closes it when it swaps in a new adapter.
     */
    private FlowCursorList<Contest> contests;
    /**
     * Used for assets, colours, image loading and starting the banner activity.
     */
    private Context context;

    public ContestRecyclerViewAdapter(Context context, FlowCursorList<Contest> contests) {
        this.contests = contests;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_contest_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        FlowTextView tv = viewHolder.textView;
        // The font is loaded from assets once per created holder, not on each bind, and recycled
        // holders keep it.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/MerriweatherSans-BoldItalic.ttf");
        tv.setTypeface(face);

        int color = context.getResources().getColor(R.color.dark_gray);
        tv.setTextColor(color);

        int fontSizeDP = 14;
        // Scales 14 by horizontal dpi over 160; with xdpi 320 that is round(14 × 2.0) = 28, which
        // is then passed to `setTextSize`.
        int fontSize = Math.round(fontSizeDP * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));

        tv.setTextSize(fontSize);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Positions past the cursor's count are left unbound, which can happen if the cursor was
        // refreshed smaller before the adapter was notified.
        if (position < contests.getCount()) {
            final Contest contest = contests.getItem(position);
            holder.titleView.setText(contest.getName().toUpperCase());
            holder.textView.setText(contest.getText());
            // Each call gets a new `Handler` tied to the binding thread's looper, and both images
            // use the same contest id.
            ImageHelper.setImage(new Handler(), context, holder.imageView, contest.getId(), contest.getImageUrl(), R.drawable.splash_logo, false);
            ImageHelper.setImage(new Handler(), context, holder.bannerImage, contest.getId(), contest.getBannerUrl(), R.drawable.splash_logo, false);
            // Listeners are reassigned on every bind so that a recycled holder acts on the contest
            // it now shows, captured as the final `contest`.
            holder.bannerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = contest.getBannerLink();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
            holder.enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ShowContestEvent(contest.getId()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contests.getCount();
    }


    /**
     * Only re-queries the cursor; the caller must call `notifyDataSetChanged` afterwards, as
     * `ContestFragment` does.
     */
    public void refresh() {
        if (contests != null) {
            contests.refresh();
        }
    }

    /**
     * Caches the row's views once per inflated layout so binding needs no further lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final FlowTextView textView;
        final ImageView imageView;
        final Button enterButton;
        final Button bannerButton;
        final ImageView bannerImage;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.contest_item_header);
            textView = (FlowTextView) itemView.findViewById(R.id.contest_item_textview);
            imageView = (ImageView) itemView.findViewById(R.id.contest_item_image_view);
            enterButton = (Button) itemView.findViewById(R.id.contest_item_enter_button);
            bannerButton = (Button) itemView.findViewById(R.id.contest_item_banner_button);
            bannerImage = (ImageView) itemView.findViewById(R.id.contest_item_banner_image);
        }

    }
}
