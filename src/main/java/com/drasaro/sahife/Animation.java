/*
 * Per-frame stepping contract: an animation advances itself on a view and returns true to ask for
 * another frame.
 */
package com.drasaro.sahife;

public interface Animation {
    /**
     * Callback to step the animation.
     * @param view Animated view
     * @param now Time value for this frame
     * @return Whether a new animation frame should be requested
     */
    boolean update(GestureImageView view, long now);
}
