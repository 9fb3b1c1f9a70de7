/*
 * Keeps the image matrix as two parts: baseMatrix fits the drawable into the view, and zoomMatrix
 * holds the user's zoom and pan on top of it. A pinch or double tap feeds zoomBy, which keeps the
 * total zoom between 1 and MAX_SCALE. A drag moves zoomMatrix only while zoomed. After each
 * change, keepInView shifts zoomMatrix so the image stays centred or keeps the view covered. A new
 * drawable or a new view size calls resetZoom, which refits the image and drops the zoom.
 */
package com.app.pigeonmarket.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that fits its image in the view, zooms it with a pinch or a double tap (up to
 * MAX_SCALE times) and pans it with a drag while zoomed. A double tap while zoomed fits it again.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper bound on the zoom, relative to the fitted size; zoomBy never lets the zoom fall below
     * 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * A double tap from the fitted size zooms to twice that size around the tapped point.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Fits the image in the view; the user's zoom and pan are applied on top of it. */
    private Matrix baseMatrix;
    /**
     * Collects every scale around a focus point and every pan translation, in view coordinates.
     */
    private Matrix zoomMatrix;
    /**
     * The total zoom held in zoomMatrix, kept beside it and always in [1, MAX_SCALE]; a value
     * above 1 enables dragging and makes a double tap reset.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        // Without MATRIX scale type the view ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is the change since its last event, so zoomBy multiplies
                // it into the running scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // onScroll's distance is the previous position minus the current one, so it is
                    // negated to move the image with the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }
        });
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event, and true claims the whole gesture so the moves and
        // second taps they need keep arriving.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so a new size refits the image.
        resetZoom();
    }

    /** Fits the image in the view, centred, with no zoom. */
    private void resetZoom() {
        // setImageDrawable can run from the super constructor, before init().
        if (zoomMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        zoomMatrix.reset();
        scale = 1f;
        // Fitting needs real sizes: a drawable with no intrinsic size, or a view not yet laid out,
        // gets an identity base matrix instead.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            // Example: an 800x400 image in a 400x400 view scales by 0.5 to 400x200 and sits 100 px
            // down, centred.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        } else {
            baseMatrix.reset();
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: at scale 3.5 a factor of 1.5 would give 5.25, so it is clamped to 4 and the
        // factor becomes 4 / 3.5, about 1.14.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        // Scaling about the focus point keeps the point under the fingers or the tap where it is.
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    /** Centres the image along a side where it is smaller than the view, else keeps the view covered. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the image's own rectangle through base and zoom, giving where it is drawn on
            // screen.
            currentMatrix().mapRect(bounds);
            zoomMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                    correction(bounds.top, bounds.bottom, getHeight()));
        }
        applyMatrix();
    }

    private static float correction(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            // Example: in a 400 px view, an image spanning 50..250 (200 px) moves by (400 - 200) /
            // 2 - 50 = 50, to 100..300, centred.
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            // The image is larger than the view but leaves a gap at the start, so its start edge
            // is pulled back to 0.
            return -start;
        }
        if (end < viewSize) {
            // Closes a gap at the end in the same way, by moving the end edge to the view's edge.
            return viewSize - end;
        }
        return 0;
    }

    private Matrix currentMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        // The base matrix is applied first and the zoom after it, so zoom focus points and drags
        // are in view pixels.
        matrix.postConcat(zoomMatrix);
        return matrix;
    }

    private void applyMatrix() {
        setImageMatrix(currentMatrix());
    }
}
