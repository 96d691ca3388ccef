/*
 * Binds album-style groups to cells that show a cover thumbnail, a title and an item count in
 * parentheses. Unlike the grid adapter, it owns its list, which setGroups fills, and covers are
 * square at a quarter of the screen width. In display mode 0 the group's kind decides whether the
 * cover loads from a plain path or through the item-based loaders. In other modes every cover
 * loads from the path.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.v3mobilesecurity.privategallery.GalleryGroupItem;
import com.telsarix.v3mobilesecurity.privategallery.loader.FileStreamLoaderFactory;
import com.telsarix.v3mobilesecurity.privategallery.loader.VideoFrameLoaderFactory;
import com.telsarix.v3mobilesecurity.privategallery.view.PGSquareGridItemView;

import java.util.ArrayList;
import java.util.Locale;

public class GalleryGroupAdapter extends BaseAdapter
{
    private Context context = null;
    /**
     * Filled only by copying in setGroups; callers never get the list itself.
     */
    private ArrayList<GalleryGroupItem> groups;

    private int displayMode = 0;
    private int thumbSize;

    public GalleryGroupAdapter(Context context)
    {
        this.context = context;
        groups = new ArrayList<GalleryGroupItem>();

        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // An integer quarter of the width, so a 1080 px display gives 270 px covers.
        thumbSize = size.x / 4;
    }


    public void clearGroups()
    {
        groups.clear();
    }

    public void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    /**
     * Clears before copying, so the adapter ends up with exactly the new groups in the given
     * order. The caller still has to notify the view.
     */
    public void setGroups(ArrayList<GalleryGroupItem> items)
    {
        groups.clear();
        groups.addAll(items);
    }

    public GalleryGroupItem getGroup(int position)
    {
        return groups.get(position);
    }

    public String getGroupTitle(int position)
    {
        return groups.get(position).title;
    }

    public int getGroupType(int position)
    {
        return groups.get(position).type;
    }

    /**
     * Returns the kind field, the value getView switches on in display mode 0.
     */
    public int getGroupFormat(int position)
    {
        return groups.get(position).kind;
    }

    @Override
    public int getCount()
    {
        return groups.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position)
    {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GroupViewHolder holder;
        // The first bind inflates the layout and caches its three child views in a holder tag;
        // later binds reuse it.
        if (convertView == null) {
            holder = new GroupViewHolder(this);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_pg_group, parent, false);

            holder.thumbView = (PGSquareGridItemView) convertView.findViewById(R.id.image_item_pg_group);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_item_pg_group_title);
            holder.countView = (TextView) convertView.findViewById(R.id.text_item_pg_group_count);
            convertView.setTag(holder);
        }
        else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        GalleryGroupItem item = groups.get(position);

        if (displayMode == 0)
        {
            // Kinds 1 to 4 load the cover from item.path with Glide's default loaders.
            switch (item.kind) {
                case 1:
                case 2:
                case 3:
                case 4:
                    com.bumptech.glide.Glide.with(context).load(item.path).thumbnail(0.1f)
                            .placeholder(R.drawable.hidden_noimg)
                            .error(R.drawable.icon_error)
                            .override(thumbSize, thumbSize)
                            .into(new GroupImageThumbTarget(this, holder.thumbView));
                    break;
                default:
                    // Other kinds wrap the group fields in a throwaway PGalleryItem because the
                    // custom loader factories take an item: type, tag as pin code, and path as pg
                    // path. Type 1 goes to the video frame loader, and any other type to the file
                    // stream loader.
                    PGalleryItem galleryItem = new PGalleryItem();
                    galleryItem.setFileType(item.type);
                    galleryItem.setPinCode(item.tag);
                    galleryItem.setPgOriPath(item.path);
                    if (item.type == 1) {
                        com.bumptech.glide.Glide.with(context).using(new VideoFrameLoaderFactory()).load(galleryItem).thumbnail(0.1f)
                                .placeholder(R.drawable.hidden_noimg)
                                .error(R.drawable.icon_error)
                                .override(thumbSize, thumbSize)
                                .into(new GroupVideoThumbTarget(this, holder.thumbView));
                    }
                    else {
                        com.bumptech.glide.Glide.with(context).using(new FileStreamLoaderFactory()).load(galleryItem).thumbnail(0.1f)
                                .placeholder(R.drawable.hidden_noimg)
                                .error(R.drawable.icon_error)
                                .override(thumbSize, thumbSize)
                                .into(new GroupImageFallbackTarget(this, holder.thumbView));
                    }
                    break;
            }
        }
        else
        {
            // Outside mode 0, every cover loads from item.path whatever its kind.
            com.bumptech.glide.Glide.with(context).load(item.path).thumbnail(0.1f)
                    .placeholder(R.drawable.hidden_noimg)
                    .error(R.drawable.icon_error)
                    .override(thumbSize, thumbSize)
                    .into(new GroupDefaultThumbTarget(this, holder.thumbView));
        }

        holder.titleView.setText(item.title);
        // Formatted with the default locale, so a count of 12 shows as "(12)" with digits in that
        // locale's form.
        holder.countView.setText(String.format(Locale.getDefault(), "(%d)", item.count));

        return convertView;
    }
}
