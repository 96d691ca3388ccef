/*
 * Shows how long ago the newest mugshot for a mode was stored, with close and view buttons. View
 * clears the store's pending flag and count, then opens the private gallery of the type mapped
 * from the mode. Close opens the PIN settings screen in mode 4 and cancels the dialog. Any extra
 * listener runs after either action.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.privategallery.PGLauncher;

import junit.framework.Assert;

/**
 * Shows when the last mugshot was taken and opens the gallery.
 * 
 */
public class PincodeMugshotDialog extends Dialog implements View.OnClickListener {
	private Context context = null;
	private PincodeMugshotStore mugshotStore = null;
	private TextView timestampView = null;
	private int mode = 0;
	private View.OnClickListener extraClickListener = null;

	public PincodeMugshotDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;
		setupViews();
	}
	
	public PincodeMugshotDialog(Context context, int mode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.mode = mode;
		this.context = context;
		setupViews();
	}
	
	/** Creates mugshot related views. */
	private void setupViews() {
		// Setup layout
		setContentView(R.layout.activity_pincode_mugshot);
		// Touching outside the dialog cancels it without opening the gallery or settings.
		setCanceledOnTouchOutside(true);

		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.view).setOnClickListener(this);
		
		// Setup timestamp
		mugshotStore = new PincodeMugshotStore(context, mode);
		timestampView = (TextView) findViewById(R.id.mugshot_timestamp);
		timestampView.setText(mugshotStore.getTimeLabel());
	}

	/** Opens the Private Gallery. */
	private void openGallery(int galleryType) {
		PGLauncher.start(context, galleryType);
		dismiss();
	}
	
	/** Action when closes the dialog*/
	private void onCloseClicked() {
		if (mode == 4) // [설정변경]
		{
			Intent intent = new Intent(context, PincodeSettingActivity.class);
			context.startActivity(intent);
		}
		
		cancel();
	}
	
	private int computeGalleryType() {
		Assert.assertTrue(mode <= 10);

		switch (mode) {
		case 1: // AL
			return 3;
		case 2: // AT
			return 2;
		case 3: // PG
			return 1;
		case 4: // SET
		case 5:
		case 6:
			return 4;
		}

		// Modes with no case, such as 8 or 9, give -1, which is passed to the gallery launcher
		// unchanged.
		return -1;
	}
	
	/** Adds an additional click listener to the view button. */
	public void setExtraClickListener(View.OnClickListener listener) {
		extraClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			onCloseClicked();
			break;
			
		case R.id.view:
		  // Clears the pending flag and the count before the gallery opens, so the shot is no
		  // longer treated as new.
		  mugshotStore.clearPending();
			int galleryType = computeGalleryType();
			openGallery(galleryType);
			break;
		}
		
		// Runs after the close or view handling, so by then the dialog has already been cancelled
		// or dismissed.
		if (extraClickListener != null)
			extraClickListener.onClick(v);
	}
	
	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.dimAmount = 0.8F;
		// Replaces all existing window flags with dim-behind alone, so the 0.8 dim shows behind
		// the dialog.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(lp);

		super.show();
	}
}
