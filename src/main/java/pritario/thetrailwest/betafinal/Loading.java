/*
 * Checks for a newer release when the app starts. A background task posts to the version endpoint,
 * reads versionCode from the returned JSON array and compares it with the installed versionCode.
 * If the server's value is higher, a UI-thread alert offers the store page or Launcher. Otherwise
 * Launcher opens directly, and it also opens when the request fails.
 */
package pritario.thetrailwest.betafinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loading extends Activity
{
	/**
	 * Written by the background task and read by checkVersion, which runs on that same thread.
	 */
	int newestCode;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.loading);	
	    initiate();
	}
	
	private void initiate()
	{
		class ConnectionThread extends AsyncTask<Void, Void, Void> 
		{
			String response=null;
			@Override
			protected Void doInBackground(Void... arg0) 
			{
				try
				{
					response=CustomHttpClient.executeHttpPost("http://versions.example/getVersion.php");
					String result = response.toString();
					try
					{	
						// Reset first, so a reply that fails to parse before any entry compares
						// against 0.
						newestCode=0;
						JSONArray jArray = new JSONArray(result);
						// Each entry overwrites the previous one, so only the last counts. For
						// example, [{"versionCode":3},{"versionCode":5}] gives 5.
						for(int i=0; i< jArray.length();i++){
	                		JSONObject json_data = jArray.getJSONObject(i);
	                	    Log.e("version",String.valueOf(json_data.getInt("versionCode")));
	                	    newestCode=json_data.getInt("versionCode");
						}
					}

					catch(JSONException e){
	                   	Log.e("log_tag", "Error parsing data "+e.toString());
					}
					// This still runs off the UI thread, which is why checkVersion posts its
					// dialog through runOnUiThread.
					checkVersion();
				}
				catch(Exception e)
				{
					// Reached by network errors and by checkVersion's NameNotFoundException, so
					// the user still lands on Launcher.
					Log.e("log_tag", "Error in http connection!!"+e.toString());
					startActivity(new Intent(Loading.this, Launcher.class));
		    		finish();
				}
				return null;
			}
		}
		ConnectionThread connector=new ConnectionThread();
		connector.execute(null,null,null);
	}
	
	private void checkVersion() throws PackageManager.NameNotFoundException
	{
		Log.e("version", "Servers: "+newestCode+", Mine: "+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		// Example: installed 4 and server 5 shows the alert, while equal codes skip it.
		if(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode<newestCode)
		{
			runOnUiThread(new Runnable() 
            {
				public void run() 
				{
					AlertDialog upgradeAlert;
					upgradeAlert = new AlertDialog.Builder(Loading.this).create();
					upgradeAlert.setTitle("Free Update Available");
					upgradeAlert.setMessage("There is a free update available which will do something important and you really should get it as soon as you can!");
		        	upgradeAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Upgrade Now", new DialogInterface.OnClickListener() 
		        	{
		        		public void onClick(DialogInterface dialog, int which) 
		        		{  
		        			// Opens the Play Store listing for this package's own name.
		        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
		        			finish();
		        		}
		        	}); 
		        	upgradeAlert.setButton(DialogInterface.BUTTON_NEGATIVE, "Upgrade Later", new DialogInterface.OnClickListener() 
					{
		        		public void onClick(DialogInterface dialog, int which) 
		        		{
		        			startActivity(new Intent(Loading.this, Launcher.class));
		        			finish();
		        		}
		        	});
		        	upgradeAlert.show();
				}
            });
		}
		else
		{
			startActivity(new Intent(Loading.this, Launcher.class));
			finish();
		}
	}
}
