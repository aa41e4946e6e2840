/*
 * Loads and shows two traffic index lists one after the other. On creation a background task
 * builds a RoadAreaService; when it reports OK, its listener fills the road list and only then
 * starts the street task, whose listener fills the street list. Both listeners share mBodyList and
 * the dialog field. The progress dialog is opened before the road task and stays up until the
 * street task finishes or either task ends without success. Each listener cancels its own task
 * before it runs when the connectivity check fails.
 */
package com.priterex.android.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * Activity showing the traffic index lists for road areas and streets.
 */
public class TrafficInfoActivity extends RoboActivity implements
		View.OnClickListener {
	@InjectView(R.id.top_back)
	// back button
	private Button mBtnBack;
	@InjectView(R.id.road_list)
	//监管区域
    private ListView mRoadList;
	@InjectView(R.id.street_list)
	//重点路段
    private ListView mStreetList;
   
    /**
     * Row arrays built by ListToItems from each service's body list, one item per map.
     */
    private LisZhiShuAdaptor.ListItem[] mRoadItems;
    private LisZhiShuAdaptor.ListItem[] mStreetItems;
    private LisZhiShuAdaptor mRoadAdaptor;
    private LisZhiShuAdaptor mStreetAdaptor;
    /**
     * Reused by both listeners, so it holds whichever service's list was read most recently.
     */
    private List<Map<String, String>> mBodyList;
    private List<ZhishuItem> zhiShuItemList=new ArrayList<ZhishuItem>();
    /**
     * Stays null until startProgressDialog first runs.
     */
    private ProgressDialog dialog;
    
    private Context mContext;
    private RoadAreaAsyctask mRoadAreaAsyctask;
    private RoadAreaService mRoadAreaService; 
    private StreetAreaService mStreetAreaService; 
    private StreetAreaAsyctask mStreetAreaAsyctask; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views, including mBtnBack, are used only after the content view is set.
        this.setContentView(R.layout.activity_traffic);
        mContext = getApplicationContext();
        mBtnBack.setOnClickListener(this);
        // Only the road task starts here; the street task is chained from the road listener's OK
        // branch.
        mRoadAreaAsyctask=new RoadAreaAsyctask();
        mRoadAreaAsyctask.setListener(zhishuInfo);
        mRoadAreaAsyctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
            	finish();
                break;
        }
    }
    
    /**
	 * Fills the road area list, then starts loading the street list.
	 */
	private TaskListener zhishuInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				mBodyList=mRoadAreaService.getBodyList();        
	            mRoadItems=ListToItems(mBodyList);			
			    mRoadAdaptor=new LisZhiShuAdaptor(mContext,0,mRoadItems);	 
				mRoadList.setAdapter(mRoadAdaptor);
				// The street load starts only after the road list is set, so the dialog opened for
				// the road load covers both requests.
				mStreetAreaAsyctask=new StreetAreaAsyctask();
				mStreetAreaAsyctask.setListener(streetInfo);
				mStreetAreaAsyctask.execute();
				break;
			case FAILED:
				// The street task is never started on this path, so the dialog must be dismissed
				// here.
				stopProgressDialog();
				Toast.makeText(TrafficInfoActivity.this, mRoadAreaService.getMessge(), Toast.LENGTH_LONG).show();
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(TrafficInfoActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, internetCon has already shown a toast, and the dialog is not opened.
			if(!internetCon()){
				mRoadAreaAsyctask.cancel(false);
			}else{
			    startProgressDialog();
			    super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// The dialog can still be null if the task was cancelled before any dialog was shown.
			if(dialog!=null){
				stopProgressDialog();
			}
		}
	};
	
	 /**
		 * Fills the street list and closes the progress dialog.
		 */
		private TaskListener streetInfo = new TaskAdapter() {
			@Override
			public String getName() {
				return "get driver information";
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				switch (result) {
				case OK:
					// Closes the dialog opened by the road listener's onPreExecute.
					stopProgressDialog();
					mBodyList=mStreetAreaService.getBodyList();	     
		            mStreetItems=ListToItems(mBodyList);		        
				    mStreetAdaptor=new LisZhiShuAdaptor(mContext,0,mStreetItems);	 
					mStreetList.setAdapter(mStreetAdaptor);
					break;
				case FAILED:
					stopProgressDialog();
					Toast.makeText(TrafficInfoActivity.this, mStreetAreaService.getMessge(), Toast.LENGTH_LONG).show();
					break;
				case EXCEPTION:
					stopProgressDialog();
					Toast.makeText(TrafficInfoActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
					break;
				}
			}

			@Override
			public void onPreExecute(GenericTask task) {
				if(!internetCon()){
					mStreetAreaAsyctask.cancel(false);
				}else{
				    // No dialog is opened here, because the one from the road load is still
				    // showing.
				    super.onPreExecute(task);
				}
			}

			@Override
			public void onCancelled(GenericTask task) {
				super.onCancelled(task);
				if(dialog!=null){
					stopProgressDialog();
				}
			}
		};
	private  class RoadAreaAsyctask extends GenericTask{
	  	@Override
		protected TaskResult _doInBackground(TaskParams... params) {
	  		// The result code is read right after the service is constructed, so the service's
	  		// work happens inside this background method.
	  		mRoadAreaService=new RoadAreaService("10");
	  		   int code =mRoadAreaService.getCode();
		    	// Maps the code to a result: 1 gives OK, 88888 gives EXCEPTION, and any other
		    	// value, e.g. 0, gives FAILED.
		    	if(code==1){
		    	  return TaskResult.OK; 
		    	}else if(code==88888){
		    		return TaskResult.EXCEPTION;
		    	}else{
		    		return TaskResult.FAILED;
		    	}
		}
  }
	
	private  class StreetAreaAsyctask extends GenericTask{
	  	@Override
		protected TaskResult _doInBackground(TaskParams... params) {
	  		// Same code mapping as the road task, with the result kept in mStreetAreaService for
	  		// the street listener.
	  		mStreetAreaService=new StreetAreaService("10");
	  		   int code =mStreetAreaService.getCode();
		    	if(code==1){
		    	  return TaskResult.OK; 
		    	}else if(code==88888){
		    		return TaskResult.EXCEPTION;
		    	}else{
		    		return TaskResult.FAILED;
		    	}
		}
 }
	
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	/**
	 * Returns true when connected; otherwise shows a toast and returns false.
	 */
	public boolean internetCon() {
		boolean isConnect = true;
		if (!isInternetConnection()) {
			Toast.makeText(TrafficInfoActivity.this,
					"网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			isConnect = false;
		}
		return isConnect;
	}
	
	 /**
	    * 展示等待对话框
	    */
	public void startProgressDialog() {
		// Opens an indeterminate dialog that the user cannot cancel.
		dialog = ProgressDialog.show(TrafficInfoActivity.this,"正在获取指数信息","请稍等....", true, false);
	}
	/**
	 * 停止对话框
	 */
	public void stopProgressDialog(){
		// Requires startProgressDialog to have run first, since dialog is dereferenced without a
		// check.
		dialog.dismiss();
	} 
	
	
	
	
	/**
	 * URL-decodes the name, tpi, yddj and speed values of each map in order. tpi and speed are
	 * parsed as floats and formatted to one decimal, e.g. "12" becomes "12.0" and "3.14" becomes
	 * "3.1".
	 */
	public LisZhiShuAdaptor.ListItem[] ListToItems(List<Map<String,String>> ml){
		LisZhiShuAdaptor.ListItem[] listItems=new LisZhiShuAdaptor.ListItem[ml.size()];
		for (int i = 0; i < listItems.length ; i++) {
			LisZhiShuAdaptor.ListItem listItem=new LisZhiShuAdaptor.ListItem();		
			try {
				listItem.setMc(URLDecoder.decode(ml.get(i).get("name"),"UTF-8"));
				float Jtzsf=Float.parseFloat(URLDecoder.decode(ml.get(i).get("tpi"),"UTF-8"));
				DecimalFormat fnum = new DecimalFormat("##0.0"); 
				listItem.setJtzs(fnum.format(Jtzsf));
				listItem.setYddj(URLDecoder.decode(ml.get(i).get("yddj"),"UTF-8"));
				float Pjcsf=Float.parseFloat(URLDecoder.decode(ml.get(i).get("speed"),"UTF-8"));			
				listItem.setPjcs(fnum.format(Pjcsf));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			listItems[i]=listItem;
		}
		return listItems;
	}
	
 }
