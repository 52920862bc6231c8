/*
 * Builds Splash and checks its start-up work. The progress bar shows, the wma folder exists and
 * MyService has been started. After 1500 ms of main-looper time the list opens with clicked1 set
 * to 31, and Splash finishes.
 */
package com.drasaro.sahife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startMakesTheFoldersStartsTheServiceAndOpensTheList() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.drasaro.sahife/wma").isDirectory());
        assertEquals(MyService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());

        // Advancing the paused main looper by 1500 ms runs the delayed step that opens the list
        // and finishes Splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(list1.class.getName(), next.getComponent().getClassName());
        // The default of 0 would differ from the 31 Splash sends, so a missing extra fails here.
        assertEquals(31, next.getIntExtra("clicked1", 0));
        assertTrue(splash.isFinishing());
    }
}
