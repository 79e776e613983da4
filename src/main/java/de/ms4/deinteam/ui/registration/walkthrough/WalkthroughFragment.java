/*
 * Renders one walkthrough page whose position picks entries from five parallel resource arrays:
 * background image, foreground image, headline, first text and an optional second text.
 * newInstance stores the position in the arguments so it survives fragment recreation. onCreate
 * reads it back before onCreateView indexes the arrays with it.
 */
package de.ms4.deinteam.ui.registration.walkthrough;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.util.ImageHelper;

public class WalkthroughFragment extends Fragment {

    /**
     * Parallel arrays indexed by page position: all must keep the same order and five entries, and
     * a position outside 0 to 4 throws ArrayIndexOutOfBoundsException in onCreateView.
     */
    private static final int[] BACKGROUND_DRAWABLES = new int[] {
            R.drawable.walkthrough_bg_stadion,
            R.drawable.walkthrough_bg_kalender,
            R.drawable.walkthrough_bg_schiri,
            R.drawable.walkthrough_bg_team,
            R.drawable.walkthrough_bg_tippspiel
    };

    private static final int[] FOREGROUND_DRAWABLES = new int[] {
            R.drawable.walkthrough_news,
            R.drawable.walkthrough_kalender,
            R.drawable.walkthrough_kasse,
            R.drawable.walkthrough_team,
            R.drawable.walkthrough_tippspiel
    };

    private static final int[] HEADLINES = new int[] {
            R.string.walkthrough_headline_1,
            R.string.walkthrough_headline_2,
            R.string.walkthrough_headline_3,
            R.string.walkthrough_headline_4,
            R.string.walkthrough_headline_5
    };

    private static final int[] INFO_TEXT_1 = new int[] {
            R.string.walkthrough_infoText1_1,
            R.string.walkthrough_infoText1_2,
            R.string.walkthrough_infoText1_3,
            R.string.walkthrough_infoText1_4,
            R.string.walkthrough_infoText1_5
    };

    /**
     * Boxed Integer so that null can mark a page without a second text; indices 0, 3 and 4 have
     * none.
     */
    private static final Integer[] INFO_TEXT_2 = new Integer[] {
            null,
            R.string.walkthrough_infoText2_2,
            R.string.walkthrough_infoText2_3,
            null,
            null
    };

    private int position;

    public static WalkthroughFragment newInstance(int position) {
        WalkthroughFragment fragment = new WalkthroughFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key leave position at 0, the first page.
        if (getArguments() != null) {
            position = getArguments().getInt("position", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walkthrough_page, container, false);
        TextView headlineText = (TextView)view.findViewById(R.id.walkthrough_headline);
        TextView infoText1TextView = (TextView)view.findViewById(R.id.walkthrough_info_text_1);
        TextView infoText2TextView = (TextView)view.findViewById(R.id.walkthrough_info_text_2);
        ImageView smartphoneImageView = (ImageView)view.findViewById(R.id.walkthrough_image_smartphone);
        ImageView backgroundImageView = (ImageView)view.findViewById(R.id.walkthrough_image_background);
        // Each image is handed to ImageHelper with a new Handler bound to the calling (main)
        // thread.
        ImageHelper.setImage(new Handler(), getContext(), smartphoneImageView, FOREGROUND_DRAWABLES [position]);
        ImageHelper.setImage(new Handler(), getContext(), backgroundImageView, BACKGROUND_DRAWABLES[position]);
        headlineText.setText(HEADLINES[position]);
        infoText1TextView.setText(INFO_TEXT_1[position]);
        if (INFO_TEXT_2[position] != null) {
            infoText2TextView.setText(INFO_TEXT_2[position]);
        } else {
            // INVISIBLE rather than GONE keeps the second text's space, so pages without it keep
            // the same layout.
            infoText2TextView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

}
