/*
 * Calls one server interface from the constructor and keeps the outcome for its getters.
 * VehicleManager packs the conditions into a QueryCondition document, which is posted to its base
 * URL, and Status reads the reply into code, message and body rows. Any exception is caught, so
 * construction always completes.
 */
package com.priterex.android.webservice;

import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口调用：构造时向服务器发出请求，code为1表示成功，88888表示没有得到应答
 */
public abstract class BaseService {

	private int code = 88888;
	private String messge;
	private List<Map<String, String>> bodyList;

	/**
	 * @param jkid 接口编号
	 * @param nameValues 查询条件，名称与值交替
	 */
	protected BaseService(String jkid, String... nameValues) {
		Map<String, String> para = new HashMap<String, String>();
		// nameValues must hold an even count, alternating name and value; an odd count throws
		// here, outside the try.
		for (int i = 0; i < nameValues.length; i += 2) {
			para.put(nameValues[i], nameValues[i + 1]);
		}
		VehicleManager manager = new VehicleManager();
		try {
			Status status = new Status(new HttpClient().post(manager.getBaseURL(),
					manager.createParams(manager.addPortId(jkid),
							manager.addXmlDoc(para, "QueryCondition"))));
			code = status.getCode();
			messge = status.getMessage();
			bodyList = status.getBody();
		} catch (Exception e) {
			e.printStackTrace();
			messge = e.getMessage();
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessge() {
		return messge;
	}

	public List<Map<String, String>> getBodyList() {
		return bodyList;
	}
}
