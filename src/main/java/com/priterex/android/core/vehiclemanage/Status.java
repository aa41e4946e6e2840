/*
 * Wraps a service reply that Response.asMap decodes into a map with a "head" map and a "body"
 * list. Each getter rereads the decoded map on every call and caches the result in its field. The
 * code and message both come from the head.
 */
package com.priterex.android.core.vehiclemanage;

import com.priterex.android.http.HttpException;
import com.priterex.android.http.Response;
import com.priterex.android.http.ResponseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Status {
	
	private Map<String,Object> mResult=null;
	
	private Map<String,String> mHead=null;
	private List<Map<String,String>> mBody=null;
	private String mMessage=null;
	private int mCode=-100;
	
	/**
	 * A decoding failure is rethrown as AppException.http wrapping an HttpException, so callers
	 * see a single exception type.
	 */
	public Status(Response response) throws AppException {
		try {
			mResult=response.asMap();
		} catch (ResponseException e) {
			e.printStackTrace();
			throw AppException.http(new HttpException(e.getMessage(), e));
		}
	}
	
	public List<Map<String,String>> getBody() {
		if(mResult!=null){
			mBody=(ArrayList<Map<String,String>>)mResult.get("body");
		}
		return mBody;
	}

	public Map<String,String> getHead() {
		if(mResult!=null){
			mHead=(Map<String,String>)mResult.get("head");
		}
		return mHead;
	}
	
	public String getMessage() {
		if(mResult!=null){
			mMessage=getHead().get("message");
		}
		return mMessage;
	}
	
	public int getCode() {
		if(mResult!=null){
			// The head's "code" text is parsed as a decimal int. -100 is returned only when no
			// decoded map is held.
			mCode=Integer.parseInt(getHead().get("code"));
		}
		return mCode;
	}
}
