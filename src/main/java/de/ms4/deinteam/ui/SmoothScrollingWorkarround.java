/*
 * Scrolls a sticky-header list so that a given position ends up at the top, returning early when
 * no scroll is needed. Otherwise it posts a smooth scroll to the view's queue. Once scrolling
 * stops, a one-shot listener snaps to the exact position with setSelection.
 */
package de.ms4.deinteam.ui;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SmoothScrollingWorkarround {
    public static void smoothScrollToPositionFromTop(final StickyListHeadersListView view, final int position) {
        View child = getChildAtPosition(view.getWrappedList(), position);

        // There's no need to scroll if child is already at top or view is already scrolled to its end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !view.canScrollVertically(1)))) {
            return;
        }

        // This listener replaces any existing scroll listener and sets it to null at idle, so the
        // setSelection correction runs once.
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);

                    view.post(new Runnable() { @Override public void run() { absListView.setSelection(position); }});
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        view.post(new Runnable() {
            @Override public void run() {
                if (requireSdkVersion(Build.VERSION_CODES.HONEYCOMB)) {
                    // Offset compensates for the sticky header overlap and the list padding
                    int offset = view.getHeaderOverlap(position) - view.getPaddingTop();

                    view.getWrappedList().smoothScrollToPositionFromTop(position, offset);
                }

                // Runs on every API level; on Honeycomb and later it follows the wrapped-list
                // scroll above.
                view.smoothScrollToPositionFromTop(position, 0);
            }

            private boolean requireSdkVersion(int requiredVerionCode) {
                if (Build.VERSION.SDK_INT < requiredVerionCode) {
                    Log.e("StickyListHeaders", "Api lvl must be at least " + requiredVerionCode + " to call this method");
                    return false;
                }
                return true;
            }
        });
    }

    public static View getChildAtPosition(final AdapterView view, final int position) {
        // Maps an adapter position to a child index. For example, position 12 with first visible
        // position 10 gives child 2 if at least three children are laid out, and null otherwise.
        int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }
}
