/*
 * Opens a pigeon's picture from its detail slide in the full-size viewer, checks the image and
 * title passed along, and checks double-tap zoom on TouchImageView: the first double tap doubles
 * the horizontal scale and the second brings back the fitted matrix.
 */
package com.app.pigeonmarket;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.pigeonmarket.activity.FullSizeImageActivity;
import com.app.pigeonmarket.activity.SliderPigeonDetails;
import com.app.pigeonmarket.widget.TouchImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class FullSizeImageTest extends AppTestBase {

    /**
     * One tap is a down and an up 50 ms apart at point (100, 100); two taps whose downs are 150 ms
     * apart act as a double tap.
     */
    private static void tap(TouchImageView view, long downAt) {
        view.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void pigeonImageOpensFullSizeAndZooms() throws Exception {
        SliderPigeonDetails details = start(SliderPigeonDetails.class, ChatTest.slide("Blue Arrow"));
        details.findViewById(R.id.iv_pigeon).performClick();

        FullSizeImageActivity full = (FullSizeImageActivity) startNext(details);
        Bundle shown = full.getIntent().getBundleExtra("bundle");
        assertEquals(ChatTest.pigeon("Blue Arrow").getImage(), shown.getString("image"));
        assertEquals("Blue Arrow", text(full.getWindow().getDecorView(), R.id.tv_h_title));

        TouchImageView image = full.findViewById(R.id.tiv_item);
        // Copies hold the values as they are now, so later comparisons are not made against a
        // matrix that changes with the view.
        Matrix fitted = new Matrix(image.getImageMatrix());
        long now = SystemClock.uptimeMillis();
        tap(image, now);
        tap(image, now + 150);
        Matrix zoomed = new Matrix(image.getImageMatrix());
        assertNotEquals(fitted, zoomed);
        float[] before = new float[9];
        float[] after = new float[9];
        fitted.getValues(before);
        zoomed.getValues(after);
        // For example, a fitted scale of 0.5 must become 1.0 within 0.001.
        assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001f);

        // This pair starts 1000 ms after the first, so it is taken as a second double tap and not
        // as further taps of the first.
        tap(image, now + 1000);
        tap(image, now + 1150);
        assertEquals(fitted, image.getImageMatrix());
    }
}
