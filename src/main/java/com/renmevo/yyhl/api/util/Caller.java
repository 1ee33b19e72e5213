/*
 * Runs blocking HTTP GET and POST requests with HttpURLConnection and returns the reply body as a
 * string, read by a shared line-by-line helper. doGet and doPost log a malformed URL and return
 * null, and wrap I/O failures in WSError. doPost02 rethrows both failures unchanged. doPost
 * URL-encodes its whole parameter string, while doPost02 writes it as given under a form content
 * type.
 */
package com.renmevo.yyhl.api.util;

import android.util.Log;

import com.renmevo.yyhl.api.WSError;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * API 调用器
 * 
 */
public class Caller {
	
	/*
	 * 将流转换成字符串
	 */
	private static String convertStreamToString(InputStream is) {
		// No charset is given, so the platform default is used, which is UTF-8 on Android.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets "\n" appended, so CRLF endings become "\n" and a body "ok" with
				// no trailing newline returns "ok\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// On a read error the text gathered so far is still returned, with no sign that it is
			// partial.
			e.printStackTrace();
		} finally {
			try {
				// Closing the underlying stream here releases the connection's input. The reader
				// wraps that same stream, so it is not closed separately.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	

	/**
	 * 执行get请求
	 * @param url 
	 * @return
	 */
	public static String doGet(String url) throws WSError {
		URL mURL = null;
		try {
			mURL = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (mURL != null) {
			try {
				HttpURLConnection mHTTPUrlConn = (HttpURLConnection) mURL.openConnection();
				// No timeouts are set, so the connection's defaults apply.
				mHTTPUrlConn.connect();
				InputStream is = mHTTPUrlConn.getInputStream();
				int imglength = mHTTPUrlConn.getContentLength();
				
				// The body is read unless Content-Length is 0, so a reply of unknown length (-1,
				// e.g. chunked) is read too. An empty body returns null.
				if (imglength != 0) {
					
					return convertStreamToString(is);
					
				}
				
			} catch (IOException e) {
				// Only the exception's text is kept in the WSError.
				throw new WSError(e.toString());
			}
		} else {

			Log.i("TAG", "url is null");

		}
		
		// Reached for a malformed URL or a reply whose Content-Length is 0.
		return null;
	}
	

	/**
	 * 执行post请求
	 * @param url
	 * @param param
	 * @return
	 */
	public static String doPost(String url, String param) throws WSError 
	{
		URL mURL = null;
		try {
			mURL = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (mURL != null) {
			Log.e("url----->", url);
			HttpURLConnection mHTTPUrlConn = null;
			InputStream is = null;
			DataOutputStream out = null;
			OutputStream os = null;
			try {
				mHTTPUrlConn = (HttpURLConnection) mURL.openConnection();
				mHTTPUrlConn.setDoInput(true);
				mHTTPUrlConn.setDoOutput(true);
				// Both limits are 30000 ms, that is 30 seconds for connecting and for reading.
				mHTTPUrlConn.setConnectTimeout(30000);
				mHTTPUrlConn.setReadTimeout(30000);
				mHTTPUrlConn.setRequestMethod("POST");
				mHTTPUrlConn.setUseCaches(false);
				mHTTPUrlConn.setInstanceFollowRedirects(true);
				// getOutputStream connects implicitly, so the later connect call finds the
				// connection already open.
				os = mHTTPUrlConn.getOutputStream();
				out = new DataOutputStream(os);
				// The whole string is encoded, separators included: "a=1&b=2" is sent as
				// "a%3D1%26b%3D2". The encoded text is ASCII, so writeBytes loses nothing.
				out.writeBytes(URLEncoder.encode(param, "UTF-8"));
				mHTTPUrlConn.connect();
				is = mHTTPUrlConn.getInputStream();
				out.flush();
				out.close();
				os.close();
				// already closed, nothing left for finally
				out = null;
				os = null;
				return convertStreamToString(is);
				
				
			} catch (IOException e) {
				throw new WSError(e.toString());
			} finally {

				// The finally block closes the output streams only when the try block left early
				// through an exception.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		} else {

			Log.i("TAG", "url is null");

		}
		
		return null;
	}
	
	/**
	 * 执行post请求（参数不编码）
	 * @param url 
	 * @param param
	 * @return
	 */
	public static String doPost02(String url, String param) throws Exception {
		URL mURL = null;
		try {
			mURL = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
            // Rethrowing means a bad URL reaches the caller instead of yielding null as in doPost.
            throw e1;
		}
		if (url != null) {
			Log.e("url----->", url);
			HttpURLConnection mHTTPUrlConn = null;
			InputStream is = null;
			DataOutputStream out = null;
			OutputStream os = null;
			try {
				mHTTPUrlConn = (HttpURLConnection) mURL.openConnection();
				mHTTPUrlConn.setDoInput(true);
				mHTTPUrlConn.setDoOutput(true);
				mHTTPUrlConn.setConnectTimeout(30000);
				mHTTPUrlConn.setReadTimeout(30000);
				mHTTPUrlConn.setRequestMethod("POST");
				mHTTPUrlConn.setUseCaches(false);
				mHTTPUrlConn.setInstanceFollowRedirects(true);
				// This header tells the server the body is form data, so param must already look
				// like "a=1&b=2".
				mHTTPUrlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				os = mHTTPUrlConn.getOutputStream();
				out = new DataOutputStream(os);
				// writeBytes keeps only the low byte of each char, so any non-ASCII text must be
				// percent-encoded by the caller.
				out.writeBytes(param);
				mHTTPUrlConn.connect();
				is = mHTTPUrlConn.getInputStream();
				out.flush();
				out.close();
				os.close();
				// already closed, nothing left for finally
				out = null;
				os = null;
				return convertStreamToString(is);

			} catch (IOException e) {
				// The IOException propagates unchanged rather than as WSError.
				throw e;
			} finally {

				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		} else {

			Log.i("TAG", "url is null");

		}

		return null;
	}
	
}
