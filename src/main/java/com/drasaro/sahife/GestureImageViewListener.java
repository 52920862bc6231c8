/*
 * Callbacks through which the image view reports touches, automatic scale changes and computed
 * positions to other code.
 */
package com.drasaro.sahife;

public interface GestureImageViewListener {
    /**
     * Fires whenever an event happens on the GestureImageView
     */
    void onTouch(float x, float y);

    /**
     * Fires whenever the auto-scale happens on the GestureImageView
     */
    void onScale(float scale);

    /**
     * Fires whenever the computed position happens on the GestureImageView
     */
    void onPosition(float x, float y);
}
