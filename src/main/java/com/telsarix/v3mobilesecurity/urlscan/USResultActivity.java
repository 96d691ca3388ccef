/*
 * Shows a URL result screen under the URL_SCAN banner state. The title is built by joining two
 * strings, and the URL from the intent is inserted into the layout's own text. A close button is
 * wired to USResultCloseListener, and the main container is handed to BannerActivity.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.banner.BannerActivity;
import com.telsarix.v3mobilesecurity.banner.BannerState;

import java.util.Locale;

public class USResultActivity extends BannerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_us_result);

		setState(BannerState.URL_SCAN);

		bindResult(getIntent());
	}

	private void bindResult(Intent intent)
	{
		TextView titleText = (TextView)findViewById(R.id.text_us_result_ttl);
		if (titleText != null)
		{
			titleText.setText(getString(R.string.LINK_NOTI_BLAC_TXT011) + getString(R.string.LINK_NOTI_BLAC_TXT012));
		}

		String resultUrl = intent.getStringExtra("KEY_EXTRA_RESULT_URL");

		TextView urlText = (TextView)findViewById(R.id.text_us_result_url);
		if (urlText != null && resultUrl != null)
		{
			String urlString = urlText.getText().toString();
			// The layout text serves as the format pattern. For example, "Blocked: %s" with
			// resultUrl "a.example" becomes "Blocked: a.example". With no URL extra, the layout
			// text stays as it is.
			String commerceString = String.format(Locale.getDefault(), urlString, resultUrl);
			urlText.setText(commerceString);
		}

		Button button = (Button)findViewById(R.id.btn_us_result);
		if (button != null)
		{
			button.setOnClickListener(new USResultCloseListener(this));
		}

		View containerView = findViewById(R.id.mainContainer);
		// Runs after setContentView and the bindings above, so the container lookup finds the
		// inflated view.
		super.setContainerView(containerView);
	}
}
