/*
 * Exercises the reading screen's audio download against a local file host. Each test serves a
 * fixed 100,000-byte random recording as doa1.mp3 and points the first item's link at it. The
 * tests check which Range headers the host received, what lands in the item's wma file, how the
 * progress dialog and the download-again prompt behave, and that the stop button ends a copy
 * early. Overriding the AsyncTask executor with Runnable::run makes a download finish before the
 * next assertion.
 */
package com.drasaro.sahife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String COMPLETE = "فايل به طور کامل دانلود شده است";
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private final byte[] recording = new byte[100_000];
    private FileHost host;
    private String link;
    private File file;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run, so a mismatch points at the copy rather
        // than the data.
        new Random(7).nextBytes(recording);
        Files.write(served.getRoot().toPath().resolve("doa1.mp3"), recording);
        host = new FileHost(served.getRoot().toPath());
        // linkmostaghim is a shared static array. The original entry is kept here and put back in
        // tearDown so later tests do not see the local URL.
        link = list1.linkmostaghim[0];
        list1.linkmostaghim[0] = host.url("doa1.mp3");
        // audio also registers the path with the shadow media player, so the screen can prepare
        // the downloaded file.
        file = PlaybackTest.audio(list1.mp3[0]);
        // Splash makes the app's wma folder at start.
        file.getParentFile().mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        list1.linkmostaghim[0] = link;
        host.close();
    }

    @Test
    public void openingOnlineWithNoFileDownloadsItAndBuildsThePlayer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        zoomimage screen = ZoomImageTest.open(ZoomImageTest.itemIntent(0));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        // With no file on disk the request starts at byte 0. The whole recording must then arrive
        // byte for byte, and the player must end up PREPARED.
        assertEquals(List.of("bytes=0-"), host.ranges);
        assertArrayEquals(recording, Files.readAllBytes(file.toPath()));
        assertFalse(progress.isShowing());
        assertEquals(State.PREPARED, shadowOf(screen.mp).getState());
    }

    @Test
    public void downloadAgainResumesFromTheFilesLengthAndOfflineTellsSo() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Half the recording is already on disk, so opening finds a file and sends no request. The
        // later resume must ask from byte 50,000.
        Files.write(file.toPath(), Arrays.copyOf(recording, 50_000));
        zoomimage screen = ZoomImageTest.open(ZoomImageTest.itemIntent(0));
        assertTrue(host.ranges.isEmpty());

        screen.findViewById(R.id.down).performClick();
        assertTrue(screen.newdownload.isShowing());
        // Declining closes the prompt without sending any request.
        screen.downno.performClick();
        assertFalse(screen.newdownload.isShowing());

        screen.findViewById(R.id.down).performClick();
        screen.downyes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bytes=50000-"), host.ranges);
        assertArrayEquals(recording, Files.readAllBytes(file.toPath()));
        assertFalse(screen.newdownload.isShowing());

        // Asked again for a whole file, the host answers that the range is past its end.
        screen.downyes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(COMPLETE, ShadowToast.getTextOfLatestToast());

        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.down).performClick();
        assertEquals("دستگاه به اينترنت وصل نيست", ShadowToast.getTextOfLatestToast());
        // Offline, the down button only shows a toast, so the count stays at the two earlier
        // requests.
        assertEquals(2, host.ranges.size());
    }

    @Test
    public void aFailedResumeIsNeitherCalledCompleteNorRetriedWithoutEnd() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // gone.mp3 is not served, so the resume from byte 30,000 fails. The file must keep exactly
        // its 30,000 bytes, the dialog must close and no completion toast may appear.
        list1.linkmostaghim[0] = host.url("gone.mp3");
        Files.write(file.toPath(), Arrays.copyOf(recording, 30_000));
        zoomimage screen = ZoomImageTest.open(ZoomImageTest.itemIntent(0));

        screen.findViewById(R.id.down).performClick();
        screen.downyes.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("bytes=30000-"), host.ranges);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(COMPLETE, ShadowToast.getTextOfLatestToast());
        assertEquals(30_000, file.length());
    }

    @Test
    public void theStopButtonEndsTheCopy() throws Exception {
        // The host is held so the download is still running when the progress dialog's positive
        // button is pressed.
        host.hold();
        zoomimage screen = ZoomImageTest.open(ZoomImageTest.itemIntent(0));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        host.release();

        // The copy ends at its next block; onPostExecute then clears the stop flag.
        long end = System.currentTimeMillis() + 10_000;
        // There is no executor override here, so the copy runs on a real background thread. The
        // loop keeps idling the main looper so onPostExecute can run, and waits at most ten
        // seconds for breakdown to leave 1.
        while (screen.breakdown == 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, screen.breakdown);
        // A short file and a single request show that the copy stopped and was not retried.
        assertTrue(file.length() < recording.length);
        assertEquals(1, host.ranges.size());
    }
}
