/*
 * Settings screen with back, share and update buttons. Pressing update starts a task that queries
 * the update service off the UI thread. The listener then compares the server's version code with
 * the installed versionCode and, when the server's is higher, asks the user to confirm. On
 * confirmation, downLoadApk fetches the package on a new thread under a horizontal progress
 * dialog, and installApk hands the file to the system installer. The dialog, code and url fields
 * carry state between these steps.
 */
package com.priterex.android.core.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.qzzs.R;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.DownLoadManager;
import com.priterex.android.webservice.ConnectionJudge;
import com.priterex.android.webservice.UpdateService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 设置界面
 *
 */
public class SettingActivity extends RoboActivity implements View.OnClickListener {
	
	@InjectView(R.id.top_back)
	private Button mBtnBack;
	@InjectView(R.id.title_bar_name)
	private TextView mTitle;
	@InjectView(R.id.btnUpdate)
	private Button mBtnUpdate;
	@InjectView(R.id.btnShare)
	private Button mBtnShare;
	
	//更新
	private UpdateService mUpdateService;
	private UpdateAsyctask mUpdateAsyctask;
	private ProgressDialog dialog;
	private List<Map<String, String>> mBodyList;
	
	/**
	 * Server version code taken from the latest update reply.
	 */
	private int code;
	/**
	 * Download location decoded from the reply; downLoadApk reads it, so it must be set before the
	 * user confirms.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		mBtnBack.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btnShare:
			startActivity(new Intent(SettingActivity.this, ShareActivity.class));
			break;
		case R.id.btnUpdate:
			// A new task is built on every press, and each press queries the service again.
			mUpdateAsyctask = new UpdateAsyctask();
			mUpdateAsyctask.setListener(updateInfo);
			mUpdateAsyctask.execute();
			break;
		}
	}
	
	private class UpdateAsyctask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Only code 1 gives OK; every other code gives FAILED, with no separate exception
			// case.
			mUpdateService = new UpdateService();
			int code = mUpdateService.getCode();
			if(code == 1) {
				return TaskResult.OK;
			} else {
				return TaskResult.FAILED;
			}
		}
		
	}
	
	private TaskListener updateInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task,TaskResult result) {
			if (result == TaskResult.OK) {
				if(dialog != null) {
					stopProgressDialog();
				}
				mBodyList = mUpdateService.getBodyList();
				// Only the first entry of the reply is read, and its "code" value is parsed as an
				// integer.
				code = Integer.parseInt(mBodyList.get(0).get("code"));
				
				try {
					url = URLDecoder.decode(mBodyList.get(0).get("url"),"utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Stays 0 if the package lookup fails, so any positive server code then counts as
				// newer.
				int tscode = 0;
				try {
					tscode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Example: an installed versionCode of 3 and a server code of 4 show the prompt,
				// while equal codes show nothing at all.
				if(tscode < code) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
					builder.setTitle("应用有更新");
					builder.setMessage("您确定要更新吗?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downLoadApk();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					// This local shadows the progress dialog field, which still refers to the
					// dismissed progress dialog.
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				
			}else if(result == TaskResult.FAILED) {
				if(dialog != null) {
					stopProgressDialog();
				}
				Toast.makeText(SettingActivity.this, mUpdateService.getMessge(), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if(internetCon() == false) {
				// When offline, the task is cancelled before any dialog is created.
				mUpdateAsyctask.cancel(false);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if(dialog != null) {
				stopProgressDialog();
			}
		}
	};
	
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(SettingActivity.this);
		return con.juageConnection();
	}
	
	public boolean internetCon() {
		boolean connected = true;
		if(isInternetConnection()==false) {
			Toast.makeText(SettingActivity.this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			connected = false;
		}
		return connected;
	}
	
	public void startProgressDialog() {
		dialog = ProgressDialog.show(this, 
                "正在查询更新信息",            // 设置显示标题 
                "请稍等....", 			  // 设置显示信息
                true,                  // 设置是否为不确定进度
                false);              // 设置是否可以按退回键取消
	}
	
	public void stopProgressDialog() {
		
		//取消对话框显示
		dialog.dismiss();
		
	 }
	
	/*
	 * 下载文件
	 */
	public void downLoadApk() {
		// Kept apart from the dialog field so stopProgressDialog never touches it; the download
		// helper receives it to report progress.
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download runs on its own thread to keep the UI thread free, and the failure toast is
		// posted back through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(url, pd);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SettingActivity.this, "更新失败，请重新更新", Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 安装
	 * @param file
	 */
	public void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
