package com.telsarix.v3mobilesecurity.boostplus.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.view.View;
import android.widget.ProgressBar;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.boostplus.BoostConstants;
import com.telsarix.v3mobilesecurity.boostplus.listener.AppScanListener;
import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;
import com.telsarix.v3mobilesecurity.boostplus.c.RunningAppScanner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects running user-app processes with their memory use; API 21 and up uses the
 * RunningAppScanner list, older releases use the ActivityManager running processes.
 */
public class RunningProcessScanTask extends AsyncTask<Void, Integer, Integer> {
	
	private String excludedList = null;						// 검사제외 생성(목록)
	private Activity activity = null;								// 부모 액티비티
	
	private ProgressBar progressBar = null;						// 진행율 표시바
	private AppScanListener listener = null;					// 스캔수신 이벤트 리스너
	private ActivityManager activityManager = null;				// 프로세스 메모리 수신
	
	private ArrayList<String> ignoredPackages = null;			// 예외 패키지 목록
	private ArrayList<AppItem> processList = null;                // LOLLIPOP 이상 프로세스 리스트(Full)
	private RunningAppScanner loader = null;						// LOLLIPOP 이상 프로세스 리스트 로더
	private List<RunningAppProcessInfo> runningProcesses = null;    // 이전 운영체제 프로세스 리스트(Partial)

	/*
	 * 앱프로세스 메모리 측정
	 */
	private void measureProcessMemory() {
		// throttling doubles as the progress value and only advances for processes with nonzero
		// memory.
		int throttling = 0;
		for(AppItem app : processList) {
			throttle(throttling);
			
			// 프로세스 실행메모리 읽어오기
			int[] pid = new int[1];
			pid[0] = Integer.valueOf(app.pid);
			// One pid is passed, so entry 0 is its result; total PSS is in kilobytes.
			Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pid);
			Debug.MemoryInfo mInfo = memInfo[0];
			// Zero-PSS processes are dropped below and never reach the listener.
			app.memory = mInfo.getTotalPss(); 
			
			// 검사제외 생성
			app.checked = !isExcluded(app.packageName);
			
			// 0메모리 프로세스 거름
			if(0 != app.memory) {
				// 앱 프로세스 구성요소 추가
				listener.onProcessScanned(app);
	
				// 스캔프로세스 진행상태 표시
				publishProgress(throttling++);
			}
		}
	}

	private void throttle(int count) {
		// Counts 1 to 4 sleep 200 ms each, adding at most 800 ms.
		if((0 < count) && (5 > count)) {
			try {
				Thread.sleep(200);										// 다음 스캔전까지 대기
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	}

	private boolean isExcluded(String packageName) {
		
		if(null != excludedList) {
			if(true == BoostConstants.isListed(excludedList, packageName)) {
				return true;
			}
		}
		return false;
	}

	/* 이전 운영체제용(21미만) */
	private void scanRunningProcesses() {
		
		// A null process list reports nothing.
		if(null != runningProcesses) {

			int throttling = 0;
			int progress = 0;
			
	        // Package managet instance for getting application info
	        PackageManager packageManager = activity.getPackageManager();
	        
	        // Update memory values of running processes
			for (RunningAppProcessInfo process : runningProcesses) {
				
				AppItem app = new AppItem();
		        try {
		        	
		        	// 패키지이름을 사용하여 응용프로그램 정보 가져오기
					ApplicationInfo ai = packageManager.getApplicationInfo(process.pkgList[0], PackageManager.GET_UNINSTALLED_PACKAGES);
					
					// 앱 프로세스 필터링(1차, 시스템/백신 프로세스 제외)
					if(true == ai.packageName.contains("com.telsarix") || 0 < (ai.flags & ApplicationInfo.FLAG_SYSTEM)) {
						// Packages with the fixed prefix and system apps are not listed.
						continue;
					}
					
					// 일반 앱 프로세스 구성정보 설정
					app.label = packageManager.getApplicationLabel(ai).toString();
					// Only the first package of each process supplies its name, label and icon.
					app.packageName = process.pkgList[0];
					app.icon = packageManager.getApplicationIcon(ai);
					// Excluded apps stay listed but unchecked; ProcessKillTask kills only checked
					// items.
					app.checked = !isExcluded(ai.packageName);
					
					// 앱 해당 메모리 설정
			        int []pid = new int[1];
			        pid[0] = process.pid;
			        Debug.MemoryInfo memInfo[] = activityManager.getProcessMemoryInfo(pid);
			        Debug.MemoryInfo mInfo = memInfo[0];
			        app.memory = mInfo.getTotalPss(); 
			        
					// 스레드 다운타임 부여(선택)
					throttle(throttling);						
					
			        // 앱프로세스 리스트에 추가
					listener.onProcessScanned(app);
					
					++throttling;
					
				} catch (NameNotFoundException e) {
					// A package that cannot be resolved is skipped, and finally still advances
					// progress.
					e.printStackTrace();
				} finally {
					// 스캔상태 표시
					publishProgress(progress++);
				}	
			}
		}		
	}

	/* 이후운영체제용(21이상 리스트 필터링) */
	private void filterProcessList() {

		Iterator<AppItem> iterator = processList.iterator();
		while(iterator.hasNext()) {
		    AppItem app = iterator.next();
			
			if(0 == app.userApp || true == app.packageName.contains("com.telsarix")) { //시스템 프로세스 or 백신제거
				iterator.remove();
			}
			else {
				if(true == ProcessKillTask.killTimes.containsKey(app.packageName)) {
					// killTimes holds the last kill time in ms per package, set by
					// ProcessKillTask.
					long result = ProcessKillTask.killTimes.get(app.packageName);
					long delta = System.currentTimeMillis() - result;
					// Packages killed under 60000 ms ago are hidden: killed at t and scanned at t
					// + 30000 gives delta 30000, so the item is removed.
					if(delta < 60*1000) { //1분이하 강제종료 gc실패 예외목록 제거
						iterator.remove();
					}
				}
			}
		}
	}

	public RunningProcessScanTask(Activity parent) {
		activity = parent;
	}

	/* 배경에서 스캔작업 */
	@Override
	protected Integer doInBackground(Void... params) {

		// 백신앱을 예외패키지로 추가
		ignoredPackages.add("com.telsarix");

        // Filtering runs before measuring so removed items cost no memory query or sleep.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	// 런타임 앱 프로세스 중에서 필터 제거
        	filterProcessList();
        	
			// 앱프로세스 메모리 측정
			measureProcessMemory();
        } else {
        	// 실행중 프로세스에서 정상 메모리 측정대상 검출
        	scanRunningProcesses();
        }
		
		return null;
	}

	/* 스캔작업 이벤트 리스너설정 */
	public void setListener(AppScanListener parent) {
		listener = parent;		
	}

	/* 스캔작업 완료(이벤트) */
	@Override
	protected void onPostExecute(Integer result) {
		
		progressBar.setVisibility(View.INVISIBLE);
		
		// 스캔작업 이벤트 콜백함수 실행
		listener.onProcessScanFinished(0);
	}

	/* 스캔작업 진행(이벤트) */
	@Override
	protected void onProgressUpdate(Integer... values) {
		
		progressBar.setProgress(values[0]);
	}

	/* 배경작업 준비.. */
	@Override
	protected void onPreExecute() {
		
		// 큐 구성인자 설정(구성인자는 설치된 앱수에 따라 변경되므로 직접계산후 입력)
		int maxCount = 0;
		progressBar = (ProgressBar) activity.findViewById(R.id.progressinfo);
		
		// 엑티비티 매니저 생성
		activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        // processList is non-null even before API 21, and on 21 and up it is replaced by the
        // loader's list.
        processList = new ArrayList<AppItem>();
        ignoredPackages = new ArrayList<String>();
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	// 리스트 로더 생성
    		loader = new RunningAppScanner(activity); 		
    		
    		// 전체 프로세스 목록 가져오기...
    		processList = loader.getRunningApps();
    		// The progress max counts processes before filtering.
    		maxCount = processList.size();
        } else {
        	// 실행중 프로세스 목록 가져오기...
    		runningProcesses = activityManager.getRunningAppProcesses();
    		maxCount = (null != runningProcesses) ? runningProcesses.size() : 0;        
        }

        progressBar.setMax(maxCount);
		
		// 제외목록 받아오기
		PreferenceStore prefManager = new PreferenceStore(activity);
		excludedList = prefManager.getString("exce_app_list", null);
	}
}
