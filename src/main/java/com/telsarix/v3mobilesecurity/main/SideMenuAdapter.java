/*
 * Supplies the rows of the side drawer menu. Titles come from the side_menu string array, and each
 * position maps to a MenuNavigator id through a fixed array in display order. getView binds each
 * row by that id, choosing icon, title color, premium badge and mugshot image from AuthManager
 * state, the premium fields set by setPremiumState, the mugshot flags and whether the device
 * appears to lack a SIM. Callers read the menu id back with getItemId and pass it to
 * MenuNavigator.
 */
package com.telsarix.v3mobilesecurity.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.feature.Feature;

public class SideMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private String[] menuTitles = null;
    /**
     * Index-aligned with menuTitles: the string array must list titles in this order, since
     * getView reads both arrays at the same position.
     */
    private int[] menuIds = null;
    private boolean showAppLockMugshot = false;
    private boolean showAntiTheftMugshot = false;
    private boolean showGalleryMugshot = false;
    private boolean showSettingsMugshot = false;
    /**
     * Recomputed on every getView call. Only the call block and anti-theft rows read it.
     */
    private boolean noSimState = false;

    private Context context = null;
    /**
     * Only the exact value 62 makes showPremiumBadge draw anything, so the starting value 71 keeps
     * badges off until setPremiumState changes it.
     */
    private int premiumState = 71;
    /**
     * Compared against 10 in bindMenuItem: a value of 10 or less takes the badge path, and
     * anything larger hides the badge.
     */
    private int premiumProgress = 0;

    private final int maxMenuItems = 10;

    public SideMenuAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuTitles = this.context.getResources().getStringArray(R.array.side_menu);
        // Eleven ids. The booster sits at position 4 and app lock permission at position 5, out of
        // numeric order.
        menuIds = new int[]{MenuNavigator.MENU_SCAN_PERMISSION, MenuNavigator.MENU_APP_LOCK, MenuNavigator.MENU_PERSONAL_ADVISER, MenuNavigator.MENU_PRIVACY_CLEANER,
                MenuNavigator.MENU_BOOSTER, MenuNavigator.MENU_APP_LOCK_PERMISSION, MenuNavigator.MENU_PRIVATE_GALLERY, MenuNavigator.MENU_CALL_BLOCK,
                MenuNavigator.MENU_ANTI_THEFT, MenuNavigator.MENU_SETTINGS, MenuNavigator.MENU_HELP
        };
    }

    private void showPremiumBadge(View v) {
        // Any other state leaves the badge view untouched.
        if (premiumState == 62) {
            ImageView ivPremium = (ImageView) v.findViewById(R.id.ivPremium);
            ivPremium.setVisibility(View.VISIBLE);
            ivPremium.setImageResource(R.drawable.icon_premium_on);
            ivPremium.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_inout));
        }
    }

    private void showLockedItem(View v, boolean isRemovePremiumState) {
        ((TextView) v.findViewById(R.id.tvTitle)).setTextColor(context.getResources().getColor(R.color.G));
        v.findViewById(R.id.ivPremium).setVisibility(View.VISIBLE);
        ((ImageView) v.findViewById(R.id.ivPremium)).setImageResource(R.drawable.icon_premium_off);
        v.setEnabled(false);
    }

    /**
     * Unprotected features always get the enabled icon and no badge. Protected ones depend on
     * auth: without valid auth the disabled icon and the locked look are used, and with it the
     * enabled icon is shown while premiumProgress picks the badge. For example, a premiumProgress
     * of 5 shows the badge when premiumState is 62, while 30 hides it, restores the K title color
     * and enables the row.
     */
    private void bindMenuItem(AuthManager authManager, View v, Feature feature, int idEnableIcon, int idDisableIcon) {
        if (authManager.isProtectedFeature(feature)) {
            if (authManager.isAuthValid()) {
                ((ImageView) v.findViewById(R.id.ivIcon)).setImageResource(idEnableIcon);
                if (premiumProgress <= 10) {
                    showPremiumBadge(v);
                } else {
                    hidePremiumBadge(v);
                    ((TextView) v.findViewById(R.id.tvTitle)).setTextColor(context.getResources().getColor(R.color.K));
                    v.setEnabled(true);
                }
            } else {
                ((ImageView) v.findViewById(R.id.ivIcon)).setImageResource(idDisableIcon);
                showLockedItem(v, false);
            }
        } else {
            ((ImageView) v.findViewById(R.id.ivIcon)).setImageResource(idEnableIcon);
            v.findViewById(R.id.ivPremium).setVisibility(View.GONE);
        }
    }

    private void hidePremiumBadge(View v) {
        ImageView ivPremium = (ImageView) v.findViewById(R.id.ivPremium);
        ivPremium.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_inout));
        // Starting and then clearing the animation leaves none running, so a fade begun by
        // showPremiumBadge on a recycled row stops before the badge is hidden.
        ivPremium.clearAnimation();
        ivPremium.setVisibility(View.GONE);
    }

    /**
     * Only stores the values. Nothing is redrawn until the list next calls getView.
     */
    public void setPremiumState(int status, int daysToExpire) {
        premiumState = status;
        premiumProgress = daysToExpire;
    }

    public void setMugshotVisibility(boolean showAppLockMugshot, boolean showAntiTheftMugshot, boolean showGalleryMugshot, boolean showSettingsMugshot) {
        this.showAppLockMugshot = showAppLockMugshot;
        this.showAntiTheftMugshot = showAntiTheftMugshot;
        this.showGalleryMugshot = showGalleryMugshot;
        this.showSettingsMugshot = showSettingsMugshot;
        // Invalidating makes the list rebuild its rows, so the new flags show at once.
        notifyDataSetInvalidated();
    }

    public boolean hasNoSimState() {
        boolean bRet = false;
        // On API 23+ without READ_PHONE_STATE the method returns false, so a missing permission
        // counts as having a SIM. The context must be an Activity here.
        if (Build.VERSION.SDK_INT < 23 || ((Activity) context).checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            int simState = telephonyManager.getSimState();
            // 권한이 없어서 받을수 없으면 null 이 될수 있음
            String imei = telephonyManager.getDeviceId();

            // A SIM state of UNKNOWN, or a device id that is null or empty, counts as no SIM. For
            // example, a READY SIM with an empty device id still yields true.
            bRet = simState == TelephonyManager.SIM_STATE_UNKNOWN || imei == null || TextUtils.isEmpty(imei);
        }

        return bRet;
    }

    public void reloadMenuTitles() {
        // Reloads titles from resources and rebuilds the rows. menuIds stays as built in the
        // constructor.
        menuTitles = context.getResources().getStringArray(R.array.side_menu);
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // The row count follows the titles, not menuIds.
        return menuTitles != null ? menuTitles.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item object exists, so callers use getItemId instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the MenuNavigator id, not the position: position 4 yields MENU_BOOSTER (9) and
        // position 5 yields MENU_APP_LOCK_PERMISSION (4). Positions past the end of the id array
        // give -1.
        return menuIds != null && menuIds.length > position ? menuIds[position] : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_sidemenu, parent, false);
        }

        AuthManager authManager = AuthManager.getInstance(context);
        // Queried per row, so each bind calls into TelephonyManager whenever the permission check
        // passes.
        noSimState = hasNoSimState();

        if (view != null) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(menuTitles[position]);

            switch (menuIds[position]) {
                case MenuNavigator.MENU_SCAN_PERMISSION:
                    bindMenuItem(authManager, view, Feature.ANTI_VIRUS, R.drawable.icon_scan_blue, R.drawable.icon_scan_grey);
                    break;
                case MenuNavigator.MENU_APP_LOCK:
                    bindMenuItem(authManager, view, Feature.URL_SCANNER, R.drawable.icon_url_blue, R.drawable.icon_url_grey);
                    break;
                case MenuNavigator.MENU_PERSONAL_ADVISER:
                    bindMenuItem(authManager, view, Feature.PERSONAL_ADVISER, R.drawable.icon_adv_blue, R.drawable.icon_adv_grey);
                    break;
                case MenuNavigator.MENU_PRIVACY_CLEANER:
                    bindMenuItem(authManager, view, Feature.PRIVACY_CLEANER, R.drawable.icon_clean_blue, R.drawable.icon_clean_grey);
                    break;
                case MenuNavigator.MENU_APP_LOCK_PERMISSION:
                    // Only the app lock, private gallery, anti-theft and settings rows set the
                    // mugshot image's visibility.
                    if (showAppLockMugshot) {
                        view.findViewById(R.id.ivMugshot).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.ivMugshot).setVisibility(View.GONE);
                    }
                    bindMenuItem(authManager, view, Feature.APP_LOCK, R.drawable.icon_lock_blue, R.drawable.icon_lock_grey);
                    break;
                case MenuNavigator.MENU_PRIVATE_GALLERY:
                    if (showGalleryMugshot) {
                        view.findViewById(R.id.ivMugshot).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.ivMugshot).setVisibility(View.GONE);
                    }
                    bindMenuItem(authManager, view, Feature.PRIVATE_GALLERY, R.drawable.icon_gallery_blue, R.drawable.icon_gallery_grey);
                    break;
                case MenuNavigator.MENU_CALL_BLOCK:
                    // bindMenuItem runs first. The block below overrides its icon and title color,
                    // using the SIM state, only when the feature is unprotected.
                    bindMenuItem(authManager, view, Feature.CALL_BLOCK, R.drawable.icon_block_blue, R.drawable.icon_block_grey);

                    if (!authManager.isProtectedFeature(Feature.CALL_BLOCK)) {
                        if (noSimState) {
                            ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(R.drawable.icon_block_grey);
                            ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(context.getResources().getColor(R.color.G));
                        } else {
                            ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(R.drawable.icon_block_blue);
                            ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(context.getResources().getColor(R.color.K));
                        }
                    }

                    break;
                case MenuNavigator.MENU_ANTI_THEFT:
                    if (showAntiTheftMugshot) {
                        view.findViewById(R.id.ivMugshot).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.ivMugshot).setVisibility(View.GONE);
                    }
                    bindMenuItem(authManager, view, Feature.ANTI_THEFT, R.drawable.icon_theft_blue, R.drawable.icon_theft_grey);

                    // Same SIM-based override as the call block row.
                    if (!authManager.isProtectedFeature(Feature.ANTI_THEFT)) {
                        if (noSimState) {
                            ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(R.drawable.icon_theft_grey);
                            ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(context.getResources().getColor(R.color.G));
                        } else {
                            ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(R.drawable.icon_theft_blue);
                            ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(context.getResources().getColor(R.color.K));
                        }
                    }
                    break;
                case MenuNavigator.MENU_BOOSTER:
                    bindMenuItem(authManager, view, Feature.BOOSTER, R.drawable.icon_boost_blue, R.drawable.icon_clean_grey);
                    break;
                case MenuNavigator.MENU_SETTINGS:
                    ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(R.drawable.icon_setting_blue);
                    // Settings and help skip bindMenuItem, so they never show a premium badge or a
                    // locked state.
                    view.findViewById(R.id.ivPremium).setVisibility(View.GONE);

                    if (showSettingsMugshot) {
                        view.findViewById(R.id.ivMugshot).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.ivMugshot).setVisibility(View.GONE);
                    }
                    break;
                case MenuNavigator.MENU_HELP:
                    ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(R.drawable.icon_help_blue);
                    view.findViewById(R.id.ivPremium).setVisibility(View.GONE);
                    break;
            }
        }

        return view;
    }
}
