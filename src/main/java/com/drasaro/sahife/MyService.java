/*
 * Background update checker. An alarm restarts the service every timeRep seconds. Each start makes
 * sure onlineOld.txt exists. When offline it deletes the cached online.txt; when online and the
 * file is missing, it downloads it. After a complete download, the inner task parses the new and
 * stored files as semicolon-separated fields. If the version numbers differ, it records the new
 * one, saves a copy and posts a notification. Paths, scan cursors and parsed values are instance
 * fields shared by onStart, the task and its callbacks. The cache age lives in Splash.timeLef.
 */
package com.drasaro.sahife;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class MyService extends Service {
	
	/**
	 * Set to 1 when the last check found an active, connected, available network, otherwise 0.
	 * Every start recomputes it.
	 */
	int connectast=0;
	int updatedarad=0;
	int updatedaradOld=0;
	String fileText="";
	/**
	 * The version taken from the second field of the downloaded file. It is compared with
	 * updateold, which is read the same way from onlineOld.txt.
	 */
	String update="0";
	String updateold="0";
	String oldFileText="";
	String matnnotification="";
	int enddown=0;
	String inputpath;
	String outputname;
	String outputpath;
	/**
	 * shroh, i, temp1 and temp2 are the cursor state for the field scans in onPostExecute. Each
	 * scan after the first starts one past the ';' position stored in shroh.
	 */
	int shroh;
	int i;
	char temp1='N';
	String temp2;
	String Pname="صحیفه سجادیه (صوتی)";
	String nbarname="com.drasaro.sahife";
	public static String web="http://updates.example/update/sahife/";
	/**
	 * Check interval in seconds. The alarm period is timeRep*1000 ms, and twelve intervals (7200
	 * s) is how long a cached online.txt is kept.
	 */
	int timeRep=600;
	@Override
	public IBinder onBind(Intent intent) 
	{
		// The service is started rather than bound, so binding gets no interface.
		return null;
	}
	@Override
	public void onCreate() 
	{
		ConnectivityManager m1 =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE );
		NetworkInfo n1 = m1.getActiveNetworkInfo();
		// onStart checks connectivity again before it uses this value, so this result is
		// overwritten.
		if (n1 != null && n1.isConnected() && n1.isAvailable()) // if available or not
		{	connectast=1;}
		else
		{	connectast=0;}
		
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(this, MyService.class);
        // The PendingIntent targets this service. Each alarm therefore delivers a new start to the
        // running instance, creating it first if needed.
        PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Start every 600 seconds
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), timeRep*1000, pintent);
        
        
	}
	  @Override
	  public void onStart(Intent intent, int startId)
	  {
		
		  File extStore = Environment.getExternalStorageDirectory();
          File myFile = new File(extStore.getAbsolutePath() + "/Android/data/" + nbarname + "/onlineOld.txt");
          // Writing ";0;" makes version 0 the comparison point until a newer version is recorded.
          if(!myFile.exists())// create file if it is not.
	      {
	      	generateNoteOnSD("onlineOld.txt",";0;");
	      }

	    ConnectivityManager m1 =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE );
	    NetworkInfo n1 = m1.getActiveNetworkInfo();
	    if (n1 != null && n1.isConnected() && n1.isAvailable()) // if available or not
	    {	connectast=1;}
	    else
	    {	connectast=0;}
        
	    // When offline, the cached copy is dropped so that the next connected start fetches a
	    // fresh one.
	    if(connectast==0){
	    outputpath="/Android/data/"+nbarname+"/";
        outputname="online.txt";
        File root = new File(Environment.getExternalStorageDirectory()+outputpath+outputname);
        if (root.exists())    root.delete();
	    }
	    if(connectast==1){
	    inputpath=web+"online.txt";
        outputpath="/Android/data/"+nbarname+"/";
        outputname="online.txt";
        File root = new File(Environment.getExternalStorageDirectory()+outputpath+outputname);
        // The file is downloaded only when no cached copy exists; a file that is present is kept
        // until it ages out below. From Honeycomb on, the thread pool executor is requested
        // explicitly.
        if (!root.exists()) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputpath);}
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){new DownloadFileFromURL().execute(inputpath);}
        }
	    // The age grows by one interval on every connected start, including one that has just
	    // begun a download. With 600 added each time, the twelfth start reaches 7200. If
	    // online.txt exists at that point, it is deleted and the age resets, so the next start
	    // downloads again.
	    Splash.timeLef=Splash.timeLef+timeRep;
	    if(Splash.timeLef>=timeRep*12 && root.exists()){root.delete();Splash.timeLef=0;}
	    }

	  }
	@Override
	public void onDestroy() 
	{
	}

	/**
	 * Creates the app's data directory when it is absent, then overwrites sFileName with sBody
	 * plus a newline. Write errors are only printed.
	 */
	public void generateNoteOnSD(String sFileName, String sBody) 
	  {
	          try
	          {
	              File root = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + nbarname);    
	              if (!root.exists()) 
	              {
	                  root.mkdirs();
	              }
	              File noteFile = new File(root, sFileName);
	              FileWriter writer = new FileWriter(noteFile);
	              writer.append(sBody + "\n");
	              writer.flush();
	              writer.close();
	          }
	          catch(IOException e)
	          {
	               e.printStackTrace(); 
	          }
	  }
	 /**
	  * Returns the file's text with every line, including the last, ending in '\n'. If the file
	  * cannot be opened, the stream stays null. Building the reader in the second block then
	  * throws, and the result is an empty string. Read errors also give an empty string.
	  */
	 public static String readTextFile(Context ctx, String filePath) throws UnsupportedEncodingException {
	        InputStream inputStream = null;
	        try {
	            inputStream = new FileInputStream(filePath);
	        } catch (Exception e) {

	        }

	        try {
	            InputStreamReader inputreader = new InputStreamReader(inputStream, "UTF-8");
	            BufferedReader bufferedreader = new BufferedReader(inputreader);

	            StringBuilder stringBuilder = new StringBuilder();

	            String line;
	            while ((line = bufferedreader.readLine()) != null) {
	                stringBuilder.append(line);
	                stringBuilder.append('\n');
	            }
	            bufferedreader.close();
	            return stringBuilder.toString();
	        } catch (Exception e) {
	            return "";
	        }
	    }
	 /**
	  * Downloads online.txt into the external-storage path. When the transfer is complete (enddown
	  * == 1), onPostExecute runs the version comparison on the main thread.
	  */
	 class DownloadFileFromURL extends AsyncTask<String, String, String> {
			
			protected void onPreExecute() {
				super.onPreExecute();
				 
			}
			
		    protected String doInBackground(String... f_url) 
		    {
		    	
		    	HttpURLConnection connection = null;
		    	// Reset here so that onPostExecute acts only on a transfer that this run finished.
		    	enddown=0;
		    	
		         try {
		        	 
		        	 URL url = new URL(f_url[0]);
					 connection = (HttpURLConnection) url.openConnection();
					 connection.setConnectTimeout(10000);
			    	 
		             String DESTINATION_PATH = Environment.getExternalStorageDirectory()+outputpath+outputname;
		             File file = new File(DESTINATION_PATH);
		             long downloadedsize=0;
		        	 // An existing file sets downloadedsize and asks the server only for the bytes
		        	 // after it. With no file, the range starts at 0.
		        	 if(file.exists()){
		        	 downloadedsize = file.length();
		        	 connection.setRequestProperty("Range", "bytes=" + file.length()+ "-");}
		        	 if(!file.exists())
		        	 {connection.setRequestProperty("Range", "bytes=" + file.length()+ "-");}
		             BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
		             FileOutputStream fos;
		             // With zero bytes on disk, the file is created or truncated; otherwise new
		             // bytes are appended after the existing ones.
		             if(downloadedsize==0){
		             fos = new FileOutputStream(DESTINATION_PATH);
		             }
		             else
		             {
		             fos = new FileOutputStream(DESTINATION_PATH,true);	 
		             }
		             BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);
		             byte[] data = new byte[1024];
		             int x = 0;
		            
		             // Expected total size is the bytes still to come plus the bytes already on
		             // disk. With 1024 bytes on disk and a content length of 3072, the total is
		             // 4096. After the next 1024-byte chunk, progress is 2048*100/4096 = 50.
		             long lenghtOfFile = connection.getContentLength()+downloadedsize;
		             int i=0;
		             while ((x = in.read(data, 0, 1024)) != -1) 
		             {
		            	 // Stops and marks the transfer complete once the byte count equals the
		            	 // reported content length.
		            	 if(downloadedsize==connection.getContentLength()){enddown=1;break;}
		            	 i++;
		                 bout.write(data, 0, x);
		                 downloadedsize += x;
		                 publishProgress("" + (int) ((downloadedsize * 100) / lenghtOfFile));
		             }
		             x = in.read(data, 0, 1024);
		             // One more read after the loop returns -1 at end of stream, which also marks
		             // the transfer complete.
		             if(x==-1){enddown=1;}
		             
		             bout.flush();
		             bout.close();
		             in.close();
		         	 
		         } catch (Exception e) {
			 
		        	 if(enddown!=1)
		        	 connection.disconnect();
		         }
		         connection.disconnect();
		         return null;
		    }
		    
		    protected void onPostExecute(String file_url) 
		    {
		    	// Nothing is parsed or compared unless the download finished.
		    	if(enddown==1)
		    	{
		    		
		    		String path1 = Environment.getExternalStorageDirectory()+outputpath+outputname;
			         File file = new File(path1);
			         if(file.length()>0){
				            try {
				                fileText = readTextFile(MyService.this, path1);

				            } catch (Exception e) {
				            	fileText="";
				            }

			            }
			         // A missing or empty file leaves fileText empty, which skips both the parsing
			         // and the version comparison.
			         if(file.length()<=0)fileText="";//error read file
			         
			         // Splits fileText on ';' with four scans that share shroh. The first field is
			         // skipped, the second becomes update, the third is skipped and the fourth
			         // becomes matnnotification. For example, ";7;x;Hi;" gives update "7" and text
			         // "Hi". A scan that runs past the end clears fileText, so every field needs a
			         // closing ';' or no notification is posted.
			         if (fileText.compareTo("")!= 0){
			        	 
					     shroh = 0;                                    
					     temp2 = "";
					     for(i=shroh;i >-1;i++)
					     {
					    	 try {temp1 = fileText.charAt(i);} catch (Exception e) {fileText=""; break;}
						     if(temp1==';'){shroh = i;break;}
						     temp2=temp2+temp1;
					     }
					     temp2 = "";
					     for(i=shroh+1;i>-1;i++)
					     {
					    	 try {temp1 = fileText.charAt(i);} catch (Exception e) {fileText=""; break;}
						     if(temp1==';'){shroh = i;break;}
						     temp2=temp2+temp1;
					     }
					     update=temp2;temp2 = "";
					     for(i=shroh+1;i>-1;i++)
					     {
					    	 try {temp1 = fileText.charAt(i);} catch (Exception e) {fileText=""; break;}
						     if(temp1==';'){shroh = i;break;}
						     temp2=temp2+temp1;
					     }
					     temp2 = "";
					     for(i=shroh+1;i>-1;i++)
					     {
					    	 try {temp1 = fileText.charAt(i);} catch (Exception e) {fileText=""; break;}
						     if(temp1==';'){shroh = i;break;}
						     temp2=temp2+temp1;
					     }
					     matnnotification=temp2;
			         }
			         
			         String path2 = Environment.getExternalStorageDirectory()+outputpath+"onlineOld.txt";
			         File file1 = new File(path2);
			         if(file1.length()>0){
				            try {
				            	oldFileText = readTextFile(MyService.this, path2);

				            } catch (Exception e) {
				            	oldFileText="";
				            }

			            }
			         if(file1.length()<=0)oldFileText="";//error read file
			         
			         // The same scan runs on the stored file but keeps only its second field. The
			         // ";0;" baseline yields an updateold of "0".
			         if (oldFileText.compareTo("")!= 0){
					     shroh = 0;                                    
					     temp2 = "";
					     for(i=shroh;i >-1;i++)
					     {
					    	 try {temp1 = oldFileText.charAt(i);} catch (Exception e) {oldFileText=""; break;}
						     if(temp1==';'){shroh = i;break;}
						     temp2=temp2+temp1;
					     }
					     temp2 = "";
					     for(i=shroh+1;i>-1;i++)
					     {
					    	 try {temp1 = oldFileText.charAt(i);} catch (Exception e) {oldFileText=""; break;}
						     if(temp1==';'){shroh = i;break;}
						     temp2=temp2+temp1;
					     }
					     updateold=temp2;
			         }
					           
			         // Versions are compared only when both files parsed. If either version is not
			         // a number, updatedarad is set equal to updatedaradOld, so nothing is posted.
			         if (fileText.compareTo("")!= 0 && oldFileText.compareTo("")!= 0){
			         try {
			         updatedarad=Integer.parseInt(update);
			         updatedaradOld=Integer.parseInt(updateold);
			         } catch (NumberFormatException e) {updatedarad=updatedaradOld;}
			         if(updatedarad!=updatedaradOld){

			             // The new version is recorded first, so a later completed download with
			             // the same number posts nothing.
			             generateNoteOnSD("onlineOld.txt",";"+update+";");
			             // online1.txt keeps the full downloaded text. Every line already ends in
			             // '\n', and one more is appended.
			             generateNoteOnSD("online1.txt",fileText);
			      	    
			      	    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			                 String s = Pname;//title of notification
			                 long when = System.currentTimeMillis();
			                 // The notification uses the app icon, with Pname as both ticker and
			                 // title and the fourth field as its text. Tapping it opens note and
			                 // dismisses it.
			                 Notification notification = new Notification(R.drawable.ic ,s, when);//first,icon
			                          
			                      notification.flags|=Notification.FLAG_AUTO_CANCEL;
			                      Intent intent1 = new Intent(MyService.this,note.class);
			                      PendingIntent contentIntent = PendingIntent.getActivity(MyService.this, 0, intent1, 0);
			                      CharSequence contentTitle = Pname; //title of note
			                      CharSequence contentText = matnnotification;//first,content of note
			                      notification.setLatestEventInfo(MyService.this, contentTitle, contentText, contentIntent);
			                
			                      // The sound comes from this package's notify raw resource.
			                      notification.sound = Uri.parse("android.resource://"+ nbarname + "/" + R.raw.notify);

			                 // A fixed id of 0 means each new notice replaces the previous one.
			                 notificationManager.notify(0, notification);    
			         }
			         }
		    	}
		    }
	 }
}
