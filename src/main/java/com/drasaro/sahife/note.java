/*
 * Builds the file path from external storage and nbarname, reads the file through MyService and
 * fills notetxt from the split result.
 */
package com.drasaro.sahife;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

/**
 * Opened from the update notification: shows the message of the update that MyService saved in
 * online1.txt: its fourth ';'-separated field, as MyService reads it.
 */
public class note extends Activity {
	String nbarname="com.drasaro.sahife";
	TextView notetxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);
		notetxt=(TextView)findViewById(R.id.notetxt);
		String fileText="";
		try {
			fileText=MyService.readTextFile(this, Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/online1.txt");
		} catch (UnsupportedEncodingException e) {
		}
		String[] fields=fileText.split(";");
		// With fewer than four fields, as from an empty or short file, notetxt keeps the text from
		// its layout.
		if (fields.length>3)
			notetxt.setText(fields[3]);
	}
}
