/*
 * Calls FlingAnimation.update directly with no view and checks three things. Each frame moves by
 * velocity times elapsed ms over 3000. The factor scales both velocities after every frame. The
 * listener hears onComplete exactly once, on the last frame.
 */
package com.drasaro.sahife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FlingAnimationTest {

    @Test
    public void updateMovesByVelocityTimesTimeDeceleratesAndReportsCompletion() {
        List<float[]> moves = new ArrayList<>();
        int[] completed = {0};
        FlingAnimation fling = new FlingAnimation();
        fling.setVelocityX(1000f);
        fling.setVelocityY(-2000f);
        fling.setFactor(0.5f);
        fling.setListener(new FlingAnimationListener() {
            public void onMove(float x, float y) {
                moves.add(new float[] {x, y});
            }

            public void onComplete() {
                completed[0]++;
            }
        });

        // 300 ms is a tenth of the 3000 that scales the speed.
        assertTrue(fling.update(null, 300));
        assertEquals(100f, moves.get(0)[0], 0.001f);
        assertEquals(-200f, moves.get(0)[1], 0.001f);
        // After the first frame the factor of 0.5 leaves vx at 500, so the next 300 ms moves 500 ×
        // 300 / 3000 = 50.
        assertTrue(fling.update(null, 300));
        assertEquals(50f, moves.get(1)[0], 0.001f);
        assertEquals(0, completed[0]);

        // The velocities halve to 250, 125, 62.5, 31.25, 15.6 and then 7.8: under the threshold of
        // 10, the seventh frame is the last and tells the listener.
        while (fling.update(null, 300))
            assertEquals(0, completed[0]);
        // Seven moves in all, so the final frame still reports a move before completing.
        assertEquals(7, moves.size());
        assertEquals(1, completed[0]);
    }
}
