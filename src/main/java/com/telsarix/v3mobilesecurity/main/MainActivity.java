/*
 * Drives the app's main screen: it chooses between a "safe" fragment and a warning-card fragment,
 * hosts the side-menu drawer, and steps the user through setup (permissions, EULA, guide wizard,
 * initial scan) before it starts services and server authentication. Auth, billing and scan-record
 * callbacks arrive through the listener methods and are mostly posted as message codes to the
 * static mHandler, whose handleMessage routes them to handleResult, handleErrorCode, syncScanList
 * and UI toggles. The fields lastRequestCode, purchase, purchaseInProgress, canPurchase and
 * dialogShown are shared between the auth callbacks and the billing hooks, and together they
 * decide when a purchase or renewal is sent for authentication. onResume starts a repeating card
 * sync through MSG_SYNC_SCAN while isResumed is true, and onPause cancels it.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.telsarix.mobilecommon.InappbillingGoogle.IabActivity;
import com.telsarix.mobilecommon.InappbillingGoogle.Inventory;
import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;
import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.packages.UrlOpener;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.antitheft.AntiTheftManager;
import com.telsarix.v3mobilesecurity.antivirus.AntivirusMonitor;
import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;
import com.telsarix.v3mobilesecurity.antivirus.ScanActivity;
import com.telsarix.v3mobilesecurity.antivirus.ScanManager;
import com.telsarix.v3mobilesecurity.applock.AppLockManager;
import com.telsarix.v3mobilesecurity.applock.LockedAppList;
import com.telsarix.v3mobilesecurity.auth.AmsSettings;
import com.telsarix.v3mobilesecurity.auth.AuthDates;
import com.telsarix.v3mobilesecurity.auth.AuthListener;
import com.telsarix.v3mobilesecurity.auth.AuthManager;
import com.telsarix.v3mobilesecurity.auth.AuthScheduler;
import com.telsarix.v3mobilesecurity.auth.PurchaseRecord;
import com.telsarix.v3mobilesecurity.callblock.CBMainActivity;
import com.telsarix.v3mobilesecurity.callblock.CallBlockSettings;
import com.telsarix.v3mobilesecurity.callblock.CallBlockTypeNames;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.endofservice.EosDialog;
import com.telsarix.v3mobilesecurity.endofservice.EosPrefs;
import com.telsarix.v3mobilesecurity.feature.Feature;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;
import com.telsarix.v3mobilesecurity.patch.PatchCallback;
import com.telsarix.v3mobilesecurity.patch.PatchUpdater;
import com.telsarix.v3mobilesecurity.permission.PermissionCallback;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;
import com.telsarix.v3mobilesecurity.privategallery.PGFileUtils;
import com.telsarix.v3mobilesecurity.scanresult.ScanRecordListener;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.service.StaticService;
import com.telsarix.v3mobilesecurity.setting.SettingPreferenceActivity;
import com.telsarix.v3mobilesecurity.setting.SettingsUpgrader;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateManager;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateManager2;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateReceiver;
import com.telsarix.v3mobilesecurity.smartupdate.UpdatePopupActivity;
import com.telsarix.v3mobilesecurity.badge.PincodeStatsStore;
import com.telsarix.v3mobilesecurity.urlscan.USMainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Extends IabActivity and overrides its billing hooks (handleSetupFinished, handleInventory,
 * handleError and the purchase callbacks); the implemented interfaces let this one activity act as
 * its own dialog, handler, click, auth, scan-record, patch and permission listener.
 */
public class MainActivity extends IabActivity implements DialogInterface.OnCancelListener,
        Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, AuthListener, ScanRecordListener,
        PatchCallback, PermissionCallback {

    /**
     * Used as a message code, not a request code: it is posted two seconds after the first back
     * press and clears backPressedOnce when it arrives.
     */
    private static final int PERMISSION_REQUEST_ALL = 1008;

    /**
     * Shows the rlDisable overlay; MSG_ENABLE_UI hides it again, and startAntivirusService posts
     * MSG_ENABLE_UI 500 ms after it is called.
     */
    private static final int MSG_DISABLE_UI = 1009;
    private static final int MSG_ENABLE_UI = 1010;
    private static final int MSG_DEVADMIN_TOAST = 1011;
    /**
     * Posted by requestFinish and onCancel so the activity finishes from the handler rather than
     * inside the caller.
     */
    private static final int MSG_FINISH = 1012;
    /**
     * Carries the parsed server result code from onStandardAuthResult to handleErrorCode.
     */
    private static final int MSG_UPDATE_ERROR = 1022;
    /**
     * Result code that onActivityResult compares for requests 1, 2 and 11 to tell that the
     * launched screen completed its step.
     */
    private static final int RESULT_GUIDE_DONE = 1000;

    private static final int MSG_RESERVED = 2000;

    /**
     * Posted by requestPincodeCheck; the handler recomputes the mugshot state and toolbar icon.
     */
    private static final int MSG_PINCODE_CHECK = 3000;
    private static final int MSG_CALLBLOCK_REFRESH = 4000;

    /**
     * FLAG_ONE shows fragmentSafe and FLAG_TWO shows fragmentWarning; see showFragment.
     */
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;

    private Toolbar toolbar = null;
    private FragmentSafe fragmentSafe = null;
    private FragmentWarning fragmentWarning = null;

    /**
     * Which fragment is on screen; syncScanList uses it to decide whether to switch, and
     * onBackPressed uses it to pick the exit behaviour.
     */
    private int currentFragment = FLAG_ONE;

    private DrawerLayout drawerLayout = null;
    private ListView sideMenuList = null;

    /**
     * Static so a second instance can tell that one is already alive; set in onCreate and cleared
     * in onDestroy by the instance that is not a duplicate.
     */
    public static boolean isRunning = false;
    /**
     * True for an instance that found isRunning set in onCreate; onDestroy then leaves the static
     * handler and isRunning alone, since both belong to the other instance.
     */
    private boolean isDuplicate = false;
    PreferenceStore prefs = null;
    SmartUpdateManager smartUpdate = null;
    /**
     * MSG_SYNC_SCAN runs syncScanList only while this is true, so the repeating sync stops between
     * onPause and the next onResume.
     */
    private boolean isResumed = false;
    /**
     * Wall-clock millis of the last finished syncScanList; 0 means no sync has finished yet, and
     * scheduleScanCheck then waits the full second.
     */
    private long lastScanTime = 0;
    SideMenuAdapter sideMenuAdapter = null;

    private String language = null;
    /**
     * Set in onConfigurationChanged when the device language differs from the stored one; onResume
     * reloads the texts and clears it.
     */
    private boolean languageChanged = false;

    // Auth
    private static final int MSG_SHOW_UPDATE = 1003;
    private static final int MSG_HANDLE_ERROR = 1006;
    private static final int MSG_SYNC_SCAN = 1007;
    /**
     * Comes from the server's PType ("0" means true); when true, failures in billing or inventory
     * fall back to startAuthentication.
     */
    private boolean canPurchase = false;
    /**
     * 3 after a billing error, -1 when the inventory lacks the SKUs or an owned purchase;
     * handlePendingResult for code 52 restarts auth only when this is nonzero.
     */
    private int lastErrorCode = 0;
    /**
     * Result code of the last onServerAuthResult; handleInventory and handleError use it to pick
     * between the purchase flow (62, 70, 71) and the renew or auth fallback (52).
     */
    private int lastRequestCode = 0;

    // Pincode check
    static MainActivityHandler mHandler = null;
    /**
     * Result of the last checkPincodes call; it drives the toolbar mugshot icon.
     */
    boolean hasPincode = false;

    // Button
    private boolean backPressedOnce = false;
    // Guide Wizard
    private boolean guideWizardPending = false;

    /**
     * Patch URL saved by onServerAuthResult and passed to PatchUpdater.showUpdateDialog when
     * MSG_SHOW_UPDATE is handled.
     */
    private String pendingPayload = null;

    // IAB
    private Purchase purchase = null;
    /**
     * Set to true by startAuthentication, startPurchaseFlow and startRenewFlow; handleResult,
     * handlePendingResult and handleInventory check it so a flow is not started twice.
     */
    private boolean purchaseInProgress = false;

    // Permission
    PermissionRequester permissionHelper = null;

    /**
     * Connected by connectMediaScanner; mediaScanListener holds the client callbacks for this
     * connection.
     */
    MediaScannerConnection mediaScanner = null;
    private MediaScannerConnection.MediaScannerConnectionClient mediaScanListener = null;

    /**
     * Created on the first showEndOfService call and reused after that, so the URL and finish flag
     * of that first call stay in force for later calls.
     */
    private EosDialog endOfServiceDialog = null;
    /**
     * Handshake between the two async sources, auth result and billing result: the first one to
     * arrive only sets this to true, and the second runs handlePendingResult. For example, if
     * handleResult(62) arrives before the inventory, it sets the flag, and the later
     * handleInventory then calls handlePendingResult(62).
     */
    private boolean dialogShown = false;

    /**
     * Makes animateMugshot run at most once per activity instance.
     */
    boolean mugshotAnimated = false;
    boolean drawerOpen = false;

    boolean resetPending = false;

    Runnable restartRunnable = new InitCompleteRunnable(this);
    Runnable refreshRunnable = new InitErrorRunnable(this);

    /**
     * Creates prefs and smartUpdate and a fresh handler; it must run before anything reads prefs,
     * which is why onCreate calls it before refreshLastResult and runInitCheck.
     */
    private void initHelpers() {
        prefs = new PreferenceStore(getApplicationContext());
        smartUpdate = SmartUpdateManager.getInstance(getApplicationContext());


        // Replaces the static handler, so the static request methods post to the instance that ran
        // initHelpers most recently.
        mHandler = new MainActivityHandler(this);
    }

    /*** Check whether READ_PHONE_STATE is granted */
    private boolean hasPhoneStatePermission() {
        // Before API 23 the permission is granted at install time, so only the device ID check
        // decides; on 23 and later a denied permission returns false without calling
        // TelephonyManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId() != null;
        } else {
            return false;
        }
    }

    /*** Check version changes * @return true if upgrade */
    private boolean checkVersionChanged() {
        // Default 0 means a first install also counts as a version change. The method writes the
        // new code and clears product_init, so checkInitialization then runs resetAppData.
        // Example: stored 0, current 57, so it stores 57, sets product_init false and returns
        // true.
        int savedVersion = prefs.getInt("versioncode", 0);
        int currentVersion = PackageUtils.getVersionCode(this);
        if (savedVersion != currentVersion) {
            prefs.putInt("versioncode", currentVersion);
            prefs.putBoolean("product_init", false);
            return true;
        }
        return false;
    }

    /**
     * Reconciles the warning fragment's card list with the records held by ScanResultManager in
     * four passes (match, add back, check installed state, dedupe), then switches fragments and
     * schedules the next run; i and j are shared by all the loops.
     */
    private void syncScanList() {
        int i, j;

        // Only sync once initialization and the initial scan are done
        if (prefs.getBoolean("product_init", false) && EulaUtil.isAgreed(this) && prefs.getBoolean("guidewizard", false) && prefs.getBoolean("initscancompleted", false)) {
            // Holds the lock on the warning fragment's root view for the whole reconciliation, so
            // the card list is edited under one lock.
            synchronized (fragmentWarning.rootView) {
                // Updates the update and scan timestamps on the safe fragment before the cards are
                // reworked.
                refreshStatus();
                // This list is consumed: matched records are removed from it, so after the first
                // pass it holds only records that have no card yet.
                ArrayList<CardItem> arrayFromDB = ScanResultManager.getInstance(this).getAllRecords();

                // A null or empty record list goes to the else branch, which clears any cards
                // still shown.
                if (arrayFromDB != null && arrayFromDB.size() > 0) {
                    // Pass 1: keep each card that has a matching record, taking the type from the
                    // record, and drop cards that have none.
                    for (i = 0; i < fragmentWarning.adapter.items.size(); i++) {
                        boolean notFound = true;
                        for (j = 0; j < arrayFromDB.size(); j++) {
                            // The record's type wins over the card's because the stored record
                            // holds the current state.
                            if (ScanResultManager.isSameRecord(fragmentWarning.adapter.items.get(i), arrayFromDB.get(j))) {
                                // item from DB contains up-to-date information
                                if (fragmentWarning.adapter.items.get(i).getType() != arrayFromDB.get(j).getType()) {
                                    fragmentWarning.adapter.items.get(i).setType(arrayFromDB.get(j).getType());
                                }
                                // Removing the match and breaking right away keeps j valid and
                                // prevents one record from matching two cards.
                                arrayFromDB.remove(j);
                                notFound = false;
                                break;
                            }
                        }
                        if (notFound) {
                            // The item in the listview is not present in the DB - remove it from the listview
                            fragmentWarning.adapter.items.remove(i);
                            // Steps back so that the element shifted into slot i is not skipped.
                            // Example: [A,B,C] with B missing from the store; at i=1, B is
                            // removed, giving [A,C], i becomes 0 and then 1, which is C.
                            i--;
                        }
                    }

                    // Remaining items here are present in DB, but not in listview - must be added back to the listview
                    for (j = 0; j < arrayFromDB.size(); j++) {
                        // Pass 2: records left over are added back, except types outside 100..701
                        // (for example 99 or 702), which are deleted from the store and never
                        // shown.
                        if (arrayFromDB.get(j).getType() < 100 || arrayFromDB.get(j).getType() > 701) {
                            // Delete the item that should not appear from the list
                            ScanResultManager.getInstance(this).deleteRecordById(arrayFromDB.get(j), false);
                            continue;
                        }
                        // check if the timestamp is numeric
                        boolean numeric = true;
                        try {
                            // A record's time must parse as a long. A record with an empty or
                            // non-numeric time is deleted.
                            Long.parseLong(arrayFromDB.get(j).getTime());
                        } catch (NumberFormatException e) {
                            // Only records whose time parses as a long are shown; the rest are
                            // deleted in the else branch.
                            numeric = false;
                        }
                        if (numeric) {
                            // New cards are appended at the end; their order on screen comes from
                            // refreshCards.
                            fragmentWarning.adapter.items.add(arrayFromDB.get(j));
                        } else {
                            // Delete this item because it is not a desired format
                            ScanResultManager.getInstance(this).deleteRecordById(arrayFromDB.get(j), false);
                        }
                    }

                    // Pass 3: for types 100–103 a card refers either to an installed package
                    // (getLasttime holds the package name) or to a file path; cards whose package
                    // or file is gone are removed.
                    PackageManager pm = getPackageManager();
                    for (i = 0; i < fragmentWarning.adapter.items.size(); i++) {
                        if (fragmentWarning.adapter.items.get(i).getType() == 100 || fragmentWarning.adapter.items.get(i).getType() == 101 || fragmentWarning.adapter.items.get(i).getType() == 102 || fragmentWarning.adapter.items.get(i).getType() == 103) {
                            // Both null and the literal string "null" count as having no package,
                            // and such a card falls to the file check below.
                            if (fragmentWarning.adapter.items.get(i).getLasttime() != null && !fragmentWarning.adapter.items.get(i).getLasttime().equals("null")) {
                                try {
                                    // Used only as an existence check; an uninstalled package
                                    // throws NameNotFoundException and lands in the catch below.
                                    pm.getPackageInfo(fragmentWarning.adapter.items.get(i).getLasttime(), PackageManager.GET_CONFIGURATIONS);
                                    // Types 100 and 101 are swapped when the package gains or
                                    // loses active device-admin status, and the record is saved
                                    // with the new type so the next sync agrees.
                                    if (fragmentWarning.adapter.items.get(i).getType() == 100) {
                                        if (ScanManager.getInstance(this).findActiveAdmin(fragmentWarning.adapter.items.get(i).getLasttime()) != null) {
                                            // Active device admin found
                                            fragmentWarning.adapter.items.get(i).setType(101);
                                            ScanResultManager.getInstance(this).updateRecord(fragmentWarning.adapter.items.get(i), false);
                                        }
                                    } else if (fragmentWarning.adapter.items.get(i).getType() == 101) {
                                        if (ScanManager.getInstance(this).findActiveAdmin(fragmentWarning.adapter.items.get(i).getLasttime()) == null) {
                                            // No longer an active device admin
                                            fragmentWarning.adapter.items.get(i).setType(100);
                                            ScanResultManager.getInstance(this).updateRecord(fragmentWarning.adapter.items.get(i), false);
                                        }
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    // Uninstalled
                                    ScanResultManager.getInstance(this).deleteRecordById(fragmentWarning.adapter.items.get(i), false);
                                    // Marks the log entry for this path with type 11 before the
                                    // card goes away.
                                    LogRecorder.getInstance(this).updateEntryType(11, fragmentWarning.adapter.items.get(i).getPath());
                                    // Post-decrement removes the card at i and steps back one, the
                                    // same reasoning as in the first pass.
                                    fragmentWarning.adapter.items.remove(i--);
                                } catch (Exception e) {
                                }
                            } else if (!new File(fragmentWarning.adapter.items.get(i).getPath()).exists()) {
                                // file is gone
                                ScanResultManager.getInstance(this).deleteRecordById(fragmentWarning.adapter.items.get(i), false);
                                // The path no longer exists on disk, so the record and card are
                                // dropped.
                                fragmentWarning.adapter.items.remove(i--);
                            }
                        }
                    }

                    // Check for duplicates in listview
                    for (i = 0; i < fragmentWarning.adapter.items.size(); i++) {
                        // Pass 4: removes later duplicates of a type 100–103 card, matching on
                        // package name when one is set and on path otherwise. Example: two cards
                        // with the same package name; the second is removed.
                        if (fragmentWarning.adapter.items.get(i).getType() == 100 || fragmentWarning.adapter.items.get(i).getType() == 101 || fragmentWarning.adapter.items.get(i).getType() == 102 || fragmentWarning.adapter.items.get(i).getType() == 103) {
                            CardItem source = fragmentWarning.adapter.items.get(i);
                            String keyword = source.getLasttime();
                            for (j = i + 1; j < fragmentWarning.adapter.items.size(); j++) {
                                CardItem target = fragmentWarning.adapter.items.get(j);
                                // With no usable package name, two cards are duplicates only when
                                // their paths are equal.
                                if (keyword == null || keyword.length()<=0  || keyword.equals("null")) {
                                    if (source.getPath().equals(target.getPath())) {
                                        // item added twice
                                        fragmentWarning.adapter.items.remove(j--);
                                    }
                                } else {
                                    if (keyword.equals(target.getLasttime())) {
                                        // item added twice
                                        fragmentWarning.adapter.items.remove(j--);
                                    }
                                }
                            }
                        }
                    }

                    // refreshCards returns the number of cards now shown: more than zero switches
                    // from the safe view to the warnings, and zero switches back.
                    int result = fragmentWarning.refreshCards();
                    if (result > 0 && currentFragment==FLAG_ONE) {
                        // show the warning list
                        showFragment(FLAG_TWO);
                    } else if (result == 0 && currentFragment==FLAG_TWO) {
                        // no more alerts
                        showFragment(FLAG_ONE);
                    }

                } else if (fragmentWarning.adapter.items.size() > 0) {
                    // no items in database
                    fragmentWarning.clearCards();
                    // The store is empty but cards remain, so they are cleared and the safe view
                    // is restored.
                    if (currentFragment==FLAG_TWO) {
                        showFragment(FLAG_ONE);
                    }
                }

                // Recording the time here lets scheduleScanCheck run the next request right away
                // once more than a second has passed.
                this.lastScanTime = System.currentTimeMillis();
                mHandler.removeMessages(MSG_SYNC_SCAN);
                // Schedules the next sync; because handleMessage runs MSG_SYNC_SCAN only while
                // resumed, this makes a loop that runs only in the foreground.
                mHandler.sendEmptyMessageDelayed(MSG_SYNC_SCAN, CardRepository.SYNC_DELAY_MS);
                // Also posts MSG_ENABLE_UI, so the disable overlay is lifted after a successful
                // sync.
                startAntivirusService();
            } // synchronized (fragmentWarning.rootView)
        } else {
            // check again until initial scan is completed
            scheduleScanCheck();
        }
    }

    /**
     * Coalesces sync requests by clearing any pending one first. If the last sync finished more
     * than 1000 ms ago it runs now; otherwise, including when no sync has happened (lastScanTime
     * 0), it runs after 1000 ms. Example: last sync 1500 ms ago runs at once; 400 ms ago waits a
     * full second.
     */
    private void scheduleScanCheck() {
        mHandler.removeMessages(MSG_SYNC_SCAN);
        long delta = System.currentTimeMillis() - this.lastScanTime;
        if (this.lastScanTime != 0 && delta > 1000) {
            mHandler.sendEmptyMessage(MSG_SYNC_SCAN);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_SYNC_SCAN, 1000);
        }
    }

    /**
     * Shown by onBackPressed when warning cards other than types 102 and 103 remain; the Finish
     * action sits on the negative button and Cancel on the positive one.
     */
    private void showExitWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setTitle(R.string.COM_AMS_TTL_WARNING)
                .setMessage(R.string.SCAN_RESULT_POP_DES01)
                .setNegativeButton(R.string.COM_BTN_FINISH, new ExitOnOkListener(this))
                .setPositiveButton(R.string.COM_BTN_CANCEL, new NoOpOnClickListener(this));

        AlertDialog dlg = builder.create();
        // Outside touches cannot dismiss it, though the back key can cancel it, which goes to
        // NoOpOnCancelListener.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnCancelListener(new NoOpOnCancelListener(this));
        dlg.show();
    }

    private void showRegistrationError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setTitle(R.string.REGI_ER_POP_TTL03)
                .setMessage(R.string.REGI_ER_POP_DES03)
                .setNegativeButton(R.string.COM_BTN_CLOSE, new ExitOnNegativeListener(this));

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnCancelListener(new ExitOnCancelListener(this));
        dlg.show();
    }

    /**
     * Inserts the device's Android release string into the localized message.
     */
    private void showAndroidVersionError() {
        String androidError = String.format(getResources().getString(R.string.REGI_ER_POP_DES04),
                android.os.Build.VERSION.RELEASE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setTitle(R.string.REGI_ER_POP_TTL04)
                .setMessage(androidError)
                .setNegativeButton(R.string.COM_BTN_CLOSE, new ExitOnClickListener(this));

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnCancelListener(new ExitOnCancelDialogListener(this));
        dlg.show();
    }

    /**
     * Starts an auth request with payType 4 and status 20; the server answer comes back through
     * the AuthListener methods of this activity.
     */
    private void startAuthentication() {
        // Set before the request so that handleInventory and handlePendingResult do not start a
        // second flow while this one runs.
        purchaseInProgress = true;
        PurchaseRecord record = new PurchaseRecord();
        AuthManager auth = new AuthManager(this);
        record.setPayType(4);
        record.setStatus(20);

        auth.setListener(this);
        auth.startAuth(record);
    }

    private void initBillingIfAvailable() {
        try {
            // Billing is set up only when Google Play services reports SUCCESS; onCreate calls
            // this before super.onCreate, and any exception is caught so the activity goes on
            // without billing.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                super.setupBilling(buildPayloadKey(), getAmsKey());
            }
        } catch (Exception e) {
        }
    }

    private String buildPayloadKey() {
        // Developer payload made of a fixed prefix, the device ID and fixed digits, passed to
        // setupBilling together with getAmsKey.
        return "PAY" + com.telsarix.v3mobilesecurity.auth.DeviceInfo.getDeviceId(this) + "19950315"; // developer payload string
    }

    private String getAmsKey() {
        // Copy ams.dsr only when it is missing
        File dsr = new File(getFilesDir(), "ams.dsr");
        // The asset is copied only when the file is missing, so an existing copy is kept.
        if (!dsr.exists()) {
            InternalStorage.copyAssetWithTimestamp(this, null, "ams.dsr", 0L);
        }
        // Reads the VMS_IAB setting, with "01" as the fallback value.
        return AmsSettings.readSetting(this, "VMS_IAB", "01");
    }

    private String[] getSkuIds() {
        PreferenceStore prefs = new PreferenceStore(this);
        // The list comes from the server in onServerAuthResult; index 0 is treated as the yearly
        // SKU and index 1 as the monthly one in handleInventory.
        String skuList = prefs.getString("skuid", "telsarix_v3mobilesecurity_1y,telsarix_v3mobilesecurity_1m");
        return skuList.split(",");
    }

    /**
     * Applies an auth result code. -1 finishes; 52, 62, 70 and 71 may show the end-of-service
     * popup and run the pending purchase step; 72 withdraws EULA agreement and reopens it; 73
     * shows a finishing end-of-service dialog; 80 shows the Android version error. The code after
     * the switch runs for every result, -1 included, since finish() does not return early.
     */
    private void handleResult(int resultCode, boolean fromCache) {
        String endofServiceURL = prefs.getString("endofservice_url", null);
        switch (resultCode) {
            case -1:
                finish();
                break;
            case 52:
            case 62:
            case 70:
            case 71:
                // check whether to display the end-of-service popup
                boolean serviceMode = prefs.getBoolean(EosPrefs.showStateKey, true);
                // The popup needs a non-empty URL and the show-state preference, which defaults to
                // true.
                if(endofServiceURL != null && endofServiceURL.length() != 0 && true == serviceMode ){
                    showEndOfService(endofServiceURL,false);
                }
                // See dialogShown: the pending purchase step runs only on the second of the auth
                // and billing results, and not while a flow is in progress.
                if (!purchaseInProgress) {
                    if(dialogShown){
                        handlePendingResult(resultCode);
                    } else {
                        dialogShown = true;
                    }
                }
                break;
            case 72:
                // Clearing agreement makes EulaUtil report that agreement is needed, so the
                // initialization chain stops at the EULA step again.
                EulaUtil.setAgreed(this, false);
                ActivityLauncher.launchEulaSupport(this);
                break;
            case 73:
                if(endofServiceURL != null){
                    showEndOfService(endofServiceURL, true);
                }
                break;
            case 80:
                showAndroidVersionError();
                break;
            default:
                break;
        }
        // Every result code is passed to the scheduler and the premium state of both fragments and
        // the side menu; fromCache is true only for results from onActivityResult request 0.
        new AuthScheduler(this).handleAuthResult(resultCode, fromCache);
        fragmentSafe.setPremiumState(getApplicationContext(), resultCode);
        fragmentWarning.setPremiumState(getApplicationContext(), resultCode);
        if (sideMenuAdapter != null) {
            sideMenuAdapter.setPremiumState(resultCode, AuthDates.getDaysUntilExpiry(this));
            sideMenuAdapter.notifyDataSetChanged();
        }

        // Once the smart-update receiver reports an update is due, it asks for one in background
        // mode 2.
        if (SmartUpdateReceiver.isUpdateDue(this)) {
            notifyUpdate(this, 2);
        }
    }

    /*** Show update dialog/panel * @param mode */
    public static void notifyUpdate(Context context, int mode) {
        // Mode 1 is the user-facing path that opens an update screen or popup; other modes call
        // requestUpdate without UI. With no network (-1), or with network type 0 while the
        // wifionly preference is set, only mode 1 reacts, showing the popup with argument 1 or 0
        // respectively.
        int network = DeviceInfo.getNetworkType(context.getApplicationContext());
        if (network == -1) { // no network
            if (mode == 1) {
                ActivityLauncher.launchUpdatePopup(context, 1);
            }
        } else {
            PreferenceStore prefs = new PreferenceStore(context.getApplicationContext());
            boolean wifionly = prefs.getBoolean("wifionly", false);
            if(network == 0 && wifionly){
                if(mode == 1){
                    ActivityLauncher.launchUpdatePopup(context, 0);
                }
            } else {
                SmartUpdateManager2 manager = SmartUpdateManager2.getInstance(context);
                if (mode == 1) {
                    ActivityLauncher.launchUpdate(context);
                } else {
                    manager.requestUpdate(mode, false);
                }
            }
        }
    }

    /// Handles launches from quick execution and widgets
    private void handleIntent(Intent intent) {
        // Launch requests from quick-run and widgets are ignored until the initial scan has
        // completed; a missing "from" extra gives -1 and hits the default branch.
        if (prefs.getBoolean("initscancompleted", false)) {
            // App has completed initialization
            int from = intent.getIntExtra("from", -1);
            // Values 1, 13, 14 and 15 come with one analytics label and 19, 17, 18 and 16 with the
            // other; each pair opens the same feature.
            switch (from) {
                case 1:
                case 19:
                    // A pending patch takes priority: the patch prompt is shown instead of the
                    // feature, and no analytics event is sent.
                    if(true == PatchUpdater.isPatchAvailable(this)) {
                        PatchUpdater.showPatchPrompt(this, this);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23 and above, nothing opens while any GROUP_STORAGE_PHONE
                            // permission is denied, but the analytics event below is still sent.
                            if (permissionHelper.getDeniedPermissions(PermissionRequester.GROUP_STORAGE_PHONE).size() == 0) {
                                ActivityLauncher.launchScanActivity(this, ScanActivity.SCAN_TYPE_APPS);
                            }
                        } else {
                            ActivityLauncher.launchScanActivity(this, ScanActivity.SCAN_TYPE_APPS);
                        }

                        // Before API 16 the notification shade is closed with
                        // ACTION_CLOSE_SYSTEM_DIALOGS so the opened screen is visible.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            // close notification bar
                            Intent notifIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                            sendBroadcast(notifIntent);
                        }
                        if (1 == from) {
                            AnalyticsReporter.sendEvent("메인", "빠른실행", "검사", null);
                        } else {
                            AnalyticsReporter.sendEvent("메인", "위젯실행", "검사", null);
                        }
                    }
                    break;
                case 13:
                case 17:
                    // Boost opens without a permission check, unlike scan and clean.
                    if(true == PatchUpdater.isPatchAvailable(this)){
                        PatchUpdater.showPatchPrompt(this, this);
                    } else {
                        ActivityLauncher.launchBoostAutoRun(this);

                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            // close notification bar
                            Intent notifIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                            sendBroadcast(notifIntent);
                        }
                        if (13 == from) {
                            AnalyticsReporter.sendEvent("메인", "빠른실행", "부스터", null);
                        } else {
                            AnalyticsReporter.sendEvent("메인", "위젯실행", "부스터", null);
                        }
                    }
                    break;
                case 14:
                case 18:
                    if(true == PatchUpdater.isPatchAvailable(this)){
                        PatchUpdater.showPatchPrompt(this,this);
                    } else {
                        // On API 23 and later, clean opens only when every GROUP_STORAGE_PHONE
                        // permission is granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (permissionHelper.getDeniedPermissions(PermissionRequester.GROUP_STORAGE_PHONE).size() == 0) {
                                ActivityLauncher.launchClean(this);
                            }
                        } else {
                            ActivityLauncher.launchClean(this);
                        }

                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            // close notification bar
                            Intent notifIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                            sendBroadcast(notifIntent);
                        }
                        if (14 == from) {
                            AnalyticsReporter.sendEvent("메인", "빠른실행", "클리너", null);
                        } else {
                            AnalyticsReporter.sendEvent("메인", "위젯실행", "클리너", null);
                        }
                    }
                    break;
                case 15:
                case 16:
                    // Only an analytics event and the shade close; the main screen itself is the
                    // target.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        // close notification bar
                        Intent notifIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        sendBroadcast(notifIntent);
                    }
                    if (15 == from) {
                        AnalyticsReporter.sendEvent("메인", "빠른실행", "메인", null);
                    } else {
                        AnalyticsReporter.sendEvent("메인", "위젯실행", "메인", null);
                    }
                    break;

                case 7:
                    Intent usIntent = new Intent(this, USMainActivity.class);
                    // The original "from" value is passed on so the URL scan screen can tell where
                    // it was launched from.
                    usIntent.putExtra("from", from);
                    startActivity(usIntent);
                    break;

                case 9:
                    // "Update" on the update reminder notification
                    notifyUpdate(this, 1);
                    break;

                default:
                    break;
            }
        }
    }

    private void showEndOfService(String URLAddress, boolean finishActivity){
        // Built only once; later calls reuse the first dialog with its original URL and finish
        // flag.
        if(endOfServiceDialog == null){
            endOfServiceDialog = new EosDialog(this,URLAddress,finishActivity);
        }
        // Avoids showing the same dialog twice when several result codes arrive in a row.
        if(true != endOfServiceDialog.isShowing()){
            endOfServiceDialog.show();
        }
    }

    void setMugshotVisible(boolean visible) {
        // Does nothing until setupToolbar has assigned toolbar.
        if (toolbar != null) {
            ImageView mugshot = (ImageView) findViewById(R.id.ivMugshot);
            if (visible) {
                mugshot.setVisibility(View.VISIBLE);
            } else {
                mugshot.setVisibility(View.GONE);
            }
        }
    }

    private void animateMugshot(boolean visible) {
        // Fades the mugshot icon to fully opaque or transparent over 300 ms and resets its
        // vertical offset, once per instance.
        if (!mugshotAnimated) {
            float alpha = 0.0f;
            if (visible) {
                alpha = 1.0f;
            }
            final ImageView mugshot = (ImageView) findViewById(R.id.ivMugshot);
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            mugshot.animate().setInterpolator(interpolator)
                    .alpha(alpha)
                    .setDuration(300)
                    .translationY(0);

            mugshotAnimated = true;
        }
    }

    private void handleErrorCode(int errorCode) {
        // Handles error codes from onStandardAuthResult; a result code that fails to parse arrives
        // here as 0.
        switch (errorCode) {
            case 0:
            case 1:
            case 10:
            case 11:
            case 30:
            case 31:
                // These codes retry network check and authentication.
                checkNetworkAndAuth(); // network and authentication
                break;
            case 21:
                showToast(R.string.REGI_ER_TOST_TOAST02);
                break;
            case 255:
                // 255 shows the same toast as any unlisted code.
                showToast(R.string.REGI_ER_TOST_TOAST04);
                break;
            default:
                showToast(R.string.REGI_ER_TOST_TOAST04);
                break;
        }
    }

    /**
     * reset is true when an initialized install changed version, and false for a first install or
     * when product_init was never set. A first install wipes update files, resets both counters
     * and turns off the AppLock power-down option; an upgrade resets counter 0 and refreshes
     * pre-install state. Both paths then rebuild the update database and start InitCheckThread.
     */
    private void resetAppData(boolean reset){
        PincodeStatsStore stats = new PincodeStatsStore(this);

        if (!reset) {
            smartUpdate.deleteUpdateFiles();
            stats.setCount(0, -1);
            stats.setCount(1, -1);
            AppLockManager.getInstance(this).setPowerDownEnabled(false);
        } else {
            stats.setCount(0, -1);
            ScanManager.getInstance(this).updatePreInstallState();
        }

        // Runs in both cases before InitCheckThread starts.
        smartUpdate.initDatabase();

        // Run InitCheck
        InitCheckThread init = new InitCheckThread(this);
        init.start();
    }

    private void handlePendingResult(int resultCode){
        // Runs the step the auth code calls for once both the auth and billing results are in.
        // Example: code 62 with an owned purchase and no flow running sends that purchase for
        // authentication.
        switch (resultCode){
            case 52:
                // With 52, the auth fallback runs only when no purchase was found, billing
                // reported an error (lastErrorCode nonzero), and the server allows purchases.
                if(purchase == null && lastErrorCode != 0 && canPurchase){
                    startAuthentication();
                }
                break;
            case 62:
                if(purchase != null && !purchaseInProgress){
                    startPurchaseFlow();
                }
                break;
            case 70:
            case 71:
                if(purchase != null && !purchaseInProgress){
                    startPurchaseFlow();
                }
                break;
            default:
                break;
        }
    }

    public static void requestPincodeCheck() {
        // Static entry point for other components; when no instance is alive, mHandler is null and
        // the request is dropped. The same applies to requestFinish, requestDisableUi and
        // requestCallBlockRefresh.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_PINCODE_CHECK);
        }
    }

    private void showToast(int resourceId) {
        Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
    }

    private void handleUpdateInfo(final ServerResponse response) {
        // If the result code parses but the patch option does not, the parsed code is kept and the
        // option becomes 0; if the result code itself fails, both are 0 and handleResult(0) runs.
        // Example: result "62", option "x" gives handleResult(62).
        int errorCode = 0;
        int patchOption;
        try {
            errorCode = Integer.valueOf(response.getResultCode());
            patchOption = Integer.valueOf(response.getPatchOption());
        } catch (Exception e) {
            patchOption = 0;
        }
        if (patchOption == 0) {
            handleResult(errorCode, false);
        } else {
            // mandatory patch option: close this screen
            finish();
        }
    }

    public static void requestFinish() {
        // Goes through the handler so finishing happens when MSG_FINISH is handled, not inside the
        // caller.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_FINISH);
        }
    }

    public static void requestDisableUi() {
        // Shows the rlDisable overlay; it is hidden again by MSG_ENABLE_UI, which
        // startAntivirusService posts.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_DISABLE_UI);
        }
    }

    public static void requestCallBlockRefresh(){
        // The handler updates the count only if the safe fragment is visible when the message
        // arrives.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_CALLBLOCK_REFRESH);
        }
    }

    private boolean checkPincodes() {
        // Starts true and is cleared only when all four stores report nothing pending.
        boolean hasAny = true;
        // Returns true if any of the four mugshot stores has new photos. The menu receives each
        // store's state separately.
        boolean appPin = new PincodeMugshotStore(this, 1).isPending();
        boolean appPinStealth = new PincodeMugshotStore(this, 2).isPending();
        boolean galleryPin = new PincodeMugshotStore(this, 3).isPending();
        boolean galleryPinStealth = new PincodeMugshotStore(this, 4).isPending();
        if (!appPin && !appPinStealth && !galleryPin && !galleryPinStealth) {
            hasAny = false;
        }

        if (sideMenuAdapter != null) {
            sideMenuAdapter.setMugshotVisibility(appPin,appPinStealth,galleryPin,galleryPinStealth);
        }
        return hasAny;
    }

    /**
     * Refresh initial scan data
     */
    private void refreshStatus() {
        // Defaults of 0 are passed on when no update or scan has been recorded yet.
        Long lastUpdate = prefs.getLong("lastupdate", 0L);
        Long lastScan = prefs.getLong("lastscan", 0L);
        fragmentSafe.setTimestamps(lastUpdate.longValue(), lastScan.longValue());
    }

    /**
     * Toolbar & Side Menu
     */
    private void setupToolbar() {
        // drawerLayout must already be assigned, which is why setupSideMenu calls this last.
        toolbar = (Toolbar) findViewById(R.id.titleBar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is cleared so the toolbar shows only its own layout content.
            actionBar.setTitle(null);
        }

        ActionBarDrawerToggle actionBarDrawerToggle = new MainDrawerToggle(this, this, drawerLayout,
                toolbar, R.string.MAIN_MENU_MNU01, // open drawer description
                R.string.ADV_DESC_TXT013 // close drawer description
        );

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        invalidateOptionsMenu();
    }

    private void setupSideMenu() {
        // Close the current drawer before it is replaced
        if (drawerLayout != null && sideMenuList != null && drawerLayout.isDrawerOpen(sideMenuList)) {
            drawerLayout.closeDrawer(sideMenuList);
        }

        // Views are looked up again on each call, so this must run after setContentView.
        drawerLayout = (DrawerLayout) findViewById(R.id.dlSideMenu);
        sideMenuList = (ListView) findViewById(R.id.lvSideMenu);

        sideMenuList.setOnItemClickListener(this);
        // A new adapter is built each call; handleResult and refreshLastResult check it for null
        // because they can run before this.
        sideMenuAdapter = new SideMenuAdapter(this);
        sideMenuList.setAdapter(sideMenuAdapter);

        // Actionbar Toggle
        setupToolbar();
    }

    private void refreshLastResult() {
        // Uses the last stored auth result (62 if none) so the premium state is shown before this
        // launch's server answer arrives.
        int lastResult = prefs.getInt("lastresultauth", 62);
        fragmentSafe.setPremiumState(this.getApplicationContext(), lastResult);
        fragmentWarning.setPremiumState(this.getApplicationContext(), lastResult);

        if (sideMenuAdapter != null) {
            sideMenuAdapter.setPremiumState(lastResult, AuthDates.getDaysUntilExpiry(this));
            sideMenuAdapter.notifyDataSetChanged();
        }
    }

    private boolean isNotificationListenerEnabled() {
        // The setting lists the enabled listener components; a plain substring check for the
        // package name decides, and a null setting means not enabled.
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        String pkgName = getPackageName();
        return !(flat == null || !flat.contains(pkgName));
    }

    private boolean shouldShowAntiTheftWarning() {
        // The warning applies only on API 21 and later, and only when anti-theft is on but this
        // app is not an enabled notification listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (AntiTheftManager.isServiceEnabled(this)) {
            return !isNotificationListenerEnabled();
        } else {
            return false;
        }
    }

    // -1 if any permission required for the main scan is denied
    private int getScanState() {
        // -1 when any permission of GROUP_STORAGE_PHONE is denied, and 0 otherwise.
        return permissionHelper.getDeniedPermissions(PermissionRequester.GROUP_STORAGE_PHONE).size() > 0 ? -1 : 0;
    }

    /*** Initial scan facility */
    final boolean checkInitialization() {
        // Walks the setup chain and returns true while some step is still needed, and false only
        // once services and auth have started. Order: scan permissions (API 23+), product
        // initialization or version change, EULA, anti-theft warning, guide wizard, initial scan.
        // The screens it opens report back through onActivityResult, whose cases call runInitCheck
        // again to move on.
        boolean initRequired = true;
        // Missing scan permissions block everything else on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getScanState() != 0) {
            // After the initial scan a permission dialog asks again; before it, the full
            // permission settings screen opens.
            if(prefs.getBoolean("initscancompleted",false)){
                // Ask permissions again
                permissionHelper.showPermissionDialog(6, 5007);
            }
            else{
                ActivityLauncher.launchPermissionSetting(this);
            }
        } else {
            // Check product initialization
            boolean productInit = prefs.getBoolean("product_init", false);
            // Must run after productInit is read, because checkVersionChanged overwrites
            // product_init with false when the version differs.
            boolean versionChanged = checkVersionChanged();

            // Continues only for an initialized install with an unchanged version.
            if (productInit && !versionChanged) {
                if (true == EulaUtil.needsAgreement(this)) {
                    // Agree with EULA
                    ActivityLauncher.launchEulaSupport(this);
                } else {
                    if (shouldShowAntiTheftWarning()) {
                        // The anti-theft dialog is shown in addition to the next step, not instead
                        // of it.
                        new AntiTheftResetDialog(this).show();
                    }

                    if (prefs.getBoolean("guidewizard", false) == false) {
                        // Step 1. Guide wizard
                        ActivityLauncher.launchGuideWizard(this);
                    } else if (prefs.getBoolean("initscancompleted", false) == false) {
                        // Marks the next AntivirusMonitor start as MODE_QUIET, which is used right
                        // after the guide wizard.
                        guideWizardPending = true;
                        // Step 2. Initial scan
                        ActivityLauncher.launchScanActivity(this, ScanActivity.SCAN_TYPE_INIT);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    } else {
                        // Start static service here
                        StaticService.requestUpdate(this);
                        // Start antivirus service
                        startAntivirusService();
                        // Network check and authentication
                        checkNetworkAndAuth();
                        // Only this fully initialized branch returns false.
                        initRequired = false;
                    }
                }
            }
            else {
                // Product initialization required
                resetAppData(productInit && versionChanged);
            }
        }
        return initRequired;
    }

    private void runInitCheck() {
        // Runs the initialization chain; the returned flag does not change what happens here.
        if (!checkInitialization()) {
        }
    }

    private void startAntivirusService() {
        // Hides the disable overlay after 500 ms.
        mHandler.sendEmptyMessageDelayed(MSG_ENABLE_UI, 500);
        // Initiate antivirus service
        if (guideWizardPending) {
            AntivirusMonitor.getInstance(this, AntivirusMonitor.MODE_QUIET);
        } else {
            AntivirusMonitor.getInstance(this, AntivirusMonitor.MODE_LAUNCH);
        }
        guideWizardPending = false;

        // Registers call-block settings each time the service is started.
        CallBlockSettings.register(this);
    }

    private void checkNetworkAndAuth() {
        // When offline, only a toast is shown and no auth request is made.
        if (DeviceInfo.isNetworkConnected(this) == false) {
            showNetworkError();
        } else {
            // Request authentication
            PurchaseRecord record = new PurchaseRecord();
            // Same status as the other requests but with no pay type and no purchase data, sent
            // through startAuthWithoutRecord.
            record.setStatus(20);
            AuthManager auth = new AuthManager(this);
            auth.setListener(this);
            auth.startAuthWithoutRecord(record);
        }
    }

    private void showNetworkError() {
        Toast.makeText(this, getString(R.string.COM_AMS_NET_ERROR), Toast.LENGTH_LONG).show();
    }

    private void connectMediaScanner() {
        // A new listener and connection are made on each call; connect() is asynchronous and
        // mediaScanListener receives the callbacks.
        mediaScanListener = new MediaScanListener(this);
        mediaScanner = new MediaScannerConnection(this, mediaScanListener);
        mediaScanner.connect();
    }

    private void startPurchaseFlow() {
        // The flag is set before the network check, so an offline attempt also counts as in
        // progress for later automatic attempts in this instance.
        purchaseInProgress = true;

        if (DeviceInfo.isNetworkConnected(this) == false) {
            showToast(R.string.COM_AMS_NET_ERROR);
        } else {
            // payType 2 sends the owned purchase; callers check that purchase is non-null before
            // calling.
            PurchaseRecord record = new PurchaseRecord();
            record.setStatus(20);
            // The purchase time is sent as its decimal string.
            record.setPayType(2);
            record.setOrderId(purchase.getOrderId());
            record.setInAppToken(purchase.getToken());
            record.setProductId(purchase.getSku());
            record.setPurchaseDate(String.valueOf(purchase.getPurchaseTime()));

            AuthManager auth = new AuthManager(this);
            auth.setListener(this);
            auth.startAuth(record);
        }
    }

    private void startRenewFlow() {
        // Same as startPurchaseFlow except payType 3, used when the store reports auto-renew
        // turned off.
        purchaseInProgress = true;

        if (DeviceInfo.isNetworkConnected(this) == false) {
            showToast(R.string.COM_AMS_NET_ERROR);
        } else {
            PurchaseRecord record = new PurchaseRecord();
            record.setStatus(20);
            record.setPayType(3);
            record.setOrderId(purchase.getOrderId());
            record.setInAppToken(purchase.getToken());
            record.setProductId(purchase.getSku());
            record.setPurchaseDate(String.valueOf(purchase.getPurchaseTime()));

            AuthManager auth = new AuthManager(this);
            auth.setListener(this);
            auth.startAuth(record);
        }
    }

    @Override
    public void onPermissionDismissed(int permissionType) {
        switch (permissionType) {
            // Type 6 is the main-scan permission dialog shown with request 5007; dismissing it
            // closes the app, since the main scan cannot run without it.
            case 6:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStandardAuthResult(ServerResponse response) {
        int errorCode = 0;
        try {
            // A result code that does not parse leaves errorCode at 0, which handleErrorCode
            // treats as a case to retry authentication.
            errorCode = Integer.valueOf(response.getResultCode());
        } catch (Exception e) {
        }
        Message msg = new Message();
        msg.what = MSG_UPDATE_ERROR;
        // Boxed as an Integer and unboxed again in handleMessage.
        msg.obj = errorCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUpdateSelected(ServerResponse response, String urlAddress) {
        // The result is applied first, then the update URL, if any, is opened.
        handleUpdateInfo(response);
        if (urlAddress != null) {
            UrlOpener.openUrl(this, urlAddress);
        }
    }

    @Override
    public void onStandardAuthResult(CardItem result) {
        // A new scan record arrived, so a card sync is requested (at once or after 1000 ms).
        scheduleScanCheck();
    }

    public void showFragment(int fragmentFlag) {
        // The flag is stored even for unknown values, which change nothing on screen.
        currentFragment = fragmentFlag;
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        switch (currentFragment){
            case FLAG_ONE:
                trans.hide(fragmentWarning);
                trans.show(fragmentSafe);
                break;

            case FLAG_TWO:
                trans.hide(fragmentSafe);
                trans.show(fragmentWarning);
                break;

            default:
                break;
        }

        // Allows the switch after onSaveInstanceState, since syncScanList can call this from
        // handler messages while the activity is going to the background.
        trans.commitAllowingStateLoss();
    }

    /***
     * Called when a billing attempt was unsuccessful
     */
    @Override
    protected void handleError(int resultCode, String optionalMessage) {
        // Only billing error 3 is acted on: it records lastErrorCode and, when the server answered
        // 52 and purchases are allowed, falls back to startAuthentication.
        switch (resultCode) {
            case 3:
                lastErrorCode = resultCode;
                if (lastRequestCode == 52 && canPurchase) {
                    startAuthentication();
                }
                break;
            default:
                break;
        }

        // Every billing error still takes part in the dialogShown handshake with the auth result.
        if(dialogShown){
            handlePendingResult(lastRequestCode);
        } else {
            dialogShown = true;
        }
    }

    @Override
    protected void handleInventory(Inventory result) {
        // A null inventory means no query result; the auth fallback runs if allowed, and this path
        // skips the dialogShown handshake.
        if (result == null) {
            if (canPurchase) {
                lastErrorCode = -1;
                startAuthentication();
            }
        } else {
            String[] skuList = getSkuIds();
            if (skuList == null) {
                return ;
            }

            final PreferenceStore prefs = new PreferenceStore(this);
            // Prices are stored only when at least two SKUs are listed; index 0 goes to the _y
            // keys and index 1 to the _m keys.
            if (skuList.length >= 2) {
                try {
                    // If either SKU has no details, it falls back to auth and returns before the
                    // purchase scan and handshake.
                    if (result.getSkuDetails(skuList[0]) == null ||
                            result.getSkuDetails(skuList[1]) == null) {
                        if (canPurchase) {
                            lastErrorCode = -1;
                            startAuthentication();
                        }
                        return;
                    }

                    prefs.putString("skuprice_y", result.getSkuDetails(skuList[0]).getPrice());
                    // The micros amount is stored as a decimal string.
                    prefs.putString("skupricemicro_y", "" + result.getSkuDetails(skuList[0]).getPriceAmountMicros());
                    prefs.putString("sub_1y", skuList[0]);
                    prefs.putString("skuprice_m", result.getSkuDetails(skuList[1]).getPrice());
                    prefs.putString("skupricemicro_m", "" + result.getSkuDetails(skuList[1]).getPriceAmountMicros());
                    prefs.putString("sub_1m", skuList[1]);
                } catch (Exception e) {
                    // Any failure while reading details returns without the purchase scan or
                    // handshake.
                    return ;
                }
            }

            for (String sku : skuList) {
                // The field is overwritten for each SKU, so after the loop it is either the first
                // owned SKU's purchase or null.
                purchase = result.getPurchase(sku);
                if (purchase != null) {
                    // Codes 62, 70 and 71 send the owned purchase through startPurchaseFlow.
                    if (!purchaseInProgress && (lastRequestCode == 62
                            || lastRequestCode == 71
                            || lastRequestCode == 70)) {
                        startPurchaseFlow();
                    } else if (!purchaseInProgress && lastRequestCode == 52) {
                        // The stored preference defaults to true. Renewal is sent only when the
                        // store reports no auto-renew while the preference still says it renews:
                        // pref true and store false gives startRenewFlow, and pref false with
                        // store false does nothing.
                        boolean autoRenew = prefs.getBoolean("purchase_auto_renew", true);
                        boolean renewing = purchase.isAutoRenewing();
                        // auto-renewal was turned off on the store side
                        if (autoRenew != renewing && !renewing) {
                            startRenewFlow();
                        }
                    }
                    // Any owned purchase found is saved, whether or not a flow started.
                    CardRepository.savePurchaseInfo(this, purchase);
                    break;
                }
            }

            // No owned SKU, so the auth fallback runs when purchases are allowed.
            if (purchase == null) {
                if (canPurchase) {
                    lastErrorCode = -1;
                    startAuthentication();
                }
            }
            if(dialogShown){
                handlePendingResult(lastRequestCode);
            } else {
                dialogShown = true;
            }
        }
    }

    @Override
    public void onServerAuthResult(ServerResponse obj) {
        // Returns without effect after onDestroy has cleared mHandler, or when there is no
        // response.
        if (mHandler == null || obj == null) {
            return;
        }

        // store sku list for the inventory query
        String skuList = obj.getSkuId();
        PreferenceStore prefs = new PreferenceStore(this);
        // Stored before the inventory query so getSkuIds reads this server list.
        prefs.putString("skuid", skuList);

        // Fields parse in order, so a failure keeps the earlier values: a bad patch version leaves
        // lastRequestCode parsed and both patch fields 0; a bad result code leaves lastRequestCode
        // at its previous value.
        int patchVersion = 0;
        int patchOption = 0;
        try {
            lastRequestCode = Integer.valueOf(obj.getResultCode());
            patchVersion = Integer.valueOf(obj.getPatchVersion());
            patchOption = Integer.valueOf(obj.getPatchOption());
        } catch (Exception e) {
            patchOption = 0;
        }
        // kept for the prompt PatchUpdater.showPatchPrompt shows again at a quick launch
        prefs.putInt(com.telsarix.v3mobilesecurity.auth.AuthConstants.PREF_PATCH_VERSION_KEY, patchVersion);
        prefs.putInt(com.telsarix.v3mobilesecurity.auth.AuthConstants.PREF_PATCH_OPTION_KEY, patchOption);
        prefs.putString(com.telsarix.v3mobilesecurity.auth.AuthConstants.PREF_PATCH_URL_KEY, obj.getPatchUrl());
        // canPurchase changes only when PType is present; "0" makes it true and any other value
        // false.
        if (obj.getPType() != null) {
            canPurchase = (obj.getPType().equals("0"));
        }
        Message msg = new Message();
        // A version below the server's patch level shows the update dialog; otherwise the result
        // code goes on to handleResult through MSG_HANDLE_ERROR.
        if(true == PatchUpdater.isAppVersionBelow(this, patchVersion, patchOption)){
            pendingPayload = obj.getPatchUrl();
            msg.what = MSG_SHOW_UPDATE;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        } else {
            msg.what = MSG_HANDLE_ERROR;
            msg.obj = lastRequestCode;
            mHandler.sendMessage(msg);
        }
    }


    @Override
    public void onServerAuthResult(CardItem result) {
        // Same as the other record callback: request a card sync.
        scheduleScanCheck();
    }

    @Override
    public void onLaterSelected(ServerResponse response) {
        // Choosing "later" applies the result the same way as a cancelled patch.
        handleUpdateInfo(response);
    }

    @Override
    protected void handleSetupFinished() {
        // Call queryInventory
        try {
            // Billing setup has finished, so the inventory is queried for the stored SKU ids;
            // handleInventory receives the result.
            ArrayList<String> skuList = new ArrayList<>();
            String[] skuIds = getSkuIds();
            for (int i = 0; i < skuIds.length; i++) {
                skuList.add(skuIds[i]);
            }
            // An IllegalStateException from the query is caught and ignored, so the inventory step
            // is just skipped.
            super.queryInventory(skuList);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    protected void handleConsumed(Purchase result) {
    }

    @Override
    public void onPatchCancelled(ServerResponse response) {
        // A cancelled patch still applies the result code, or finishes when the patch option is
        // nonzero.
        handleUpdateInfo(response);
    }

    @Override
    protected void handlePurchased(Purchase purchase) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every code; under Handler.Callback that leaves the message unmarked as
        // fully handled.
        switch (msg.what) {
            case MSG_SHOW_UPDATE:
                // Patch required
                PatchUpdater.showUpdateDialog(this, (ServerResponse) msg.obj, pendingPayload, this);
                break;
            case MSG_HANDLE_ERROR:
                handleResult(((Integer) msg.obj).intValue(), false);
                break;
            case MSG_SYNC_SCAN:
                // A paused activity drops the message, and since syncScanList reschedules itself,
                // the loop restarts only when onResume posts MSG_SYNC_SCAN again.
                if(isResumed) {
                    syncScanList();
                }
                break;
            case PERMISSION_REQUEST_ALL:
                // Two-second back-press window has ended; the next back press shows the exit toast
                // again.
                backPressedOnce = false;
                break;
            case MSG_DISABLE_UI:
                findViewById(R.id.rlDisable).setVisibility(View.VISIBLE);
                break;
            case MSG_ENABLE_UI:
                findViewById(R.id.rlDisable).setVisibility(View.GONE);
                break;
            case MSG_DEVADMIN_TOAST:
                String devAdminPackage = (String) msg.obj;
                // The admin status is checked again on delivery, so the toast appears only if the
                // package is still an active admin.
                if (devAdminPackage != null && ScanManager.getInstance(this).findActiveAdmin(devAdminPackage) != null) {
                    Toast.makeText(this, getResources().getString(R.string.SCAN_RESULT_ADMIN_TOAST01), Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_FINISH:
                finish();
                break;
            case MSG_UPDATE_ERROR:
                handleErrorCode(((Integer) msg.obj).intValue());
                break;
            case MSG_PINCODE_CHECK:
                // Recomputes pending mugshots and updates the side menu and toolbar icon.
                hasPincode = checkPincodes();
                setMugshotVisible(hasPincode);
                break;
            case MSG_CALLBLOCK_REFRESH:
                // The count is read only while the safe fragment is visible; any exception from
                // reading it is ignored.
                if(fragmentSafe.isVisible()){
                    try{
                        int count = CallBlockTypeNames.getBlockCount(this);
                        fragmentSafe.setCallBlockedCount(count);
                    } catch(Exception e){
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it does not exist, giving a height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case 0:
                // Request 0 returns an auth result code: it is applied as cached, then 52, 62, 70
                // and 71 mark the EULA agreed and continue the chain, while any other code
                // finishes.
                handleResult(resultCode, true);
                switch (resultCode) {
                    case 52:
                    case 62:
                        EulaUtil.setAgreed(this, true);
                        runInitCheck();
                        break;
                    case 70:
                    case 71:
                        EulaUtil.setAgreed(this, true);
                        runInitCheck();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case 1:
                if (resultCode == RESULT_GUIDE_DONE) {
                    // Saves shared pref when the guide wizard is over
                    new PreferenceStore(getApplicationContext()).putBoolean("guidewizard", true);
                    // The scan screen follows the wizard, so the next antivirus start uses quiet
                    // mode.
                    guideWizardPending = true;
                    ActivityLauncher.launchScanActivity(this, ScanActivity.SCAN_TYPE_INIT);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                } else {
                    finish();
                }
                break;
            case 2:
                switch (resultCode) {
                    case RESULT_GUIDE_DONE:
                        // The initial scan finished: services start, the menu refreshes for the
                        // new state, and the chain runs again to reach its final branch.
                        startAntivirusService();
                        if (sideMenuAdapter != null) {
                            sideMenuAdapter.notifyDataSetChanged();
                        }
                        runInitCheck();
                        break;
                    default:
                        break;
                }
                // Runs for every result of request 2, including a cancelled scan.
                checkNetworkAndAuth();
                break;
            case 4:
                switch (resultCode) {
                    case 0:
                        // Result 0 from request 4 opens the premium info screen.
                        ActivityLauncher.launchPremiumInfo(this);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                // RESULT_SETTING opens settings, RESULT_RETRY asks for the update again in mode 1,
                // and anything else posts the recommend-update notification instead.
                if(resultCode == UpdatePopupActivity.RESULT_SETTING) {
                    startActivity(new Intent(getApplicationContext(), SettingPreferenceActivity.class));
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                } else if (resultCode == UpdatePopupActivity.RESULT_RETRY) {
                    notifyUpdate(MainActivity.this, 1);
                } else {
                    NotificationHelper helper = new NotificationHelper(this);
                    helper.showRecommendUpdateNotification();
                }
                break;
            case 9:
                switch (resultCode) {
                    case 101:
                        // dialog for freeing up photo space
                        long spaceLeft = PGFileUtils.spaceLeftAfter(PGFileUtils.getLargestFileSize());
                        if(spaceLeft > 0){
                            PGFileUtils.showDeletedSizeDialog(this, spaceLeft);
                        }else{
                            connectMediaScanner();
                        }
                        break;
                    case 103:
                        ActivityLauncher.launchPremiumInfo(this);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                // Anything but RESULT_OK closes the app.
                if(resultCode == RESULT_OK){
                    runInitCheck();
                } else {
                    finish();
                }
                break;
            case 11:
                switch(resultCode){
                    case 0:
                        // Result 0 finishes the app.
                        finish();
                        break;
                    case RESULT_GUIDE_DONE:
                        // network check and license handling
                        checkNetworkAndAuth();
                        startAntivirusService();
                        runInitCheck();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if (drawerLayout.isDrawerOpen(sideMenuList)) {
            drawerLayout.closeDrawer(sideMenuList);
            return ;
        }

        if (currentFragment != FLAG_ONE) {
            // leave directly only when every warning card is of type 102 or 103
            boolean isSafe = true;
            // Example: cards of types 102 and 103 leave at once; a single type 100 card brings up
            // showExitWarning.
            for (int i = 0; i < fragmentWarning.adapter.items.size(); i++) {
                int type = fragmentWarning.adapter.items.get(i).getType();
                if (type != 103 && type != 102) {
                    isSafe = false;
                    break;
                }
            }

            if (isSafe) {
                super.onBackPressed();
            } else {
                this.showExitWarning();
            }
        } else {
            // Double tap back button to exit
            if (!backPressedOnce) {
                Toast.makeText(this, getResources().getString(R.string.COM_AMS_EXIT), Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(PERMISSION_REQUEST_ALL, 2000);
                backPressedOnce = true;
            } else {
                super.onBackPressed();
            }
        }

    }

    /*
     * -------------------- Dialog
     * --------------------
     */

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dialog cancel closes the activity through MSG_FINISH.
        requestFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBanner:
                // The banner opens premium info unless the feature AuthManager reports status 1.
                if (com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(this).getAuthStatus() != 1) {
                    ActivityLauncher.launchPremiumInfo(this);
                }
                break;
            case R.id.btnMenu:

                // The menu button toggles the drawer.
                if (drawerLayout.isDrawerOpen(sideMenuList)) {
                    drawerLayout.closeDrawer(sideMenuList);
                } else {
                    drawerLayout.openDrawer(sideMenuList);
                }
                break;
            case R.id.rlCallblock:
                // The blocked-call count is reset before the call log (type 3) opens.
                CallBlockTypeNames.resetBlockCount(this);
                ActivityLauncher.launchLog(this, 3);
                break;
            case R.id.rlScanBtn:
                // Each feature button passes a menu id to MenuNavigator with the permission
                // helper, so permission handling for that feature happens there.
                MenuNavigator.navigateToMenuItem(this, permissionHelper, 8, false);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.rlBoostBtn:
                MenuNavigator.navigateToMenuItem(this, permissionHelper, 9, false);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                AnalyticsReporter.sendEvent("부스터", "부스터", "부스터 메인 화면", null);
                break;
            case R.id.rlApplockBtn:
                MenuNavigator.navigateToMenuItem(this, permissionHelper, 4, false);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.rlGalleryBtn:
                MenuNavigator.navigateToMenuItem(this, permissionHelper, 5, false);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.btn_update:
                notifyUpdate(MainActivity.this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the new configuration to the resources before the language is compared.
        getResources().updateConfiguration(newConfig, null);
        // The first call only records the language; later calls set languageChanged when it
        // differs.
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        } else {
            String deviceLanguage = Locale.getDefault().getLanguage();
            if (language.equals(deviceLanguage) == false) {
                language = deviceLanguage;
                // texts are refreshed in onResume
                languageChanged = true;
            }
        }
    }

    /*
     * -------------------- onCreate --------------------|
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Billing setup runs before super.onCreate.
        initBillingIfAvailable();

        super.onCreate(savedInstanceState);

        permissionHelper = new PermissionRequester(this);
        permissionHelper.setCallback(this);

        // multiple instantiation check
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int count = 0;
        // Counts tasks with more than one activity whose base activity is this class; reaching a
        // second such task finishes this instance.
        for(ActivityManager.RunningTaskInfo info:am.getRunningTasks(Integer.MAX_VALUE)){
            if(info.numActivities > 1){
                if (info.baseActivity.getClassName().equals(getClass().getName())) {
                    // Close if more than one
                    if (++count > 1) {
                        // finish() does not end onCreate; the remaining setup still runs for this
                        // instance.
                        finish();
                    }
                }
            }
        }

        if (isRunning) {
            // Marks this instance so its onDestroy leaves isRunning and the shared handler to the
            // instance that is running.
            isDuplicate = true;
            finish(); // MainActivity does not allow instantiation while it's running
        }
        isRunning = true;

        language = Locale.getDefault().getLanguage();
        setContentView(R.layout.activity_new_main);

        // Both fragments come from the layout, so they exist right after setContentView and can be
        // wired at once.
        fragmentSafe = (FragmentSafe) getFragmentManager().findFragmentById(R.id.fragmentSafe);
        fragmentWarning = (FragmentWarning) getFragmentManager().findFragmentById(R.id.fragmentWarning);

        fragmentSafe.setClickListener(this);
        fragmentWarning.setBannerClickListener(this);

        // Starts on the safe view; syncScanList switches to warnings when cards exist.
        showFragment(1);

        // Must come before refreshLastResult, settings and runInitCheck, which all read prefs or
        // post to mHandler.
        initHelpers();

        PatchUpdater.saveCurrentVersion(this);

        refreshLastResult();

        // Load default settings
        SettingsUpgrader settingsUpgrader = new SettingsUpgrader(this);
        if (prefs.getBoolean("product_init", false) == false) {
            // Defaults are written only before product initialization; upgrades run independently
            // of that.
            settingsUpgrader.applyDefaults();
        }

        if (settingsUpgrader.needsUpgrade()) {
            settingsUpgrader.upgrade();
        }

        // Setup side menu
        setupSideMenu();

        // Runs after the side menu exists, so results it triggers can update sideMenuAdapter.
        runInitCheck();

        // Launch extras are handled after the chain starts; they are ignored until the initial
        // scan has completed.
        handleIntent(getIntent());

        // Start AppLock service
        AppLockManager.getInstance(this).startService();

        // Measurement
        AnalyticsReporter.sendEvent("메인", "메인", "메인 화면 진입", null);
    }


    /*
     * -------------------- onDestroy --------------------|
     */

    @Override
    protected void onDestroy() {
        // Only the non-duplicate instance clears the handler; after this the static request
        // methods find it null and do nothing.
        if (mHandler != null && !isDuplicate) {
            mHandler.removeMessages(MSG_SHOW_UPDATE);
            mHandler.removeMessages(MSG_HANDLE_ERROR);
            mHandler.removeMessages(MSG_SYNC_SCAN);
            mHandler.removeMessages(PERMISSION_REQUEST_ALL);
            mHandler.removeMessages(MSG_DISABLE_UI);
            mHandler.removeMessages(MSG_ENABLE_UI);
            mHandler = null;
        }

        // Clean up (In-app billing)
        super.disposeBilling();

        // A duplicate leaves isRunning true because the other instance is still alive.
        if (!isDuplicate) {
            isRunning = false;
        }

        super.onDestroy();
    }

    /*
     * -------------------- SideMenu --------------------|
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        if (sideMenuAdapter != null) {
            // Passes the adapter's hasNoSimState() as the isPaidAccount argument, and the item id
            // chooses the target.
            boolean isPaidAccount = sideMenuAdapter.hasNoSimState();
            MenuNavigator.closeDrawerAndNavigate(this, drawerLayout, sideMenuList, permissionHelper, (int) sideMenuAdapter.getItemId(i), isPaidAccount);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /*
     * -------------------- onNewIntent --------------------|
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Start AppLock service
        AppLockManager.getInstance(this).startService();

        // Created again if missing, without setting the callback that onCreate sets.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(this);
        }

        // Re-creates prefs, smartUpdate and the static handler for this intent before handleIntent
        // uses them.
        initHelpers();
        PatchUpdater.saveCurrentVersion(this);
        handleIntent(intent);
    }

    /*
     * -------------------- onPause --------------------|
     */

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen with the drawer open closes it.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(sideMenuList)) {
            drawerLayout.closeDrawer(sideMenuList);
        }

        isResumed= false;
        // Stops the sync loop; isResumed is cleared first so a message already being delivered is
        // skipped too.
        mHandler.removeMessages(MSG_SYNC_SCAN);

        // Stops receiving scan-record callbacks until onResume adds the listener again.
        ScanResultManager.getInstance(this).removeListener(this);
    }

    /*
     * -------------------- onRequestPermissionsResult --------------------|
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 0 means all requested permissions were granted; the request code then chooses the
        // feature to open.
        int result = permissionHelper.handleRequestResult(permissions, grantResults);
        if (result == 0) {
            switch (requestCode) {
                case 5001:
                    MenuNavigator.navigateByFeature(this, Feature.APP_LOCK, 1);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
                case 5003:
                    MenuNavigator.showPinCodeDialog(this, 3);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
                case 5005:
                    MenuNavigator.showPinCodeDialog(this, 2);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
                case 5006:
                    // Call-block settings are unregistered and registered again so the new
                    // permission applies before CBMainActivity opens.
                    CallBlockSettings.unregister(this);
                    CallBlockSettings.register(this);
                    startActivity(new Intent(this, CBMainActivity.class));
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
                default:
                    break;
            }
        } else if (result == PermissionRequester.RESULT_NEVER_ASK) {
            // Permissions marked never-ask send the user to the settings guide for the request
            // code's type.
            permissionHelper.showSettingsGuide(permissionHelper.mapRequestCode(requestCode));
        } else {
            switch(requestCode){
                case 5007:
                    // A denied main-scan request (5007) asks again while permissions are still
                    // missing after the initial scan.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefs.getBoolean("initscancompleted",false) && getScanState() == -1){
                        permissionHelper.showPermissionDialog(6, 5007);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * -------------------- onResume --------------------|
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Texts are reloaded here because onConfigurationChanged only sets the flag.
        if (languageChanged) {
            // Reload texts after a language change
            fragmentSafe.refreshTexts();
            fragmentWarning.refreshBanner();
            sideMenuAdapter.reloadMenuTitles();
            languageChanged = false;
            StaticService.requestUpdate(this);
        }

        NotificationHelper helper = new NotificationHelper(this);
        // Opening the main screen clears all of the app's notifications.
        helper.cancelAll();

        // when main is launched, stop floating service
        stopService(new Intent(getApplicationContext(), FloatingHelpService.class));

        // Toast on device admin exit
        String devAdminPackage = this.prefs.getString("devadminapk", null);
        if (devAdminPackage != null) {
            // Cleared before posting so the toast appears only once; the one-second delay lets the
            // admin status settle before it is checked.
            this.prefs.putString("devadminapk", null);
            Message msg = mHandler.obtainMessage(MSG_DEVADMIN_TOAST, devAdminPackage);
            mHandler.sendMessageDelayed(msg, 1000);
        }

        refreshStatus();

        // AppLock
        fragmentSafe.setAppLockState(AppLockManager.getInstance(this).isPowerDownEnabled(), LockedAppList.getInstance(this).getLockedCount());

        hasPincode = checkPincodes();
        setMugshotVisible(hasPincode);

        fragmentSafe.setCallBlockedCount(CallBlockTypeNames.getBlockCount(this));

        // Starts a scan-result run; new records come back through the listener added below.
        ScanResultManager.getInstance(this).runScan(false, null);
        ScanManager.getInstance(this).checkPreInstallScan(false);

        isResumed = true;
        mHandler.removeMessages(MSG_SYNC_SCAN);
        // First sync 750 ms after resuming; syncScanList then keeps itself going.
        mHandler.sendEmptyMessageDelayed(MSG_SYNC_SCAN, 750);

        // Registered after the sync is scheduled; onPause removes it.
        ScanResultManager.getInstance(this).addListener(this);

        // MODE_QUIET is used once after the guide wizard, and MODE_LAUNCH after that.
        if (guideWizardPending) {
            AntivirusMonitor.getInstance(this, AntivirusMonitor.MODE_QUIET);
        } else {
            AntivirusMonitor.getInstance(this, AntivirusMonitor.MODE_LAUNCH);
        }
        // Clears the flag so later resumes use launch mode.
        guideWizardPending = false;

        // Get CallBlock data
        CallBlockSettings.unregister(this);
        // Reloads call-block data on each resume.
        CallBlockSettings.register(this);
    }

    /*
     * -------------------- onStart --------------------|
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Handler null check
        if(mHandler == null)  mHandler = new MainActivityHandler(this);

        // Service updates are requested only after the initial scan has completed.
        if (prefs.getBoolean("initscancompleted", false)) {
            StaticService.requestUpdate(this);
        }

        // ask again for permissions needed by the main scan
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefs.getBoolean("initscancompleted", false) && getScanState() == -1) {
            permissionHelper.showPermissionDialog(6, 5007);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
