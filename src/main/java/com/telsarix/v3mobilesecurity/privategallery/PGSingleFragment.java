/*
 * Shows the owning activity's media items one per page in a ViewPager, and drives the toolbar,
 * options menu and an information panel from the activity's show type and select mode (isLoaded).
 * Page changes store the index on the activity and refresh the title. In show type 2 they also
 * read a saved record for the page's path from PreferenceStore and fill the information panel.
 * Check toggles from the pager adapter add or remove item times on the activity, and
 * onTaskFinished reloads the pager or finishes the activity once no items are left. onCreateView
 * must run before onActivityCreated, which sets up the toolbar and the pager.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.privategallery.adapter.MediaPagerAdapter;
import com.telsarix.v3mobilesecurity.privategallery.callback.SelectionCallback;
import com.telsarix.v3mobilesecurity.privategallery.callback.ToggleCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PGSingleFragment extends Fragment implements ViewPager.OnPageChangeListener, SelectionCallback, ToggleCallback {
    private PGMultiViewActivity activity;
    private ViewPager pager;
    private MediaPagerAdapter pagerAdapter;
    private TextView dateText;
    private TextView passwordsText;
    private TextView passwordsTitleText;
    private TextView targetText;
    private LinearLayout infoLayout;
    /**
     * True only while the panel holds a successfully parsed record. onSelectAll uses it to decide
     * whether showing the toolbar again may also reveal the panel.
     */
    private boolean hasInfo;

    /**
     * The record is keyed by the page's item path. With no record or any parse failure, the panel
     * becomes transparent and hasInfo is false. A valid record fills in the target, date and
     * counts, and the panel's opacity then follows toolbar visibility.
     */
    private void showInformation(int selectedIndex){
        PreferenceStore ps = new PreferenceStore(this.activity);
        String result = ps.getString(this.pagerAdapter.getItemPath(selectedIndex), null);
        if (result == null){
            this.infoLayout.setAlpha(0.0f);
            this.hasInfo = false;
        } else {
            try {
                // Stored record: time|count1|count2|count3|count4|count5|target
                String[] items = result.split("\\|");
                // Field 6 is read first, so a record with fewer than seven fields throws here and
                // falls to the outer catch, which hides the panel.
                this.targetText.setText(String.format(Locale.getDefault(), getString(R.string.PASW_ERR_PIC_VIEW_TXT01), items[6]));

                String mugshotFormat = getString(R.string.COM_TIME);
                // Field 0 is parsed as a long and formatted as epoch milliseconds with the
                // COM_TIME pattern. A non-numeric value also falls to the outer catch.
                String textValue = new SimpleDateFormat(mugshotFormat, Locale.getDefault()).format(Long.parseLong(items[0]));
                this.dateText.setText(String.format(Locale.getDefault(), getString(R.string.PASW_ERR_PIC_VIEW_TXT02), textValue));
                try {
                    // A negative field 1 hides both count views, so 5000|-1|0|0|0|0|x shows only
                    // the target and the date. A non-integer field 1 goes to the inner catch,
                    // which still shows fields 1 to 5 as text.
                    int mugshotTrials = Integer.parseInt(items[1]);
                    if (mugshotTrials < 0){
                        this.passwordsTitleText.setVisibility(View.GONE);
                        this.passwordsText.setVisibility(View.GONE);
                    } else {
                        textValue = getString(R.string.COM_COUNT01) + " : " + items[1];
                        textValue += "\n" + getString(R.string.COM_COUNT02) + " : " + items[2];
                        textValue += "\n" + getString(R.string.COM_COUNT03) + " : " + items[3];
                        textValue += "\n" + getString(R.string.COM_COUNT04) + " : " + items[4];
                        textValue += "\n" + getString(R.string.COM_COUNT05) + " : " + items[5];
                        this.passwordsText.setText(textValue);
                        this.passwordsTitleText.setVisibility(View.VISIBLE);
                        this.passwordsText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex1){
                    textValue = getString(R.string.COM_COUNT01) + " : " + items[1];
                    textValue += "\n" + getString(R.string.COM_COUNT02) + " : " + items[2];
                    textValue += "\n" + getString(R.string.COM_COUNT03) + " : " + items[3];
                    textValue += "\n" + getString(R.string.COM_COUNT04) + " : " + items[4];
                    textValue += "\n" + getString(R.string.COM_COUNT05) + " : " + items[5];
                    this.passwordsText.setText(textValue);
                    this.passwordsTitleText.setVisibility(View.VISIBLE);
                    this.passwordsText.setVisibility(View.VISIBLE);
                }

                // With no action bar the panel's opacity stays as it was, yet hasInfo still
                // becomes true.
                ActionBar ab = this.activity.getSupportActionBar();
                if (ab != null){
                    if (ab.isShowing()){
                        this.infoLayout.setAlpha(1.0f);
                    } else {
                        this.infoLayout.setAlpha(0.0f);
                    }
                }

                this.hasInfo = true;
            } catch (Exception ex0){
                this.infoLayout.setAlpha(0.0f);
                this.hasInfo = false;
                this.passwordsTitleText.setVisibility(View.GONE);
                this.passwordsText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * getChildAt counts the views attached to the pager, not adapter positions. A missing child or
     * check box is silently skipped.
     */
    private void setCheckBoxVisibility(int page, int visibility){
        View attached = this.pager.getChildAt(page);
        if (attached == null){
            return;
        }

        CheckBox cb = (CheckBox)attached.findViewById(R.id.check_pg_pager_item);
        if (cb == null){
            return;
        }

        cb.setVisibility(visibility);
    }

    private void setCheckBoxesVisible(boolean visible){
        // Hiding uses INVISIBLE rather than GONE, so each box keeps its layout space. Only child
        // indices 0 to 2 are touched.
        int vis = visible ? View.VISIBLE : View.INVISIBLE;

        this.setCheckBoxVisibility(1, vis);
        this.setCheckBoxVisibility(0, vis);
        this.setCheckBoxVisibility(2, vis);
    }

    /**
     * Called from onActivityCreated, after onCreateView has installed the toolbar. Show type 2
     * starts with the information panel opaque.
     */
    private void setupActionBar(){
        ActionBar ab = this.activity.getSupportActionBar();
        if (ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
        }

        switch (this.activity.getShowType()){
            case 2:
                this.infoLayout.setAlpha(1.0f);
                break;
        }
    }

    /**
     * Show type 1 always uses the selected-count title. Types 0 and 2 use the count in select mode
     * and the current item's title otherwise. Any other type, or a missing action bar, leaves the
     * title unchanged.
     */
    private void updateActionBarTitle(){
        ActionBar ab = this.activity.getSupportActionBar();
        if (ab != null){
            switch (activity.getShowType()){
                case 1:
                    ab.setTitle(String.format(Locale.getDefault(), getString(R.string.HIDE_CADI_TTL01), this.activity.getSelectedCount()));
                    break;
                case 0:
                    if (this.activity.isLoaded()){
                        ab.setTitle(String.format(Locale.getDefault(), getString(R.string.HIDE_SELECT_A_TTL01), this.activity.getSelectedCount()));
                    } else {
                        ab.setTitle(pagerAdapter.getItemTitle(this.activity.getSelectedIndex()));
                    }
                    break;
                case 2:
                    if (this.activity.isLoaded()){
                        ab.setTitle(String.format(Locale.getDefault(), getString(R.string.HIDE_SELECT_A_TTL01), this.activity.getSelectedCount()));
                    } else {
                        ab.setTitle(pagerAdapter.getItemTitle(this.activity.getSelectedIndex()));
                    }
                    break;
            }
        }
    }

    /**
     * Run by both remove dialog listeners. In select mode it only shows the activity's progress.
     * Otherwise the current item is hidden and the pager and panel refresh, or the activity
     * finishes with a result once the item count reaches zero.
     */
    final void refreshAfterRemove(){
        if (this.activity.isLoaded()){
            this.activity.showProgress();
        } else {
            this.activity.hideSelectedItem();
            if (this.activity.getItemCount() > 0){
                this.pagerAdapter.notifyDataSetChanged();
                this.updateActionBarTitle();
                this.showInformation(this.activity.getSelectedIndex());
            } else {
                this.activity.finishWithResult();
            }
        }
    }

    /**
     * Display and select modes are set before setAdapter. setCurrentItem comes after it, because
     * ViewPager ignores that call while it has no adapter. The pager then fades from transparent
     * to opaque over 1000 ms.
     */
    private void setupPager(){
        if (this.pager != null){
            this.pagerAdapter.setDisplayMode(this.activity.getShowType());
            this.pagerAdapter.setSelectMode(this.activity.isLoaded());
            this.pagerAdapter.setListener(this);
            this.pager.setAlpha(0.0f);
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setCurrentItem(this.activity.getSelectedIndex());
            this.pager.animate().alpha(1.0f).setDuration(1000).start();

            this.updateActionBarTitle();
            switch (this.activity.getShowType()){
                case 2:
                    this.showInformation(this.activity.getSelectedIndex());
                    break;
            }
        }
    }

    @Override
    public void onHide() {
        // Hiding from the pager pops the activity's back stack through popBackStack2.
        this.activity.popBackStack2();
    }

    @Override
    public void onCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        // Times of 2147483648 (2^31) or more are refused: the box is unchecked again and an info
        // dialog is shown. Smaller times mark the current item in the adapter and add or remove
        // that time on the activity. The title and menu are refreshed afterwards so the selected
        // count stays current.
        long time = this.pagerAdapter.getItemTime(this.activity.getSelectedIndex());
        if (time >= 2147483648L){
            compoundButton.setChecked(false);
            PGFileUtils.showInfoDialog(this.activity);
        } else {
            this.pagerAdapter.setItemSelected(this.activity.getSelectedIndex(), isChecked);

            if (isChecked){
                this.activity.addSelected(time);
            } else {
                this.activity.removeSelected(time);
            }
            this.updateActionBarTitle();
            this.activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onTaskFinished(boolean visible) {
        // Does nothing unless the fragment is added and not detached. Show type 1 with visible
        // false returns to type 0, clears the item list and pops back. All other handled cases
        // leave select mode (types 0 and 2), reload the pager, and finish the activity when the
        // adapter is empty.
        if (!isDetached()){
            if (isAdded()){
                switch (this.activity.getShowType()){
                    case 1:
                        if (!visible){
                            this.activity.setShowType(0);
                            this.activity.getItems().clear();
                            this.activity.popBackStack2();
                        } else {
                            this.pagerAdapter.notifyDataSetChanged();
                            if (this.pagerAdapter.getCount() <= 0){
                                this.activity.finishWithResult();
                            } else {
                                this.updateActionBarTitle();
                                this.activity.invalidateOptionsMenu();
                            }
                        }
                        break;
                    case 2:
                    case 0:
                        if (this.activity.isLoaded()){
                            this.activity.setLoaded(false);
                            this.pagerAdapter.setSelectMode(false);
                        }
                        this.pagerAdapter.notifyDataSetChanged();
                        if (this.pagerAdapter.getCount() <= 0){
                            this.activity.finishWithResult();
                        } else {
                            this.updateActionBarTitle();
                            this.activity.invalidateOptionsMenu();
                            this.showInformation(this.activity.getSelectedIndex());
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onSelectAll() {
        // Toggles the toolbar. In select mode, check box visibility is computed from the state
        // before the toggle, so the boxes end up visible exactly when the toolbar is. In type 2
        // the panel hides with the bar and reappears only when hasInfo is true.
        ActionBar ab = this.activity.getSupportActionBar();
        if (ab != null){
            if (this.activity.isLoaded()) {
                this.setCheckBoxesVisible(!ab.isShowing());
                this.pagerAdapter.setShowCheckbox(!ab.isShowing());
            }
            if (ab.isShowing()){
                switch (this.activity.getShowType()){
                    case 2:
                        this.infoLayout.setAlpha(0.0f);
                        break;
                }

                ab.hide();
            } else {
                switch (this.activity.getShowType()){
                    case 2:
                        if (this.hasInfo){
                            this.infoLayout.setAlpha(1.0f);
                        }
                        break;
                }

                ab.show();
            }
        }
    }

    @Override
    public void onDeselectAll() {
        // Delegates straight to the activity's openVideoPlayer and changes no selection state.
        this.activity.openVideoPlayer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the toolbar, panel views and pager adapter used here already
        // exist.
        super.onActivityCreated(savedInstanceState);

        this.setupActionBar();
        this.setupPager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource follows the show type; any other value inflates no menu.
        switch (this.activity.getShowType()){
            case 0:
                inflater.inflate(R.menu.menu_pg_single_hidden, menu);
                break;
            case 1:
                inflater.inflate(R.menu.menu_pg_single_normal, menu);
                break;
            case 2:
                inflater.inflate(R.menu.menu_pg_single_mugshot, menu);
                break;
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pg_single, container, false);
        // The cast requires a PGMultiViewActivity host; any other host throws ClassCastException
        // here.
        this.activity = (PGMultiViewActivity)this.getActivity();

        this.infoLayout = (LinearLayout)v.findViewById(R.id.layout_pg_single_information);

        this.pager = (ViewPager)v.findViewById(R.id.pager_pg_single);
        this.pager.addOnPageChangeListener(this);
        this.pagerAdapter = new MediaPagerAdapter(this.activity, this.activity.getItems());
        this.targetText = (TextView)v.findViewById(R.id.text_pg_single_information_target);
        this.dateText = (TextView)v.findViewById(R.id.text_pg_single_information_date);
        this.passwordsTitleText = (TextView)v.findViewById(R.id.text_pg_single_information_passwords_title);
        this.passwordsText = (TextView)v.findViewById(R.id.text_pg_single_information_passwords);

        // The window goes fullscreen, and this fragment's own toolbar becomes the support action
        // bar that the other methods look up.
        this.activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar_pg);
        this.activity.setSupportActionBar(toolbar);
        this.activity.setCallback(this);
        this.hasInfo = false;

        // Without this call the menu callbacks below are not invoked for this fragment.
        this.setHasOptionsMenu(true);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                this.activity.popBackStack2();
                break;
            case R.id.action_pg_remove:
                // In select mode the dialog opens only when at least one item is selected, and it
                // receives that count. Otherwise it receives -1.
                if (this.activity.isLoaded()){
                    int selectCount = this.activity.getSelectedCount();
                    if (selectCount >= 1){
                        PGFileUtils.showEraseDialog(this.activity, new SingleRemoveListener(this), this.activity.getShowType(), selectCount);
                    }
                } else {
                    PGFileUtils.showEraseDialog(this.activity, new SelectedRemoveListener(this), this.activity.getShowType(), -1);
                }
                break;
            case R.id.action_pg_recovery:
                // Both actions branch on select mode: recovery calls scanMediaFiles or
                // hideCurrentAndNext, and hide calls loadMediaAsync or hideCurrentItem.
                if (this.activity.isLoaded()){
                    this.activity.scanMediaFiles();
                } else {
                    this.activity.hideCurrentAndNext();
                }
                break;
            case R.id.action_pg_hide:
                if (this.activity.isLoaded()){
                    this.activity.loadMediaAsync();
                } else {
                    this.activity.hideCurrentItem();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The activity's selected index is updated first, because the title and panel code read it
        // back from the activity.
        activity.setSelectedIndex(position);
        this.updateActionBarTitle();
        switch (this.activity.getShowType()){
            case 2:
                this.showInformation(position);
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only in select mode are hide, recovery and remove enabled at a selected count of one or
        // more, and disabled at zero. Outside select mode their state is left unchanged, and
        // absent items are skipped.
        if (this.activity.isLoaded()){
            if (this.activity.getSelectedCount() > 0){
                {
                    MenuItem item = menu.findItem(R.id.action_pg_hide);
                    if (item != null){
                        item.setEnabled(true);
                    }
                }
                {
                    MenuItem item = menu.findItem(R.id.action_pg_recovery);
                    if (item != null){
                        item.setEnabled(true);
                    }
                }
                {
                    MenuItem item = menu.findItem(R.id.action_pg_remove);
                    if (item != null){
                        item.setEnabled(true);
                    }
                }
            } else {
                {
                    MenuItem item = menu.findItem(R.id.action_pg_hide);
                    if (item != null){
                        item.setEnabled(false);
                    }
                }
                {
                    MenuItem item = menu.findItem(R.id.action_pg_recovery);
                    if (item != null){
                        item.setEnabled(false);
                    }
                }
                {
                    MenuItem item = menu.findItem(R.id.action_pg_remove);
                    if (item != null){
                        item.setEnabled(false);
                    }
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }
}
