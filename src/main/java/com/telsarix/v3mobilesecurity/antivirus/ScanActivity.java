/*
 * Drives the antivirus scan screen: it shows scan options, starts a scan through ScanManager,
 * animates progress rings and app icons while the scan runs, and then shows a summary of issues,
 * infections, scanned apps and elapsed time. ScanManager calls the ScanUiListener and
 * ScanStateCallback methods, which record counts and post message codes to handler, and
 * handleMessage turns each code into a view change. A scan starts at once from onCreate in init,
 * guard and apps modes, or from the scan button in other modes. Either way startScan posts
 * MSG_START_SCAN, which leads to startScanFlowPublic and then startScanFlow. The paused flag, set
 * in onCreate, makes the stage callbacks return early until startScanFlow or onFinished clears it.
 * Completion comes through onFinished or the MSG_CHECK_COMPLETE poll, and either path moves
 * scanType to SCAN_TYPE_DONE and schedules the ring fade-out.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telsarix.enginesdk.ScanObserver;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.banner.BannerActivity;
import com.telsarix.v3mobilesecurity.banner.BannerState;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.main.ActivityLauncher;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.security.SecurityStateManager;
import com.telsarix.v3mobilesecurity.service.StaticService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, toggle, scan-progress and scan-state listener, so this one instance is
 * registered with ScanManager as an observer, with the option rows and toggles, and with
 * completeView.
 */
public class ScanActivity
    extends BannerActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ScanUiListener, ScanStateCallback {

    /**
     * Intent extra read in onCreate; its value picks the scan mode, and SCAN_TYPE_INIT is used
     * when the extra is absent.
     */
    public static final String SCAN_TYPE_KEY = "scantype";
    public static final int SCAN_TYPE_NONE = -1;
    /**
     * Mode values are powers of two. SCAN_TYPE_DONE is not a starting mode but the state scanType
     * moves to after completion, which onBackPressed and onClick check.
     */
    public static final int SCAN_TYPE_INIT = 1;
    public static final int SCAN_TYPE_GUARD = 2;
    public static final int SCAN_TYPE_DEVICE = 4;
    public static final int SCAN_TYPE_PRIVACY = 8;
    public static final int SCAN_TYPE_APPS = 16;
    public static final int SCAN_TYPE_DONE = 32;
    /**
     * Result code set by onBackPressed when a run that began as an init scan has completed.
     */
    public static final int RESULT_UPDATED = 1001;

    /**
     * Message codes for handleMessage. The 1000 range follows the scan stages in numeric order,
     * and onProgressChanged relies on that order by comparing lastMessageWhat against
     * MSG_DEVICE_CHECK_DONE, so new stage codes must keep the sequence.
     */
    private static final int MSG_START_SCAN = 1000;
    private static final int MSG_SHOW_UPDATE_CHECK = 1001;
    private static final int MSG_UPDATE_RESULT = 1002;
    private static final int MSG_SHOW_DEVICE_CHECK = 1003;
    private static final int MSG_DEVICE_CHECK_DONE = 1004;
    private static final int MSG_SHOW_PRIVACY_CHECK = 1005;
    private static final int MSG_PRIVACY_CHECK_DONE = 1006;
    private static final int MSG_SHOW_APPS_CHECK = 1007;
    private static final int MSG_APPS_CHECK_DONE = 1008;
    private static final int MSG_APPS_PROGRESS = 1009;
    private static final int MSG_PROGRESS_FULL = 1010;
    private static final int MSG_CHECK_COMPLETE = 1011;
    /**
     * Animation steps, posted to the same handler as the stage codes.
     */
    private static final int MSG_START_RING_ANIM = 2001;
    private static final int MSG_HIDE_RING_ANIM = 2002;
    private static final int MSG_START_ICON_CYCLE = 2003;
    /**
     * Same value as MSG_START_SCAN, so the delayed post in startScan is handled by the
     * MSG_START_SCAN case.
     */
    private static final int MSG_START_SCAN_DELAY = MSG_START_SCAN;
    private static final int SCAN_TYPE_REFRESH_DELAY = 100;
    /**
     * Start delay in milliseconds for the second background ring in playRingAnimations.
     */
    private static final int RING_FINISH_DELAY = 250;

    private ScanCompletedView completeView;
    Button scanButton;
    private TextView percentText;

    /**
     * Main progress ring, drawn as the background of the progress layout; MSG_APPS_PROGRESS sets
     * its progress and MSG_PROGRESS_FULL fills it.
     */
    RingProgressDrawable mainRing;
    /**
     * The three background rings pulse outward in playRingAnimations and are created at alpha 0 in
     * onCreate.
     */
    RingProgressDrawable bgRingOne;
    private RingProgressDrawable bgRingTwo;
    private RingProgressDrawable bgRingThree;

    ImageView updateIconView;
    ImageView scanIconView;

    private RelativeLayout percentLayout;

    private TextView statusText;
    private TextView countText;

    private ScanManager scanManager;
    /**
     * Current mode, overwritten with SCAN_TYPE_DONE on completion; initialScanType keeps the mode
     * from the intent for decisions made after that.
     */
    int scanType = SCAN_TYPE_INIT;
    int initialScanType = SCAN_TYPE_INIT;

    private PreferenceStore prefs = null;
    /**
     * Tallies filled by the scan callbacks and read by showResult; issueCount is recomputed there
     * and read again by onFinish.
     */
    private int infectedCount = 0;
    private int issueCount = 0;
    private int weakpointFlags = 0;
    private int scannedCount = 0;
    /**
     * Only ever set to true, and each start is guarded by it, so one activity instance calls
     * startByMode at most once.
     */
    private boolean scanRunning = false;
    boolean updateDone;
    boolean iconCycling;
    boolean finishing;
    /**
     * Starts false, but onCreate sets it to true; while it is true the stage callbacks drop their
     * updates.
     */
    private boolean paused = false;
    /**
     * Package names whose icons cycleAppIcon shows; null when both listing methods fail.
     */
    private ArrayList<String> packageList;
    private int iconIndex;
    private boolean deviceIssueFound = false;
    /**
     * Set the first time progress passes 200 (in thousandths), so the count line stays visible
     * from then on.
     */
    private boolean progressShown = false;
    /**
     * Target size of the background and main rings, and the stroke width the background rings
     * start from in playRingAnimations.
     */
    float bgRingSize;
    float mainRingSize;
    int ringWidth;

    /**
     * Set by startScan. A value of 0 means no scan was started, which lets onBackPressed leave
     * without asking; showResult subtracts it to get the elapsed time.
     */
    private long scanStartTime = 0;
    /**
     * Last stage code posted by a callback, compared numerically in onProgressChanged.
     */
    private int lastMessageWhat;

    /**
     * Handler that the callbacks and delayed steps post to; handleMessage switches on the same
     * codes.
     */
    final ScanActivityHandler handler = new ScanActivityHandler(this);

    /**
     * Returns null instead of throwing when the lookup fails, for example when a listed package
     * has since been removed; cycleAppIcon then keeps the previous image.
     */
    private Drawable getAppIcon(String packageName) {

        PackageManager packageManager = getPackageManager();
        Drawable icon = null;

        //noinspection CatchMayIgnoreException
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
            // icon stays null
        }

        return icon;
    }

    /**
     * Runs each posted step. Stage codes only change status text and icons, while the progress,
     * completion and animation codes also change scan state or start animations.
     */
    void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_SCAN:
                startScanFlowPublic();
                break;
            case MSG_SHOW_UPDATE_CHECK:
                statusText.setText(R.string.SCAN_UPDA_DES02);
                break;
            // Stops the update spinner for good, since updateDone makes startUpdateRotation return
            // at once afterwards. Codes 1 and -6 each get their own text and every other code
            // shares one; onStateChanged treats the same two codes as no issue.
            case MSG_UPDATE_RESULT:
                updateDone = true;
                updateIconView.clearAnimation();
                updateIconView.setVisibility(View.INVISIBLE);
                if (msg.arg1 == 1) {
                    statusText.setText(R.string.SCAN_UPDA_DES03);
                } else if (msg.arg1 == -6) {
                    statusText.setText(R.string.SCAN_UPDA_DES01);
                } else {
                    statusText.setText(R.string.SCAN_UPDA_DES05);
                }
                break;
            case MSG_SHOW_DEVICE_CHECK:
                statusText.setText(R.string.SCAN_DEVI_DES01);
                scanIconView.setImageResource(R.drawable.icon_scan_devi);
                scanIconView.setVisibility(View.VISIBLE);
                break;
            case MSG_DEVICE_CHECK_DONE:
                statusText.setText(R.string.SCAN_DEVI_DES02);
                break;
            case MSG_SHOW_PRIVACY_CHECK:
                statusText.setText(R.string.SCAN_PRIV_DES01);
                scanIconView.setImageResource(R.drawable.icon_scan_priv);
                break;
            case MSG_PRIVACY_CHECK_DONE:
                statusText.setText(R.string.SCAN_PRIV_DES02);
                break;
            case MSG_SHOW_APPS_CHECK:
                statusText.setText(R.string.SCAN_APPS_DES01);
                cycleAppIcon();
                break;
            case MSG_APPS_CHECK_DONE:
                statusText.setText(R.string.SCAN_APPS_DES02);
                break;
            // arg1 is progress in thousandths, arg2 the scanned count and obj the boxed total from
            // showProgress. For arg1 457 the ring is set to 0.457 and the percent text reads 45.
            case MSG_APPS_PROGRESS:
                if (scannedCount < 0) {
                    scannedCount = 0;
                }

                if (msg.arg1 > 200) {
                    progressShown = true;
                    countText.setVisibility(View.VISIBLE);
                }

                if (progressShown || msg.arg1 <= 1000) {
                    mainRing.setProgress(msg.arg1 / 1000f);
                    String countString = String.format(
                        getResources().getText(R.string.SCAN_APPS_TXT03).toString(),
                        msg.arg2,
                        (int) msg.obj
                    );
                    countText.setText(countString);
                    percentText.setText(String.format(Locale.ROOT, "%d", msg.arg1 / 10));
                }
                break;
            case MSG_PROGRESS_FULL:
                mainRing.setProgress(1);
                break;
            // Re-posts itself every 1000 ms while ScanManager still reports a scan. After that it
            // stops icon cycling, unregisters, fills the ring, schedules the fade-out and marks an
            // init scan as completed.
            case MSG_CHECK_COMPLETE:
                if (ScanManager.getInstance(this).isScanning()) {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_COMPLETE, 1000);
                    return;
                }
                iconCycling = false;
                ScanManager.getInstance(this).removeObserver(this);
                handler.sendEmptyMessage(MSG_PROGRESS_FULL);
                scheduleResultCheck();
                // The init check must run before scanType is overwritten with SCAN_TYPE_DONE on
                // the next line.
                if (scanType == SCAN_TYPE_INIT) {
                    prefs.putBoolean("initscancompleted", true);
                }
                scanType = SCAN_TYPE_DONE;
                break;
            case MSG_START_RING_ANIM:
                playRingAnimations();
                break;
            case MSG_HIDE_RING_ANIM:
                hideRingAnimation();
                break;
            case MSG_START_ICON_CYCLE:
                cycleAppIcon();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void setViewBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Grows the main ring from size 0 to mainRingSize over 750 ms while its alpha rises from 0 to
     * 255 in the first 150 ms; instant drops the 550 ms start delay.
     */
    void startRingAnimation(boolean instant) {

        AnimatorSet set = new AnimatorSet();
        Animator setSize = ObjectAnimator.ofFloat(mainRing, "ringSize", 0, mainRingSize);
        setSize.setDuration(750);
        Animator brighten = ObjectAnimator.ofInt(mainRing, "ringAlpha", 0, 255);
        brighten.setDuration(150);
        set.playTogether(setSize, brighten);
        set.setStartDelay(instant ? 0 : 550);
        set.addListener(new IconFadeInListener(this));
        set.start();
    }

    /**
     * Fades and slides the percent block and then the status text up into place over 750 ms each.
     * The status text starts 300 ms later in both modes: at 0 and 300 ms when instant, and at 550
     * and 850 ms otherwise.
     */
    void showPercentView(boolean instant) {
        percentLayout.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.height_2));
        percentLayout.setVisibility(View.VISIBLE);
        percentLayout.setAlpha(0);
        percentLayout.animate().setInterpolator(new AccelerateDecelerateInterpolator()).alpha(
            1
        ).setDuration(750).setStartDelay(
            instant ? 0 : 550
        ).translationY(0);
        statusText.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.height_3_12));
        statusText.setVisibility(View.VISIBLE);
        statusText.setAlpha(0);
        statusText.animate().setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1).setDuration(
            750
        ).setStartDelay(instant ? 300 : 850).translationY(0);
    }

    /**
     * Starts the entry animation and posts MSG_START_SCAN, which leads to startScanFlowPublic; the
     * animated path slides the option rows out, while instant hides them at once.
     */
    private void startScan(boolean instant) {
        // A nonzero start time makes onBackPressed ask for confirmation instead of leaving, and it
        // is the start point for the time shown by showResult.
        scanStartTime = System.currentTimeMillis();
        findViewById(R.id.rlScope).setClickable(false);
        findViewById(R.id.rlPUA).setClickable(false);
        // Turning off the button also disables the log menu item, because onPrepareOptionsMenu
        // reads scanButton.isClickable().
        scanButton.setClickable(false);

        // A 200 ms animator from 1 to 0; only the animated path attaches the per-frame
        // ScaleUpdateListener.
        ValueAnimator blowup = ValueAnimator.ofFloat(1, 0).setDuration(200);
        blowup.addListener(new SizeInitListener(this, instant));
        if (!instant) {
            blowup.addUpdateListener(new ScaleUpdateListener(this));

            blowup.start();

            LinearLayout layout = findViewById(R.id.llScanOption);
            layout.animate().alpha(0).setDuration(500);
            // The rows slide right by the options layout's width, with start delays of 300, 150
            // and 0 ms, while the last-scan text moves down by CardRepository.dpToPx(this, 50) and
            // fades out.
            findViewById(R.id.rlInstalledApp).animate().setDuration(500).setStartDelay(
                300
            ).translationX(layout.getWidth());
            findViewById(R.id.rlScope).animate().setDuration(500).setStartDelay(
                150
            ).translationX(layout.getWidth());
            findViewById(R.id.rlPUA).animate().setDuration(500).translationX(layout.getWidth());
            ((TextView) findViewById(R.id.tvLastScan)).animate()
                                                      .setDuration(500)
                                                      .translationY(CardRepository.dpToPx(this, 50.f))
                                                      .alpha(0);
        } else {
            blowup.start();
            findViewById(R.id.llScanOption).setAlpha(0);
            findViewById(R.id.btnScan).setAlpha(0);
            findViewById(R.id.tvLastScan).setAlpha(0);
        }
        findViewById(R.id.tvDesc).setVisibility(View.INVISIBLE);
        // Waits 1000 ms when instant and 1500 ms otherwise, so the scan begins after the entry
        // animation.
        handler.sendEmptyMessageDelayed(MSG_START_SCAN_DELAY, instant ? 1000 : 1500);
    }

    /**
     * Gives the full ring, posted just before by both callers, 150 ms on screen before
     * MSG_HIDE_RING_ANIM starts hiding it.
     */
    private void scheduleResultCheck() {
        handler.sendEmptyMessageDelayed(MSG_HIDE_RING_ANIM, 150);
    }

    /**
     * Shrinks and fades the main ring together over 250 ms and fades the scan icon over 150 ms;
     * fill-after keeps the icon hidden once its fade ends.
     */
    private void hideRingAnimation() {
        AnimatorSet set = new AnimatorSet();
        Animator shrink = ObjectAnimator.ofFloat(mainRing, "ringSize", mainRingSize, 0);
        shrink.setDuration(250);
        Animator fade = ObjectAnimator.ofInt(mainRing, "ringAlpha", 255, 0);
        fade.setDuration(250);
        set.playTogether(shrink, fade);
        set.addListener(new RingFadeListener(this));
        set.start();

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);
        fadeOut.setFillAfter(true);
        scanIconView.startAnimation(fadeOut);
    }

    /**
     * Builds the summary from the tallies. The device line counts deviceIssueFound plus one for
     * each of bits 1, 2 and 4 set in weakpointFlags, and infectedCount is then added to
     * issueCount. For example, deviceIssueFound true, weakpointFlags 5 and 2 infections give a
     * device line of 3 and an issueCount of 5.
     */
    final void showResult() {
        View layout = findViewById(R.id.rlComplete);
        layout.setVisibility(View.VISIBLE);
        ImageView resultIcon = findViewById(R.id.ivResult);
        TextView result = findViewById(R.id.tvResult);
        TextView deviceIssue = findViewById(R.id.tvDeviceWeakpointCnt);
        TextView infectionResult = findViewById(R.id.tvInfectedCnt);
        TextView appCount = findViewById(R.id.tvScanedCnt);
        TextView timeCount = findViewById(R.id.tvScanTime);

        issueCount = 0;
        if (deviceIssueFound) {
            issueCount++;
        }
        if ((weakpointFlags & 2) > 0) {
            issueCount++;
        }
        if ((weakpointFlags & 4) > 0) {
            issueCount++;
        }
        if ((weakpointFlags & 1) > 0) {
            issueCount++;
        }

        deviceIssue.setText(
            String.format(getResources().getString(R.string.SCAN_FIN_TXT01), issueCount)
        );
        issueCount += infectedCount;

        // Called only when issueCount, which now includes infections, is 0.
        if (issueCount == 0) {
            setContainerView(layout);
        }

        infectionResult.setText(
            String.format(getResources().getString(R.string.SCAN_FIN_TXT02), infectedCount)
        );
        appCount.setText(
            String.format(getResources().getString(R.string.SCAN_FIN_TXT03), scannedCount)
        );

        // Splits the elapsed seconds by repeated subtraction: 3725 seconds give 1 hour, 2 minutes
        // and 5 seconds, shown as 01:02:05.
        long seconds = (System.currentTimeMillis() - scanStartTime) / 1000;

        int hours = 0;
        int mins = 0;

        while (seconds >= 3600) {
            hours++;
            seconds -= 3600;
        }

        while (seconds >= 60) {
            mins++;
            seconds -= 60;
        }

        String timeString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, (int) seconds);

        timeCount.setText(
            String.format(getResources().getString(R.string.SCAN_FIN_TXT04), timeString)
        );

        // With issues, the warning icon and text are shown, and a run that began as a device scan
        // hides the device line. With no issues, both count lines are hidden.
        if (issueCount > 0) {
            resultIcon.setImageResource(R.drawable.icon_warning_white);
            result.setText(R.string.SCAN_FIN_DES02);
            if (initialScanType == SCAN_TYPE_DEVICE) {
                deviceIssue.setVisibility(View.GONE);
            }
        } else {
            deviceIssue.setVisibility(View.GONE);
            infectionResult.setVisibility(View.GONE);
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        resultIcon.startAnimation(animation);
        result.startAnimation(animation);
        appCount.startAnimation(animation);
        timeCount.startAnimation(animation);
        // The fade-in is started only on the lines left visible above.
        if (issueCount > 0) {
            if (initialScanType != SCAN_TYPE_DEVICE) {
                deviceIssue.startAnimation(animation);
            }
            infectionResult.startAnimation(animation);
        }

        // Passes the issue count and the icon's window-global center, moved up by the status bar
        // height, to completeView.startAnimation.
        Rect coords = new Rect();
        scanIconView.getGlobalVisibleRect(coords);

        completeView.startAnimation(issueCount, coords.centerX(), coords.centerY() - getStatusBarHeight());
        // setStatusBarColor exists from Lollipop on; one color is used when issues were found and
        // another when none were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (issueCount > 0) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.O));
            } else {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.B));
            }
        }
    }

    /**
     * Confirmation shown when leaving a started scan. The negative button runs
     * ScanCancelClickListener and the positive one DialogDismissListener. Touching outside does
     * nothing, but the back key cancels the dialog and reaches DialogCancelListener.
     */
    private void showCancelDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setCancelable(true)
           .setTitle(R.string.COM_AMS_TTL_WARNING)
           .setMessage(R.string.SCAN_PROG_DES01)
           .setNegativeButton(R.string.PATCH_POP_BTN01, new ScanCancelClickListener(this))
           .setPositiveButton(R.string.COM_BTN_CANCEL, new DialogDismissListener(this));

        AlertDialog alertDialog = dlg.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogCancelListener(this));
        alertDialog.show();
    }

    /**
     * Information dialog about the cloud option, opened from btCloud; a touch outside or its
     * button closes it.
     */
    private void showCloudDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setCancelable(true)
           .setTitle(getResources().getText(R.string.CLOUD_SCAN_TTL01))
           .setMessage(getResources().getText(R.string.CLOUD_SCAN_DES01))
           .setPositiveButton(R.string.COM_BTN_CLOSE, new DialogIgnoreListener(this));

        AlertDialog alertDialog = dlg.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Spins the update icon counterclockwise around its center once per second with no end.
     * MSG_UPDATE_RESULT clears the spin, and once updateDone is set the spin is not started again.
     */
    final void startUpdateRotation() {
        if (updateDone) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(
            0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        updateIconView.startAnimation(rotate);
    }

    /**
     * Registers this activity with ScanManager on every call but starts a scan only when none has
     * been started. Guard mode and the manual modes also record when they first ran and later send
     * the interval since then to analytics; init mode records nothing.
     */
    private void startScanFlow() {
        if (finishing) {
            return;
        }
        scanManager.addObserver(this);
        if (!scanRunning) {
            paused = false;
            scanRunning = true;
            if (scanType == SCAN_TYPE_INIT || scanType == SCAN_TYPE_GUARD) {
                scanManager.startByMode(scanType);
                if (scanType == SCAN_TYPE_GUARD) {
                    // The stored time is written only while the key is absent (read as -1), so
                    // each later report measures from that first run, not from the previous one.
                    long term = prefs.getLong("PREF_KEY_GUARDGUIDE_TERM", -1L);
                    long now = System.currentTimeMillis();
                    if (term < 0) {
                        prefs.putLong("PREF_KEY_GUARDGUIDE_TERM", now);
                    } else {
                        AnalyticsReporter.sendTiming(
                            "검사", "보안 점검", "보안점검을 다시 실행하는데 걸리는 기간", null, (now - term)
                        );
                    }
                }
            } else {
                scanManager.startByMode(scanType);

                // Same first-run timing as guard mode, under a separate key shared by every mode
                // other than init and guard.
                long term = prefs.getLong("PREF_KEY_MANUALSCAN_TERM", -1L);
                long now = System.currentTimeMillis();
                if (term < 0) {
                    prefs.putLong("PREF_KEY_MANUALSCAN_TERM", now);
                } else {
                    AnalyticsReporter.sendTiming("검사", "검사", "수동검사를 다시 실행하는데 걸리는 기간", null, (now - term));
                }
            }
        }
    }

    /**
     * Sends the three background rings outward one after another, starting at 0, 250 and 500 ms
     * and lasting 1000 ms each. Each ring grows from 0 to bgRingSize and thins from ringWidth to
     * 1, and its alpha runs from 510 to 0, so it passes 255 halfway through. The second ring's
     * progress runs backward. ScanEndAnimationListener is attached only to the set that ends last.
     */
    private void playRingAnimations() {
        AnimatorSet bgOneSet = new AnimatorSet();
        bgOneSet.playTogether(
            ObjectAnimator.ofFloat(bgRingOne, "progress", 0, 1),
            ObjectAnimator.ofFloat(bgRingOne, "ringSize", 0, bgRingSize),
            ObjectAnimator.ofInt(bgRingOne, "ringAlpha", 510, 0),
            ObjectAnimator.ofInt(bgRingOne, "ringWidth", ringWidth, 1)
        );
        bgOneSet.setDuration(1000);
        bgOneSet.start();

        AnimatorSet bgTwoSet = new AnimatorSet();
        bgTwoSet.playTogether(
            ObjectAnimator.ofFloat(bgRingTwo, "progress", 1, 0),
            ObjectAnimator.ofFloat(bgRingTwo, "ringSize", 0, bgRingSize),
            ObjectAnimator.ofInt(bgRingTwo, "ringAlpha", 510, 0),
            ObjectAnimator.ofInt(bgRingTwo, "ringWidth", ringWidth, 1)
        );
        bgTwoSet.setStartDelay(RING_FINISH_DELAY);
        bgTwoSet.setDuration(1000);
        bgTwoSet.start();

        AnimatorSet bgThreeSet = new AnimatorSet();

        bgThreeSet.playTogether(
            ObjectAnimator.ofFloat(bgRingThree, "progress", 0, 1),
            ObjectAnimator.ofFloat(bgRingThree, "ringSize", 0, bgRingSize),
            ObjectAnimator.ofInt(bgRingThree, "ringAlpha", 510, 0),
            ObjectAnimator.ofInt(bgRingThree, "ringWidth", ringWidth, 1)
        );
        bgThreeSet.setStartDelay(500);
        bgThreeSet.setDuration(1000);
        bgThreeSet.addListener(new ScanEndAnimationListener(this));
        bgThreeSet.start();
    }

    /**
     * Fallback listing: runs the pm shell command for third-party packages, keeps lines with the
     * package: prefix and cuts those 8 characters, so package:org.example.app yields
     * org.example.app. Names containing the same prefix as this app's package are skipped. Any
     * exception discards the partial list and returns null, and the finally block closes the
     * reader and destroys the process either way.
     */
    private ArrayList<String> getUserAppPackages() {
        ArrayList<String> packageList = new ArrayList<>();
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        BufferedReader reader = null;
        try {
            proc = runtime.exec("pm list package -3");
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("package:")) {
                    if (!line.contains("com.telsarix.")) {
                        packageList.add(line.substring(8));
                    }
                }
            }
        } catch (Exception e) {
            packageList = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        return packageList;
    }

    /**
     * Builds the package names used only for icon cycling. It skips apps with zero flags, system
     * apps, entries without a source dir or package name, and com.telsarix. packages. It returns
     * null if the package manager returns null.
     */
    private ArrayList<String> getInstalledPackages() {
        ArrayList<String> packageList = new ArrayList<>();

        PackageManager pm = getPackageManager();
        List<ApplicationInfo> installedApps;

        try {
            installedApps = pm.getInstalledApplications(PackageManager.GET_SIGNATURES);
            if (installedApps == null) {
                return null;
            }
        } catch (Exception e) {
            // If the package manager call throws, this logs a custom analytics event and uses the
            // shell listing instead, which may itself return null.
            com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("AVScanAct").putCustomAttribute("ScanActExcept", "package manager died"));
            return getUserAppPackages();
        }

        for (ApplicationInfo app : installedApps) {
            if (app.flags == 0) {
                continue;
            }
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            if (app.sourceDir == null) {
                continue;
            }
            if (app.packageName == null) {
                continue;
            }
            if (!(app.packageName.contains("com.telsarix."))) {
                packageList.add(app.packageName);
            }
        }

        return packageList;
    }

    /**
     * Shows the next package icon and re-posts itself every 1000 ms while iconCycling is true. It
     * fades out over 100 ms, swaps the image, then fades in over 100 ms after a 110 ms offset. An
     * index past the end wraps to 0, so with three packages the order is 0, 1, 2, 0. With no list
     * the launcher icon is shown, and a null icon keeps the previous image.
     */
    private void cycleAppIcon() {
        if (!iconCycling) {
            return;
        }

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setFillAfter(true);
        fadeOut.setDuration(100);
        scanIconView.startAnimation(fadeOut);

        Drawable icon;
        if (packageList != null && packageList.size() > 0) {
            if (iconIndex > packageList.size() - 1) {
                iconIndex = 0;
            }
            icon = getAppIcon(packageList.get(iconIndex));
        } else {
            icon = ContextCompat.getDrawable(this, R.drawable.ic_launcher);
        }

        if (icon != null) {
            scanIconView.setImageDrawable(icon);
        }

        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(100);
        fadeIn.setStartOffset(110);
        scanIconView.startAnimation(fadeIn);

        iconIndex++;
        if (iconCycling) {
            handler.sendEmptyMessageDelayed(MSG_START_ICON_CYCLE, 1000);
        }
    }

    /**
     * Picks a start index from the clock: with 10 packages and a time ending in 1234 ms it returns
     * 4. A null or empty list gives 0.
     */
    private int randomIconIndex() {
        if (packageList != null) {
            int maxValue = packageList.size();
            if (maxValue > 0) {
                long ts = System.currentTimeMillis();
                return (int) (ts % maxValue);
            }
        }
        return 0;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when that resource
     * is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The stage callbacks below follow one pattern: return while paused, otherwise record
     * lastMessageWhat and post the matching code so the view change happens in handleMessage.
     */
    @Override
    public void onUpdateCheckStarted() {
        if (paused) {
            return;
        }
        lastMessageWhat = MSG_SHOW_UPDATE_CHECK;
        handler.sendEmptyMessage(MSG_SHOW_UPDATE_CHECK);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Intentionally saves no state.
    }

    /**
     * Stores the scanned count for the summary and forwards progress, scanned and total; the total
     * is boxed into obj, which handleMessage unboxes.
     */
    @Override
    public void showProgress(int progress, int scanned, int total) {
        if (paused) {
            return;
        }
        scannedCount = scanned;
        handler.sendMessage(
            handler.obtainMessage(
                ScanActivity.MSG_APPS_PROGRESS, progress, scanned, total
            )
        );
    }

    /**
     * Records the final scanned and infected counts for showResult and posts the apps-done code
     * twice, once with no arguments and once with the infected count in arg1.
     */
    @SuppressWarnings("MagicNumber")
    @Override
    public void showStatus(boolean isInfected, int scanned, int total, int infected) {
        if (paused) {
            return;
        }
        scannedCount = scanned;
        infectedCount = infected;
        handler.sendEmptyMessage(MSG_APPS_CHECK_DONE);
        handler.sendMessage(handler.obtainMessage(MSG_APPS_CHECK_DONE, infected, 0));
        lastMessageWhat = MSG_APPS_CHECK_DONE;
    }

    /**
     * A reset moves the display to the apps stage, and handling that code also runs cycleAppIcon.
     */
    @Override
    public void onReset() {
        if (paused) {
            return;
        }
        handler.sendEmptyMessage(MSG_SHOW_APPS_CHECK);
        lastMessageWhat = MSG_SHOW_APPS_CHECK;
    }

    /**
     * Only in init mode is a result other than 1 or -6 reported to ScanResultManager and counted
     * as a device issue, which adds one to the issue count in showResult.
     */
    @Override
    public void onStateChanged(int resultCode) {
        if (paused) {
            return;
        }

        lastMessageWhat = MSG_UPDATE_RESULT;
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_RESULT, resultCode, 0));
        if (scanType == SCAN_TYPE_INIT && resultCode != 1 && resultCode != -6) {
            ScanResultManager.getInstance(this).checkUpdate(true, resultCode);
            deviceIssueFound = true;
        }
    }

    @Override
    public void onDeviceCheckStarted() {
        if (paused) {
            return;
        }
        handler.sendEmptyMessage(MSG_SHOW_DEVICE_CHECK);
        lastMessageWhat = MSG_SHOW_DEVICE_CHECK;
    }

    /**
     * Stores the weak-point bits for showResult on every call, but posts the device-done text only
     * while no later stage has been shown. After onDeviceCheckStarted records 1003, the first call
     * posts 1004; later calls, or calls after the privacy stage (1005 and up), post nothing.
     */
    @Override
    public void onProgressChanged(int weakpointFlags) {
        if (paused) {
            return;
        }
        this.weakpointFlags = weakpointFlags;
        if (lastMessageWhat < MSG_DEVICE_CHECK_DONE) {
            handler.sendEmptyMessage(MSG_DEVICE_CHECK_DONE);
            lastMessageWhat = MSG_DEVICE_CHECK_DONE;
        }
    }

    @Override
    public void onPrivacyCheckStarted() {
        if (paused) {
            return;
        }
        handler.sendEmptyMessage(MSG_SHOW_PRIVACY_CHECK);
        lastMessageWhat = MSG_SHOW_PRIVACY_CHECK;
    }

    @Override
    public void onPrivacyCheckFinished() {
        if (paused) {
            return;
        }
        handler.sendEmptyMessage(MSG_PRIVACY_CHECK_DONE);
        lastMessageWhat = MSG_PRIVACY_CHECK_DONE;
    }

    /**
     * While paused, this starts the scan instead, if none has been started and finishing is not
     * set. Otherwise it stops icon cycling, drops any pending MSG_CHECK_COMPLETE and finalizes
     * once; the SCAN_TYPE_DONE check limits a repeated call to those first two steps.
     */
    @Override
    public void onFinished() {
        if (paused) {
            paused = false;
            if (!scanRunning && !finishing) {
                scanRunning = true;
                ScanManager.getInstance(this).startByMode(scanType);
            }
        } else {
            iconCycling = false;
            handler.removeMessages(MSG_CHECK_COMPLETE);
            if (scanType != SCAN_TYPE_DONE) {
                ScanManager.getInstance(this).removeObserver(this);
                handler.sendEmptyMessage(MSG_PROGRESS_FULL);
                scheduleResultCheck();

                // An init scan also records initscancompleted and asks StaticService for an
                // update; this must happen before scanType becomes SCAN_TYPE_DONE.
                if (scanType == SCAN_TYPE_INIT) {
                    prefs.putBoolean("initscancompleted", true);
                    StaticService.requestUpdate(this);
                }
                scanType = SCAN_TYPE_DONE;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Called back by completeView. When issues were found it sends the main screen's PendingIntent
     * and ignores a canceled one; either way completeView then becomes clickable for
     * CloseClickListener.
     */
    @Override
    public void onFinish() {
        // click on complete view
        if (issueCount > 0) {
            PendingIntent mainIntent = CardRepository.createMainPendingIntent(this, 0, 0);
            try {
                mainIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // do nothing
            }
        }
        completeView.setClickable(true);
    }

    /**
     * Entry point for MSG_START_SCAN: turns on icon cycling before starting the rings and the
     * scan, and does nothing while finishing is set.
     */
    public void startScanFlowPublic() {
        if (!finishing) {
            iconCycling = true;
            playRingAnimations();
            startScanFlow();
        }
    }

    /**
     * Back is ignored during an init scan. After completion it leaves, reporting RESULT_UPDATED
     * when the activity began as an init scan. In other modes it leaves at once if startScan never
     * ran, and otherwise asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        switch (scanType) {
            case SCAN_TYPE_INIT:
                // do nothing
                break;
            case SCAN_TYPE_DONE:
                if (initialScanType == SCAN_TYPE_INIT) {
                    setResult(ScanActivity.RESULT_UPDATED);
                }
                super.onBackPressed();
                break;
            default:
                if (!scanRunning && scanStartTime == 0) {
                    scanType = SCAN_TYPE_DONE;
                    super.onBackPressed();
                } else {
                    if (!finishing) {
                        showCancelDialog();
                    }
                }
                break;
        }
    }

    /**********************************
     *                                *
     *     SCAN OPTION SELECT         *
     *                                *
     **********************************/

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle stores its state under its own preference key and restyles its row. The PUA
        // row hides its description when on, while the scope and cloud rows switch their
        // description text.
        switch (buttonView.getId()) {
            case R.id.tbPUA:
                prefs.putBoolean("scanpua", isChecked);
                if (isChecked) {
                    findViewById(R.id.rlPUA).setBackgroundResource(R.drawable.scan_box_on);
                    ((TextView) findViewById(R.id.tvPUA)).setTextColor(ContextCompat.getColor(this, R.color.B));
                    findViewById(R.id.tvPUADesc).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.rlPUA).setBackgroundResource(R.drawable.scan_box_off);
                    ((TextView) findViewById(R.id.tvPUA)).setTextColor(ContextCompat.getColor(this, R.color.K));
                    findViewById(R.id.tvPUADesc).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tbScope:
                prefs.putBoolean("scandetail", isChecked);
                if (isChecked) {
                    findViewById(R.id.rlScope).setBackgroundResource(R.drawable.scan_box_on);
                    ((TextView) findViewById(R.id.tvScope)).setTextColor(ContextCompat.getColor(this, R.color.B));
                    ((TextView) findViewById(R.id.tvScopeDesc)).setText(R.string.SURVEY_SCAN_DES03);
                } else {
                    findViewById(R.id.rlScope).setBackgroundResource(R.drawable.scan_box_off);
                    ((TextView) findViewById(R.id.tvScope)).setTextColor(ContextCompat.getColor(this, R.color.K));
                    ((TextView) findViewById(R.id.tvScopeDesc)).setText(R.string.SCAN_DES021);
                }
                break;
            case R.id.tbCloud:
                prefs.putBoolean("scancloud", isChecked);
                if (isChecked) {
                    findViewById(R.id.rlCloud).setBackgroundResource(R.drawable.scan_box_on);
                    ((TextView) findViewById(R.id.tvCloud)).setTextColor(ContextCompat.getColor(this, R.color.B));
                    ((TextView) findViewById(R.id.tvCloudDesc)).setText(
                        getResources().getText(R.string.SURVEY_SCAN_DES04)
                    );
                } else {
                    findViewById(R.id.rlCloud).setBackgroundResource(R.drawable.scan_box_off);
                    ((TextView) findViewById(R.id.tvCloud)).setTextColor(ContextCompat.getColor(this, R.color.K));
                    ((TextView) findViewById(R.id.tvCloudDesc)).setText(
                        getResources().getText(R.string.SCAN_DES021)
                    );
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Rows forward clicks to their toggles, which are not clickable themselves; the toggle
        // change then reaches onCheckedChanged.
        switch (view.getId()) {
            case R.id.rlPUA:
                ((ToggleButton) findViewById(R.id.tbPUA)).setChecked(
                    !((ToggleButton) findViewById(R.id.tbPUA)).isChecked()
                );
                break;
            case R.id.rlScope:
                ((ToggleButton) findViewById(R.id.tbScope)).setChecked(
                    !((ToggleButton) findViewById(R.id.tbScope)).isChecked()
                );
                break;
            case R.id.rlCloud:
                ((ToggleButton) findViewById(R.id.tbCloud)).setChecked(
                    !((ToggleButton) findViewById(R.id.tbCloud)).isChecked()
                );
                break;
            case R.id.btCloud:
                showCloudDialog();
                break;
            // Ignored after completion. Otherwise it starts the animated scan, refreshes the menu
            // so the log item is disabled, and sends an analytics event whose label names one of
            // four combinations of the PUA and scope toggles.
            case R.id.btnScan:
                if (scanType != SCAN_TYPE_DONE) {
                    startScan(false);
                    invalidateOptionsMenu();

                    AnalyticsReporter.sendEvent(
                        "검사",
                        "검사",
                        "수동 검사 실행",
                        (((ToggleButton) findViewById(R.id.tbPUA)).isChecked()
                            && ((ToggleButton) findViewById(R.id.tbScope)).isChecked())
                            ? "옵션 : 설치된 어플리케이션 + PUA + File"
                            : (((ToggleButton) findViewById(R.id.tbPUA)).isChecked()
                                ? "옵션 : 설치된 어플리케이션 + PUA"
                                : (((ToggleButton) findViewById(R.id.tbScope)).isChecked()
                                ? "옵션 : 설치된 어플리케이션 + File" : "옵션 : 설치된 어플리케이션")
                            )
                    );
                }
                break;
            default:
                break;
        }
    }

    /**
     * paused is set before anything registers with ScanManager, so stage callbacks are dropped
     * until startScanFlow clears it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_scan);

        prefs = new PreferenceStore(this);
        scanManager = ScanManager.getInstance(this);

        paused = true;

        Toolbar toolbar = findViewById(R.id.toolbar_scan);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // initialScanType keeps the intent's mode because scanType is overwritten with
        // SCAN_TYPE_DONE on completion.
        scanType = intent.getIntExtra(SCAN_TYPE_KEY, SCAN_TYPE_INIT);
        initialScanType = scanType;
        switch (scanType) {
            case SCAN_TYPE_INIT:
            case SCAN_TYPE_GUARD:
                actionBar.setTitle(R.string.MAIN_SAFE_BTN04);
                break;
            case SCAN_TYPE_DEVICE:
            case SCAN_TYPE_APPS:
                actionBar.setTitle(R.string.SCAN_TTL01);
                break;
            default:
                break;
        }

        SecurityStateManager secStateManager = new SecurityStateManager(this);
        // The non-short-circuit | runs all three checks; the result only decides whether the
        // device-state row stays visible.
        boolean foundSecurityIssue = secStateManager.isSystemLocked() | secStateManager.isRooted()
            | secStateManager.isUnknownSourcesOn();

        (findViewById(R.id.tbPUA)).setClickable(false);
        ((ToggleButton) findViewById(R.id.tbPUA)).setOnCheckedChangeListener(this);

        (findViewById(R.id.tbScope)).setClickable(false);
        ((ToggleButton) findViewById(R.id.tbScope)).setOnCheckedChangeListener(this);

        (findViewById(R.id.tbCloud)).setClickable(false);
        ((ToggleButton) findViewById(R.id.tbCloud)).setOnCheckedChangeListener(this);

        // The toggles were made non-clickable above, so only these row handlers flip them.
        findViewById(R.id.rlPUA).setOnClickListener(this);
        findViewById(R.id.rlScope).setOnClickListener(this);
        findViewById(R.id.rlCloud).setOnClickListener(this);

        scanButton = findViewById(R.id.btnScan);

        // This listener, and the ones on the toggles above, must be in place before the saved
        // options are restored below. A saved true value then fires onCheckedChanged and restyles
        // its row, while a value equal to the toggle's current state fires no callback.
        scanButton.setOnClickListener(this);

        ((ToggleButton) findViewById(R.id.tbPUA)).setChecked(prefs.getBoolean("scanpua", false));
        ((ToggleButton) findViewById(R.id.tbScope)).setChecked(prefs.getBoolean("scandetail", false));
        ((ToggleButton) findViewById(R.id.tbCloud)).setChecked(prefs.getBoolean("scancloud", false));

        findViewById(R.id.btCloud).setOnClickListener(this);

        // completeView stays unclickable until onFinish enables it.
        completeView = findViewById(R.id.completeView);
        completeView.setListener(this);
        completeView.setClickable(false);
        completeView.setOnClickListener(new CloseClickListener(this));

        // A stored 0 means no scan was recorded and is shown as a dash; any other value is
        // formatted with CardRepository.formatDateTime.
        long lastScan = prefs.getLong("lastscan", 0L);
        String timeString = getString(R.string.SCAN_MSG011);
        if (lastScan == 0) {
            timeString += " -";
            ((TextView) findViewById(R.id.tvLastScan)).setText(timeString);
        } else {
            timeString += " " + CardRepository.formatDateTime(this, lastScan);
            ((TextView) findViewById(R.id.tvLastScan)).setText(timeString);
        }

        // A device scan hides both state rows; other modes hide only the device row, and only when
        // no security issue was found.
        if (scanType == SCAN_TYPE_DEVICE) {
            findViewById(R.id.rlDeviceState).setVisibility(View.GONE);
            findViewById(R.id.rlPrivacyState).setVisibility(View.GONE);
        } else {
            if (!foundSecurityIssue) {
                findViewById(R.id.rlDeviceState).setVisibility(View.GONE);
            }
        }

        RelativeLayout progressLayout = findViewById(R.id.layout_scan_progress_scan);
        scanIconView = findViewById(R.id.image_scan_icon);
        updateIconView = findViewById(R.id.image_update_icon);
        percentLayout = findViewById(R.id.layout_scan_percent);
        percentText = findViewById(R.id.text_scan_percent);
        statusText = findViewById(R.id.text_scan_status);
        countText = findViewById(R.id.text_scan_cnt);

        // The main ring has an outline, while the three background rings below use a transparent,
        // zero-width outline. All four start at alpha 0, so nothing shows until they are animated.
        mainRing = new RingDrawableBuilder().withRingWidth(
            getResources().getDimensionPixelSize(R.dimen.scan_progress_main_width)
        ).withOutlineColor(
            ContextCompat.getColor(this, R.color.scan_progress_outline_color)
        ).withRingColor(
            ContextCompat.getColor(this, R.color.scan_progress_main_color)
        ).withOutlineWidth(
            getResources().getDimensionPixelSize(R.dimen.scan_progress_outline_width)
        ).build();

        mainRing.setRingAlpha(0);
        setViewBackground(progressLayout, mainRing);
        bgRingOne = new RingDrawableBuilder().withRingWidth(
            getResources().getDimensionPixelSize(R.dimen.scan_progress_background_width)
        ).withOutlineColor(
            ContextCompat.getColor(this, android.R.color.transparent)
        ).withRingColor(
            ContextCompat.getColor(this, R.color.scan_progress_main_color)
        ).withOutlineWidth(
            0
        ).build();

        bgRingOne.setRingAlpha(0);
        setViewBackground(findViewById(R.id.view_scan_progress_bg_1), bgRingOne);
        bgRingTwo = new RingDrawableBuilder().withRingWidth(
            getResources().getDimensionPixelSize(R.dimen.scan_progress_background_width)
        ).withOutlineColor(
            ContextCompat.getColor(this, android.R.color.transparent)
        ).withRingColor(
            ContextCompat.getColor(this, R.color.scan_progress_main_color)
        ).withOutlineWidth(
            0
        ).build();

        bgRingTwo.setRingAlpha(0);
        setViewBackground(findViewById(R.id.view_scan_progress_bg_2), bgRingTwo);
        bgRingThree = new RingDrawableBuilder().withRingWidth(
            getResources().getDimensionPixelSize(R.dimen.scan_progress_background_width)
        ).withOutlineColor(
            ContextCompat.getColor(this, android.R.color.transparent)
        ).withRingColor(
            ContextCompat.getColor(this, R.color.scan_progress_main_color)
        ).withOutlineWidth(
            0
        ).build();

        bgRingThree.setRingAlpha(0);
        setViewBackground(findViewById(R.id.view_scan_progress_bg_3), bgRingThree);

        // The icon list and a clock-based start index are ready before any scan can start cycling
        // icons.
        packageList = getInstalledPackages();
        iconIndex = randomIconIndex();

        // start scan
        if (scanType == SCAN_TYPE_INIT || scanType == SCAN_TYPE_GUARD || scanType == SCAN_TYPE_APPS) {
            // Init, guard and apps modes start at once without the slide-out; other modes wait for
            // the scan button.
            startScan(true);
        }

        setState(BannerState.SCAN_COMPLETE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only device mode inflates the menu that holds the log action.
        switch (scanType) {
            case SCAN_TYPE_DEVICE:
                getMenuInflater().inflate(R.menu.menu_scan, menu);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message and delayed step so none reaches the views after
        // destruction, then detaches from ScanManager.
        handler.removeCallbacksAndMessages(null);
        ScanManager.getInstance(this).removeObserver(this);
        ScanManager.getInstance(this).handleUpdateResult((ScanObserver) null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_scan_log:
                // Opens the log screen with a slide-in transition and reports the visit to
                // analytics.
                ActivityLauncher.launchLog(this, 1);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                AnalyticsReporter.sendEvent("로그", "로그", "로그 진입", null);
                break;
            case android.R.id.home:
                // Home goes through onBackPressed, so it follows the same rules as the back key.
                onBackPressed();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The log item is enabled exactly while the scan button is clickable, which startScan
        // turns off. findItem returns null outside device mode, where the menu was not inflated.
        MenuItem logItem = menu.findItem(R.id.action_scan_log);

        if (scanButton.isClickable()) {
            if (logItem != null) {
                logItem.setEnabled(true);
            }
        } else {
            if (logItem != null) {
                logItem.setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
