/*
 * Process-wide setup, run once in onCreate. Crashlytics starts first so that failures later in
 * startup can be logged. Then come the Sugar ORM database, the engine SDK, the analytics trackers,
 * the dependency graph and a widget refresh. getInstance returns null until initializeApp has run.
 * Trackers are cached per type and withheld while the user has opted out of analytics.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.Application;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.telsarix.enginesdk.SdkManager;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.fingerprint.FingerprintModule;
import com.telsarix.v3mobilesecurity.widget.WidgetUpdater;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarContext;

import dagger.ObjectGraph;

import java.io.IOException;
import java.util.HashMap;

public class V3MobileSecurityApp extends Application {
	private static V3MobileSecurityApp instance = null;

	private HashMap<TrackerType, Tracker> trackers = null;
	private ObjectGraph objectGraph = null;

	private void initializeApp() {
		instance = this;
		//기존에 사용하는 SQLite관련 초기화를 해준다.
		SugarContext.init(this);
		
		//엔진 초기화 처리
		try {
			SdkManager.init(getApplicationContext(), getResources().getString(R.string.SDK_LICENSE));
		} catch (IOException e) {
			//엔진 초기화 실패 로깅
			Crashlytics.logException(new Exception("Initialize log : " + CardRepository.dumpEngineStatus()));
			
			// After an IOException, the engine dump is logged and init is retried once, only if
			// the engine status reads 0. Other exceptions are logged without a retry.
			if (SdkManager.getEngineStatus(this) == 0) {
				
				try {
					//재시도
					SdkManager.init(this, getResources().getString(R.string.SDK_LICENSE));
				} catch (Exception e1) {
					Crashlytics.logException(e1);
				}
			}
		} catch (Exception e) {
			//다른 엔진 관련 에러 로깅 
			Crashlytics.logException(e);
		}

		trackers = new HashMap<TrackerType, Tracker>();
		
		GoogleAnalytics g = GoogleAnalytics.getInstance(this);
		trackers.put(TrackerType.APP_TRACKER, g.newTracker(R.xml.app_tracker));
		
		g.setDryRun(false);
		
		//사용자 설정을 가져와서 적용
		PreferenceStore pref = new PreferenceStore(this);
		// PREF_GA defaults to true, so analytics stays on until the user turns it off; a stored
		// false becomes opt-out true.
		g.setAppOptOut(!pref.get(CardRepository.PREF_GA, true));
	}
	
	public static synchronized V3MobileSecurityApp getInstance() {
		return instance;
	}
	
	public synchronized Tracker getTracker(TrackerType trackerId) {
		// Returns null while opted out, so callers must null-check the tracker.
		if ((GoogleAnalytics.getInstance(this)).getAppOptOut()) return null;
		
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			
			switch (trackerId) {
				case APP_TRACKER:
					t = analytics.newTracker(R.xml.app_tracker);
					break;
				default:
					t = analytics.newTracker(R.xml.global_tracker);
					break;
			}
			
			trackers.put(trackerId, t);
		}
		
		return trackers.get(trackerId);
	}
	
	public void createObjectGraph(Object m) {
		// Passing null clears the graph, which turns injectDependencies into a no-op.
		objectGraph = (m != null) ? ObjectGraph.create(m) : null;
	}
	
	public void injectDependencies(Object object) {
		// Nothing is injected below Android 6.0, and injection errors are swallowed, so injected
		// fields may stay null and must be checked.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		
		if (objectGraph != null) {
			try {
				objectGraph.inject(object);
			}
			catch (Exception e) {
				
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		io.fabric.sdk.android.Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

		initializeApp();

        //DI
		try {
			// If building FingerprintModule or the graph fails, objectGraph stays null and the app
			// starts without injection.
			createObjectGraph(new FingerprintModule(this));
		} catch (Exception e) {
			
		}
		
		WidgetUpdater.requestRefresh(getApplicationContext());
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		// onTerminate runs only in emulated process environments, not on production devices, so
		// the database close below is not guaranteed to run.
		super.onTerminate();
		
		//DB 종료
		SugarContext.terminate();
	}
}
