/*
 * Wraps an ImageView that fills the frame and zooms it between 1x and 5x through its scale
 * properties. onTouchEvent feeds every event to a ScaleGestureDetector and records whether the
 * gesture scaled, so that lifting the fingers after a pinch does not count as a click.
 */
package com.mitebex.den.denschulstart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holds one picture: a pinch zooms it, a tap reaches the click listener.
 */
public class TouchImageView extends FrameLayout {

    private static final float MAX_SCALE = 5f;

    private ImageView image;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    /**
     * Set by any scale step and reset on each ACTION_DOWN.
     */
    private boolean scaled;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaled = true;
                // Clamps the running product: at 4 with a factor of 1.5 it gives 6, which becomes
                // 5; at 1.5 with 0.5 it gives 0.75, which becomes 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                // Scales about the view's pivot, which is its centre by default.
                image.setScaleX(scale);
                image.setScaleY(scale);
                return true;
            }
        });
    }

    public ImageView getImage() {
        return image;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaled = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !scaled) {
            performClick();
        }
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }
}
