/*
 * Runs a started service that places a small non-focusable overlay near the bottom of the screen
 * and removes it when the user moves elsewhere. onStartCommand reads the help type and the package
 * to watch, rebuilds the overlay and posts a delayed check message to the handler.
 * checkForegroundApp compares the top task's package with the watched package and this app, stops
 * the service when both differ, and re-posts the check. This gives a poll of roughly once per
 * second. onDestroy drops queued checks and detaches the overlay.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.telsarix.v3mobilesecurity.main.CardRepository;

import java.util.List;

public class FloatingHelpService extends Service
{
	public static final String EXTRA_HELP_PKG = "floatinghelppkg";
	public static final String EXTRA_HELP_TYPE = "floatinghelptype";

	public static final int TYPE_HELP_MAIN = 1;
	public static final int TYPE_HELP_SECONDARY = 2;
	public static final int TYPE_HELP_THIRD = 3;
	public static final int TYPE_HELP_FOURTH = 4;
	public static final int TYPE_HELP_FIFTH = 5;
	public static final int TYPE_HELP_SEVENTH = 7;
	public static final int TYPE_HELP_EIGHTH = 8;
	
	public static final String EXTRA_MY_PKG = "floatingmypkg";
	public static final String EXTRA_PERMISSION = "floatingpermission";
	
	private static final int MSG_CHECK_TASK = 1000;
	private static final int CHECK_DELAY_MS = 1000;
	
	private ActivityManager activityManager = null;
	private WindowManager windowManager = null;
	private LayoutParams layoutParams = null;
	private FloatingHelpView floatingView = null;
	
	private String helpPkg = null;
	private int helpType = TYPE_HELP_MAIN;
	
	private FloatingHelpHandler handler = new FloatingHelpHandler(this);
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Started-only service; binding is not supported.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	@Override
	public void onDestroy()
	{
		// Removes pending checks first so none runs against a destroyed service.
		handler.removeMessages(MSG_CHECK_TASK);
		if ((windowManager != null) && (floatingView != null)) {
			windowManager.removeView(floatingView);
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		
		// START_STICKY restarts can deliver a null intent; with no help type or package the
		// service just stops.
		if (intent == null) {
			stopSelf();
		}
		else {
			helpType = intent.getIntExtra(EXTRA_HELP_TYPE, TYPE_HELP_MAIN);
			helpPkg = intent.getStringExtra(EXTRA_HELP_PKG);
			
			showFloatingView();
			handler.sendEmptyMessageDelayed(MSG_CHECK_TASK, CHECK_DELAY_MS);
		}
		
		return START_STICKY;
	}
	
	// Stops the overlay once the user leaves the helped app and this app.
	final void checkForegroundApp()
	{
		// Only the top task is read; a null or empty list skips the comparison but the check is
		// still rescheduled.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		
		if ((helpPkg != null) && (tasks != null) && (tasks.size() > 0)) {
			String foregroundPkg = tasks.get(0).topActivity.getPackageName();
			
			// contains is a substring test: with helpPkg com.android.settings, that same package
			// in front keeps the overlay, while a launcher package stops the service.
			if ((!helpPkg.contains(foregroundPkg)) && (!getPackageName().contains(foregroundPkg))) {
				stopSelf();
			}
		}
		
		// Posted even after stopSelf; onDestroy then removes it.
		handler.sendEmptyMessageDelayed(MSG_CHECK_TASK, CHECK_DELAY_MS);
	}

	private void showFloatingView()
	{
		// Removes the previous overlay so repeated start commands do not stack views.
		if (floatingView != null) {
			windowManager.removeView(floatingView);
		}
		floatingView = new FloatingHelpView(this, helpType);
		// Toast window type with FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
		layoutParams = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
													WindowManager.LayoutParams.TYPE_TOAST, 
													WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
													PixelFormat.TRANSLUCENT);

		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.x = 0;

		// With bottom gravity, y is the offset from the bottom edge: 48 dp for the secondary type
		// and 30 dp otherwise.
		if (helpType == TYPE_HELP_SECONDARY) {
			layoutParams.y = CardRepository.dpToPx(this, 48f);
		} else {
			layoutParams.y = CardRepository.dpToPx(this, 30f);
		}

		windowManager.addView(floatingView, layoutParams);
	}
}
