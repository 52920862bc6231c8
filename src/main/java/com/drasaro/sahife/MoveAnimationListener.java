/*
 * Receives the per-step horizontal and vertical distances that a move animation produces.
 */
package com.drasaro.sahife;

public interface MoveAnimationListener {
    /**
     * Called when the move animation has updated
     * @param x Horizontal distance to move
     * @param y Vertical distance to move
     */
    void onMove(float x, float y);
}
