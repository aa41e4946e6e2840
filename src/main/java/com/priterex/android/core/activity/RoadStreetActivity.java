/*
 * Shows a traffic map in a WebView above two lists of road and street readings, refreshed by
 * button, by the page and every 30 seconds. A fetch always runs in two steps: RoadAreaAsyctask
 * loads road data, and only when it succeeds does its listener start StreetAreaAsyctask, whose
 * success closes the progress dialog. The isTask flag gates refreshes: it is cleared when a road
 * fetch really starts and set again on every final outcome, so the button and the handler skip
 * requests while a chain runs. The timer thread and the JavaScript bridge both post message 1 to
 * the handler, so tasks are started on the main thread.
 */
package com.priterex.android.core.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.priterex.android.core.widget.LisZhiShuAdaptor;
import com.priterex.android.qzzs.R;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.ui.model.ZhishuItem;
import com.priterex.android.util.DisPlayUtil;
import com.priterex.android.webservice.ConnectionJudge;
import com.priterex.android.webservice.RoadAreaService;
import com.priterex.android.webservice.StreetAreaService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class RoadStreetActivity extends RoboActivity implements
		View.OnClickListener {

	@InjectView(R.id.top_fresh)
	private Button mBtnFresh;

	@InjectView(R.id.sbBtn)
	private Button mSbBtn;

	@InjectView(R.id.dbBtn)
	private Button mDbBtn;

	@InjectView(R.id.ssBtn)
	private Button mSsBtn;

	@InjectView(R.id.xxBtn)
	private Button mXxBtn;

	@InjectView(R.id.page_news)
	private RelativeLayout mWebLayout;

	@InjectView(R.id.zbBtn)
	private LinearLayout mZbBtn;

	@InjectView(R.id.sctoll_view)
	private ScrollView mScrollView;

	@InjectView(R.id.street_list)
	private ListView mStreetList;

	@InjectView(R.id.road_list)
	private ListView mRoadList;

	@InjectView(R.id.dl_more)
	private Button mBtnDlMore;

	@InjectView(R.id.ld_more)
	private Button mBtnLdMore;

	private Context mContext;

	private StreetAreaAsyctask mStreetAreaAsyctask;

	private RoadAreaAsyctask mRoadAreaAsyctask;

	private LisZhiShuAdaptor.ListItem[] mRoadItems;

	private LisZhiShuAdaptor.ListItem[] mStreetItems;

	private StreetAreaService mStreetAreaService;

	private RoadAreaService mRoadAreaService;

	private LisZhiShuAdaptor mRoadAdaptor;

	private LisZhiShuAdaptor mStreetAdaptor;

	private ProgressDialog dialog;

	/**
	 * Shared by both listeners and overwritten by each step, so it holds whichever list was parsed
	 * last.
	 */
	private List<Map<String, String>> mBodyList;

	/**
	 * 数据集合
	 */
	private List<ZhishuItem> zhiShuItemList = new ArrayList<ZhishuItem>();

	/**
	 * Decides whether a road fetch shows the progress dialog; true at start and after the refresh
	 * button, cleared after a street fetch succeeds, so timed refreshes then run without a dialog.
	 */
	private boolean isfrash = true;

	/**
	 * 是否可以继续执行
	 */
	private boolean isTask = true;

	@InjectView(R.id.web_view)
	private WebView mWebView;

	private String url;

	/**
	 * Runs ThreadShow; it is interrupted in onDestroy, which ends its loop.
	 */
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_roadstreet);
		mBtnFresh.setOnClickListener(this);
		mSbBtn.setOnClickListener(this);
		mDbBtn.setOnClickListener(this);
		mSsBtn.setOnClickListener(this);
		mXxBtn.setOnClickListener(this);
		mContext = getApplicationContext();
		url = "http://203.0.113.75/qzyxzsw/llfx.do?act=mapRtMain&tclx=section&showArea=false";

		mBtnDlMore.setOnClickListener(this);
		mBtnLdMore.setOnClickListener(this);

		// Must follow the assignment of url, because initWeb loads that field straight away.
		initWeb(mWebView);

		// Starts in the same map-only layout as the xxBtn case: lists hidden and the web area
		// stretched to full height.
		mScrollView.setVisibility(View.GONE);
		mZbBtn.setVisibility(View.GONE);
		mDbBtn.setVisibility(View.VISIBLE);
		// The cast needs the parent of mWebLayout to be a LinearLayout, or it throws
		// ClassCastException.
		LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) mWebLayout
				.getLayoutParams();
		linearParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		mWebLayout.setLayoutParams(linearParams);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.setInitialScale(120);

		// First load; the road task chains into the street task itself, so only the road task is
		// started here.
		mRoadAreaAsyctask = new RoadAreaAsyctask();
		mRoadAreaAsyctask.setListener(zhishuInfo);
		mRoadAreaAsyctask.execute();

		// 后台线程定时通知刷新数据
		thread = new Thread(new ThreadShow());
		thread.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_fresh:
			// While a chain is running isTask is false and the press is ignored; isfrash is set
			// again so this manual refresh shows the dialog.
			if (isTask) {
				mWebView.reload();
				zhiShuItemList.clear();
				isfrash = true;
				mRoadAreaAsyctask = new RoadAreaAsyctask();
				mRoadAreaAsyctask.setListener(zhishuInfo);
				mRoadAreaAsyctask.execute();
			}
			break;
		case R.id.sbBtn:
			mWebLayout.setVisibility(View.VISIBLE);
			mZbBtn.setVisibility(View.VISIBLE);
			mSbBtn.setVisibility(View.GONE);
			mScrollView.scrollTo(0, 0);
			break;
		case R.id.ssBtn:
			mWebLayout.setVisibility(View.GONE);
			mZbBtn.setVisibility(View.GONE);
			mSbBtn.setVisibility(View.VISIBLE);
			mScrollView.scrollTo(0, 0);
			break;
		case R.id.dbBtn:
			// Shows the lists and shrinks the map to 240 dp, with a wide viewport and scale 10 so
			// the whole page fits the smaller area.
			mScrollView.setVisibility(View.VISIBLE);
			mZbBtn.setVisibility(View.VISIBLE);
			mDbBtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams linearParams1 = (android.widget.LinearLayout.LayoutParams) mWebLayout
					.getLayoutParams();
			linearParams1.height = DisPlayUtil.dip2px(this, 240);
			mWebLayout.setLayoutParams(linearParams1);
			mWebView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
			mWebView.setInitialScale(10);
			break;
		case R.id.xxBtn:
			// Reverses the dbBtn case, giving the map the full height again at scale 120.
			mScrollView.setVisibility(View.GONE);
			mZbBtn.setVisibility(View.GONE);
			mDbBtn.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) mWebLayout
					.getLayoutParams();
			linearParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			mWebLayout.setLayoutParams(linearParams);
			mWebView.getSettings().setUseWideViewPort(false);
			mWebView.setInitialScale(120);

			break;
		case R.id.dl_more:
			// Both list buttons open the same activity; the "type" extra, 1 here and 2 below, is
			// what tells them apart.
			intent = new Intent(this, RoadTrfficAllActivity.class).putExtra(
					"type", 1);
			startActivity(intent);
			break;
		case R.id.ld_more:
			intent = new Intent(this, RoadTrfficAllActivity.class).putExtra(
					"type", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * 网络连接判断
	 */
	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Not cancelable, so only stopProgressDialog closes it; callers check dialog for null first.
	 */
	public void startProgressDialog() {
		dialog = ProgressDialog.show(this, "正在获取指数信息", "请稍等....", true, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isStopped) {
			isStopped = false;
		}
	}

	// --------信息获取--------

	private TaskListener zhishuInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On success the road list is filled, then the street fetch starts; the dialog stays
			// open and isTask stays false until that second step ends.
			if (result == TaskResult.OK) {
				// 成功，提取并展示信息，再获取街道数据
				mBodyList = mRoadAreaService.getBodyList();
				mRoadItems = ListToItems(mBodyList);
				mRoadAdaptor = new LisZhiShuAdaptor(mContext, 0, mRoadItems);
				mRoadList.setAdapter(mRoadAdaptor);
				
				mStreetAreaAsyctask = new StreetAreaAsyctask();
				mStreetAreaAsyctask.setListener(streetInfo);
				mStreetAreaAsyctask.execute();
			} else if (result == TaskResult.FAILED) {
				if (dialog != null) {
					stopProgressDialog();
				}
				// A failed first step reopens the gate, since the street step that would have done
				// so never starts.
				isTask = true;
				Toast.makeText(RoadStreetActivity.this,
						mRoadAreaService.getMessge(), Toast.LENGTH_LONG).show();
			} else if (result == TaskResult.EXCEPTION) {
				if (dialog != null) {
					stopProgressDialog();
				}
				isTask = true;
				Toast.makeText(RoadStreetActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {

			// With no network the task is cancelled before isTask is cleared, so the gate stays
			// open and onCancelled closes any dialog.
			if (!internetCon()) {
				mRoadAreaAsyctask.cancel(false);
			} else {
				if (isfrash) {
					startProgressDialog();
				}
				// Closes the gate for the whole two-step chain; only the street listener's
				// outcomes or a road failure reopen it.
				isTask = false;
				super.onPreExecute(task);
			}
		}
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	// --------信息获取--------
	private TaskListener streetInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				// 成功，提取并展示信息
				if (dialog != null) {
					stopProgressDialog();
				}
				// From now on timed refreshes run quietly, without the dialog.
				isfrash = false;
				isTask = true;

				mBodyList = mStreetAreaService.getBodyList();
				mStreetItems = ListToItems(mBodyList);
				mStreetAdaptor = new LisZhiShuAdaptor(mContext, 0, mStreetItems);
				mStreetList.setAdapter(mStreetAdaptor);
				mScrollView.scrollTo(0, 0);

				
			} else if (result == TaskResult.FAILED) {
				if (dialog != null) {
					stopProgressDialog();
				}
				isTask = true;
				Toast.makeText(RoadStreetActivity.this,
						mStreetAreaService.getMessge(), Toast.LENGTH_LONG)
						.show();
			} else if (result == TaskResult.EXCEPTION) {
				if (dialog != null) {
					stopProgressDialog();
				}
				isTask = true;
				Toast.makeText(RoadStreetActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {

			// The road step has already cleared isTask, so a cancelled street step must reopen the
			// gate here or no refresh could ever start again.
			if (!internetCon()) {
				isTask = true;
				mStreetAreaAsyctask.cancel(false);
			} else {
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};


	private class RoadAreaAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Creating the service with "10" is what does the work on the background thread;
			// getCode then maps 1 to OK, 88888 to EXCEPTION and any other value to FAILED.
			mRoadAreaService = new RoadAreaService("10");
			int code = mRoadAreaService.getCode();
			return code == 1 ? TaskResult.OK
					: code == 88888 ? TaskResult.EXCEPTION : TaskResult.FAILED;
		}
	}

	private class StreetAreaAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			mStreetAreaService = new StreetAreaService("10");
			int code = mStreetAreaService.getCode();
			return code == 1 ? TaskResult.OK
					: code == 88888 ? TaskResult.EXCEPTION : TaskResult.FAILED;
		}
	}



	/**
	 * 指数list
	 */
	public LisZhiShuAdaptor.ListItem[] ListToItems(List<Map<String, String>> mList) {
		// Builds one item per map, in list order; an empty list gives an empty array.
		LisZhiShuAdaptor.ListItem[] items2 = new LisZhiShuAdaptor.ListItem[mList.size()];

		for (int i = 0; i < items2.length; i++) {
			LisZhiShuAdaptor.ListItem item2 = new LisZhiShuAdaptor.ListItem();

			try {
				item2.setMc(URLDecoder.decode(mList.get(i).get("name"), "UTF-8"));
				float Jtzsf = Float.parseFloat(URLDecoder.decode(mList.get(i)
						.get("tpi"), "UTF-8"));
				// One decimal place with at least one integer digit, so a decoded tpi of "3.456"
				// gives "3.5" and a speed of "0.04" gives "0.0".
				DecimalFormat fnum = new DecimalFormat("##0.0");
				item2.setJtzs(fnum.format(Jtzsf));
				item2.setYddj(URLDecoder.decode(mList.get(i).get("yddj"),
						"UTF-8"));
				float Pjcsf = Float.parseFloat(URLDecoder.decode(mList.get(i)
						.get("speed"), "UTF-8"));
				item2.setPjcs(fnum.format(Pjcsf));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			items2[i] = item2;
		}
		return items2;
	}

	@SuppressLint("JavascriptInterface")
	private void initWeb(WebView webView) {
		webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.setInitialScale(10);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setJavaScriptEnabled(true);// 允许js类型
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The activity itself is exposed to the page as "stub", which is how the page reaches
			// jsMethod.
			webView.addJavascriptInterface(this, "stub");// 绑定java对象
		}
		webView.loadUrl(url);// 加载页面
	}

	/**
	 * js调整手动刷新按钮调用的函数
	 * 
	 * @param paramFromJS
	 */
	@JavascriptInterface
	public void jsMethod(String paramFromJS) {
		// 页面在桥接线程上调用，与定时刷新一样交给主线程的handler
		handler.sendEmptyMessage(1);
	}


	/**
	 * Assumes dialog is not null; every caller checks that first.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 comes from the timer or the page; it starts a new road fetch only while no
			// chain is running.
			if (msg.what == 1 && isTask) {
				zhiShuItemList.clear();
				mRoadAreaAsyctask = new RoadAreaAsyctask();
				mRoadAreaAsyctask.setListener(zhishuInfo);
				mRoadAreaAsyctask.execute();
			}
		}
	};

	private boolean isStopped = true;

	@Override
	protected void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Ends the timer loop: an interrupt during sleep throws InterruptedException, and run
		// returns.
		thread.interrupt();
		super.onDestroy();
	}

	// 用于启动Handler的线程：
	class ThreadShow implements Runnable {

		@Override
		public void run() {
			while (true) {
				try {
					// Waits 30 000 ms before each message, so the first timed refresh comes 30
					// seconds after onCreate.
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

}
