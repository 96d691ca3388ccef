/*
 * Coordinates the app's antivirus work through one lazily created instance that wraps the SDK
 * antivirus engine. It runs directory scans, single-file scans and update-then-scan sequences, and
 * turns detections into result cards and log entries. A start method sets busy, scanType and step,
 * then either asks SmartUpdateManager2 for an update or calls startEngineScan directly. The update
 * callbacks (onFinished, handleUpdateResult) can then launch the engine scan, and the engine
 * reports back through onScanProgress, onScanCompleted, onScanIncomplete or onScanFailed. The
 * mutable fields carry state between these callbacks, and each registered ScanUiListener is told
 * about every stage.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.logging.errors.ErrorLogger;
import com.telsarix.enginesdk.AntiVirusEngine;
import com.telsarix.enginesdk.ScanObserver;
import com.telsarix.enginesdk.SdkManager;
import com.telsarix.enginesdk.av.ListScanBuilder;
import com.telsarix.enginesdk.av.ListScanCallback;
import com.telsarix.enginesdk.av.ListScanElement;
import com.telsarix.enginesdk.av.ListScanResult;
import com.telsarix.enginesdk.av.MalwareInfo;
import com.telsarix.enginesdk.av.SingleScanBuilder;
import com.telsarix.enginesdk.av.SingleScanElement;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.main.LogRecorder;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;
import com.telsarix.v3mobilesecurity.personaladviser.AppAnalysis;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.service.StaticService;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateManager2;
import com.telsarix.v3mobilesecurity.smartupdate.UpdateListener;
import com.telsarix.v3mobilesecurity.widget.WidgetUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanManager implements ListScanCallback, UpdateListener {
	/**
	 * Created lazily by startUpdateScan and reused after that; startFullUpdate unregisters it and
	 * registers this object instead, so only one of the two receives update results.
	 */
	UpdateListener updateListener;
	/**
	 * Holds no two observers that are equal, because addObserver skips duplicates.
	 */
	ArrayList<ScanUiListener> observers = new ArrayList<ScanUiListener>();
	Context context = null;
	/**
	 * True from a start call until the run finishes or fails; a start call made while it is set
	 * goes to handleUpdateResult instead of starting new work.
	 */
	boolean busy = false;
	/**
	 * Counts engine requests in flight; it goes up before each submission and down when the
	 * request ends, fails or is refused.
	 */
	int pendingCount = 0;
	/**
	 * Set to 2 when the "scandetail" preference asks for a deep scan and to 1 otherwise;
	 * filterKnownMalware uses it to choose which stored cards it reconciles.
	 */
	private int detailMode = 1;
	/**
	 * Set by the first startUpdateScan call and not cleared anywhere here.
	 */
	private boolean started = false;
	private AntiVirusEngine engine = null;
	public static final int STATUS_NONE = 0;
	private static final int ERROR_CODE = -1;
	/**
	 * Reset to ERROR_CODE when each run starts; handleUpdateResult and onScanIncomplete set it to
	 * 0, and onFinished moves 0 to 1. Stale stored cards are deleted only while it is still
	 * ERROR_CODE.
	 */
	int updateResult = ERROR_CODE;
	ScanStep step = ScanStep.STEP_READY;
	/**
	 * Holds the mode of the current run: 1 or 2 from startUpdateScan, 4 from startFullUpdate and 8
	 * from manual or file scans. scanFile ORs in 8 while busy, so a running mode 2 becomes 10.
	 */
	int scanType;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_PAUSED = 2;
	/**
	 * Progress counts reported by the engine; they are reused in showStatus calls on both success
	 * and failure.
	 */
	private int completedCount;
	private int totalCount;
	private PreferenceStore prefs;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile ScanManager instance = null;
	/**
	 * Upper end of the 0..1000 progress scale that the notification and the observers share.
	 */
	private static final int MAX_PROGRESS_DELAY = 1000;
	private int progressValue = 0;
	/**
	 * Code from the most recent update onFinished callback; countSelectedSteps adds a step when it
	 * is neither 1 nor -6.
	 */
	int lastStatus = STATUS_NONE;
	NotificationHelper notificationManager;
	public static final String SCAN_FIND_TAG = "scan_find";
	private long scanStartTime;
	private static final int FLAG_NONE = 0;
	private static final int FLAG_SET = 1;
	/**
	 * Bitmask returned by ScanResultManager.runScan; countSelectedSteps counts bits 1, 2 and 4.
	 */
	int resultFlags = FLAG_NONE;
	boolean foreground = false;
	/**
	 * Cleared when a start call arrives while busy. In that state an onScanFailed with error -100
	 * returns early and leaves the run's state untouched.
	 */
	private boolean canRetry = true;

	/**
	 * If SdkManager has no instance, the constructor tries restoreEngine once and gives up with
	 * engine left null. startEngineScan and scanFile each handle a null engine later.
	 */
	private ScanManager(Context context) {
		this.context = context;
		prefs = new PreferenceStore(this.context);
		notificationManager = new NotificationHelper(this.context);
		try {
			SdkManager manager = SdkManager.getInstance();
			if (manager == null) {
				ErrorLogger.logException(new Exception("SDK Manager is null " + CardRepository.dumpEngineStatus()));
				manager = restoreEngine(context);
				if (manager == null) {
					return;
				}
			}
			// The cast assumes getEngine(1) returns an AntiVirusEngine; any exception here is only
			// logged, and engine stays null.
			engine = (AntiVirusEngine) manager.getEngine(1);
			if (engine == null) {
				ErrorLogger.logException(new Exception("getEngine is failed " + CardRepository.dumpEngineStatus()));
				// The result of restoreEngine is not used; the same manager is asked for the
				// engine a second time after the SDK has been re-initialised.
				restoreEngine(context);
				engine = (AntiVirusEngine) manager.getEngine(1);
			}

		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Uses double-checked locking so only the first call pays for synchronisation. It stores the
	 * application context so the instance does not keep the caller's Activity or Service alive.
	 */
	public static ScanManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ScanManager.class) {

				if (instance == null) {
					Context appContext = context.getApplicationContext();
					instance = new ScanManager(appContext);
				}
			}
		}
		return instance;

	}

	/**
	 * Only decrements pendingCount; the status and element arguments are ignored.
	 */
	void releasePending(int status, SingleScanElement element) {
		pendingCount--;
	}

	/**
	 * Classifies one detection and writes it at once as a result record and a log entry. An
	 * installed app gives log type 12 and state 102, with scan type 103 (log 15, state 104) for a
	 * system app, 101 for an active device admin and 100 otherwise. A file that cannot be written
	 * gives 15/104/103, and a writable file gives 10/100/100.
	 */
	void reportMalware(MalwareInfo malware, boolean notice,
			boolean overwrite) {

		int scanType;
		int logType;
		int state;
		int malwareType;
		boolean hasPackage;

		if (malware.getFileType() == 1 && malware.getPkgName() != null) {
			// App
			hasPackage = true;
			logType = 12;
			state = 102;
			if (isSystemApp(malware.getPkgName())) {
				logType = 15;
				state = 104;
				scanType = 103;
			} else if (findActiveAdmin(malware.getPkgName()) != null) {
				scanType = 101;
			} else {
				scanType = 100;
			}
		} else if (!new File(malware.getFilePath()).canWrite()) {
			// File that cannot be removed
			hasPackage = false;
			logType = 15;
			state = 104;
			scanType = 103;
		} else {
			// File
			hasPackage = false;
			logType = 10;
			state = 100;
			scanType = 100;
		}

		// Maps engine malware types 0 to 8 onto result kinds; type 0 and any unknown type both
		// become 110.
		switch (malware.getMalwareType()) {
		case 0:
			malwareType = 110;
			break;
		case 1:
			malwareType = 100;
			break;
		case 2:
			malwareType = 101;
			break;
		case 3:
			malwareType = 102;
			break;
		case 4:
			malwareType = 103;
			break;
		case 5:
			malwareType = 107;
			break;
		case 6:
			malwareType = 104;
			break;
		case 7:
			malwareType = 105;
			break;
		case 8:
			malwareType = 106;
			break;
		default:
			malwareType = 110;
			break;
		}

		ScanResultManager.getInstance(context).addRecord(
				malware.getSignatureName(), scanType, malwareType, state,
				malware.getFilePath(), hasPackage ? malware.getPkgName() : null, notice,
				overwrite);
		// Engine types 4 and 7 are logged with kind 11, and every other type with kind 10.
		int logKind = 10;
		if (malware.getMalwareType() == 4
				|| malware.getMalwareType() == 7) {
			logKind = 11;
		}

		LogRecorder.getInstance(context).recordEntry(logType,
				malware.getSignatureName(), logKind,
				malware.getFilePath(), engine.getEngineInfo(), hasPackage ? malware.getPkgName()
						: null);

	}

	/**
	 * Batch form of reportMalware with the same classification. It builds every CardItem and
	 * LogItem in memory and saves each list with one call at the end. malwareType starts at 110,
	 * so types outside 0 to 8 keep 110 even though the switch has no default branch.
	 */
	private void reportMalwareList(ArrayList<MalwareInfo> malwares,
			boolean overwrite) {
		ArrayList<CardItem> cards = new ArrayList<CardItem>();
		ArrayList<LogItem> logs = new ArrayList<LogItem>();
		for (MalwareInfo malware : malwares) {

			int scanType;
			int logType;
			int state;
			int malwareType = 110;
			boolean hasPackage;

			if (malware.getFileType() == 1 && malware.getPkgName() != null) {
				// App
				hasPackage = true;
				logType = 12;
				if (isSystemApp(malware.getPkgName())) {
					logType = 15;
					state = 104;
					scanType = 103;
				} else if (findActiveAdmin(malware.getPkgName()) != null) {
					state = 102;
					scanType = 101;
				} else {
					state = 102;
					scanType = 100;
				}
			} else if (!new File(malware.getFilePath()).canWrite()) {
				// File that cannot be removed
				hasPackage = false;
				logType = 15;
				state = 104;
				scanType = 103;
			} else {
				// File
				hasPackage = false;
				logType = 10;
				state = 100;
				scanType = 100;
			}


			switch (malware.getMalwareType()) {
			case 0:
				malwareType = 110;
				break;
			case 1:
				malwareType = 100;
				break;
			case 2:
				malwareType = 101;
				break;
			case 3:
				malwareType = 102;
				break;
			case 4:
				malwareType = 103;
				break;
			case 5:
				malwareType = 107;
				break;
			case 6:
				malwareType = 104;
				break;
			case 7:
				malwareType = 105;
				break;
			case 8:
				malwareType = 106;
				break;
			}

			CardItem card = ScanResultManager.createRecord(0, scanType);
			card.setResult(malware.getSignatureName());
			card.setKind(malwareType);
			card.setState(state);
			card.setPath(malware.getFilePath());
			// The package name is stored in the card's lasttime field; filterKnownMalware matches
			// app detections against that same field.
			card.setLasttime(hasPackage ? malware.getPkgName() : null);
			cards.add(card);

			int logKind = 10;
			if (malware.getMalwareType() == 4
					|| malware.getMalwareType() == 7) {
				logKind = 11;
			}

			LogItem item = LogRecorder.getInstance(context).buildEntry(logType,
					malware.getSignatureName(), logKind,
					malware.getFilePath(), engine.getEngineInfo(),
					hasPackage ? malware.getPkgName() : null);
			logs.add(item);

			// Sends one analytics event per detection; the action string differs for detections
			// with a package and those without, and the value is the engine's malware type.
			if (hasPackage) {
				AnalyticsReporter
						.sendEvent(
								"검사",
								"검사 결과",
								"설치된 악성코드",
								 Integer.toString(malware
										.getMalwareType()));
			} else {
				AnalyticsReporter.sendEvent("검사", "검사 결과",
						"설치되지 않은 악성코드",
						Integer.toString(malware.getMalwareType()));
			}
		}

		ScanResultManager.getInstance(context).saveRecords(cards, overwrite);
		LogRecorder.getInstance(context).saveEntries(logs);

	}

	/**
	 * Reconciles fresh detections with stored cards. In deep mode (detailMode 2) it checks cards
	 * whose type is 103 or less, and otherwise cards in states 101, 102 or 104. A matched
	 * detection is removed from the list so it is not stored again. An unmatched card is deleted
	 * only while updateResult is ERROR_CODE, and the remaining detections are then reported. The
	 * caller's list is modified, and the return value is its size before removals.
	 */
	private int filterKnownMalware(ArrayList<MalwareInfo> elements,
			boolean noticeOnly) {
		int unfiltered = elements.size();

		ArrayList<CardItem> items = ScanResultManager.getInstance(context)
				.getAllRecords();

		if (detailMode == 2) {

			for (int i = 0; i < items.size(); i++) {

				if (items.get(i).getType() <= 103) {


					boolean isExist = false;
					for (int k = 0; k < elements.size(); k++) {
						// An app detection matches a card only by package name, and a file
						// detection matches only by path. For example, with cards for package A
						// and file /x and detections A and B, A is dropped, the /x card is deleted
						// and B is reported.
						if (elements.get(k).getPkgName() != null) {
							if (items.get(i).getLasttime() != null
									&& items.get(i)
											.getLasttime()
											.equals(elements.get(k).getPkgName())
									) {
								isExist = true;
								// Removing at index k is safe here because the loop breaks at
								// once, so each card consumes at most one detection.
								elements.remove(k);
								break;
							}
						} else {
						if (items.get(i).getPath()
								.equals(elements.get(k).getFilePath())) {
							isExist = true;
							elements.remove(k);

							break;
						}
						}

					}
					if (!isExist) {
						if(updateResult == ERROR_CODE)
						{
							ScanResultManager.getInstance(context).deleteRecordById(
									items.get(i), false);
						}


					}
				}

			}

		} else {
			for (int i = 0; i < items.size(); i++) {

				if (items.get(i).getState() == 102
						|| items.get(i).getState() == 104
						|| items.get(i).getState() == 101) {

					boolean isExist = false;
					for (int k = 0; k < elements.size(); k++) {
						if (elements.get(k).getPkgName() != null) {
							if (items.get(i).getLasttime() != null && items.get(i)
									.getLasttime()
									.equals(elements.get(k).getPkgName())) {
								isExist = true;
								elements.remove(k);
								break;
							}
						} else {
							if (items.get(i).getPath()
									.equals(elements.get(k).getFilePath())) {
								isExist = true;
								elements.remove(k);

								break;
							}
						}

					}

					if (!isExist) {
						if(updateResult == ERROR_CODE)
						{
							ScanResultManager.getInstance(context).deleteRecordById(
									items.get(i), false);
						}

					}
				}

			}

		}
		if (elements.size() > 0) {
			reportMalwareList(elements, noticeOnly);

		}
		return unfiltered;
	}

	/**
	 * Runs the privacy check in the caller's thread. It parses the rules, analyses installed apps
	 * only when parseRule returns 0, and otherwise reports the failure code to analytics. It ends
	 * with progress 200, the lowest value onScanProgress emits.
	 */
	final void startAppAnalysis() {
		int observerLen;
		for (observerLen = 0; observerLen < observers.size(); observerLen++) {
			observers.get(observerLen).onPrivacyCheckStarted();
		}

		AppAnalysis pa = AppAnalysis.getInstance(context);

		int ret = pa.parseRule(context);

		if (ret == 0) {
			pa.analysisInstalledApps(context);
		}

		if (ret != 0) {

			AnalyticsReporter.sendEvent(
					null,
					"개인정보 도우미",
					"개인정보 어드바이져 룰 파싱 실패",
					ret+"");
		}

		for (observerLen = 0; observerLen < observers.size(); observerLen++) {
			observers.get(observerLen).onPrivacyCheckFinished();
			observers.get(observerLen).showProgress(200, -1, -1);
		}



	}

	/**
	 * Runs ScanResultManager.runScan synchronously, keeps the returned bitmask in resultFlags and
	 * passes it to observers together with progress 150.
	 */
	final void runUpdateCheck()

	{
		int observerLen;
		for (observerLen = 0; observerLen < observers.size(); observerLen++) {
			observers.get(observerLen).onDeviceCheckStarted();
		}

		resultFlags = ScanResultManager.getInstance(context).runScan(false,
				new ProgressCallback(this));

		for (observerLen = 0; observerLen < observers.size(); observerLen++) {
			observers.get(observerLen).showProgress(150, -1, -1);
			observers.get(observerLen).onProgressChanged(resultFlags);
		}

	}

	/**
	 * Counts findings to add to the detection total. For example, resultFlags 6 sets bits 2 and 4,
	 * which gives 2; with scanType 1 and lastStatus -7 one more is added, for a total of 3.
	 */
	private int countSelectedSteps() {
		int selected = 0;

		if (resultFlags > 0) {
			if ((resultFlags & 2) > FLAG_NONE) {
				selected++;
			}

			if ((resultFlags & 4) > FLAG_NONE) {
				selected++;
			}

			if ((resultFlags & 1) > FLAG_NONE) {
				selected++;
			}
		}

		if (scanType == 1
				&& lastStatus != 1
				&& lastStatus != -6) {
			selected += 1;
		}

		return selected;
	}

	/**
	 * Submits a directory scan. The pendingCount increment is undone on the -3 path and on the
	 * exception path. On success the result arrives later in onScanCompleted, onScanIncomplete or
	 * onScanFailed.
	 */
	final int startEngineScan() {
		pendingCount++;

		step = ScanStep.STEP_SCAN;
		int observerLen;
		for (observerLen = 0; observerLen < observers.size(); observerLen++) {
			observers.get(observerLen).onReset();
		}

		// A null target directory leaves out the file-system part of the scan; only a deep scan
		// sets "/".
		String targetPath = null;
		int packageScope = 1;
		int cloudMode = 0;

		// single-file scans (type 8) keep the last detail mode
		if (scanType != 8) {
			if (prefs.getBoolean("scanpua", false)) {
				packageScope = 3;
			}

			if (prefs.getBoolean("scandetail", false)) {
				targetPath = "/";
				detailMode = 2;

			} else {
				detailMode = 1;
			}
		}

		// Cloud mode is 0 when the "scancloud" preference is off, 1 when "wifionly" is also on,
		// and 2 otherwise; scanFile uses the same rule.
		if (prefs.getBoolean("scancloud", false)) {
			if (prefs.getBoolean("wifionly", false)) {
				cloudMode = 1;
			} else {
				cloudMode = 2;
			}

		}


		ListScanElement req = new ListScanBuilder(context)
				.withTargetDirectory(targetPath)
				.withTargetAppScope(2)
				.withScanScope(packageScope).withCloudScanType(cloudMode)
				.withRecursiveScanOn(true).buildListScanElement();
		// If restoreEngine returns null, getEngine throws inside the try and is logged. engine
		// stays null, and scanDirectory below then throws into the failure branch.
		if (engine == null) {
			ErrorLogger.logException(new Exception(
					"AntiVirus Engine is null, so execute restore"));
			CardRepository.dumpEngineStatus();
			SdkManager manager = restoreEngine(context);
			try {
				engine = (AntiVirusEngine) manager.getEngine(1);

			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		int code = -1;
		try {
			// The start time taken here is used in onScanCompleted to report how long the scan
			// took.
			scanStartTime = System.currentTimeMillis();
			code = engine.scanDirectory(req, this);
			// -3: the engine asks for an update before scanning
			if (code == -3) {
				pendingCount--;
				handleUpdateResult(new ScanStartCallback(this));

			}

		} catch (Exception e) {
			// Ends the run the same way onScanFailed does: state is cleared, a clean completion
			// notice is shown and observers are finished.
			pendingCount--;
			busy = false;
			foreground = false;
			notificationManager.showScanCompleted(0, false);
			for (observerLen = 0; observerLen < observers.size(); observerLen++) {
				observers.get(observerLen).showStatus(true, completedCount,
						totalCount, 0);
			}
			for (observerLen = 0; observerLen < observers.size(); observerLen++) {
				observers.get(observerLen).onFinished();
			}
			ErrorLogger.logException(e);

			step = ScanStep.STEP_FINISH;

		}

		return code;
	}

	/**
	 * Sends modes 1 and 2 to startUpdateScan and modes 4 and 16 to startFullUpdate. Mode 8 starts
	 * a manual scan whose code is dropped. Any other mode does nothing and returns 0.
	 */
	public int startByMode(int scanMode) {
		int code = 0;
		step = ScanStep.STEP_READY;
		switch (scanMode) {
		case 1:
		case 2:
			code = startUpdateScan(scanMode);
			break;
		case 4:
		case 16:
			code = startFullUpdate();
			break;
		case 8:
			startManualScan();
			break;
		}

		return code;
	}

	/**
	 * Returns the first active device-admin component whose package equals pkgName, or null when
	 * there is none or pkgName is null.
	 */
	public ComponentName findActiveAdmin(String pkgName) {
		if (pkgName == null) {
			return null;
		}
		DevicePolicyManager dpManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);

		List<ComponentName> active = dpManager.getActiveAdmins();

		if (active != null && active.size() != 0) {
			for (ComponentName admin : active) {
				if (admin.getPackageName().equals(pkgName)) {
					return admin;
				}
			}
		}

		return null;
	}

	/**
	 * Finds the package set as the default handler for viewing APK files. It lists activities that
	 * resolve an APK view intent and returns the first candidate with preferred activities for a
	 * file-scheme APK filter. This app's own package counts only when isSelfDefaultInstaller
	 * confirms it. It returns null when nothing resolves, nothing is preferred or a query throws.
	 */
	public String getDefaultInstallerPkgName() {
		PackageManager packageManager = context.getPackageManager();

		if (packageManager == null) {
			ErrorLogger.log("ScanManager.getDefaultInstallerPkgName(), getPackageManager() retrun null");
			return null;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File("storage/test.apk")),
				"application/vnd.android.package-archive");
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);

		if (list == null || list.size() <= 0) {
			return null;
		}

		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addDataScheme("file");
			filter.addDataType("application/vnd.android.package-archive");

			List<IntentFilter> filterList = new ArrayList<IntentFilter>();
			filterList.add(filter);

			List<ComponentName> components = new ArrayList<ComponentName>();
			for (ResolveInfo info : list) {
				String pkgName = info.activityInfo.applicationInfo.packageName;

				if (pkgName.equals(context.getPackageName())) {
					if (isSelfDefaultInstaller()) {
						return context.getPackageName();
					} else {
						continue;
					}
				}

				packageManager.getPreferredActivities(filterList, components,
						pkgName);

				if (components.size() > 0) {
					return pkgName;
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

		return null;
	}

	/**
	 * Update progress callback; while bit 8 is set, the value shown is total times 2 on the
	 * 0..1000 scale, so total 50 is shown as 100.
	 */
	@Override
	public void onProgress(int total, int step) {

		// bit 8: unpacking the downloaded update
		if ((step & 8) != 0) {
			int fakeProgress = total * 2;

			notificationManager.showScanProgress(fakeProgress);
			for (int i = 0; i < observers.size(); i++) {
				observers.get(i).showProgress(fakeProgress, 0, 0);
			}

		}

	}

	/**
	 * Maps the percent complete to the range 200..1000 as complete*8+200, clamped: 50 gives 600,
	 * 100 gives 1000 and a negative value gives 200. Nothing is shown while the total is 0 or
	 * while scanType is 8, which covers manual scans as well as file scans.
	 */
	@Override
	public void onScanProgress(int complete, int completed, int total) {

		completedCount = completed;
		totalCount = total;
		if (totalCount > 0) {
			int fakeProgress = complete * 8 + 200;
			if (fakeProgress < 200) {
				fakeProgress = 200;
			} else if (fakeProgress > MAX_PROGRESS_DELAY) {
				fakeProgress = MAX_PROGRESS_DELAY;
			}

			if (scanType != 8) {

				notificationManager.showScanProgress(fakeProgress);
				for (int i = 0; i < observers.size(); i++) {
					observers.get(i).showProgress(fakeProgress,
							completedCount, totalCount);
				}
			}
		}

	}

	/**
	 * Error -100 that arrives after canRetry was cleared returns right after the decrement,
	 * keeping busy, step and the observers as they are. Every other failure ends the run.
	 */
	@Override
	public void onScanFailed(int error, ListScanElement req) {
		pendingCount--;
		ErrorLogger.logException(new Exception("ScanError : " + error));

		if (error == -100 && !canRetry) {
			return;
		}
		busy = false;
		foreground = false;
		notificationManager.showScanCompleted(0, false);
		for (int observerLen = 0; observerLen < observers.size(); observerLen++) {
			observers.get(observerLen).showStatus(true, completedCount,
					totalCount, 0);
		}

		for (int observerLen = 0; observerLen < observers.size(); observerLen++) {
			observers.get(observerLen).onFinished();
		}

		step = ScanStep.STEP_FINISH;

	}

	/**
	 * Reconciles the detections with stored cards, then reports the counts and finishes observers.
	 * For scan types 1 and 2 it adds countSelectedSteps to the count that decides whether the
	 * notification shows findings. It then records the last scan time and the timing analytics,
	 * and clears busy and foreground.
	 */
	@Override
	public void onScanCompleted(int complete, ListScanElement req,
			ListScanResult results) {

		pendingCount--;
		int retry = 0;
		completedCount = results.getCompletedCount();
		totalCount = results.getTotalCount();

		retry = results.getDetectedCount();
		filterKnownMalware(results.getDetectedList(), false);

		int observerLen;
		for (observerLen = 0; observerLen < observers.size(); observerLen++) {

			observers.get(observerLen).showStatus(false, completedCount,
					totalCount, retry);
		}
		for (observerLen = 0; observerLen < observers.size(); observerLen++) {
			observers.get(observerLen).onFinished();
		}
		int toReport = retry;
		if (scanType == 1
				|| scanType == 2) {
			int selected = countSelectedSteps();
			toReport = retry + selected;

		}
		if (scanType != 8) {

			notificationManager.showScanCompleted(0, toReport > 0);
		}

		prefs.putLong("lastscan", System.currentTimeMillis());

		long finishTime = System.currentTimeMillis();

		boolean isPUA = prefs.getBoolean("scanpua", false);
		boolean isDeep = prefs.getBoolean("scandetail", false);
		// The timing label is chosen only from the PUA and deep-scan preferences, giving four
		// possible labels.
		String encrypted = "";
		if (isPUA && isDeep)// PUA + deep
		{
			encrypted = "옵션 : 설치된 어플리케이션 + PUA + File";
		} else if (isPUA) {
			encrypted = "옵션 : 설치된 어플리케이션 + PUA";
		} else if (isDeep) {
			encrypted = "옵션 : 설치된 어플리케이션 + File";
		} else {
			encrypted = "옵션 : 설치된 어플리케이션";
		}

		AnalyticsReporter.sendTiming("검사", "검사",
				"검사하는데 걸리는 시간", encrypted, finishTime
						- scanStartTime);

		busy = false;
		foreground = false;
		StaticService.requestUpdate(context);
		WidgetUpdater.sendUpdateBroadcast(context);

		step = ScanStep.STEP_FINISH;

	}

	/**
	 * Continues or closes a run after an update step, or when a start call arrives while busy. It
	 * first sets canRetry true and updateResult 0. Scan type 1 stops there. A scan step or
	 * scanType exactly 8 starts the engine scan, a running update is cancelled, and any other
	 * state finishes the run.
	 */
	public void handleUpdateResult(ScanObserver callback) {
		int observerLen;
		canRetry = true;
		updateResult = 0;
		if (scanType == 1) {

		} else if (step == ScanStep.STEP_SCAN
				|| scanType == 8) {
			if (engine == null) {
				for (observerLen = 0; observerLen < observers.size(); observerLen++) {
					observers.get(observerLen).onFinished();
				}
			} else {
				// The given callback is wrapped in a ScanFinishCallback so it can take part when
				// the engine scan started here ends.
				engine.startScan(new ScanFinishCallback(this, callback));
			}

		} else if (step == ScanStep.STEP_UPDATE) {

			busy = false;
			// A non-zero return from cancelUpdate keeps updateResult at 0, and a zero return sets
			// it to 1.
			if (SmartUpdateManager2.getInstance(context).cancelUpdate() != 0) {
				updateResult = 0;
			} else {
				updateResult = 1;
			}
			foreground = false;
			StaticService.requestUpdate(context);
			WidgetUpdater.sendUpdateBroadcast(context);

		} else {
			updateResult = 1;
			busy = false;
			for (observerLen = 0; observerLen < observers.size(); observerLen++) {
				observers.get(observerLen).onFinished();
			}
			foreground = false;
			StaticService.requestUpdate(context);
			WidgetUpdater.sendUpdateBroadcast(context);

			step = ScanStep.STEP_FINISH;
		}
	}

	/**
	 * Adds obs only when no registered observer is equal to it, so registering twice does not
	 * double notifications.
	 */
	public void addObserver(ScanUiListener obs) {
		boolean exist = false;
		for (int i = 0; i < observers.size(); i++) {
			if (observers.get(i).equals(obs)) {
				exist = true;
				break;
			}

		}
		if (!exist) {

			observers.add(obs);
		}
	}

	/**
	 * Scans one path. It does nothing for a null or empty path, before the "initscancompleted"
	 * preference is set, or for paths containing the fixed marker string. When realtime is 1 the
	 * notification label comes from the package's app name, otherwise from the file name.
	 * pendingCount is undone at once if the engine is missing, refuses the request or throws.
	 */
	public void scanFile(String path, String pkgName, int realtime) {
		if (path == null) {
			return;
		}
		if (path.length() == 0) {
			return;
		}
		if (!prefs.getBoolean("initscancompleted", false)) {
			return;
		}

		if(path.contains("com.telsarix.test.apk"))
		{
			return;
		}



		// While another run is busy, 8 is ORed into its scan type instead of replacing it, so the
		// running run's type checks still see its original bits.
		if (busy) {
			scanType |= 8;
		} else {
			scanType = 8;
		}




		NotificationHelper manager = new NotificationHelper(context);
		String appName;

		if (realtime == 1) {
			appName = getAppName(pkgName);
		} else {
			appName = (new File(path)).getName();
		}

		pendingCount++;

		if (engine == null) {

			pendingCount--;
			return;
		}
		int packageScope = 1;
		int cloudMode = 0;

		if (prefs.getBoolean("scanpua", false)) {
			packageScope = 3;
		}

		if (prefs.getBoolean("scancloud", false)) {
			if (prefs.getBoolean("wifionly", false)) {
				cloudMode = 1;
			} else {
				cloudMode = 2;
			}

		}
		SingleScanElement req = new SingleScanBuilder(context)
				.withTargetPath(path).withScanScope(packageScope)
				.withCloudScanType(cloudMode).withRecursiveScanOn(true)
				.buildSingleScanElement();
		try {
			int ret = engine.scanFile(req, new ScanResultCallback(this, manager,
					appName, realtime, path));

			if (ret != 0) {

				releasePending(ret, null);
			}
		} catch (Exception e) {
			releasePending(ERROR_CODE, null);
			ErrorLogger.logException(e);
		}


	}

	@Override
	public void onStart2(int code) {
	}

	/**
	 * Update-finished callback. Codes 1 and -6 show the update-on notice. Code -7 finishes
	 * observers and stops here, so no scan follows. Other codes show update detail 6. If
	 * handleUpdateResult has already run (updateResult 0), the run is marked finished. Otherwise,
	 * when bit 8 is set in errMask, that flag is cleared and the engine scan starts.
	 */
	@Override
	public void onFinished(int code, int errMask) {
		lastStatus = code;
		for (int i = 0; i < observers.size(); i++) {
			observers.get(i).onStateChanged(lastStatus);
		}
		if (code != 1 && code != -6) {
			if (code == -7) {
				for (int i = 0; i < observers.size(); i++) {
					observers.get(i).onFinished();
				}
				notificationManager.showScanCompleted(0, false);
				return;
			} else {
				notificationManager.showUpdateDetail(6);
			}
		} else {
			notificationManager.showUpdateOn();
		}

		if (updateResult == 0) {

			step = ScanStep.STEP_FINISH;
			updateResult = 1;

		} else if ((errMask & 8) > 0) {
			SmartUpdateManager2.getInstance(context).clearFlag(8);
			startEngineScan();
		}

	}

	/**
	 * Handles partial results. updateResult is set to 0 before filterKnownMalware, so stored cards
	 * that are missing from the partial list are kept rather than deleted. The completion
	 * notification is shown for every scan type, unlike in onScanCompleted.
	 */
	@Override
	public void onScanIncomplete(int complete, ListScanElement request,
			ListScanResult partialResults) {
		pendingCount--;
		updateResult = 0;

		completedCount = partialResults.getCompletedCount();
		totalCount = partialResults.getTotalCount();
		int toReport = partialResults.getDetectedCount();


		prefs.putLong("lastscan", System.currentTimeMillis());



		filterKnownMalware(partialResults.getDetectedList(), false);

		for (int observerLen = 0; observerLen < observers.size(); observerLen++) {

			observers.get(observerLen).showStatus(true, completedCount,
					totalCount, toReport);
		}

		notificationManager.showScanCompleted(0, toReport > 0);

		step = ScanStep.STEP_FINISH;

	}

	/**
	 * Removes only the first registered observer equal to obs.
	 */
	public void removeObserver(ScanUiListener obs) {
		for (int i = 0; i < observers.size(); i++) {
			if (observers.get(i).equals(obs)) {
				observers.remove(i);
				break;
			}

		}
	}

	/**
	 * Returns true when this app's preferred activities for file-scheme APK views include the
	 * PreInstallScan component; any exception also gives false.
	 */
	public boolean isSelfDefaultInstaller() {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory("android.intent.category.DEFAULT");
			filter.addDataScheme("file");
			filter.addDataType("application/vnd.android.package-archive");
			List<IntentFilter> filterList = new ArrayList<IntentFilter>();
			filterList.add(filter);
			List<ComponentName> components = new ArrayList<ComponentName>();
			context.getPackageManager().getPreferredActivities(filterList,
					components, context.getPackageName());

			for (ComponentName component : components) {
				if (component.getClassName() != null
						&& component.getClassName().equals(
								PreInstallScan.class.getName())) {
					return true;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Returns null for a null package; otherwise the label comes from PackageUtils.
	 */
	public String getAppName(String pkgName) {
		if (pkgName == null) {
			return null;
		} else {
			return PackageUtils.getAppLabel(context, pkgName);
		}
	}

	/**
	 * DONT_KILL_APP lets the component state change without stopping this running process;
	 * disablePreInstallScan works the same way.
	 */
	public void enablePreInstallScan() {
		ComponentName component = new ComponentName(context,
				PreInstallScan.class);
		PackageManager packageManager = context.getPackageManager();
		packageManager.setComponentEnabledSetting(component,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onConnectionChanged(boolean mobile, boolean restricted) {

	}

	/**
	 * Returns false and adds a notice record only when both pre-install preferences are on, the
	 * "dontcheckpreinst" time is 0 or already past, and some other package is the default
	 * installer. In every other case it resets the notice and returns true, including when no
	 * default installer is found.
	 */
	public boolean checkPreInstallScan(boolean noticeOnly) {
		if (prefs.getBoolean("preinstallscan", false)
				&& prefs.getBoolean("preinstallscaninit", false)) {
			long timeout = prefs.getLong("dontcheckpreinst", 0L);
			if (timeout == 0 || timeout < System.currentTimeMillis()) {
				String defaultInstaller = getDefaultInstallerPkgName();
				if (defaultInstaller != null
						&& !context.getPackageName().equals(defaultInstaller)) {
					ScanResultManager.getInstance(context).addNoticeRecord(
							noticeOnly);
					return false;
				}
			}
		}

		ScanResultManager.getInstance(context).resetNotice(noticeOnly);

		return true;
	}

	/**
	 * When idle, it records the mode and starts the progress notification at 0 of 1000. It swaps
	 * this object for SmartUpdateListener as the update listener and requests update type 16 for
	 * mode 1 or 8 otherwise. When busy, it hands off to handleUpdateResult. canRetry is cleared
	 * only after that call, because handleUpdateResult sets it to true.
	 */
	public int startUpdateScan(int mode) {
		int code = 0;
		updateResult = ERROR_CODE;
		started = true;
		if (!busy) {

			busy = true;

			scanType = mode;

			// Only mode 2 runs in the foreground and refreshes the service and widgets at once.
			if (scanType == 2) {
				foreground = true;
				StaticService.requestUpdate(context);
				WidgetUpdater.sendUpdateBroadcast(context);
			}
			notificationManager.startScanProgress(0, MAX_PROGRESS_DELAY);
			progressValue = 0;

			SmartUpdateManager2 manager = SmartUpdateManager2
					.getInstance(context);


			manager.removeListener(this);
			if (updateListener == null) {

				updateListener = new SmartUpdateListener(this);
			}
				manager.addListener(updateListener);

			for (int i = 0; i < observers.size(); i++) {
				observers.get(i).onUpdateCheckStarted();
			}
			step = ScanStep.STEP_UPDATE;

			code = manager
					.requestUpdate(
							scanType == 1 ? 16
									: 8, false);
		} else {
			handleUpdateResult(new ScanStepCallback(this, mode));
			canRetry = false;
		}

		return code;
	}

	/**
	 * A null package gets a new view showing the launcher icon; otherwise PackageUtils supplies
	 * the app's icon view.
	 */
	public ImageView getIconView(String pkgName) {
		ImageView icon;
		if (pkgName == null) {
			icon = new ImageView(context);
			icon.setImageResource(R.drawable.ic_launcher);
		} else {
			icon = PackageUtils.getAppIconView(context, pkgName);
		}
		return icon;
	}

	/**
	 * Re-initialises the SDK with the license string resource only when getEngineStatus returns 0.
	 * It returns the resulting manager, or null after logging the status code or exception.
	 */
	public SdkManager restoreEngine(Context context) {
		SdkManager manager = null;
		try {
			int errorCode = SdkManager.getEngineStatus(this.context);
			if (errorCode == 0) {

				SdkManager.init(this.context, context.getResources().getString(
						R.string.SDK_LICENSE));
				manager = SdkManager.getInstance();
			} else {
				ErrorLogger.logException(new Exception(
						"Scan Manager RestoreAll Error : " + errorCode));
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

		return manager;
	}

	/**
	 * A package that is not installed counts as not a system app. ApplicationInfo.FLAG_SYSTEM has
	 * the value 1, so comparing the masked flags with 1 tests that bit.
	 */
	public boolean isSystemApp(String pkgName) {
		PackageInfo pkgInfo;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo(pkgName,
					16384);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
	}

	public void disablePreInstallScan() {
		ComponentName component = new ComponentName(context,
				PreInstallScan.class);
		PackageManager packageManager = context.getPackageManager();
		packageManager.setComponentEnabledSetting(component,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Brings the "preinstallscan" preference in line with the actual default installer. When the
	 * preference is on and another package holds the default, the preference is cleared, the
	 * notice is reset and the component is disabled. When it is off and PreInstallScan is the
	 * default, the preference is turned on. Otherwise the component is disabled only if the
	 * preference was ever stored.
	 */
	public void updatePreInstallState() {
		if (prefs.getBoolean("preinstallscan", false) == true) {
			String defaultInstaller = ScanManager
					.getInstance(context)
					.getDefaultInstallerPkgName();
			if (defaultInstaller != null
					&& !defaultInstaller.equals(context.getPackageName())) {
				prefs.putBoolean("preinstallscan", false);
				ScanResultManager.getInstance(context).resetNotice(false);
				disablePreInstallScan();
			}
		} else {
			if (ScanManager.getInstance(context)
					.getDefaultInstallerPkgName() != null
					&& ScanManager.getInstance(context)
							.isSelfDefaultInstaller()) {
				prefs.putBoolean("preinstallscan", true);
			} else {
				if (prefs.contains("preinstallscan")) {
					disablePreInstallScan();
				}

				prefs.putBoolean("preinstallscan", false);
				ScanResultManager.getInstance(context).resetNotice(false);
			}
		}
	}

	public boolean isScanning() {
		return busy;
	}

	/**
	 * True while any scan submitted by startEngineScan or scanFile has not yet been answered.
	 */
	public boolean hasPendingWork() {
		return pendingCount > 0;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Starts a directory scan with scan type 8 and no update step. While busy it does nothing and
	 * returns 0.
	 */
	public int startManualScan() {
		int code = 0;
		if (!busy) {
			busy = true;
			updateResult = ERROR_CODE;
			step = ScanStep.STEP_SCAN;
			scanType = 8;
			code = startEngineScan();

		}
		return code;
	}

	/**
	 * Like startUpdateScan, but always runs in the foreground with scan type 4 and requests update
	 * type 8. It registers this object directly as the update listener, so onFinished here
	 * continues the run into the engine scan when errMask bit 8 is set.
	 */
	public int startFullUpdate() {
		int code = 0;
		if (!busy) {
			busy = true;
			foreground = true;
			StaticService.requestUpdate(context);
			WidgetUpdater.sendUpdateBroadcast(context);
			updateResult = ERROR_CODE;
			progressValue = 0;
			scanType = 4;

			notificationManager.startScanProgress(0, MAX_PROGRESS_DELAY);
			progressValue = 0;
			for (int i = 0; i < observers.size(); i++) {
				observers.get(i).onUpdateCheckStarted();
			}
			step = ScanStep.STEP_UPDATE;
			SmartUpdateManager2 manager = SmartUpdateManager2
					.getInstance(context);

			if (updateListener != null) {
				manager.removeListener(updateListener);
			}
			manager.addListener(this);

			code = manager.requestUpdate(8, false);
		} else {
			handleUpdateResult(new ScanEndCallback(this));
			canRetry = false;
		}
		return code;
	}

	/**
	 * True during mode 2 and full-update runs until they finish or fail.
	 */
	public boolean isForeground() {
		return foreground;
	}

}
