/*
 * Shows traffic indices as a map page in a WebView and a list of areas fetched in the background.
 * onCreate loads the fixed page, starts one fetch task and starts a thread that every 30 seconds
 * asks the main-thread handler for another run; the refresh button also reloads the page and runs
 * the task. The listener sets isTask and isfrash around each run, so only the first load and
 * manual refreshes show the progress dialog. On success the service's rows become list items, and
 * the list is sized to fit them all. The two toggle buttons switch between a full-height map and a
 * 240 dp map above the list.
 */
package com.priterex.android.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priterex.android.core.widget.LisJamAreaAdaptor;
import com.priterex.android.qzzs.R;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.DisPlayUtil;
import com.priterex.android.webservice.ConnectionJudge;
import com.priterex.android.webservice.JamAreaService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 描述：路区交通指数显示界面
 */
public class AreaActivity extends RoboActivity implements View.OnClickListener{
	
	/**
	 * RoboGuice fills these from the layout when onCreate calls setContentView, so they can only
	 * be used after that call.
	 */
	@InjectView(R.id.area_list)
	private ListView mAreaList;
	@InjectView(R.id.top_fresh)
	private Button mBtnFresh;
	@InjectView(R.id.sbBtn)
	private Button mSbBtn;
	@InjectView(R.id.ssBtn)
	private Button mSsBtn;
	@InjectView(R.id.web_view)
	private WebView mWebView;
	@InjectView(R.id.road_area)
	private LinearLayout mRoadLayout;
	@InjectView(R.id.page_news)
	private RelativeLayout mWebLayout;
	
	/**
	 * Set by startProgressDialog; stopProgressDialog dismisses it without a null check, so callers
	 * check it first.
	 */
	private ProgressDialog dialog;
	/**
	 * Replaced by every background run; the listener reads the finished run's code, message and
	 * rows from it.
	 */
	private JamAreaService mJamAreaService;
	private JamAreaAsyctask mJamAreaAsyctask;
	
	private LisJamAreaAdaptor mAdaptor;
	private LisJamAreaAdaptor.ListItem[] mListItems;
	private Context mContext;
	private List<Map<String,String>> mBodyList;
	/**
	 * True at start and after the refresh button; a successful load sets it false, so timed runs
	 * show no dialog. After a failure it stays true.
	 */
	private boolean isfrash = true;//判断当前是否是刷新的任务
	private boolean isTask = true;//判断任务是否在执行
	private String url;
	private Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);

		mBtnFresh.setOnClickListener(this);
		mSbBtn.setOnClickListener(this);
		mSsBtn.setOnClickListener(this);
		
		mContext = getApplicationContext();
		url = "http://203.0.113.10/qzyxzsw/llfx.do?act=mapRtMain&tclx=section&showArea=true";
		initWeb(mWebView);
		mRoadLayout.setVisibility(View.GONE);
		mSsBtn.setVisibility(View.GONE);
		mSbBtn.setVisibility(View.VISIBLE);
		// Starts in the collapsed state: list hidden and map filling the parent at scale 120,
		// overriding the scale 10 that initWeb set.
		android.widget.LinearLayout.LayoutParams linearParams = 
				(android.widget.LinearLayout.LayoutParams) mWebLayout.getLayoutParams();
		linearParams.height = ViewGroup.LayoutParams.FILL_PARENT;
		mWebLayout.setLayoutParams(linearParams);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.setInitialScale(120);
		
		// The first fetch runs here without the isTask check, since nothing else can be running
		// yet.
		mJamAreaAsyctask = new JamAreaAsyctask();
		mJamAreaAsyctask.setListener(areaInfo);
		mJamAreaAsyctask.execute();
		
		//刷新数据
		thread = new Thread(new ThreadShow());
		thread.start();
    }
	public boolean  isInternetConnection(){
		//判断网络是否断开
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	 }
	 
	 /**
	  * 描述：判断网络是否断开
	  */
	 public boolean internetCon(){
		 boolean i = true;
		if(!isInternetConnection()){
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			i = false;
		}
		 return i;
	 }
	 public void startProgressDialog(){//起动进度条
			// Indeterminate and not cancelable, so it stays until the listener dismisses it.
			dialog = ProgressDialog.show(this, "正在获取指数信息", "请稍等....", true,false);
		}

	 public void stopProgressDialog(){//结束进度条
		 dialog.dismiss();
	 }
	 
	 private TaskListener areaInfo = new TaskAdapter(){
		 
			@Override
			public String getName() {
				return "get driver information";
			}
		

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				if(result == TaskResult.OK){
					if(dialog != null){
						stopProgressDialog();
					}
					isTask=true;
					isfrash=false;
					mBodyList = mJamAreaService.getBodyList();
					mListItems = ListToItems(mBodyList);
					mAdaptor = new LisJamAreaAdaptor(mContext, 0, mListItems);
					// Each row is measured with no size limit and the heights are added, so the
					// list shows every row without scrolling; for example, three 60 px rows give a
					// 180 px list.
					int totalHeight=0;//计算总高度
					int adaptCount = mAdaptor.getCount();
					for(int i=0;i<adaptCount;i++){
						View temp =  mAdaptor.getView(i, null, mAreaList);
						temp.measure(0, 0);
						totalHeight += temp.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = mAreaList.getLayoutParams();
			          params.width = ViewGroup.LayoutParams.FILL_PARENT;
			          params.height = totalHeight;
			          mAreaList.setLayoutParams(params);
					
					mAreaList.setAdapter(mAdaptor);
				}else if(result == TaskResult.FAILED){
					if(dialog!=null){
						stopProgressDialog();
					}
					isTask=true;
					Toast.makeText(AreaActivity.this, mJamAreaService.getMessge(), Toast.LENGTH_LONG).show();
				}else if (result == TaskResult.EXCEPTION) {
					if(dialog != null){
						stopProgressDialog();
					}
					isTask=true;
					Toast.makeText(AreaActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
					
		@Override
		public void onPreExecute(GenericTask task) {
			// When offline the task is cancelled before it runs and isTask is never cleared, so
			// the next timer tick or button press can try again; onCancelled removes any dialog.
			if(!internetCon()){
				mJamAreaAsyctask.cancel(false);
			}
			else{
				if(isfrash){
					startProgressDialog();
				}
				// isTask is cleared for every run. While it is false, the timer and the refresh
				// button start nothing.
				isTask=false;
				super.onPreExecute(task);
			}

		}
			@Override
			public void onCancelled(GenericTask task) {
				super.onCancelled(task);
				if(dialog != null){
					stopProgressDialog();
			}
			}
		};
	private class JamAreaAsyctask extends GenericTask{

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				// A new service is built for each run. Code 1 maps to OK, 88888 to EXCEPTION and
				// any other value to FAILED, and each result shows a different outcome in the
				// listener.
				mJamAreaService = new JamAreaService();
				int code = mJamAreaService.getCode();
				if (code == 1) {
					return TaskResult.OK;
				}else if(code==88888){
					return TaskResult.EXCEPTION;
				} else {
					return TaskResult.FAILED;
				}
			}
			
		};
	class ThreadShow implements Runnable{

		@Override
		public void run() {
			while(true){
				try {
					// Every 30 s this posts what=1 to the main-thread handler, which starts the
					// task there. The interrupt from onDestroy ends the loop.
					Thread.sleep(30000L);
					Message msg = new Message();
					msg.what=1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		
	}
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// ThreadShow posts only what=1.
			if(msg.what==1){
				// A tick that arrives while a run is active is dropped, not queued.
				if(isTask){
					mJamAreaAsyctask = new JamAreaAsyctask();
					mJamAreaAsyctask.setListener(areaInfo);
					mJamAreaAsyctask.execute();
				}
			}
		}
		
	};
	
	/**
	 * Builds one item per map in list order, URL-decoding each value as UTF-8. The tpi value is
	 * parsed as a float and shown with one decimal, e.g. "3.46" gives "3.5". A non-numeric tpi
	 * throws NumberFormatException, which this catch does not handle.
	 */
	public LisJamAreaAdaptor.ListItem[] ListToItems(List<Map<String,String>> mapList){
		LisJamAreaAdaptor.ListItem[] listItems = new LisJamAreaAdaptor.ListItem[mapList.size()];
		for(int i=0;i<listItems.length;i++){
			LisJamAreaAdaptor.ListItem listItem = new LisJamAreaAdaptor.ListItem();
			try {
				listItem.setQymc(URLDecoder.decode(mapList.get(i).get("name"), "UTF-8"));
				float ydzsf = Float.parseFloat(URLDecoder.decode(mapList.get(i).get("tpi"), "UTF-8"));
				DecimalFormat fnum  = new DecimalFormat("##0.0");
				listItem.setYdzs(fnum.format(ydzsf));
				listItem.setYddj(URLDecoder.decode(mapList.get(i).get("yddj"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			listItems[i] = listItem;
		}
		return listItems;
	}
	
	
	/**
	 * Reads the url field, so url must be set before this runs.
	 */
	private void initWeb(WebView webView){
		
		webView.getSettings().setSupportZoom(true);//支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(10);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		
	}
	private boolean isStopped=true;//判断界面是否在暂停
	@Override
	protected void onResume() {
		super.onResume();
		if(isStopped){
			isStopped = false;
		}
	}

	@Override
	protected void onStop() {
		isStopped = true;//设置界面为暂停状态
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The interrupt ends ThreadShow's sleep and loop; without it the thread would keep posting
		// ticks after the activity is gone.
		thread.interrupt();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_fresh:
			if(isTask){
				// Skipped while a run is active. Otherwise it reloads the map and sets isfrash so
				// this run shows the dialog.
				mWebView.reload();
				isfrash = true;
				mJamAreaAsyctask = new JamAreaAsyctask();
				mJamAreaAsyctask.setListener(areaInfo);
				mJamAreaAsyctask.execute();
			}
			break;
		case R.id.sbBtn:
			// Expanded state: the list and the collapse button are shown, the map shrinks to 240
			// dp, and the wide viewport with scale 10 fits the page into it.
			mRoadLayout.setVisibility(View.VISIBLE);
			mSsBtn.setVisibility(View.VISIBLE);
			mSbBtn.setVisibility(View.GONE);
			android.widget.LinearLayout.LayoutParams linearParams = 
					(android.widget.LinearLayout.LayoutParams) mWebLayout.getLayoutParams();
			linearParams.height = DisPlayUtil.dip2px(this, 240.0F);
			mWebLayout.setLayoutParams(linearParams);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.setInitialScale(10);
			break;
		case R.id.ssBtn:
			// Returns to the collapsed state set up in onCreate.
			mRoadLayout.setVisibility(View.GONE);
			mSsBtn.setVisibility(View.GONE);
			mSbBtn.setVisibility(View.VISIBLE);
			android.widget.LinearLayout.LayoutParams linearParams1 = 
					(android.widget.LinearLayout.LayoutParams) mWebLayout.getLayoutParams();
			linearParams1.height = ViewGroup.LayoutParams.FILL_PARENT;
			mWebLayout.setLayoutParams(linearParams1);
			mWebView.getSettings().setUseWideViewPort(false);
			mWebView.setInitialScale(120);
			break;
		default:
			break;
		}
		
	}

}
