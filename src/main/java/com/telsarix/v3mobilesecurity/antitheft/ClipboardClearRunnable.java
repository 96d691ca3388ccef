/*
 * Posted by CommandTask to the service handler during a wipe. It clears the clipboard history and
 * deletes browser history through PrivacyCleaner on the handler's thread rather than the
 * background task's.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.ClipboardManager;
import android.content.Context;

import com.telsarix.v3mobilesecurity.privacycleaner.PrivacyCleaner;

class ClipboardClearRunnable implements Runnable {

	final CommandTask task;

	ClipboardClearRunnable(CommandTask task) {
		this.task = task;
	}

	public void run() {
		ClipboardManager clipboard = (ClipboardManager) 
				task.service.getSystemService(Context.CLIPBOARD_SERVICE);		
		PrivacyCleaner.clearClipboardHistory(clipboard);
		PrivacyCleaner.deleteBrowserHistory(task.service);
	}

}
