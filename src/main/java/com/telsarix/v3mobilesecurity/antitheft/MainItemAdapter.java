/*
 * Builds the rows of the main anti-theft list from MainItem objects and reuses recycled row views.
 * Each row shows its title and either a text button, when the item has button text, or an arrow
 * image. Whichever is visible gets the shared click listener and the item's title as its tag, so
 * one listener can tell the rows apart. The showButtons flag colours and enables the button text
 * on every row.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.List;

class MainItemAdapter extends ArrayAdapter<MainItem>
{
    final ATMainActivity activity;
    private final LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private boolean showButtons;

    public MainItemAdapter(ATMainActivity atmain, Context context, int itemId, List<MainItem> items)
    {
        super(context, itemId, items);

        activity = atmain;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the listener; rows built earlier keep the old one until getView runs for them
     * again.
     */
    public void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Takes effect on rows as they are next built, since nothing here redraws the list.
     */
    public void setShowButtons(boolean set)
    {
        showButtons = set;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        MainItem item = getItem(position);

        // A recycled view keeps its previous row's state, so every branch below sets visibility,
        // listener and tag again.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_at_main, parent, false);

        }

        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        TextView btnTitle = (TextView) convertView.findViewById(R.id.btn_str);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.arrow);
        titleView.setText(item.title);

        // Applied even when the button is then hidden, so a reused view never keeps a stale colour
        // or enabled state.
        if (showButtons)
        {
            btnTitle.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.B));
            btnTitle.setEnabled(true);
        }
        else
        {
            btnTitle.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.D));
            btnTitle.setEnabled(false);
        }

        if (item.buttonText != null)
        {
            btnTitle.setVisibility(View.VISIBLE);
            btnTitle.setText(item.buttonText);
            // The title becomes the tag, letting a shared listener tell which row's button was
            // clicked.
            btnTitle.setTag(item.title);
            btnTitle.setOnClickListener(clickListener);
            imageView.setVisibility(View.GONE);
        }
        else
        {
            btnTitle.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(clickListener);
            imageView.setTag(item.title);
        }

        return convertView; // 최종리턴
    }


}
