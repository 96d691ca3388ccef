/*
 * Stages of a scan kept in ScanManager.step; SmartUpdateListener moves it through DEVICE and
 * PRIVACY, or straight to FINISH.
 */
package com.telsarix.v3mobilesecurity.antivirus;

/**
 * 검사 단계
 */
public enum ScanStep {

	STEP_READY, 
	STEP_UPDATE, 
	STEP_DEVICE, 
	STEP_PRIVACY, 
	STEP_SCAN, 
	STEP_FINISH
}
