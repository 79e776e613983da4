// Small working replacement for the FlowTextView view library, written for this app: a
// RelativeLayout that draws its text around its child views (such as an image placed in a
// corner), line by line, breaking at spaces.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Text that flows beside and below the child views. A child nearer the left edge pushes the
 * lines beside it to the right, one nearer the right edge narrows them. Without a fixed height the
 * view grows to hold the whole text.
 */
public class FlowTextView extends RelativeLayout {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textBottom;

    /**
     * @param context the context
     */
    public FlowTextView(Context context) {
        this(context, null);
    }

    /**
     * @param context the context
     * @param attrs   the layout's attributes
     */
    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * @param text the text to show; null shows nothing
     */
    public void setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
        requestLayout();
        invalidate();
    }

    /**
     * @param typeface the text's typeface
     */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /**
     * @param color the text's colour
     */
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * @param size the text's size in pixels
     */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = resolveSize(Math.max(getMeasuredHeight(), textBottom), heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The lines depend on where the children are, known only now; measure again if the
        // text needs another height.
        int bottom = flow(null);
        if (bottom != textBottom) {
            textBottom = bottom;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        flow(canvas);
    }

    /**
     * Lays the text out line by line, drawing it when a canvas is given.
     *
     * @return the bottom of the text plus the bottom padding, 0 before the first layout
     */
    private int flow(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        if (right <= left || text.isEmpty()) {
            return 0;
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int lineHeight = metrics.descent - metrics.ascent;
        int y = getPaddingTop();
        int pos = 0;
        while (pos < text.length()) {
            int lineLeft = left;
            int lineRight = right;
            boolean blocked = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || child.getTop() >= y + lineHeight || child.getBottom() <= y) {
                    continue;
                }
                blocked = true;
                if (child.getLeft() - left <= right - child.getRight()) {
                    lineLeft = Math.max(lineLeft, child.getRight());
                } else {
                    lineRight = Math.min(lineRight, child.getLeft());
                }
            }
            if (blocked && lineRight - lineLeft < lineHeight) {
                y += lineHeight; // too narrow beside the children: continue below
                continue;
            }
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = text.length();
            }
            int count = paint.breakText(text, pos, end, true, Math.max(lineRight - lineLeft, 0), null);
            if (pos + count < end) {
                int space = text.lastIndexOf(' ', pos + count);
                if (space > pos) {
                    count = space - pos;
                }
            }
            if (count == 0 && pos < end) {
                count = 1; // not even one character fits: show it anyway
            }
            if (canvas != null) {
                canvas.drawText(text, pos, pos + count, lineLeft, y - metrics.ascent, paint);
            }
            pos += count;
            if (pos < end && text.charAt(pos) == ' ') {
                pos++;
            } else if (pos == end) {
                pos++; // the line break
            }
            y += lineHeight;
        }
        return y + getPaddingBottom();
    }
}
