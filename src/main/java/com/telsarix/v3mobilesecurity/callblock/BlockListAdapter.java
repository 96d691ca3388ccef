/*
 * Backs a list of blocked numbers: each row shows the number and a description filled in from a
 * format string, and its delete icon opens a confirmation dialog. Confirming hands the clicked
 * view to DeleteConfirmListener, which calls deleteItem. deleteItem removes the number from the
 * database and from the in-memory list, refreshes the list, and then reports to the callback. The
 * row position travels as the delete icon's tag, and inflated rows are reused through an
 * ItemViewHolder stored as the row view's tag.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;

import java.util.ArrayList;

public class BlockListAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	ArrayList<BlockedNumber> items = null;
	/**
	 * Loaded once in the constructor; getView passes the row's number to it as the single format
	 * argument.
	 */
	String descFormat = null;
    BlockListCallback callback;

	public BlockListAdapter(Context context,
			ArrayList<BlockedNumber> specList,
            BlockListCallback callback) {
		this.context = context;
		this.items = specList;
        this.callback = callback;
        descFormat = this.context.getString(R.string.BLOCK_DES05);
	}

    public void deleteItem(View v) {
        // The tag is the position written in getView and indexes items, so the list must not
        // change between binding the row and this call.
        int index = (int) v.getTag();
        new SecurityDbManager(context).deleteByType(3, -1, items.get(index).getNumber());
        items.remove(index);
        notifyDataSetChanged();

        if(callback != null) {
            // Removing the last entry reports showEmptyState instead of refreshMenu.
            if(items.isEmpty() == true) {
                callback.showEmptyState();
            } else {
                callback.refreshMenu();
            }
        }
    }

	public void setItems(ArrayList<BlockedNumber> specList) {
		this.items = specList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_callblock_prefix, parent, false);

			TextView numberTxt = (TextView) convertView.findViewById(R.id.blocked_number);
			TextView descriptionTxt = (TextView) convertView.findViewById(R.id.blocked_category);
            ImageView deleteBtn = (ImageView)convertView.findViewById(R.id.btn_x);
			holder = new ItemViewHolder(this, numberTxt, descriptionTxt, deleteBtn);
		}
		else {
			// Only reused rows reach here, and they carry the holder that the end of every getView
			// call stores as the tag.
			holder = (ItemViewHolder) convertView.getTag();
		}

		String number = items.get(position).getNumber();
		holder.numberView.setText(number);
		holder.categoryView.setText(String.format(descFormat, number));
        // The adapter handles every delete click itself; the position tag is rewritten on each
        // bind because a recycled icon may now stand for another row.
        holder.deleteButton.setOnClickListener(this);
        holder.deleteButton.setTag(position);
		convertView.setTag(holder);

		return convertView;
	}

    @Override
    public void onClick(final View v) {
		// The clicked view goes to the confirm listener so its position tag can be read after
		// confirmation; Cancel does nothing, and touching outside does not dismiss the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true)
				.setMessage(R.string.BLOCK_ERASE_POP_DES01)
                .setPositiveButton(context.getString(R.string.COM_BTN_DELETE), new DeleteConfirmListener(this, v))
				.setNegativeButton(context.getString(R.string.COM_BTN_CANCEL), null);
		AlertDialog alertdialog = builder.create();
		alertdialog.setCanceledOnTouchOutside(false);
		alertdialog.show();
    }

}
