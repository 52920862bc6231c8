/*
 * Shows the back layout. Tapping its like image opens the sayer screen, and pressing Back simply
 * finishes this screen.
 */
package com.drasaro.sahife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class back extends Activity {
	  ImageView like;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back);
		like =(ImageView) findViewById(R.id.like);
		like.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
				Intent runlist2 = new Intent(back.this, sayer.class);
				Bundle bundle2 = new Bundle();
				// The bundle holds no values, so sayer is started without any data.
				runlist2.putExtras(bundle2);
				startActivity(runlist2);}});
    }
	@Override
	public void onBackPressed() {
		finish();

	}
	}
