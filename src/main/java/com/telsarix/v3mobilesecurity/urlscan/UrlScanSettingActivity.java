/*
 * Walks the user through making this app the link handler across five ViewFlipper pages, keeping a
 * StepProgress indicator in step. The single button moves forward through advanceStep, which may
 * send the user to system or browser settings. Every click sets waitingForHome, so that on return
 * onResume re-reads the browser state and uses previousMode to decide which page to show. Texts
 * and guide images depend on the release, on Samsung devices and on a Korean locale, through
 * getSettingVersion. Leaving the completion page with back stores PREF_URL_SCAN as true, which
 * UrlScanActivity checks before scanning links.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;
import com.telsarix.v3mobilesecurity.main.StepProgress;

import java.util.Locale;

public class UrlScanSettingActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	/**
	 * Indexes of the flipper's child pages, 0 to 4. MODE_QUINARY is the completion page.
	 */
	private final static int MODE_PRIMARY = 0;
	private final static int MODE_SECONDARY = 1;
	private final static int MODE_TERTIARY = 2;
	private final static int MODE_QUATERNARY = 3;
	private final static int MODE_QUINARY = 4;

	/**
	 * Values returned by getSettingVersion. Each base code gains one when the default locale
	 * language is Korean, so 0 becomes 1, 10 becomes 11 and 30 becomes 31.
	 */
	private final static int VERSION_CODE_LOLLI = 0;
	private final static int VERSION_CODE_MARSH = 1;
	private final static int VERSION_CODE_6_SUPPORT = 20;
	private final static int VERSION_CODE_6_SUPPORT_KR = 21;
	private static final int VERSION_CODE_6_NOT_SUPPORT_EN = 30;
	private static final int VERSION_CODE_6_NOT_SUPPORT_KR = 31;
	private static final int VERSION_CODE_6_SAMSUNG_SUPPORT_EN = 32;
	private static final int VERSION_CODE_6_SAMSUNG_SUPPORT_KR = 33;
	private static final int VERSION_CODE_OTHER = 10;
	private static final int VERSION_CODE_OTHER_KR = 11;

	private StepProgress progress;

	private ViewFlipper flipper;
	private ImageView imageStepFirst;
	private ImageView imageStepSecond;

	private RelativeLayout browserLayout;
	private ImageView browserIcon;
	private TextView browserName;

	private Button button;
	Context context;

	/**
	 * Package found by findDefaultBrowser. It is refreshed on the first page and in
	 * resolveBrowserState, and read on the MODE_SECONDARY page before Marshmallow.
	 */
	private String defaultBrowser;
	/**
	 * Set by every click and cleared by the next onResume, so the browser state is re-checked only
	 * after the user has acted on this screen.
	 */
	private boolean waitingForHome = false;
	private Dialog dialog;
	private PreferenceStore preferenceStore;

	/**
	 * The page the flow expects to be on when the user comes back; onResume switches on this
	 * rather than on the flipper. It stays MODE_SECONDARY while the user is sent to the default
	 * browser's app settings.
	 */
	int previousMode;

	@Override
	public void onBackPressed() {
		handleBackAction();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Any click marks a pending return. The main button advances, and the browser row opens a
	 * chooser only when a third-party browser is found. Any other view behaves like back.
	 */
	@Override
	public void onClick(View v) {
		waitingForHome = true;

		switch (v.getId()) {
		case R.id.btn_urlscan_set:
			advanceStep();
			break;

		case R.id.layout_urlscan_set_browser_step3:
			final ViewGroup frame = (ViewGroup)findViewById(R.id.layout_us_setting);
			final String thirdPartyBrowser = UrlScanUtil.findThirdPartyBrowser(this);
			if (thirdPartyBrowser != null) {
				UrlScanUtil.showBrowserChooser(this, frame, new SettingDismissListener(this), thirdPartyBrowser);
			}
			break;

		default:
			handleBackAction();
			break;

		}
	}


	/**
	 * initViews must run before bindListeners and applyStepImages, because both use the views it
	 * looks up. The flow then starts on the first page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_us_setting);

		initViews();
		bindListeners();
		applyStepImages();

		previousMode = MODE_PRIMARY;
	}

	private void initViews() {
		progress = new StepProgress(this);
		flipper = (ViewFlipper)findViewById(R.id.flipper_urlscan_set);
		imageStepFirst = (ImageView)findViewById(R.id.image_urlscan_set_clear_step1);
		imageStepSecond = (ImageView)findViewById(R.id.image_urlscan_set_always_step2);
		browserLayout = (RelativeLayout)findViewById(R.id.layout_urlscan_set_browser_step3);
		browserIcon = (ImageView)findViewById(R.id.image_urlscan_set_browser_icon_step3);
		browserName = (TextView)findViewById(R.id.text_urlscan_set_browser_name_step3);
		button = (Button)findViewById(R.id.btn_urlscan_set);

		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left));

		// From Marshmallow on, the guide titles and descriptions are replaced, with separate
		// descriptions on Samsung devices. Each view lookup may return null and is then skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			TextView releaseByDefaultTtl = (TextView)findViewById(R.id.text_us_setting_release_ttl);
			if (releaseByDefaultTtl != null) {
				releaseByDefaultTtl.setText(R.string.SETT_LINK_GUID_TTL01);
			}

			TextView releaseByDefaultDes = (TextView)findViewById(R.id.text_us_setting_release_des);
			if (UrlScanUtil.isSamsung()) {
				if (releaseByDefaultDes != null) {
					releaseByDefaultDes.setText(R.string.SETT_LINK_GUID_DES02);
				}
			} else {
				if (releaseByDefaultDes != null) {
					releaseByDefaultDes.setText(R.string.SETT_LINK_GUID_DES01);
				}
			}

			TextView alwaysTtl = (TextView)findViewById(R.id.text_us_setting_always_ttl);
			if (alwaysTtl != null) {
				alwaysTtl.setText(R.string.SETT_LINK_GUID_TTL01);
			}

			TextView alwaysDes = (TextView)findViewById(R.id.text_us_setting_always_des);
			if (UrlScanUtil.isSamsung()) {
				if (alwaysDes != null) {
					alwaysDes.setText(R.string.SETT_LINK_GUID_DES04);
				}
			} else {
				if (alwaysDes != null) {
					alwaysDes.setText(R.string.SETT_LINK_GUID_DES03);
				}
			}
		}

		context = this;
		dialog = null;
		preferenceStore = new PreferenceStore(this);
	}

	private void bindListeners() {
		browserLayout.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	/**
	 * Shows page stepNo and moves the progress indicator: one step forward when stepNo exceeds its
	 * step count, otherwise directly to stepNo. It then relabels the button and, on
	 * MODE_QUATERNARY, fills in the chosen browser.
	 */
	private void showStep(int stepNo) {
		flipper.setDisplayedChild(stepNo);
		if (stepNo > progress.getStepCount()) {
			progress.next();
		} else {
			progress.goToStep(stepNo);
		}
		updateNextButton();
		switch (stepNo) {
		case MODE_QUATERNARY:
			showSelectedBrowser();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 3 when this app is the handler, 1 when another package is, and 2 when none is found.
	 * Before Marshmallow the default browser decides, and this app counts as 3 only when
	 * isUrlScanPreferred also holds, otherwise as 2. From Marshmallow on, the result of
	 * findSoleBrowser decides.
	 */
	private int resolveBrowserState() {
		int browserState = 2;
		defaultBrowser = UrlScanUtil.findDefaultBrowser(this);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (defaultBrowser == null) {
				browserState = 2;
			} else {
				// check if default browser is our app
				if (getPackageName().equals(defaultBrowser)) {
					// check if our app has preferred browser
					if (UrlScanUtil.isUrlScanPreferred(this)) {
						browserState = 3;
					} else {
						browserState = 2;
					}
				} else {
					browserState = 1;
				}
			}
		} else {
			String sole = UrlScanUtil.findSoleBrowser(this);
			if (sole == null) {
				browserState = 2;
			} else {
				if (sole.equals(getPackageName())) {
					browserState = 3;
				} else {
					browserState = 1;
				}
			}
		}
		return browserState;
	}

	/**
	 * Leaves the views unchanged when no third-party browser is found. Name and icon are set
	 * together only when an icon view could be built, and the completion text is set only when a
	 * label exists.
	 */
	final void showSelectedBrowser() {
		final String thirdPartyBrowser = UrlScanUtil.findThirdPartyBrowser(this);
		if (thirdPartyBrowser != null) {
			// load browser name and icon
			final String browserLabel = PackageUtils.getAppLabel(context, thirdPartyBrowser);
			final ImageView browserIconView = PackageUtils.getAppIconView(context, thirdPartyBrowser);
			if (browserIconView != null) {
				browserName.setText(browserLabel);
				browserIcon.setImageDrawable(browserIconView.getDrawable());
			}

			TextView chosen = (TextView)findViewById(R.id.text_us_setting_complete_browser);
			if (chosen != null) {
				if (browserLabel != null) {
					chosen.setText(String.format(Locale.getDefault(), getString(R.string.LINK_SETT_FINI_DES02), browserLabel));
				}
			}
		}
	}

	/**
	 * Labels follow the page now displayed, so call this after the flipper changes. MODE_SECONDARY
	 * and MODE_TERTIARY use different texts before Marshmallow.
	 */
	private void updateNextButton() {
		switch (flipper.getDisplayedChild()) {
		case MODE_SECONDARY:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				button.setText(R.string.LINK_RESE_BTN01);
			} else {
				button.setText(getString(R.string.COM_BTN_NEXT));
			}
			break;
		case MODE_TERTIARY:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				button.setText(R.string.LINK_UNSE_BTN01);
			} else {
				button.setText(R.string.SETT_LINK_GUID_BTN03);
			}
			break;
		case MODE_QUATERNARY:
			button.setText(getString(R.string.COM_BTN_NEXT));
			break;
		case MODE_QUINARY: // complete step
			button.setText(getString(R.string.LINK_SETT_FINI_BTN01));
			break;
		default:
			button.setText(getString(R.string.COM_BTN_NEXT));
			break;
		}
	}

	private void openHelpPage() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();		
		if (language.equals(Locale.KOREAN.getLanguage())) {
			intent.setData(Uri.parse(UrlScanConstants.HELP_URL_KO));
		} else {
			intent.setData(Uri.parse(UrlScanConstants.HELP_URL_EN));
		}
		startActivity(intent);
	}

	/**
	 * On the completion page this closes the screen and stores PREF_URL_SCAN as true. On any other
	 * page it asks for confirmation through showUseNotDialog instead of leaving.
	 */
	private void handleBackAction() {
		if (MODE_QUINARY == flipper.getDisplayedChild()) {
			super.onBackPressed();
			preferenceStore.putBoolean(UrlScanConstants.PREF_URL_SCAN, true);
		} else {
			dismissDialog();
			UrlScanUtil.showUseNotDialog(this, new SettingConfirmClickListener(this));
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * Starts at 20. Marshmallow and later give 32 on Samsung and 30 elsewhere. KitKat Watch and
	 * older give 10, or 0 when ResolverActivity declares mAlwaysCheck. Releases in between keep
	 * 20. A Korean language adds one, so a Korean non-Samsung Marshmallow device gets 31.
	 */
	private int getSettingVersion() {
		int version = VERSION_CODE_6_SUPPORT;
		final Locale locale = Locale.getDefault();
		final String language = locale.getLanguage();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (UrlScanUtil.isSamsung()) {
				version = VERSION_CODE_6_SAMSUNG_SUPPORT_EN;
			} else {
				version = VERSION_CODE_6_NOT_SUPPORT_EN;
			}
		} else {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
				version = VERSION_CODE_OTHER;
				try {
					// Reflection only probes for the field. Any failure to load the class or find
					// the field leaves VERSION_CODE_OTHER in place.
					final Class<?> clazz = getClassLoader().loadClass("com.android.internal.app.ResolverActivity");
					clazz.getDeclaredField("mAlwaysCheck");
					version = VERSION_CODE_LOLLI;
				} catch (Exception e) {
					;
				}
			}
		}
		if (language.equals(Locale.KOREAN.getLanguage())) {
			return version + 1;
		} else {
			return version;
		}
	}

	/**
	 * Codes 0 and 1 get the third message, and every other code gets the first.
	 * showUnsupportedToastB mirrors this with the fourth and second messages.
	 */
	private void showUnsupportedToastA() {
		switch (getSettingVersion()) {
		case UrlScanSettingActivity.VERSION_CODE_LOLLI:
		case UrlScanSettingActivity.VERSION_CODE_MARSH:
			Toast.makeText(this, R.string.LINK_UNSE_SETT_MSG03, Toast.LENGTH_SHORT).show();
			break;
		case VERSION_CODE_6_NOT_SUPPORT_EN:
			Toast.makeText(this, R.string.LINK_UNSE_SETT_MSG01, Toast.LENGTH_SHORT).show();
			break;
		case VERSION_CODE_6_NOT_SUPPORT_KR:
			Toast.makeText(this, R.string.LINK_UNSE_SETT_MSG01, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, R.string.LINK_UNSE_SETT_MSG01, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void showUnsupportedToastB() {
		switch (getSettingVersion()) {
		case UrlScanSettingActivity.VERSION_CODE_LOLLI:
		case UrlScanSettingActivity.VERSION_CODE_MARSH:
			Toast.makeText(this, R.string.LINK_UNSE_SETT_MSG04, Toast.LENGTH_SHORT).show();
			break;
		case VERSION_CODE_6_NOT_SUPPORT_EN:
			Toast.makeText(this, R.string.LINK_UNSE_SETT_MSG02, Toast.LENGTH_SHORT).show();
			break;
		case VERSION_CODE_6_NOT_SUPPORT_KR:
			Toast.makeText(this, R.string.LINK_UNSE_SETT_MSG02, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, R.string.LINK_UNSE_SETT_MSG02, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Code 20, English on releases between KitKat Watch and Marshmallow, has no case of its own
	 * and takes the default images. Its Korean form, 21, does have a case.
	 */
	private void applyStepImages() {
		switch (getSettingVersion()) {
		case UrlScanSettingActivity.VERSION_CODE_LOLLI:
		case UrlScanSettingActivity.VERSION_CODE_OTHER:
			imageStepSecond.setImageResource(R.drawable.android_set_always_en);
			imageStepFirst.setImageResource(R.drawable.android_set_default_en);
			break;
		case UrlScanSettingActivity.VERSION_CODE_MARSH:
		case UrlScanSettingActivity.VERSION_CODE_OTHER_KR:
			imageStepSecond.setImageResource(R.drawable.android_set_always_kr);
			imageStepFirst.setImageResource(R.drawable.android_set_default_kr);
			break;
		case VERSION_CODE_6_SUPPORT_KR:
			imageStepSecond.setImageResource(R.drawable.android_set_always_lolli_kr);
			imageStepFirst.setImageResource(R.drawable.android_set_default_kr);
			break;
		case VERSION_CODE_6_NOT_SUPPORT_EN:
			imageStepFirst.setImageResource(R.drawable.android_set_6_step1_en);
			imageStepSecond.setImageResource(R.drawable.android_set_6_step2_en);
			break;
		case VERSION_CODE_6_NOT_SUPPORT_KR:
			imageStepFirst.setImageResource(R.drawable.android_set_6_step1_kr);
			imageStepSecond.setImageResource(R.drawable.android_set_6_step2_kr);
			break;
		case VERSION_CODE_6_SAMSUNG_SUPPORT_EN:
			imageStepFirst.setImageResource(R.drawable.android_set_6_samsung_step1_en);
			imageStepSecond.setImageResource(R.drawable.android_set_6_samsung_step2_en);
			break;
		case VERSION_CODE_6_SAMSUNG_SUPPORT_KR:
			imageStepFirst.setImageResource(R.drawable.android_set_6_samsung_step1_kr);
			imageStepSecond.setImageResource(R.drawable.android_set_6_samsung_step2_kr);
			break;
		default:
			imageStepSecond.setImageResource(R.drawable.android_set_always_lolli_en);
			imageStepFirst.setImageResource(R.drawable.android_set_default_en);
			break;
		}
	}

	/**
	 * The first page refreshes defaultBrowser and moves ahead. Before Marshmallow, MODE_SECONDARY
	 * opens the current default browser's app settings and starts the floating help for the
	 * settings package, or moves on when no other default exists. MODE_TERTIARY opens help with a
	 * toast before Marshmallow. From Marshmallow on, it goes to the browser page when
	 * getBrowserStatus returns 2, and otherwise opens browser settings with a toast.
	 * MODE_QUATERNARY moves to completion, and anything else acts as back.
	 */
	private void advanceStep() {
		Intent i;
		switch (flipper.getDisplayedChild()) {
		case UrlScanSettingActivity.MODE_PRIMARY:
			defaultBrowser = UrlScanUtil.findDefaultBrowser(this);
			previousMode = MODE_SECONDARY;
			flipper.showNext();
			updateNextButton();
			progress.next(); 
			showStep(MODE_SECONDARY);
			break; 
		case UrlScanSettingActivity.MODE_SECONDARY:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (defaultBrowser != null && !defaultBrowser.equals(getPackageName())) { 
					UrlScanUtil.openAppSettings(context, defaultBrowser);
					i = new Intent(getApplicationContext(), FloatingHelpService.class);
					i.putExtra("floatinghelptype", 3);
					i.putExtra("floatinghelppkg", "com.android.settings");
					startService(i);
				} else {
					previousMode = MODE_TERTIARY;
					showStep(MODE_TERTIARY);
				}
			} else {
				previousMode = MODE_TERTIARY;
				showStep(MODE_TERTIARY);
			}
			break;
		case UrlScanSettingActivity.MODE_TERTIARY: 
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				openHelpPage();
				showUnsupportedToastA();
			} else {
				final int browserStatus = UrlScanUtil.getBrowserStatus(this);
				switch (browserStatus) {
				case 2:
					previousMode = MODE_QUATERNARY;
					showStep(MODE_QUATERNARY);
					break;
				default:
					UrlScanUtil.openBrowserSettings(this);
					if (UrlScanUtil.isSamsung()) {
						Toast.makeText(this, R.string.SETT_LINK_GUID_TOAST04, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, R.string.SETT_LINK_GUID_TOAST01, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
			break;
		case UrlScanSettingActivity.MODE_QUATERNARY: // go to Completed 
			previousMode = MODE_QUINARY;
			showStep(MODE_QUINARY);
			break;
		default:
			handleBackAction();
			break;
		}
	}

	/**
	 * Runs its checks only after a click, and stops the floating help first. With MODE_SECONDARY,
	 * state 2 goes to MODE_TERTIARY, 1 stays with a toast, and 3 skips to the browser page. With
	 * MODE_TERTIARY, 3 goes to the browser page, 2 stays with showUnsupportedToastB, and 1 returns
	 * to MODE_SECONDARY with a toast. MODE_QUATERNARY redraws that page, refreshing the browser it
	 * shows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (waitingForHome) {
			waitingForHome = false;
			final int browserState = resolveBrowserState();
			Intent i = new Intent(getApplicationContext(), FloatingHelpService.class); // stop my floating help
			stopService(i);
			switch (previousMode) {
			case MODE_SECONDARY:
				if (browserState == 2) {
					previousMode = MODE_TERTIARY;
					showStep(MODE_TERTIARY);
				} else if (browserState == 1) { // 3rd party is default
					previousMode = MODE_SECONDARY;
					Toast.makeText(this, R.string.LINK_RESE_TOAST01, Toast.LENGTH_LONG).show();
				} else {
					previousMode = MODE_QUATERNARY;
					showStep(MODE_QUATERNARY);
				}
				break;
			case MODE_TERTIARY:
				if (browserState == 3) {
					previousMode = MODE_QUATERNARY;
					showStep(MODE_QUATERNARY);
				} else if (browserState == 2) {
					previousMode = MODE_TERTIARY;
					showUnsupportedToastB();
				} else { // 3rd party is default
					Toast.makeText(this, R.string.LINK_UNSE_TOAST01, Toast.LENGTH_LONG).show();
					previousMode = MODE_SECONDARY;
					showStep(MODE_SECONDARY);
				}
				break;
			case MODE_QUATERNARY:
				showStep(MODE_QUATERNARY);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
