package com.telsarix.v3mobilesecurity.pincode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.telsarix.mobilecommon.Util.storage.InternalStorage;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.MainActivity;
import com.telsarix.v3mobilesecurity.badge.PincodeStatsStore;

import java.io.File;
import java.util.Arrays;

import junit.framework.Assert;

/**
 * Manages mugshots which are snapped during selected scenarios.
 *
 */
public class PincodeMugshotStore {
	/**
	 * Photos beyond this count, oldest first, are deleted from the mode's directory.
	 */
	final public static int MAX_MUGSHOTS = 9;
	
	final public static String
		MODE_AL = "al",
		MODE_AT = "at",
		MODE_PG = "pg";
	final public static String MODE_SETTING = "setting";
	final private String
		countKeyAl = "mugshot.al.count",
		countKeyAt = "mugshot.at.count",
		countKeyPg = "mugshot.pg.count",
		countKeySet = "mugshot.set.count",
		dirAl = "mugshot.al",
		dirAt = "mugshot.at",
		dirPg = "mugshot.pg",
		dirSet = "mugshot.set";
	final private String prefsName = "pcprefs";
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	private String countKey = null, dirKey = null;
	private Context context = null;
	/**
	 * Modes 1 and 8 share the "al" keys and directory. 2 maps to "at", 3 to "pg", 4 to 6 to
	 * "setting". 7 and 9 leave every key and path null.
	 */
	private int mode = -1;

	public PincodeMugshotStore(Context context, int mode) {
		Assert.assertNotNull(context);
		Assert.assertTrue(mode > 0 && mode < 10);

		// Keeps the application context, so the store never holds on to the caller's Activity.
		this.context = context.getApplicationContext();
		this.mode = mode;

		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// One shared editor. Each commit() also writes any earlier uncommitted put on it.
		editor = prefs.edit();
		
		countKey = getCountKey();
		dirKey = getDirKey();
	}

	/** Deletes extra files if their count exceeds {@link #MAX_MUGSHOTS}. */
	private void pruneExtraFiles() {
		File files[] = listSortedFiles();

		if (files != null) {
			int count = files.length;

			// Files are sorted newest first, so the deleted files are indices 9 and up. For
			// example, with 12 files, files[9] to files[11] go. Each deleted file's path key is
			// also removed from prefs.
			for (int i = 0; i + MAX_MUGSHOTS < count; i++) {
				File f = files[i + MAX_MUGSHOTS];
				String path = f.getAbsolutePath();
				
				if (f.delete())
					editor.remove(path).commit();
			}
		}
	}
	
	private String getCountKey() {
		String key = null;
		
		switch (mode) {
		case 1:
		case 8:
			key = countKeyAl;
			break;
		case 2:
			key = countKeyAt;
			break;
		case 3:
			key = countKeyPg;
			break;
		case 4:
		case 5:
		case 6:
			key = countKeySet;
			break;
		}
		
		return key;
	}
	
	private String getDirKey() {
		String key = null;
		
		switch (mode) {
		case 1:
		case 8:
			key = dirAl;
			break;
		case 2:
			key = dirAt;
			break;
		case 3:
			key = dirPg;
			break;
		case 4:
		case 5:
		case 6:
			key = dirSet;
			break;
		}
		
		return key;
	}
	
	public String getDirPath() {
		String code = null;
		
		switch (mode) {
		case 1:
		case 8:
			code = MODE_AL;
			break;
		case 2:
			code = MODE_AT;
			break;
		case 3:
			code = MODE_PG;
			break;
		case 4:
		case 5:
		case 6:
			code = MODE_SETTING;
			break;
		}
		
		if (code != null)
			return InternalStorage.getDirPath(context, code);
		else
			return null;
	}

	/**
	 * Will be used to deliver mugshot files.
	 *
	 * @param newerFirstSortLimit 파일 수가 이 값보다 많으면 오래된 파일을 정리한다.
	 * @return 리스트에 포함될 파일들을 반환한다.
	 */
	public File[] getMugshotFiles(int newerFirstSortLimit) {
		File files[] = null;
		String dirPath = getDirPath();


		if (dirPath == null)
			return null;

		File dir = new File(dirPath);

		if (dir.exists()) {
			files = dir.listFiles();

			if (files == null || files.length == 0)
				return null;

			// Sorting by newest-to-oldest.
			Arrays.sort(files, new MugshotFileComparator(this));

			int count = files.length;

			// Pruning starts only above newerFirstSortLimit, but it always trims down to
			// MAX_MUGSHOTS. For example, with a limit of 20 and 25 files, 9 remain.
			if (count > newerFirstSortLimit) {
				for (int i = 0; i + MAX_MUGSHOTS < count; i++) {
					File f = files[i + MAX_MUGSHOTS];
					String path = f.getAbsolutePath();
					
					if (f.delete())
						editor.remove(path).commit();
				}

				// Re-list the files after deleting.
				files = listSortedFiles();
			}
		}

		return files;
	}

	/** Indicates whether new mugshots exist. */
	public boolean isPending() {
		return prefs.getBoolean(dirKey, false);
	}

	/** Counts of recorded mugshots. */
	public int getCount() {
		return prefs.getInt(countKey, 0);
	}

	/** Sets force flag to indicate new mugshot files exist. */
	public void recordShown() {
		int count = prefs.getInt(countKey, 0);

		// 등록 사진이 최초 생겼을 때, 등록 사진 수를 업데이트 한다.
		if (count == 0)
			new PincodeStatsStore(context).notifyAdded(1, 1);

		editor.putInt(countKey, count + 1);
		// This commit also saves the count put above.
		editor.putBoolean(dirKey, true).commit();
		
		if (countFiles() > MAX_MUGSHOTS)
			pruneExtraFiles();
			
		MainActivity.requestPincodeCheck();

	}

	/** Clears the count and the pending flag. */
	public void clearPending() {
		// Skipping when not pending keeps the stats removal paired with an earlier add.
		if (!isPending())
			return;

		// 카운트 클리어
		editor.putInt(countKey, 0);
		
		// 플래그 클리어
		editor.putBoolean(dirKey, false).commit();
		
		new PincodeStatsStore(context).notifyRemoved(1, 1);
	}

	/** Clears the pending state, but no other items will be affected. */
	public void clearPendingFlag() {
		editor.putBoolean(dirKey, false).commit();
	}
	
	public CharSequence getTimeLabel() {
		long timestamp = getLastModified();
		long now = System.currentTimeMillis();

		// Under one minute shows "just now". Otherwise a relative span rounded to minutes is
		// shown.
		if (now - timestamp < DateUtils.MINUTE_IN_MILLIS)
			return context.getString(R.string.COM_JUST_NOW);
		else
			return DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.MINUTE_IN_MILLIS);
	}

	/** Retrieves the timestamp of the last file modification. */
	public long getLastModified() {
		File files[] = listSortedFiles();

		// Returns -1 when the directory is missing or empty.
		if (files == null)
			return -1L;

		return files[0].lastModified();
	}

	/** Retrieves file count. */
	public int countFiles() {
		// Returns -1, not 0, when there is no path or the directory does not exist.
		int count = -1;
		String dirPath = getDirPath();


		if (dirPath == null)
			return count;

		File dir = new File(dirPath);

		if (dir.exists())
			count = dir.list().length;

		return count;
	}

	/** Retrieves files in reverse chronological order. */
	public File[] listSortedFiles() {
		File files[] = null;
		String dirPath = getDirPath();


		if (dirPath == null)
			return null;

		File dir = new File(dirPath);

		if (dir.exists()) {
			files = dir.listFiles();

			if (files == null || files.length == 0)
				return null;

			// Sorting by newest-to-oldest.
			Arrays.sort(files, new MugshotFileComparator(this));
		}

		return files;
	}

}
