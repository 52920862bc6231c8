package com.drasaro.sahife;

public interface ZoomAnimationListener {

    /**
     * Call this each time the view should zoom
     * @param scale Scale to set the view to
     * @param centerX Focal X point
     * @param centerY Focal Y point
     */
    void onZoom(float scale, float centerX, float centerY);

    /**
     * Call this when the zoom animation has completed
     */
    void onComplete();

}
