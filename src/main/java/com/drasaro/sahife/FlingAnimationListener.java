/*
 * Receives each fling frame's movement deltas, then a single completion signal once the fling
 * stops.
 */
package com.drasaro.sahife;

public interface FlingAnimationListener {
    /**
     * Call this when the fling animation moves
     * @param x Horizontal move distance
     * @param y Vertical move distance
     */
    void onMove(float x, float y);

    /**
     * Call this when the fling animation has completed
     */
    void onComplete();
}
