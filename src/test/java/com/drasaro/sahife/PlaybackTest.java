/*
 * Opens the reading screen for the first item offline, with a 2000-byte file on disk, and drives
 * its player. It covers loading, start, pause and stop, seeking, pausing on a ringing call,
 * stopping on back, sharing the audio and setting it as ringtone. Player states are read from the
 * shadow, and every path goes through audio() so the shadow player knows its duration. Item 1 has
 * no file on disk and exercises the missing-file toasts.
 */
package com.drasaro.sahife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The player's length in ms. After loading, the seek bar's max must equal it.
     */
    static final int DURATION = 60_000;
    private zoomimage screen;

    /** The audio file of an item, with the player's media info for it registered (the host's part). */
    static File audio(String mp3) {
        // Same wma folder that Splash creates under the app's external data folder.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.drasaro.sahife/wma/" + mp3 + ".mp3");
        // Registers a 60,000 ms duration for this exact path so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return file;
    }

    @Before
    public void openOfflineWithTheFileOnDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No active network sends the screen down its offline path, so it loads the file on disk
        // instead of downloading it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File file = audio(list1.mp3[0]);
        file.getParentFile().mkdirs();
        // 2000 zero bytes give the screen a file to find on disk.
        Files.write(file.toPath(), new byte[2000]);
        screen = ZoomImageTest.open(ZoomImageTest.itemIntent(0));
    }

    private State state() {
        return shadowOf(screen.mp).getState();
    }

    @Test
    public void openingOfflineTellsSoAndLoadsTheFileOnDisk() {
        assertEquals("عدم اتصال به اينترنت\nمشاهده اطلاعات بصورت آفلاين", ShadowToast.getTextOfLatestToast());
        assertEquals(State.PREPARED, state());
        assertEquals(DURATION, ((SeekBar) screen.findViewById(R.id.SeekBar)).getMax());
    }

    @Test
    public void startPauseStopAndStartAgainWithANewPlayerThenSeek() {
        View start = screen.findViewById(R.id.start);
        View pause = screen.findViewById(R.id.pause);
        start.performClick();
        assertEquals(State.STARTED, state());
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());

        pause.performClick();
        assertEquals(State.PAUSED, state());
        assertEquals(View.VISIBLE, start.getVisibility());

        screen.findViewById(R.id.stop).performClick();
        assertEquals(State.STOPPED, state());

        // Stop leaves the old player STOPPED, so the next start must build a new player instead of
        // restarting that one.
        MediaPlayer stopped = screen.mp;
        start.performClick();
        assertNotSame(stopped, screen.mp);
        assertEquals(State.STARTED, state());

        SeekBar seekBar = screen.findViewById(R.id.SeekBar);
        seekBar.setProgress(30_000);
        // A touch down on the bar, after setting its progress to 30,000, makes the screen seek
        // there. The range check below allows up to a second of playback afterwards.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The player seeks there and plays on.
        assertTrue(screen.mp.getCurrentPosition() >= 30_000 && screen.mp.getCurrentPosition() < 31_000);
    }

    @Test
    public void aRingingCallPausesPlaybackAndShowsStartAgain() {
        screen.findViewById(R.id.start).performClick();

        // Setting a ringing call on the telephony shadow reaches the screen's phone-state
        // listener, which pauses playback and swaps the buttons back.
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "1");

        assertEquals(State.PAUSED, state());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.start).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pause).getVisibility());
    }

    @Test
    public void backStopsTheAudio() {
        screen.findViewById(R.id.start).performClick();
        screen.onBackPressed();
        // Back stops the player rather than pausing it, and finishes the screen.
        assertEquals(State.STOPPED, state());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void audioShareSendsTheFileAndTellsWhenItIsMissing() {
        // share1 opens a dialog whose fileshare button starts a chooser. The chooser wraps an
        // ACTION_SEND whose stream is the file's Uri.
        screen.findViewById(R.id.share1).performClick();
        screen.fileshare.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(audio(list1.mp3[0])), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Item 1 has no file on disk, so sharing shows a toast instead of starting a chooser.
        zoomimage noFile = ZoomImageTest.open(ZoomImageTest.itemIntent(1));
        noFile.findViewById(R.id.share1).performClick();
        noFile.fileshare.performClick();
        assertEquals("فايل موجود نيست", ShadowToast.getTextOfLatestToast());
    }

    /** Stand-in for the device's media store: keeps inserted rows and answers their type. */
    public static class MediaStoreStandIn extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public String getType(Uri uri) {
            // Ids start at 1, so id 1 maps to index 0 of rows.
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void ringtoneRegistersTheFileAndMakesItTheDefaultAndTellsWhenItIsMissing() {
        // Registered under the MediaStore authority, so the screen's insert of the file lands in
        // this provider.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File file = audio(list1.mp3[0]);

        screen.findViewById(R.id.zang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, media.rows.size());
        assertEquals(file.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(list1.SFA[0], media.rows.get(0).getAsString(MediaStore.MediaColumns.TITLE));
        Uri entry = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), 1);
        // The default ringtone must be the media store URI for the file's path, with the id 1 this
        // provider returned.
        assertEquals(entry, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));

        zoomimage noFile = ZoomImageTest.open(ZoomImageTest.itemIntent(1));
        noFile.findViewById(R.id.zang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("فايل موجود نيست", ShadowToast.getTextOfLatestToast());
        // The missing file adds no row, so the provider still holds one.
        assertEquals(1, media.rows.size());
    }
}
