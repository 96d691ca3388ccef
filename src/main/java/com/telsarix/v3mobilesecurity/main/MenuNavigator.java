/*
 * Routes a side-menu selection, given as one of the MENU_ constants, to the screen or dialog it
 * should open. Where they apply, checks run in this order: the wifi-only notice when isNoMobile is
 * set, then AuthManager validity with a premium dialog as the fallback, then on API 23 and later
 * the item's permission group. If any permission in that group is denied, it is requested through
 * the PermissionRequester with a request code for that item. App lock, private gallery and
 * anti-theft finally pass through a PincodeDialog, whose MenuPinCodeListener opens the screen once
 * the code is accepted.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.telsarix.v3mobilesecurity.antivirus.ScanActivity;
import com.telsarix.v3mobilesecurity.boostplus.BoostMainActivity;
import com.telsarix.v3mobilesecurity.callblock.CBMainActivity;
import com.telsarix.v3mobilesecurity.callblock.CallBlockSettings;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.feature.Feature;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;
import com.telsarix.v3mobilesecurity.pincode.PincodeDialog;
import com.telsarix.v3mobilesecurity.privacycleaner.CleanActivity;
import com.telsarix.v3mobilesecurity.privategallery.PGFileUtils;
import com.telsarix.v3mobilesecurity.privategallery.PGLauncher;
import com.telsarix.v3mobilesecurity.setting.SettingPreferenceActivity;

public class MenuNavigator {
    /**
     * These values are matched in navigateToMenuItem. SideMenuAdapter lists them in display order
     * and returns them from getItemId, and that display order differs from the numeric order.
     */
    public static final int MENU_SCAN_PERMISSION = 0;
    public static final int MENU_APP_LOCK = 1;
    public static final int MENU_PERSONAL_ADVISER = 2;
    public static final int MENU_PRIVACY_CLEANER = 3;
    public static final int MENU_APP_LOCK_PERMISSION = 4;
    public static final int MENU_PRIVATE_GALLERY = 5;
    public static final int MENU_CALL_BLOCK = 6;
    public static final int MENU_ANTI_THEFT = 7;
    public static final int MENU_SCAN = 8;
    public static final int MENU_BOOSTER = 9;
    public static final int MENU_SETTINGS = 10;
    public static final int MENU_HELP = 11;

    /**
     * 사용자의 선택에 따라 메뉴를 이동한다.
     */
    public static void closeDrawerAndNavigate(Context context, DrawerLayout drawerlayout, ListView leftDrawerList, PermissionRequester dialogListener, int type, boolean isNoMobile) {
        // Only an open drawer is closed. Navigation below happens either way, so a caller whose
        // drawer is already shut still gets the screen.
        if (drawerlayout.isDrawerOpen(leftDrawerList)) {
            drawerlayout.closeDrawer(leftDrawerList);
        }

        navigateToMenuItem(context, dialogListener, type, isNoMobile);
    }

    /**
     * Unlike navigateToMenuItem, a valid auth goes straight to the pin code dialog for pincodeType
     * with no permission check, whatever the feature. Without auth, only APP_LOCK, PRIVATE_GALLERY
     * and PRIVACY_CLEANER react, and every other feature does nothing.
     */
    public static void navigateByFeature(Context context, Feature feature, int pincodeType) {
        if (AuthManager.getInstance(context).isAuthValid()) {
            showPinCodeDialog(context, pincodeType);
        } else if (feature == Feature.APP_LOCK) {
            ActivityLauncher.launchPremiumDialog(context, 1);
        } else if (feature == Feature.PRIVATE_GALLERY) {
            // Without auth, the private gallery still opens (expired screen) while private files
            // remain.
            if (PGFileUtils.hasPrivateFiles()) {
                PGLauncher.start(context, 5);
            } else {
                ActivityLauncher.launchPremiumDialog(context, 3);
            }
        } else if (feature == Feature.PRIVACY_CLEANER) {
            ActivityLauncher.launchPremiumDialog(context, 2);
        }
    }

    public static void navigateToMenuItem(Context context, PermissionRequester dialogListener, int selectedMenuId, boolean isNoMobile) {
        AuthManager authManager = AuthManager.getInstance(context);

        // An id with no matching case does nothing. On API levels below 23 the permission checks
        // are skipped, and dialogListener is never touched by this method.
        switch (selectedMenuId) {
            case MENU_SCAN_PERMISSION:
                // On API 23+ the screen opens only when GROUP_STORAGE has no denied
                // permissions. Otherwise the group is requested with its own request code. Groups
                // and codes pair as 0/5002, 1/5001, 2/5003, 4/5005 and 5/5006.
                if (Build.VERSION.SDK_INT >= 23) {
                    // An empty denied list is the only case that opens the scan screen on API 23+.
                    if (dialogListener.getDeniedPermissions(PermissionRequester.GROUP_STORAGE).size() == 0) {
                        ActivityLauncher.launchScanActivity(context, ScanActivity.SCAN_TYPE_DEVICE);
                    } else {
                        requestPermission(dialogListener, PermissionRequester.GROUP_STORAGE, 5002);
                    }
                } else {
                    ActivityLauncher.launchScanActivity(context, ScanActivity.SCAN_TYPE_DEVICE);
                }
                break;
            case MENU_APP_LOCK:
                // Premium dialog type 5 is used only by this item.
                if (authManager.isAuthValid()) {
                    ActivityLauncher.launchUrlScan(context);
                } else {
                    ActivityLauncher.launchPremiumDialog(context, 5);
                }
                break;
            case MENU_PERSONAL_ADVISER:
                ActivityLauncher.launchCategoryList(context);
                break;
            case MENU_PRIVACY_CLEANER:
                context.startActivity(new Intent(context, CleanActivity.class));
                break;
            case MENU_APP_LOCK_PERMISSION:
                // Auth is checked before permissions, so a user without auth sees the premium
                // dialog and is never asked for the camera group.
                if (authManager.isAuthValid()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (dialogListener.getDeniedPermissions(PermissionRequester.GROUP_CAMERA).size() == 0) {
                            // Pin type 1 makes MenuPinCodeListener open AppLockActivity after a
                            // successful entry.
                            showPinCodeDialog(context, 1);
                        } else {
                            requestPermission(dialogListener, PermissionRequester.GROUP_CAMERA, 5001);
                        }
                    } else {
                        showPinCodeDialog(context, 1);
                    }
                } else {
                    ActivityLauncher.launchPremiumDialog(context, 1);
                }
                break;
            case MENU_PRIVATE_GALLERY:
                if (authManager.isAuthValid()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (dialogListener.getDeniedPermissions(PermissionRequester.GROUP_STORAGE_CAMERA).size() == 0) {
                            showPinCodeDialog(context, 3);
                        } else {
                            requestPermission(dialogListener, PermissionRequester.GROUP_STORAGE_CAMERA, 5003);
                        }
                    } else {
                        showPinCodeDialog(context, 3);
                    }
                } else {
                    // Same fallback as in navigateByFeature.
                    if (PGFileUtils.hasPrivateFiles()) {
                        PGLauncher.start(context, 5);
                    } else {
                        ActivityLauncher.launchPremiumDialog(context, 3);
                    }
                }
                break;
            case MENU_CALL_BLOCK:
                // For call block and anti-theft, isNoMobile takes precedence over permissions, and
                // neither item checks auth here.
                if (isNoMobile) {
                    ActivityLauncher.launchWifiOnlyNotice(context, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (dialogListener.getDeniedPermissions(PermissionRequester.GROUP_PHONE_CONTACTS).size() == 0) {
                            // Registration is redone on every entry with granted permissions:
                            // unregister runs first, then register. The pre-23 branch below skips
                            // both calls and only starts the screen.
                            CallBlockSettings.unregister(context);
                            CallBlockSettings.register(context);

                            context.startActivity(new Intent(context, CBMainActivity.class));
                        } else {
                            requestPermission(dialogListener, PermissionRequester.GROUP_PHONE_CONTACTS, 5006);
                        }
                    } else {
                        context.startActivity(new Intent(context, CBMainActivity.class));
                    }
                }
                break;
            case MENU_ANTI_THEFT:
                if (isNoMobile) {
                    ActivityLauncher.launchWifiOnlyNotice(context, 1);
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (dialogListener.getDeniedPermissions(PermissionRequester.GROUP_LOCATION_SMS_PHONE).size() == 0) {
                            // Pin type 2 leads to ATMainActivity once the pin code is accepted.
                            showPinCodeDialog(context, 2);
                        } else {
                            requestPermission(dialogListener, PermissionRequester.GROUP_LOCATION_SMS_PHONE, 5005);
                        }
                    } else {
                        showPinCodeDialog(context, 2);
                    }
                }
                break;
            // This uses the same permission group and request code as MENU_SCAN_PERMISSION. Only
            // the scan type differs: SCAN_TYPE_GUARD here, SCAN_TYPE_DEVICE there.
            case MENU_SCAN:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (dialogListener.getDeniedPermissions(PermissionRequester.GROUP_STORAGE).size() == 0) {
                        ActivityLauncher.launchScanActivity(context, ScanActivity.SCAN_TYPE_GUARD);
                    } else {
                        requestPermission(dialogListener, PermissionRequester.GROUP_STORAGE, 5002);
                    }
                } else {
                    ActivityLauncher.launchScanActivity(context, ScanActivity.SCAN_TYPE_GUARD);
                }
                break;
            case MENU_BOOSTER:
                // Booster and settings open directly with no auth or permission check. The privacy
                // cleaner item above does the same.
                context.startActivity(new Intent(context, BoostMainActivity.class));
                break;
            case MENU_SETTINGS:
                context.startActivity(new Intent(context, SettingPreferenceActivity.class));
                break;
            case MENU_HELP:
                ActivityLauncher.launchHelp(context);
                break;
        }
    }

    /**
     * 권한이 없을 경우에 대한 처리
     */
    public static void requestPermission(PermissionRequester dialogListener, int group, int requestCode) {
        // A thin pass-through. The request code chosen by the caller is what later identifies
        // which menu's permission group was asked for.
        dialogListener.showPermissionDialog(group, requestCode);
    }

    public static void showPinCodeDialog(Context context, int pincodeType) {
        // The same pincodeType goes to both the dialog and the listener, so the listener's switch
        // opens the screen that matches the dialog that was shown.
        PincodeDialog dialog = new PincodeDialog(context, pincodeType, new MenuPinCodeListener(pincodeType, context));
        dialog.show();
    }
}
