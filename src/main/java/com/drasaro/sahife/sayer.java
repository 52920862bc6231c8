/*
 * Shows the sayer layout only; it keeps no state and sets no handlers.
 */
package com.drasaro.sahife;

import android.app.Activity;
import android.os.Bundle;

/**
 * The other-products screen.
 */
public class sayer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sayer);
	}
}
