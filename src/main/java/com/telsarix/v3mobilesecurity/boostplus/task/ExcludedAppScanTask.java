package com.telsarix.v3mobilesecurity.boostplus.task;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.boostplus.BoostConstants;
import com.telsarix.v3mobilesecurity.boostplus.listener.AppScanListener;
import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

import java.util.List;

/**
 * Reports installed user apps that are on the exclusion list, as unchecked AppItems; setListener
 * must be called before execute.
 */
public class ExcludedAppScanTask extends AsyncTask<Void, Integer, Integer> {

	private Activity activity = null;							// 부모 액티비티
	
	private AppScanListener listener = null;					// 스캔된 앱패키지 수신
	
	private ProgressBar progressBar = null;						// 진행율 표시바
	private List<ApplicationInfo> installedApps = null;			// 설치된 앱목록 수신
	private PackageManager packageManager = null;				// 앱매니저
	
	private String excludedList = null;							// 제외대상 앱목록	
	
	/*
	 * 설치된 유저앱 중에서 제외목록에 포함된 앱만 앱패키지 생성(스캔작업)
	 */
	private void scanApps() {
		// Only reported apps advance throttling; every app advances progress once, so the bar ends
		// at installedApps.size().
		int throttling = 0;
		int progress = 0;
		AppItem newApp = null;
		
		// 설치된 앱목록에서 유저앱만 검출
		if(null == installedApps) {
			return;
		}
		for(ApplicationInfo appInfo : installedApps) {
			// 유저앱 타입검사(제외항목)
			if(0 == appInfo.flags) {
				// Zero-flag apps and system apps are skipped, as in AppScanTask.
				publishProgress(progress++);
				continue;
			}
			
			// 유저앱 타입검사(제외항목)
			if(0 < (appInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
				publishProgress(progress++);
				continue;
			}
			
			// 백신앱 검사(제외항목)
			if(true == appInfo.packageName.contains("com.telsarix")) {
				publishProgress(progress++);
				continue;
			}
			
			// 제외목록 제외 포함여부 검사(제외항목)
			if(false == isExcluded(appInfo.packageName)) {
				// Inverse of AppScanTask: only apps found in the exclusion list go on, so with a
				// null list nothing is reported.
				publishProgress(progress++);
				continue;
			}
			
			// 스레드 다운타임 부여(선택)
			throttle(throttling);
			
			// 앱패키지 생성
			newApp = new AppItem();
			newApp.userApp = 1;							// 유저앱
			newApp.label = appInfo.loadLabel(packageManager).toString();
			newApp.packageName = appInfo.packageName;
			newApp.icon = appInfo.loadIcon(packageManager);
			newApp.checked = false;						// 선택되지 않음
			listener.onAppScanned(newApp);		
			
			// 프로그레스 상태표시
			publishProgress(progress++);
			++throttling;
		}
	}

	/*
	 * 스레드 다운타임 부여(선택)
	 */
	private void throttle(int count) {
		// Counts 1 to 7 sleep 200 ms each, twice the AppScanTask delay, adding at most 1400 ms.
		if((0 < count) && (8  > count)) {
			try {
				Thread.sleep(200);										// 다음 스캔전까지 대기
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isExcluded(String packageName) {
		
		if(null != excludedList) {
			// Only a whole entry of the stored string counts as excluded.
			if(true == BoostConstants.isListed(excludedList, packageName)) {
				return true;
			}
		}
		return false;
	}	
	
	public ExcludedAppScanTask(Activity parent) {
		activity = parent;
	}

	/* 배경작업 실행 컴포넌트 */
	@Override
	protected Integer doInBackground(Void... params) {
	
		// 설치된 유저앱 중에서 제외목록 항목들만 스캔
		scanApps();
		
		return null;
	}

	/* 스캔작업 이벤트 리스너 설정 */
	public void setListener(AppScanListener parent) {
		listener = parent;
	}

	/* 스캔작업 완료(이벤트) */
	@Override
	protected void onPostExecute(Integer result) {
		
		progressBar.setVisibility(View.INVISIBLE);
		
		// 스캔작업 이벤트 콜백함수 실행
		listener.onAppScanFinished(0);
	}

	/* 스캔작업 진행(이벤트) */
	@Override
	protected void onProgressUpdate(Integer... values) {
		
		progressBar.setProgress(values[0]);
	}

	@Override
	protected void onPreExecute() {
		
		// 큐 구성인자 설정(구성인자는 설치된 앱수에 따라 변경되므로 직접계산후 입력)
		progressBar = (ProgressBar) activity.findViewById(R.id.progressinfo);
		
		// 디바이스 설치 앱목록 받아오기
		packageManager = activity.getPackageManager();
		try{
			installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(null != installedApps) {
			progressBar.setMax(installedApps.size());
		} else {
			progressBar.setMax(0);
		}
		
		// 제외목록 받아오기
		PreferenceStore prefManager = new PreferenceStore(activity);
		// Same key as AppScanTask and RunningProcessScanTask, so all three tasks read one list.
		excludedList = prefManager.getString("exce_app_list", null);			
	}
}
