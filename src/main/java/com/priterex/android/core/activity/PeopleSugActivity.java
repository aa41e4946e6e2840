/*
 * Collects a title and a body for a suggestion, submits them off the UI thread, and reports the
 * outcome in toasts. A tap on the submit button checks that both fields are non-empty, then runs a
 * fresh SuggestAsyctask. That task's listener checks connectivity and shows a progress dialog
 * before the request, and dismisses the dialog afterwards. The background step stores the service
 * object in mSuggestService, which the listener later reads for the server's message. The dialog
 * field is likewise shared between the start, stop and cancel paths.
 */
package com.priterex.android.core.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priterex.android.qzzs.R;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.webservice.ConnectionJudge;
import com.priterex.android.webservice.SuggestService;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class PeopleSugActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.top_back)
	private Button mBtnBack;
	
	@InjectView(R.id.hand_up)
	private Button mBtnHand;
	
	@InjectView(R.id.bt)
	private EditText mEdtBt;
	
	@InjectView(R.id.content)
	private EditText mEdtContent;
	
	/**
	 * Written by the background task and read in onPostExecute for the message text, so it holds
	 * the response of the latest submission.
	 */
	private SuggestService mSuggestService;
	
	private SuggestAsyctask mSuggestAsyctask;
	
	/**
	 * Null until the first startProgressDialog call; each later call replaces it with the newly
	 * shown dialog.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		mBtnBack.setOnClickListener(this);
		mBtnHand.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
			
        case R.id.hand_up:
        	
        	// The title is checked before the content, so with both fields empty only the title
        	// prompt appears.
        	if(mEdtBt.getText().length() == 0){
        		Toast.makeText(PeopleSugActivity.this, "请填写标题", Toast.LENGTH_LONG).show();
        	}else if(mEdtContent.getText().length() == 0){
        		Toast.makeText(PeopleSugActivity.this, "请填写内容", Toast.LENGTH_LONG).show();
        	}else{
        		// A new task is made on every valid tap and stored in the field before execute(),
        		// because suggestInfo's onPreExecute cancels through this field.
        		mSuggestAsyctask = new SuggestAsyctask();
                mSuggestAsyctask.setListener(this.suggestInfo);
                mSuggestAsyctask.execute();
        	}

		}
	}
	
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(PeopleSugActivity.this);
		return con.juageConnection();
	}

	/**
	 * Returns false and shows a toast when ConnectionJudge reports no connection; otherwise it
	 * returns true without any message.
	 */
	public boolean internetCon() {
		boolean b = true;
		if (isInternetConnection() == false) {
			Toast.makeText(PeopleSugActivity.this, "网络没有连接上，请检查网络连接！",
					Toast.LENGTH_LONG).show();
			b = false;
		}
		return b;
	}

	
	public void startProgressDialog() {
        // The dialog is indeterminate and cannot be cancelled by the user, so it stays up until
        // stopProgressDialog runs from a listener callback.
        dialog = ProgressDialog.show(PeopleSugActivity.this, "正在提交建议", "请稍等....", true, false);

    }

    public void stopProgressDialog() {
        dialog.dismiss();
    }
	
	
	private TaskListener suggestInfo = new TaskAdapter(){

        @Override
        public String getName() {
            return "get driver information";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result){
                case OK:
                	// On OK and FAILED the toast text comes from the server through
                	// mSuggestService; only EXCEPTION uses a fixed message.
                	Toast.makeText(PeopleSugActivity.this, mSuggestService.getMessge(), Toast.LENGTH_LONG).show();
                	stopProgressDialog();
                                        
                    break;
                case FAILED:
                	stopProgressDialog();
                	Toast.makeText(PeopleSugActivity.this, mSuggestService.getMessge(), Toast.LENGTH_LONG).show();
                    break;
                case EXCEPTION:
                	stopProgressDialog();
                	Toast.makeText(PeopleSugActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }

        }
        
        public void onPreExecute(GenericTask task) {
			// With no connection the task is cancelled here and no dialog is shown, so on a first
			// attempt onCancelled can find dialog still null.
			if(internetCon() == false){
				mSuggestAsyctask.cancel(false);
			}else{
				startProgressDialog();
				super.onPreExecute(task);
			}            
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            // The null check covers a cancel that happens before any dialog was ever shown.
            if (dialog != null ){
            	stopProgressDialog();
            }
        }
    };
    
    private class SuggestAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... arg0) {
			// The title, the content and the fixed argument "2" go to the service constructor, and
			// getCode is read immediately after construction. Code 1 gives OK, and any value other
			// than 1 or 88888 gives FAILED.
			mSuggestService = new SuggestService(mEdtBt.getText().toString(), mEdtContent.getText().toString(), "2");
			int code = mSuggestService.getCode();
			// 88888 is the service's code for a server-side exception
			if(code == 1){
				return TaskResult.OK;
			}else if(code == 88888){
				return TaskResult.EXCEPTION;
			}else{
				return TaskResult.FAILED;
			}
		}
    	
    }

	

}
