/*
 * Singleton that holds the set of locked package names, stored one per line in the file
 * applocklist inside the app's private applock directory. The constructor loads the file. Callers
 * change the set in memory, since getLockedPackages returns the live set, and call saveToFile to
 * write it back. The locked count is kept separately in preferences under prefer_locked_cnt.
 * resetLocks deletes the file, clears the set and count, and turns power-down off through
 * AppLockManager.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.Context;
import android.content.ContextWrapper;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;

public class LockedAppList {
	private HashSet<String> lockedPackages;
	private Context context;
	private static volatile LockedAppList instance;
	
	/**
	 * Leaves every field null; getInstance never uses it.
	 */
	private LockedAppList() {
		// Make sure this is not called with an empty context
		return;
	}
	
	private LockedAppList(Context context) {
		this.context = context;
		lockedPackages = new HashSet<>();
		loadFromFile();
		
		// Remember our own package name
		AppLockState.ownPackageName = context.getPackageName();
	}

	/**
	 * The first context given is kept for file paths and preferences; later arguments are ignored.
	 */
	public static LockedAppList getInstance(Context context) {
		if (instance == null) {
            synchronized (LockedAppList.class) {
                if (instance == null) {
                    instance = new LockedAppList(context);
                }
            }
        }
		return instance;
	}
	
	private String getFilePath() {
		String baseDir = null;
		
		try {
			ContextWrapper cw = new ContextWrapper(context);
			baseDir = cw.getDir("applock", Context.MODE_PRIVATE).getAbsolutePath();
		} catch (Exception e) {
		}
		
		return String.format("%s/%s", baseDir, "applocklist");
	}
	
	/**
	 * Returns null when the file is missing or reading throws. Otherwise the whole file is read
	 * with one read call into a buffer of its length and split on newlines, so "a\nb\n" yields [a,
	 * b].
	 */
	private String[] readFile() {
		InputStream fileInput = null;
		String[] contents = null;
		
		File lockFile = new File(getFilePath());
		if (lockFile.exists() == true) {
			try {
				fileInput = new FileInputStream(lockFile);
				byte[] contentBuffer = new byte[(int)lockFile.length()];
				fileInput.read(contentBuffer);
				
				String[] lines = new String(contentBuffer, Charset.defaultCharset()).split("\n");
				fileInput.close();
				contents = lines;
			} catch (Exception e) {
				if (fileInput != null)
					try {
						fileInput.close();
					} catch (IOException ignore) {
					}
			}
		}
		
		return contents;
	}
	
	public void loadFromFile() {
		String[] contents = readFile();
		
		lockedPackages.clear();
		// Lines are loaded only when the first one is longer than one character; an empty file
		// splits into a single empty string and loads nothing.
		if (contents != null && contents[0].length() > 1) {
			for (int i = 0; i < contents.length; i++) {
				lockedPackages.add(contents[i]);
			}
		}
	}
	
	//returns the locked packages
	public HashSet<String> getLockedPackages() {
		// Returns the live set, so changes made by callers show up in isLocked and are written by
		// the next saveToFile.
		return lockedPackages;
	}
	
	public boolean isLocked(String pkg) {
		return lockedPackages.contains(pkg);
	}
	
	// returns the count of locked packages
	public int getLockedCount() {
			PreferenceStore store = new PreferenceStore(context);
			return store.getInt("prefer_locked_cnt", 0);
	}
	
	// saves count of locked packages
	public void saveLockedCount(int count) {
			PreferenceStore store = new PreferenceStore(context);
			store.putInt("prefer_locked_cnt", count);
	}
	
	public boolean unlockPackage(String pkg) {
		return lockedPackages.remove(pkg);
	}
	
	/**
	 * Overwrites the file with each name followed by a newline, in HashSet order. Returns 0 on
	 * success or -6 if any step throws.
	 */
	public int saveToFile() {
		File lockFile = new File(getFilePath());
		int retCode = 0;
		String formattedlist = "";
		FileOutputStream fileOutput = null;
		
		try {
			fileOutput = new FileOutputStream(lockFile, false);
			Iterator<String> iterator = lockedPackages.iterator();
			while (iterator.hasNext()) {
				formattedlist += iterator.next();
				formattedlist += "\n";
			}
			fileOutput.write(formattedlist.getBytes(Charset.defaultCharset()));
			fileOutput.close();
		} catch (Exception e) {
			if (fileOutput != null)
				try {
					fileOutput.close();
				} catch (Exception e1) {
				}
			
			retCode = -6;
		}
		
		return retCode;
	}

	// Reset applock status
	public void resetLocks() {
		File appLocklist = new File(getFilePath());
		appLocklist.delete();
		lockedPackages.clear();
		saveLockedCount(0);

		// Turning power-down off also stops the service and clears the unlock cache.
		AppLockManager.getInstance(context).setPowerDownEnabled(false);
	}

}
