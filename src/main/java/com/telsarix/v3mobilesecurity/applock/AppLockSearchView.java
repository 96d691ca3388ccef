/*
 * Provides an in-page search panel over the app list. setSearchableData stores the apps and sorts
 * them with SearchLabelComparator, and each query passed to onQueryChanged filters them by a
 * case-insensitive substring match. Matching entries get an HTML highlightedName with the matched
 * text wrapped in an orange font tag, while non-matches have it cleared. This means the AppInfo2
 * objects shared with the rest of the screen are modified in place. Results go to a
 * SearchResultAdapter shown in a RecyclerView, and an empty query sends null to it.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppLockSearchView extends LinearLayout {
    Context context;
    private ArrayList<AppInfo2> allApps;

    CompoundButton.OnCheckedChangeListener lockChangeListener;
    private SearchResultAdapter resultAdapter;

    private Comparator<AppInfo2> nameComparator;

    /**
     * Returns the start index of the first contiguous occurrence of query in target, or -1 for no
     * match or an empty query. Example: target aab with query ab matches a at 0, fails on the
     * second a, restarts and returns 1.
     */
    private int indexOfSubsequence(String target, String query) {

        if (query.length() == 0) return -1;

        int foundAt = -1;
        int matched = 0;

        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) == query.charAt(matched)) {
                matched++;
                if (foundAt == -1) {
                    foundAt = i;
                }
                if (matched == query.length()) {
                    return foundAt;
                }
            } else {
                // 부분 일치 후 실패하면 다음 시작 위치부터 다시 비교
                if (foundAt != -1) {
                    // Resetting i to foundAt lets the loop's i++ retry from the character just
                    // after the failed start, so overlapping candidates are not skipped.
                    i = foundAt;
                }
                foundAt = -1;
                matched = 0;
            }
        }

        return -1;
    }

    public AppLockSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initView();
    }

    public AppLockSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public AppLockSearchView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    /**
     * Inflates the layout into this view. The app list starts empty, so queries made before
     * setSearchableData return no results.
     */
    public void initView() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        View v = li.inflate(R.layout.layout_applock_search_view, this);

        allApps = new ArrayList<AppInfo2>();

        RecyclerView list = (RecyclerView) v.findViewById(R.id.resultList);
        list.setLayoutManager(new LinearLayoutManager(context));

        resultAdapter = new SearchResultAdapter(this, context);
        list.setAdapter(resultAdapter);
    }

    public void onQueryChanged(String query) {
        ArrayList<AppInfo2> search = null;

        // A non-empty query filters the apps; an empty one leaves search null, and that null is
        // what the adapter receives.
        if (query.length() != 0) {
            search = filterApps(allApps, query);
        }

        resultAdapter.setItems(search);
    }

    private ArrayList<AppInfo2> filterApps(ArrayList<AppInfo2> source, String query) {
        ArrayList<AppInfo2> result = new ArrayList<AppInfo2>();

        for (AppInfo2 info : source) {

            String appName = info.appName;

            // Both sides are lowercased so matching ignores case, but the highlighted slice is cut
            // from the original name to keep its casing. Example: Camera with query ME gives index
            // 2, slice me, and highlightedName Ca plus the font-wrapped me plus ra. replace swaps
            // every occurrence of that slice, not only the first.
            int idx = indexOfSubsequence(appName.toLowerCase(), query.toLowerCase());

            if (idx != -1 && query.length() > 0) {
                String sub = info.appName.substring(idx, idx + query.length());
                String highlighted = "<font color='#f6921d'>" + sub + "</font>";

                info.highlightedName = info.appName.replace(sub, highlighted);
                info.appName = appName;

                result.add(info);
            } else {
                // Clears any highlight left over from an earlier query.
                info.highlightedName = null;
            }
        }
        return result;
    }

    public void setLockChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.lockChangeListener = listener;
    }

    public void refreshResults() {
        resultAdapter.refresh();
    }

    /**
     * Keeps the caller's list itself and sorts it in place. The comparator is created once, on
     * first use.
     */
    public void setSearchableData(ArrayList<AppInfo2> appInfo) {
        this.allApps = appInfo;

        if (nameComparator == null) {
            nameComparator = new SearchLabelComparator(this);
        }

        Collections.sort(allApps, nameComparator);
    }


}
