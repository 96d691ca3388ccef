/*
 * Builds screens with Robolectric and checks that given string resources appear among the texts or
 * hints of their visible text views. texts walks a view tree, and assertShows compares each
 * resource string against that list, failing with the whole list in its message. The wizard test
 * moves through pages with the Next button and idles the main looper around each click. The other
 * tests open screens one by one and take the last started activity or the latest dialog as the
 * next thing to inspect.
 */
package com.telsarix.v3mobilesecurity.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.ScanActivity;
import com.telsarix.v3mobilesecurity.auth.GlobalLicenseActivity;
import com.telsarix.v3mobilesecurity.auth.PremiumInfoActivity;
import com.telsarix.v3mobilesecurity.guidewizard.GWizardActivity;
import com.telsarix.v3mobilesecurity.urlscan.AASMessage;
import com.telsarix.v3mobilesecurity.urlscan.USResultActivity;
import com.telsarix.v3mobilesecurity.urlscan.UrlScanUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Screens opened from their start say what they are and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTextsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The texts and hints of the shown text views under a view. */
    private static List<String> texts(View view) {
        // The walk is depth first, and isShown also checks every ancestor, so a text view inside a
        // hidden group is skipped even though the group is walked. A null hint is added as the
        // string "null".
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
            found.add(String.valueOf(((TextView) view).getHint()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Each resource id is resolved with getString and must equal a collected entry exactly; a text
     * that only contains it does not count.
     */
    private void assertShows(View screen, int... strings) {
        List<String> shown = texts(screen);
        for (int string : strings) {
            assertTrue(app.getString(string) + " in " + shown, shown.contains(app.getString(string)));
        }
    }

    @Test
    public void guideWizardStepsNameTheirChoices() {
        Activity wizard = Robolectric.buildActivity(GWizardActivity.class).setup().get();
        View content = wizard.findViewById(android.R.id.content);
        assertShows(content, R.string.SURVEY_SCAN_CHK01, R.string.SURVEY_SCAN_CHK02, R.string.SURVEY_SCAN_DES01,
                R.string.CLOUD_SCAN_TTL01, R.string.SURVEY_SCAN_CHK03, R.string.COM_BTN_NEXT);
        // Each row lists what must show after one more Next click: first the second page, then the
        // last one.
        int[][] steps = {{R.string.SURVEY_UPDATE_RDO01, R.string.SURVEY_UPDATE_RDO02, R.string.COM_BTN_PREV},
                {R.string.SURVEY_FIN_TTL01, R.string.SURVEY_FIN_DES01, R.string.SURVEY_FIN_BTN01}};
        for (int[] step : steps) {
            // Idling a second before and after the click lets delayed posts on the main looper
            // finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            wizard.findViewById(R.id.btnNext).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertShows(content, step);
        }
    }

    @Test
    public void premiumScreensNameTheirOffers() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@mail.example", "com.google"));
        Activity gate = Robolectric.buildActivity(PremiumDialog.class).setup().get();
        assertShows(gate.findViewById(android.R.id.content), R.string.MAIN_MENU_MNU02, R.string.PREM_FLAG_DES02,
                R.string.PREM_INFO_BTN01, R.string.COM_BTN_CLOSE);

        Activity info = Robolectric.buildActivity(PremiumInfoActivity.class).setup().get();
        assertShows(info.findViewById(android.R.id.content), R.string.PREM_INFO_TXT011, R.string.PREM_INFO_BTN01);
        // The purchase button opens a dialog, read through the latest dialog's decor view.
        info.findViewById(R.id.licensepurchasebtn).performClick();
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.string.PREM_INFO_MENU_BTN01, R.string.PREM_INFO_MENU_BTN02);

        Activity licence = Robolectric.buildActivity(GlobalLicenseActivity.class).setup().get();
        assertShows(licence.findViewById(android.R.id.content), R.string.PREM_INFO_PAY_TTL031,
                R.string.PREM_INFO_PAY_TTL032, R.string.PREM_INFO_PAY_CHK01, R.string.PREM_INFO_PAY_BTN02);
    }

    @Test
    public void resultScreensSayWhatWasFound() throws Exception {
        // a scan from the scan menu that finds nothing
        Activity scan = Robolectric.buildActivity(ScanActivity.class, new Intent(app, ScanActivity.class)
                .putExtra(ScanActivity.SCAN_TYPE_KEY, ScanActivity.SCAN_TYPE_GUARD)).setup().get();
        View result = scan.findViewById(R.id.rlComplete);
        // Polls up to 200 times at 50 ms, about 10 seconds, until rlComplete is shown; if it never
        // shows, the assertion after the loop fails.
        for (int i = 0; i < 200 && !result.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertShows(result, R.string.SCAN_FIN_DES01);

        // openResultPage only starts an activity; that intent is taken from the application and
        // used to build USResultActivity.
        UrlScanUtil.openResultPage(app, new AASMessage(null, null, "0", "http://smish.example/prize"));
        Activity page = Robolectric.buildActivity(USResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        List<String> shown = texts(page.findViewById(android.R.id.content));
        // The expected text is the format string filled with the URL, so the whole sentence must
        // appear, not just the URL.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.LINK_NOTI_BLAC_TXT02, "http://smish.example/prize")));
    }
}
