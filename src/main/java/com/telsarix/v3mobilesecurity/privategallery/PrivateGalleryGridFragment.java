/*
 * Fragment showing a media grid whose behavior switches on the host activity's show type (0, 1 or
 * 2) and its loaded flag, which here acts as the select-mode switch. onCreateView caches the host
 * activity and views, sets up the toolbar and notice banner, and registers this fragment as the
 * activity's callback; onActivityCreated then sets the starting mode and starts LoadItemsTask,
 * which builds the adapter and sets this fragment as its listener. Index callbacks and menu items
 * change the selection held in the activity, keyed by item time, together with the adapter's
 * checked flags, then refresh title and menu. onHide and onTaskFinished leave select mode, reload
 * or finish.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.privategallery.adapter.GalleryGridAdapter;
import com.telsarix.v3mobilesecurity.privategallery.callback.IndexCallback;
import com.telsarix.v3mobilesecurity.privategallery.callback.ToggleCallback;

import java.util.Locale;

public class PrivateGalleryGridFragment extends Fragment implements View.OnClickListener, IndexCallback, ToggleCallback {

    /**
     * First visible grid row, saved in onStop, zeroed by onActivityCreated when the activity
     * reports a change and by RefreshItemsTask, and restored by LoadItemsTask when positive.
     */
    int scrollPosition = 0;

    /**
     * Set in onCreateView; almost every method and both tasks dereference it, so they must not run
     * before the view is created.
     */
    PGMultiViewActivity activity;

    /**
     * At most one load and one refresh task are tracked; starting a new one cancels the previous,
     * and onDestroyView cancels both.
     */
    private LoadItemsTask loadTask;
    private RefreshItemsTask refreshTask;
    private LinearLayout noticeLayout;

    GridView gridView;
    /**
     * Null until the first LoadItemsTask reaches onPostExecute; onIndexSelected, onIndexRemoved
     * and onOptionsItemSelected return early while it is null.
     */
    GalleryGridAdapter adapter;


    /**
     * Enables the up arrow and, only on first display (empty item list), sets the starting mode:
     * show type 1 opens straight into select mode, any other type starts out of it.
     */
    private void initActionBar() {

        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        if (activity.getItems().size() == 0) {
            switch (activity.getShowType()) {
                case 1:
                    activity.setLoaded(true);
                    break;
                case 2:
                default:
                    activity.setLoaded(false);
                    break;
            }
        }

        updateActionBar();

    }

    /**
     * Title and up icon follow show type and mode. Types 0 and 2 in select mode fill a format
     * string with the selection count, for example 3 selected items give that text with 3, and
     * swap in a close icon; out of select mode they show the bucket name and restore the default
     * icon. Type 1 always shows its count title.
     */
    private void updateActionBar() {
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {

            // getString needs an attached fragment, so a detached one leaves the bar unchanged.
            if (isDetached() == true || isAdded() == false) return;

            switch (activity.getShowType()) {
                // 숨김목록
                case 0:
                    if (activity.isLoaded()) {
                        actionBar.setTitle(
                                String.format(
                                        Locale.getDefault(),
                                        getString(R.string.HIDE_SELECT_A_TTL01),
                                        activity.getSelectedCount()
                                )
                        );
                        actionBar.setHomeAsUpIndicator(R.drawable.btn_x_topbar);
                    } else {
                        actionBar.setTitle(activity.getBucketName());
                        actionBar.setHomeAsUpIndicator(null);
                    }
                    break;

                // CADI DB 생성
                case 1:
                    actionBar.setTitle(
                            String.format(
                                    Locale.getDefault(),
                                    getString(R.string.HIDE_CADI_TTL01),
                                    activity.getSelectedCount()
                            )
                    );
                    break;

                // 간편 잠금
                case 2:
                    if (activity.isLoaded()) {
                        actionBar.setTitle(
                                String.format(
                                        Locale.getDefault(),
                                        getString(R.string.HIDE_SELECT_A_TTL01),
                                        activity.getSelectedCount()
                                )
                        );
                        actionBar.setHomeAsUpIndicator(R.drawable.btn_x_topbar);
                    } else {
                        actionBar.setTitle(activity.getBucketName());
                        actionBar.setHomeAsUpIndicator(null);
                    }
                    break;
            }
        }
    }

    /**
     * Starts a fresh LoadItemsTask after cancelling any running one, so a cancelled task's
     * onPostExecute does not run; does nothing until onCreateView has found the grid.
     */
    private void loadItems() {
        // 이미지/비디오 선택 그리드가 있다는 전제
        if (gridView != null) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadItemsTask(this);
            loadTask.execute();
        }
    }

    /**
     * Flips one item's selection. The item time is the key kept in the activity's selection; the
     * activity's set and the adapter's flag change together so they stay in step, then the title
     * count and grid are redrawn.
     */
    private void toggleItem(int index) {
        long key = adapter.getItemTime(index);

        // Keys at or above 2147483648 (2^31) are refused: an info dialog appears and neither
        // selection changes.
        if (key >= 2147483648L) {
            PGFileUtils.showInfoDialog(activity);
        } else {
            boolean checked = adapter.isItemSelected(index);
            if (checked == true) {
                activity.removeSelected(key);
            } else {
                activity.addSelected(key);
            }

            adapter.setItemSelected(index, !checked);

            updateActionBar();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike loadItems, the RefreshItemsTask it starts always clears and reloads the list and
     * resets the scroll position.
     */
    private void refreshItems() {
        // 이미지/비디오 선택 그리드가 있다는 전제
        if (gridView != null) {
            if (refreshTask != null) {
                refreshTask.cancel(true);
            }
            refreshTask = new RefreshItemsTask(this);
            refreshTask.execute();
        }
    }

    /**
     * Used for taps outside select mode and by onIndexRemoved.
     */
    private void selectItemAt(int index) {
        activity.setSelectedIndex(index);
        activity.showDetailFragment();
    }

    /**
     * Handles the up button. Types 0 and 2 in select mode leave select mode, clearing the adapter
     * flags and the activity selection, and stay on screen; otherwise the activity finishes with
     * its result. Any other show type, notably 1, with a non-empty selection first asks for
     * confirmation, and ResetConfirmListener finishes on confirm.
     */
    @Override
    public void onHide() {
        switch (activity.getShowType()) {
            // 파일선택에서 리턴된 경우
            default:
                if (activity.getSelectedCount() > 0) {
                    PGFileUtils.showConfirmDialog(activity,
                            new ResetConfirmListener(this),
                            activity.getSelectedCount()
                    );
                } else {
                    // Clearing the callback and then calling finishWithResult is the same pair of
                    // steps ResetConfirmListener takes.
                    activity.setCallback(null);
                    activity.finishWithResult();
                }
                break;

            // 숨김목록에서 리턴된 경우
            case 0:
            case 2:
                if (activity.isLoaded()) {
                    adapter.setSelectMode(false);
                    adapter.setAllSelected(false);
                    activity.setLoaded(false);
                    activity.clearSelection();
                    activity.invalidateOptionsMenu();
                    updateActionBar();
                    adapter.notifyDataSetChanged();
                } else {
                    activity.setCallback(null);
                    activity.finishWithResult();
                }
                break;
        }
    }


    /**
     * When isVisible is false, select mode is left; type 1 also switches to show type 0 and
     * reloads through refreshItems, while types 0 and 2 just redraw. Otherwise the grid is
     * redrawn, and any path that redraws finishes the activity once the adapter reports no items.
     */
    @Override
    public void onTaskFinished(boolean isVisible) {
        // updateActionBar and the adapter need a live fragment, so a detached one ignores the
        // report.
        if (isDetached() == true || isAdded() == false) return;

        switch (activity.getShowType()) {
            // 파일선택에서 리턴된 경우
            case 1:
                if (isVisible == false) {
                    // Setting show type 0 before updateActionBar and refreshItems makes both use
                    // the hidden-list branch, so RefreshItemsTask loads from loadFilesFromDb.
                    activity.setShowType(0);
                    adapter.setSelectMode(false);
                    activity.setLoaded(false);
                    activity.invalidateOptionsMenu();
                }
                updateActionBar();

                if (isVisible == false) {
                    refreshItems();
                } else {
                    adapter.notifyDataSetChanged();
                    if (adapter.getCount() <= 0) {
                        activity.finishWithResult();
                    }
                }
                break;

            // 숨김목록에서 리턴된 경우
            case 0:
            case 2:
                if (isVisible == false) {
                    adapter.setSelectMode(false);
                    activity.setLoaded(false);
                    activity.invalidateOptionsMenu();
                }
                updateActionBar();

                adapter.notifyDataSetChanged();
                if (adapter.getCount() <= 0) {
                    activity.finishWithResult();
                }
                break;
        }
    }

    /**
     * With 5 items only indexes 0 to 4 pass the guard. Type 1 always toggles; types 0 and 2 toggle
     * in select mode and otherwise open the item.
     */
    @Override
    public void onIndexSelected(int index) {
        if (adapter == null || adapter.getCount() <= 0 || index > adapter.getCount() - 1 || index < 0) {
            return;
        }

        switch (activity.getShowType()) {
            // 선택 모드 및 파일선택 화면인 경우
            case 1:
                toggleItem(index);
                break;

            // 일반 모드 및 숨김목록 화면인 경우
            case 0:
            case 2:
                if (activity.isLoaded()) {
                    toggleItem(index);
                } else {
                    selectItemAt(index);
                }
                break;
        }
        // Invalidating the menu reruns onPrepareOptionsMenu, so hide, recovery and remove follow
        // the new selection count.
        activity.invalidateOptionsMenu();
    }

    /**
     * For types 0 and 2 outside select mode, enters select mode with just this item chosen: the
     * old selection is cleared, the item is added unless its key is at least 2^31, and select mode
     * is entered even when the item was refused. Type 1, and select mode already on, leave it
     * untouched.
     */
    @Override
    public void onIndexChanged(int index) {
        switch (activity.getShowType()) {
            // 일반 모드 및 숨김목록 화면인 경우
            case 0:
            case 2:
                if (!activity.isLoaded()) {
                    activity.clearSelection();

                    long key = adapter.getItemTime(index);

                    if (key >= 2147483648L) {
                        PGFileUtils.showInfoDialog(activity);
                    } else {
                        activity.addSelected(key);
                        adapter.setItemSelected(index, true);
                    }
                    adapter.setSelectMode(true);
                    activity.setLoaded(true);
                    activity.invalidateOptionsMenu();
                    updateActionBar();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Same range check as onIndexSelected, then opens the item at that index.
     */
    @Override
    public void onIndexRemoved(int index) {
        if (adapter == null || adapter.getCount() <= 0 || index > adapter.getCount() - 1 || index < 0) {
            return;
        }
        selectItemAt(index);
    }

    /**
     * Runs after onCreateView, so activity and gridView are set; a changed flag from the activity
     * drops the saved scroll position so the grid opens at the top.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        initActionBar();

        if (activity.isChanged()) {
            scrollPosition = 0;
        }
        loadItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pg_notice_close:
                noticeLayout.setVisibility(View.GONE);
                // onCreateView hides the banner whenever activity.isHidden() is true.
                activity.setHidden(true);
                break;
        }
    }

    /**
     * Show type 1 always gets the normal grid menu; types 2 and 0 each choose between a
     * select-mode menu and a normal one by isLoaded. Other show types add no items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        switch (activity.getShowType()) {
            case 1:
                inflater.inflate(R.menu.menu_pg_grid_normal, menu);

                break;
            case 2:
                switch (activity.isLoaded() ? 1 : 0) {
                    case 1:
                        inflater.inflate(R.menu.menu_pg_grid_mugshot_select, menu);
                        break;
                    case 0:
                    default:
                        inflater.inflate(R.menu.menu_pg_grid_mugshot, menu);
                        break;
                }
                break;
            case 0:
                switch (activity.isLoaded() ? 1 : 0) {
                    case 1:
                        inflater.inflate(R.menu.menu_pg_grid_hidden_select, menu);
                        break;
                    case 0:
                    default:
                        inflater.inflate(R.menu.menu_pg_grid_hidden, menu);
                        break;
                }
                break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The host must be a PGMultiViewActivity or the cast fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pg_grid, container, false);


        activity = (PGMultiViewActivity) getActivity();
        gridView = (GridView) rootView.findViewById(R.id.grid_pg_grid);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        noticeLayout = (LinearLayout) rootView.findViewById(R.id.layout_pg_notice);
        Button itemView = (Button) noticeLayout.findViewById(R.id.btn_pg_notice_close);
        itemView.setOnClickListener(this);
        // Only show type 2 can show the notice, and only while it has not been closed; its text
        // depends on mugshot type 1, 2, 3 or any other value.
        switch (activity.getShowType()) {
            case 2:
                if (activity.isHidden()) {
                    noticeLayout.setVisibility(View.GONE);
                } else {
                    String notice = "";
                    switch (activity.getMugshotType()) {
                        case 1:
                            notice = getString(R.string.PASW_ERR_PIC_LIST_DES05);
                            break;
                        case 2:
                            notice = getString(R.string.PASW_ERR_PIC_LIST_DES06);
                            break;
                        case 3:
                            notice = getString(R.string.PASW_ERR_PIC_LIST_DES04);
                            break;
                        default:
                            notice = getString(R.string.PASW_ERR_PIC_LIST_DES03);
                            break;
                    }
                    TextView contentsView = (TextView) noticeLayout.findViewById(R.id.text_pg_notice_contents);
                    if (contentsView != null) {
                        contentsView.setText(notice);
                    }
                }
                break;
            default:
                noticeLayout.setVisibility(View.GONE);
                break;
        }

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_pg);
        // The toolbar becomes the support action bar here, before initActionBar and
        // updateActionBar read it.
        activity.setSupportActionBar(toolbar);

        activity.setCallback(this);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Cancelled tasks skip onPostExecute, so they do not touch the grid after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    /**
     * Every path returns the base class result, so no branch reports the item as handled itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled before the first load has built the adapter.
        if (adapter == null) return super.onOptionsItemSelected(item);

        switch (item.getItemId()) {

            case android.R.id.home:
                onHide();
                break;

            case R.id.action_pg_select:
                // Select mode is already on, so there is nothing to change.
                if (activity.isLoaded()) return super.onOptionsItemSelected(item);

                adapter.setSelectMode(true);
                activity.setLoaded(true);
                activity.invalidateOptionsMenu();
                updateActionBar();
                adapter.notifyDataSetChanged();
                break;

            // Enters select mode if needed and marks every item in both the adapter and the
            // activity.
            case R.id.action_pg_check_all:
                adapter.setSelectMode(true);
                adapter.setAllSelected(true);
                activity.setLoaded(true);
                activity.selectAll();
                activity.invalidateOptionsMenu();
                updateActionBar();
                adapter.notifyDataSetChanged();
                break;

            // Leaves select mode on and only empties the selection.
            case R.id.action_pg_clear:
                adapter.setAllSelected(false);
                activity.clearSelection();
                activity.invalidateOptionsMenu();
                updateActionBar();
                adapter.notifyDataSetChanged();
                break;


            case R.id.action_pg_add:
                activity.openSelectionActivity();
                break;

            case R.id.action_pg_remove:
                // Confirming through RemoveConfirmListener shows the activity's progress.
                PGFileUtils.showEraseDialog(activity, new RemoveConfirmListener(this), activity.getShowType(),
                        activity.getSelectedCount());
                break;

            case R.id.action_pg_recovery:
                // Recovery and hide run only with at least one item selected, matching the
                // enabling in onPrepareOptionsMenu.
                if (activity.getSelectedCount() > 0)
                    activity.scanMediaFiles();
                break;

            case R.id.action_pg_hide:
                if (activity.getSelectedCount() > 0)
                    activity.loadMediaAsync();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hide, recovery and remove are enabled only while something is selected; the null checks
     * cover menus that lack an item.
     */
    @Override public void onPrepareOptionsMenu(Menu menu) {

        if (activity.getSelectedCount() > 0) {
            MenuItem hideItem = menu.findItem(R.id.action_pg_hide);
            if (hideItem != null) {
                hideItem.setEnabled(true);
            }

            MenuItem recoverItem = menu.findItem(R.id.action_pg_recovery);
            if (recoverItem != null) {
                recoverItem.setEnabled(true);
            }

            MenuItem deleteItem = menu.findItem(R.id.action_pg_remove);
            if (deleteItem != null) {
                deleteItem.setEnabled(true);
            }
        } else {
            MenuItem hideItem = menu.findItem(R.id.action_pg_hide);
            if (hideItem != null) {
                hideItem.setEnabled(false);
            }

            MenuItem recoverItem = menu.findItem(R.id.action_pg_recovery);
            if (recoverItem != null) {
                recoverItem.setEnabled(false);
            }

            MenuItem deleteItem = menu.findItem(R.id.action_pg_remove);
            if (deleteItem != null) {
                deleteItem.setEnabled(false);
            }
        }


        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    @Override
    public void onStop() {
        super.onStop();
        // Remembered for the next LoadItemsTask on this instance unless onActivityCreated or a
        // refresh resets it.
        scrollPosition = gridView.getFirstVisiblePosition();
    }
}
