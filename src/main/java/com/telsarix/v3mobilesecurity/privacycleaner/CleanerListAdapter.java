/*
 * Backs the cleaner list, drawing each CleanItem as a header-style row or, for cache folders, a
 * content row with a size, and keeps checkbox states consistent. The EXTERNAL_CACHE_HEAD row acts
 * as parent of every row after it: checking it checks them all, and toggling a content row
 * recomputes it as checked, partial or unchecked. headerPosition is learned only when getView
 * draws the header, so the cascade depends on that row having been shown. The adapter also runs a
 * slide-in for the last row and a slide-out removal whose end is handled by
 * RemoveAnimationListener.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;

public class CleanerListAdapter extends BaseAdapter implements View.OnClickListener {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_CONTENT = VIEW_TYPE_HEADER + 1;
    /**
     * Results of computeHeaderState, kept apart from the CheckState values stored on items.
     */
    private static int ALL_CHECKED = 2;
    private static int PARTIALLY_CHECKED = 1;
    private static int NONE_CHECKED = 0;
    
    private ArrayList<CleanItem> items;
    private Context context;
    private PackageManager pm;
    private LayoutInflater inflater;
    /**
     * When true and no removal is running, the last row slides in each time it is drawn.
     */
    private boolean animateEntry = true;
    /**
     * animationMode 1 means a removal is running on the row at animationPosition;
     * RemoveAnimationListener reads both and lowers the position.
     */
    int animationMode = 0, animationPosition = 0;
    private CheckChangedListener checkListener = null;
    /**
     * Index of the EXTERNAL_CACHE_HEAD row as recorded by getView; it stays 0 until that row is
     * drawn.
     */
    private int headerPosition = 0;
    /**
     * Applied to every checkbox in getView, so taps are ignored until this is set true.
     */
    private boolean clickable = false;
    RemoveListener removeListener;
    
    CleanerListAdapter(Context c, ArrayList<CleanItem> i){
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = i;
        pm = context.getPackageManager();
    }

    /*
     * Sets all items below the header position to @param newState and returns the
     * size of all changed items
     */
    private long checkItemsBelow(CheckState newState) {
        long size = 0;
        for (int j = headerPosition + 1; j < items.size(); j++) {

            // Only rows that actually change add their size: with rows of 10, 20 and 30 where the
            // 20 row is already checked, checking all returns 40.
            if (items.get(j).getState() != newState) {
                items.get(j).setState(newState);
                size += items.get(j).getSize();
            }
        }
        return size;
    }
    
    private View createView(View v, CleanType category, ViewGroup parent) {
        
        // Header-style categories have no size view, so their holder's size is null.
        if(category != CleanType.EXTERNAL_CACHE_CONTENT ) {                
            v = inflater.inflate(R.layout.layout_cleaner_list_item_header, parent, false);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            TextView title = (TextView) v.findViewById(R.id.title);
            CheckBox check = (CheckBox) v.findViewById(R.id.checkbox);
            v.setTag(new ViewHolder(this, category, icon, title, null, check));
        } else {
            v = inflater.inflate(R.layout.layout_cleaner_list_item_content, parent, false);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView size = (TextView) v.findViewById(R.id.size);
            CheckBox check = (CheckBox) v.findViewById(R.id.checkbox);
            v.setTag(new ViewHolder(this, category, icon, title, size, check));
        }
        
        return v;
    }

    /**
     * Rows marked SOMECHECKED count as unchecked here. Two checked rows and one unchecked give
     * PARTIALLY_CHECKED; with no rows after the header the unchecked count is 0, so the result is
     * ALL_CHECKED.
     */
    private int computeHeaderState() {
        boolean someChecked = false;
        int numberOfUnchecked = 0;
        int state = PARTIALLY_CHECKED;
        int i = headerPosition + 1;
        for (; i < items.size(); i++) {
            CleanItem item = items.get(i);
            if (item.getState() == CheckState.CHECKED) {
                someChecked = true;
            } else {
                numberOfUnchecked++;
            }
        }

        if (numberOfUnchecked == 0) {
            state = ALL_CHECKED;
        } else if (someChecked != true) {
            state = NONE_CHECKED;
        }
        return state;
    }

    public void clearAnimation() {
        animationMode = 0;
    }

    /**
     * The refresh makes getView start the slide-out on the row at position and attach the listener
     * that ends it.
     */
    public void startRemoveAnimation(int position, RemoveListener listener) {
        animationMode = 1;
        animateEntry = true;
        animationPosition = position;
        removeListener = listener;
        notifyDataSetChanged();
    }

    public void setCheckListener(CheckChangedListener l) {
        checkListener = l;
    }
    
    public void setItems(ArrayList<CleanItem> i){
        items = i;
        notifyDataSetChanged();
    }
    
    public void setAnimateEntry(boolean animateEntry) {
        this.animateEntry = animateEntry;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if(!items.isEmpty() && position <= items.size() - 1) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
                
        // An empty list, or a position past its end, returns a null view.
        if (items.isEmpty()) {
            
            v = null;
            
        } else if (position > items.size() - 1) {
            
            v = null;
            
        } else {
            
            CleanItem item = items.get(position);
        
            if (v == null) {
                v = createView(v, item.getCategory(), parent);
            }
            
            ViewHolder h = (ViewHolder) v.getTag();
            
            // A recycled view is reused only for the same category, since header and content rows
            // differ in layout and holder fields.
            if(h.category != item.getCategory()) {
                v = createView(v, item.getCategory(), parent);
                h = (ViewHolder) v.getTag();
            }
            
            if (animationMode == 0) {
                // Only the last row slides in, so as the scan appends items the newest one
                // animates.
                if (items.size() - 1 == position && animateEntry) {
                    Animation a = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right);
                    v.startAnimation(a);
                }
            } else if (animationPosition == position) {
                Animation a = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_left);
                v.startAnimation(a);
                // Fill-after keeps the row in its slid-out position until the end listener runs.
                a.setFillAfter(true);

                a.setAnimationListener(new RemoveAnimationListener(this, position));
            }
            
            ImageView icon = h.icon;
            TextView title = h.title;
            TextView size = h.size;
            CheckBox check = h.checkBox;

            if (item.getCategory() == CleanType.EXTERNAL_CACHE_CONTENT) {
                
                if(size == null)
                    size = (TextView) v.findViewById(R.id.size);
                
                size.setText(PrivacyCleaner.formatSize(item.getSize()));
            } else if (item.getCategory() == CleanType.EXTERNAL_CACHE_HEAD){
                // Recording the header here is what lets onClick and the cascade helpers find it.
                headerPosition = position;
            }

            // An Integer payload is a drawable resource id. Otherwise the path is taken as a
            // package name and its app icon is shown; if that package is not found, the icon is
            // cleared.
            if (item.getPayload() instanceof Integer) {
                int i = (Integer) item.getPayload();
                icon.setImageDrawable(context.getResources().getDrawable(i));
            } else {
                try {
                    Drawable applicationIcon = pm.getApplicationIcon(item.getPath());
                    icon.setImageDrawable(applicationIcon);
                } catch(PackageManager.NameNotFoundException e) {
                    icon.setImageDrawable(null);
                }
            }

            title.setText(item.getSubtitle());

            if (item.getState() == CheckState.CHECKED) {
                check.setChecked(true);
                check.setBackgroundResource(R.drawable.selector_ckb_box);
            } else if (item.getState() == CheckState.SOMECHECKED) {
                // A partial state only swaps the background; the checkbox keeps its previous
                // checked flag.
                check.setBackgroundResource(R.drawable.chk_mix);
            } else {
                check.setChecked(false);
                check.setBackgroundResource(R.drawable.selector_ckb_box);
            }
            // The tag carries the row position to onClick.
            check.setTag(position);
            if (checkListener != null) {
                check.setOnClickListener(this);
            }
            
            check.setClickable(clickable);
        }

        return v;
    }
    @Override
    public void onClick(View view) {
        
        // Flips the tapped row's state and tells the listener the size and new checked flag; for
        // the header, the size is the total of the rows that changed, not the header's own size.
        int  pos = (Integer) view.getTag();
        boolean checked = true;
        
        // A stale tag past the end of the list is ignored.
        if(pos <= items.size() - 1) {
            
            CheckState oldState = items.get(pos).getState();
            CleanType category = items.get(pos).getCategory();
            long size = items.get(pos).getSize();            

            if (oldState == CheckState.CHECKED) {
                items.get(pos).setState(CheckState.UNCHECKED);
                if (category == CleanType.EXTERNAL_CACHE_HEAD) {
                    size = checkItemsBelow(CheckState.UNCHECKED);
                    checked = false;
                } else {
                    checked = false;
                    if(category == CleanType.EXTERNAL_CACHE_CONTENT) {
                        // Example: with the header at 2 and rows 3 to 5, unchecking row 4 while
                        // rows 3 and 5 stay checked gives PARTIALLY_CHECKED, so the header becomes
                        // SOMECHECKED.
                        if(computeHeaderState() == NONE_CHECKED) {
                            items.get(headerPosition).setState(CheckState.UNCHECKED);
                        } else {
                            items.get(headerPosition).setState(CheckState.SOMECHECKED);
                        }
                    }
                }
            } else if (oldState == CheckState.SOMECHECKED){
                // Tapping a partial header checks it together with every row below it.
                items.get(pos).setState(CheckState.CHECKED);
                size = checkItemsBelow(CheckState.CHECKED);
                checked = true;
            } else {

                items.get(pos).setState(CheckState.CHECKED);
                if (category == CleanType.EXTERNAL_CACHE_HEAD) {
                    size = checkItemsBelow(CheckState.CHECKED);
                    checked = true;
                } else {
                    if(category == CleanType.EXTERNAL_CACHE_CONTENT) {
                        // computeHeaderState starts after headerPosition, so setting the header
                        // first does not affect the count.
                        items.get(headerPosition).setState(CheckState.SOMECHECKED);
                        
                        if (computeHeaderState() == ALL_CHECKED) {
                            items.get(headerPosition).setState(CheckState.CHECKED);
                            checked = true;
                        } else {
                            items.get(headerPosition).setState(CheckState.SOMECHECKED);
                        }
                    }
                }
            }
            
            if (checkListener != null)
                checkListener.onCheckChanged(view, size, checked);
            this.notifyDataSetChanged();
        }
    }
}
