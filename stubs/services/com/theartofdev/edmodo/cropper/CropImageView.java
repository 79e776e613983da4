// Small working replacement for the Android Image Cropper view library, written for this app: it
// shows a bitmap fitted into the view with a crop rectangle the user drags, and hands back the
// part of the bitmap inside the rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with a centred crop rectangle: the whole bitmap, or its largest centred square
 * with a fixed aspect ratio. Dragging moves the rectangle within the bitmap.
 */
public class CropImageView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The crop rectangle in bitmap pixels. */
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private float lastX;
    private float lastY;
    private boolean dragging;

    /**
     * @param context the context
     */
    public CropImageView(Context context) {
        this(context, null);
    }

    /**
     * @param context the context
     * @param attrs   the layout's attributes
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows a bitmap and centres the crop rectangle on it.
     *
     * @param bitmap the bitmap; null shows nothing
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    /**
     * @param fixedAspectRatio true to crop a square, false to crop the whole bitmap
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCrop();
    }

    /**
     * @return the part of the bitmap inside the crop rectangle, or null without a bitmap
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        crop.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(r.width(), 1), Math.max(r.height(), 1));
    }

    private void resetCrop() {
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float side = Math.min(w, h);
            float cw = fixedAspectRatio ? side : w;
            float ch = fixedAspectRatio ? side : h;
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        }
        invalidate();
    }

    /** @return the scale from bitmap to view pixels, fitting the bitmap inside the padding */
    private float scale() {
        float sx = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) bitmap.getWidth();
        float sy = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) bitmap.getHeight();
        return Math.max(Math.min(sx, sy), 0.0001f);
    }

    /** @return where the bitmap is drawn, centred in the view */
    private RectF imageRect(float scale) {
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        RectF image = imageRect(scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);
        RectF c = new RectF(image.left + crop.left * scale, image.top + crop.top * scale,
                image.left + crop.right * scale, image.top + crop.bottom * scale);
        canvas.drawRect(image.left, image.top, image.right, c.top, shadePaint);
        canvas.drawRect(image.left, c.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, c.top, c.left, c.bottom, shadePaint);
        canvas.drawRect(c.right, c.top, image.right, c.bottom, shadePaint);
        canvas.drawRect(c, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float scale = scale();
                    float dx = (event.getX() - lastX) / scale;
                    float dy = (event.getY() - lastY) / scale;
                    dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
                    dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
