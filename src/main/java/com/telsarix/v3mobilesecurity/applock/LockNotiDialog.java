/*
 * Builds a translucent, untitled confirmation dialog that shows a source app, a destination app
 * and a list of shared packages, with a lock or unlock button and a cancel button. The constructor
 * inflates the layout and wires the buttons, so the chained setters can fill views afterwards.
 * addSharedPackages fills both the rows shown by SharedPkgAdapter and the list returned by
 * getSelectedApps. show dims the screen behind the dialog before displaying it.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;

public class LockNotiDialog extends Dialog {
	private Context context;
	private SharedPkgAdapter adapter;
	/**
	 * Package-private because SharedPkgAdapter reads it directly for its count and rows.
	 */
	ArrayList<SharedPkgItem> sharedPkgs;
	private ArrayList<AppInfo2> selectedApps;
	private boolean lock;
	private View.OnClickListener lockClickListener = null;
	
	/**
	 * isLock picks the lock button's label and tag. If onClickListener is null, the lock button
	 * gets no click handler.
	 */
	public LockNotiDialog(Context context, boolean isLock, View.OnClickListener onClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.lock = isLock;
		this.lockClickListener  = onClickListener;
		sharedPkgs = new ArrayList<SharedPkgItem>();
		selectedApps = new ArrayList<AppInfo2>();
		setupViews();
	}

	private void setupViews() {
		this.setContentView(R.layout.dialog_applock_noti);
		adapter = new SharedPkgAdapter(this, context);
		ListView pkgList = ((ListView)findViewById(R.id.sharedPkgList));
		pkgList.setAdapter(adapter);
	
		Button lockBtn = (Button)findViewById(R.id.lock_btn);
		if (lockClickListener != null){
			lockBtn.setOnClickListener(lockClickListener);
		}
		
		Button cancelBtn = (Button)findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new DismissClickListener(this));
		
		if (lock) {
			// The tag string lets a click listener shared by several dialogs tell the mode by
			// reading the clicked button's tag.
			lockBtn.setTag("lock");
			lockBtn.setText(context.getText(R.string.LOCK_POP_BTN01));
		} else {
			lockBtn.setTag("unlock");
			lockBtn.setText(context.getText(R.string.LOCK_POP_BTN02));
		}
	}
	
	public LockNotiDialog setSourceIcon(Drawable icon) {
		ImageView srcIcon = (ImageView)findViewById(R.id.src_icon);
		srcIcon.setImageDrawable(icon);
		return this;
	}
	
	public LockNotiDialog setOnLockClickListener(View.OnClickListener listener) {
		return this;
	}
	
	public LockNotiDialog setSourceName(String name) {
		TextView srcName = (TextView)findViewById(R.id.src_name);
		srcName.setText(name);
		return this;
	}
	
	/**
	 * Appends to the current entries, so calling it twice lists the same apps twice. A missing
	 * icon is looked up and stored back on the caller's AppInfo2 for later binds. An unknown
	 * package leaves the icon null, so its row shows no image. selectedApps receives the same item
	 * objects that were passed in.
	 */
	public LockNotiDialog addSharedPackages(ArrayList<AppInfo2> packages) {
		for (AppInfo2 item : packages) {
			if (item.icon == null) {
				try {
					item.icon = context.getPackageManager().getApplicationIcon(item.packageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			SharedPkgItem sharedPkg = new SharedPkgItem(this, item.appName, item.icon);
			sharedPkgs.add(sharedPkg);
			selectedApps.add(item);
		}
		return this;
	}
	
	public ArrayList<AppInfo2> getSelectedApps() {
		return selectedApps;
	}
	
	public LockNotiDialog setDestIcon(Drawable icon) {
		ImageView destIcon = (ImageView)findViewById(R.id.dest_icon);
		destIcon.setImageDrawable(icon);
		return this;
	}
	
	public LockNotiDialog setDestName(String name) {
		TextView destName = (TextView)findViewById(R.id.dest_name);
		destName.setText(name);
		return this;
	}
	
	public boolean isLock() {
		return lock;
	}
	
	public LockNotiDialog setNotiText(String text) {
		TextView notiText = (TextView)findViewById(R.id.noti_text);
		notiText.setText(text);
		return this;
	}
	
	public LockNotiDialog setQuestText(String text) {
		TextView questText = (TextView)findViewById(R.id.quest_text);
		questText.setText(text);
		return this;
	}
	
	/**
	 * Replaces the label chosen in setupViews from isLock; the button's tag stays as set there.
	 */
	public LockNotiDialog setLockButtonText(String text) {
		Button lockBtn = (Button)findViewById(R.id.lock_btn);
		lockBtn.setText(text);
		return this;
	}
	
	@Override
	public void show(){
		Window window = this.getWindow() ;
		WindowManager.LayoutParams lpWindow = this.getWindow().getAttributes() ;
		// Assignment replaces all existing window flags with FLAG_DIM_BEHIND alone. dimAmount 0.8
		// darkens the content behind the dialog to 80 percent.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND ;
		lpWindow.dimAmount = 0.8f ;
		window.setAttributes(lpWindow);
		super.show();
	}
}
