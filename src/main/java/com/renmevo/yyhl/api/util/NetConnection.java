/*
 * Runs one HTTP GET or POST on a background thread and reports the outcome to a caller-supplied
 * Handler as a Message, whose what field marks no connectivity, success, exception or bad status.
 * A caller builds it with the URL, activity and expected response kind, then calls setGet or
 * setPost, setData for POST and setHandler, and finally startNetworkThread, whose thread runs
 * doNetwork. haveInternet fills networkLinkExtraName, which doNetwork reads to decide whether to
 * route through the gateway using spliteUrl. The message field is shared with cancelNetwork, which
 * sets isCanceled and drops queued messages.
 */
package com.renmevo.yyhl.api.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Const supplies the RESPONSE_CONTENT_TYPE_* values that responseContentType is compared against.
 */
public class NetConnection implements Runnable, Const {
	private Activity activity = null;
	private Thread thread = null;
	private boolean isCanceled = false;
	private Handler handler = null;
	/**
	 * Holds one of the RESPONSE_CONTENT_TYPE_* values; it decides how the body is read and is
	 * copied into message.arg1.
	 */
	private int responseContentType;
	private int requestType = REQUEST_TYPE_GET;
	/**
	 * Set by haveInternet from the active network's extra info; a value starting with "cmwap"
	 * switches doNetwork to the gateway route.
	 */
	private String networkLinkExtraName = null;
	private String strUrl="";
	private byte[] dataPost = null;
	private Bundle bundle;
	private final static int REQUEST_TYPE_GET = 1;
	private final static int REQUEST_TYPE_POST = 2;
	public static final int MESSAGE_TYPE_NO_CONNECTIVITY = 0;
	public static final int MESSAGE_TYPE_NET_RESULT_SUCCESSFUL = 1;
	public static final int MESSAGE_TYPE_NET_EXCEPTION = 2;
	private static final int MESSAGE_TYPE_RESPONSE_DATA_EXCEPTION = 3;
	public static final String UNWAP_CMWAP_GATEWAY="http://10.0.0.172:80";
	/**
	 * Created anew by each doNetwork run; cancelNetwork reads its what field to remove queued
	 * copies.
	 */
	Message message = null;
	public static String KEY_URL = "url";
	/**
	 * host and urlInterface are filled by spliteUrl and are used only on the cmwap route.
	 */
	private String host;
	private String urlInterface;
	
	public NetConnection(String strurl, Activity active, int responseContentType) {
		// trim removes surrounding spaces; a null strurl throws here.
		strUrl = strurl.trim();
		this.activity = active;
		this.responseContentType = responseContentType;
	}

	private void doNetwork() {
		URL url = null;// URL地址

		message = new Message();
		if (!haveInternet(activity)) {
			message.what = MESSAGE_TYPE_NO_CONNECTIVITY;
			message.obj = "没有任何可用的网络连接,请打开网络连接";
			// handler must already be set through setHandler, because every outcome is delivered
			// through it.
			handler.sendMessage(message);
			return;
		}

		Object conn = null;
		OutputStream out = null;// 表单提交时使用
		BufferedReader reader = null;
		InputStream in = null;// 读取流对象
		StringBuffer sb = null;// 用于包装接收信息
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			// cmwap 接入时经由网关转发，并通过 X-Online-Host 指定目标主机
			if (networkLinkExtraName != null&& networkLinkExtraName.startsWith("cmwap")) {
				// 创建URL对象
				spliteUrl();
				// The gateway gets only the path, e.g. /x?y=1, while X-Online-Host below names the
				// real host.
				url = new URL(UNWAP_CMWAP_GATEWAY+urlInterface);
				
				conn = (HttpURLConnection) url.openConnection();
				((HttpURLConnection)conn).setRequestProperty("X-Online-Host", host);				

			} else {
				// 创建URL对象
				url = new URL(strUrl);
				conn = (HttpURLConnection) url.openConnection();
			}

			((HttpURLConnection) conn).setConnectTimeout(30000);
			// requestType stays GET unless setPost was called.
			if (requestType == REQUEST_TYPE_GET) {

				((HttpURLConnection) conn).setRequestMethod("GET");

				((HttpURLConnection) conn).connect();
				
			} else if (requestType == REQUEST_TYPE_POST) {

				// 默认设置属性 setDoOutput为true才能向服务端传值。
				((HttpURLConnection) conn).setDoInput(true);

				((HttpURLConnection) conn).setDoOutput(true);
				((HttpURLConnection) conn).setUseCaches(false);
				// 设置传送的method
				((HttpURLConnection) conn).setRequestMethod("POST");
				// 设置请求头文件中的参数值。
				((HttpURLConnection) conn).setRequestProperty("User-Agent", "myGeodiary-V1");
				((HttpURLConnection) conn).setRequestProperty("Connection", "Keep-Alive");
				((HttpURLConnection) conn).setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				((HttpURLConnection) conn).connect();
				// POST请求
				out = ((HttpURLConnection) conn).getOutputStream();
				// dataPost is sent unchanged as the form body and must be set with setData; a null
				// buffer throws here and is reported as MESSAGE_TYPE_NET_EXCEPTION.
				out.write(dataPost);
				out.flush();

			}

			// 获取响应码
			((HttpURLConnection) conn).getResponseCode();
			in = ((HttpURLConnection) conn).getInputStream();
			// The input stream is opened before the status is checked; HttpURLConnection throws
			// from getInputStream on error statuses such as 404, so those reach the catch block
			// and not the busy-server branch.
			System.out.println("responseCode:"
					+ ((HttpURLConnection) conn).getResponseCode());
			if (((HttpURLConnection) conn).getResponseCode() == 200) {

				if (conn != null) {

					// 读取数据流

					if (networkLinkExtraName != null
							&& networkLinkExtraName.startsWith("cmwap")) {
						// 网关返回的是 wml 提示页时重新发起请求
						if (((HttpURLConnection) conn).getHeaderField(
								"Content-Type").indexOf("wml") != -1) {
							// The retry thread builds its own message, so this run returns without
							// sending one; the finally block still closes this connection.
							startNetworkThread();
							return;
						}
					}

					byte[] buff = new byte[1024];
					int len = -1;
					// 按行读取为字符串
					if (responseContentType == RESPONSE_CONTENT_TYPE_URUAL_TXT|| responseContentType == RESPONSE_CONTENT_TYPE_XML) {
						sb = new StringBuffer();
						reader = new BufferedReader(new InputStreamReader(in));
						String line = null;

						// readLine drops line breaks, so a body "a\nb" becomes "ab"; text and XML
						// arrive as one joined string.
						while ((line = reader.readLine()) != null) {
							sb.append(line);

						}
						String strResult = sb.toString();

						message.obj = strResult;

					} else if (responseContentType == RESPONSE_CONTENT_TYPE_JSON) {
						// 读取为字节数组
						while ((len = in.read(buff)) != -1) {
							// Bytes are left undecoded, so the receiver picks the charset when it
							// builds the JSON.
							result.write(buff, 0, len);
						}
						byte[] strResult = result.toByteArray();
						message.obj = strResult;

					} else if (responseContentType == RESPONSE_CONTENT_TYPE_IMG) {
						/** 注意这种读取图片的方法 */
						Drawable drawable = Drawable.createFromStream(in, "src");
						message.obj = drawable;

						// The bundle carries the source URL under KEY_URL, so a receiver handling
						// several image requests can tell which one this drawable belongs to.
						bundle = new Bundle();
						NetWorkConnectionInfo netWorkConnectionInfo = new NetWorkConnectionInfo();
						netWorkConnectionInfo.setURL(strUrl);
						bundle.putSerializable(KEY_URL, netWorkConnectionInfo);
						message.setData(bundle);
					}

				}
				// Cancellation is checked only after the body has been read, and failure messages
				// are still sent.
				if (isCanceled) {
					return;
				}

				// arg1 tells the receiver which type message.obj holds: String, byte[] or
				// Drawable.
				message.arg1 = responseContentType;
				message.what = MESSAGE_TYPE_NET_RESULT_SUCCESSFUL;
				handler.sendMessage(message);
			} else {
				// 判断请求是否成功
				if (((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
						|| ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP

				)
				{
					// 重定向时不读取内容，直接按成功通知
					if (isCanceled) {
						return;
					}

					// On a 301 or 302 nothing is read, so obj stays null.
					message.arg1 = responseContentType;
					message.what = MESSAGE_TYPE_NET_RESULT_SUCCESSFUL;
					handler.sendMessage(message);
				} else {
					message.what = MESSAGE_TYPE_RESPONSE_DATA_EXCEPTION;
					message.obj = "服务器繁忙，稍候重试！";
					handler.sendMessage(message);
				}
			}

		} catch (Exception e) {

			// Any failure, such as a bad URL, a timeout or an I/O error, is reported with the
			// exception's text in obj.
			message.what = MESSAGE_TYPE_NET_EXCEPTION;
			message.obj = e.toString();
			handler.sendMessage(message);

		} finally {
			try {
				if (reader != null)
					reader.close();
				if (out != null)
					out.close();
				if (in != null)
					in.close();
				if(result!=null)
					result.close();
				
				
				// 通过强转类型直接disconnect();//关闭流对象	
				if (conn != null)
					((HttpURLConnection) conn).disconnect();
				

			} catch (Exception e2) {
			}
		}

	}

	private boolean haveInternet(Activity activity) {

		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				return false;
			}
			// Stored for doNetwork, which tests it for a "cmwap" prefix; null keeps the direct
			// route.
			networkLinkExtraName = networkInfo.getExtraInfo() != null ? networkInfo
					.getExtraInfo() : null;
			if (networkInfo.isRoaming()) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the check itself fails, the request still goes ahead.
			return true;
		}
		return true;
	}

	public void setGet() {
		requestType = REQUEST_TYPE_GET;
	}

	public void setPost() {
		requestType = REQUEST_TYPE_POST;
	}

	public void setData(byte[] dataPostBuffer) {
		dataPost = dataPostBuffer;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void startNetworkThread() {
		// Each call starts a new thread that runs doNetwork; doNetwork also calls this to retry.
		thread = new Thread(this);
		thread.start();

	}

	/**
	 * 将 strUrl 拆分为主机名 host 和路径 urlInterface
	 */
	private void spliteUrl() {
		urlInterface = strUrl;

		if (urlInterface.indexOf("http://") != -1) { // 截去前缀
			urlInterface = urlInterface
					.substring("http://".length());
		}

		int pos = 0;

		pos = urlInterface.indexOf("/");

		if (pos != -1) {
			host = urlInterface.substring(0, pos);
			urlInterface = urlInterface.substring(pos,
					urlInterface.length());
		} else {
			host = urlInterface;
			urlInterface = "";
		}
	}

	public void cancelNetwork() {
		isCanceled = true;
		// message must already exist, so this works only once doNetwork has begun; only queued
		// messages with the current what value are removed.
		handler.removeMessages(message.what);
	}

	public void run() {
		doNetwork();
	}

}
