/*
 * Reports the progress of a task through its start, updates, cancel, success and failure.
 */
package com.priterex.android.ui.model;

public interface Feedback {
	void start(CharSequence message);

	void update(Object message);

	void cancel(CharSequence message);

	void setIndeterminate(boolean flag);

	void success(CharSequence message);

	void failed(CharSequence message);

	boolean isAvailable();
}
