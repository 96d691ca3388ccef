/*
 * Activity with no layout that takes a file URI from its launching intent and resolves it to an
 * absolute path. When the initial scan is done and pre-install scanning is on, it hands the path
 * to ScanManager and sends an analytics event. Every path ends in finish(), and each missing-input
 * case is logged first.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.logging.errors.ErrorLogger;

import java.io.File;

public class PreInstallScan extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PreferenceStore p = new PreferenceStore(this);

		if (getIntent() == null) {
			ErrorLogger.log("PreInstallScan, getIntent() return null");
			finish();
		}
		else {
			if (getIntent().getData() == null) {
				ErrorLogger.log("PreInstallScan, getIntent().getData() return null");
				finish();
			}
			else {
				String targetPath = getIntent().getData().getPath();
				
				if (targetPath == null) {
					ErrorLogger.log("PreInstallScan, getIntent().getData().getPath() return null");
					finish();
				}
				else {
					targetPath = new File(targetPath).getAbsolutePath();
					
					// preinstallscan defaults to true, so an unset preference counts as enabled,
					// while initscancompleted defaults to false.
					if ((!p.getBoolean("initscancompleted", false)) || (!p.getBoolean("preinstallscan", true))) {
						finish();
					}
					else {
						ScanManager scanManager = ScanManager.getInstance(this);
						// A null ScanManager skips both the scan and the analytics event.
						if (scanManager != null) {
							scanManager.scanFile(targetPath, null, 0);
							AnalyticsReporter.sendEvent(null, "설치전 검사", "설치전 검사 실행", null);
						}
						finish();
					}
				}
			}
		}
	}
}
