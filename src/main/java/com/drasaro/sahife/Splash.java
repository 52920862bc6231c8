/*
 * Launch screen. It starts the update service, fills a progress bar from a background thread and
 * makes sure the app's storage directories exist. After t milliseconds it replaces itself with
 * list1. It also holds timeLef, the static cache age that MyService advances and resets, and an
 * exit dialog for id 0.
 */
package com.drasaro.sahife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.io.File;

public class Splash extends Activity{
	String nbarname="com.drasaro.sahife";
	ProgressBar prog;
	int t=1500;
	/**
	 * Static, so the value is shared with MyService and outlives any single service instance. It
	 * starts at 0 whenever the process starts.
	 */
	public static int timeLef=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		
	      startService(new Intent(this, MyService.class));
		
		prog=(ProgressBar)findViewById(R.id.progressBar);
		prog.setVisibility(View.VISIBLE);
        new Thread(myThread).start();
        
		

        // The directories are created one level at a time, parent first, because mkdir makes no
        // parents. Each call is skipped when the directory already exists.
        File androidDir = new File(Environment.getExternalStorageDirectory()+ "/Android");        
        if(!androidDir.exists())		        
        androidDir.mkdir();         
		
        File dataDir = new File(Environment.getExternalStorageDirectory()+ "/Android/data");        
        if(!dataDir.exists())		        
        dataDir.mkdir();         

        File appDir = new File(Environment.getExternalStorageDirectory()+ "/Android/data/" + nbarname);        
        if(!appDir.exists())		        
        appDir.mkdir();         
        
        File audioDir = new File(Environment.getExternalStorageDirectory()+ "/Android/data/" + nbarname + "/wma");        
        if(!audioDir.exists())		        
        audioDir.mkdir();         
        
        
        
        t=1500;
        
        // After t ms (1500), this screen finishes and opens list1 with clicked1 set to 31. Because
        // it has finished, Back does not return to the splash.
        new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	
		    		Intent runlist = new Intent(Splash.this, list1.class);
					Bundle bundle = new Bundle();
				    bundle.putInt("clicked1", 31);
		    	 	/* Send the Bundle to the next Intent */
				    runlist.putExtras(bundle);
				    finish();
				    startActivity(runlist);

		    }
		}, t);
	}
	private Runnable myThread = new Runnable() {
		  @Override
		  public void run() {
		    int total=0; 
		    // Steps progress from 1 to t as fast as the loop runs, not over any timed interval.
		    // Anything thrown by setProgress is caught and ignored.
		    while (total < t) 
		    {
		    	total=total+1;
		      try 
		      {
		    	  	prog.setProgress(total);
		      } catch (Throwable t) {}
		    }
		  }
		};

    @Override 
    protected Dialog onCreateDialog(int id) 
    { 
         Dialog dialog; 
         switch(id) 
         { 
         // A dialog that cannot be cancelled. Its only button finishes the activity and ends the
         // process with System.exit(0).
         case 0: 
              AlertDialog.Builder builder = new AlertDialog.Builder(this); 
              builder.setTitle("خروج از برنامه"); 
              builder.setCancelable(false); 
              builder.setMessage("لطفآ نسخه اصلي را از بازار دانلود كنيد"); 
              builder.setIcon(R.drawable.ic); 
              builder.setNegativeButton("خروج", new DialogInterface.OnClickListener() { 
              public void onClick(DialogInterface dialog, int which) { 
              finish(); 
              System.exit(0);
              } 
              }); 
              dialog = builder.create(); 
              break; 
         default: 
              dialog = super.onCreateDialog(id); 
              break; 
         } 
         return dialog; 
    } 
	
}
