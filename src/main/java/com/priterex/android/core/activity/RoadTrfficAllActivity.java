/*
 * Shows a list of traffic index entries for either roads or street blocks, chosen by the "type"
 * intent extra. onCreate reveals one of two panels and starts the matching background task. That
 * task builds its service on a worker thread and maps the service's code to a TaskResult. On the
 * UI thread, the listener then either fills the list through ListToItems or shows a toast. Both
 * flows share the progress dialog field, the connectivity check and mBodyList.
 */
package com.priterex.android.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.priterex.android.core.widget.LisZhiShuAdaptor;
import com.priterex.android.qzzs.R;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.ui.model.ZhishuItem;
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

/**
 * 路况更多
 *
 */
public class RoadTrfficAllActivity extends RoboActivity implements View.OnClickListener {
	@InjectView(R.id.top_back)
	private Button mBtnBack;
	
	//道路
	@InjectView(R.id.road_area)
	private LinearLayout mLinRoad;
	@InjectView(R.id.road_list)
	private ListView mRoadList;
	/**
	 * Created on the worker thread by the road task and read back by the listener once the task
	 * finishes; it is null until then.
	 */
	private RoadAreaService mRoadAreaService;
	private RoadAreaAsyctask mRoadAreaAsyctask;
	private LisZhiShuAdaptor.ListItem[] mRoadItems;
	private LisZhiShuAdaptor mRoadAdaptor;
	/**
	 * Last body list received, shared by the road and street flows; whichever task finishes
	 * overwrites it.
	 */
	private List<Map<String, String>> mBodyList;
	
	//街区
	@InjectView(R.id.street_area)
	private LinearLayout mLinStreet;
	@InjectView(R.id.street_list)
	private ListView mStreetList;
	private StreetAreaService mStreetAreaService;
	private StreetAreaAsyctask mStreetAreaAsyctask;
	private LisZhiShuAdaptor.ListItem[] mStreetItems;
	private LisZhiShuAdaptor mStreetAdaptor;
	
	/**
	 * Set only by startProgressDialog, so it stays null while no task has passed the connectivity
	 * check.
	 */
	private ProgressDialog dialog;
	private Context mContext;
	/**
	 * 1 selects the road panel, 2 the street block panel.
	 */
	private int type;
	private List<ZhishuItem> zhiShuItemList = new ArrayList<ZhishuItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_road_all);
		mContext = getApplicationContext();
		// RoboGuice fills the injected views once setContentView has run, so listeners can only be
		// attached from here on.
		mBtnBack.setOnClickListener(this);
		// A missing extra defaults to 1, the road view; any value other than 1 or 2 leaves both
		// panels as laid out and starts no task.
		type = getIntent().getIntExtra("type", 1);
		if(type == 1) {
			mLinRoad.setVisibility(View.VISIBLE);
			mLinStreet.setVisibility(View.GONE);
			mRoadAreaAsyctask = new RoadAreaAsyctask();
			mRoadAreaAsyctask.setListener(zhishuInfo);
			// execute returns at once; the outcome arrives through the zhishuInfo listener.
			mRoadAreaAsyctask.execute();
			
		} else if(type == 2) {
			mLinRoad.setVisibility(View.GONE);
			mLinStreet.setVisibility(View.VISIBLE);
			mStreetAreaAsyctask = new StreetAreaAsyctask();
			mStreetAreaAsyctask.setListener(streetInfo);
			mStreetAreaAsyctask.execute();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
	
	private class RoadAreaAsyctask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Built here so the request runs off the UI thread; its code is read right after
			// construction.
			mRoadAreaService = new RoadAreaService("999");
			int code = mRoadAreaService.getCode();
			// Code 1 maps to OK, 88888 to EXCEPTION and anything else to FAILED; the listener
			// turns these into a list, a fixed busy message or the service's own message.
			if (code == 1) {
				return TaskResult.OK;
			} else if (code == 88888) {
				return TaskResult.EXCEPTION;
			} else {
				return TaskResult.FAILED;
			}
		}
		
	}
	
	private TaskListener zhishuInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				stopProgressDialog();
				// On OK a fresh adapter built from the service's body list replaces whatever the
				// road list showed before.
				mBodyList = mRoadAreaService.getBodyList();
				mRoadItems = ListToItems(mBodyList);
				mRoadAdaptor = new LisZhiShuAdaptor(mContext, 0, mRoadItems);
				mRoadList.setAdapter(mRoadAdaptor);
			} else if(result == TaskResult.FAILED) {
				stopProgressDialog();
				Toast.makeText(RoadTrfficAllActivity.this, mRoadAreaService.getMessge(), Toast.LENGTH_LONG).show();
			} else if(result == TaskResult.EXCEPTION) {
				stopProgressDialog();
				Toast.makeText(RoadTrfficAllActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, the task is cancelled before it runs and no dialog is shown, which is
			// why onCancelled only dismisses when a dialog exists.
			if (internetCon() == false) {
				mRoadAreaAsyctask.cancel(false);
			} else {
				startProgressDialog();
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

	private class StreetAreaAsyctask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Same code mapping as the road task, applied to the street block service.
			mStreetAreaService = new StreetAreaService("999");
			int code = mStreetAreaService.getCode();
			if (code == 1) {
				return TaskResult.OK;
			} else if (code == 88888) {
				return TaskResult.EXCEPTION;
			} else {
				return TaskResult.FAILED;
			}
		}
		
	}
	
	private TaskListener streetInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				stopProgressDialog();
				// Writes the same mBodyList field that the road flow uses.
				mBodyList = mStreetAreaService.getBodyList();
				mStreetItems = ListToItems(mBodyList);
				mStreetAdaptor = new LisZhiShuAdaptor(mContext, 0, mStreetItems);
				mStreetList.setAdapter(mStreetAdaptor);
			} else if(result == TaskResult.FAILED) {
				stopProgressDialog();
				Toast.makeText(RoadTrfficAllActivity.this, mStreetAreaService.getMessge(), Toast.LENGTH_LONG).show();
			} else if(result == TaskResult.EXCEPTION) {
				stopProgressDialog();
				Toast.makeText(RoadTrfficAllActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (internetCon() == false) {
				mStreetAreaAsyctask.cancel(false);
			} else {
				startProgressDialog();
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

	public boolean isInternetConnection() {
		// A new checker is built on every call, so the result is never cached.
		ConnectionJudge con = new ConnectionJudge(RoadTrfficAllActivity.this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		boolean connected = true;
		// Shows the no-network toast as a side effect, so callers get both the message and the
		// false result.
		if (isInternetConnection() == false) {
			Toast.makeText(RoadTrfficAllActivity.this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			connected = false;
		}
		return connected;
	}

	public void startProgressDialog() {
		// Modal, indeterminate and not cancelable with the back key; the reference is kept so the
		// listener can dismiss it.
		dialog = ProgressDialog.show(this, "正在获取指数信息", // 设置显示标题
				"请稍等....", // 设置显示信息
				true, // 设置是否为不确定进度
				false);// 设置是否可以按退回键取消
	}

	/**
	 * Dismisses the dialog last shown by startProgressDialog.
	 */
	public void stopProgressDialog() {

		// 取消对话框显示
		dialog.dismiss();

	}

	public LisZhiShuAdaptor.ListItem[] ListToItems(List<Map<String, String>> mapList) {
		// One item per map, in list order; an empty list gives an empty array.
		LisZhiShuAdaptor.ListItem[] listItems = new LisZhiShuAdaptor.ListItem[mapList.size()];
		for (int i = 0; i < listItems.length; i++) {
			LisZhiShuAdaptor.ListItem listItem = new LisZhiShuAdaptor.ListItem();
			try {
				// Each value is URL-decoded as UTF-8 first, so "+" becomes a space and percent
				// escapes become characters.
				listItem.setMc(URLDecoder.decode(mapList.get(i).get("name"), "UTF-8"));
				// Keeps one decimal and at least one integer digit: a tpi of "3.456" gives "3.5",
				// "12" gives "12.0" and "0.04" gives "0.0".
				DecimalFormat fnum = new DecimalFormat("##0.0");  
				float Jtzsf = Float.parseFloat(URLDecoder.decode(mapList.get(i).get("tpi"), "UTF-8"));
				listItem.setJtzs(fnum.format(Jtzsf));
				listItem.setYddj(URLDecoder.decode(mapList.get(i).get("yddj"), "UTF-8"));
				float Pjcsf = Float.parseFloat(URLDecoder.decode(mapList.get(i).get("speed"), "UTF-8"));
				listItem.setPjcs(fnum.format(Pjcsf));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			listItems[i] = listItem;
		}
		return listItems;
	}

}
