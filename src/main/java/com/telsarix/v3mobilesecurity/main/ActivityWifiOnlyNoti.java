/*
 * Shows a popup whose icon and title depend on an int extra; any value other than TYPE_THEFT keeps
 * the layout's default icon and title. The close button gets a listener built with this activity.
 */
package com.telsarix.v3mobilesecurity.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

public class ActivityWifiOnlyNoti extends AppCompatActivity {
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_THEFT = 1;
	public static final String EXTRA_WIFI_ONLY = "wifionlyextra";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_wifionly_popup);
		
		// A missing extra falls back to TYPE_NONE, so the layout is shown unchanged.
		int showType = getIntent().getIntExtra(EXTRA_WIFI_ONLY, TYPE_NONE);
		
		switch (showType) {
		case TYPE_NONE:
			break;
		
		case TYPE_THEFT:			
			((ImageView)findViewById(R.id.ivIcon)).setBackgroundResource(R.drawable.icon_theft_grey);
			((TextView)findViewById(R.id.tvTitle)).setText(R.string.MAIN_MENU_MNU06);
			break;
		}
		
		((Button)findViewById(R.id.btnClose)).setOnClickListener(new WifiOnlyNotiCloseListener(this));	
	
	}
	
	
}
