/*
 * Robolectric tests of the zoomimage reading screen, each opened with the exact intent list1
 * starts when one of its items is tapped, sometimes with one extra replaced. A test launches the
 * screen, clicks buttons or sends touch events, then checks view visibility and text, the file
 * written to external storage, or the next intent the screen recorded. Screens that move on, such
 * as next, previous, swipe or font OK, finish themselves and start a fresh zoomimage, so the tests
 * read that recorded intent rather than the current screen.
 */
package com.drasaro.sahife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageTest {

    @Before
    public void offline() {
        // Offline and with no audio on disk, opening an item starts no download.
        Context context = RuntimeEnvironment.getApplication();
        // This runs before every test, so each zoomimage built afterwards sees no active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The intent that list1 builds for a tap on the item at this position. */
    static Intent itemIntent(int position) {
        // setup() drives create, start and resume, so the list view exists and its item click
        // listener is attached before the click.
        list1 list = Robolectric.buildActivity(list1.class).setup().get();
        // The shadow click calls list1's item click handler, and Robolectric records the intent it
        // starts instead of launching it.
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(position);
        // This removes and returns the oldest recorded intent, or gives null if list1 started
        // nothing.
        return shadowOf(list).getNextStartedActivity();
    }

    static zoomimage open(Intent intent) {
        // The intent becomes getIntent() of the new activity, so zoomimage reads its extras during
        // setup.
        return Robolectric.buildActivity(zoomimage.class, intent).setup().get();
    }

    private static String text(zoomimage screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int visibility(zoomimage screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void readingViewShowsTheItemAndTogglesTheTranslation() {
        zoomimage screen = open(itemIntent(0));

        assertEquals(list1.SFA[0], text(screen, R.id.SFATxt));
        assertEquals(list1.txt[0], text(screen, R.id.zoomtxt));
        assertEquals(list1.txt2[0], text(screen, R.id.zoomtxt2));
        assertEquals(R.raw.sahife, shadowOf(((ImageView) screen.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
        // The translation starts hidden, and only the farsi and arabi buttons swap which of the
        // two texts is shown.
        assertEquals(View.INVISIBLE, visibility(screen, R.id.zoomtxt2));

        screen.findViewById(R.id.farsi).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.zoomtxt2));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.zoomtxt));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.farsi));

        screen.findViewById(R.id.arabi).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.zoomtxt));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.zoomtxt2));
        assertEquals(View.VISIBLE, visibility(screen, R.id.farsi));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.arabi));

        // With imageselect replaced by "nothing", the screen falls back to the arm0 drawable.
        zoomimage noImage = open(itemIntent(0).putExtra("imageselect", "nothing"));
        assertEquals(R.drawable.arm0, shadowOf(((ImageView) noImage.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theChosenFontIsWrittenAndReadBackWhenTheScreenReopens() throws Exception {
        zoomimage screen = open(itemIntent(0));
        // This runs the tasks posted to the main looper during start-up, so they finish before the
        // text size is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With no font.txt the default ";0;0;" is written, and size 0 is shown as 20.
        assertEquals(20f, ((TextView) screen.findViewById(R.id.zoomtxt)).getTextSize(), 0f);

        screen.findViewById(R.id.changefont).performClick();
        assertTrue(screen.font.isShowing());
        screen.spinnerfont.setSelection(1);
        // Spinner positions are not stored as they are: font position 1 and size position 2 come
        // out as ";2;26;" in the file.
        screen.spinnerSize.setSelection(2);
        // Spinner selection callbacks are posted rather than called at once, so the looper is
        // advanced before OK reads the choices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.fontOk.performClick();

        File fontFile = new File(Environment.getExternalStorageDirectory(), "Android/data/com.drasaro.sahife/font.txt");
        // The whole file is compared, so any extra separator or trailing newline fails the test.
        assertEquals(";2;26;", Files.readString(fontFile.toPath()));
        assertTrue(screen.isFinishing());
        // The OK button finishes this screen and starts a new zoomimage, and opening that intent
        // checks that the saved font is read back.
        zoomimage reopened = open(shadowOf(screen).getNextStartedActivity());
        TextView arabic = reopened.findViewById(R.id.zoomtxt);
        assertEquals(26f, arabic.getTextSize(), 0f);
        // The typeface is created from the asset path, and the shadow reports that path as the
        // family name.
        assertEquals("font/zar.TTF", shadowOf(arabic.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(list1.txt[0], arabic.getText().toString());
    }

    @Test
    public void textShareStartsAChooserAndIsHiddenWithNoText() {
        zoomimage screen = open(itemIntent(0));
        assertEquals(View.VISIBLE, visibility(screen, R.id.share1));

        screen.findViewById(R.id.share1).performClick();
        assertTrue(screen.shareDlg.isShowing());
        // textshare is a button inside the share dialog, so the dialog has to be open before it is
        // clicked.
        screen.textshare.performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(list1.txt[0], send.getStringExtra(Intent.EXTRA_TEXT));

        // An empty textselect hides the share button.
        zoomimage empty = open(itemIntent(0).putExtra("textselect", ""));
        assertEquals(View.INVISIBLE, visibility(empty, R.id.share1));
    }

    @Test
    public void theLogoOpensTheOtherProducts() {
        zoomimage screen = open(itemIntent(0));
        screen.findViewById(R.id.arm0).performClick();
        // Clicking the arm0 logo starts sayer.
        assertEquals(sayer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertOpens(zoomimage screen, int position) {
        // Each call takes the next recorded intent, so a second navigation on the same screen
        // would need another call.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(zoomimage.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of matching position 0.
        assertEquals(position, next.getIntExtra("clicked2", -1));
        assertEquals(list1.txt[position], next.getStringExtra("textselect"));
        assertEquals(list1.mp3[position], next.getStringExtra("mp3select"));
        // mp3Number carries the total item count, not the index.
        assertEquals(list1.mp3.length, next.getIntExtra("mp3Number", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextAndPreviousButtonsOpenTheNeighbourAndStopAtTheEnds() {
        // The last position comes from the mp3 array, and the later checks also index txt with it,
        // so both arrays are taken to have the same length.
        int last = list1.mp3.length - 1;
        zoomimage first = open(itemIntent(0));
        first.findViewById(R.id.ghabl).performClick();
        // On item 0 the previous button starts nothing, so the queue stays empty.
        assertNull(shadowOf(first).getNextStartedActivity());
        first.findViewById(R.id.next).performClick();
        assertOpens(first, 1);

        zoomimage end = open(itemIntent(last));
        end.findViewById(R.id.next).performClick();
        assertNull(shadowOf(end).getNextStartedActivity());
        end.findViewById(R.id.ghabl).performClick();
        assertOpens(end, last - 1);
    }

    private static void swipe(zoomimage screen, float fromX, float toX) {
        // All three events share one down time and end within 20 ms at y 300, so only the
        // horizontal travel differs between calls, for example 400 to 50 is a 350 px move to the
        // left.
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void swipingLeftOpensTheNextItemAndRightThePreviousOne() {
        zoomimage left = open(itemIntent(1));
        // A leftward swipe from item 1 opens item 2.
        swipe(left, 400, 50);
        assertOpens(left, 2);

        zoomimage right = open(itemIntent(1));
        swipe(right, 50, 400);
        assertOpens(right, 0);

        zoomimage end = open(itemIntent(list1.mp3.length - 1));
        swipe(end, 400, 50);
        // At the last item a leftward swipe opens nothing.
        assertNull(shadowOf(end).getNextStartedActivity());
    }
}
