/*
 * Shows one of two update prompts, chosen by the updatepop extra, and returns the user's choice as
 * the activity result. TYPE_WIFI offers later and settings buttons, and TYPE_INTERNET_ERROR offers
 * later and retry. Each tap sets RESULT_LATER, RESULT_SETTING or RESULT_RETRY and finishes.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.telsarix.v3mobilesecurity.R;

public class UpdatePopupActivity extends AppCompatActivity implements OnClickListener
{
	public static final String EXTRA_UPDATE_POP = "updatepop";
	public static final int TYPE_WIFI = 0;
    public static final int TYPE_INTERNET_ERROR = 1;
    
	/**
	 * These codes start at 1000, so they stay distinct from the framework's RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	public static final int RESULT_LATER   = 1000;
	public static final int RESULT_SETTING = 1001;
    public static final int RESULT_RETRY = 1002;


    private int popupType = TYPE_WIFI;
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rlLater:
			setResult(RESULT_LATER);
			finish();
			break;

		case R.id.rlSetting:
			setResult(RESULT_SETTING);
			finish();
			break;

        case R.id.rlRetry:
            setResult(RESULT_RETRY);
            finish();
            break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A missing extra defaults to the Wi-Fi prompt. An unknown value sets no content view and
		// wires no buttons.
		popupType = intent.getIntExtra(EXTRA_UPDATE_POP, TYPE_WIFI);
		
		switch (popupType)
		{
		case TYPE_WIFI:
			setContentView(R.layout.activity_update_popup_wifi);
			findViewById(R.id.rlLater).setOnClickListener(this);
			findViewById(R.id.rlSetting).setOnClickListener(this);
			break;

		case TYPE_INTERNET_ERROR:
	            setContentView(R.layout.activity_update_popup_interneterr);
	            findViewById(R.id.rlLater).setOnClickListener(this);
	            findViewById(R.id.rlRetry).setOnClickListener(this);
	            break;

		default:
			break;
		}
	}
}
