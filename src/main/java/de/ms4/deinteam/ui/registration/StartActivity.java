/*
 * Entry screen for new users: a five-page swipeable walkthrough with a row of indicator dots, plus
 * buttons leading to team creation or to signing in to an existing team. onCreate sets the layout
 * first, because listener wiring and the indicator container both need its views. The pager and
 * its adapter are set up before the dots are built. Each page change from the pager marks the
 * matching dot as selected.
 */
package de.ms4.deinteam.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.BaseActivity;
import de.ms4.deinteam.ui.registration.walkthrough.WalkthroughFragment;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Drives the adapter's page count, the number of indicator dots and the offscreen limit;
     * WalkthroughFragment's resource arrays each hold five entries, so this must not exceed five.
     */
    private static final int PAGE_COUNT = 5;

    private LinearLayout pageIndicatorContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setOnClickListener(R.id.walkthrough_button_create_team);
        setOnClickListener(R.id.walkthrough_button_enter_team);
        pageIndicatorContainer = (LinearLayout)findViewById(R.id.walkthrough_page_indicator);
        initializeWalkthroughFragments();
        initializePageIndicator();
    }

    /**
     * Adds one ImageView per page; padding spaces the dots horizontally. Dot 0 starts selected
     * because the pager opens on page 0.
     */
    private void initializePageIndicator() {
        int padding = getResources().getDimensionPixelSize(R.dimen.pageindicator_padding);
        for (int i = 0; i < PAGE_COUNT; i++) {
            ImageView image = new ImageView(this);
            image.setImageResource(R.drawable.page_indicator);
            image.setPadding(padding, 0, padding, 0);
            pageIndicatorContainer.addView(image);
        }
        pageIndicatorContainer.getChildAt(0).setSelected(true);
    }

    private void initializeWalkthroughFragments() {
        ViewPager viewPager = (ViewPager)findViewById(R.id.walkthrough_pager);
        // Without a pager in the layout no adapter is attached and the dots never change from
        // their initial state.
        if (viewPager != null) {
            PagerAdapter pagerAdapter = new WalkthroughPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // With five pages, a limit of four keeps every other page alive from any position,
            // whichever way the user swipes.
            viewPager.setOffscreenPageLimit(PAGE_COUNT - 1); // no lazy loading when swipe through -> all pages are loaded once
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only selection matters for the dots; the scroll callbacks are deliberately
                    // empty.
                    updatePageIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Marks exactly one dot selected; for example, position 2 selects the third child and clears
     * the other four.
     */
    private void updatePageIndicator(int position) {
        for (int i = 0; i < pageIndicatorContainer.getChildCount(); i++) {
            ImageView image = (ImageView)pageIndicatorContainer.getChildAt(i);
            image.setSelected(i == position);
        }
    }

    /**
     * FragmentStatePagerAdapter builds a fresh WalkthroughFragment for a position whenever it
     * needs one, passing the page index through.
     */
    private class WalkthroughPagerAdapter extends FragmentStatePagerAdapter {

        public WalkthroughPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return WalkthroughFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    /**
     * Uses the activity as the listener for a view id. It must run after setContentView, otherwise
     * findViewById returns null.
     */
    private void setOnClickListener(int id) {
        findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walkthrough_button_enter_team:
            // Both ids open the credentials screen; only walkthrough_button_enter_team is
            // registered in onCreate.
            case R.id.accept_invitation:
                startActivity(new Intent(this, RequestAuthTokenForCredentialsActivity.class));
                break;
            case R.id.walkthrough_button_create_team:
                startActivity(new Intent(this, CreateUserActivity.class));
                break;
        }
    }
}
