/*
 * Runs the app-lock screen: an expandable list of installed apps split into locked and unlocked
 * groups, a power switch, a cache switch and an in-page search panel. onCreate loads the saved
 * locked package set and starts AppListLoader. Its onAppsLoaded callback sorts each app into
 * lockedApps or unlockedApps, builds the list adapter and hands a combined copy to the search
 * panel. The stored power flag decides whether list checkboxes are enabled and which title is
 * shown. The activity finishes itself in onStop unless skipLockCheck is set; it is set before the
 * usage-access dialog or the gallery launcher opens, and cleared again in onActivityResult.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotDialog;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;
import com.telsarix.v3mobilesecurity.privategallery.PGLauncher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class AppLockActivity extends AppCompatActivity implements View.OnClickListener, AppListListener {
    /**
     * Built with argument 1. Its pending state drives the pin dialog and the warning icon in
     * onPrepareOptionsMenu, and its file count decides whether the mugshot item is visible at all.
     */
    PincodeMugshotStore pinCodeManager;

    /**
     * Matched in onActivityResult, where a result for this code only clears skipLockCheck.
     */
    public final static int REQUEST_CODE_USAGE_ACCESS = 1001;

    /** true이면 onStop에서 화면을 종료하지 않음 */
    boolean skipLockCheck = false;

    /**
     * Filled by loadApps, which places each loaded app in exactly one of the two lists. Both lists
     * are shared with the adapter, the title count and filterByLockState.
     */
    ArrayList<AppInfo2> lockedApps;
    ArrayList<AppInfo2> unlockedApps;

    TextView titleText;

    private AppListAdapter adapter;

    private ProgressBar progressBar;

    private ExpandableListView appList;

    /**
     * Snapshot of locked package names, taken in onCreate after store.loadFromFile, so it reflects
     * the file contents at that moment.
     */
    HashSet<String> lockedPackages;

    LockedAppList store;
    /**
     * Tracks the last lock popup so showLockPopup can dismiss it before opening another.
     */
    LockNotiDialog popup = null;

    AppInfo2 selectedApp=null;

    AppLockManager settings;
    /**
     * Set in onCreateOptionsMenu and read by onOptionsItemSelected to hide the mugshot item, so it
     * is null until the menu has been created.
     */
    Menu menu;

    /**
     * Assigned only in showPermissionDialog and never reset to null in this class. Once set, it
     * stops onResume from opening the dialog a second time for this activity instance.
     */
    Dialog permissionDialog = null;

    private PincodeMugshotDialog pinDialog = null;

    /**
     * The in-layout search panel. It is a different object from the toolbar SearchView built in
     * onCreateOptionsMenu.
     */
    AppLockSearchView searchView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocklist);

        pinCodeManager = new PincodeMugshotStore(this, 1);

        store = LockedAppList.getInstance(this);
        settings = AppLockManager.getInstance(this);

        // The file is loaded first so that the locked package set read on the next step comes from
        // it.
        store.loadFromFile();

        lockedPackages = store.getLockedPackages();

        lockedApps = new ArrayList<AppInfo2>();
        unlockedApps = new ArrayList<AppInfo2>();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        searchView = (AppLockSearchView) findViewById(R.id.searchView);
        // Stays disabled until the apps are loaded. The panel gets the same lock listener that
        // onAppsLoaded gives the list adapter, so toggles in search results and in the list go
        // through one handler.
        searchView.setEnabled(false);
        searchView.setLockChangeListener(lockChangeListener);

        setupToolbar();

        disablePermanentMenuKey();

        // initViews starts the asynchronous loader, so the list-dependent state (adapter,
        // lockedApps, unlockedApps contents) is only ready once onAppsLoaded runs.
        initViews();

        // 잠금이 켜진 경우 서비스 재실행
        if (settings.isPowerDownEnabled()) {
            settings.startService();
        }

        // On API 21 and up, a true result from hasUsageAccess (the usage-stats op is not allowed)
        // opens the permission dialog. onResume then skips it because permissionDialog is already
        // set.
        if (Build.VERSION.SDK_INT >= 21) {
            if (hasUsageAccess()){
                showPermissionDialog();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_applock, menu);

        this.menu = menu;

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // This local SearchView is the toolbar action view and shadows the AppLockSearchView field
        // of the same name.
        SearchView searchView = (SearchView) searchItem.getActionView();

        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));

        // getActionView can return null. In that case neither the searchable configuration nor the
        // query listener is attached, but the expand listener above still is.
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }

        // With the lock switched off, only the icon is swapped for a dimmed drawable; the item
        // itself is not disabled here.
        if (!settings.isPowerDownEnabled()) {
            MenuItem searchBtn = menu.findItem(R.id.action_search);
            searchBtn.setIcon(getResources().getDrawable(R.drawable.toolbar_btn_search_dim));
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.LOCK_TTL01);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey flag to false, so
     * the framework treats the device as having no hardware menu key and the toolbar shows its
     * overflow button. Any failure, such as the field not existing, is silently ignored.
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration conf = ViewConfiguration.get(this);
            Field config = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (config != null) {
                config.setAccessible(true);
                config.setBoolean(conf, false);
            }
        } catch (Exception ex) {}
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.titleText);

        CheckBox onOffChk = (CheckBox) findViewById(R.id.powerBtn);
        onOffChk.setOnClickListener(this);

        boolean powerOn = settings.isPowerDownEnabled();
        // The tag holds the switch state from before the next click; onClick negates it to get the
        // new state, so tag and stored setting must stay in step.
        onOffChk.setTag(powerOn);
        if (!powerOn) {
            View coachView = findViewById(R.id.coach);
            coachView.setVisibility(View.VISIBLE);
            coachView.setOnTouchListener(new HideOnTouchListener(this));
        }

        CheckBox cacheChk = (CheckBox) findViewById(R.id.cacheCheck);
        cacheChk.setChecked(settings.isCacheEnabled());
        cacheChk.setOnClickListener(this);
        // Same tag scheme as the power switch: the tag records the current cache setting for
        // onClick to negate.
        cacheChk.setTag(settings.isCacheEnabled());

        appList = (ExpandableListView) findViewById(R.id.appList);
        titleText.setText(getResources().getString(R.string.LOCK_TTL011));
        // The loader reports back through onAppsLoaded, registered with setListener, and execute
        // starts it.
        AppListLoader loader = new AppListLoader(this, progressBar);
        loader.setListener(this);

        loader.execute();
    }

    /**
     * fillAfter keeps the view at zero alpha after the animation ends, so the progress bar stays
     * invisible without its visibility being changed.
     */
    private Animation createFadeOut(int duration) {
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(duration);
        anim.setFillAfter(true);

        return anim;
    }

    /**
     * Copies only name, package and icon. Child entries built this way keep AppInfo2's default
     * locked flag and have no subitems of their own.
     */
    private AppInfo2 toAppLockEntry(AppInfo appInfo) {
        AppInfo2 holder = new AppInfo2(this);

        holder.appName = appInfo.getAppName();
        holder.packageName = appInfo.getPackageName();
        holder.icon = appInfo.getIcon();

        return holder;
    }

    /**
     * Runs once the loader finishes. setPowerState is passed the stored flag, so it writes nothing
     * back; it only syncs the switch and its tag and re-expands the groups. Example: power off
     * with 3 locked apps keeps checkboxes disabled and shows the LOCK_TTL011 title instead of the
     * count.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppInfo> installedApps) {
        progressBar.startAnimation(createFadeOut(800));

        loadApps(installedApps);

        adapter = new AppListAdapter(this, lockedApps, unlockedApps);
        adapter.setOnCheckedChangeListener(lockChangeListener);
        appList.setAdapter(adapter);

        boolean powerOn = settings.isPowerDownEnabled();

        adapter.setCheckboxEnabled(powerOn);

        setPowerState(powerOn);

        if (powerOn) {
            titleText.setText(String.format(getString(R.string.LOCK_TTL012), lockedApps.size()));
        } else {
            titleText.setText(getResources().getString(R.string.LOCK_TTL011));
        }

        // Every group is expanded so both the locked and unlocked sections start open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            appList.expandGroup(i);
        }

        // A fresh combined list is passed because setSearchableData sorts it in place. This keeps
        // the search ordering from touching lockedApps and unlockedApps.
        ArrayList<AppInfo2> allApps = new ArrayList<AppInfo2>(lockedApps);
        allApps.addAll(unlockedApps);

        searchView.setSearchableData(allApps);
    }

    /**
     * Appends each app to lockedApps or unlockedApps after looking up its package in
     * lockedPackages; the lists are not cleared first. Example: with lockedPackages {p1}, apps p1
     * and p2 give lockedApps [p1] with locked true and unlockedApps [p2] with locked false. The
     * return value is the unlockedApps field itself.
     */
    private ArrayList<AppInfo2> loadApps(ArrayList<AppInfo> installedApps) {

        for (int i = 0; i < installedApps.size(); i++) {
            AppInfo app = installedApps.get(i);

            AppInfo2 holder = new AppInfo2(this);

            holder.appName = app.getAppName();
            holder.packageName = app.getPackageName();
            holder.icon = app.getIcon();

            // A null child list leaves holder.subItems unset, which showLockPopup checks before
            // looking up shared packages.
            if (app.getSubItems() != null) {
                holder.subItems = new LinkedList<AppInfo2>();
                for (AppInfo sub : app.getSubItems()) {
                    holder.subItems.add(toAppLockEntry(sub));
                }
            }

            if (lockedPackages.contains(app.getPackageName())) {
                holder.locked = true;
                lockedApps.add(holder);
            } else {
                holder.locked = false;

                unlockedApps.add(holder);
            }
        }

        return unlockedApps;
    }

    /**
     * Shared by every lock popup created in showLockPopup.
     */
    private View.OnClickListener itemClickListener = new SelectAllClickListener(this);

    /**
     * One instance is handed to both the list adapter and the search panel.
     */
    private CompoundButton.OnCheckedChangeListener lockChangeListener = new AppSwitchCheckedListener(this);

    /**
     * Builds and shows the confirm popup for locking (isLockEvent true) or unlocking an app. For
     * an ordinary app it adds the related packages found by filterByLockState and formats lockMsg
     * with the app name. For com.android.vending it uses the Play Store texts and a custom button
     * label, and the sharedPackages list is never passed to the popup.
     */
    void showLockPopup(AppInfo2 appInfo, boolean isLockEvent) {

        // playStore 잠금은 조금 다르게 경고문을 표시함
        boolean isPlayStore = appInfo.packageName.equals("com.android.vending");

        // Dismissing the open popup first keeps at most one on screen.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        popup = new LockNotiDialog(this, isLockEvent, itemClickListener);

        ArrayList<AppInfo2> sharedPackages = new ArrayList<AppInfo2>();

        // PlayStore 잠금시에는 연동 공유 패키지 정보를 표시하지 않음
        if (appInfo.subItems != null) {
            // Example: locking an app whose subitems are named Maps and Drive, while only Maps is
            // in unlockedApps, adds just that Maps entry.
            sharedPackages.addAll(filterByLockState(isLockEvent, appInfo.subItems));
        }

        // 팝업 다이얼로그 문자열 설정
        String lockMsg = null;
        String unlockMsg = null;

        String buttonText = null;

        if (isLockEvent) {
            if (!isPlayStore) {
                lockMsg = getString(R.string.LOCK_POP_DES011);
                unlockMsg = getString(R.string.LOCK_POP_DES012);
            } else {
                lockMsg = getString(R.string.LOCK_POP_PLAY_DES011);
                unlockMsg = getString(R.string.LOCK_POP_PLAY_DES012);
                buttonText = getString(R.string.LOCK_POP_PLAY_BTN01);
            }
        } else {
            if (!isPlayStore) {
                lockMsg = getString(R.string.LOCK_POP_DES021);
                unlockMsg = getString(R.string.LOCK_POP_DES022);
            } else {
                lockMsg = getString(R.string.LOCK_POP_PLAY_DES021);
                unlockMsg = getString(R.string.LOCK_POP_PLAY_DES022);
                buttonText = getString(R.string.LOCK_POP_PLAY_BTN02);
            }
        }

        Drawable icon = appInfo.icon;

        // Falls back to PackageManager when the entry carries no icon. If the package is not
        // installed, the exception is swallowed and the icon stays null.
        try {
            PackageManager pm = getPackageManager();
            if (icon == null) {
                icon = pm.getApplicationIcon(appInfo.packageName);
            }
        } catch (PackageManager.NameNotFoundException mnf) {
        }

        // unlockMsg is used as the question text in both the normal and the Play Store case.
        popup.setSourceName(appInfo.appName)
                .setSourceIcon(icon)
                .setQuestText(unlockMsg);

        // 일반 앱이면
        if (!isPlayStore) {
            // 공유 패키지 정보 추가
            popup.addSharedPackages(sharedPackages)
                    // 안내문구 설정
                    .setNotiText(String.format(lockMsg, appInfo.appName));
        } else {
            // The Play Store text is used as is, without String.format.
            popup.setLockButtonText(buttonText).setNotiText(lockMsg);
        }

        popup.show();
    }

    /**
     * 잠금 이벤트면 잠금 해제 목록에서, 아니면 잠금 목록에서 이름이 같은 앱을 찾는다
     *
     * @param isLockEvent 잠금 이벤트 여부
     * @param extLockList 찾을 앱 목록
     * @return 찾은 앱 목록
     */
    private ArrayList<AppInfo2> filterByLockState(boolean isLockEvent, LinkedList<AppInfo2> extLockList) {
        ArrayList<AppInfo2> filtered = new ArrayList<AppInfo2>();

        // When locking, candidates come from unlockedApps; when unlocking, from lockedApps. Every
        // name match is added, so two apps with the same label both appear, and a repeated subitem
        // adds its match twice.
        ArrayList<AppInfo2> source = isLockEvent ? unlockedApps : lockedApps;

        for (AppInfo2 item : extLockList) {
            for (AppInfo2 app : source) {
                if (app.appName.equals(item.appName)) {
                    filtered.add(app);
                }
            }
        }

        return filtered;
    }

    /**
     * Walks the list by index and removes entries whose packageName equals the given one. Each
     * entry's packageName must be non-null for the equals call.
     */
    void removeByPackage(ArrayList<AppInfo2> source, String packageName) {
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).packageName.equals(packageName)) {
                source.remove(i);
            }
        }
    }

    /**
     * Persists the flag only when it differs from the stored value, then syncs the switch's
     * checked state and its tag. Adapter work is skipped while the adapter is still null, before
     * onAppsLoaded.
     */
    void setPowerState(boolean isPowerOn) {

        boolean stored = settings.isPowerDownEnabled();
        if (isPowerOn != stored) {
            settings.setPowerDownEnabled(isPowerOn);
        }

        CheckBox onOffChk = (CheckBox) findViewById(R.id.powerBtn);
        onOffChk.setChecked(isPowerOn);
        onOffChk.setTag(isPowerOn);

        if (adapter != null) {
            adapter.setCheckboxEnabled(isPowerOn);
            adapter.notifyDataSetChanged();

            // Groups are expanded again after the data refresh so both sections stay open.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                appList.expandGroup(i);
            }
        }
    }

    /**
     * Requires adapter, which only onAppsLoaded creates. It refreshes the locked-count title and
     * pushes the current lists to the adapter.
     */
    final void refreshList() {
        String newTitle = String.format(getString(R.string.LOCK_TTL012), lockedApps.size());
        titleText.setText(newTitle);

        adapter.updateLists(lockedApps, unlockedApps);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            appList.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Both registered checkboxes keep their previous state as a Boolean tag, and negating it
        // gives the new state. Example: a power tag of false means the switch was off, so
        // isPowerOn is true and the lock turns on. A view with no tag would fail the unboxing.
        boolean isPowerOn = !((boolean) v.getTag());

        switch (id) {
            case R.id.powerBtn:
                setPowerState(isPowerOn);

                if (isPowerOn) {
                    titleText.setText(String.format(getString(R.string.LOCK_TTL012), lockedApps.size()));

                    View coachView = findViewById(R.id.coach);
                    if (coachView.isShown()) {
                        coachView.setVisibility(View.GONE);
                    }
                } else {
                    titleText.setText(getResources().getString(R.string.LOCK_TTL011));
                }

                break;
            case R.id.cacheCheck:
                // For the cache box, isPowerOn just means its new checked state. The tag is
                // updated here because setPowerState only handles the power switch; the toast
                // appears only when caching turns on.
                settings.setCacheEnabled(isPowerOn);
                v.setTag(isPowerOn);

                if (isPowerOn) {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.LOCK_TOAST01), Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that closing uses the slide animations for every path that
        // calls finish.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Makes onPrepareOptionsMenu run again on each start, which re-checks the pending pin
        // state and may open the pin dialog.
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate checks only on API 21 and up, while this check runs on every resume, guarded by
        // permissionDialog still being null.
        if (hasUsageAccess()) {
            if (permissionDialog == null) {
                showPermissionDialog();
            }
        }

        // FloatingHelpService is stopped whenever this screen comes to the foreground.
        Intent closeIntent = new Intent(getApplicationContext(), FloatingHelpService.class);
        stopService(closeIntent);
    }

    /**
     * Returns false when no activity handles the usage-access settings intent. Otherwise it checks
     * the get_usage_stats app op for this package and returns true when the mode is anything but
     * MODE_ALLOWED. If that lookup throws, the result stays true. Callers open the permission
     * dialog on true.
     */
    @SuppressLint("NewApi")
    public boolean hasUsageAccess() {
        final Intent usage = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> usageList = getPackageManager().queryIntentActivities(usage, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isGranted = usageList.size() != 0 ? true : false;

        if (isGranted) {
            try {
                AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
                ApplicationInfo e = this.getPackageManager().getApplicationInfo(getPackageName(), 0);

                int mode = appOps.checkOpNoThrow("android:get_usage_stats", e.uid, e.packageName);

                isGranted = (mode != AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {

            }
        }
        return isGranted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1, result code 400 finishes the activity. Any other result, and any
        // return from REQUEST_CODE_USAGE_ACCESS, clears skipLockCheck so the next onStop closes
        // the screen again.
        switch (requestCode) {
            case 1:
                if (resultCode == 400) {
                    finish();
                    return;
                }
                skipLockCheck = false;
                return;
            case REQUEST_CODE_USAGE_ACCESS:

                skipLockCheck = false;
                break;
        }
    }

    private void showPermissionDialog() {
        permissionDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        permissionDialog.setContentView(R.layout.dialog_warnning_permission);

        Button setting = (Button) permissionDialog.findViewById(R.id.settingBtn);
        setting.setOnClickListener(new UsageAccessClickListener(this));

        permissionDialog.setOnCancelListener(new FinishOnCancelListener(this));

        Window window = permissionDialog.getWindow();

        WindowManager.LayoutParams layoutParams = permissionDialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.6f;
        // The assignment replaces all other window flags with FLAG_DIM_BEHIND, which is what makes
        // the 0.6 dim amount take effect.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

        // Set before show so that onStop does not finish the activity while the dialog flow is in
        // progress.
        skipLockCheck = true;
        permissionDialog.show();
    }

    private void showPinDialog() {
        pinDialog = new PincodeMugshotDialog(this, 1);
        pinDialog.setExtraClickListener(new ActionClickListener(this));
        pinDialog.setOnCancelListener(new ResetLockFlagOnCancelListener(this));
        pinDialog.show();

        // Sends an analytics event every time the pin dialog appears.
        AnalyticsReporter.sendEvent("\uc571\uc7a0\uae08", "\uce68\uc785\ud0d0\uc9c0 \ud31d\uc5c5", "\ud31d\uc5c5 \ubc1c\uc0dd", null);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_mugshot);

        // The pending state takes priority: the pin dialog opens and the item shows the warning
        // icon. Because this runs on every menu preparation, each call while pending creates and
        // shows a new dialog. Without a pending state, the item is shown only when stored files
        // exist.
        if (pinCodeManager.isPending()) {
            showPinDialog();

            item.setVisible(true);
            item.setIcon(getResources().getDrawable(R.drawable.toolbar_btn_noti_warning));
        } else {
            if (pinCodeManager.countFiles() > 0) {
                item.setVisible(true);
                item.setIcon(getResources().getDrawable(R.drawable.toolbar_btn_noti));
            } else {
                item.setVisible(false);
            }
        }

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any stop not covered by skipLockCheck closes the screen, so the next visit goes through
        // onCreate again.
        if (!skipLockCheck) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // lockedApps is created in onCreate, so the count is reported as a string, and it is 0 if
        // the loader never finished.
        if (lockedApps != null) {
            int size = lockedApps.size();
            AnalyticsReporter.sendEvent("\uc571\uc7a0\uae08", "\uc5e1 \uc7a0\uae08", "\uc571 \uc7a0\uae08 \uc218", Integer.toString(size));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.action_mugshot:

                // Set before launching so onStop keeps this screen alive. Clearing the pending
                // state and invalidating the menu switches the icon away from the warning drawable
                // on the next onPrepareOptionsMenu.
                skipLockCheck = true;

                PGLauncher.start(this, 3);

                pinCodeManager.clearPending();

                invalidateOptionsMenu();
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                // The search panel opens only when there are unlocked apps. The mugshot item is
                // hidden through the menu saved in onCreateOptionsMenu.
                int appCount = unlockedApps.size();

                if (appCount > 0) {
                    searchView.setVisibility(View.VISIBLE);
                }

                /** 서치 모드 진입 : mugshot 아이템을 숨김 */
                menu.findItem(R.id.action_mugshot).setVisible(false);

                break;
        }

        return true;
    }
}
