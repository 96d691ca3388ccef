/*
 * Settings screen for URL scanning. A checkbox mirrors the KEY_URL_SCAN preference, and on
 * creation and every resume it is reconciled with UrlScanUtil.getBrowserStatus. Status 2 keeps
 * scanning on and re-arms the daily USChecker alarm, while statuses 0 and 1 switch it off.
 * Checking the box calls enableUrlScan. Unchecking puts the box back and asks for confirmation in
 * a dialog. The screen also shows the third-party browser found by UrlScanUtil, a change link
 * active only while scanning is on, a dismissable coach overlay, and entries to the URL log and
 * guide screens.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;

public class USMainActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Once true, the coach overlay stays hidden for the rest of this activity instance. It is held
	 * only in memory.
	 */
	private boolean coachDismissed = false;

	PreferenceStore prefs;

	CheckBox urlScanCheckBox;

	@Override
	public void finish()
	{
		super.finish();

		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		switch (viewId)
		{
			case R.id.check_us_main:
			{
				// The click arrives after the box has toggled, so isChecked is the new state the
				// user chose.
				if (urlScanCheckBox.isChecked())
				{
					enableUrlScan();
				}
				else
				{
					// Unchecking does not turn scanning off here. The box is re-checked and the
					// decision is left to the dialog's USMainConfirmListener.
					urlScanCheckBox.setChecked(true);

					requestAccess();
				}
				break;
			}
			case R.id.text_us_main_browser_change:
			{
				ViewGroup containerView = (ViewGroup)findViewById(R.id.layout_sm_main);

				// The change link does nothing when no third-party browser is found.
				String browserPkg = UrlScanUtil.findThirdPartyBrowser(this);
				if (browserPkg != null)
				{
					UrlScanUtil.showBrowserChooser(this, containerView, new USMainDismissListener(this), browserPkg);
				}
				break;
			}
			case R.id.layout_us_main_url_result:
			{
				Intent intent = new Intent(this, USLogActivity.class);
				// 51 makes USLogActivity show the URL variant of its log.
				intent.putExtra("KEY_EXTRA_LOG_TYPE", 51);
				startActivity(intent);
				break;
			}
			case R.id.layout_us_main_coach:
			{
				coachDismissed = true;
				v.setVisibility(View.GONE);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

		setContentView(R.layout.activity_us_main);

		initViews();
		setUpToolbar();
		handleIntent(getIntent());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_us_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_us_guide:
				startActivity(new Intent(this, USGuideActivity.class));
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		syncCheckBoxState();
		refreshBrowserInfo();
		updateChangeLinkState();
		updateCoachVisibility();

		// Stops the floating help service each time this screen comes to the front.
		stopService(new Intent(getApplicationContext(), FloatingHelpService.class));
	}

	/**
	 * Nothing is written to outState, so coachDismissed resets to false when the activity is
	 * recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// super.onSaveInstanceState(outState) 는 호출하지 않음
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private void setUpToolbar()
	{
		Toolbar toolBar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		updateTitle();
	}

	private void handleIntent(Intent intent)
	{
		// Defaults to -1 when the extra is missing. Only 7 turns scanning on right away, and this
		// runs after initViews so prefs and the checkbox already exist.
		int fromWhere = intent.getIntExtra("from", -1);
		if (fromWhere == 7)
		{
			enableUrlScan();
		}
	}

	private void updateTitle()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(R.string.URL_MAIN_TTL01);
		}
	}

	private void initViews()
	{
		prefs = new PreferenceStore(this);

		urlScanCheckBox = (CheckBox)findViewById(R.id.check_us_main);
		if (urlScanCheckBox != null)
		{
			urlScanCheckBox.setOnClickListener(this);
		}

		// onResume repeats this and the two browser updates below, so on first launch each runs
		// twice.
		syncCheckBoxState();

		refreshBrowserInfo();
		updateChangeLinkState();

		TextView browserChangeButton = (TextView)findViewById(R.id.text_us_main_browser_change);
		if (browserChangeButton != null)
		{
			String changeString = "<u>" + browserChangeButton.getText().toString() + "</u>";
			browserChangeButton.setText(Html.fromHtml(changeString));
		}

		RelativeLayout urlResultLayout = (RelativeLayout)findViewById(R.id.layout_us_main_url_result);
		if (urlResultLayout != null)
		{
			urlResultLayout.setOnClickListener(this);
		}

		updateCoachVisibility();
	}

	private void updateCoachVisibility()
	{
		if (coachDismissed)
		{
			return;
		}

		LinearLayout coachLayout = (LinearLayout)findViewById(R.id.layout_us_main_coach);
		if (coachLayout != null)
		{
			// As soon as scanning is seen on, the overlay is hidden and marked dismissed. It then
			// stays hidden even if scanning is later turned off in this instance.
			boolean isUrlScanOn = prefs.getBoolean("KEY_URL_SCAN", false);
			if (isUrlScanOn)
			{
				coachLayout.setVisibility(View.GONE);
				coachDismissed = true;
			}
			else
			{
				coachLayout.setVisibility(View.VISIBLE);
			}

			// Registering this activity as the listener lets a tap reach the coach case in
			// onClick, which dismisses it.
			coachLayout.setOnClickListener(this);
		}
	}

	private void syncCheckBoxState()
	{
		boolean isUrlScanOn = prefs.getBoolean("KEY_URL_SCAN", false);
		if (isUrlScanOn)
		{
			// With the preference on, status 0 or 1 clears the box and the preference, and status
			// 2 keeps the box checked and schedules the next daily check. Any other status leaves
			// both untouched. When the preference is off, the box is simply cleared.
			int status = UrlScanUtil.getBrowserStatus(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// On M and later, when the only browser found is this app's own package and the
				// preference is on, the status is treated as 2.
				String pkgName = UrlScanUtil.findSoleBrowser(this);
				if (pkgName != null)
				{
					if (pkgName.equals(getPackageName()))
					{
						isUrlScanOn = prefs.getBoolean("KEY_URL_SCAN", false);
						if (isUrlScanOn)
						{
							status = 2;
						}
					}
				}
			}

			switch (status)
			{
				case 0:
				case 1:
				{
					urlScanCheckBox.setChecked(false);

					prefs.putBoolean("KEY_URL_SCAN", false);
					break;
				}
				case 2:
				{
					USChecker.scheduleNextCheck(this);

					urlScanCheckBox.setChecked(true);
					break;
				}
				default:
					break;
			}
		}
		else
		{
			urlScanCheckBox.setChecked(false);
		}
	}

	final void refreshBrowserInfo()
	{
		// When no third-party browser is found, the label and icon views keep whatever they
		// already show.
		String packageName = UrlScanUtil.findThirdPartyBrowser(this);
		if (packageName != null)
		{
			String label = PackageUtils.getAppLabel(this, packageName);
			ImageView imageView = PackageUtils.getAppIconView(this, packageName);

			TextView browserText = (TextView)findViewById(R.id.text_us_main_browser);
			if (browserText != null)
			{
				browserText.setText(label);
			}

			ImageView browserIcon = (ImageView)findViewById(R.id.image_us_main_browser);
			if (browserIcon != null)
			{
				browserIcon.setImageDrawable(imageView.getDrawable());
			}
		}
	}

	private void enableUrlScan()
	{
		// Enables the URL-scan activity component and starts USMainInitTask before the browser
		// status is checked.
		UrlScanUtil.enableUrlScanActivity(this);

		new USMainInitTask(this).execute();

		// On M and later, status 2 turns the box and preference on and refreshes the link and
		// coach. Any other status, and every older version, opens UrlScanSettingActivity without
		// changing the preference here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			int status = UrlScanUtil.getBrowserStatus(this);
			switch (status)
			{
				case 2:
					urlScanCheckBox.setChecked(true);
					prefs.putBoolean("KEY_URL_SCAN", true);
					updateChangeLinkState();
					updateCoachVisibility();
					break;
				default:
				{
					Intent intent = new Intent(this, UrlScanSettingActivity.class);
					startActivity(intent);
					break;
				}
			}
		}
		else
		{
			Intent intent = new Intent(this, UrlScanSettingActivity.class);
			startActivity(intent);
		}
	}

	private void requestAccess()
	{
		UrlScanUtil.showMainUrlDialog(this, new USMainConfirmListener(this));
	}

	final void updateChangeLinkState()
	{
		TextView changeLink = (TextView)findViewById(R.id.text_us_main_browser_change);
		if (changeLink != null)
		{
			// The link is enabled and drawn in colour B only while the preference is on; otherwise
			// it is disabled and drawn in colour G.
			boolean enabled = prefs.getBoolean("KEY_URL_SCAN", false);
			if (enabled)
			{
				changeLink.setTextColor(ContextCompat.getColor(this, R.color.B));
			}
			else
			{
				changeLink.setTextColor(ContextCompat.getColor(this, R.color.G));
			}
			changeLink.setEnabled(enabled);
			changeLink.setOnClickListener(this);
		}
	}
}
