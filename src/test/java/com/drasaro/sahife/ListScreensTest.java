/*
 * Walks the navigation between the list, about, exit and other-products screens with Robolectric.
 * Each test builds an activity, clicks a view or presses back, and reads the next started intent
 * from the shadow. That intent then builds the following screen.
 */
package com.drasaro.sahife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Test
    public void tappingAnItemOpensTheReadingViewWithTheExtrasOfItsNextButton() {
        list1 list = Robolectric.buildActivity(list1.class).setup().get();
        ListView items = list.findViewById(R.id.list);
        // The adapter is backed by SFA, so the item count and the first item's text come straight
        // from that array.
        assertEquals(list1.SFA.length, items.getAdapter().getCount());
        assertEquals(list1.SFA[0], items.getAdapter().getItem(0));

        // Clicking item 1 rather than 0 shows that the extras follow the tapped position and not
        // the first entry.
        shadowOf(items).performItemClick(1);

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(zoomimage.class.getName(), opened.getComponent().getClassName());
        // Each extra must equal the array entry at the same position, so a reordered or shortened
        // array fails here.
        assertEquals(1, opened.getIntExtra("clicked2", -1));
        assertEquals(list1.mp3.length, opened.getIntExtra("mp3Number", -1));
        assertEquals(list1.image[1], opened.getStringExtra("imageselect"));
        assertEquals(list1.txt[1], opened.getStringExtra("textselect"));
        assertEquals(list1.txt2[1], opened.getStringExtra("textselect1"));
        assertEquals(list1.SFA[1], opened.getStringExtra("textselect2"));
        assertEquals(list1.linkmostaghim[1], opened.getStringExtra("linkmostaghim"));
        assertEquals(list1.mp3[1], opened.getStringExtra("mp3select"));
    }

    @Test
    public void aboutShowsItsTextInTheAppFontAndBuildsTheImageView() {
        list1 list = Robolectric.buildActivity(list1.class).setup().get();
        list.findViewById(R.id.darbare).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(help.class.getName(), opened.getComponent().getClassName());

        help about = Robolectric.buildActivity(help.class, opened).setup().get();

        TextView text = about.findViewById(R.id.darbaretxt);
        assertTrue(text.getText().toString().startsWith("\nآشنایی اجمالی با صحیفه سجادیه"));
        // The family name that the typeface shadow reports is the asset path the font was created
        // from.
        assertEquals("font/bnazanin.TTF", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        assertNotNull(about.view);
        // help builds its image view but sets no drawable on it.
        assertNull(about.view.getDrawable());
    }

    @Test
    public void backOnTheListOpensTheExitScreenWhoseLikeOpensTheOtherProducts() {
        list1 list = Robolectric.buildActivity(list1.class).setup().get();
        list.onBackPressed();
        Intent exit = shadowOf(list).getNextStartedActivity();
        assertEquals(back.class.getName(), exit.getComponent().getClassName());
        // The list is finishing as soon as it has opened the exit screen.
        assertTrue(list.isFinishing());

        back exitScreen = Robolectric.buildActivity(back.class, exit).setup().get();
        exitScreen.findViewById(R.id.like).performClick();
        Intent products = shadowOf(exitScreen).getNextStartedActivity();
        assertEquals(sayer.class.getName(), products.getComponent().getClassName());
        // Building sayer from the intent only checks that its layout inflates.
        Robolectric.buildActivity(sayer.class, products).setup();

        exitScreen.onBackPressed();
        // Back on the exit screen finishes it directly.
        assertTrue(exitScreen.isFinishing());
    }
}
