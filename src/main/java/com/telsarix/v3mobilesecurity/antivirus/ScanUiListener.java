/*
 * Callbacks that scan code uses to drive the UI. In the code here, SmartUpdateListener,
 * ProgressCallback and ScanFinishCallback call them on each observer in ScanManager's list.
 */
package com.telsarix.v3mobilesecurity.antivirus;

/**
 * 검사 UI와의 인터페이스
 */
public interface ScanUiListener {

	void showStatus(boolean animate, int title, int progress, int total);

	void showProgress(int progress, int scanned, int total);

	void onPrivacyCheckFinished();

	void onPrivacyCheckStarted();

	void onDeviceCheckStarted();

	void onReset();

	void onUpdateCheckStarted();

	void onFinished();

	void onProgressChanged(int progress);

	void onStateChanged(int lastStatus);
}
