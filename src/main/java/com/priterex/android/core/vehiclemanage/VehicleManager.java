/*
 * Builds and sends POST requests to the configured service and wraps the replies in Status. Each
 * request carries an xlh serial from Configuration, a jkid naming the operation, and an xmlDoc
 * holding a small XML document built from a parameter map. The base URL is read from Configuration
 * once, at construction, so setJkxlh must run before the instance is created, or setBaseURL must
 * be called afterward. login and exitLogin follow the same path. getNetBitmap is a separate static
 * download helper with retries.
 */
package com.priterex.android.core.vehiclemanage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priterex.android.core.util.DateUtils;
import com.priterex.android.http.HttpClient;
import com.priterex.android.http.HttpException;
import com.priterex.android.http.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class VehicleManager {
	private static final String JKID = "jkid";
	private static final String XLH = "xlh";
	private static final String XML_DOC = "xmlDoc";
	private String baseURL = Configuration.getScheme()+Configuration.getClientURL();
	private HttpClient httpClient = null;

	public VehicleManager() {		
		super();
		httpClient = new HttpClient();
	}

	/**
	 * The xlh pair always comes first, followed by the given pairs in argument order.
	 * createSelectionParams differs only in taking the serial from the xhjkxlh setting.
	 */
	public ArrayList<BasicNameValuePair> createParams(BasicNameValuePair... nameValuePair){
		ArrayList<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(addPortXLH());
		for(BasicNameValuePair param:nameValuePair){
			 params.add(param);
		}
		return params;
	}
	
	public ArrayList<BasicNameValuePair> createSelectionParams(BasicNameValuePair... nameValuePair){
		ArrayList<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(addSelectionPortXLH());
		for(BasicNameValuePair param:nameValuePair){
			 params.add(param);
		}
		return params;
	}
	
	public BasicNameValuePair addPortXLH(){
		return new BasicNameValuePair(XLH,Configuration.getXLH());
	}
	
	public BasicNameValuePair addSelectionPortXLH(){
		return new BasicNameValuePair(XLH,Configuration.getSelectionXLH());
	}
	
	public BasicNameValuePair addPortId(String jkid){
		return new BasicNameValuePair(JKID,jkid);
	}
	
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getBaseURL() {
		return baseURL;
	}
	
	public BasicNameValuePair addXmlDoc(String xmlDoc){
		return new BasicNameValuePair(XML_DOC,xmlDoc);
	}
	
	public BasicNameValuePair addXmlDoc(Map<String, String> para,String queryCondition){
		return addXmlDoc(getXmlDoc(para, queryCondition));
	}
	
	/**
	 * For example, queryCondition "QueryCondition" with {loginid="a b"} gives the declaration
	 * followed by <root><QueryCondition><loginid>a+b</loginid></QueryCondition></root>. Keys are
	 * inserted as given, and their order follows the map's iteration order.
	 */
	public String getXmlDoc(Map<String, String> para,String queryCondition){
		StringBuffer XmlDoc=new StringBuffer("");
		XmlDoc.append(String.format("<?xml version='1.0' encoding='gb2312' ?><root><%s>", queryCondition));		
		Set<Map.Entry<String, String>> sets = para.entrySet();
		Iterator<Map.Entry<String, String>> it = sets.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();

			String value;
			try {
				// URL-encoding turns <, > and & into %-escapes, so a value cannot alter the
				// element structure.
				value = URLEncoder.encode(entry.getValue(), "utf-8");
				XmlDoc.append(String.format("<%s>%s</%s>", key,value,key));
			} catch (UnsupportedEncodingException e) {
			}			
		}
		XmlDoc.append(String.format("</%s></root>", queryCondition));		
		return XmlDoc.toString();
	}
	
	/**
	 * Makes at most three attempts, sleeping one second after each of the first two failures. The
	 * third failure is rethrown as AppException.http for HTTP errors or AppException.network for
	 * I/O errors. A stream that BitmapFactory cannot decode yields a null bitmap, which is
	 * returned as-is.
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		Bitmap bitmap = null;		
		int time = 0;			
		do {	
			try {
				HttpClient client = new HttpClient();
				final Response res = client.get(url, null, true);
				InputStream inStream = res.asStream();
				bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
				// Leaves the loop after the first successful download, so no further attempts are
				// made.
				break;					
			} catch (HttpException e) {
				time++;
				if (time < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络错误
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				time++;
				if (time < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络错误
				e.printStackTrace();
				throw AppException.network(e);
			}
		} while (time < 3);
		return bitmap;
	}
	
	
	/**
	 * 
	 * 提要：登录信息验证
	 * 
	 * 参数：@param activity
	 * 参数：@param loginId
	 * 参数：@param password
	 * 参数：@return
	 * 参数：@throws AppException
	 * 
	 * 返回值：Status
	 */
	public Status login(Activity activity,String loginId,String password)
			throws AppException {				
		String device_token = DateUtils.getUUID(activity);
		Map<String, String> map=new HashMap<String, String>();
		// Nulls become empty strings because getXmlDoc URL-encodes every value, and URLEncoder
		// cannot encode null.
		loginId=(loginId==null)?"":loginId;
		map.put("loginid", loginId);
		password=(password==null)?"":password;
		map.put("pass", password);
		device_token=(device_token==null)?"":device_token;
		map.put("device_token", device_token);
		
		Response response;
		try {
			// An HttpException from the post becomes AppException.http. A reply that cannot be
			// decoded fails later, inside the Status constructor.
			response = httpClient.post(baseURL,
					createParams(addPortId("A001665"),addXmlDoc(getXmlDoc(map, "QueryCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);		
		}
		
		return new Status(response);
	}
	
	
	/**
	 * 
	 * 提要：退出登录
	 * 
	 * 参数：@param activity
	 * 参数：@param loginId
	 * 参数：@return
	 * 参数：@throws AppException
	 * 
	 * 返回值：Status
	 */
	public Status exitLogin(Activity activity,String loginId)
			throws AppException {				
		String device_token = DateUtils.getUUID(activity);
		Map<String, String> map=new HashMap<String, String>();
		loginId=(loginId==null)?"":loginId;
		map.put("loginid", loginId);
		device_token=(device_token==null)?"":device_token;
		map.put("device_token", device_token);
		
		Response response;
		try {
			// Same request shape as login but without the password field, and under a different
			// jkid.
			response = httpClient.post(baseURL,
					createParams(addPortId("A001690"),addXmlDoc(getXmlDoc(map, "QueryCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);		
		}
		
		return new Status(response);
	}
	
}
