/*
 * Shows one entry of a list (an image, two alternative texts with a caption line, and an audio
 * track) and lets the user play, download, share, set as ringtone, restyle and page through it.
 * The starting intent supplies all entry data as extras, and paging restarts this activity with
 * the next or previous entry taken from the list1 arrays. Audio for entries whose clicked2 is
 * below tehdad comes from a raw resource; other entries use an mp3 in the external wma folder that
 * DownloadFileFromURL fetches and then loads into the player. The MediaPlayer mp is shared by the
 * buttons, the seek bar updater, the download task and the phone listener. Font choices persist in
 * font.txt as ";name;size;" and take effect when the activity restarts.
 */
package com.drasaro.sahife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implements the gesture listener so the SimpleGestureFilter built in onCreate can call onSwipe
 * and onDoubleTap on this activity.
 */
public class zoomimage extends Activity implements SimpleGestureFilter.SimpleGestureListener {

	ImageView down;
	ImageView start;
	ImageView pause;
	ImageView stop;
	ImageView ghabl;
	ImageView next;
	ImageView changefont;
	ImageView image1;
	ImageView zang;
	ImageView arabi;
	ImageView farsi;
	ImageView share1;
	ImageView arm0;
	TextView zoomtxt;
	TextView zoomtxt2;
	TextView sharetxt;
	TextView fontTxt;
	TextView SFATxt;
	Button fontOk;
	Button fontback;
	Button textshare;
	Button fileshare;	
	/**
	 * Index of the shown entry in the list1 arrays; compared with tehdad to choose between
	 * raw-resource audio and the downloaded file.
	 */
	int clicked2;
	Dialog newdownload;	
	TextView downtxt;
	Button downno;
	Button downyes;	
	private ProgressDialog pDialog;
	/**
	 * Holds a plain file path parsed as a Uri, used to build the player for a downloaded file.
	 */
	Uri mp3Uri;
	private SimpleGestureFilter detector;
	Dialog shareDlg;
	Typeface face;
	String imageselect;
	String mp3select;
	String textselect;
	String textselect1;
	String textselect2;	
	Drawable drawable;
    String inputpath;	
    /**
     * Schedules the repeating seek bar updates on the thread that created the activity.
     */
    private final Handler handler = new Handler();
	/**
	 * Starts as an empty player so stop, pause and release calls have an object to act on before
	 * any track is loaded.
	 */
	MediaPlayer mp;
	/**
	 * Raw resource id of the track, looked up from mp3select by name.
	 */
	int mp3;
	private SeekBar seekBar;
	/**
	 * Set to 1 by the stop button; the next press of start rebuilds the player before playing,
	 * because a stopped player cannot start again without preparation.
	 */
	int tekrarmp3=0;
	Dialog font;
	Spinner spinnerfont;
	Spinner spinnerSize;
	String strfont;
	String[] fontnames;
	String[] fontsizes;
    /**
     * Text size in sp for both texts; replaced by the saved size, and by 20 when the saved size is
     * 0.
     */
    int FontSize=18;
    /**
     * Saved font index: 0 comes from the default file, 1 to 3 from the font dialog.
     */
    int FontName=0;
	/**
	 * Spinner position plus one, so a chosen font is saved as 1 to 3.
	 */
	int spinnerfont1=0;
	/**
	 * Chosen size kept as the text from fontsizes, written straight into font.txt.
	 */
	String spinnerSize1="0";
	/**
	 * Set to 1 when a complete file is known to be present, which makes onPostExecute load it into
	 * the player; cleared when the user stops a download or asks for a new one.
	 */
	int downloadshode=0;
	/**
	 * Set to 1 by the progress dialog's stop button; the download task checks it before retrying
	 * itself and onPostExecute clears it.
	 */
	int breakdown=0;
	/**
	 * Set to 1 when the download task reaches end of stream or a complete file; onPostExecute
	 * loads the file and clears it.
	 */
	int enddown=0;
	/**
	 * 1 when an active, connected network was seen at the last check, else 0; downloads start only
	 * when it is 1.
	 */
	int connectast=0;
	/**
	 * Set to 1 when a download counts as complete; reset at the start of each doInBackground.
	 */
	int kamele=0;
	int mp3Number=0;
	/**
	 * Direct download URL for the entry, taken from the extras.
	 */
	String linkmostaghim = "";
	String nbarname = "com.drasaro.sahife";
	/**
	 * While this is 1, each download uses linkmostaghim in place of the URL built from mp3select.
	 */
	int linkdarad=1;
	/**
	 * Entries with clicked2 below this play from raw resources; entries at or above it use the
	 * external file.
	 */
	int tehdad=0;
	/**
	 * Percentage threshold compared with download progress for entries at or beyond position
	 * mojaz.
	 */
	int darsaddown=100;
	/**
	 * Set to 1 when a download was cut at the darsaddown threshold, which selects the long toast
	 * in onPostExecute.
	 */
	int naghes=0;
    /**
     * First list position from which the darsaddown cut applies.
     */
    int mojaz=55;	
	
	/**
	 * Current list position, moved by next, previous and swipes and clamped to 0 through mp3Number
	 * minus 1.
	 */
	int posit=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoomimage);
		// The activity is both the context and the listener; dispatchTouchEvent feeds every touch
		// to this detector.
		detector = new SimpleGestureFilter(this,this);	
        // Listens for call state so a ringing call pauses playback; onDestroy removes the same
        // listener.
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {         
            mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			// Keeps the activity open when the user touches outside its window; this method exists
			// from API 11 onward.
			setFinishOnTouchOutside(false);				
		}
		// The starting intent must carry extras; getExtras returns null otherwise and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		imageselect=extras.getString("imageselect");
		textselect=extras.getString("textselect");
		textselect1=extras.getString("textselect1");
		textselect2=extras.getString("textselect2");
		mp3select=extras.getString("mp3select");	
		clicked2=extras.getInt("clicked2");
		linkmostaghim=extras.getString("linkmostaghim");
		mp3Number=extras.getInt("mp3Number");
		// Navigation starts from the entry that was opened.
		posit=clicked2;
		zoomtxt=(TextView)findViewById(R.id.zoomtxt);
		zoomtxt2=(TextView)findViewById(R.id.zoomtxt2);
		SFATxt=(TextView)findViewById(R.id.SFATxt);
		mp=new MediaPlayer();
		// Positions here match spinnerSize positions, so the size listener can index this array
		// directly.
		fontsizes = new String[]{"18", "22", "26", "30", "34", "38"};
		fontnames = new String[]{"نازنين", "زر بولد", "هما بولد"};	
		File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"+nbarname+"/font.txt");
		if(!myFile.exists())
		{
			// A first run writes the default ";0;0;", which parses as font 0 and size 0.
			generateNoteOnSDfont("font.txt",";0;0;");
		}
		if(myFile.exists())
		{
			String path1=Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/font.txt";	
			// readfont returns ";0;0;" when the file cannot be read, so parsing still finds three
			// fields.
			try {
				strfont=readfont(this, path1);									
			} catch (UnsupportedEncodingException e) {
			}
			// Parses ";name;size;": for ";2;26;\n" the first loop stops at index 0, the second
			// collects "2" up to the ';' at index 2, and the third collects "26" up to the ';' at
			// index 5.
			int shroh=0;
			char temp1;
			for(int i=shroh;i>-1;++i)
				{
					temp1=strfont.charAt(i);
					if (temp1==';')
					{
						shroh=i;
						break;
					}
				}
			String temp2="";
			// Collects characters after the first ';' into temp2 until the next ';'.
			for(int i=shroh+1;i>-1;++i)
			{
				temp1=strfont.charAt(i);
				if (temp1==';')
				{
					shroh=i;
					break;
				}
				else
				temp2=temp2+temp1;
			}
			FontName=Integer.parseInt(temp2);
			temp2="";
			// Starts after the second ';' and collects the size field the same way.
			for(int i=shroh+1;i>-1;++i)
				{
					temp1=strfont.charAt(i);
					if (temp1==';')
					break;					
					else
					temp2=temp2+temp1;				
				}		
			FontSize=Integer.parseInt(temp2);
		}		
       // Size 0 comes from the default file and is shown as 20.
       if(FontSize==0)
	   FontSize=20;   
       // Default typeface; font index 0 and 1 both use it, while 2 and 3 select the other assets.
       face = Typeface.createFromAsset(getAssets(), "font/bnazanin.TTF");
	   if(FontName==1)
	   face = Typeface.createFromAsset(getAssets(), "font/bnazanin.TTF");
	   if(FontName==2)	
	   face = Typeface.createFromAsset(getAssets(), "font/zar.TTF");  
	   if(FontName==3)	
	   face = Typeface.createFromAsset(getAssets(), "font/homa.TTF");  
		// Built once here and reused; the changefont button shows it.
		font = new Dialog(this);
		font.setContentView(R.layout.font);
		fontOk=(Button)font.findViewById(R.id.fontOk); 
		fontback=(Button)font.findViewById(R.id.fontback);		 
		spinnerfont=(Spinner)font.findViewById(R.id.spinnerfont);
		spinnerSize=(Spinner)font.findViewById(R.id.spinnerSize);
		fontTxt=(TextView)font.findViewById(R.id.fontTxt);
		fontOk.setTypeface(face); 
		fontback.setTypeface(face);	
		fontTxt.setTypeface(face);
		fontOk.setText("تغيير فونت");
		fontback.setText("برگشت");
		fontTxt.setText("لطفآ نوع فونت و سايز آن را انتخاب کنيد");
		font.setTitle("تغيير فونت");   
		font.setCancelable(true); 
	    // The task does no background work, so its onPostExecute simply fills both spinners on the
	    // UI thread.
	    new addfont().execute("");
	    spinnerfont.setOnItemSelectedListener(new OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		    spinnerfont1=i+1;			
	        }
	 
	        public void onNothingSelected(AdapterView<?> adapterView) {
	        return;
	        } 
	    });
	    spinnerSize.setOnItemSelectedListener(new OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				spinnerSize1=fontsizes[i];
	        }
	 
	        public void onNothingSelected(AdapterView<?> adapterView) {
	        return;
	        } 
	    });
		fontOk.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{	
				font.cancel();				
				// Saves the choice as ";name;size;"; picking the second font and size 30 writes
				// ";2;30;".
				generateNoteOnSDfont("font.txt",";"+spinnerfont1+";"+spinnerSize1+";");
                Toast.makeText(zoomimage.this, "فونت موردنظر انتخاب شد", Toast.LENGTH_SHORT).show();   
                // Restarts with the same extras so onCreate reads the new file and applies the
                // typeface and size; finish comes before startActivity so the old copy leaves the
                // back stack.
                mp.stop();
				Intent runlist=new Intent(zoomimage.this,zoomimage.class);
				Bundle bundle=new Bundle();
				bundle.putInt("clicked2",clicked2);
				bundle.putString("imageselect",imageselect);
				bundle.putString("textselect",textselect);
				bundle.putString("textselect1",textselect1);
				bundle.putString("textselect2",textselect2);
				bundle.putString("mp3select",mp3select);				
				bundle.putString("linkmostaghim",linkmostaghim);
				bundle.putInt("mp3Number",mp3Number);
				runlist.putExtras(bundle);      
				finish();
				startActivity(runlist);	     			   		
			}
		});			
		fontback.setOnClickListener(new OnClickListener(){
			public void onClick(View view)
			{
				font.cancel();
			}
		});			
		changefont=(ImageView)findViewById(R.id.changefont);
		changefont.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{					
				changefont.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));			
				font.show();
			}
		});		
		try 
		{
			// getIdentifier returns 0 when no raw resource has this name, and getDrawable(0)
			// throws, so the catch falls back to the arm0 drawable.
			drawable=getResources().getDrawable(getResources().getIdentifier(imageselect, "raw", getPackageName()));
		} 
		catch (Exception e) 
		{
			drawable=getResources().getDrawable(getResources().getIdentifier("arm0", "drawable", getPackageName()));
		}
		image1=(ImageView)findViewById(R.id.image1);
		image1.setImageDrawable(drawable);
		zoomtxt.setTextSize(FontSize);	
		zoomtxt.setTypeface(face); 
		zoomtxt2.setTextSize(FontSize);	
		zoomtxt2.setTypeface(face); 
		SFATxt.setTypeface(face);
		zoomtxt.setTextSize(FontSize);
		zoomtxt.setText(textselect);
		zoomtxt2.setTextSize(FontSize);		
		zoomtxt2.setText(textselect1);
		SFATxt.setText(textselect2);
		zang=(ImageView)findViewById(R.id.zang);
		farsi=(ImageView)findViewById(R.id.farsi);		
		// zoomtxt shows first; the farsi and arabi buttons swap which text and which button are
		// visible, so exactly one of each pair shows.
		zoomtxt2.setVisibility(View.INVISIBLE);
		farsi.setVisibility(View.VISIBLE);
		farsi.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{			
			farsi.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));
			zoomtxt2.setVisibility(View.VISIBLE);	
			zoomtxt.setVisibility(View.INVISIBLE);
			farsi.setVisibility(View.INVISIBLE);					
			// arabi is assigned a few lines below, before any click can reach this listener.
			arabi.setVisibility(View.VISIBLE);			
			}
		});			
		arabi=(ImageView)findViewById(R.id.arabi);
		arabi.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{			
			arabi.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));
			zoomtxt.setVisibility(View.VISIBLE);	
			zoomtxt2.setVisibility(View.INVISIBLE);
			arabi.setVisibility(View.INVISIBLE);					
			farsi.setVisibility(View.VISIBLE);			
			}
		});	
		share1=(ImageView)findViewById(R.id.share1);	
		// Without text there is nothing to share, so the share button is hidden.
		if (textselect.compareTo("")==0)
		{
			share1.setVisibility(View.INVISIBLE);		
		}		
		share1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				share1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));
				// shareDlg is created below; the click can only arrive after onCreate has
				// finished.
				shareDlg.show();
			}
		});	       	
		shareDlg = new Dialog(this);
		shareDlg.setContentView(R.layout.sharedlg);
		textshare=(Button)shareDlg.findViewById(R.id.textshare); 
		fileshare=(Button)shareDlg.findViewById(R.id.picshare);	   
		sharetxt=(TextView)shareDlg.findViewById(R.id.sharetxt); 
		textshare.setTypeface(face);
		fileshare.setTypeface(face);
		sharetxt.setTypeface(face);
		textshare.setText(" اشتراک گذاري متن ");
		fileshare.setText("اشتراک صوت");
		sharetxt.setText(" لطفآ نوع اشتراک گذاري را مشخص کنيد ");
		shareDlg.setTitle("اشتراک گذاري");   
		shareDlg.setCancelable(true);
		textshare.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View arg0) 
			{
			   shareDlg.cancel();            
	           Toast.makeText(zoomimage.this,"در حال اشترک گزاری",20).show();
			   String shareBody =textselect; 
			   Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			   sharingIntent.setType("text/plain");
			   sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "برنامه هاي نمونه");
			   sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			   startActivity(Intent.createChooser(sharingIntent, "Share"));
		    }
		});	
		fileshare.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
			shareDlg.cancel();		
			// Downloaded entries share their existing file; raw-resource entries are first copied
			// into the wma folder so they have a file to share.
			if (clicked2>=tehdad)
			{	
			String path3="/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";
			File extStore = Environment.getExternalStorageDirectory();
			File myFile = new File(extStore.getAbsolutePath()+path3);
			if(myFile.exists())
	      	{
	            Toast.makeText(zoomimage.this,"در حال اشترک گزاری",20).show();
	          	// Shares the file through a file Uri with a wildcard type so any receiving app can
	          	// be chosen.
	          	Uri audioUri = Uri.fromFile(myFile);
	          	Intent intent = new Intent(Intent.ACTION_SEND);
	          	intent.setType("*/*");	          
	          	intent.putExtra(Intent.EXTRA_STREAM, audioUri);	          
	          	startActivity(Intent.createChooser(intent, "Share"));
	       	}
			if(!myFile.exists())
			{
			Toast.makeText(zoomimage.this,"فايل موجود نيست",20).show();   
			}
			}
			if (clicked2<tehdad)
			{						
			// Copies the raw resource into the wma folder in 1 KB chunks, so the share step below
			// finds the file as for a downloaded entry.
			String path3=Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";			
	        int res = getResources().getIdentifier(mp3select, "raw", getPackageName());
		    InputStream in = getResources().openRawResource(res);
		    FileOutputStream out=null;
		    try {
		        out = new FileOutputStream(path3);
		    } catch (FileNotFoundException e) {		        
		        e.printStackTrace();
		    }
		    byte[] buff = new byte[1024];
		    int read = 0;
		    try {
		        while ((read = in.read(buff)) > 0) {
		            out.write(buff, 0, read);
		        }
		    } catch (IOException e) {
		        e.printStackTrace();
		    } 
		    finally
		    {
		        try {
					in.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
		        try {
					out.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
		    }
			// After the copy the same exists check and share as for downloaded entries run.
			String path4="/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";
			File extStore = Environment.getExternalStorageDirectory();
			File myFile = new File(extStore.getAbsolutePath()+path4);
			if(myFile.exists())
	      	{
	            Toast.makeText(zoomimage.this,"در حال اشترک گزاری",20).show();
	          	Uri audioUri = Uri.fromFile(myFile);
	          	Intent intent = new Intent(Intent.ACTION_SEND);
	          	intent.setType("*/*");
	          	intent.putExtra(Intent.EXTRA_STREAM, audioUri);
	          	startActivity(Intent.createChooser(intent, "Share"));
	       	}
			if(!myFile.exists())
			{
			Toast.makeText(zoomimage.this,"فايل موجود نيست",20).show();   
			}		
			}
			}
		});
		// Network state is sampled once here; the download button samples it again on each click.
		ConnectivityManager m = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo n=m.getActiveNetworkInfo();
	    if(n!=null&&n.isConnected()&&n.isAvailable())
	    {
	        connectast=1;
	    }
	    else
	    {
	         connectast=0;
	    }		
		arm0=(ImageView)findViewById(R.id.arm0);
        // The arm0 icon blinks once, 2500 ms after creation.
        int t=2500;
        new Handler().postDelayed(new Runnable()
	    {
		    @Override
		    public void run()
		    {			   
		    	arm0.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink1));
		    }
	    },t);
		arm0.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{			
			arm0.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.together1));			
			Intent runlist=new Intent(zoomimage.this,sayer.class);	
			Bundle bundle=new Bundle();
			runlist.putExtras(bundle);      
			startActivity(runlist);		
			}
		});		
		start=(ImageView)findViewById(R.id.start);
		pause=(ImageView)findViewById(R.id.pause);
		stop=(ImageView)findViewById(R.id.stop);
		// Only one of start and pause is visible at a time; they swap on each press.
		pause.setVisibility(View.INVISIBLE);
		seekBar = (SeekBar) findViewById(R.id.SeekBar);		   		   
		// Raw-resource entries get their player here; the seek bar max is the duration in
		// milliseconds, the same unit startPlayProgressUpdater writes.
		if (clicked2<tehdad)
		{		   		
			mp3 = getResources().getIdentifier(mp3select, "raw", getPackageName());
	        try {
		        // Releases the empty player from above before replacing it.
		        mp.release();
		        mp = MediaPlayer.create(zoomimage.this, mp3);
			    mp.prepare();
	        } catch (Exception e) {
		        e.printStackTrace();
	        }
		    seekBar.setMax(mp.getDuration());
		}		
		if (clicked2>=tehdad)	   
		{
		// Offline, a file longer than 10 bytes is taken as present and loaded; a shorter one only
		// gets a toast asking for a new download.
		if (connectast==0)
	    {
		     Toast.makeText(zoomimage.this, "عدم اتصال به اينترنت\n"+"مشاهده اطلاعات بصورت آفلاين", Toast.LENGTH_LONG).show();
		     File myFile1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
		     if(myFile1.exists())
		     {
		    	 long length = myFile1.length();
		    	 if (clicked2<tehdad)
		    		 length=100;
		    	 if (length>10)
		    	 {
		    	 downloadshode=1;
				 // Calls onPostExecute directly on a task that never runs; with downloadshode at 1
				 // it loads the existing file into the player on this thread, without any network
				 // access.
				 new DownloadFileFromURL().onPostExecute("");
				 }
		    	 if (length<10)
		    	 {
		    		 Toast.makeText(zoomimage.this,"فايل موجود نيست دوباره دانلود کنيد" , 20).show();
		    	 }		    	
		     }
	    }
		if (connectast==1)
	    {
		     File myFile1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
		     if(!myFile1.exists())
		     {				   
				 // The built URL is replaced by linkmostaghim while linkdarad is 1.
				 inputpath="http://www.downloads.example/download/dastan/"+mp3select+".mp3";		
				 if (linkdarad==1)
				 inputpath=linkmostaghim;			
				 // From API 11 the thread pool executor lets this task run alongside others; older
				 // versions use plain execute.
				 if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				 new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,inputpath);
				 if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
				 new DownloadFileFromURL().execute(inputpath);				 
		     }
		     if (myFile1.exists())
		     {
		    	 long length = myFile1.length();
		    	 if (clicked2<tehdad)
		    		 length=100;
		    	 if (length>10)
		    	 {
		    	 downloadshode=1;
				 new DownloadFileFromURL().onPostExecute("");
				 }
		    	 // A file of under 10 bytes is downloaded again; the task's Range header resumes
		    	 // from its current length.
		    	 if (length<10)
		    	 {
					 inputpath="http://www.downloads.example/download/dastan/"+mp3select+".mp3";
					 if (linkdarad==1)
					 inputpath=linkmostaghim;					
					 if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
					 new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,inputpath);
					 if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
					 new DownloadFileFromURL().execute(inputpath);		    		 
		    	 }			    	
		     }
	    }
		}				
		start.setOnClickListener(new View.OnClickListener() 
		{
		    public void onClick(View v) 
			{  	
		    start.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));	 	    
	    	pause.setVisibility(View.VISIBLE);
	    	start.setVisibility(View.INVISIBLE);
				try
				{						
					// File.length returns 0 for a missing file, so a missing file fails the length
					// check and nothing plays.
					File myFile1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
			    	long length = myFile1.length();
			    	// Raw-resource entries have no file, so a fixed 100 lets them pass the length
			    	// check.
			    	if (clicked2<tehdad)
			    	length=100;
				    if (length>10)
				    {      
				       // After stop, the player is rebuilt from the raw resource or from the file
				       // path, depending on the entry type.
				       if (tekrarmp3==1)
				       {           	
						try {
							mp.release();
							if (clicked2<tehdad)
							mp = MediaPlayer.create(zoomimage.this, mp3);
							if (clicked2>=tehdad)
							{
							String path=Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";
							mp3Uri = Uri.parse(path);
							mp = MediaPlayer.create(zoomimage.this,mp3Uri);
							}
							mp.prepare();
				       } 
				       catch (Exception e) 
				       {
					        e.printStackTrace();
				       }                   
				       tekrarmp3=0;                     
					}                 
			        mp.start();	
			        // Starts the once-a-second seek bar updates that run while playback continues.
			        startPlayProgressUpdater();			 
				}						 
				}
				catch(Exception e)
				{							    		
					Toast.makeText(zoomimage.this,"فايل موجود نيست دوباره دانلود کنيد",20).show();    	 
				}  
			}
    	});			
		pause.setOnClickListener(new View.OnClickListener() 
		{
	       public void onClick(View v) 
		   {
	    		pause.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));	    			    		
	    		start.setVisibility(View.VISIBLE);
                pause.setVisibility(View.INVISIBLE);
                try
                {	
	             File myFile1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
	    		 long length = myFile1.length();
			     if (clicked2<tehdad)
			     length=100;
				 // Pauses only when a usable file or raw resource exists, the same check start
				 // uses.
				 if (length>10)
				 mp.pause();		 
                } 
                catch(Exception e)
                {   	
	    		Toast.makeText(zoomimage.this,"فايل موجود نيست دوباره دانلود کنيد",20).show();    	 
                }	    	
	       }
        });	    
		stop.setOnClickListener(new View.OnClickListener() 
		{
	       public void onClick(View v) 
		   {
	    		stop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));
	    		try
	    		{	    			
		        File myFile1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
			    long length = myFile1.length();
			    if (clicked2<tehdad)
			    length=100;
				if (length>10)
				{	 
				mp.stop();	      
				// Marks the player as stopped so the next start rebuilds it.
				tekrarmp3=1;   		
				}
	    		}
	    		catch(Exception e)
	    		{	          	  
	    			Toast.makeText(zoomimage.this,"فايل موجود نيست دوباره دانلود کنيد",20).show();    	 
	    		}
	       }
        });	     
		seekBar.setOnTouchListener(new OnTouchListener() 
		{
	       @Override
	       public boolean onTouch(View v, MotionEvent event) 
		   {		
	    		try
	    		{
	    	    File myFile1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
			    long length = myFile1.length();
			    if (clicked2<tehdad)
			    length=100;
				if (length>10)
				{
				// Seeks to the bar's progress while audio plays.
				seekChange(v);		 
				}
				}
				catch(Exception e)
				{	          	  
	    			Toast.makeText(zoomimage.this,"فايل موجود نيست دوباره دانلود کنيد",20).show();    	 
	    		}
	    		// Returning false lets the SeekBar handle the touch itself after this listener
	    		// runs, so it still moves under the finger.
	    		return false;
	       }
        });	    	
	    zang.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				zang.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));
				// Id 2 makes onCreateDialog build the ringtone confirmation.
				showDialog(2);	    			
				}
		});		
		down=(ImageView)findViewById(R.id.down);
		down.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
	        // Re-checks the network on each click, since the value from onCreate may be stale.
	        ConnectivityManager m = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		    NetworkInfo n=m.getActiveNetworkInfo();
		    if(n!=null&&n.isConnected()&&n.isAvailable())
		    {
		         connectast=1;
		    }
		    else
		    {
		         connectast=0;
		    }
		    if(connectast==0)
		    {
		    	// The toast does not return early; the download below still requires connectast to
		    	// be 1.
		    	Toast.makeText(zoomimage.this, "دستگاه به اينترنت وصل نيست", 40).show();		    			    	
		    }				    	
			down.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));			
			if (clicked2>=tehdad)
			{			
			if (connectast==1)
			{
				 File myFile1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
		         // A missing file starts a download; an existing one shows the dialog offering to
		         // download it again.
		         if(!myFile1.exists())
			     {
					 inputpath="http://www.downloads.example/download/dastan/"+mp3select+".mp3";
					 if (linkdarad==1)
					 inputpath=linkmostaghim;					 
					 if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
					 new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,inputpath);
					 if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
					 new DownloadFileFromURL().execute(inputpath);
			     }
			     if(myFile1.exists())
			     {
				    newdownload.show();
			     }	    				
		    }
			}
			}
		});			
		// Built once and reused; the down button shows it and both buttons hide it.
		newdownload = new Dialog(this);
		newdownload.setContentView(R.layout.newdownload);
		downtxt = (TextView)newdownload.findViewById(R.id.downtxt);		 
		downyes=(Button)newdownload.findViewById(R.id.downyes); 
		downno=(Button)newdownload.findViewById(R.id.downno);			
		downtxt.setTypeface(face);
		downyes.setTypeface(face);
		downno.setTypeface(face);
		downtxt.setText(" کاربر گرامي صوت دانلود شده است. اگر صوت ناقص دانلود شده روي دانلود کليک کنيد تا دوباره دانلود شود ");
		downyes.setText("دانلود");
		downno.setText(" برگشت ");
		newdownload.setTitle("دانلود مجدد");   
		newdownload.setCancelable(true);
		downno.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View view) 
			{				
				newdownload.hide();
			}
		});	
		downyes.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View view) 
			{				
			// Clearing downloadshode means the finished task will dismiss the progress dialog at
			// 100 and will not treat the old file as already present.
			downloadshode=0;
			start.setVisibility(View.VISIBLE);
		    pause.setVisibility(View.INVISIBLE);
		    try {
		    // A player that was never prepared can throw here, so the exception is ignored.
		    mp.stop();
		    }
		    catch(Exception e){}
		    // With the file present, the task sends a Range from its length, so a complete file
		    // comes back as 416 and is reported as complete.
		    if (connectast==1)
		    {
				 File myFile = new File(Environment.getExternalStorageDirectory(), "/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
				 inputpath="http://www.downloads.example/download/dastan/"+mp3select+".mp3";
				 if (linkdarad==1)
				 inputpath=linkmostaghim;				 
				 if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				 new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,inputpath);
				 if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
				 new DownloadFileFromURL().execute(inputpath);			   		     			   
		    }
		    newdownload.hide();
			}
		});	    	
		next=(ImageView)findViewById(R.id.next);
		ghabl=(ImageView)findViewById(R.id.ghabl);
		next.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{				
			next.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));
			// Paging needs more than one entry; posit moves first and is clamped back when it
			// leaves the range.
			if (mp3Number>1)
			{
			// With mp3Number 5 and posit 4, posit becomes 5, no restart happens, and the clamp
			// below sets it back to 4.
			posit=posit+1;			
			if (posit<mp3Number)
			{
			try {
			  mp.stop();
			}
			catch(Exception e){}
			Intent runlist=new Intent(zoomimage.this,zoomimage.class);				
			Bundle bundle=new Bundle();
			bundle.putInt("clicked1",0);
		    bundle.putInt("clicked2",posit);
			// Every list1 array must hold an entry at each position below mp3Number.
			bundle.putString("imageselect",list1.image[posit]);			
			bundle.putString("textselect",list1.txt[posit]);
			bundle.putString("textselect1",list1.txt2[posit]);
			bundle.putString("textselect2",list1.SFA[posit]);	
			bundle.putString("linkmostaghim",list1.linkmostaghim[posit]);		
			bundle.putString("mp3select",list1.mp3[posit]);
			bundle.putInt("mp3Number",mp3Number);		
			runlist.putExtras(bundle); 
			// Replaces this activity with a new copy for the next entry; the old audio was stopped
			// above.
			finish();
			startActivity(runlist);				
			}
			// Keeps posit on the last entry when next is pressed at the end.
			if (posit>=mp3Number)
			posit=mp3Number-1;
			}		           
			}
		});			
		ghabl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{				
			ghabl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_new2));	
			if (mp3Number>1)
			{
			// At posit 0, posit becomes -1, no restart happens, and the clamp below sets it back
			// to 0.
			posit=posit-1;			
			if (posit>=0)
			{
			try {
			  mp.stop();
			}
			catch(Exception e){}
			Intent runlist=new Intent(zoomimage.this,zoomimage.class);				
			Bundle bundle=new Bundle();
			bundle.putInt("clicked1",0);
		    bundle.putInt("clicked2",posit);
			bundle.putString("imageselect",list1.image[posit]);			
			bundle.putString("textselect",list1.txt[posit]);
			bundle.putString("textselect1",list1.txt2[posit]);
			bundle.putString("textselect2",list1.SFA[posit]);
			bundle.putString("linkmostaghim",list1.linkmostaghim[posit]);			
			bundle.putString("mp3select",list1.mp3[posit]);
			bundle.putInt("mp3Number",mp3Number);		
			runlist.putExtras(bundle);				
			finish();
			startActivity(runlist);				
			}
			if (posit<0)
			posit=0;
			}			        	
			}
		});		
	}	
	/**
	 * Copies the playback position to the seek bar and, while audio plays, posts itself again one
	 * second later, so updates stop on their own when playback stops.
	 */
	public void startPlayProgressUpdater() 
	{       
        seekBar.setProgress(mp.getCurrentPosition());
        if (mp.isPlaying()) 
		{          
            Runnable notification = new Runnable() 
			{      
                public void run() 
				{     
                	startPlayProgressUpdater();    
                }   
            };       
            handler.postDelayed(notification,1000);  
        }
        else
        { 
            // Reached when playback has ended or been paused; the player is left paused.
            mp.pause();         
        }               
    }   
	/**
	 * Seeks only while audio plays, so touching the bar of a paused track does not move playback.
	 */
	private void seekChange(View v)
	{
	    if(mp.isPlaying())
		{
	        SeekBar sb = (SeekBar)v;
	        mp.seekTo(sb.getProgress());
	    }       
	}
	/**
	 * Writes sBody as the whole content of sFileName in the app's external data folder, creating
	 * the folder first when missing; errors are only printed.
	 */
	public void generateNoteOnSDfont(String sFileName, String sBody)
	{
	    try
	    {   	        
	        File root = new File(Environment.getExternalStorageDirectory(), "/Android/data/"+nbarname+"/");
	        if (!root.exists())
	        {
	            root.mkdirs();
	        }
	        File noteFile = new File(root, sFileName);
	        // FileWriter without the append flag truncates, so each save replaces the previous
	        // settings.
	        FileWriter writer = new FileWriter(noteFile);
	        writer.append(sBody);
	        writer.flush();
	        writer.close();           
	    }
	    catch(IOException e)
	    {
	         e.printStackTrace();
	    }	          
	}		    	
	/**
	 * Reads the whole file as UTF-8, appending a newline after each line, and falls back to
	 * ";0;0;" on failure.
	 */
	public static String readfont(Context ctx, String filePath) throws UnsupportedEncodingException {	   
	    try{
	        InputStream inputStream = null;
	        try {
				inputStream = new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	        // A missing file leaves inputStream null, so this constructor throws and the outer
	        // catch returns the default.
	        InputStreamReader inputreader = new InputStreamReader(inputStream,"UTF-8");
	        BufferedReader bufferedreader = new BufferedReader(inputreader);
	        StringBuilder stringBuilder = new StringBuilder();
	        String line;
	        String ret =";0;0;";	        
	        try {
	             while((line = bufferedreader.readLine()) != null){
	                // The trailing newline does not matter to the parser in onCreate, which stops
	                // at each ';'.
	                stringBuilder.append(line + "\n");
	            }
	            ret = stringBuilder.toString();  
	            bufferedreader.close();
	        } catch (IOException e) {
				return ret;
			}
	        return ret;
	    }catch(Exception e){
	        return ";0;0;";
	    }
	}
	@Override
	protected void onDestroy() {
	    // Removes the call listener registered in onCreate so it stops acting on this activity.
	    TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    if(mgr != null)
	    mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
	    super.onDestroy();
	}
	@Override
	public void onBackPressed() {
	try {
	  // Stops audio before leaving; a player in a state that cannot stop throws, and that is
	  // ignored.
	  mp.stop();
	}
	catch(Exception e){} 
	  super.onBackPressed();
	}	 
	/**
	 * showDialog creates each id once through this method and then reuses the same dialog, so
	 * pDialog keeps pointing to the first progress dialog built.
	 */
	protected Dialog onCreateDialog(int id) 
	{    		
	    if (id == 1)
		{		        
	        // Max 100 matches the percentage the download task publishes.
	        pDialog = new ProgressDialog(this);
	        pDialog.setMessage("در حال دانلود دعای مورد نظر");
	        pDialog.setIndeterminate(false);
	        pDialog.setMax(100);
	        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        // Not cancelable, so the stop button is the only way for the user to close it during a
	        // download.
	        pDialog.setCancelable(false);
	        pDialog.setButton("توقف", new DialogInterface.OnClickListener() {
	        	 
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The download loop sees the dialog no longer showing and stops; breakdown
                    // also prevents the retry after an error.
                    breakdown=1;
                    pDialog.dismiss();
                }
            });		        
	        pDialog.show();		 
	        return pDialog;	        
	    }
	    else if ( id == 2 )
	    {		        
	        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	        builder1.setTitle("انتخاب به عنوان زنگ گوشي");
	        builder1.setMessage("آيا مي خواهيد اين آهنگ به عنوان زنگ گوشي انتخاب شود");
	        builder1.setIcon(R.drawable.armk);
	        // The negative button carries the action that registers the file as the ringtone.
	        builder1.setNegativeButton("بله", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		    	 // Downloaded entries use their file as is; raw-resource entries are first copied
		    	 // into the wma folder below.
		    	 if(clicked2>=tehdad)
			      {    
			      String path3="/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";
			      File extStore = Environment.getExternalStorageDirectory();
			      File ringtoneFile = new File(extStore.getAbsolutePath() +path3);			      
			      if(ringtoneFile.exists()) 
			      {
		            // Describes the file for the media store with the ringtone flag set and the
		            // other sound flags cleared.
		            ContentValues content = new ContentValues();
	                content.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
	                content.put(MediaStore.MediaColumns.TITLE, textselect2);
	                content.put(MediaStore.MediaColumns.SIZE, 215454);
	                content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
	                content.put(MediaStore.Audio.Media.ARTIST, "artist");
	                content.put(MediaStore.Audio.Media.DURATION, 230);
	                content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	                content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	                content.put(MediaStore.Audio.Media.IS_ALARM, false);
	                content.put(MediaStore.Audio.Media.IS_MUSIC, false);
	                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());	                
	                // Inserts the row into the audio table that matches the file's storage and
	                // makes the new row's Uri the default ringtone.
	                Uri newUri = getContentResolver().insert(uri, content);
	                RingtoneManager.setActualDefaultRingtoneUri(zoomimage.this,RingtoneManager.TYPE_RINGTONE,newUri);
	                Toast.makeText(zoomimage.this, "آهنگ به عنوان زنگ گوشي انتخاب شد", 20).show();	                
			      }
			      if(!ringtoneFile.exists())
			      {
			      Toast.makeText(zoomimage.this,"فايل موجود نيست",20).show();   
			      }  
			      }
			      if (clicked2<tehdad)
			      {
		            String path3=Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";			
			        // Copies the raw resource into the wma folder in 1 KB chunks, so the following
			        // steps register a real file.
			        int res = getResources().getIdentifier(mp3select, "raw", getPackageName());
			        InputStream in = getResources().openRawResource(res);
			        FileOutputStream out=null;
			        try {
				        out = new FileOutputStream(path3);
				    } catch (FileNotFoundException e) {		        
				        e.printStackTrace();
				    }
				    byte[] buff = new byte[1024];
				    int read = 0;
				    try {
				        while ((read = in.read(buff)) > 0) {
				            out.write(buff, 0, read);
				        }
				    } catch (IOException e) {
				        e.printStackTrace();
				    } 
				    finally
				    {
				        try {
							in.close();
						} catch (IOException e) {					
							e.printStackTrace();
						}
				        try {
							out.close();
						} catch (IOException e) {					
							e.printStackTrace();
						}
				    }				    
				 String path4="/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";
	 		     File extStore = Environment.getExternalStorageDirectory();
			     File ringtoneFile = new File(extStore.getAbsolutePath() +path4);			      
			      if(ringtoneFile.exists()) 
			      {
		            ContentValues content = new ContentValues();
	                content.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
	                content.put(MediaStore.MediaColumns.TITLE, textselect2);
	                content.put(MediaStore.MediaColumns.SIZE, 215454);
	                content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
	                content.put(MediaStore.Audio.Media.ARTIST, "artist");
	                content.put(MediaStore.Audio.Media.DURATION, 230);
	                content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	                content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	                content.put(MediaStore.Audio.Media.IS_ALARM, false);
	                content.put(MediaStore.Audio.Media.IS_MUSIC, false);
	                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());	                
	                Uri newUri = getContentResolver().insert(uri, content);
	                RingtoneManager.setActualDefaultRingtoneUri(zoomimage.this,RingtoneManager.TYPE_RINGTONE,newUri);
	                Toast.makeText(zoomimage.this, "آهنگ به عنوان زنگ گوشي انتخاب شد", 20).show();	                
			      }
			      if(!ringtoneFile.exists())
			      {
			      Toast.makeText(zoomimage.this,"فايل موجود نيست",20).show();   
			      }
			      }		      
			     }				    
	        });	
	        // The positive button only closes the dialog.
	        builder1.setPositiveButton("خير",new DialogInterface.OnClickListener() {	        	 
                @Override
                public void onClick(DialogInterface dialog,int which) { 
                }});		        
	    return builder1.create();
	    }		   
	    return super.onCreateDialog(id);
	 }
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){			
	    // Every touch goes to the gesture filter before normal dispatch, so swipes are seen over
	    // any child view.
	    this.detector.onTouchEvent(me);				
	    return super.dispatchTouchEvent(me);
	}
	@Override
	public void onDoubleTap() {
	}	
	@Override
	public void onSwipe(int direction) 
	{	
	    switch (direction) 
		{
	    // Direction code 3 pages forward exactly like the next button, including the clamp at the
	    // end.
	    case 3 : 
		if (mp3Number>1)
		{
		posit=posit+1;			
		if (posit<mp3Number)
		{
		try {
		  mp.stop();
		}
		catch(Exception e){}
		Intent runlist=new Intent(zoomimage.this,zoomimage.class);
		Bundle bundle=new Bundle();
		bundle.putInt("clicked1",0);
	    bundle.putInt("clicked2",posit);
		bundle.putString("imageselect",list1.image[posit]);			
		bundle.putString("textselect",list1.txt[posit]);
		bundle.putString("textselect1",list1.txt2[posit]);
		bundle.putString("textselect2",list1.SFA[posit]);
		bundle.putString("linkmostaghim",list1.linkmostaghim[posit]);
		bundle.putString("mp3select",list1.mp3[posit]);
		bundle.putInt("mp3Number",mp3Number);		
		runlist.putExtras(bundle);	  
		finish();
		startActivity(runlist);
		}
		if (posit>=mp3Number)
		posit=mp3Number-1;
		}	        	
	        break ;	        		
	    // Direction code 4 pages back exactly like the previous button, including the clamp at 0.
	    case 4 : 	
		if (mp3Number>1)
		{
		posit=posit-1;			
		if (posit>=0)
		{
		try {
		  mp.stop();
		}
		catch(Exception e){}
		Intent runlist=new Intent(zoomimage.this,zoomimage.class);
		Bundle bundle=new Bundle();
		bundle.putInt("clicked1",0);
	    bundle.putInt("clicked2",posit);
		bundle.putString("imageselect",list1.image[posit]);			
		bundle.putString("textselect",list1.txt[posit]);
		bundle.putString("textselect1",list1.txt2[posit]);
		bundle.putString("textselect2",list1.SFA[posit]);
		bundle.putString("linkmostaghim",list1.linkmostaghim[posit]);
		bundle.putString("mp3select",list1.mp3[posit]);
		bundle.putInt("mp3Number",mp3Number);
		runlist.putExtras(bundle);	  
		finish();
		startActivity(runlist);
		}
		if (posit<0)
		posit=0;
	 	}        	
	        break ;	    
	    }
	}	
	/**
	 * Held in a field so onDestroy can pass the same instance with LISTEN_NONE.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener()
	{
	   @Override
	   public void onCallStateChanged(int state,String incomingNumber)
	   {
		 // A ringing call pauses audio and shows the
		 // start button again. The listener is registered before the buttons are assigned, and the
		 // catch covers a call that arrives that early.
		 if(state == TelephonyManager.CALL_STATE_RINGING)
		 {
		    try {
				mp.pause();
				start.setVisibility(View.VISIBLE);
				pause.setVisibility(View.INVISIBLE);
			} catch (Exception e) {}
		 }
		 super.onCallStateChanged(state,incomingNumber);
	   }
    };	 	
	/**
	 * Fills the font and size spinners in onPostExecute; doInBackground does nothing.
	 */
	class addfont extends AsyncTask<String, String, String> {
 
		@Override
		public String doInBackground(String... f_url) {         
            return null;
        }
 			
		public void onPostExecute(String file_url) {               
	        // Both spinners use the same row layout, showing each string in its spinnertxt view.
	        spinnerfont.setAdapter(new ArrayAdapter(zoomimage.this,R.layout.spinner, R.id.spinnertxt, fontnames));
	        spinnerSize.setAdapter(new ArrayAdapter(zoomimage.this,R.layout.spinner, R.id.spinnertxt, fontsizes));
	    }		
	}	
	/**
	 * Downloads the current item's audio to the external wma folder. It resumes partial files,
	 * retries itself after errors that follow copied bytes and hands the file to the player at the end.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		 
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the progress dialog (id 1) can be shown here.
            showDialog(1);
        }
 
        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
        	// downloadedsize counts bytes held, code keeps the HTTP status for the error path, and
        	// i counts chunks written in this try.
        	long downloadedsize=0;
        	int code=0;
        	int i=0;
        	kamele=0;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(f_url[0]);     
                connection = (HttpURLConnection)url.openConnection();
                // Always the wma path for the current mp3select, the same path the player and the
                // share code use.
                String DESTINATION_PATH = Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";
                File file = new File(DESTINATION_PATH);
                if (file.exists()) 
                {
                  // Resumes: the file length becomes the starting count and the Range asks for the
                  // bytes after it.
                  downloadedsize = file.length();
                  connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
                }
                if (!file.exists()) 
                {
                  // A missing file has length 0, so the request is "bytes=0-", asking for
                  // everything.
                  connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
                }
                code=connection.getResponseCode();
                // A host that ignores the range sends the whole file, which then starts afresh.
                if (code==HttpURLConnection.HTTP_OK)
                downloadedsize=0;
                InputStream input = new BufferedInputStream(connection.getInputStream());  
                FileOutputStream fos = null;
                // Starting at 0 truncates the file; resuming opens it in append mode so new bytes
                // follow the held ones.
                if (downloadedsize==0)
             	fos = new FileOutputStream(DESTINATION_PATH);
             	else
             	fos = new FileOutputStream(DESTINATION_PATH,true);
                BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);                 
                byte[] data = new byte[1024];
                 // Total size is the bytes sent now plus those held; with 300 bytes held and 700
                 // sent, the total is 1000.
                 long lenghtOfFile = connection.getContentLength()+downloadedsize;
                int x;
            	while(true) 
            	{                    
                    x = input.read(data,0,1024);
                    if (x == -1)
                    break;
                    // When the bytes held already reach the whole length, the download is treated
                    // as complete and the loop ends.
                    if (downloadedsize==lenghtOfFile)
                    {
                       enddown=1;
                       kamele=1;
                       dismissDialog(1);
               		   break;
                    }
                    i++;
                    bout.write(data,0,x);
                    downloadedsize=downloadedsize+x;
                    // Percentage of the total; in the example above, after 100 more bytes 400 of
                    // 1000 are held and h is 40.
                    int h=(int)((downloadedsize*100)/lenghtOfFile);
                    // Goes to onProgressUpdate on the UI thread, which moves the dialog's bar.
                    publishProgress(""+h);                    
                    // A dialog that is no longer showing means the stop button was pressed, so the
                    // file is not marked as present.
                    if(pDialog.isShowing() == false)
                    {
                    downloadshode=0;
               	    break;
                    }
                    // For positions at or beyond mojaz, progress above darsaddown ends the
                    // download and marks it cut by setting naghes.
                    if (posit>=mojaz)
                    if (h>darsaddown)
                    {
            		naghes=1;
             		enddown=1;
             		kamele=1;
                    dismissDialog(1);
                    break;
                    }
            	}
            	// One more read tells whether the stream really ended; a normal end without a stop
            	// marks the download finished.
            	x = input.read(data,0,1024);
            	if ((x == -1)&&(breakdown!=1))
            	{
                   enddown=1;
                   dismissDialog(1);
            	}
                // Flushes buffered bytes so the file length matches what was received before the
                // player opens it.
                bout.flush();
                bout.close();
                input.close();
            } catch (Exception e) {
            	// On failure with the dialog at 0 or 100, a held file whose length the host calls
            	// past its end (416) counts as complete. Otherwise, if this try copied some bytes
            	// and the user has not stopped, a new task starts on the UI thread and resumes
            	// through the Range header. A try that copied nothing closes the dialog.
            	if ((pDialog.getProgress()==100)||(pDialog.getProgress()==0))
            	{
            	// Example: the file is already complete, the Range starts at its length, the host
            	// answers 416, getInputStream throws, and the held bytes count as complete.
            	if ((downloadedsize>0)&&(code==416))
            	{
            	dismissDialog(1);
            	enddown=1;
            	kamele=1;
            	}
            	}
            	if ((enddown!=1)&&(i==0))
            	dismissDialog(1);
            	if ((enddown!=1)&&(i>0))
                runOnUiThread(new Runnable() { public void run() {            	
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                if (breakdown!=1)
            	new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,inputpath);
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
                if (breakdown!=1)
                new DownloadFileFromURL().execute(inputpath);
                }});                	                     
            }
            connection.disconnect();
            return null;	
        }			
        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {             
            // Progress arrives as text and is parsed back into the 0 to 100 value.
            pDialog.setProgress(Integer.parseInt(progress[0]));
       }
 
        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {            
        	// Closes the dialog at 100 unless downloadshode is 1, as it is when onCreate calls
        	// this method directly and no dialog was shown.
        	if ((downloadshode!=1)&&pDialog.getProgress()==100)
        	dismissDialog(1);
        	// A complete download shows the plain completion toast; one cut by the threshold shows
        	// the long notice.
        	if ((kamele==1)&&(naghes==0))
        	Toast.makeText(zoomimage.this, "فايل به طور کامل دانلود شده است", 20).show();    
        	if ((kamele==1)&&(naghes==1))
        	Toast.makeText(zoomimage.this, "به دليل رعايت قانون کپي رايت امکان دانلود کامل وجود ندارد", Toast.LENGTH_LONG).show();    
        	// After a finished, stopped or already-present download, the file is loaded into a
        	// fresh player if it holds more than 10 bytes.
        	if (enddown==1||breakdown==1||downloadshode==1)
        	{
        	File myFile1 = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3");
	        long length = myFile1.length();
	        if (clicked2<tehdad)
	        length=100;
		    if (length>10)
		    {
	    	String path=Environment.getExternalStorageDirectory()+"/Android/data/"+nbarname+"/wma/"+mp3select+".mp3";
		    // The player is built from the plain path parsed as a Uri.
		    mp3Uri = Uri.parse(path);
		    try {
		      mp.release();
		    }
		    catch(Exception e){}
		    try
		    {
				// Player errors are ignored, so a partial or unreadable file leaves the old player
				// untouched or none.
				mp = MediaPlayer.create(zoomimage.this, mp3Uri);
				mp.prepare();
		    } catch (Exception e) {
		    }
		    try
		    {
			 // Sets the seek bar range to the new track's duration in milliseconds.
			 seekBar.setMax(mp.getDuration());
		    } catch (Exception e) {
		    }							 
		    }
        	// Clears the flags so the next download or direct call starts from a clean state.
        	enddown=0;
        	breakdown=0;
        	}    		   		
        }	 
    }
}
