/*
 * Shop screen whose purchases are only counters and flags stored in the "current" shared
 * preferences. onCreate finds the views, shows the stored values, then attaches the click
 * handlers. Item buttons add one to an integer count, while the remove-ads and trail buttons set a
 * boolean. Each click commits at once and most then refresh the labels. Exit and back both open
 * Launcher and close this screen.
 */
package pritario.thetrailwest.betafinal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class TradingPost extends Activity {

	Button btnExit;
	Button btnIronGirder;
	Button btnIronRock;
	Button btnIronBridge;			//THE BUTTONS
	Button btnRemoveAds;
	Button btnIronTrail;					
													//FIELDS
	TextView txtIronGirder;
	TextView txtIronRock;
	TextView txtIronBridge;			//THE TEXT VIEWS
	TextView txtRemoveAds;
	TextView txtIronTrail;
	
	//Shared Preferences variable and editor
	SharedPreferences currentInfo;
	/**
	 * Each click handler replaces this with a fresh editor before writing.
	 */
	Editor currentInfoEditor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradingpost);
		
		// Mode 0 is private to the app; every key read below falls back to 0 or false when absent.
		currentInfo = getSharedPreferences("current", 0);
		currentInfoEditor = currentInfo.edit();
		
		txtIronGirder = (TextView) findViewById(R.id.txtIronGirder);	
		txtIronRock = (TextView) findViewById(R.id.txtIronRock);
		txtIronBridge = (TextView) findViewById(R.id.txtIronBridge);
		txtRemoveAds = (TextView) findViewById(R.id.txtRemoveAds);
		txtIronTrail = (TextView) findViewById(R.id.txtIronTrail);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnIronGirder = (Button) findViewById(R.id.btnIronGirder);		// INITIALIZE
		btnIronRock = (Button) findViewById(R.id.btnIronRock);
		btnIronBridge = (Button) findViewById(R.id.btnIronBridge);
		btnRemoveAds = (Button) findViewById(R.id.btnRemoveAds);
		btnIronTrail = (Button) findViewById(R.id.btnIronTrail);
		
		// Labels are filled before the listeners are attached, so the screen shows stored values
		// before any click.
		setText();
		setButtons();
		
	}
															
	
	/**
	 * Booleans are concatenated as text, giving labels such as "Owned: true".
	 */
	protected void setText(){
		
		txtIronGirder.setText("Owned: " + currentInfo.getInt("ironGirders", 0));
		txtIronRock.setText("Owned: " + currentInfo.getInt("ironRocks", 0));
		txtIronBridge.setText("Owned: " + currentInfo.getInt("ironBridges", 0));
		txtRemoveAds.setText("Owned: " + currentInfo.getBoolean("adsRemoved", false));
		txtIronTrail.setText("Owned: " + currentInfo.getBoolean("ironTrail", false));
											//SET THE TEXT VIEWS
	}
	
	protected void setButtons(){
		
		btnExit.setOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
									//SET ACTION FOR THE EXIT BUTTON
				startActivity(new Intent(TradingPost.this, Launcher.class));
				// Finishing stops this screen from staying on the back stack under Launcher.
				finish();							
			}
			
		});
		
		btnIronGirder.setOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
				currentInfoEditor = currentInfo.edit();
				// Reads the stored count and writes it back plus one; a missing key counts as 0,
				// so the first click stores 1 and a stored 2 becomes 3.
				currentInfoEditor.putInt("ironGirders", currentInfo.getInt("ironGirders", 0) + 1);
				// commit writes synchronously, so setText on the next line reads the new value.
				currentInfoEditor.commit();
				setText();
			}
			
		});
		
		btnIronRock.setOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
				currentInfoEditor = currentInfo.edit();
				currentInfoEditor.putInt("ironRocks", currentInfo.getInt("ironRocks", 0) + 1);
				currentInfoEditor.commit();
				setText();
			}
			
		});
		
		btnIronBridge.setOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
				currentInfoEditor = currentInfo.edit();
				currentInfoEditor.putInt("ironBridges", currentInfo.getInt("ironBridges", 0) + 1);
				currentInfoEditor.commit();
				setText();
			}
			
		});
		
		btnRemoveAds.setOnClickListener(new OnClickListener() {  //SET THE ACTION FOR CLICKING THE REMOVE ADS BUTTON
			
			@Override
			public void onClick(View arg0) {
								
				
				currentInfoEditor = currentInfo.edit();			
				// Only sets the flag; the button's "Owned" state is applied in setButtons the next
				// time this screen is created.
				currentInfoEditor.putBoolean("adsRemoved", true);
				currentInfoEditor.commit();
				
			}
		});
		
		btnIronTrail.setOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
				currentInfoEditor = currentInfo.edit();
				currentInfoEditor.putBoolean("ironTrail", true);
				currentInfoEditor.commit();
				setText();
			}
			
		});
		
		// Must follow setOnClickListener, because attaching a listener makes a view clickable
		// again.
		if(currentInfo.getBoolean("adsRemoved", false)){
			btnRemoveAds.setText("Owned");
			btnRemoveAds.setClickable(false);
		}
		if(currentInfo.getBoolean("ironTrail", false)){
			btnIronTrail.setText("Owned");
			btnIronTrail.setClickable(false);
		}
		
		
		
	}

	@Override
	public void onBackPressed() {
		// Behaves exactly like the exit button.
		startActivity(new Intent(TradingPost.this, Launcher.class));
		finish();		
	}

	
	
	
}
