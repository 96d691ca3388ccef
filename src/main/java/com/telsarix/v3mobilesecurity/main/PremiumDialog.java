/*
 * Dialog-style activity that promotes a premium feature. The type extra picks the icon and title;
 * TYPE_LOCK is used when the extra is absent, and an unknown type keeps the layout's defaults. The
 * result code tells the caller what the user chose: the buy button returns RESULT_CANCELED, while
 * the close button and back both return RESULT_OK. Callers must read the codes in that sense.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

public class PremiumDialog extends AppCompatActivity implements View.OnClickListener {
	public static final String EXTRA_PREMIUM_TYPE	= "premiumType";
	public static final String EXTRA_PREMIUM_NAME	= "premiumName";
	
	public static final int TYPE_LOCK				= 1;
	public static final int TYPE_CLEAN				= 2;
	public static final int TYPE_GALLERY			= 3;
	public static final int TYPE_CUSTOM				= 4;
	public static final int TYPE_URL				= 5;
	
	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity, so back reports the same result as
		// the close button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBuy:
			// Buy is reported with RESULT_CANCELED, the opposite code to close.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnClose:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium_dialog);
		
		Intent intent = getIntent();
		int premiumType = intent.getIntExtra(EXTRA_PREMIUM_TYPE, TYPE_LOCK);
		
		switch (premiumType) {
		case TYPE_LOCK:
		{
			ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
			ivIcon.setImageResource(R.drawable.icon_lock_grey_pop);
			
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(R.string.MAIN_MENU_MNU02);
			break;
		}
		case TYPE_CLEAN:
		{
			ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
			ivIcon.setImageResource(R.drawable.icon_clean_grey_pop);
			
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(R.string.MAIN_MENU_MNU04);
			break;
		}
		case TYPE_GALLERY:
		{
			ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
			ivIcon.setImageResource(R.drawable.icon_gallery_grey_pop);
			
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(R.string.MAIN_MENU_MNU08);
			break;
		}
		case TYPE_CUSTOM:
		{
			// Is null when the caller sends no name, and the title then shows no text.
			String customTitle = intent.getStringExtra(EXTRA_PREMIUM_NAME);
			
			ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
			ivIcon.setImageResource(R.drawable.icon_v3);
			
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(customTitle);
			break;
		}
		case TYPE_URL:
		{
			ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
			ivIcon.setImageResource(R.drawable.icon_url_grey);
			
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(R.string.MAIN_MENU_MNU13);
			break;
		}
		default:
			
			break;
		}
		
		Button btnBuy = (Button) findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(this);
		
		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		// Touches outside the window do not close it. The activity ends only through the buttons
		// or back, and each sets a result first.
		setFinishOnTouchOutside(false);
	}
}
