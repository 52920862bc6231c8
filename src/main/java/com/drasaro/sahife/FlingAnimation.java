/*
 * A fling that slows down over time. Each update turns the stored velocities into a movement for
 * that frame and reports it to the listener. It then shrinks both velocities by the factor. The
 * velocities and the factor are set before the animation is run.
 */
package com.drasaro.sahife;

public class FlingAnimation implements Animation {
    private float velocityX, velocityY;
    private float factor = .95f, threshold = 10.0f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long delta) {
        // Delta is divided by 3000. A velocity of 1000 with a delta of 30 gives a timeDiff of 0.01
        // and a move of 10.
        float timeDiff=delta/3000f;  // Get Seconds per frame (3000.0f controls the speed animation)

        // Generate the translation from the velocity and time change (Acceleration)
        float moveX=velocityX*timeDiff;
        float moveY=velocityY*timeDiff;

        // Calculate deceleration value according to user set factor
        velocityX*=factor;
        velocityY*=factor;

        // If the speed is higher than the threshold then continue animating
        boolean finished=Math.abs(velocityX)>threshold&&Math.abs(velocityY)>threshold;

        if(listener!=null) {

            listener.onMove(moveX, moveY);

            // If we have finished animation then fire the finished event
            if(!finished)
                listener.onComplete();
        }

        // Return whether or not to request a new animation frame
        return finished;
    }

    /**
     * Set the horizontal velocity
     * @param velocityX Horizontal velocity
     */
    public void setVelocityX(float velocityX) {
        this.velocityX=velocityX;
    }

    /**
     * Set the vertical velocity
     * @param velocityY Vertical velocity
     */
    public void setVelocityY(float velocityY) {
        this.velocityY=velocityY;
    }

    /**
     * Sets the de-acceleration
     * @param factor Factor to de-accelerate the fling animation by
     */
    public void setFactor(float factor) {
        this.factor=factor;
    }

    /**
     * Sets the listener that will listen for animation updates
     * @param listener Listener that will be notified
     */
    public void setListener(FlingAnimationListener listener) {
        this.listener=listener;
    }
}
