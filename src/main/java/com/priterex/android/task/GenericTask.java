/*
 * AsyncTask base class in which subclasses implement _doInBackground, and the other stages are
 * forwarded to an optional TaskListener. onPreExecute, onPostExecute and onCancelled run on the
 * main thread, so the listener's callbacks run there too.
 */
package com.priterex.android.task;

import android.os.AsyncTask;

/**
 * 后台任务：在后台线程执行_doInBackground，并把各阶段交给TaskListener
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	private TaskListener mListener;

	protected abstract TaskResult _doInBackground(TaskParams... params);

	/**
	 * Must be set before execute, or the listener misses onPreExecute.
	 */
	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onCancelled() {
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}
}
