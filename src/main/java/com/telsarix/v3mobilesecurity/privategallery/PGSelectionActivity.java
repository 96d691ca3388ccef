/*
 * Screen that lists gallery groups in one of two modes, read from the intent extra
 * ACTIVITY_SEND_SHOW_TYPE. Mode 0 loads through PGSelectionLoadTask, shows the options menu and
 * checks the stored pincode mugshots; mode 1 loads through PGImageLoadTask and hides the notice
 * panel. Tapping a group or a menu item starts a child screen for a result and raises
 * pendingResults, and onActivityResult lowers it again and reloads the list on code 300. Result
 * codes link the chain of screens: 400 closes every screen, 300 reports changed data and 200
 * reports none. onStop sends 400 when no child result is still expected.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotDialog;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;
import com.telsarix.v3mobilesecurity.privategallery.adapter.GalleryGroupAdapter;

public class PGSelectionActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Mode from the intent, 0 or 1. Any other value gets no title, no list load, no menu and no
     * item action.
     */
    private int showType;

    /**
     * Read by onPrepareOptionsMenu, which removes the mugshot menu item when this is false;
     * initViews sets it to true.
     */
    boolean mugshotAvailable;
    /**
     * Child screens started for a result that have not yet returned; onStop closes this screen
     * with 400 only when this is zero or less.
     */
    private int pendingResults;
    /**
     * Set once any child returns 300, so onBackPressed reports 300 instead of 200 to this screen's
     * caller.
     */
    private boolean dataChanged;
    /**
     * Chooses between the warning icon and the plain icon for the mugshot menu item in
     * onPrepareOptionsMenu.
     */
    private boolean mugshotWarning;

    Context context;
    GridView gridView;
    GalleryGroupAdapter adapter;
    /**
     * Reported to analytics in onDestroy; initViews resets both to zero.
     */
    int imageCount;
    int videoCount;

    /**
     * Only one of the two tasks is created, depending on showType; both references are kept so
     * onDestroy can cancel a load that is still running.
     */
    private PGImageLoadTask addListTask;
    private PGSelectionLoadTask hiddenListTask;

    private void readIntent() {
        Intent i = getIntent();
        // A missing extra defaults to mode 0.
        showType = i.getIntExtra("ACTIVITY_SEND_SHOW_TYPE", 0);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_pg);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The title depends on showType, so readIntent must already have run.
        updateTitle();
    }

    private void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            switch (showType) {
                case 0:
                    actionBar.setTitle(getString(R.string.HIDE_HIDDEN_TTL01));
                    break;

                case 1:
                    actionBar.setTitle(getString(R.string.HIDE_CADI_ADD_TTL01));
                    break;
            }
        }
    }

    private void initViews() {
        context = this;

        // Fields start fresh on each creation, because onSaveInstanceState stores nothing that
        // could be restored.
        pendingResults = 0;
        dataChanged = false;
        mugshotWarning = false;
        mugshotAvailable = true;

        gridView = (GridView) findViewById(R.id.grid_pg_selection);
        if (gridView != null) {
            gridView.setOnItemClickListener(this);
        }

        adapter = new GalleryGroupAdapter(context);

        imageCount = 0;
        videoCount = 0;

        Button btnClose = (Button) findViewById(R.id.btn_pg_notice_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }

        // Only mode 1 hides the notice panel; mode 0 keeps it until its close button is tapped.
        switch (showType) {
            case 1:
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout_pg_notice);
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void loadList() {
        // Does nothing when the layout has no grid view. Each call starts a new task and
        // overwrites the stored reference, so onDestroy cancels only the newest one.
        if (gridView != null) {
            switch (showType) {
                case 0:
                    hiddenListTask = new PGSelectionLoadTask(this);
                    hiddenListTask.execute();
                    // The mugshot check runs only in mode 0, and again on every reload in that
                    // mode.
                    checkPinCodes();
                    break;

                case 1:
                    addListTask = new PGImageLoadTask(this);
                    addListTask.execute();
                    break;
            }
        }
    }

    private void checkPinCodes() {
        // Store 3 drives the warning. With files present and the pending flag set, the menu icon
        // switches to warning and the dialog opens; with no files, the flag is cleared and the
        // warning dropped. Files present but not pending leave mugshotWarning unchanged.
        PincodeMugshotStore mugshotStore = new PincodeMugshotStore(this, 3);
        if (mugshotStore.getMugshotFiles(9) != null) {
            if (mugshotStore.isPending()) {
                mugshotWarning = true;
                invalidateOptionsMenu();
                showPinDialog();
            }
        } else {
            mugshotWarning = false;
            mugshotStore.clearPending();
        }

        // Stores 1, 4 and 2 only have their pending flag cleared when they hold no files; they
        // never raise the warning.
        mugshotStore = new PincodeMugshotStore(this, 1);
        if (mugshotStore.getMugshotFiles(9) == null) {
            mugshotStore.clearPending();
        }

        mugshotStore = new PincodeMugshotStore(this, 4);
        if (mugshotStore.getMugshotFiles(9) == null) {
            mugshotStore.clearPending();
        }

        mugshotStore = new PincodeMugshotStore(this, 2);
        if (mugshotStore.getMugshotFiles(9) == null) {
            mugshotStore.clearPending();
        }
    }

    private void showPinDialog() {
        PincodeMugshotDialog dialog = new PincodeMugshotDialog(this, 3);
        // Clicks from the dialog's extra button are delivered to this activity's onClick.
        dialog.setExtraClickListener(this);
        dialog.show();

        AnalyticsReporter.sendEvent(
                "\uac24\ub7ec\ub9ac\uc7a0\uae08",
                "\uce68\uc785\ud0d0\uc9c0 \ud31d\uc5c5",
                "\ud31d\uc5c5 \ubc1c\uc0dd",
                null);
    }

    @Override
    public void finish() {
        super.finish();
        // Closing slides in the opposite direction to the entry animation set in onCreate.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Lowered for every returned result, matching the increment made when the child was
        // started.
        pendingResults--;

        // 400 closes every screen of the chain
        if (resultCode == 400) {
            // Passing 400 upward lets each parent's onActivityResult close it in turn.
            setResult(resultCode);
            finish();
        } else {
            switch (requestCode) {
                case 0:
                    // Request 0 is the add screen, another PGSelectionActivity in mode 1; code 300
                    // means it changed data, so the list is cleared and reloaded.
                    if (resultCode == 300) {
                        dataChanged = true;

                        adapter.clearGroups();
                        adapter.notifyDataSetChanged();

                        loadList();
                    }
                    break;

                case 1:
                    if (resultCode == 300) {
                        dataChanged = true;

                        // The mode reported back by the child; a missing extra reads as 0.
                        int back = intent.getIntExtra("ACTIVITY_SEND_SHOW_TYPE", 0);

                        // Reloads when the child's mode matches this one or is 2. For example, a
                        // mode 0 screen that gets back 1 goes back instead, passing 300 on to its
                        // own caller.
                        if (back == showType || back == 2) {
                            adapter.clearGroups();
                            adapter.notifyDataSetChanged();

                            loadList();
                        } else {
                            onBackPressed();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 300 after any child returned 300, otherwise 200.
        setResult(dataChanged ? 300 : 200);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view: {
                // Counts the dialog action as one expected result, so the next onStop keeps this
                // screen open; it also clears the warning icon.
                pendingResults++;
                mugshotWarning = false;
                invalidateOptionsMenu();
                break;
            }

            case R.id.btn_pg_notice_close: {
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout_pg_notice);
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                break;
            }

            case R.id.layout_pg_selection_coach: {
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout_pg_selection_coach);
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entry animation; finish() plays the reverse.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        // Below Jelly Bean, the window is forced to use hardware acceleration.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        setContentView(R.layout.activity_pg_selection);

        // Order matters: readIntent sets showType, and initViews, setupToolbar and loadList all
        // branch on it.
        readIntent();
        initViews();
        setupToolbar();
        loadList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only mode 0 has menu items; mode 1 gets an empty menu but still returns true.
        switch (showType) {
            case 0:
                getMenuInflater().inflate(R.menu.menu_pg_selection_hidden, menu);
                break;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels with interruption allowed; a task that was never created stays null and is
        // skipped.
        if (addListTask != null) {
            addListTask.cancel(true);
        }

        if (hiddenListTask != null) {
            hiddenListTask.cancel(true);
        }

        // Sends the final image and video counts as strings.
        AnalyticsReporter.sendEvent(
                "\uac24\ub7ec\ub9ac\uc7a0\uae08",
                "\uac24\ub7ec\ub9ac \uc7a0\uae08",
                "\uac24\ub7ec\ub9ac \uc7a0\uae08\uc758 \uc774\ubbf8\uc9c0 \uc218",
                Integer.toString(imageCount));

        AnalyticsReporter.sendEvent(
                "\uac24\ub7ec\ub9ac\uc7a0\uae08",
                "\uac24\ub7ec\ub9ac \uc7a0\uae08",
                "\uac24\ub7ec\ub9ac \uc7a0\uae08\uc758 \ub3d9\uc601\uc0c1 \uc218",
                Integer.toString(videoCount));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;

        // Every branch uses request code 1 and raises pendingResults right after starting the
        // child, so the onStop that follows sees the child as pending.
        switch (showType) {
            case 1:
                intent = new Intent(this, PGMultiViewActivity.class);
                intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", showType);
                intent.putExtra("ACTIVITY_SEND_BUCKET_NAME", adapter.getGroupTitle(position));
                startActivityForResult(intent, 1);
                pendingResults++;
                break;

            case 0:
                // In mode 0, the group format picks the target. Formats 1 to 4 open mode 2 and
                // also pass the format as ACTIVITY_SEND_MUGSHOT_TYPE; any other format opens mode
                // 0 for that bucket.
                switch (adapter.getGroupFormat(position)) {
                    // mugshot groups
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        intent = new Intent(this, PGMultiViewActivity.class);
                        intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", 2);
                        intent.putExtra("ACTIVITY_SEND_BUCKET_NAME", adapter.getGroupTitle(position));
                        intent.putExtra("ACTIVITY_SEND_MUGSHOT_TYPE", adapter.getGroupFormat(position));
                        startActivityForResult(intent, 1);
                        pendingResults++;
                        break;

                    default:
                        intent = new Intent(this, PGMultiViewActivity.class);
                        intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", 0);
                        intent.putExtra("ACTIVITY_SEND_BUCKET_NAME", adapter.getGroupTitle(position));
                        startActivityForResult(intent, 1);
                        pendingResults++;
                        break;
                }
                break;
        }
    }

    /**
     * Stores nothing and skips the superclass call, so no view state is kept across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            // The up arrow acts like back, so the result code is set the same way.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_pg_add:
                // Opens this same activity in mode 1 under request 0; its 300 result triggers a
                // reload here.
                intent = new Intent(this, PGSelectionActivity.class);
                intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", 1);
                startActivityForResult(intent, 0);
                pendingResults++;

                AnalyticsReporter.sendEvent(
                        "\uac24\ub7ec\ub9ac\uc7a0\uae08",
                        "\uac24\ub7ec\ub9ac \uc7a0\uae08",
                        "\uac24\ub7ec\ub9ac \uc7a0\uae08\uc5d0 \ucd94\uac00 \uc2e4\ud589",
                        null);
                break;

            case R.id.action_pg_mugshot:
                // Opens the mugshot list for store 3 under request 1. It then drops the warning
                // icon and clears that store's pending flag, so a later checkPinCodes does not
                // reopen the dialog.
                intent = new Intent(this, PGMultiViewActivity.class);
                intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", 2);
                intent.putExtra("ACTIVITY_SEND_BUCKET_NAME", getString(R.string.PASW_ERR_PIC_LIST_TTL02));
                intent.putExtra("ACTIVITY_SEND_MUGSHOT_TYPE", 3);
                startActivityForResult(intent, 1);
                pendingResults++;

                mugshotWarning = false;
                invalidateOptionsMenu();

                PincodeMugshotStore mugshotStore = new PincodeMugshotStore(this, 3);
                mugshotStore.clearPending();
                break;
        }

        // The superclass call runs for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The icon follows mugshotWarning; the invalidateOptionsMenu calls made wherever the flag
        // changes cause this to run again.
        if (mugshotWarning) {
            MenuItem item = menu.findItem(R.id.action_pg_mugshot);
            if (item != null) {
                item.setIcon(R.drawable.toolbar_btn_noti_warning);
            }
        } else {
            MenuItem item = menu.findItem(R.id.action_pg_mugshot);
            if (item != null) {
                item.setIcon(R.drawable.toolbar_btn_noti);
            }
        }

        // When mugshotAvailable is false, the item is dropped whatever icon it was given.
        if (!mugshotAvailable) {
            menu.removeItem(R.id.action_pg_mugshot);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        super.onStop();

        // leaving the app (not for a child screen) closes the chain
        if (pendingResults <= 0) {
            setResult(400);
            finish();
        }
    }
}
