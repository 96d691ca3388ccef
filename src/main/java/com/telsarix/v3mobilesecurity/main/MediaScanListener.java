/*
 * Once the media scanner connection is up, asks PGFileUtils to rescan media files through the
 * activity's mediaScanner; per-file completion callbacks do nothing.
 */
package com.telsarix.v3mobilesecurity.main;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.telsarix.v3mobilesecurity.privategallery.PGFileUtils;

class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient{

	final MainActivity activity;

	MediaScanListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMediaScannerConnected() {
		// 스캐너 연결되면 미디어 목록 다시 스캔
		PGFileUtils.scanMediaFiles(activity.getApplicationContext(), activity.mediaScanner);		
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
	
}
