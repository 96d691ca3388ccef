/*
 * Supplies full-screen ViewPager pages over the caller's item list. Each page holds a zoomable
 * SubsamplingScaleImageView, a progress bar, error views and an optional checkbox. For videos,
 * Glide decodes a single frame to a bitmap; images are decoded by the scale view itself, with
 * custom decoder classes in display mode 0. User actions on a page reach the SelectionCallback in
 * listener through the pager listener classes. Pages are built fresh on every instantiateItem and
 * never recycled, and getItemPosition forces all of them to be rebuilt after notifyDataSetChanged.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.v3mobilesecurity.privategallery.callback.SelectionCallback;
import com.telsarix.v3mobilesecurity.privategallery.decoder.PrivateImageDecoder;
import com.telsarix.v3mobilesecurity.privategallery.decoder.RegionDecoder;
import com.telsarix.v3mobilesecurity.privategallery.loader.VideoFrameLoaderFactory;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class MediaPagerAdapter extends PagerAdapter
{
    private Context context = null;
    private LayoutInflater inflater = null;

    /**
     * Shared with the caller; clearItems and setItemSelected act on that same list.
     */
    private ArrayList<PGalleryItem> items;
    /**
     * The listener classes dereference this with no null check, so setListener has to come before
     * the user can tap or check anything.
     */
    SelectionCallback listener = null;
    private int displayMode = 0;
    private boolean selectMode = false;
    /**
     * Only matters in select mode: false hides the checkbox with INVISIBLE, which keeps its space.
     */
    private boolean showCheckbox = true;

    public MediaPagerAdapter(Context context, ArrayList<PGalleryItem> items)
    {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void clearItems()
    {
        items.clear();
    }

    public void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    public void setItemSelected(int index, boolean isSelected)
    {
        PGalleryItem item = items.get(index);
        item.setChecked(isSelected);
    }

    public void setListener(SelectionCallback listener)
    {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode)
    {
        this.selectMode = selectMode;
    }

    public String getItemTitle(int position)
    {
        return items.get(position).getName();
    }

    public void setShowCheckbox(boolean showCheckbox)
    {
        this.showCheckbox = showCheckbox;
    }

    public String getItemPath(int position)
    {
        String target = "";
        switch (displayMode)
        {
            case 0:
                target = items.get(position).getPgOriPath();
                break;
            default:
                target = items.get(position).getOriPath();
                break;
        }

        return target;
    }

    public long getItemTime(int position)
    {
        return items.get(position).getSyncTime();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged.
        // That is how select mode, checkbox visibility and checked flags set through the setters
        // reach pages already on screen.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = inflater.inflate(R.layout.layout_pg_pager_item, container, false);

        // The view is attached and returned as the page key, and isViewFromObject and destroyItem
        // rely on that same identity.
        container.addView(view);

        ImageView errorImage = (ImageView) view.findViewById(R.id.img_pg_pager_item_error);
        TextView errorText = (TextView) view.findViewById(R.id.text_pg_pager_item_error_gif);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_pg_pager_item_loading);
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) view.findViewById(R.id.img_pg_pager_item);
        CheckBox selectView = (CheckBox) view.findViewById(R.id.check_pg_pager_item);

        // Tags the page with its position so anything holding the view can map it back to an item.
        view.setTag(position);

        PGalleryItem item = items.get(position);
        image.setOnClickListener(new PagerPageClickListener(this));

        if (selectMode)
        {
            // The checked state is applied before the change listener is attached, so binding does
            // not fire onCheckChanged.
            selectView.setChecked(item.isChecked());
            if (showCheckbox)
                selectView.setVisibility(View.VISIBLE);
            else
                selectView.setVisibility(View.INVISIBLE);
            selectView.setOnCheckedChangeListener(new PagerCheckedChangeListener(this));
        }
        else
        {
            selectView.setVisibility(View.GONE);
        }

        // Type 1 is a video: its icon is shown and tappable, and Glide decodes one frame as a
        // bitmap with no animation. PagerImageTarget then hides the progress bar and hands the
        // bitmap to the scale view.
        if (1 == item.getFileType())
        {
            ImageView videoIcon = (ImageView) view.findViewById(R.id.img_pg_pager_item_video);
            videoIcon.setOnClickListener(new PagerVideoClickListener(this));
            videoIcon.setVisibility(View.VISIBLE);

            com.bumptech.glide.Glide.with(context).using(new VideoFrameLoaderFactory()).load(item)
                    .asBitmap().dontAnimate()
                    .placeholder(R.drawable.icon_error)
                    .into(new PagerImageTarget(this, image, progressBar));
        }
        else
        {
            // Images are decoded by the scale view itself, and LoadStateListener receives the
            // progress bar and error views for its load events.
            image.setMinimumTileDpi(120);
            image.setOnImageEventListener(new LoadStateListener(this, progressBar, errorImage, errorText));
            String target;
            switch (displayMode)
            {
                case 0:
                    // Mode 0 rotates by the item's stored degree and uses the custom decoder
                    // classes on getPgOriPath. Other modes take rotation from EXIF and decode
                    // getOriPath with the view's default decoders.
                    image.setOrientation(item.getDegree());
                    image.setBitmapDecoderClass(PrivateImageDecoder.class);
                    image.setRegionDecoderClass(RegionDecoder.class);
                    target = item.getPgOriPath();
                    image.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(target));
                    break;
                default:
                    image.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                    target = item.getOriPath();
                    image.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(target));
                    break;
            }
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }
}
