/*
 * Binds a list of gallery items to grid cells, each showing a square Glide thumbnail with video,
 * selection and open overlays on top. The caller's list is held as is, so clearItems and the
 * selection setters change that same list, and none of them refresh the view; the caller has to
 * notify the grid afterwards. displayMode picks which path and loader feed each thumbnail, and
 * selectMode toggles the overlays. Taps on a cell reach the package-private listener field through
 * the three grid listener classes, which read the holder's position at tap time.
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
import android.widget.ImageView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.v3mobilesecurity.privategallery.callback.IndexCallback;
import com.telsarix.v3mobilesecurity.privategallery.loader.FileStreamLoaderFactory;
import com.telsarix.v3mobilesecurity.privategallery.loader.VideoFrameLoaderFactory;
import com.telsarix.v3mobilesecurity.privategallery.view.PGSquareGridItemView;

import java.util.ArrayList;

public class GalleryGridAdapter extends BaseAdapter
{
    private Context context = null;

    /**
     * Shared with the caller, not copied. Every index-based method below except getItemTime lets
     * ArrayList throw on an out-of-range index.
     */
    private ArrayList<PGalleryItem> items;
    /**
     * Package-private so the click listener classes can reach it. They dereference it with no null
     * check, so setListener must be called before any cell can be tapped.
     */
    IndexCallback listener = null;
    /**
     * 0 selects getPgOriPath and the custom stream loaders. Any other value selects getOriPath
     * and, for images, a plain path load.
     */
    private int displayMode = 0;
    private boolean selectMode = false;
    private int thumbSize;

    public GalleryGridAdapter(Context context, ArrayList<PGalleryItem> items)
    {
        this.context = context;
        this.items = items;

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Thumbnails are decoded at a sixth of the screen width, using integer division: a 1080 px
        // wide display gives 1080 / 3 = 360, then 360 / 2 = 180 px square.
        thumbSize = size.x / 3 / 2;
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

    public void setListener(IndexCallback listener)
    {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode)
    {
        this.selectMode = selectMode;
    }

    public PGalleryItem getMediaItem(int index)
    {
        return items.get(index);
    }

    /**
     * Only the flags on the items change; the grid shows them on its next getView pass.
     */
    public void setAllSelected(boolean isSelected)
    {
        for (PGalleryItem item : items)
        {
            item.setChecked(isSelected);
        }
    }

    public boolean isItemSelected(int index)
    {
        PGalleryItem item = items.get(index);
        return item.isChecked();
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
        // Positions past the end yield 0 instead of throwing: with 5 items, position 5 gives 4 < 5
        // and returns 0. A negative position still reaches items.get and throws.
        if (items.size() - 1 < position)
            return 0;

        return items.get(position).getSyncTime();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getMediaItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports the same id, so ids do not tell items apart.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GridViewHolder holder;
        // A new cell inflates the layout once, wires the listeners to the holder and stores the
        // holder as the view tag; recycled cells reuse both. The listeners hold the holder rather
        // than a fixed position, so they stay valid across recycling.
        if (convertView == null) {
            holder = new GridViewHolder(this);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_pg_grid_item, parent, false);

            holder.thumbView = (PGSquareGridItemView) convertView.findViewById(R.id.img_pg_grid_item);
            holder.thumbView.setOnClickListener(new GridItemClickListener(this, holder));

            holder.thumbView.setOnLongClickListener(new GridItemLongClickListener(this, holder));


            holder.videoIcon = (ImageView) convertView.findViewById(R.id.img_pg_grid_video_item);

            holder.selectFrame = (PGSquareGridItemView) convertView.findViewById(R.id.img_pg_grid_item_select_frame);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_pg_grid_item_select);


            holder.openButton = (ImageView)convertView.findViewById(R.id.img_pg_grid_item_open);
            holder.openButton.setOnClickListener(new GridOpenClickListener(this, holder));

            convertView.setTag(holder);
        }
        else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // This must be set on every bind, because recycled cells keep their listeners and those
        // read holder.position when tapped. Skipping it would report the position the cell showed
        // before.
        holder.position = position;

        PGalleryItem item = items.get(position);

        switch (displayMode)
        {
            case 0:
            {
                // File type 1 is treated as video, and VideoFrameLoaderFactory pulls a frame;
                // other types are streamed by FileStreamLoaderFactory. Both load the PGalleryItem
                // itself rather than a path, and request a thumbnail at 10% of the size first.
                if (item.getFileType() == 1)
                {
                    com.bumptech.glide.Glide.with(context).using(new VideoFrameLoaderFactory()).load(item).thumbnail(0.1f)
                            .placeholder(R.drawable.hidden_noimg)
                            .error(R.drawable.icon_error)
                            .override(thumbSize, thumbSize)
                            .into(new GridVideoThumbTarget(this, holder.thumbView));
                }
                else
                {
                    com.bumptech.glide.Glide.with(context).using(new FileStreamLoaderFactory()).load(item).thumbnail(0.1f)
                            .placeholder(R.drawable.hidden_noimg)
                            .error(R.drawable.icon_error)
                            .override(thumbSize, thumbSize)
                            .into(new GridImageThumbTarget(this, holder.thumbView));
                }
                break;
            }
            default:
            {
                if (item.getFileType() == 1)
                {
                    com.bumptech.glide.Glide.with(context).using(new VideoFrameLoaderFactory()).load(item).thumbnail(0.1f)
                            .placeholder(R.drawable.hidden_noimg)
                            .error(R.drawable.icon_error)
                            .override(thumbSize, thumbSize)
                            .into(new ListVideoThumbTarget(this, holder.thumbView));
                }
                else
                {
                    // Outside mode 0, images load straight from getOriPath, while videos still go
                    // through the frame loader with the item.
                    com.bumptech.glide.Glide.with(context).load(item.getOriPath()).thumbnail(0.1f)
                            .placeholder(R.drawable.hidden_noimg)
                            .error(R.drawable.icon_error)
                            .override(thumbSize, thumbSize)
                            .into(new ListImageThumbTarget(this, holder.thumbView));
                }
                break;
            }
        }

        // INVISIBLE rather than GONE keeps the cell layout the same whether or not select mode is
        // on.
        if (selectMode)
        {
            holder.openButton.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.openButton.setVisibility(View.INVISIBLE);
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }


        switch (item.getFileType())
        {
            case 1:
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.videoIcon.setVisibility(View.INVISIBLE);
                break;
        }

        // Both branches set the icon image and the frame, so a recycled cell never keeps the
        // previous item's checked look.
        if (item.isChecked())
        {
            holder.selectIcon.setImageResource(R.drawable.btn_select);
            holder.selectFrame.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.selectIcon.setImageResource(R.drawable.btn_select_coach_mark);
            holder.selectFrame.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
