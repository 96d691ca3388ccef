/*
 * Runnable that ConsumeTask posts to its handler; when run it hands the task's purchase list and
 * the collected results to the task's finished listener.
 */
package com.telsarix.v3mobilesecurity.billing;

import java.util.List;

class ConsumeListenerTask implements Runnable {

	final ConsumeTask task;
	
	final List results;

	ConsumeListenerTask(ConsumeTask task, List results) {
		this.task = task;
		this.results = results;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		task.listener.onConsumeFinished(task.purchases, results);
	}

}
