/*
 * LinearLayout that shows only as many leading children as fit along its orientation. On each
 * measure pass, preMeasureChildren measures the children with temporarily altered layout params
 * and counts how many fit in the available size. That count is then given to LinearLayout through
 * the overridden getChildCount, but only while the truncateChildren flag is set around
 * super.onMeasure and super.onLayout. Counts are cached per available size until a child is added
 * or removed. A changed count is reported to the listener in a posted runnable, as the number of
 * hidden children.
 */
package de.ms4.deinteam.ui.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class TruncatingLinearLayout extends LinearLayout {

    /**
     * Number of leading children that fit, computed in preMeasureChildren; it is reset to 0
     * whenever a child is added or removed.
     */
    private int visibleChildCount;

    /**
     * Maps the available size in pixels along the orientation to the visible count computed for
     * it.
     */
    private Map<Integer, Integer> visibleItemCountMap;

    /**
     * Set once a count has been computed and cached. The cache is consulted only while this is
     * true.
     */
    private boolean isTruncated;

    /**
     * While true, getChildCount returns the truncated count. It is set only around the super calls
     * in onMeasure and onLayout, so the pre-measure loop and outside callers see every child.
     */
    private boolean truncateChildren;

    private OnTruncatedChildrenListener onTruncatedChildren;

    private Runnable notifyChildrenTruncatedRunnable = new Runnable() {
        @Override
        public void run() {
            if (onTruncatedChildren != null) {
                // This runs later, when truncateChildren is false, so getChildCount returns the
                // full count. Example: 5 children with 3 visible reports 2, and it reports 0 when
                // all children fit.
                onTruncatedChildren.onTruncatedChildren(TruncatingLinearLayout.this, getChildCount() - visibleChildCount);
            }
        }
    };

    public TruncatingLinearLayout(Context context) {
        super(context);
        visibleChildCount = 0;
        visibleItemCountMap = new HashMap<>();

        truncateChildren = false;
    }

    public TruncatingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        visibleChildCount = 0;
        visibleItemCountMap = new HashMap<>();

        truncateChildren = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pre-measure the children we want to display.
        this.preMeasureChildren(widthMeasureSpec, heightMeasureSpec);

        // Now measure again, as normal.
        this.truncateChildren = true;
        // LinearLayout now measures only the first visibleChildCount children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.truncateChildren = false;
    }

    /**
     * A max size of 0 skips the pass and keeps the previous count. Otherwise, children that are
     * not GONE are measured one by one, and their measured sizes along the orientation are summed,
     * without margins. The index of the first child that pushes the sum past maxSize becomes the
     * count. Example: horizontal, maxSize 300, widths 100, 120 and 90 give sums of 220 and then
     * 310, so the count is 2. If nothing overflows, the count stays at childCount. GONE children
     * add nothing to the sum but still count toward the index.
     */
    private void preMeasureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int maxSize = getMaxSize(widthMeasureSpec, heightMeasureSpec);

        if (maxSize != 0) {
            Integer visibleItemCount = visibleItemCountMap.get(maxSize);
            if (visibleItemCount == null || !isTruncated) {
                int size = 0;
                int childCount = super.getChildCount();

                int orientation = getOrientation();
                int widthPreMeasureSpec = getPreMeasureSpec(widthMeasureSpec, HORIZONTAL);
                int heightPreMeasureSpec = getPreMeasureSpec(heightMeasureSpec, VERTICAL);

                int oldVisibleChildCount = visibleChildCount;

                visibleChildCount = childCount;

                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != View.GONE) {
                        LayoutParams backupLayoutParams = backupAndManipulateLayoutParams(child);

                        measureChildWithMargins(child, widthPreMeasureSpec, 0, heightPreMeasureSpec, 0);
                        size += getOrientationSize(orientation, child);

                        restoreLayoutParams(child, backupLayoutParams);

                        if (size > maxSize) {
                            visibleChildCount = i;
                            break;
                        }
                    }
                }

                // The count is cached and the listener is notified only when the count differs
                // from the previous one. An unchanged count leaves the cache and isTruncated as
                // they were, so the next pass measures again.
                if (visibleChildCount != oldVisibleChildCount) {
                    visibleItemCountMap.put(maxSize, visibleChildCount);
                    isTruncated = true;

                    post(notifyChildrenTruncatedRunnable);
                }
            } else {
                visibleChildCount = visibleItemCountMap.get(maxSize);
            }
        }
    }

    /**
     * setLayoutParams installs the backup copy, so afterwards the child holds a new params object
     * carrying the original values.
     */
    private void restoreLayoutParams(View view, LayoutParams backupLayoutParams) {
        view.setLayoutParams(backupLayoutParams);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private LayoutParams backupAndManipulateLayoutParams(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();

        LayoutParams backupLayoutParams;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            backupLayoutParams = new LayoutParams(layoutParams);
        } else {
            backupLayoutParams = new LayoutParams((MarginLayoutParams) layoutParams);
            backupLayoutParams.weight = layoutParams.weight;
            backupLayoutParams.gravity = layoutParams.gravity;
        }

        if (getOrientation() == VERTICAL) {
            layoutParams.height = fixOrientationAxis(layoutParams.height, layoutParams.weight);
            layoutParams.width  = fixNonOrientationAxis();
        } else {
            layoutParams.height = fixNonOrientationAxis();
            layoutParams.width  = fixOrientationAxis(layoutParams.width, layoutParams.weight);
        }
        return backupLayoutParams;
    }

    private int fixNonOrientationAxis() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * A weighted child with an explicit size (values of 0 or more, such as 0 with weight 1) is
     * measured as WRAP_CONTENT, so it reports its natural size and not its weight placeholder.
     * MATCH_PARENT and WRAP_CONTENT, both negative, pass through unchanged.
     */
    private int fixOrientationAxis(int lpSize, float lpWeight) {
        return lpSize >= 0 && lpWeight != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : lpSize;
    }

    /**
     * The cross axis becomes EXACTLY at the given size, and the main axis becomes AT_MOST, so
     * children report their natural length up to the limit; UNSPECIFIED is kept as is. Example: a
     * horizontal layout given width EXACTLY 300 pre-measures its children with AT_MOST 300.
     */
    private int getPreMeasureSpec(int measureSpec, int axis) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if(axis != getOrientation()) {
            measureSpec = MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        } else {
            measureSpec = MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        }
        return measureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the visible children are positioned; the hidden ones get no layout pass here.
        this.truncateChildren = true;
        super.onLayout(changed, l, t, r, b);
        this.truncateChildren = false;
    }

    private int getOrientationSize(int orientation, View child) {
        return orientation == VERTICAL ? child.getMeasuredHeight() : child.getMeasuredWidth();
    }

    private int getMaxSize(int widthMeasureSpec, int heightMeasureSpec) {
        return getOrientation() == VERTICAL ? MeasureSpec.getSize(heightMeasureSpec) : MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public int getChildCount() {
        return truncateChildren ? visibleChildCount : super.getChildCount();
    }

    /**
     * Returns the count from the last pre-measure, which may be stale until the next measure pass.
     */
    public int getVisibleChildCount() {
        return visibleChildCount;
    }

    public void setOnTruncatedChildrenListener(OnTruncatedChildrenListener listener) {
        onTruncatedChildren = listener;
    }

    /**
     * Adding a child invalidates every cached count, so the next measure counts again from
     * scratch.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        visibleChildCount = 0;
        visibleItemCountMap.clear();
        isTruncated = false;

    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        visibleChildCount = 0;
        visibleItemCountMap.clear();
        isTruncated = false;
    }

    /**
     * Clears the cache and the truncation flag; visibleChildCount itself is not reset here.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();

        visibleItemCountMap.clear();
        isTruncated = false;
    }

    public interface OnTruncatedChildrenListener {
        void onTruncatedChildren(TruncatingLinearLayout truncatingLinearLayout, int truncatedChildrenCount);
    }
}
