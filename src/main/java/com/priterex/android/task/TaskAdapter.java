/*
 * getName stays abstract, so each subclass still supplies its own name.
 */
package com.priterex.android.task;

/**
 * TaskListener whose callbacks do nothing unless overridden.
 */
public abstract class TaskAdapter implements TaskListener {

	public void onPreExecute(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}

	public void onCancelled(GenericTask task) {
	}
}
