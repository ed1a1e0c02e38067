/*
 * Stand-in for afinal's net.tsz.afinal.FinalHttp, which no registry serves: an HTTP GET on a worker thread whose body, as a
 * String, goes to the callback on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Runs each GET on a new thread with the stored headers. It then posts to the main looper:
 * onLoading and onSuccess get the UTF-8 body, cast unchecked to T. onFailure gets the HTTP status,
 * or 0 if none was read.
 */
public class FinalHttp {
	private Map<String, String> headers = new HashMap<String, String>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	@SuppressWarnings("unchecked")
	public <T> void get(final String url, final AjaxCallBack<T> callBack) {
		callBack.onStart();
		new Thread() {
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					for (Map.Entry<String, String> header : headers.entrySet()) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
					code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + code);
					}
					final long count = conn.getContentLength();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					conn.disconnect();
					final long current = bytes.size();
					final String body = bytes.toString("UTF-8");
					handler.post(new Runnable() {
						public void run() {
							callBack.onLoading(count, current);
							callBack.onSuccess((T) body);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
