/*
 * Shows a screen with two buttons, each given a listener that holds this activity. Pressing back
 * ends it with a cancelled result.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;

public class PGExpiredActivity extends android.support.v7.app.AppCompatActivity
{
	private void initButtons(Intent intent)
	{
		Button restoreButton = (Button)findViewById(R.id.btn_pg_expired_restore);

		if(restoreButton != null)
		{
			restoreButton.setOnClickListener(new ExpiredCloseListener(this));
		}

		Button premiumButton = (Button)findViewById(R.id.btn_pg_expired_premium);

		if(premiumButton != null)
		{
			premiumButton.setOnClickListener(new PGExpiredCloseListener(this));
		}
	}

	@Override
	public void onBackPressed()
	{
		setResult( RESULT_CANCELED );
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_pg_expired );
		// Touches outside the window do not close it, so the buttons and back are the only ways
		// out.
		setFinishOnTouchOutside( false );

		initButtons( getIntent() );
	}
}
