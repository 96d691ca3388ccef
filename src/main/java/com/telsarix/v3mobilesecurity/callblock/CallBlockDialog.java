package com.telsarix.v3mobilesecurity.callblock;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.telsarix.v3mobilesecurity.R;

import java.util.Arrays;
import java.util.List;

/**
 * Asks why a number is blocked. The chosen row's position is the index into R.array.cb_reason and
 * is stored as the entry's reason; the cancel button closes the dialog without saving.
 */
public class CallBlockDialog extends Dialog implements View.OnClickListener {

	private final CBMainActivity activity;
	private final String number;

	public CallBlockDialog(CBMainActivity activity, String number) {
		super(activity);
		this.activity = activity;
		this.number = number;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cb_reason_list);

		List<String> reasons = Arrays.asList(activity.getResources().getStringArray(R.array.cb_reason));
		ListView reasonList = (ListView) findViewById(R.id.reasonList);
		reasonList.setAdapter(new ReasonListAdapter(this, activity, R.layout.item_cb_reason_list, reasons));

		findViewById(R.id.close).setOnClickListener(new DismissClickListener(this));
	}

	/**
	 * A reason row was tapped; ReasonListAdapter tags each row with its position.
	 */
	@Override
	public void onClick(View view) {
		dismiss();
		activity.saveBlockedNumber(number, (Integer) view.getTag());
	}
}
