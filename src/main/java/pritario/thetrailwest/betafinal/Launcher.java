package pritario.thetrailwest.betafinal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Main menu: opens a location, switches the game mode and opens the Trading Post. There is no
 * layout for it, so the screen is built in code.
 */
public class Launcher extends Activity
{
	SharedPreferences currentInfo;
	Button gameMode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		currentInfo=getSharedPreferences("current",0);
		LinearLayout menu=new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		addLocation(menu, "Independence Gap", "Bridge");
		addLocation(menu, "Big River", "Dam");

		// Bridge and Dam treat an unset mode as "campaign".
		gameMode=new Button(this);
		gameMode.setText("Game Mode: "+currentInfo.getString("gamemode", "campaign"));
		gameMode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String mode=currentInfo.getString("gamemode", "campaign").equals("campaign") ? "free" : "campaign";
				currentInfo.edit().putString("gamemode", mode).commit();
				gameMode.setText("Game Mode: "+mode);
			}
		});
		menu.addView(gameMode);

		Button tradingPost=new Button(this);
		tradingPost.setText("Trading Post");
		tradingPost.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(Launcher.this, TradingPost.class));
				finish();
			}
		});
		menu.addView(tradingPost);
		setContentView(menu);
	}

	/**
	 * The location's button stores it and its screen's class name, e.g. "Big River" and "Dam", in
	 * "current", then opens that screen as GameDialog does.
	 */
	private void addLocation(LinearLayout menu, final String location, final String locationType)
	{
		Button button=new Button(this);
		button.setText(location);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				currentInfo.edit().putString("location", location).putString("locationType", locationType).commit();
				try {
					startActivity(new Intent(Launcher.this, Class.forName("pritario.thetrailwest.betafinal."+locationType)));
				}
				catch (ClassNotFoundException e)
				{
					Log.e("launcher", e.getMessage());
				}
				finish();
			}
		});
		menu.addView(button);
	}
}
