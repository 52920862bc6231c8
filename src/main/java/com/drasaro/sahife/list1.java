/*
 * Lists the prayer titles and opens zoomimage for a tapped item, passing that item's entries from
 * the parallel static arrays as extras. The about button opens help, and back replaces this screen
 * with the exit screen back. The arrays are public and static so other screens and tests read
 * them. Every array must keep the same length and order, because one position indexes all of them.
 */
package com.drasaro.sahife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * The list of prayers. zoomimage reads the arrays below by position, one entry per item.
 */
public class list1 extends Activity {
	public static String[] SFA = {
		"دعای ۱: در ستایش خداوند",
		"دعای ۲: درود بر محمد و آل او",
		"دعای ۳: درود بر حاملان عرش"};
	public static String[] txt = {
		"الْحَمْدُ لِلَّهِ الْأَوَّلِ بِلَا أَوَّلٍ كَانَ قَبْلَهُ، وَ الْآخِرِ بِلَا آخِرٍ يَكُونُ بَعْدَهُ",
		"وَ الْحَمْدُ لِلَّهِ الَّذِي مَنَّ عَلَيْنَا بِمُحَمَّدٍ نَبِيِّهِ صَلَّى اللَّهُ عَلَيْهِ وَ آلِهِ",
		"اللَّهُمَّ وَ حَمَلَةُ عَرْشِكَ الَّذِينَ لَا يَفْتُرُونَ مِنْ تَسْبِيحِكَ"};
	public static String[] txt2 = {
		"سپاس خدای را که نخستین است بی آنکه پیش از او نخستینی باشد، و واپسین است بی آنکه پس از او واپسینی باشد",
		"و سپاس خدای را که با پیامبرش محمد، که درود خدا بر او و خاندانش باد، بر ما منت نهاد",
		"خدایا، و حاملان عرش تو که از تسبیح تو سستی نمی‌گیرند"};
	/**
	 * Drawable names, one per item. All three items name the same drawable.
	 */
	public static String[] image = {"sahife", "sahife", "sahife"};
	/**
	 * Audio base names, one per item. Their length is also sent as the item count.
	 */
	public static String[] mp3 = {"doa1", "doa2", "doa3"};
	public static String[] linkmostaghim = {
		"http://www.downloads.example/download/dastan/doa1.mp3",
		"http://www.downloads.example/download/dastan/doa2.mp3",
		"http://www.downloads.example/download/dastan/doa3.mp3"};
	Button darbare;
	ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list1);
		darbare=(Button)findViewById(R.id.darbare);
		darbare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(list1.this, help.class));
			}
		});
		list=(ListView)findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SFA));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same extras that zoomimage's next button builds for this position.
				Intent runlist=new Intent(list1.this,zoomimage.class);
				Bundle bundle=new Bundle();
				// clicked1 is always 0 when opened from this list.
				bundle.putInt("clicked1",0);
				bundle.putInt("clicked2",position);
				bundle.putString("imageselect",image[position]);
				bundle.putString("textselect",txt[position]);
				bundle.putString("textselect1",txt2[position]);
				bundle.putString("textselect2",SFA[position]);
				bundle.putString("linkmostaghim",linkmostaghim[position]);
				bundle.putString("mp3select",mp3[position]);
				// The total item count travels with every item, whichever position was tapped.
				bundle.putInt("mp3Number",mp3.length);
				runlist.putExtras(bundle);
				startActivity(runlist);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back opens the exit screen and finishes this one, so the list does not stay on the back
		// stack beneath it.
		startActivity(new Intent(list1.this, back.class));
		finish();
	}
}
