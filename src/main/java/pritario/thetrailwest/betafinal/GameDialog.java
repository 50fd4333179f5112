/*
 * Shows the outcome of a run that the game screens stored in the "current" preferences and offers
 * three ways to continue. Run Again and Back to Work commit a "mode" value and then reopen the
 * screen whose class name comes from locationType. The main menu button opens Launcher. Pressing
 * back does the same as Back to Work. After a success, or a Bridge run with survivors, the main
 * menu button reads Continue and the survivor count is saved.
 */
package pritario.thetrailwest.betafinal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GameDialog extends Activity
{
	TextView title, body;
	Button runAgain, backToWork, mainMenu;
	SharedPreferences currentInfo;
	SharedPreferences.Editor currentInfoEditor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.gamedialog);
	    
	    title=(TextView)findViewById(R.id.txtTitle);
	    body=(TextView)findViewById(R.id.txtBody);
	    runAgain=(Button)findViewById(R.id.btnRunAgain);
	    backToWork=(Button)findViewById(R.id.btnBackToWork);
	    mainMenu=(Button)findViewById(R.id.btnMainMenu);
	    
	    // The "current" file is shared with the game screens, and the editor is kept so the button
	    // handlers can reuse it.
	    currentInfo=getSharedPreferences("current",0);
	    currentInfoEditor=currentInfo.edit();
	    
	    setText();
	    setButtons();
	}
	protected void setText()
	{
	    title.setText(currentInfo.getString("status",null));
	    body.setText(currentInfo.getString("message",null));
	}
	protected void setButtons()
	{
		mainMenu.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
    		public void onClick(View view) 
        	{
        		startActivity(new Intent(GameDialog.this, pritario.thetrailwest.betafinal.Launcher.class));
        		finish();
        		setResult(0,new Intent());
        	}
        });
		runAgain.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
    		public void onClick(View view) 
        	{
        		// The mode is committed before the next screen starts, so it is already stored
        		// when that screen reads the preferences.
        		currentInfoEditor.putString("mode", "Run Again");
        		currentInfoEditor.commit();
        		setResult(0, new Intent());
        		try {
					// The screen class is built from locationType, e.g. "Bridge" opens
					// pritario.thetrailwest.betafinal.Bridge.
					startActivity(new Intent(GameDialog.this, Class.forName("pritario.thetrailwest.betafinal."+currentInfo.getString("locationType",null))));
				} 
        		catch (ClassNotFoundException e) 
        		{e.printStackTrace();}
        		finish();
        	}
        });
		backToWork.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
    		public void onClick(View view) 
        	{
        		// Same flow as Run Again, but records "Edit" as the mode.
        		currentInfoEditor.putString("mode", "Edit");
        		currentInfoEditor.commit();
        		setResult(0, new Intent());
        		try {
					startActivity(new Intent(GameDialog.this, Class.forName("pritario.thetrailwest.betafinal."+currentInfo.getString("locationType",null))));
				} 
        		catch (ClassNotFoundException e) 
        		{
					e.printStackTrace();
					Log.e("dialog",e.getMessage());
				}
        		finish();
        	}
        });
		// Example: a failed Bridge run with countWhoMadeIt 2 still qualifies, so the button reads
		// Continue and 2 is stored.
		if(currentInfo.getString("status", null).equals("Success!") || (currentInfo.getString("locationType", null).equals("Bridge") && currentInfo.getInt("countWhoMadeIt", 0)>0))
		{
			mainMenu.setText("Continue");
			currentInfoEditor=currentInfo.edit();
			// The key is the location string itself, so each location keeps its own count, and a
			// later qualifying run overwrites it.
			currentInfoEditor.putInt(currentInfo.getString("location", ""),currentInfo.getInt("countWhoMadeIt", 0));
			currentInfoEditor.commit();
		}
	}
	@Override
    public void onBackPressed() 
    {
		// Back behaves like Back to Work and returns to the same location screen in Edit mode.
		currentInfoEditor.putString("mode", "Edit");
		currentInfoEditor.commit();
		setResult(0, new Intent());
		try {
			startActivity(new Intent(GameDialog.this, Class.forName("pritario.thetrailwest.betafinal."+currentInfo.getString("locationType",null))));
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
			Log.e("dialog",e.getMessage());
		}
		finish();
        return;
    }
}
