/*
 * Shows a bitmap with a crop rectangle that is stored in bitmap pixels, not view pixels. Setting a
 * bitmap or an aspect ratio resets the rectangle to the largest centred one that fits. onDraw maps
 * it through the image matrix to dim everything outside it and to outline it. onTouchEvent maps
 * touches back through the inverted matrix, so move and resize, and getCroppedImage, all work
 * directly in bitmap pixels. The touch target is picked on ACTION_DOWN: a resize when the touch is
 * near the bottom-right corner, a drag when it is inside the window, and nothing otherwise.
 */
package com.qualelix.raltevia.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap with a crop window kept in bitmap coordinates. Dragging inside the window moves
 * it, dragging near its bottom-right corner resizes it (keeping the aspect ratio when one is set).
 */
public class CropImageView extends AppCompatImageView {

    public enum Guidelines {OFF, ON}

    /**
     * Null until setImageBitmap is called; while it is null, drawing extras, touches and cropping
     * do nothing.
     */
    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private Guidelines guidelines = Guidelines.OFF;
    /**
     * The ratio is fixed only when both parts are positive (see fixedAspect).
     */
    private int aspectX;
    private int aspectY;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * The previous touch point in bitmap pixels. Moves are applied as the difference from it.
     */
    private float lastX, lastY;
    /**
     * Set on ACTION_DOWN and cleared by any action other than down or move.
     */
    private boolean resizing, dragging;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(Color.argb(140, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        resetCrop();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetCrop();
    }

    private boolean fixedAspect() {
        return aspectX > 0 && aspectY > 0;
    }

    private void resetCrop() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight(), cw = w, ch = h;
        if (fixedAspect()) {
            // The rectangle takes the full height when the bitmap is wider than the ratio, and the
            // full width otherwise. At 1:1 on a 4000x3000 bitmap, 4000 > 3000, so cw = 3000 and
            // the crop is (500, 0, 3500, 3000). At 16:9 on a 3000x3000 bitmap, ch = 1687.5 and the
            // crop is (0, 656.25, 3000, 2343.75).
            if (w * aspectY > h * aspectX) {
                cw = h * aspectX / aspectY;
            } else {
                ch = w * aspectY / aspectX;
            }
        }
        crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    /** The part of the bitmap inside the crop window. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Rounded and clamped so that createBitmap gets a region inside the bitmap with at least 1
        // pixel on each side. For example, left 999.6 becomes 1000, and a width of 3000.4 on a
        // bitmap 4000 wide stays 3000.
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The crop is copied so that the stored rectangle stays in bitmap pixels.
        RectF r = new RectF(crop);
        getImageMatrix().mapRect(r);
        // The image matrix leaves out padding, so padding is added after mapping.
        r.offset(getPaddingLeft(), getPaddingTop());
        // Four dim strips: full-width bands above and below the window, then side strips level
        // with it, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), r.top, dimPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimPaint);
        canvas.drawRect(r, borderPaint);
        if (guidelines == Guidelines.ON) {
            // i = 1 and 2 draw the two vertical and two horizontal lines at the thirds.
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, borderPaint);
                canvas.drawLine(r.left, y, r.right, y, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Reverses onDraw: padding is removed first, then the inverted image matrix maps the point
        // into bitmap pixels.
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corner zone is a tenth of the shorter bitmap side (300 px for 3000x4000). It
                // is tested before containment, so a touch inside the window near the corner
                // resizes it.
                float handle = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
                resizing = Math.abs(p[0] - crop.right) < handle && Math.abs(p[1] - crop.bottom) < handle;
                dragging = !resizing && crop.contains(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    resize(p[0] - lastX, p[1] - lastY);
                } else if (dragging) {
                    move(p[0] - lastX, p[1] - lastY);
                }
                invalidate();
                break;
            // Any action other than down or move, such as up or cancel, ends the gesture.
            default:
                resizing = dragging = false;
        }
        // This point is also stored on ACTION_DOWN, so the first move's delta is measured from the
        // down point.
        lastX = p[0];
        lastY = p[1];
        // Consuming every event while a bitmap is set keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private void move(float dx, float dy) {
        // Each delta is clamped so the window stays inside the bitmap. With left at 100 and dx at
        // -150, dx becomes -100.
        dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
        dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
        crop.offset(dx, dy);
    }

    private void resize(float dx, float dy) {
        // The minimum side matches the corner zone in onTouchEvent. Only right and bottom move,
        // while left and top stay fixed.
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float w = Math.max(min, Math.min(bitmap.getWidth() - crop.left, crop.width() + dx));
        float h = Math.max(min, Math.min(bitmap.getHeight() - crop.top, crop.height() + dy));
        if (fixedAspect()) {
            // Height follows width. If that pushes past the bottom edge, height is cut and width
            // is recomputed: at 1:1 on 3000x2000 with top 500 and w 2000, h becomes 1500 and w
            // becomes 1500.
            h = w * aspectY / aspectX;
            if (crop.top + h > bitmap.getHeight()) {
                h = bitmap.getHeight() - crop.top;
                w = h * aspectX / aspectY;
            }
        }
        crop.right = crop.left + w;
        crop.bottom = crop.top + h;
    }
}
