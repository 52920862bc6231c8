/*
 * Runs MyService against a local file host serving online.txt, with AsyncTasks inline, and follows
 * the update check end to end. It covers the repeating alarm, onlineOld.txt and online1.txt under
 * the app's data folder, the notification and the note screen it opens. Versions are compared by
 * the second ';'-separated field. An equal version, a page without a number, an interrupted
 * download or no network must not notify.
 */
package com.drasaro.sahife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final File appFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.drasaro.sahife");
    private FileHost host;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = new FileHost(served.getRoot().toPath());
        // MyService.web is static, so every service started in these tests fetches from this host.
        MyService.web = host.url("");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void serve(String update) throws Exception {
        Files.writeString(served.getRoot().toPath().resolve("online.txt"), update);
    }

    private void runService() {
        // create and startCommand run onCreate and onStartCommand, then idling the main looper
        // runs whatever the service posted there.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNewVersionIsSavedAndNotifiedAndTheNoteShowsItsMessage() throws Exception {
        serve("sahife;5;x;نسخه تازه;");

        runService();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats every 600,000 ms, ten minutes, wakes the device and restarts MyService
        // through its pending intent.
        assertEquals(600_000L, alarm.getIntervalMs());
        assertEquals(MyService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // onlineOld.txt keeps only the version between semicolons, so the next run compares
        // against 5. online1.txt keeps the whole update text for note to read.
        assertEquals(";5;\n", read(new File(appFolder, "onlineOld.txt")));
        assertEquals("sahife;5;x;نسخه تازه;\n\n", read(new File(appFolder, "online1.txt")));
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(R.drawable.ic, notification.icon);
        assertEquals(Uri.parse("android.resource://com.drasaro.sahife/" + R.raw.notify), notification.sound);
        // The notification text is the fourth field, the same one note shows later.
        assertEquals("نسخه تازه", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(note.class.getName(), tap.getComponent().getClassName());
        // Building note from the tap intent reads online1.txt back, so the message makes the round
        // trip through the file.
        note shown = Robolectric.buildActivity(note.class, tap).setup().get();
        assertEquals("نسخه تازه", ((TextView) shown.findViewById(R.id.notetxt)).getText().toString());
    }

    @Test
    public void theSameVersionIsNotNotifiedAgain() throws Exception {
        appFolder.mkdirs();
        // The stored version equals the served one. The download still happens and leaves
        // online.txt, but no notification and no online1.txt follow.
        Files.writeString(new File(appFolder, "onlineOld.txt").toPath(), ";5;\n");
        serve("sahife;5;x;نسخه تازه;");

        runService();

        assertTrue(new File(appFolder, "online.txt").exists());
        assertTrue(notifications().isEmpty());
        assertFalse(new File(appFolder, "online1.txt").exists());
    }

    @Test
    public void aLaterDownloadThatBreaksOffIsNotTakenAsAnUpdate() throws Exception {
        serve("sahife;5;x;نسخه تازه;");
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(appFolder, "online.txt").delete());
        String update = "sahife;6;x;نسخه دوم;" + "-".repeat(5000);
        serve(update);
        // The second update has version 6 and a long tail, and the body is cut at 2000 bytes. A
        // partial file must not be taken as version 6.
        host.cut = 2000;

        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, host.ranges.size());
        // Two requests were made, yet the stored version is still 5.
        assertEquals(";5;\n", read(new File(appFolder, "onlineOld.txt")));
    }

    @Test
    public void aPageWithoutAVersionNumberIsIgnored() throws Exception {
        // The text splits on ';' but its second field is not a number, so the stored version
        // becomes 0 and nothing is notified.
        serve("<html><body>portal;login;x;page;</body></html>");

        runService();

        assertTrue(notifications().isEmpty());
        assertEquals(";0;\n", read(new File(appFolder, "onlineOld.txt")));
    }

    @Test
    public void offlineTheDownloadedUpdateIsRemovedAndNothingIsFetched() throws Exception {
        appFolder.mkdirs();
        File online = new File(appFolder, "online.txt");
        Files.writeString(online.toPath(), "sahife;5;x;نسخه تازه;");
        // With no active network, an online.txt left from before is deleted and no request is
        // sent.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        runService();

        assertFalse(online.exists());
        assertTrue(host.ranges.isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
