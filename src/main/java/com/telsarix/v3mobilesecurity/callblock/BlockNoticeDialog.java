package com.telsarix.v3mobilesecurity.callblock;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;

/**
 * Shown after an allowed call from a number that is not in the contacts. It fades out by itself
 * after SHOW_TIME_MS (FadeOutRunnable); its button adds the number to the block list with reason
 * REASON_OTHER.
 */
public class BlockNoticeDialog extends Dialog implements View.OnClickListener {

	private static final long SHOW_TIME_MS = 5000L;

	private final String number;

	public BlockNoticeDialog(Context context, String number) {
		super(context);
		this.number = number;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cb_end_call);
		// CallStateListener passes the application context, so the dialog needs an overlay window
		// (SYSTEM_ALERT_WINDOW).
		getWindow().setType(Build.VERSION.SDK_INT >= 26
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		((TextView) findViewById(R.id.number)).setText(context.getString(R.string.BLOCK_ENDCALL_DES01, number));
		findViewById(R.id.rejectCall).setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		new Handler().postDelayed(new FadeOutRunnable(this), SHOW_TIME_MS);
	}

	@Override
	public void onClick(View view) {
		SecurityDbManager security = new SecurityDbManager(getContext());
		// saveByType fails only when the list already holds MAX_BLOCK_COUNT entries.
		int res = security.saveByType(2, new BlockedNumber(number, CallBlockTypeNames.REASON_OTHER));
		Toast.makeText(getContext(), res == 0 ? R.string.BLOCK_ENDCALL_TOAST02 : R.string.BLOCK_DES04, Toast.LENGTH_SHORT).show();
		dismiss();
	}
}
