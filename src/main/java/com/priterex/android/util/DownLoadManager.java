/*
 * Downloads a URL through HttpClient.openConnection into a file and shows progress on a
 * ProgressDialog, one update per chunk read.
 */
package com.priterex.android.util;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;

import com.priterex.android.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownLoadManager {

	/**
	 * 下载文件到外部存储，进度显示在pd上，返回下载的文件
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws IOException {
		HttpURLConnection conn = HttpClient.openConnection(path);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(conn.getResponseMessage());
		}
		// getContentLength returns -1 when the server sends no length, and that value then becomes
		// the dialog's maximum.
		pd.setMax(conn.getContentLength());
		// The file takes the URL's last path segment as its name in the root of external storage,
		// and overwrites any file already there.
		File file = new File(Environment.getExternalStorageDirectory(),
				Uri.parse(path).getLastPathSegment());
		InputStream is = conn.getInputStream();
		OutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			fos.close();
			is.close();
		}
		return file;
	}
}
