/*
 * Classifies flings by their dominant axis into the listener's four swipe codes and passes double
 * taps straight on. The activity must hand every touch to onTouchEvent, because the detector sees
 * only the events given to it there.
 */
package com.drasaro.sahife;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches that an activity hands on into swipes (1 up, 2 down, 3 left, 4 right) and
 * double taps for its listener.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
        this.detector = new GestureDetector(context, this);
        this.listener = sgl;
    }

    public void onTouchEvent(MotionEvent event) {
        this.detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float distanceX = e2.getX() - e1.getX();
        float distanceY = e2.getY() - e1.getY();
        // The axis with the larger travel decides. A fling of dx 150, dy -120 is horizontal, and a
        // tie goes to the vertical branch.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            // Distance and speed along the chosen axis must both reach 100. A 150-pixel fling at
            // 80 px/s returns false, so the detector treats it as unconsumed.
            if (Math.abs(distanceX) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY)
                return false;
            // A finger moving right to left is a swipe to the left.
            this.listener.onSwipe(distanceX < 0 ? 3 : 4);
        } else {
            if (Math.abs(distanceY) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY)
                return false;
            // Screen y grows downward, so a negative distanceY is an upward swipe, code 1.
            this.listener.onSwipe(distanceY < 0 ? 1 : 2);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        this.listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
