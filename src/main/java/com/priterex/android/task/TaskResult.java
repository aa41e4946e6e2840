/*
 * Outcome of a GenericTask, handed to TaskListener.onPostExecute.
 */
package com.priterex.android.task;

public enum TaskResult {
	OK, FAILED, EXCEPTION
}
