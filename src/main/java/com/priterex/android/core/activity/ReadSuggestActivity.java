/*
 * Loads the suggestion list from the server as soon as the screen is created and fills a ListView
 * with it. onCreate starts a ReadSugAsyctask whose listener checks connectivity and shows a
 * progress dialog first. On success the listener turns the service's list of maps into adapter
 * items through ListToItems. The service instance is created in the background step and kept in a
 * field, which the listener reads afterwards for both the body list and the failure message. The
 * only user action handled is the back button, which closes the screen.
 */
package com.priterex.android.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.priterex.android.core.widget.LisReadAdaptor;
import com.priterex.android.qzzs.R;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.webservice.ConnectionJudge;
import com.priterex.android.webservice.ReadSuggestService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Screen that fetches the suggestion list as soon as it is created and shows it in mSuggestList.
 */
public class ReadSuggestActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.top_back)
	private Button mBtnBack;
	
	@InjectView(R.id.road_list)
	private ListView mSuggestList;
	
	/**
	 * Holds the application context rather than the activity, and is used only to build the list
	 * adapter.
	 */
	private Context mContext;
	/**
	 * Filled from mReadSuggestService only on an OK result; each map is one suggestion keyed by
	 * id, title, addtime, content, reply and replytime.
	 */
	private List<Map<String, String>> mBodyList;
	private ReadSuggestService mReadSuggestService;
	
	private ProgressDialog dialog;
	
	private LisReadAdaptor mAdaptor;
	private LisReadAdaptor.ListItem[] mListItems;
	
	private ReadSugAsyctask mReadSugAsyctask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_suggest);
		mBtnBack.setOnClickListener(this);
		
		mContext = getApplicationContext();
		
		// The fetch starts in onCreate after setContentView, which the injected views need, and no
		// other code here starts it again.
		mReadSugAsyctask = new ReadSugAsyctask();
        mReadSugAsyctask.setListener(this.readSuggestInfo);
        mReadSugAsyctask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		}

	}
	
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(ReadSuggestActivity.this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		boolean b = true;
		if (isInternetConnection() == false) {
			Toast.makeText(ReadSuggestActivity.this, "网络没有连接上，请检查网络连接！",
					Toast.LENGTH_LONG).show();
			b = false;
		}
		return b;
	}

	
	public void startProgressDialog() {
        dialog = ProgressDialog.show(ReadSuggestActivity.this, "正在获取建议", "请稍等....", true, false);

    }

    public void stopProgressDialog() {
        dialog.dismiss();
    }
	
	private TaskListener readSuggestInfo = new TaskAdapter(){

        @Override
        public String getName() {
            return "get driver information";
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            switch (result){
                case OK:
                	stopProgressDialog();
                	// The adapter is rebuilt from the decoded items on each successful fetch; an
                	// empty body list yields a zero-length array and an empty list view.
                	mBodyList = mReadSuggestService.getBodyList();
                	mListItems = ListToItems(mBodyList);
                	mAdaptor = new LisReadAdaptor(mContext, 0, mListItems);
                	mSuggestList.setAdapter(mAdaptor);
                                        
                    break;
                case FAILED:
                	stopProgressDialog();
                	Toast.makeText(ReadSuggestActivity.this, mReadSuggestService.getMessge(), Toast.LENGTH_LONG).show();
                    break;
                case EXCEPTION:
                	stopProgressDialog();
                	Toast.makeText(ReadSuggestActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }

        }
        
        public void onPreExecute(GenericTask task) {
			// With no connection the task is cancelled and no dialog is shown, which is why
			// onCancelled checks dialog for null.
			if(internetCon() == false){
				mReadSugAsyctask.cancel(false);
			}else{
				startProgressDialog();
				super.onPreExecute(task);
			}            
        }

        @Override
        public void onCancelled(GenericTask task) {
            super.onCancelled(task);
            if (dialog != null ){
            	stopProgressDialog();
            }
        }
    };
    
    private class ReadSugAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... arg0) {
			// The fixed argument "2" is passed unchanged. Code 1 maps to OK, 88888 to EXCEPTION
			// and anything else to FAILED, whose message is then read from this same instance.
			mReadSuggestService = new ReadSuggestService("2");
			int code = mReadSuggestService.getCode();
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
    
    /**
     * Builds one ListItem per map, in list order, URL-decoding each field as UTF-8; for example, a
     * stored title of "a%20b+c" becomes "a b c". Content and reply get fixed label prefixes, while
     * the other four fields are stored just as decoded.
     */
    public LisReadAdaptor.ListItem[] ListToItems(List<Map<String, String>> list) {
        LisReadAdaptor.ListItem[] listItems = new LisReadAdaptor.ListItem[list.size()];
        
        for (int i = 0; i < list.size(); i++) {
            LisReadAdaptor.ListItem item2 = new LisReadAdaptor.ListItem();
            
            try {
            	item2.setId(URLDecoder.decode(list.get(i).get("id"), "UTF-8"));
            	item2.setTitle(URLDecoder.decode(list.get(i).get("title"), "UTF-8"));
            	item2.setTime(URLDecoder.decode(list.get(i).get("addtime"), "UTF-8"));
            	item2.setContent("建议：" + URLDecoder.decode(list.get(i).get("content"), "UTF-8"));
            	item2.setReply("回复：" + URLDecoder.decode(list.get(i).get("reply"), "UTF-8"));
            	item2.setReplytime(URLDecoder.decode(list.get(i).get("replytime"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            
            listItems[i] = item2;
        }

        return listItems;

    }

}
