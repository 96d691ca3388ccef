/*
 * Kills the background processes of the checked items on a worker thread, showing "done of
 * selected" text in the activity and calling the listener's onKillFinished at the end.
 * onPreExecute counts the checked items and binds the status text. doInBackground pauses 70 ms
 * before each kill and records the kill time in a shared static map. setProcessList must be called
 * before execute, because onPreExecute walks the list.
 */
package com.telsarix.v3mobilesecurity.boostplus.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.boostplus.listener.AppScanListener;
import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ProcessKillTask extends AsyncTask<Void, Integer, Integer> {

	/**
	 * Static, so kill times outlive each task; RunningProcessScanTask skips packages killed under
	 * 60 seconds ago.
	 */
	public static HashMap<String, Long> killTimes = new HashMap<String, Long>();		// 예외적용 시간(1분)
	
	private Activity activity = null;								// 부모 액티비티
	private TextView statusText = null;								// 진행현황 텍스트
	private int selectedCount = 0;									// 선택된 프로세스 수
	private ArrayList<AppItem> processes = null;                    // 스캔된 프로세스 목록
	private AppScanListener listener = null;
	
	private void pause() {
		try {
			Thread.sleep(70);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void updateStatusText(int count) {
		String text = String.format(activity.getString(R.string.BOOS_OPTI_ING_DES02), count, selectedCount);
		statusText.setText(text);
	}
	
	public ProcessKillTask(Activity parent) {
		activity = parent;
	}

	public void setProcessList(ArrayList<AppItem> processes) {
		this.processes = processes;
	}

	public void setListener(AppScanListener parent) {
		listener = parent;
	}

	@Override
	protected Integer doInBackground(Void... params) {
        int progress = 0;

		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		for (AppItem process : processes) {
			if (true == process.checked) {
				pause();
				activityManager.killBackgroundProcesses(process.packageName);
				killTimes.put(process.packageName, System.currentTimeMillis());
				// Pre-increment makes the first update 1, so with 3 checked items the text shows
				// 0, 1, 2, 3 of 3.
				publishProgress(++progress);
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		listener.onKillFinished(0);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateStatusText(values[0]);
	}

	@Override
	protected void onPreExecute() {
		for(AppItem itr : processes) {
			if(true == itr.checked) {
				++selectedCount;
			}
		}
		
		statusText = (TextView) activity.findViewById(R.id.optprogresstxt);
		updateStatusText(0);
	}
}
