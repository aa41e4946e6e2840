/*
 * Shows an eleven-entry grid menu whose positions open other screens. It also keeps a traffic
 * congestion index on screen: AllRoadAsyctask fetches a picture and the index in the background,
 * and zhishuInfo writes the results to the views. At creation it starts an update check and the
 * first index fetch, then a polling thread that asks the handler to refetch every 30 seconds. The
 * isTask flag lets only one index fetch run at a time. An update is offered when the server's
 * version code is above the installed one; the downloaded package is checked before the installer
 * is opened.
 */
package com.priterex.android.core.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.HomeGrideView;
import com.priterex.android.core.widget.HomeListView;
import com.priterex.android.core.widget.ScoreView;
import com.priterex.android.qzzs.R;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.DownLoadManager;
import com.priterex.android.util.ListViewUtils;
import com.priterex.android.webservice.AllRoadService;
import com.priterex.android.webservice.ConnectionJudge;
import com.priterex.android.webservice.UpdateService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class HomeActivity extends RoboActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@InjectView(R.id.btn_gride)
	private GridView mGridView;

	private HomeGrideView mAdaptor;
	private HomeListView mListAdaptor;
	/**
	 * Array order is the position number that onItemClick switches on.
	 */
	private HomeGrideView.GrideItem mGrideItems[];
	private List<HomeListView.ListItem> mListItems = new ArrayList<HomeListView.ListItem>();
	private List<Map<String, String>> mBodyList;
	private List<Map<String, String>> mUpdateList;
	private AllRoadAsyctask mAllRoadAsyctask;
	/**
	 * Version code from the first row of the update response, compared with the installed
	 * versionCode.
	 */
	private int code;
	private UpdateAsyctask mUpdateAsyctask;
	/**
	 * When true, the next index fetch shows a blocking progress dialog. Set false after the first
	 * success so polled refreshes run silently; the refresh button sets it true again.
	 */
	private boolean isfrash = true;
	/**
	 * False from the time an index fetch passes its network check until its result is handled. The
	 * handler and the refresh button start a new fetch only while this is true. An offline cancel
	 * never clears it, so the next tick can retry.
	 */
	private boolean isTask = true;
	private AllRoadService mAllRoadService;

	@InjectView(R.id.top_fresh)
	private Button mBtnFresh;
	@InjectView(R.id.road_pic)
	private ImageView mImgPic;
	@InjectView(R.id.scoreview_vio)
	private ScoreView mScoreView;
	@InjectView(R.id.sj)
	private TextView mTydsj;
	@InjectView(R.id.zs)
	private TextView mTydzs;

	private ProgressDialog dialog;
	private String pjzs = "";
	/**
	 * Picture downloaded into bitmap at the start of every index fetch.
	 */
	private String imgurl = "http://203.0.113.10/qzyxzsw/images/sslk/sslk.png";
	private Drawable drawable = null;
	private UpdateService mUpdateService;
	private String updateurl = "";
	private URL imgurlI;
	private Bitmap bitmap;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		mBtnFresh.setOnClickListener(this);

		new ListViewUtils();

		// createGrideItems just returns its varargs array. The order here fixes positions 0 to 10
		// in onItemClick, ending with settings at 10.
		mGrideItems = createGrideItems(
				createGrideItem(R.drawable.traffic_1, "查询路况"),
				createGrideItem(R.drawable.bus_1, "公交信息"),
				createGrideItem(R.drawable.parking_1, "停车信息"),
				createGrideItem(R.drawable.bicycle_1, "公共自行车"),
				createGrideItem(R.drawable.consult_1, "公众建议"),
				createGrideItem(R.drawable.fankui2_1, "反馈信息"),
				createGrideItem(R.drawable.weather, "查看天气"),
				createGrideItem(R.drawable.train, "高铁信息"),
				createGrideItem(R.drawable.road, "公路信息"),
				createGrideItem(R.drawable.plane, "航班信息"),
				createGrideItem(R.drawable.more_s_1, "更多"));

		mAdaptor = new HomeGrideView(this, 0, mGrideItems);
		mGridView.setAdapter(mAdaptor);
		mGridView.setOnItemClickListener(this);

		/* 检测是否有更新 */
		mUpdateAsyctask = new UpdateAsyctask();// 任务类的初始化
		mUpdateAsyctask.setListener(updateInfo);
		mUpdateAsyctask.execute();

		/* 获取拥堵指数 */
		mAllRoadAsyctask = new AllRoadAsyctask();// 任务类的初始化
		mAllRoadAsyctask.setListener(zhishuInfo);
		mAllRoadAsyctask.execute();

		// Started last and interrupted in onDestroy; without that interrupt it would keep posting
		// refresh messages after the activity is gone.
		thread = new Thread(new ThreadShow());
		thread.start();
	}

	private TaskListener zhishuInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, internetCon shows a toast and the task is cancelled before any
			// background work, which leads to onCancelled.
			if (!internetCon()) {
				mAllRoadAsyctask.cancel(false);
			} else {
				if (isfrash) {
					startProgressDialog();
				}
				isTask = false;
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Only OK reads mBodyList, and only its first row.
			switch (result) {
			case OK:
				// 是否请求数据成功
				mImgPic.setImageBitmap(bitmap);
				if (dialog != null) {
					stopProgressDialog();
				}
				mBodyList = mAllRoadService.getBodyList();
				isfrash = false;
				isTask = true;
				String txsj = "";
				String pjzss = "";
				try {
					pjzss = URLDecoder.decode(mBodyList.get(0).get("pjzs"),
							"UTF-8");
					txsj = URLDecoder.decode(mBodyList.get(0).get("txsj"),
							"UTF-8");
					// Text longer than 18 characters is cut to its first 16; text of 18 or fewer
					// is kept whole.
					if (txsj.length() > 18) {
						txsj = txsj.substring(0, 16);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				float ydzsf = Float.parseFloat(pjzss);
				// Shows one decimal place, so 3.456 is shown as "3.5" and 2 as "2.0".
				DecimalFormat fnum = new DecimalFormat("##0.0");
				mTydsj.setText("时间：" + txsj);
				mTydzs.setText("拥堵指数：" + fnum.format(ydzsf));
				mScoreView.setScore(pjzss);
				mScoreView.setVisibility(View.VISIBLE);
				break;
			// FAILED shows the server's own message. EXCEPTION shows a fixed busy text and leaves
			// the picture unchanged.
			case FAILED:
				if (dialog != null) {
					stopProgressDialog();
				}
				mImgPic.setImageBitmap(bitmap);
				isTask = true;
				Toast.makeText(HomeActivity.this, mAllRoadService.getMessge(),
						Toast.LENGTH_LONG).show();
				break;
			case EXCEPTION:
				if (dialog != null) {
					stopProgressDialog();
				}
				isTask = true;
				Toast.makeText(HomeActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			// Removes any progress dialog that is still showing.
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	private boolean isStopped = true;

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and can start tasks and
	 * touch views. A what value of 1 is the tick that ThreadShow posts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (isTask) {
					mAllRoadAsyctask = new AllRoadAsyctask();// 任务类的初始化
					mAllRoadAsyctask.setListener(zhishuInfo);
					mAllRoadAsyctask.execute();
				}
			}
		};
	};

	private class AllRoadAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... arg0) {
			try {
				bitmap = VehicleManager.getNetBitmap(imgurl);
			} catch (AppException e) {
				e.printStackTrace();
			}
			mAllRoadService = new AllRoadService("1");
			int code = mAllRoadService.getCode();
			return code == 1 ? TaskResult.OK
					: code == 88888 ? TaskResult.EXCEPTION : TaskResult.FAILED;
		}
	}

	class ThreadShow implements Runnable {

		/**
		 * Sleeps 30000 ms before each message, so the first tick comes 30 seconds after onCreate.
		 * An interrupt from onDestroy, received while sleeping, ends the loop through the return.
		 */
		public void run() {
			while (true) {
				try {
					Thread.sleep(30000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A manual refresh hides the score, forces the progress dialog, and is ignored while a
		// fetch is running.
		switch (v.getId()) {
		case R.id.top_fresh:
			if (isTask) {
				mScoreView.setVisibility(View.GONE);
				isfrash = true;
				mAllRoadAsyctask = new AllRoadAsyctask();// 任务类的初始化
				mAllRoadAsyctask.setListener(zhishuInfo);
				mAllRoadAsyctask.execute();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match the order of mGrideItems. Positions 1 to 3 and 7 to 9 all open
		// CommonWebActivity with a url extra and a type from 1 to 6.
		switch (position) {
		case 0:
			startActivity(new Intent(HomeActivity.this,
					TrafficInfoActivity.class));
			break;
		case 1:
			startActivity(new Intent(HomeActivity.this, CommonWebActivity.class)
					.putExtra("url",
							"http://203.0.113.10:7080/qzcsznjtweb/arcgis/showGjc.do")
					.putExtra("type", 1));
			break;
		case 2:
			startActivity(new Intent(HomeActivity.this, CommonWebActivity.class)
					.putExtra("url",
							"http://203.0.113.10:7080/qzcsznjtweb/arcgis/showPark.do")
					.putExtra("type", 2));
			break;
		case 3:
			startActivity(new Intent(HomeActivity.this, CommonWebActivity.class)
					.putExtra("url",
							"http://203.0.113.10:7080/qzcsznjtweb/arcgis/showGgzxc.do")
					.putExtra("type", 3));
			break;
		case 4:
			startActivity(new Intent(HomeActivity.this,
					PeopleSugActivity.class));
			break;
		case 5:
			startActivity(new Intent(HomeActivity.this,
					ReadSuggestActivity.class));
			break;
		case 6:
			startActivity(new Intent(HomeActivity.this, WeatherActivity.class));
			break;
		case 7:
			startActivity(new Intent(HomeActivity.this, CommonWebActivity.class)
					.putExtra("url", "http://touch.train.qunar.com/?from=touchindex")
					.putExtra("type", 4));
			break;
		case 8:
			startActivity(new Intent(HomeActivity.this, CommonWebActivity.class)
					.putExtra("url", "http://touch.qunar.com/h5/bus?bd_source=baidupz1")
					.putExtra("type", 5));
			break;
		case 9:
			startActivity(new Intent(HomeActivity.this, CommonWebActivity.class)
					.putExtra("url", "http://touch.qunar.com/h5/flight/")
					.putExtra("type", 6));
			break;
		case 10:
			startActivity(new Intent(HomeActivity.this, SettingActivity.class));
			break;
		}
	}

	public HomeGrideView.GrideItem createGrideItem(int res, String txt) {
		HomeGrideView.GrideItem grideItem = new HomeGrideView.GrideItem();
		grideItem.setmImage(res);
		grideItem.setmText(txt);
		return grideItem;
	}

	/**
	 * Every call appends three identical items to the same mListItems and returns that same list,
	 * so repeated calls make it grow by three each time.
	 */
	public List<HomeListView.ListItem> createListItems() {
		HomeListView.ListItem listItem1 = new HomeListView.ListItem();
		listItem1.setText("区域交通指数");
		listItem1.setTime("2014-09-08");
		listItem1.setTitle("交通指数");
		HomeListView.ListItem listItem2 = new HomeListView.ListItem();
		listItem2.setText("区域交通指数");
		listItem2.setTime("2014-09-08");
		listItem2.setTitle("交通指数");
		HomeListView.ListItem listItem3 = new HomeListView.ListItem();
		listItem3.setText("区域交通指数");
		listItem3.setTime("2014-09-08");
		listItem3.setTitle("交通指数");
		mListItems.add(listItem1);
		mListItems.add(listItem2);
		mListItems.add(listItem3);
		return mListItems;
	}

	/**
	 * Returns the varargs array itself; no copy is made.
	 */
	public HomeGrideView.GrideItem[] createGrideItems(HomeGrideView.GrideItem... grideItems) {
		return grideItems;
	}

	/**
	 * Sets up the view for zoomable, uncached pages with JavaScript, then loads the url field.
	 * Link clicks stay inside the view because shouldOverrideUrlLoading loads them itself and
	 * returns true. Downloads are passed to ACTION_VIEW for another app to handle.
	 */
	private void initWeb(WebView webView) {
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		// The initial scale is a percentage, so 10 starts fully zoomed out; overview mode then
		// fits the page.
		webView.setInitialScale(10);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(HomeActivity.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		});
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * Handles the update check; there is no progress dialog and no EXCEPTION case.
	 */
	private TaskListener updateInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mUpdateAsyctask.cancel(false);
			} else {
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// 是否请求数据成功
				mUpdateList = mUpdateService.getBodyList();
				// The first row supplies "code" and a URL-encoded "url". That URL is kept in
				// updateurl for downLoadApk.
				code = Integer.parseInt(mUpdateList.get(0).get("code"));
				try {
					updateurl = URLDecoder.decode(
							mUpdateList.get(0).get("url"), "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				int tscode = 0;
				try {
					// If the package lookup fails, tscode stays 0, so any positive server code
					// brings up the prompt.
					tscode = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// For example, installed 3 and server 4 shows the dialog; equal codes show
				// nothing.
				if (tscode < code) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							HomeActivity.this);
					builder.setTitle("应用有更新");
					builder.setMessage("您确定要更新吗?");
					// 当点确定按钮时从服务器上下载 新的apk 然后安装
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									downLoadApk();
								}
							});
					// 当点取消按钮时不做任何事情
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create();
					builder.show();
				}
				break;
			case FAILED:
				Toast.makeText(HomeActivity.this, mUpdateService.getMessge(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
		}
	};

	private class UpdateAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... arg0) {
			mUpdateService = new UpdateService();
			// Only code 1 counts as success; every other code becomes FAILED and shows the service
			// message.
			return mUpdateService.getCode() == 1 ? TaskResult.OK
					: TaskResult.FAILED;
		}
	}

	// 检测网络是否连接
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);// 判断网络连接
		return con.juageConnection();
	}

	/**
	 * Used by both task listeners before any background work starts; the toast is the only notice
	 * the user gets when offline.
	 */
	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(HomeActivity.this,
					"网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	// 开启提示框
	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the user cannot dismiss it while a fetch runs. Each
		// call replaces the dialog field.
		dialog = ProgressDialog.show(this, "正在获取指数信息", "请稍等....", true, false);

	}

	// 关闭提示框
	public void stopProgressDialog() {
		// Needs a dialog created by startProgressDialog; callers check for null first.
		dialog.dismiss();
	}

	private Thread thread;

	@Override
	protected void onResume() {
		super.onResume();
		if (isStopped) {
			isStopped = false;
		}
	}

	@Override
	protected void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		thread.interrupt();
		super.onDestroy();
	}

	/**
	 * Downloads on a new thread because network work cannot run on the UI thread. The progress
	 * dialog is handed to DownLoadManager. Any exception, including the package check's
	 * SecurityException, goes to the catch block, which closes the dialog and posts the failure
	 * toast to the UI thread.
	 */
	public void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(updateurl,
							pd);
					if (!isPackageOfThisApp(file)) {
						throw new SecurityException(
								"Downloaded package does not match this application");
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(HomeActivity.this, "更新失败，请重新更新",
									Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns false if the archive cannot be read or its package name differs from this app's.
	 * When the archive has signatures, Arrays.equals compares them with the installed ones element
	 * by element and in order. A failed lookup of this app's own info returns false.
	 */
	private boolean isPackageOfThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		if (archive.signatures == null) {
			return true;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装apk
	public void installApk(File file) {
		// Passes the file URI with the package-archive MIME type to ACTION_VIEW, which opens the
		// system installer.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
