/*
 * Runs a task's onComplete on the looper given at construction, passing the message's what field
 * as the result code.
 */
package com.telsarix.enginesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainThreadHandler  extends Handler {
	final TaskStarter outer;
	final Task callback;

	MainThreadHandler(TaskStarter taskStarter, Looper looper, Task callback) {
		super(looper);

		this.outer = taskStarter;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message message) {
	    callback.onComplete(message.what);
	  }
}
