/*
 * Callbacks for each stage of a GenericTask, plus a name for the listener.
 */
package com.priterex.android.task;

public interface TaskListener {
	String getName();

	void onPreExecute(GenericTask task);

	void onPostExecute(GenericTask task, TaskResult result);

	void onCancelled(GenericTask task);
}
