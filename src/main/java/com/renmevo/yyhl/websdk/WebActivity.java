package com.renmevo.yyhl.websdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.EditPasswordActivity;
import com.renmevo.yyhl.activity.LocalYuanfenActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.webKitPopupDialogActivity;
import com.renmevo.yyhl.api.Base64File;
import com.renmevo.yyhl.api.FacePic;
import com.renmevo.yyhl.api.GridViewFaceAdapter;
import com.renmevo.yyhl.api.LocationGet;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.ShakeListener;
import com.renmevo.yyhl.api.UploadPicJson;
import com.renmevo.yyhl.api.UploadPicResponseInfo;
import com.renmevo.yyhl.api.VoicePlayer;
import com.renmevo.yyhl.api.VoicePlayerStateListener;
import com.renmevo.yyhl.api.VoiceRecordDownLoad;
import com.renmevo.yyhl.api.VoiceRecordDownLoadCommonListener;
import com.renmevo.yyhl.api.VoiceRecordDownLoadManager;
import com.renmevo.yyhl.api.VoiceRecordFileOperator;
import com.renmevo.yyhl.api.VoiceRecordOperator;
import com.renmevo.yyhl.api.VoiceRecordOperatorListener;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.WebKitPopupData;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.YeMeiBrodcastObj;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.controls.activity.BaseActivity;
import com.renmevo.yyhl.crop.CropActivity;
import com.renmevo.yyhl.data.PushSetData;
import com.renmevo.yyhl.data.PushSetDataGetter;
import com.renmevo.yyhl.data.PushSetDataWriter;
import com.renmevo.yyhl.service.DownloadService;
import com.renmevo.yyhl.util.LocalDataOperator;
import com.renmevo.yyhl.util.LocalFileOperator;
import com.renmevo.yyhl.util.TempCacheOperator;
import com.renmevo.yyhl.util.Tools;
import com.renmevo.yyhl.widget.CustomToast;
import com.renmevo.yyhl.widget.FacesEditText;
import com.renmevo.yyhl.widget.ShakeActionInterface;
import com.renmevo.yyhl.widget.YYHLShakeAniamtionWindow;
import com.renmevo.yyhl.widget.YYHLWebView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance is handed to the WebView as the script bridge and is also the listener for
 * shake, voice recording, voice playback and voice download events, so all of these callbacks
 * arrive here; most of them post their view work to handler before touching views.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener,
		RenmeVoJavaScripInterface, ShakeListener.OnShakeListener, ShakeActionInterface,
		VoiceRecordOperatorListener, VoicePlayerStateListener,
		VoiceRecordDownLoadCommonListener {
	/**
	 * Simulates the first part of loading: the bar moves from 1 to MAX_PROGRESS one step every 100
	 * ms, so it reaches 30 after about 3 seconds unless real progress overtakes it first.
	 * startDoProgressBarTask stops an older instance through isLoop before starting a new one.
	 */
	private class DoProgressBarTask extends Thread {
		/**
		 * Also the threshold used by onProgressChanged: real WebView progress is copied onto the
		 * bar only once it is above 30, so the simulated and real values don't overwrite each
		 * other below that point.
		 */
		public static final int MAX_PROGRESS = 30;
		/**
		 * Cleared by the loop itself when it reaches the end, or from outside by
		 * startDoProgressBarTask when a newer simulation replaces this one.
		 */
		boolean isLoop = true;

		@Override
		public void run() {
			try {
				int progress = 0;
				while (isLoop) {
					if (progress < MAX_PROGRESS) {
						progress++;
						// Read before each write, so once onProgressChanged has pushed the real
						// value to 30 or more the thread exits instead of dragging the bar back to
						// its own smaller count.
						if (progressBarPage.getProgress() >= MAX_PROGRESS) {
							isLoop = false;
							break;
						}
						progressBarPage.setProgress(progress);
						// Secondary progress is kept one step ahead of the primary value, the same
						// convention displayProgressBarArea and onProgressChanged follow.
						progressBarPage.setSecondaryProgress(progress + 1);
						Thread.sleep(100);
					} else {
						isLoop = false;
						break;
					}
				}
			} catch (Exception e) {
				Log.e("DoProgressBarTask doInBackground() exception:", e.getMessage());
			}
		}
	}

	/**
	 * Replaces the page's script dialogs with native AlertDialogs and maps WebView load progress
	 * onto the progress bar, the loading overlay and the enabled state of the back buttons.
	 */
	private class NativeWebChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// The script's alert is confirmed right after the dialog is shown, so the page
			// continues at once and the dialog only informs the user. The key listener consumes
			// every key, Back included, and setCancelable(false) leaves the OK button as the only
			// way to close it.
			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						view.getContext());
				builder.setMessage(message).setPositiveButton("确定", null);
				android.content.DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent event) {
						Log.v("onJsAlert", "keyCode==" + arg1 + "event="
								+ event);

						return true;
					}

				};
				builder.setOnKeyListener(keyListener);
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				result.confirm();

			} catch (Exception e) {
				Log.e(getClass().getName(), e.getMessage());
			}
			// Returning true tells the WebView the alert has been handled here and its own dialog
			// must not appear.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {

			// The page's script waits until the JsResult is settled, so every way out of this
			// dialog has to call confirm or cancel: OK confirms, the negative button and the
			// cancel listener both cancel.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setMessage(message);
			builder.setPositiveButton("确定",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}

			});

			builder.setNegativeButton("取消",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}

			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}

			});

			// Every key is consumed, so the Back key cannot dismiss the dialog and the user has to
			// answer with one of the buttons.
			android.content.DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent event) {
					Log.v("onJsConfirm", "keyCode==" + arg1 + "event=" + event);

					return true;
				}

			};
			builder.setOnKeyListener(keyListener);

			builder.create().show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, final JsPromptResult result) {
			// A single-line EditText prefilled with defaultValue collects the answer; OK returns
			// the typed text to the script and the neutral button cancels. As with the other
			// dialogs, all keys are swallowed.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setMessage(message);

			final EditText et = new EditText(view.getContext());
			et.setSingleLine();
			et.setText(defaultValue);
			builder.setView(et);

			builder.setPositiveButton("确定",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm(et.getText().toString());
				}

			});

			builder.setNeutralButton("取消",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}

			});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent event) {
					Log.v("onJsPrompt", "keyCode==" + arg1 + "event=" + event);

					return true;
				}

			});
			builder.create().show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Example: progress 40 sets the bar to 40 with secondary 41; 60 also reveals the
			// WebView unless an error was flagged; 100 logs the time since onPageStarted, hides
			// the bar and the loading overlay. Values of 30 or less are left to DoProgressBarTask.
			if (newProgress > DoProgressBarTask.MAX_PROGRESS) {

				if (progressBarPage.getVisibility() == View.VISIBLE) {
					progressBarPage.setProgress(newProgress);
					progressBarPage.setSecondaryProgress(newProgress + 1);
				}

			}
			// Above half-way the WebView is shown before loading completes, but not while isError
			// is set by onReceivedError, so a failed page stays hidden.
			if (newProgress > 50) {
				if (!isError) {
					displayWebView();
				}
			}
			if (newProgress == 100) {
				long testMillSecondsNo = System.currentTimeMillis();
				Log.e("Page页面加载完成时间：", (testMillSecondsNo - testMillSeconds)
						/ 1000 + "秒");

				hideProgressBarArea();
				setDisplayWebView();

				hideLoadingArea();

			}
			// The back-button state is refreshed on every progress callback, so it follows the
			// history as pages are added or left. With history, btnBack appears only when
			// isShowBtnBack allows it; without history it is hidden unless isNeglectBtnBack keeps
			// it.
			if (webKit.canGoBack()) { // 如果有一个页面或多个页面加入了历史记录
				if (isShowBtnBack) {
					btnBack.setVisibility(View.VISIBLE);
				}
				btnPopPageBack.setClickable(true);
				btnPopPageBack
						.setBackgroundResource(R.drawable.webkit_pop_back_selector);
				// btnCloseBridgePage is looked up in onCreate only when the intent has
				// bridge=true, so for other pages it stays null.
				if (btnCloseBridgePage != null) {
					btnCloseBridgePage.setVisibility(View.GONE);
				}
			} else {// 历史记录队列为空
				if (!isNeglectBtnBack) {
					btnBack.setVisibility(View.GONE);
				}
				btnPopPageBack.setClickable(false);
				btnPopPageBack
						.setBackgroundResource(R.drawable.web_kit_popup_back_unable);
				if (isBridgePage) {
					if (btnCloseBridgePage != null) {
						btnCloseBridgePage.setVisibility(View.VISIBLE);
					}

				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.e("onReceivedTitle()", title);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);

		}

	}

	/**
	 * Routes every navigation through loadingPageUrl, resets the input panels when a page starts
	 * and hides the WebView on load errors.
	 */
	private class NativeWebViewClient extends WebViewClient {
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			Log.e("NativeWebViewClient onFormResubmission", "");
			super.onFormResubmission(view, dontResend, resend);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// isNeedToRereshFirstPageGoBack is a one-shot flag: it is cleared before acting, and
			// the first page is reloaded only if no history remains after the page finished.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isNeedToRereshFirstPageGoBack) {
						isNeedToRereshFirstPageGoBack = false;
						if (!webKit.canGoBack()) {
							loadFirstPage(urlFirstUrl);
						}
						Log.e("返回信息首页刷新", "返回信息首页刷新");
					}
				}
			});

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A new page starts with the message box hidden and shake listening stopped, and the
			// start time saved for the load-time log at 100%.
			if (msgBox != null) {
				msgBox.setVisibility(View.GONE);
			}
			cancelShake();

			testMillSeconds = System.currentTimeMillis();
			Log.e("onPageStarted url=", url);

			urlCurrent = url;

			// Clearing JSParameter drops any refresh script registered by the previous page
			// through refreshFunction, so the refresh button falls back to reloading until the new
			// page registers its own; the voice switch is likewise shown again by default.
			JSParameter = null;
			isShowVoiceChatModle = true;

			// backNeedFreshPage is set by clientGoBack; the page reached by going back is reloaded
			// once from urlCurrent, which was just set to that page's address.
			if (backNeedFreshPage) {
				Log.e("返回上一页脚本接口", "返回页面并刷新当前页面");
				backNeedFreshPage = false;
				urlCurrent = url;
				refreshCurrentPage();
			} else {
				// Without a network nothing is reset here; with one, the UI work is posted to
				// handler so that error flag, floating buttons, chat panels and the more-input
				// button all return to their closed state.
				if (Tools.checkNetworkInfo(WebActivity.this)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setIsErrorFalse();
							hideSuspendButton();
							webKit.setIsDraw(true);
							displayProgressBarArea();

							hideAllMessageModle();
							hideMessageSendModel();
							hideExeraInputBtns();
							hideVoiceChatModle();
							hideFacesModelViews();

							// The tag "openable" marks the more-input fan as closed; onClick and
							// loadStartAnimation read this tag to decide which animation to play
							// and which buttons to hide.
							if (moreInputType != null) {
								moreInputType.setTag("openable");
								moreInputType
										.setBackgroundResource(R.drawable.btn_more_input_closed_selector);
							}
						}
					});
				}
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Stops drawing, sets isError so onProgressChanged will not reveal the WebView, and
			// hides it; the error stays until one of the loading paths calls setIsErrorFalse.
			webKit.setIsDraw(false);
			hideSuspendButton();
			setIsErrorTrue();
			webKit.setVisibility(View.GONE);
			displayErrorInfoNotice();
			System.err
					.println("<<<<<<<<onReceivedError>>>>>> ");
			System.out.println("errorCode= " + errorCode);
			System.out.println("description= " + description);
			System.out.println("failingUrl= " + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书错误时取消加载
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the link itself; loadingPageUrl loads
			// it instead, after urlFormat may have appended client parameters and with the
			// simulated progress restarted.
			if (msgBox != null) {
				msgBox.setVisibility(View.GONE);
			}
			loadingPageUrl(url);
			return true;
		}
	}

	/**
	 * Pauses 500 ms after showing the bar, then reloads whatever the history's current item is, or
	 * urlFirstUrl when that cannot be read.
	 */
	private class RefreshFirstPageTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {

			try {
				// 显示进度条
				displayProgressBarArea();
				Thread.sleep(500);
			} catch (Exception e) {
				Log.e("jumpToFirstPageTask err:", e.getMessage());
			}
			String url = null;
			try {
				url = webKit.copyBackForwardList().getCurrentItem().getUrl();
			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
			if (url != null) {
				urlCurrent = url;
			} else {
				urlCurrent = urlFirstUrl;
			}
			loadFirstPage(urlCurrent); // 加载新的数据
			return null;
		}

	}

	/**
	 * 加载首页线程
	 */
	private class RefreshFirstPageThread extends Thread {

		@Override
		public void run() {
			// Started by jumpToRefreshFirstPage right after goBackOrForward; the 500 ms pause
			// gives the history jump time before the current item is read, so urlCurrent becomes
			// the first page's address and that page is reloaded with fresh data.
			try {
				try {
					// 显示进度条 (界面只在主线程上改)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							displayProgressBarArea();
						}
					});
					Thread.sleep(500);
				} catch (Exception e) {
					Log.e("jumpToFirstPageTask err:", e.getMessage());
				}
				String url = null;
				try {
					// The current item is null when the history is empty; the resulting exception
					// is caught and url stays null, which selects urlFirstUrl below.
					url = webKit.copyBackForwardList().getCurrentItem().getUrl();
				} catch (Exception e) {
					Log.e("", e.getMessage());
				}
				if (url != null) {
					urlCurrent = url;
				} else {
					urlCurrent = urlFirstUrl;
				}
				// Loading is posted to the UI thread because WebView methods are expected on the
				// main thread; only the sleep and the history read happen on this worker.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadFirstPage(urlCurrent); // 加载新的数据
					}
				});
				Log.i(getClass().getName() + "run()", "刷新webview首页!");
			} catch (Exception e) {
				Log.e(getClass().getName() + " run() exception", e.getMessage());
			}
		}

	}

	private class ShakeVibrateTimer extends AsyncTask {

		/**
		 * Set by cancelShakeActionAppRunBackground when the app goes to the background during the
		 * vibration, so the result page is not loaded afterwards.
		 */
		public boolean isCanceledTask = false;

		@Override
		protected Object doInBackground(Object... params) {
			// Vibrates for 1000 ms, waits VIBRATE_MILL_SECONDS (1200 ms) while the animation
			// plays, then closes the shake window and, unless cancelled, loads the shake result
			// page on the UI thread.
			try {
				Tools.Vibrate(WebActivity.this, 1000);
				Thread.sleep(VIBRATE_MILL_SECONDS);
				shakeAnimationWindow.dismiss();
				if (!isCanceledTask) {
					runOnUiThread(new Runnable() { // 结果页在主线程上加载
						@Override
						public void run() {
							requestShakePhoneResultPage();
						}
					});
				}
			} catch (Exception e) {
				// Exceptions are passed through publishProgress so that onProgressUpdate logs them
				// on the main thread.
				publishProgress(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			Log.e("error shakeVibrateTask", ((Exception) values[0]).getMessage());
		}

		public void setIsCancelTask(boolean isCanceledTask) {
			this.isCanceledTask = isCanceledTask;
		}

	}

	/**
	 * Posts message 0 to handlerSayHelloAnmi at each tick so the say-hello icon animation is
	 * restarted on the main thread. cancel is overridden to remember the cancellation, because a
	 * cancelled TimerTask cannot be scheduled again: showSuspendButton checks getCavceled and
	 * creates a new task.
	 */
	private class SayHelloTimeTask extends TimerTask {

		private boolean isCanceled;

		@Override
		public boolean cancel() {
			isCanceled = true;
			return super.cancel();
		}

		protected boolean getCavceled() {
			return isCanceled;
		}

		@Override
		public void run() {
			try {
				handlerSayHelloAnmi.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shows toastNote over and over until durationArray[0] milliseconds have passed, then cancels
	 * it; for example 3000 keeps it on screen for about 3 seconds.
	 */
	private class ShowNoteTask extends AsyncTask<Long, Exception, Object> {
		@Override
		protected Object doInBackground(Long... durationArray) {
			try {
				long duration = durationArray[0];
				long endTime = duration + System.currentTimeMillis();
				while (System.currentTimeMillis() < endTime) {
					if (toastNote != null) {
						toastNote.show();
					}
				}
				if (toastNote != null) {
					toastNote.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ShowBtnTask doInBackground() ", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Exception... exceptions) {
			Log.e("ShowBtnTask onProgressUpdate() ", exceptions.toString());
			super.onProgressUpdate(exceptions);
		}
	}

	/**
	 * 上传语音消息任务
	 */
	private class UploadVoiceRecordTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Recipient id taken from toUserId when activeUpload queued the task.
		 */
		private String destUid;
		private String fileId;
		private String filePath;
		private String timeLength;

		public UploadVoiceRecordTask(String destUid, String filePath, String fileId, String timeLength) {
			this.destUid = destUid;
			this.fileId = fileId;
			this.filePath = filePath;
			this.timeLength = timeLength;
		}

		/**
		 * Reads the whole recording into memory, base64-encodes it and sends it with the byte
		 * length passed twice. A missing file returns false at once; a WSError is logged through
		 * onProgressUpdate and also ends in false.
		 */
		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean isSuccess = false;
			try {
				RenmeVoApi api = new RenmeVoApiImpl();
				byte[] file = LocalFileOperator.getInstance().readBytesStoragePublic(filePath);
				if (file == null) {
					return isSuccess;
				}
				String file64String = new String(Base64.encode(file, Base64.DEFAULT));
				isSuccess = api.uploadVoiceRecordToServer(destUid, fileId, timeLength, String.valueOf(file.length),
						String.valueOf(file.length), "1", "1", file64String);
			} catch (WSError e) {
				publishProgress(e.getMessage());
			}

			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success tells the page uploadSuccess(fileId). On failure the path and duration are
			// kept under fileId in mapFaieldUploadTasks so the page can retry through audioUpload,
			// and the page is told uploadFail.
			if (result) {
				loadingJsUrl("javascript:uploadSuccess(\"" + fileId + "\")");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("filePath", filePath);
				map.put("timeLength", timeLength);
				mapFaieldUploadTasks.put(fileId, map);
				loadingJsUrl("javascript:uploadFail(\"" + fileId + "\")");
				Toast.makeText(instance, "上传语音失败！", Toast.LENGTH_SHORT).show();
			}
			// Runs after either outcome, so one failed upload never blocks the recordings queued
			// behind it.
			checkDoUploadTasks(this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the upload starts and lets the page show a waiting
			// state for fileId together with its duration.
			loadingJsUrl("javascript:wait(\"" + fileId + "\",\"" + timeLength + "\")");
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			Log.e("e", progress[0]);
		}

	}

	/**
	 * The head of vectorUploadTask is the task being uploaded. The finished task is removed and
	 * the new head is started, so uploads run strictly one after another. Example: queue [A, B]; A
	 * finishes, A is removed, B runs and the flag is true; B finishes, the queue is empty and the
	 * flag is false.
	 */
	private void checkDoUploadTasks(UploadVoiceRecordTask task) {
		if (vectorUploadTask.contains(task)) {
			vectorUploadTask.remove(task);
		}
		isUploadingVoiceRecord = false;
		if (!vectorUploadTask.isEmpty()) {
			vectorUploadTask.firstElement().execute();
			isUploadingVoiceRecord = true;
		}
	}

	@Override
	public void activationShakePhoneListener() {
		// Marks a shake result page as active, which distoryShakePhoneResultPage checks before
		// leaving it, and resumes shake detection.
		isShakedPhoneResultPage = true;
		if (shakeListener != null) {
			shakeListener.start();
		}

	}

	@Override
	public void activeUpload(String filePath, String fileId, String timeLength) {
		try {
			// The task is appended first; the head of the queue is executed only while
			// isUploadingVoiceRecord is false, and checkDoUploadTasks advances the queue after
			// each upload. AsyncTask throws when execute is called on a task already started; such
			// exceptions are caught and logged here.
			vectorUploadTask.add(new UploadVoiceRecordTask(toUserId, filePath, fileId, timeLength));
			Log.i(getLocalClassName() + " activeUpload()", "vectorUploadTask size= " + vectorUploadTask.size());
			if (!isUploadingVoiceRecord) {
				vectorUploadTask.firstElement().execute();
			}

		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
	}

	@Override
	public void audioDownload(String audioArray) {

		try {

			// Expects an array of objects with fileId, url, fileSize and timeLength. getString
			// throws when a key is missing, and the outer catch then ends the loop, so later
			// entries of the array are not processed.
			JSONArray array = new JSONArray(audioArray);
			if (array != null) {
				Log.i("audioArray:", array.toString());
				for (int i = 0, length = array.length(); i < length; i++) {
					JSONObject object = array.getJSONObject(i); // 获得数组每一个对象

					String fileId = object.getString("fileId");
					String url = object.getString("url");
					String size = object.getString("fileSize");
					String timeLength = object.getString("timeLength");
					if (fileId != null && url != null && size != null && timeLength != null) {
						// Local path is the voice folder, a separator, the fileId and the voice
						// suffix; audioPlay builds the same path to find the file again.
						String originalFilePath = VoiceRecordFileOperator.getInstance().getFolderDirPath() + File.separator + fileId
								+ VoiceRecordFileOperator.getInstance().getVoiceFileSuffix();
						// 如果文件存在则进行下一个下载
						boolean isDownLoaded = VoiceRecordFileOperator.getInstance().isExistLocalVoiceFile(originalFilePath);
						// A recording already on disk is reported to the page as downloaded at
						// once and not fetched again.
						if (isDownLoaded) {
							Log.i("i", "voice file exist, fileId=" + fileId + " path=" + originalFilePath);
							loadingJsUrl("javascript:downloadSuccess(\"" + fileId + "\")");
							continue;
						}
						// fileSize must be a numeric string; a value that is not a number throws
						// and ends the loop through the outer catch.
						long fileLength = Long.valueOf(size.trim());
						VoiceRecordDownLoad downLoad = new VoiceRecordDownLoad(fileId, url, timeLength, fileLength);
						if (downLoad != null) {
							downLoad.setVoiceRecordDownLoadCommonListener(this);
							// The download manager calls downLoadSuccessedWathcer or
							// downLoadFaieldWathcer on this activity when the file is done.
							VoiceRecordDownLoadManager.getInstance().addTaskToVectorDownLoadPool(downLoad);
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void audioPlay(String fielId) {
		try {
			// Same path layout as audioDownload, so only files fetched or recorded under this
			// fileId can be played.
			String originalFilePath = VoiceRecordFileOperator.getInstance().getFolderDirPath() + File.separator + fielId
					+ VoiceRecordFileOperator.getInstance().getVoiceFileSuffix();
			if (voicePlayer == null) {
				// Created lazily on the first play and reused, with this activity as both context
				// and state listener, so voiceStopPlayerWatcher receives the end of every
				// playback.
				voicePlayer = new VoicePlayer(instance, instance);
			}
			voicePlayer.startPlayVoice(fielId, originalFilePath);
		} catch (Exception e) {
			// When playback cannot start, playOver still tells the page the clip is finished so
			// its play indicator is reset.
			loadingJsUrl("javascript:playOver(\"" + fielId + "\")");
			e.printStackTrace();
		}

	}

	@Override
	public void audioUpload(String fileId) {
		Log.i("audioUpload()", "fielId=" + fileId);
		// Retry entry for voice uploads: only ids recorded by a failed UploadVoiceRecordTask are
		// known. The entry is removed before requeueing, so a second call for the same id does
		// nothing until that upload fails again; unknown ids are ignored.
		HashMap<String, String> map = mapFaieldUploadTasks.get(fileId);
		if (map != null) {
			String filePath = map.get("filePath");
			String timeLength = map.get("timeLength");
			mapFaieldUploadTasks.remove(fileId);
			activeUpload(filePath, fileId, timeLength);
		}

	}

	/**
	 * Request code used by showPopup; onActivityResult reloads the current page when the popup
	 * returns refresh=1.
	 */
	public static final int REQUEST_CODE_POPUP = 3;

	@Override
	public void autoCompleteVoiceRecord() {
		// Called when recording ends without the button being released; the amplitude image is
		// hidden and the recorder reference dropped, so the next long press creates a fresh
		// VoiceRecordOperator.
		if (imgAmplitude != null) {
			imgAmplitude.setVisibility(View.GONE);
		}
		if (voiceRecordOperator != null) {
			voiceRecordOperator = null;
		}
		if (btnVoiceRecord != null) {
		}
	}

	@Override
	public void cancelShakeAction() {
		// The user closed the shake window: shake detection stops and the window is dismissed
		// without loading a result page.
		cancelShake();
		shakeAnimationWindow.dismiss();
		Log.e("cancelShakeAction()", "用户取消摇一摇窗口");
	}

	@Override
	public void clientGoBack(boolean backNeedFreshPage) {
		Log.e("返回上一页脚本接口", "收到返回上一页的通知！");
		// The flag is consumed by the next onPageStarted, which then reloads the page reached by
		// going back.
		webKit.goBack();
		this.backNeedFreshPage = backNeedFreshPage;
	}

	@Override
	public void closePopup() {
	}

	@Override
	public void dangdang() {

	}

	@Override
	public void destUid(String arg) {
		// Recipient for later voice uploads and part of new voice file ids built in
		// initVoiceChatModel.
		toUserId = arg;
	}

	/**
	 * 显示进度条
	 */
	protected void displayProgressBarArea() {
		// Resets the bar to 0 with secondary progress at PROGRESS_BAR_DEFULT_VALUE and makes it
		// visible; the value is then raised by DoProgressBarTask and onProgressChanged.
		progressBarPage.setVisibility(View.VISIBLE);
		progressBarPage.setProgress(0);
		progressBarPage.setSecondaryProgress(PROGRESS_BAR_DEFULT_VALUE);
	}

	protected void displayWebView() {
		// Acts only while the WebView is hidden, for example after an error. The new Handler
		// belongs to the calling thread's looper, and the posted runnable waits 500 ms there
		// before showing the WebView again.
		if (webKit.getVisibility() != View.VISIBLE) {
			Log.e("error", "网络错误提示隐藏！");
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						webKit.setVisibility(View.VISIBLE);
						webKit.setIsDraw(true);
						hideErrorInfoNotice();
					} catch (Exception e) {
						Log.e("error", e.getMessage());
					}
				}
			});
		}

	}

	@Override
	public void downLoadFaieldWathcer(final String fileId) {
		// Posted to handler so that the script call into the page runs on the main thread whatever
		// thread the download manager reports from.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.i("i", "voice download faiel,fileId=" + fileId);
				loadingJsUrl("javascript:downloadFail(\"" + fileId + "\")");
			}
		});
	}

	@Override
	public void downLoadSuccessedWathcer(final String fileId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.i("i", "voice download successful,fileId=" + fileId);
				loadingJsUrl("javascript:downloadSuccess(\"" + fileId + "\")");
			}
		});

	}

	@Override
	public void download(final String name, final String url, String type) {
		// Only "install" downloads are handled: DownloadService receives id 0, the display name
		// and the address as "path". Any other type only shows a toast.
		if (!type.equals("install")) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WebActivity.this, "当前版本无法处理！", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Log.e("<---- 开始下载软件  ---->", "名称: " + name + " 地址: " + url);

			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("id", 0);
			intent.putExtra("name", name);
			intent.putExtra("path", url);
			startService(intent);
		}
	}

	@Override
	public void freshPage() {
		// Read by UpPhotoTask.onPostExecute, which reloads the current page after a successful
		// photo upload when this flag is set.
		needflesh = true;
	}

	@Override
	public String getClientData() {

		// Builds the JSON the page reads for session and device details. Without a session only
		// the device fields are present. A JSONException leaves the fields added so far, and that
		// partial object is still returned.
		JSONObject jsonData = new JSONObject();
		try {
			SessionInfo sessionInfo = RenmeVoApplication.getInstance().getSessionInfo();

			if (sessionInfo != null) {
				// Credentials are added only when isAppServerPage matches the current page's host;
				// uid, session id, sex and host address are given to every page.
				if (isAppServerPage()) { // 帐号和密码只交给应用自己服务器上的页面
					jsonData.put("username", sessionInfo.getUserName());
					jsonData.put("passwd", sessionInfo.getPassword());
				}
				jsonData.put("uid", sessionInfo.getUserId());
				jsonData.put("sessionid", sessionInfo.getSessionId());
				jsonData.put("sex", sessionInfo.getSex());
				jsonData.put("hosturl", sessionInfo.getHostUrl());
			}

			jsonData.put("pid", RenmeVoApplication.getInstance().getPid());
			jsonData.put("product", RenmeVoApplication.getInstance().getProdcut());
			jsonData.put("w", RenmeVoApplication.getInstance().getScreenWidth());
			jsonData.put("h", RenmeVoApplication.getInstance().getScreenHeight());
			jsonData.put("wvwidth", webKit.getWidth());
			jsonData.put("wvheight", webKit.getHeight());
			jsonData.put("dpr", String.valueOf(RenmeVoApplication.getInstance().getDensity(this)));
			jsonData.put("dpi", String.valueOf(RenmeVoApplication.getInstance().getDensityDpi(this)));
			jsonData.put("version_name", "ui");
			jsonData.put("version", RenmeVoApplication.getInstance().getVersion());
			jsonData.put("fid", RenmeVoApplication.getInstance().getFid());
			jsonData.put("tab", String.valueOf(tabIndex));
			jsonData.put("net_type", String.valueOf(Tools.getNetworkType(this)));
		} catch (JSONException e) {

			Log.e("getClientData() exception:", e.getMessage());
		}
		return jsonData.toString();
	}

	@Override
	public String getDistance(String longitude, String latitude) {
		// Returns "" when either coordinate is missing, when no own location is stored or when
		// anything fails to parse. The stored location is a JSON object whose longitude and
		// latitude are strings; the (String) casts throw for other types and the outer catch then
		// returns "".
		try {
			String distance = "";
			if (longitude != null && latitude != null) {
				double longitudePeople = Double.valueOf(longitude.trim());
				double latitudePeople = Double.valueOf(latitude.trim());

				String lonLatLocation = RenmeVoApplication.getInstance().getLonLatLocation();

				if (lonLatLocation != null && !lonLatLocation.trim().equals("")) {
					try {
						JSONObject jsobject = new JSONObject(lonLatLocation);
						String longitudeLoaction = (String) jsobject.get("longitude");
						String latitudeLoaction = (String) jsobject.get("latitude");

						// 本机坐标与对方坐标之间的距离
						distance = LocationGet.getInstance().gotDistance(Double.valueOf(latitudeLoaction), Double.valueOf(longitudeLoaction),
								longitudePeople, latitudePeople);
					} catch (JSONException e) {
						Log.e(getClass().getName(), e.getMessage());
					}
				}
			}
			return distance;
		} catch (Exception e) {
			Log.e(getClass().getName() + " getDistance() exception", e.getMessage());
			return "";
		}
	}

	@Override
	public String getEnv(String key) {
		// key must not be null. tab, wvheight and wvwidth are answered from this activity;
		// username and password keys yield "" unless the page is on the app's server; every other
		// key is passed to RenmeVoApplication.getEnv.
		if (key.trim().equals("tab")) {
			return tabIndex;
		} else if (key.trim().equals("wvheight")) {
			// A WebView already destroyed by onDestroy reports 0 instead of failing.
			return String.valueOf(webKit != null ? webKit.getHeight() : 0);
		} else if (key.trim().equals("wvwidth")) {
			return String.valueOf(webKit != null ? webKit.getWidth() : 0);
		} else if ((key.trim().equals(RenmeVoApplication.ENV_KEY_USERNAME) || key.trim().equals(RenmeVoApplication.ENV_KEY_PASSWD))
				&& !isAppServerPage()) {
			return ""; // 帐号和密码只交给应用自己服务器上的页面
		} else {
			return RenmeVoApplication.getInstance().getEnv(this, key);
		}
	}

	/**
	 * 当前页面是否来自应用自己的服务器 (与接口地址或会话地址头同一主机)
	 */
	private boolean isAppServerPage() {
		// String.valueOf turns a null urlCurrent into "null", which has no host, so the result is
		// false; local file pages have no host either. Hosts are compared ignoring case, so a page
		// whose host differs only in letter case still matches.
		String pageHost = Uri.parse(String.valueOf(urlCurrent)).getHost();
		SessionInfo sessionInfo = RenmeVoApplication.getInstance().getSessionInfo();
		return pageHost != null && (pageHost.equalsIgnoreCase(Uri.parse(RenmeVoApiImpl.URL_HOST).getHost())
				|| sessionInfo != null && pageHost.equalsIgnoreCase(Uri.parse(String.valueOf(sessionInfo.getHostUrl())).getHost()));
	}

	@Override
	public String getLoaclUserInfo(int sex) {
		Log.e("<-- 加载内置用户信息 -->", "<-- 加载内置用户信息 -->");

		InputStream inputStream;
		String strResult = null;
		try {
			InputStreamReader isr;
			// Sex 0 reads the first asset, any other value the second. Lines are joined without
			// separators, so line breaks in the asset disappear. Any failure returns null.
			if (sex == 0) {
				inputStream = getResources().getAssets().open("nz/man_data.txt");
				// The assets are decoded as GB2312 text; a different encoding would garble the
				// characters passed to the page.
				isr = new InputStreamReader(inputStream, "GB2312");
				BufferedReader reader = new BufferedReader(isr);
				strResult = "";

				String info = "";
				while ((info = reader.readLine()) != null) {
					strResult += info;
				}
			} else {
				inputStream = getResources().getAssets().open("nz/woman_data.txt");
				isr = new InputStreamReader(inputStream, "GB2312");
				BufferedReader reader = new BufferedReader(isr);
				strResult = "";

				String info = "";
				while ((info = reader.readLine()) != null) {
					strResult += info;
				}
			}
			Log.e("user_info", strResult);
		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}

	public String getUid() {
		return "777";
	}

	public WebView getWebKit() {
		return webKit;
	}

	@Override
	public void hideLoadingArea() {
		// Posted and then paused 100 ms on the main thread before hiding the loading overlay and
		// stopping its frame animation.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					relativeLayoutLoading.setVisibility(View.INVISIBLE);
					imgLoadanimDrawable = (AnimationDrawable) imgLoadAnim.getDrawable();
					imgLoadanimDrawable.stop();
				} catch (Exception e) {
					Log.e("hideLoadingArea() err ", e.getMessage());
					e.printStackTrace();
				}
				Log.i("hideLoadingArea() ", "隐藏LOading");
			}
		});
	}

	@Override
	public void hideNotice() {
		// Header notices are owned by MainActivity; nothing happens when it has no instance.
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().newUiHideYeMei();
		}
	}

	/**
	 * Activity 初始化处理
	 */
	protected void init() {
		// Subclasses may override this. When a layout lacks one of these ids, findViewById returns
		// null, the following call throws and the catch skips the remaining buttons, leaving them
		// unassigned.
		try {
			relativeLayoutTitle = (RelativeLayout) findViewById(R.id.relativeLayoutTitle);
			layoutBottomTitle = (RelativeLayout) findViewById(R.id.layoutTitleBottom);
			btnPopPageBack = (Button) findViewById(R.id.btnPopPageBack);
			btnPopPageBack.setOnClickListener(this);
			btnPopPageClose = (Button) findViewById(R.id.btnPopPageClose);
			btnPopPageClose.setOnClickListener(this);
			btnPopPageRefresh = (Button) findViewById(R.id.btnPopPageRefresh);
			btnPopPageRefresh.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 表情输入模块初始化 **/
	protected void initFacesModle() {
		try {
			// The views are looked up once and reused; addHideView registers each with the WebView
			// the first time it is found.
			if (faceEditerDelBtn == null) {
				faceEditerDelBtn = (Button) findViewById(R.id.faceEditerDel);
				webKit.addHideView(faceEditerDelBtn);
			}
			faceEditerDelBtn.setOnClickListener(this);
			if (grideViewFaces == null) {
				grideViewFaces = (GridView) findViewById(R.id.grideViewFace);
				webKit.addHideView(grideViewFaces);
			}
			faceAdapter = new GridViewFaceAdapter(this);
			grideViewFaces.setAdapter(faceAdapter);
			grideViewFaces
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							FacePic selPic = (FacePic) faceAdapter
									.getItem(arg2);
							// A face picture is inserted only when the adapter reports its image
							// usable, and it is added to the editor together with its text form
							// "[" + description + "]".
							if (faceAdapter.checkFacePicUseable(selPic
									.getImagePath())) {
								// 加载表情
								messageEdit.insertFaceImg(instance,
										selPic.getImagePath(), "["
												+ selPic.getDec() + "]");
							}
						}
					});
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	/** 消息输入模块初始化 **/
	protected void initMessageSendModel() {
		try {
			// Views are found only when still null, so calling this again keeps the same views and
			// just re-attaches the listeners and the "openable" tag.
			if (moreInputType == null) {
				moreInputType = (Button) findViewById(R.id.moreInputType);
			}
			moreInputType.setOnClickListener(this);
			moreInputType.setTag("openable");
			if (switchVoiceRecordInput == null) {
				switchVoiceRecordInput = (Button) findViewById(R.id.switchRecordInput);
			}
			switchVoiceRecordInput.setOnClickListener(this);
			if (frameSwitchInputType == null) {
				frameSwitchInputType = (FrameLayout) findViewById(R.id.frameSwitchInputType);
			}

			if (txtInputArea == null) {
				txtInputArea = (LinearLayout) findViewById(R.id.layoutTxtInputArea);
			}

			// 整个消息发送区域
			if (messageSendLayout == null) {
				messageSendLayout = (LinearLayout) findViewById(R.id.messageSendLayout);
			}
			// 消息编辑输入框
			if (messageEdit == null) {
				messageEdit = (FacesEditText) findViewById(R.id.messageEdit);
			}

			messageEdit.setOnClickListener(this);
			messageEdit
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView arg0,
								int actionId, KeyEvent event) {
							// The send action and IME_NULL, which a hardware Enter produces, both
							// send trimmed non-empty text, clear the editor, hide the keyboard and
							// scroll the page down. Empty text returns false so the editor keeps
							// its default handling.
							if (actionId == EditorInfo.IME_ACTION_SEND
									|| actionId == EditorInfo.IME_NULL) {
								String tempMessage = messageEdit.getText()
										.toString().trim();
								if (tempMessage != null
										&& !tempMessage.trim().equals("")) {
									sendMessage(tempMessage);
									messageEdit.setText("");
									Tools.HideSystemSoftInputKeyboard(instance);
									setWebViewPageDown();
									return true;
								} else {
									return false;
								}
							}
							return false;
						}
					});
			// 消息发送
			if (messageSendButton == null) {
				messageSendButton = (Button) findViewById(R.id.messageSendButton);
			}
			messageSendButton.setOnClickListener(this);
		} catch (Exception e) {
			Log.e("initMessageSendModel() exception :", e.getMessage());
		}
	}

	/**
	 * 判断程序是否处于后台状态
	 * 
	 */
	@Override
	public boolean isBackground() {
		// Always reports the app as in the foreground to the page.
		return false;
	}

	@Override
	public boolean isFreshing() {
		// Read-and-clear: true only for the first call after the refresh button set it. Example:
		// refresh pressed, the page calls isFreshing and gets true, a second call gets false.
		boolean f = isFreshing;
		isFreshing = false;
		return f;
	}

	/**
	 * 判断是否是弹出页面
	 * 
	 * @return 0:非弹出页面,1:弹出页面
	 */
	@Override
	public int isPop() {
		// tabIndex values of 100 or more mark a popup page. Example: "101" gives 1, "-1" or a
		// non-numeric value gives 0.
		int isPope = 0;
		try {
			isPope = Integer.valueOf(tabIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isPope >= 100) {
			return 1;
		}
		return 0;
	}

	@Override
	public void jump2tab(int arg, boolean gotoTab) {
		// arg1 carries the target tab and obj a Boolean. handlerSend2MainTab comes from the
		// launching intent; when none was passed the request is dropped.
		Message msg = new Message();
		msg.arg1 = arg;
		msg.obj = gotoTab;
		if (handlerSend2MainTab != null) {
			handlerSend2MainTab.sendMessage(msg);
		}
	}

	@Override
	public void jump2tabWithUrl(int arg, String url) {
		// Same message as jump2tab but obj carries the address to open in the target tab.
		Message msg = new Message();
		msg.arg1 = arg;
		msg.obj = url;
		if (handlerSend2MainTab != null) {
			handlerSend2MainTab.sendMessage(msg);
		}
	}

	protected boolean loadingJsUrl(String url) {
		boolean flag = false;
		// The single path for calling page functions. It needs a network unless this is a
		// LocalYuanfenActivity; the return value tells callers whether the call was issued, and
		// many of them show the network toast when it was not.
		try {
			if (Tools.checkNetworkInfo(this)
					|| this instanceof LocalYuanfenActivity) {
				webKit.setIsDraw(true);
				setIsErrorFalse();
				webKit.loadUrl(url);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;

	}

	public void loadingPageUrl(String url) {
		// With loadlocal "-1" the address is loaded unchanged; otherwise urlFormat may append
		// client parameters, the result becomes urlCurrent and the simulated progress restarts.
		if (loadlocal.equals("-1")) {
			webKit.loadUrl(url);
			setDisplayWebView();

		} else {
			urlCurrent = urlFormat(url);
			webKit.loadUrl(urlCurrent);
			setDisplayWebView();
			startDoProgressBarTask();
		}
	}

	@Override
	public void localAdd(String key, String value) {
		// The local* bridge methods pass straight to the LocalDataOperator singleton and the temp*
		// ones further down to TempCacheOperator; this activity keeps no copy of the values.
		LocalDataOperator.getInstance().addOn(key, value);
	}

	@Override
	public void localDel(String key) {
		LocalDataOperator.getInstance().delete(key);
	}

	@Override
	public String localGet(String key) {
		return LocalDataOperator.getInstance().get(key);
	}

	@Override
	public void localPut(String key, String value) {
		LocalDataOperator.getInstance().put(key, value);

	}

	@Override
	public void logOut() {
		// Runs only while MainActivity exists. The login screen is started before MainActivity is
		// torn down and this activity finished.
		try {
			if (MainActivity.getInstance() != null) {
				cancelShake();
				setNotCleanedWebCache();
				MainActivity.getInstance().setAppNotTrueRunningBackgroundFlag();
				Intent intent = new Intent(); // 退出返回登陆界面
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				MainActivity.getInstance().destroyPreporty();
				MainActivity.destroyInstance();
				finish();
			}
		} catch (Exception e) {
			Log.e("logOut() error", e.getMessage());
		}

	}

	protected void neglectBtnBackLoadingProgress(boolean flag) {
		// When true, btnBack stays visible even after the history becomes empty.
		isNeglectBtnBack = flag;
	}

	@Override
	public void nextPersonBtnClickable(String arg) {
		// The page reports that the next person has loaded: spaceUserId is kept for the refresh
		// button's refeshNextPerson call, and both floating buttons are re-enabled on the main
		// thread.
		spaceUserId = arg;
		handler.post(new Runnable() {
			@Override
			public void run() {
				isSayHelloed = false;
				sayHelloBtn
						.setBackgroundResource(R.drawable.dazhaohu_bg_selector);
				nextPeopleBtnClickable = true;
				nextPeopleBtn
						.setBackgroundResource(R.drawable.huanyiwei_bg_selector);
				Log.e("nextPersonBtnClickable() done", "");
			}

		});
	}

	@Override
	public void notifyMsg(final String info) {
		// Null messages are ignored; others become a short centred toast on the main thread.
		if (info != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast toast = Toast.makeText(instance, info, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super.onActivityResult is reached only for them.
		if (resultCode == RESULT_OK) {
			Log.e(WebActivity.class.getName() + "onActivityResult() ", "requestCode=" + requestCode + " resultCode=" + resultCode + " data="
					+ data);
			switch (requestCode) {
			case DATA_WITH_ALBUM:
			case DATA_WITH_CAMERA:
				String fileMimeType = null;
				if (data != null) {
					fileMimeType = data.getType();
				}
				// A missing type is accepted and the file extension below decides; an explicit
				// type must be image/png or image/jpeg.
				if (fileMimeType == null || fileMimeType.equals("image/png") || fileMimeType.equals("image/jpeg")) {
					String imgFilePath = getImgPath(data);
					if (imgFilePath != null && !imgFilePath.equals("")) {
						if (imgFilePath.toLowerCase().endsWith(".png") || imgFilePath.toLowerCase().endsWith(".jpg")
								|| imgFilePath.toLowerCase().endsWith(".jpeg")) {
							String imgEndPath = imgFilePath;
							try {
								if (imgEndPath.startsWith("file://")) {
									imgEndPath = Uri.parse(imgEndPath).getPath();
								}
								Log.e("<--- 选择图片的路径 --->", imgEndPath);
								File file = new File(imgEndPath);
								long fileSize = file.length();
								BitmapFactory.Options options = new BitmapFactory.Options();
								// inJustDecodeBounds reads only the width and height without
								// allocating pixels; here the values are just logged.
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeStream(new FileInputStream(file), null, options);
								int originW = options.outWidth;
								int originH = options.outHeight;

								Log.e("<-- 从相册选择或拍照获取图片的基本信息 -->", "Bitmap [width x height]:" + "width: " + originW + " height: "
										+ originH + " size: " + fileSize);
							} catch (Exception e) {
								e.printStackTrace();
							}

							Log.e("<--------- crop值 -------->", crop + "");
							if (crop) { // 切图
								try {
									Bitmap bmp;
									File file = new File(imgEndPath);
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = true;
									BitmapFactory.decodeStream(new FileInputStream(file), null, options);
									int originWidth = options.outWidth;
									int originHeight = options.outHeight;
									Log.e("<-- 拍照图片原始尺寸 -->", "Bitmap [width x height]:" + "width: " + originWidth + " height: "
											+ originHeight + " size: " + file.length());
									int bitmapSize = originWidth * originHeight;
									int rate = 1;
									// Halves both sides until fewer than 1024 * 768 pixels remain.
									// Example: 3264 x 2448 gives 7,990,272, then 1632 x 1224 gives
									// 1,997,568, then 816 x 612 gives 499,392, so rate is 4 and
									// the picture is decoded at a quarter of each side.
									while (bitmapSize >= 1024 * 768) {
										originWidth = originWidth / 2;
										originHeight = originHeight / 2;
										rate *= 2;
										bitmapSize = originWidth * originHeight;
									}
									Log.e("<--- 拍照图片压缩比例 -->", rate + "");
									if (rate > 1) {
										options = new BitmapFactory.Options();
										options.inSampleSize = rate;
										bmp = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
										Log.e("<-- 拍照图片压缩后尺寸 -->",
												"Bitmap [width x height]:" + "width: " + bmp.getWidth() + " height: " + bmp.getHeight());
										file = new File(getCacheDir(), "temp_upload.jpg"); // 压缩图存入应用自己的临时文件, 不覆盖相册里的原图
										FileOutputStream fos = new FileOutputStream(file);
										bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
										fos.flush();
										fos.close();
										imgFilePath = file.getPath();
									}
								} catch (Exception e) {
									Log.e("拍照压缩出错：", e.toString());
								}
								// cropUri is kept in a field; CropActivity receives only the image
								// address and the aspect ratio below.
								cropUri = Uri.parse("file:///sdcard/temp_crop.jpg");
								Log.e("<--- 对图片进行裁剪 --->", "图片来源：" + imgFilePath);

								Intent intent = new Intent(this, CropActivity.class);
								// imgFilePath is the downsampled cache copy when rate was above 1,
								// otherwise the picked file itself.
								intent.putExtra("image_url", Uri.parse("file://" + imgFilePath)); // 本地图片的路径

								intent.putExtra("aspectX", aspectX);// 指定要裁剪的图片的长宽比
								intent.putExtra("aspectY", aspectY);
								// CropActivity returns through DATA_WITH_CROP with the cropped
								// file's path in CROP_FILE_PATH.
								startActivityForResult(intent, DATA_WITH_CROP);
							} else { // 不切图
								if (imgEndPath.startsWith("file://"))
									imgEndPath = Uri.parse(imgEndPath).getPath();
								// Without cropping the picture goes straight to the upload
								// confirmation.
								comfirmDialog(imgEndPath, false);
							}
						} else {
							String errorMsg = "文件错误：" + imgFilePath + "，请选择正确格式[png/jpg]的图片上传！";
							reChooseIMG("出错提示", errorMsg);
						}
					} else {
						new AlertDialog.Builder(this).setTitle("错误提示").setMessage("获取图片失败！").setIcon(android.R.drawable.ic_dialog_info).show();
					}
				} else if (fileMimeType != null) { // 其他图片格式，请重新选择
					// Any other declared type is rejected with a dialog whose button reopens the
					// picker through reChooseIMG.
					String errorMsg = "文件格式错误：" + fileMimeType + "，请选择正确格式[png/jpeg]的图片上传！";
					reChooseIMG("错误提示", errorMsg);
					return;
				}
				break;
			case DATA_WITH_CROP:
				if (data != null) {
					String imgCropFilePath = data.getStringExtra("CROP_FILE_PATH");
					Log.e("<-- CROP_FILE_PATH -->", imgCropFilePath);
					if (imgCropFilePath != null) {
						// The cropped file is confirmed with fromCrop true, after which
						// getBase64Files shrinks and splits it.
						comfirmDialog(imgCropFilePath, true);
					}

				}
				break;
			case REQUEST_CODE_POPUP: // 页面弹出的处理
				if (data != null) {
					if (data.getIntExtra("refresh", 0) == 1) {
						refreshCurrentPage();
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		// Back is handled in order: close the menu popup; let the page close its layer window
		// through webGoBack(); step back in history after stopping playback, forgetting failed
		// voice uploads and stopping shake detection; with no history, ask about exiting.
		if (mainMenuPop.isShowing()) {
			mainMenuPop.dismiss();
		} else {

			if (ifHasOpenLevelWindow) {
				Log.e("<-- 调用脚本取消层窗口,例如‘内心独白’窗口 -->", "<-- 调用脚本取消层窗口,例如‘内心独白’窗口 -->");
				webKit.loadUrl("javascript:webGoBack()");
				ifHasOpenLevelWindow = false;
			} else {
				if (webKit.canGoBack()) {
					if (voicePlayer != null) {
						voicePlayer.stopVoice();
					}
					if (!mapFaieldUploadTasks.isEmpty()) {
						mapFaieldUploadTasks.clear();
					}
					cancelShake();
					webKit.setIsDraw(true);
					isFreshing = false;
					// 后退页面
					webGoBack();
					// tabIndex must be numeric here, since Integer.valueOf throws otherwise.
					if (Integer.valueOf(tabIndex).intValue() == MainActivity.TAB_TAG_INDEX_MSG_BOX) {
						isNeedToRereshFirstPageGoBack = false;
					}
					displayWebView();

				} else {
					Tools.exitAppDialog(this);
				}
			}
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
		/* 点击的不是菜单栏的图标，把菜单栏子项背景设置为默认 */
		setMenuSubBackgroundColor(view, relLayoutMapMainMenu);
		// Menu item backgrounds are reset first whatever was clicked, and the face panel is closed
		// unless the click belongs to it.
		setMenuSubBackgroundColor(view, relLayoutMapSubMenu);

		if (view != facePopupBtn && view != faceEditerDelBtn && view != grideViewFaces) {
			hideFacesModelViews();
		}
		if (view == btnRefrshPage || view == btnPopPageRefresh) {
			isFreshing = true;
			// LocalYuanfenActivity reloads urlCurrent directly without the network check that
			// refreshCurrentPage makes.
			if (this instanceof LocalYuanfenActivity) {
				startDoProgressBarTask();
				webKit.setIsDraw(true);
				setIsErrorFalse();
				displayProgressBarArea();
				testMillSeconds = System.currentTimeMillis();
				webKit.loadUrl(urlCurrent);
				setDisplayWebView();
				return;

			} else {

				// Refresh picks, in order: the next-person refresh while the floating button is
				// visible and a user id is known, then the page's own refresh script from
				// refreshFunction, and finally a plain reload. The next-person button stays
				// disabled until the page calls nextPersonBtnClickable.
				if (nextPeopleBtn.getVisibility() == View.VISIBLE && spaceUserId != null) {
					if (loadingJsUrl("javascript:refeshNextPerson(\"" + spaceUserId + "\")")) {
						nextPeopleBtn.setBackgroundResource(R.drawable.huanyiwei_unclick);
						nextPeopleBtnClickable = false;
					} else {
						displayNetworkErrorToast();
					}
				} else if (JSParameter != null) {
					loadingJsUrl("javascript:" + JSParameter);
				} else {
					refreshCurrentPage(); // 刷新当前页
				}
			}
		} else if (view == sayHelloBtn) { // 打招呼
			if (this instanceof LocalYuanfenActivity) {
				switch2RegisterPage();
				return;
			}
			// One greeting per person: isSayHelloed is reset by nextPersonBtnClickable and
			// showSuspendButton.
			if (isSayHelloed) {
				Toast toast = Toast.makeText(this, "您已经打过招呼了！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			} else {

				if (loadingJsUrl("javascript:sayHello()")) {
					isSayHelloed = true;
					sayHelloBtn.setBackgroundResource(R.drawable.dazhaohu_unclick_selector);
				} else {
					displayNetworkErrorToast();
				}
			}
		} else if (view == nextPeopleBtn) { // 换一位

			// Ignored while the previous next-person request is still loading.
			if (!nextPeopleBtnClickable) {
				return;
			}
			if (noteToastView != null) {
				noteToastView.setVisibility(View.GONE);
			}
			if (loadingJsUrl("javascript:nextPerson()")) {
				nextPeopleBtn.setBackgroundResource(R.drawable.huanyiwei_unclick);
				nextPeopleBtnClickable = false;
			} else {
				displayNetworkErrorToast();
			}

		} else if (view == btnBack || view == btnPopPageBack) { // 返回
			// Same steps as onBackPressed, except that shake detection is left running and nothing
			// happens when there is no history.
			if (ifHasOpenLevelWindow) {
				webKit.loadUrl("javascript:webGoBack()");
				ifHasOpenLevelWindow = false;
				return;
			} else if (webKit.canGoBack()) {
				if (voicePlayer != null) {
					voicePlayer.stopVoice();
				}
				if (!mapFaieldUploadTasks.isEmpty()) {
					mapFaieldUploadTasks.clear();
				}

				webKit.setIsDraw(true);
				isFreshing = false;
				// 后退页面
				webGoBack();
				if (Integer.valueOf(tabIndex).intValue() == MainActivity.TAB_TAG_INDEX_MSG_BOX) {
					isNeedToRereshFirstPageGoBack = false;
				}
				// 显示页面信息
				displayWebView();

			}

		} else if (view == btnClosePage) { // 关闭当前页面
			finish();

		} else if (view == exitBtn || view == exitTxt || view == exitRel) { // 退出
			// Tears down the register, login and main screens, finishes this one, sets the
			// application arg to "0", which urlFormat appends to later addresses, and starts the
			// background service.
			cancelShake();
			setNotCleanedWebCache();
			RegisterActivity.destroyInstance();
			LoginActivity.destroyInstance();
			MainActivity.getInstance().destroyPreporty();
			MainActivity.destroyInstance();
			finish();
			RenmeVoApplication.getInstance().setArg("0");
			RenmeVoApplication.getInstance().startBackGroundService();
		} else if (view == messageEdit) {
			hideFacesModelViews();
		} else if (view == faceEditerDelBtn) {
			messageEdit.removeLastInput();
		} else if (view == messageSendButton) { // 发送消息事件
			// sendMessage shows a toast for empty text, and the editor is cleared either way.
			sendMessage(messageEdit.getText().toString().trim());
			messageEdit.setText("");
		} else if (view == facePopupBtn) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					hideVoiceChatModle();
					showMessageSendModle();
					// Opening the face grid focuses the editor, hides the soft keyboard and
					// scrolls the page down; a second click closes the grid again.
					if (grideViewFaces.getVisibility() == View.GONE) {
						messageEdit.requestFocus();
						grideViewFaces.setVisibility(View.VISIBLE);
						faceEditerDelBtn.setVisibility(View.VISIBLE);
						Tools.HideSystemSoftInputKeyboard(instance);
						setWebViewPageDown();
					} else if (grideViewFaces.getVisibility() == View.VISIBLE) {
						grideViewFaces.setVisibility(View.GONE);
						faceEditerDelBtn.setVisibility(View.GONE);
					}
					Log.e("i", "点击表情弹出！");
				}
			});

		} else if (view == messageShortcutPopup) { // 消息输入-快捷输入触发
			handler.post(new Runnable() {
				@Override
				public void run() {
					hideVoiceChatModle();
					showMessageSendModle();
					popupShortcutMsgDialog();
				}
			});

		} else if (view == moreInputType) { // 输入方式更多
			// The tag records the fan state: "openable" opens it and switches to "closeable", and
			// the reverse closes it. The shortcut and face buttons are hidden by
			// loadStartAnimation only when the closing animation ends.
			if (moreInputType.getTag() != null && moreInputType.getTag().equals("openable")) {
				moreInputType.setTag("closeable");
				handler.post(new Runnable() {
					@Override
					public void run() {
						showExeraInputBtns();
					}
				});
				moreInputType.setBackgroundResource(R.drawable.btn_more_input_opening_selector);
				loadStartAnimation(R.anim.clockwise_rotate, animationMoreInputType, moreInputType);
				loadStartAnimation(R.anim.clockwise_scale_rotate_btn_short_cut_popup, animationMsgShortcutPopup, messageShortcutPopup);
				loadStartAnimation(R.anim.clockwise_scale_rotate_btn_face_popup, animationFacePopupBtn, facePopupBtn);

			} else if (moreInputType.getTag() != null && moreInputType.getTag().equals("closeable")) {
				moreInputType.setTag("openable");
				moreInputType.setBackgroundResource(R.drawable.btn_more_input_closed_selector);
				loadStartAnimation(R.anim.inverse_hour_rotate, animationMoreInputType, moreInputType);
				loadStartAnimation(R.anim.inverse_hour_scale_rotate_btn_short_cut_popup, animationMsgShortcutPopup, messageShortcutPopup);
				loadStartAnimation(R.anim.inverse_hour_scale_rotate_btn_face_popup, animationFacePopupBtn, facePopupBtn);
			}
		} else if (view == switchVoiceRecordInput) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					hideMessageSendModel();
					showVoiceChatModle();
					switchVoiceRecordInput.setVisibility(View.GONE);
					// Switching to voice input also folds the more-input fan if it was open, so
					// its buttons do not stay visible over the voice area.
					if (moreInputType.getTag().equals("closeable")) {
						moreInputType.setTag("openable");
						moreInputType.setBackgroundResource(R.drawable.btn_more_input_closed_selector);
						loadStartAnimation(R.anim.inverse_hour_rotate, animationMoreInputType, moreInputType);
						loadStartAnimation(R.anim.inverse_hour_scale_rotate_btn_short_cut_popup, animationMsgShortcutPopup, messageShortcutPopup);
						loadStartAnimation(R.anim.inverse_hour_scale_rotate_btn_face_popup, animationFacePopupBtn, facePopupBtn);
					}
				}
			});

		} else if (view == switchTextInput) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					switchVoiceRecordInput.setVisibility(View.VISIBLE);
					hideVoiceChatModle();
					showMessageSendModle();
				}
			});

		}

		// After any click the menu popup is closed, after a 100 ms pause spent on the main thread.
		if (mainMenuPop.isShowing()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						Log.d("error", e.toString());
					}
					mainMenuPop.dismiss();
				}
			});
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is set before anything else because many callbacks use it as their Context;
		// onDestroy clears it.
		instance = this;
		// contextLayoutXmlId lets a subclass use another layout, which must still contain all the
		// ids looked up here.
		setContentView(contextLayoutXmlId);
		init();
		imgAmplitude = (ImageView) findViewById(R.id.imgAmplitude);
		msgBox = (RelativeLayout) findViewById(R.id.mbx);
		sv = (ScrollView) findViewById(R.id.sv);
		errorText = (TextView) findViewById(R.id.errorText);
		progressBarPage = (ProgressBar) findViewById(R.id.progressBarPage);
		btnRefrshPage = (Button) findViewById(R.id.refreshBtn);
		btnRefrshPage.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.webBtnBack);
		btnBack.setOnClickListener(this);
		isBridgePage = getIntent().getBooleanExtra("bridge", false);
		if (isBridgePage) {
			btnCloseBridgePage = (Button) findViewById(R.id.BtnCloseBridgePage);
			btnCloseBridgePage.setVisibility(View.VISIBLE);
		}
		btnClosePage = (Button) findViewById(R.id.webBtnClosePage);
		btnClosePage.setOnClickListener(this);
		layoutSayHelloNextPerson = (LinearLayout) findViewById(R.id.layoutSayHelloNextPerson);
		rLayoutSayHello = (RelativeLayout) findViewById(R.id.rLayoutSayHello);
		sayHelloIcon = (ImageView) findViewById(R.id.sayHelloIcon);
		sayHelloIcon.setImageResource(R.drawable.sayhello_icon_anmi_list);
		dAnimationSayHello = (AnimationDrawable) sayHelloIcon.getDrawable();
		sayHelloBtn = (ImageButton) findViewById(R.id.sayHelloBtn);
		sayHelloBtn.setOnClickListener(this);
		nextPeopleBtn = (ImageButton) findViewById(R.id.nextPeopelBtn);
		nextPeopleBtn.setOnClickListener(this);
		createLoadingAreaView(); // 数据加载区初始化
		webKit = (YYHLWebView) findViewById(R.id.webkit);
		webKit.setContext(this);
		webKit.addPopupWindow(mainMenuPop);
		webKit.requestFocus(View.FOCUS_DOWN);
		webKit.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webKit.setSoundEffectsEnabled(true); // 控制是否开启音效
		webKit.setNetworkAvailable(true); // webKit加载网络线上模式

		// isCleanedWebCache is static, so only the first creation after setNotCleanedWebCache sees
		// it false.
		if (!isCleanedWebCache) {
			setCleanedWebCache();
		}

		// The bridge is registered before any page loads, so the first page can call the activity
		// at once.
		webKit.addJavascriptInterface(this, "renmevo");
		setting = webKit.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setPluginsEnabled(true); // 是否支持插件
		webKit.setSoundEffectsEnabled(true);
		webKit.setWebChromeClient(new NativeWebChromeClient());
		webKit.setWebViewClient(new NativeWebViewClient());
		webKit.setDownloadListener(new WebDownloadListener());

		initMessageSendModel();
		initVoiceChatModel();
		initExeraInputModel();
		initFacesModle();

		intent = getIntent();
		if (intent != null) {
			if (intent.getStringExtra("loadlocal") != null) {
				loadlocal = intent.getStringExtra("loadlocal");
				loadlocal = loadlocal.trim();
			}
			if (intent.getStringExtra("hostUrl") != null) {
				urlHost = intent.getStringExtra("hostUrl");
				urlHost = urlHost.trim();
			}
			if (intent.getStringExtra("tabIndex") != null) {
				// The extra must be an integer string; passing it through Integer normalises it,
				// so " 02 " becomes "2".
				tabIndex = String.valueOf(Integer.valueOf(intent.getStringExtra("tabIndex").trim()).intValue()).trim();

			}
			// 调用方法加载页面数据
			String urlString = null;
			if (intent.getStringExtra("url") != null) {
				urlString = intent.getStringExtra("url");
				intent.getStringExtra("title");
				if (loadlocal.equals("0")) {
					urlFirstUrl = urlFormat(urlString.trim());
					loadingPageUrl(urlString.trim());
				} else if (loadlocal.equals("-1")) {
					webKit.loadUrl(urlString);
					setDisplayWebView();
				} else {
					urlFirstUrl = LOCAL_PATH_LOAD_HTML + tabIndex + ".html";
					urlCurrent = urlFirstUrl;
					webKit.loadUrl(urlFirstUrl);
					setDisplayWebView();
				}
			}

			if (intent.getStringExtra("tabIndex") != null) {
				// 设置推送消息Handler
				MainActivity.getInstance().setPushHandlerInstance(Integer.valueOf(tabIndex), handler);
				// 设置WebView和MainActivity通信Handler
				MainActivity.getInstance().setReceiveWekitHandler(handlerSend2MainTab);
			}
			if (intent.getSerializableExtra("handler") != null) {
				// The handler that carries jump2tab, jump2tabWithUrl and header-message clicks
				// back to MainActivity.
				handlerSend2MainTab = (Handler) intent.getSerializableExtra("handler"); // 加载用来通信的handler
			}

		}

	}

	@Override
	protected void onDestroy() {
		try {
			// The say-hello timer and its animation are stopped first, so no tick reaches
			// handlerSayHelloAnmi after the views are gone.
			if (sayHelloTimerTask != null) {
				sayHelloTimerTask.cancel();
			}
			sayHelloTimerTask = null;
			if (timerSayhello != null) {
				timerSayhello.cancel();
			}
			timerSayhello = null;
			try {
				if (dAnimationSayHello.isRunning()) {
					dAnimationSayHello.stop();
				}
				dAnimationSayHello = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webKit != null) {
			// The WebView is destroyed and set to null, which is why later callbacks such as
			// getEnv test it for null.
			webKit.destroy();
			webKit = null;
		}
		cancelShake();
		if (RenmeVoApplication.getInstance().getNotificationManager() != null) {
			RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
		}
		try {
			if (voicePlayer != null) {
				voicePlayer.stopVoice();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;
		Log.e("WebAcitviyt onDestroy()", "执行了 onDestroy()");
		if (msgHandler != null) {
			// Removes any pending ScrollRunnable steps for the header messages.
			msgHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the Menu key press here makes the release arrive in onKeyUp, where the popup
		// is toggled.
		return keyCode == KeyEvent.KEYCODE_MENU;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu toggles the popup anchored at the bottom of tabLineLayout; every other key goes to
		// the inherited handling through superOnkeyUp.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!mainMenuPop.isShowing()) {
				resetMenuSubBackgroundColor(relLayoutMapMainMenu);
				mainMenuPop.showAtLocation((View) findViewById(R.id.tabLineLayout), Gravity.BOTTOM, 0, 0);
			} else {
				mainMenuPop.dismiss();
			}
		} else {
			return superOnkeyUp(keyCode, event);
		}
		return true;

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onShake() {
		// The listener is stopped first so a single shake is handled once. With the shake window
		// open the animation and ShakeVibrateTimer run before the result page loads; otherwise a
		// short vibration is followed by the result page at once.
		try {
			Log.i("摇晃手机", "《《《《《《《《《《《《《《《《《摇晃了手机》》》》》》》》》》》》》");
			cancelShake();
			if (shakeAnimationWindow != null && shakeAnimationWindow.isShowing()) {
				shakeAnimation.start();

				shakeVibrateTimer = new ShakeVibrateTimer();
				shakeVibrateTimer.execute();

			} else {
				Tools.Vibrate(this, 500);
				requestShakePhoneResultPage();
			}
		} catch (Exception e) {
			Log.e("onShake() err", e.getMessage());
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// msgIdCache is static, so stopping any instance clears it for all of them.
		msgIdCache.clear();
	}

	/**
	 * 点击屏幕时的反应
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the menu popup is open a touch only closes it and is consumed.
		if (mainMenuPop.isShowing()) {
			mainMenuPop.dismiss();

			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 刷新当前页
	 */
	protected void refreshCurrentPage() {
		// Without a network only a toast appears and urlCurrent stays unchanged; otherwise the
		// error flag is cleared and urlCurrent is reloaded with the simulated progress.
		if (!Tools.checkNetworkInfo(this)) {
			displayNetworkErrorToast();
		} else {
			startDoProgressBarTask();
			webKit.setIsDraw(true);
			setIsErrorFalse();
			displayProgressBarArea();
			webKit.loadUrl(urlCurrent);
			setDisplayWebView();
		}
	}

	@Override
	public void refreshFunction(String JSfunction) {
		// The page registers a function call, written without the "javascript:" prefix, that the
		// refresh button runs instead of reloading; onPageStarted clears it.
		JSParameter = JSfunction;
	}

	@Override
	public void setAudio(boolean isOpen) {
		// Read by showMessageSendModle to show or hide the voice switch frame; onPageStarted sets
		// it back to true.
		isShowVoiceChatModle = isOpen;
	}

	@Override
	public void setBackFlag(boolean flag) {
		Log.e("<-- 层窗口操作 -->", "<-- 层窗口操作 -->");
		// While a layer window is open, back presses are sent to the page's webGoBack() first.
		// When it closes and no history remains, the back buttons return to the same no-history
		// state that onProgressChanged sets.
		ifHasOpenLevelWindow = flag;
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (ifHasOpenLevelWindow) { // 进入层窗口
						if (isBridgePage) {
							if (btnCloseBridgePage != null) {
								btnCloseBridgePage.setVisibility(View.GONE);
							}
						}
						if (btnPopPageBack != null) {
							btnPopPageBack.setVisibility(View.VISIBLE);
						}
						if (btnBack != null) {
							btnBack.setVisibility(View.VISIBLE);
						}
					} else { // 取消层窗口
						if (!webKit.canGoBack()) {
							if (isBridgePage) {
								if (btnCloseBridgePage != null) {
									btnCloseBridgePage.setVisibility(View.VISIBLE);
								}
							}
							if (!isNeglectBtnBack) {
								btnBack.setVisibility(View.GONE);
							}
							btnPopPageBack.setClickable(false);
							btnPopPageBack.setBackgroundResource(R.drawable.web_kit_popup_back_unable);
						}

					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setIsShowBtnBack(boolean flag) {
		// When false, onProgressChanged keeps btnBack hidden even when history exists.
		isShowBtnBack = flag;
	}

	/**
	 * javascript接口,悬浮按钮显示功能
	 */
	@Override
	public void showBtn() {
		// Shows the floating say-hello and next-person buttons on the main thread, which also
		// schedules the say-hello animation.
		Log.e("showBtn ( )", "显示悬浮按钮！");
		handler.post(new Runnable() {
			@Override
			public void run() {
				showSuspendButton();
			}
		});
	}

	/**
	 * javascript接口,悬浮按钮显示功能
	 * 
	 * @param nextPersonUrl
	 *            换一位加载的页面地址
	 */
	@Override
	public void showBtn(String nextPersonUrl) {
		// Keeps the page's next-person address before showing the same floating buttons as
		// showBtn().
		Log.e("showBtn ( String url)", "显示悬浮按钮！");
		urlNextPeopel = null;
		urlNextPeopel = nextPersonUrl;
		handler.post(new Runnable() {
			@Override
			public void run() {
				showSuspendButton();
			}
		});
	}

	/** 显示快捷信息发送模块 **/
	@Override
	public void showInputBox(String jsonStrings) {
		// The JSON replaces the shortcut list before the input bar appears, so the dialog opened
		// from the shortcut button shows the new entries.
		try {
			Log.i("showInputBox()", "jsonstring=" + jsonStrings);
			updateMessageShortList(jsonStrings);
			showMessageSendModle();
		} catch (Exception e) {
			Log.e("showInputBox() exception:", e.getMessage());
		}

	}

	@Override
	public void showNote(String msg, int time) {
		// Only two toast lengths exist, so time chooses between them: 1500 gives LENGTH_SHORT and
		// 3000 gives LENGTH_LONG. Without a network the network toast appears instead of the note.
		if (Tools.checkNetworkInfo(WebActivity.this)) {
			Log.e("showNote ():duration", "duration=" + time + "毫秒");
			Toast toast = null;
			if (time <= 2000) {
				toast = Toast.makeText(WebActivity.this, msg, Toast.LENGTH_SHORT);
			} else {
				toast = Toast.makeText(WebActivity.this, msg, Toast.LENGTH_LONG);
			}
			if (toast != null) {
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			displayNetworkErrorToast();
		}
	}

	@Override
	public void showNote2(String title, String content, int mill) {
		// showToast empties the whole handler queue before showing the note, so runnables already
		// posted to handler and not yet run are dropped.
		showToast(title, content, mill);
		Log.e("show_note: ", "title: " + title + " content: " + content);

	}

	@Override
	public void showNotice(String jsonStrings) {
		if (MainActivity.getInstance() != null) {
			// tabIndex must be numeric for parseInt.
			MainActivity.getInstance().newUiShowYeMei(Integer.parseInt(tabIndex), WebActivity.this, jsonStrings);
		}

	}

	@Override
	public void showPage(String jsonString) {
		// The address is opened by MainActivity in the message tab with the page's refresh flag; a
		// missing address does nothing, and parse errors are only logged.
		try {
			Log.e(WebActivity.class.getName() + "showPage() ", "jsonstring = " + jsonString);
			WebKitPopupData windowData = new WebKitPopupData(jsonString);
			if (windowData.getUrl() != null) {
				MainActivity.getInstance().popupPage(windowData.getUrl(), MainActivity.TAB_TAG_INDEX_MSG_BOX, windowData.getRefreshFlag());
			}
		} catch (Exception e) {
			Log.e(WebActivity.class.getName() + " showPage () Exception", "");
		}
	}

	@Override
	public void showPopup(String jsonString) {
		// The popup activity returns through REQUEST_CODE_POPUP, and onActivityResult reloads this
		// page when it answers refresh=1.
		try {
			Log.e(WebActivity.class.getName() + "showPopup() ", "jsonstring = " + jsonString);
			WebKitPopupData spacePopupData = new WebKitPopupData(jsonString);
			Intent intent = new Intent();
			intent.setClass(this, webKitPopupDialogActivity.class);
			intent.putExtra("spacePopupData", spacePopupData);
			intent.putExtra("url", spacePopupData.getUrl());
			startActivityForResult(intent, REQUEST_CODE_POPUP);
		} catch (Exception e) {
			Log.e(WebActivity.class.getName() + " showPopup () Exception", "");
		}
	}

	/**
	 * 开始进度条线程
	 */
	private void startDoProgressBarTask() {
		// The older thread is only told to stop; it ends at its next loop check, within about 100
		// ms, while the new one starts from 0.
		if (doProgressBarTask != null) {
			doProgressBarTask.isLoop = false;
			doProgressBarTask = null;
		}
		progressBarPage.setProgress(0);
		progressBarPage.setSecondaryProgress(PROGRESS_BAR_DEFULT_VALUE);
		doProgressBarTask = new DoProgressBarTask();
		doProgressBarTask.start();
	}

	/**
	 * 停止正在加载的页面
	 */
	protected void stopLoadingPage() {
		// After stopping, urlCurrent is aligned with the page the WebView actually shows, so a
		// later refresh reloads that page rather than the aborted one.
		try {
			hideProgressBarArea();
			webKit.stopLoading();
			String url = null;
			try {
				url = webKit.copyBackForwardList().getCurrentItem().getUrl();
			} catch (Exception e) {
				Log.e("stopLoadingPage() err:", e.getMessage());
			}
			if (url != null) {
				urlCurrent = url;
			}
		} catch (Exception e) {
			Log.e("stopLoadingPage() err:", e.getMessage());
		}
	}

	/**
	 * 调用超类的onKeyDown方法
	 */
	public boolean superOnkeyDown(int key, KeyEvent event) {
		// Gives access to the inherited key handling, bypassing the overrides in this class.
		return super.onKeyDown(key, event);
	}

	/**
	 * 调用超类的onKeyUp方法
	 */
	public boolean superOnkeyUp(int key, KeyEvent event) {
		return super.onKeyUp(key, event);
	}

	/**
	 * 切换到修改密码界面
	 */
	@Override
	public void switch2ChangePassword() {
		// Leaves a shake result page first and calls setAppNotTrueRunningBackgroundFlag on
		// MainActivity before opening the password screen.
		try {
			if (MainActivity.getInstance() != null) {
				distoryShakePhoneResultPage();
				MainActivity.getInstance().setAppNotTrueRunningBackgroundFlag();
				Intent intent = new Intent();
				intent.setClass(this, EditPasswordActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.e("logOut() error", e.getMessage());
		}
	}

	/**
	 * 切换到注册界面
	 */
	@Override
	public void switch2RegisterPage() {
		Log.e("<-- 切换到注册页 -->", "<-- 切换到注册页 -->");
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	@Override
	public void switch2Setting() {
		Log.e("WebActivity", "switch2Setting");
		final Dialog dialog = new Dialog(this, R.style.FullScreenDialog);
		dialog.setContentView(R.layout.push_set_dialog_new);
		TextView dialog_title_Txt = (TextView) dialog.findViewById(R.id.dialog_title_Txt);
		PushSetData pushSetData = PushSetDataGetter.getPushSetData(this);

		if (null != pushSetData) {
			// The title reflects the stored setting: pushID "1" shows it as on, any other value as
			// off; with no stored data the layout's title stays.
			if (pushSetData.pushID.equals("1")) {
				dialog_title_Txt.setText("推送设置(已开启)");
			} else {
				dialog_title_Txt.setText("推送设置(未开启)");
			}
		}

		Button PushOkButton = (Button) dialog.findViewById(R.id.PushOkButton);
		PushOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK stores a PushSetData with its default field values, while the cancel button
				// below stores pushID "0".
				PushSetData pushSetData = new PushSetData();
				PushSetDataWriter.writePushSetData(WebActivity.this, pushSetData); // 开启通知推送

				Toast.makeText(WebActivity.this, "已成功开启", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		Button PushCancelButton = (Button) dialog.findViewById(R.id.PushCancelButton);
		PushCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PushSetData pushSetData = new PushSetData();
				pushSetData.pushID = "0";
				PushSetDataWriter.writePushSetData(WebActivity.this, pushSetData); // 关闭通知推送
				Toast.makeText(WebActivity.this, "已关闭通知推送", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void tempAdd(String key, String value) {
		TempCacheOperator.getInstance().addOnData(key, value);
	}

	@Override
	public void tempDel(String key) {
		TempCacheOperator.getInstance().deleteData(key);
	}

	@Override
	public String tempGet(String key) {
		return TempCacheOperator.getInstance().getData(key);
	}

	@Override
	public void tempPut(String key, String value) {
		TempCacheOperator.getInstance().putData(key, value);
	}

	/**
	 * 调用银联计费 业务：前置报文签名后下发到客户端，将该文本提交给计费插件（当前版本不支持）
	 */
	@Override
	public void unionpayPlus(String jSonString) {
		// Only reports that this payment is not supported; the page's text is logged and nothing
		// is sent.
		Log.e("<-- 前置报文签名后下发到客户端，将该文本提交给计费插件 -->", jSonString);
		try {
			Toast.makeText(this, "不支持银联计费！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.d("<-- 银联支付异常  -->", "Exception is " + e);
		}
	}

	@Override
	public void upLoadPic() {
		Log.e("<-- 上传整张图片 -->", "<-- 上传整张图片 -->");
		// Plain photo upload: no cropping, no extra JSON, command CMD_UPLOAD_PHOTO.
		crop = false;
		uploadPicJson = null;
		cmdUploadImg = CMD_UPLOAD_PHOTO;
		choosePic();

	}

	@Override
	public void upLoadPic2(String jSonString) {
		crop = false;
		uploadPicJson = null;
		JSONObject obj = null;
		try {
			// getString throws when a key is missing, but type was already stored, so {"type":1}
			// without a name still reaches the switch and opens the picker. Only type 1 starts an
			// upload, with command 21; other types do nothing.
			obj = new JSONObject(jSonString);
			uploadPicJson = new UploadPicJson();
			uploadPicJson.type = obj.getInt("type");
			if (obj.getString("name") != null) {
				uploadPicJson.name = obj.getString("name");
			}
			if (obj.getString("idCardNo") != null) {
				uploadPicJson.idCardNo = obj.getString("idCardNo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj != null && uploadPicJson != null) {
			switch (uploadPicJson.type) {
			case TYPE_UPLOAD_OFFICER_IDENTITY_CARD: // 1:官员身份证
				cmdUploadImg = CMD_UPLOAD_OFFICER_IDENTITY_CARD;
				choosePic();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void upLoadPicV030000(String jSonString) {
		try {
			Log.e("<-- 截图上传头像 -->", jSonString);
			uploadPicJson = null;
			cmdUploadImg = CMD_UPLOAD_PHOTO;
			// cut, x and y are all required; a missing key throws before choosePic, although crop
			// may already have been changed. Example: {"cut":true,"x":1,"y":1} asks CropActivity
			// for a square crop.
			JSONObject obj = new JSONObject(jSonString);
			crop = obj.getBoolean("cut"); // 是否需要对图片进行裁剪
			aspectX = obj.getInt("x");
			aspectY = obj.getInt("y");
			Log.e("<-- 上传照片动态参数 -->", "crop: " + crop + " aspectX: " + aspectX + " aspextY: " + aspectY);
			choosePic();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateVoiceAmplitude(int vuSize) {
	}

	/**
	 * 将网页地址处理成符合要求地址
	 */
	protected String urlFormat(String url) {
		// file addresses are never changed. Other addresses get the client parameters only when
		// there is no session or they start with the session's host address. Example: an address
		// without "?" gains "?pid=…", one that already has a query gains "&pid=…".
		if (!url.startsWith("file")) {
			if ((RenmeVoApplication.getInstance().getSessionInfo() == null)
					|| url.trim().startsWith(RenmeVoApplication.getInstance().getSessionInfo().getHostUrl().trim())) {
				StringBuffer newUrlBuffer = new StringBuffer(url);
				if (url.indexOf("?") >= 0) {
					newUrlBuffer.append("&");
				} else {
					newUrlBuffer.append("?");
				}
				newUrlBuffer.append("pid=" + RenmeVoApplication.getInstance().getPid());
				newUrlBuffer.append("&product=" + RenmeVoApplication.getInstance().getProdcut());
				newUrlBuffer.append("&w=" + RenmeVoApplication.getInstance().getScreenWidth());
				newUrlBuffer.append("&h=" + RenmeVoApplication.getInstance().getScreenHeight());
				newUrlBuffer.append("&wvwidth=" + webKit.getWidth());
				newUrlBuffer.append("&wvheight=" + webKit.getHeight());
				newUrlBuffer.append("&dpr=" + RenmeVoApplication.getInstance().getDensity(this));
				newUrlBuffer.append("&dpi=" + RenmeVoApplication.getInstance().getDensityDpi(this));
				newUrlBuffer.append("&version_name=ui");
				newUrlBuffer.append("&version=" + RenmeVoApplication.getInstance().getVersion());
				newUrlBuffer.append("&fid=" + RenmeVoApplication.getInstance().getFid());
				newUrlBuffer.append("&tab=" + tabIndex);
				newUrlBuffer.append("&arg=" + RenmeVoApplication.getInstance().getArg());
				// net_type is appended last; modifyCurrentUrlNetType relies on that when it
				// rewrites the final character.
				newUrlBuffer.append("&net_type=" + Tools.getNetworkType(WebActivity.this));
				url = newUrlBuffer.toString().trim();
			}

		}
		return url;
	}

	@Override
	public void voiceStartPlayerWatcher(String fileId) {
	}

	@Override
	public void voiceStopPlayerWatcher(final String fileId) {
		// Tells the page the clip has ended so it can reset its play indicator; posted because the
		// player reports from its own callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingJsUrl("javascript:playOver(\"" + fileId + "\")");
			}
		});

	}

	protected void webGoBack() {
		// Going back also hides the floating buttons and the chat input, since they belong to the
		// page being left.
		webKit.goBack();

		hideSuspendButton();
		hideMessageSendModel();

	}

	/**
	 * Secondary progress value used whenever the bar is reset to 0.
	 */
	protected static final int PROGRESS_BAR_DEFULT_VALUE = 1;
	private static final String LOCAL_PATH_LOAD_HTML = "file:///android_asset/";
	WebBackForwardList list;
	/**
	 * Context for toasts, dialogs and listeners in callbacks; set in onCreate and cleared in
	 * onDestroy.
	 */
	WebActivity instance;
	Toast toastNote;
	WebSettings setting;
	MenuItem refrushWebPage;

	TextView errorText;

	protected ProgressBar progressBarPage;

	protected YYHLWebView webKit;
	protected boolean isBridgePage = false;
	protected WebBackForwardList listPageCache;
	protected RelativeLayout relativeLayoutTitle;
	protected RelativeLayout layoutBottomTitle = null;
	protected TextView webTitleName;
	protected Button btnPopPageBack;
	protected Button btnPopPageClose;
	protected Button btnPopPageRefresh;

	private CustomToast toast;
	/**
	 * Static and shared by every instance; onStop clears it.
	 */
	public static Hashtable<Integer, Long> msgIdCache = new Hashtable<Integer, Long>();

	RelativeLayout msgBox; // 消息框

	protected Button btnRefrshPage;
	protected Button btnBack;
	protected Button btnClosePage;
	protected Button btnCloseBridgePage;

	private Button facePopupBtn;
	private Button faceEditerDelBtn; // 表情编辑器-删除
	private GridView grideViewFaces;
	private GridViewFaceAdapter faceAdapter;

	/**
	 * Controls whether showMessageSendModle shows the voice switch; set by setAudio.
	 */
	boolean isShowVoiceChatModle = true;
	private Button btnVoiceRecord;
	private ImageView imgAmplitude;

	private VoiceRecordOperator voiceRecordOperator;
	/**
	 * The head of this queue is the upload in progress; checkDoUploadTasks removes it when done
	 * and starts the next.
	 */
	protected Vector<UploadVoiceRecordTask> vectorUploadTask = new Vector<WebActivity.UploadVoiceRecordTask>(0);
	/**
	 * fileId mapped to the filePath and timeLength of a failed upload, kept for audioUpload;
	 * cleared when the user leaves the page through back.
	 */
	protected HashMap<String, HashMap<String, String>> mapFaieldUploadTasks = new HashMap<String, HashMap<String, String>>(0);

	private final int UPLOAD_VOICE_RECORD_NUM_LIMIT = 1; // 上传语音任务个数
	private boolean isUploadingVoiceRecord = false;

	private FrameLayout frameSwitchInputType;
	private FrameLayout frameSwitchInputArea;

	private LinearLayout txtInputArea;
	private Button moreInputType;
	private Button switchVoiceRecordInput;
	private LinearLayout voiceInputArea;
	private Button switchTextInput;
	private LinearLayout layoutExtraInput;

	private FacesEditText messageEdit;
	private Button messageSendButton;
	private LinearLayout messageSendLayout;
	private ImageView messageShortcutPopup; // 会话快捷功能

	protected Animation animationMoreInputType = null;
	protected Animation animationMsgShortcutPopup = null;
	protected Animation animationFacePopupBtn = null;

	/** 消息快捷输入对话框 **/
	private Dialog messageShortcutDialog;
	private ListView messageShortListView;
	private static final String SHORTCUT_MSG_CONTENT = "shortcutmsg";
	private ArrayList<Map<String, Object>> messageShortList = new ArrayList<Map<String, Object>>(0);
	private SimpleAdapter messageShortAdapter;

	private static final long VIBRATE_MILL_SECONDS = 1200L;
	/**
	 * "0" loads a remote page with client parameters, "-1" loads the address unchanged, any other
	 * value loads the tab's local asset page.
	 */
	protected String loadlocal = "0";
	protected boolean isFirstLoadUrl = true;
	protected DoProgressBarTask doProgressBarTask = null;
	private String urlHost;
	/**
	 * Kept as a string but parsed as a number by isPop, showNotice and the back handling; "-1"
	 * until onCreate reads the intent.
	 */
	protected String tabIndex = "-1";
	protected String urlFirstUrl = null;
	/**
	 * The page that refresh, stop and the shake logic act on; set by onPageStarted and every
	 * loading path.
	 */
	private String urlCurrent;
	private LinearLayout layoutSayHelloNextPerson = null;
	private RelativeLayout rLayoutSayHello;
	private RelativeLayout rLayoutNextPeope;
	private ImageView sayHelloIcon;
	private AnimationDrawable dAnimationSayHello = null;
	private Animation animationSayHello = null;

	private boolean isSayHelloed = false; // 表示已经打过招呼了
	private ImageButton nextPeopleBtn; // 换一位
	private ImageButton sayHelloBtn;
	private String urlNextPeopel; // 换一位加载的页面地址
	private RelativeLayout relativeLayoutLoading;
	private ImageView imgLoadAnim;
	private AnimationDrawable imgLoadanimDrawable;
	private boolean nextPeopleBtnClickable = true; // 用在refeshNextPerson(uid)操作中，在下一个人页面加载出来之前禁用换一位触发，
													// 以免页面数据出现对象紊乱

	private Timer timerSayhello = new Timer(); // 打招呼动画定时器

	private View dialogView;

	private AnimationDrawable shakeAnimation;

	private ImageView shakeAnimationView;

	private YYHLShakeAniamtionWindow shakeAnimationWindow;

	private View noteToastView;

	private String spaceUserId = null;

	private ProgressDialog mProgressDialog;
	private ScrollView sv;
	private Thread thread;

	/**
	 * Set by setBackFlag; the next back press hands it to the page's webGoBack() and clears it.
	 */
	protected boolean ifHasOpenLevelWindow = false; // 是否有层窗口弹出标志位

	/**
	 * Set by clientGoBack and consumed by the next onPageStarted.
	 */
	private boolean backNeedFreshPage = false;

	protected boolean isNeglectBtnBack = false;

	private static final int SHAKE_REQUEST_RESULT = 1; // 摇一摇结果页

	private static final int SHAKE_START_ANIMATION = 2; // 开始摇晃动画

	private boolean bottom;

	/**
	 * While true, onProgressChanged does not reveal the WebView.
	 */
	private boolean isError = false; // 标志有网络错误

	Toast toastRemainingRecordSec = null;

	private Handler handlerSend2MainTab = null; // 发送通信消息到Main页面

	/**
	 * Set by the refresh button and read-and-cleared by isFreshing.
	 */
	boolean isFreshing = false;

	/**
	 * Page-registered refresh script without the "javascript:" prefix; null means plain reload.
	 */
	private String JSParameter = null;

	private boolean isShowBtnBack = true;

	private boolean isNeedToRereshFirstPageGoBack = false; // 其他页面请求返回信息页面时，点击back,需要刷新首页

	// 页眉消息滚动参数
	private int dir = -1;
	private int speed = 5;
	private int itemH = 75;
	private int ptime1 = 100;
	private int ptime2 = 5000;

	public ArrayList<YeMeiMessageInfo> msgList = new ArrayList<YeMeiMessageInfo>();

	// 处理主页面发来的消息
	private Handler handler = new Handler() {
		// arg1 selects the command and arg2 its sub-type. Any open menu popup is closed first.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mainMenuPop.isShowing()) {
				mainMenuPop.dismiss();
			}

			int pos = msg.arg1;
			int requstType = msg.arg2;

			// Back to first page: with history the first entry is shown as it is; without history
			// jumpToRefreshFirstPage reloads the current page.
			if (pos == MainActivity.SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE) {
				hideSuspendButton();
				distoryShakePhoneResultPage();
				if (webKit.canGoBack()) {
					jumpToFirstPage();
				} else {
					jumpToRefreshFirstPage();

				}

			} else if (pos == MainActivity.SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE) {
				hideSuspendButton();
				distoryShakePhoneResultPage();
				// The new page address arrives in obj and is loaded only if a network is
				// available.
				String url = (String) msg.obj;
				Log.e("jump_tab---->", "pos:" + pos + " url:" + url);
				loadingPageUrlCheckNetwork(url);
			} else if (pos == MainActivity.SWITCH_TAB_SUB_FLAG_CANCEL_SHAKE_PHONE_LISTENER) {
				distoryShakePhoneResultPage();
			} else if (pos == MainActivity.APP_RUN_BACK_GROUND_FLAG_CANCEL_SHAKE_PHONE_LISTENER) { // 取消类似摇一摇动作窗口显示
				cancelShakeActionAppRunBackground();

			} else if (pos == MainActivity.CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE) {
				hideSuspendButton();
				distoryShakePhoneResultPage();
				// A click on the current tab either reloads the first page, going back through
				// history when there is any, or only jumps back without reloading.
				if (requstType == MainActivity.SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE) {
					if ((webKit == null ? false : true) & webKit.canGoBack()) {
						jumpToRefreshFirstPage();
					} else {
						refreshCurrentPage();
					}
				} else if (requstType == MainActivity.SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT) {
					jumpToFirstPage();
				}
			} else if (pos == MainActivity.SWITCH_TAB_REFRESH_CURRENT_PAGE) {
				refreshCurrentPage();
			}
		}
	};

	private String modifyCurrentUrlNetType() {
		// Replaces only the last character of the address with the current network type, which
		// assumes net_type is the final parameter with a one-character value, as urlFormat writes
		// it. Example: "…&net_type=1" on network type 2 becomes "…&net_type=2". The check needs a
		// session.
		String urlCurrent = getCurrentUrl();
		if (urlCurrent.indexOf("net_type") >= 0 && urlCurrent.trim().startsWith(RenmeVoApplication.getInstance().getSessionInfo().getHostUrl().trim())) {
			// 以当前网络类型替换地址末位的net_type值
			String newUrl = urlCurrent.substring(0, urlCurrent.length() - 1) + Tools.getNetworkType(this);
			Log.e("modifyCurrentUrlNetType url=", newUrl);
			urlCurrent = newUrl.trim();
		}
		return urlCurrent;
	}

	private void hideErrorInfoNotice() {
	}

	private void displayErrorInfoNotice() {

	}

	/************************************* 摇一摇相关 ******************************************/

	private ShakeListener shakeListener;

	private ShakeVibrateTimer shakeVibrateTimer = null;

	/**
	 * SHAKE_REQUEST_RESULT closes the shake window and loads the result page unless the user
	 * cancelled the shake.
	 */
	private Handler shakeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHAKE_REQUEST_RESULT) {
				shakeAnimationWindow.dismiss();
				if (!shakeAnimationWindow.getIsUserCancelShake()) {
					requestShakePhoneResultPage();
				}

			}
		}
	};

	/**
	 * Called when the app goes to the background. Before any shake the window is closed as
	 * user-cancelled; during the vibration the ShakeVibrateTimer is marked cancelled so it will
	 * not load the result page; with no window open, an active result page is left.
	 */
	private void cancelShakeActionAppRunBackground() {
		if (shakeAnimationWindow != null && shakeAnimationWindow.isShowing()) {
			if (!shakeAnimationWindow.getIsShaked()) {
				shakeAnimationWindow.setIsUserCancelShake(true);
				cancelShake();
				shakeAnimationWindow.dismiss();
			} else { // 正在执行摇一摇
				try {
					if (shakeVibrateTimer != null) {
						shakeVibrateTimer.setIsCancelTask(true);
						if (shakeVibrateTimer.isCancelled()) {
							shakeVibrateTimer.cancel(true);
						}
					}
				} catch (Exception e) {
					Log.e("cancelShakeActionAppRunBackground() err", e.getMessage());
				} finally {
					Log.i("cancelShakeActionAppRunBackground()  info", "摇一摇窗口情况用户使用了“摇一摇”情况");
				}

			}

		} else {
			distoryShakePhoneResultPage();
		}
	}

	private void cancelShake() {
		// Also clears isShakedPhoneResultPage, so distoryShakePhoneResultPage will no longer step
		// back from a result page.
		isShakedPhoneResultPage = false;
		if (shakeListener != null) {
			shakeListener.stop();
		}
	}

	private boolean isShakedPhoneResultPage = false;
	/**
	 * Path fragment of the shake result page; startShakePhone(url) replaces it, and
	 * distoryShakePhoneResultPage looks for it in urlCurrent.
	 */
	private String urlShakedPhoneResult = "/yao1yao.jwml";

	private void distoryShakePhoneResultPage() {
		Log.e("切换tab前取消《摇一摇》监听", "");
		// Steps back only when a result page was activated and urlCurrent still contains its path.
		if (isShakedPhoneResultPage) {
			if (urlCurrent.indexOf(urlShakedPhoneResult) != -1) {
				cancelShake();
				if (webKit.canGoBack()) {
					webGoBack();
				}
			}
		}
	}

	private void requestShakePhoneResultPage() {
		// Address is the host address, "/(", the session id, ")" and the result path; for session
		// id "abc" and the default path it ends in "/(abc)/yao1yao.jwml". Nothing loads when the
		// user cancelled the shake.
		if (shakeAnimationWindow != null && !shakeAnimationWindow.getIsUserCancelShake()) {
			String url = RenmeVoApplication.getInstance().getSessionInfo().getHostUrl() + "/("
					+ RenmeVoApplication.getInstance().getSessionInfo().getSessionId() + ")" + urlShakedPhoneResult;
			loadingPageUrlCheckNetwork(url);
		}
	}

	private void createLoadingAreaView() {
		try {
			relativeLayoutLoading = (RelativeLayout) findViewById(R.id.relLoadingBg);
			imgLoadAnim = (ImageView) findViewById(R.id.imageLoadAnim);
			imgLoadAnim.setImageResource(R.drawable.loading_anim);
			imgLoadanimDrawable = (AnimationDrawable) imgLoadAnim.getDrawable();
			// The frame animation is started through post so it begins after the view has been
			// attached and laid out.
			imgLoadAnim.post(new Runnable() {
				@Override
				public void run() {
					imgLoadanimDrawable.start();
				}
			});
		} catch (Exception e) {
			Log.e("createLoadingAreaView() err", e.getMessage());
		}

	}

	private void initExeraInputModel() {
		if (layoutExtraInput == null) {
			layoutExtraInput = (LinearLayout) findViewById(R.id.layoutExtraInput);
		}
		if (messageShortcutPopup == null) {
			messageShortcutPopup = (ImageView) findViewById(R.id.messageShortcutPopup);
		}
		messageShortcutPopup.setOnClickListener(this);
		// The shortcut dialog and its adapter are created once and bound to messageShortList,
		// which updateMessageShortList refills.
		if (messageShortcutDialog == null) {
			messageShortcutDialog = new Dialog(this, R.style.shortcutMsgDialog);
			messageShortcutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			messageShortcutDialog.setContentView(R.layout.shortcut_msg_popup_dialog);
		}
		if (messageShortAdapter == null) {
			messageShortAdapter = new SimpleAdapter(this, messageShortList, R.layout.shortcut_msg_radio_item, new String[] { SHORTCUT_MSG_CONTENT },
					new int[] { R.id.shortcutMsgContent });
		}
		if (messageShortListView == null) {
			messageShortListView = (ListView) (messageShortcutDialog.findViewById(R.id.shortcutMsgListView));
		}
		messageShortListView.setAdapter(messageShortAdapter);
		messageShortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// A tapped entry is sent as a chat message and the dialog closes.
				String content = Tools.gotFromMapValueDepandKey(SHORTCUT_MSG_CONTENT, messageShortList.get(pos));
				sendMessage(content);
				messageShortcutDialog.dismiss();
			}
		});
		if (facePopupBtn == null) {
			facePopupBtn = (Button) findViewById(R.id.btnFacePopup);
		}
		facePopupBtn.setOnClickListener(this);

	}

	private void hideAllMessageModle() {
		if (messageSendLayout != null) {
			messageSendLayout.setVisibility(View.GONE);
		}
	}

	private void showAllMessageModle() {
		if (messageSendLayout != null) {
			messageSendLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideFacesModelViews() {
		if (faceEditerDelBtn != null) {
			faceEditerDelBtn.setVisibility(View.GONE);
		}
		if (grideViewFaces != null) {
			grideViewFaces.setVisibility(View.GONE);
		}
	}

	private void initVoiceChatModel() {
		try {
			if (switchTextInput == null) {
				switchTextInput = (Button) findViewById(R.id.switchTxtInput);
			}
			switchTextInput.setOnClickListener(this);
			if (voiceInputArea == null) {
				voiceInputArea = (LinearLayout) findViewById(R.id.voiceInputArea);
			}
			if (btnVoiceRecord == null) {
				btnVoiceRecord = (Button) findViewById(R.id.btnVoiceRecord);
			}
			btnVoiceRecord.setLongClickable(true);
			btnVoiceRecord.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// isPressedLong keeps a held button from starting a second recording. Playback
					// is stopped first so the recording does not pick it up.
					if (!isPressedLong) {
						try {
							if (voicePlayer != null) {
								voicePlayer.stopVoice();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						isPressedLong = true;
						SessionInfo sessionInfo = RenmeVoApplication.getInstance().getSessionInfo();
						// fileId joins the user id, the recipient and the current milliseconds,
						// leaving out missing parts: user 12, recipient 34 and time 1000 give
						// "12_34_1000".
						StringBuffer fileId = new StringBuffer("");
						if (sessionInfo != null) {
							if (sessionInfo.getUserId() != null) {
								fileId.append(sessionInfo.getUserId() + "_");
							}
						}
						if (toUserId != null) {
							fileId.append(toUserId + "_");
						}
						fileId.append(System.currentTimeMillis());
						// Any previous recorder is reset and dropped so only one records at a
						// time.
						if (voiceRecordOperator != null) {
							voiceRecordOperator.resetMediaRecorder();
							voiceRecordOperator = null;
						}
						voiceRecordOperator = new VoiceRecordOperator(fileId.toString().trim(), handlerVoiceRecordOperator);
						voiceRecordOperator.setVoiceRecordNotifyListener(instance);
						voiceRecordOperator.startVoiceRecord();
						Tools.Vibrate(instance, 200);
						handler.post(new Runnable() {
							@Override
							public void run() {
								btnVoiceRecord.setText(R.string.VOICE_RECORD_LOOSE_TEXT);
								if (imgAmplitude != null) {
									imgAmplitude.setVisibility(View.VISIBLE);
								}
							}
						});
						Log.e("onLongClick ()", "isPressedLong=" + isPressedLong);
					}
					return false;
				}
			});
			btnVoiceRecord.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// On release the button text and amplitude image return to their idle state
					// and the page scrolls down; the recording is stopped only if a long press
					// actually started one.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (btnVoiceRecord != null) {
									btnVoiceRecord.setClickable(true);
									btnVoiceRecord.setLongClickable(true);
									btnVoiceRecord.setText(R.string.VOICE_RECORD_HOLD_TEXT);

								}
								if (imgAmplitude != null) {
									imgAmplitude.setVisibility(View.GONE);
								}
								webKit.pageDown(true);
							}
						});
						if (isPressedLong) {
							try {
								if (voiceRecordOperator != null) {
									voiceRecordOperator.stopVocieRecord();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						isPressedLong = false;
						Log.e("onTouch () ACTION_UP ", "isPressedLong=" + isPressedLong);
					}

					// Returning false lets the button's own touch handling run, which is what
					// detects the long press.
					return false;
				}
			});
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}

	}

	private void hideVoiceChatModle() {
		if (voiceInputArea != null) {
			voiceInputArea.setVisibility(View.GONE);
		}
		if (btnVoiceRecord != null) {
			btnVoiceRecord.setVisibility(View.GONE);
		}
		if (switchTextInput != null) {
			switchTextInput.setVisibility(View.GONE);
		}

	}

	private void showVoiceChatModle() {
		if (voiceInputArea != null) {
			voiceInputArea.setVisibility(View.VISIBLE);
		}
		if (btnVoiceRecord != null) {
			btnVoiceRecord.setVisibility(View.VISIBLE);
		}
		if (switchTextInput != null) {
			switchTextInput.setVisibility(View.VISIBLE);
		}

	}

	private void loadStartAnimation(int resource, final Animation animation, final View viewAnimation) {
		// A resource id of 0 does nothing. When the animation ends, the shortcut and face buttons
		// are hidden if the tag already says "openable", which is the case for the closing
		// animation.
		if (resource != 0) {
			final Animation animationView = AnimationUtils.loadAnimation(this, resource);
			viewAnimation.startAnimation(animationView);
			animationView.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (viewAnimation == messageShortcutPopup && moreInputType.getTag().equals("openable")) {
								messageShortcutPopup.setVisibility(View.GONE);
							} else if (viewAnimation == facePopupBtn && moreInputType.getTag().equals("openable")) {
								facePopupBtn.setVisibility(View.GONE);
							}
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}

	}

	private void showExeraInputBtns() {
		if (layoutExtraInput != null) {
			layoutExtraInput.setVisibility(View.VISIBLE);
		}
		if (messageShortcutPopup != null) {
			messageShortcutPopup.setVisibility(View.VISIBLE);
		}
		if (facePopupBtn != null) {
			facePopupBtn.setVisibility(View.VISIBLE);
		}
	}

	private void hideExeraInputBtns() {
		if (layoutExtraInput != null) {
			layoutExtraInput.setVisibility(View.GONE);
		}
		if (messageShortcutPopup != null) {
			messageShortcutPopup.setVisibility(View.GONE);
		}
		if (facePopupBtn != null) {
			facePopupBtn.setVisibility(View.GONE);
		}
	}

	private void initShakeAnimation() {
		// A new window and ShakeListener are built on every call of startShakePhone, the window
		// sized to the full display and centred.
		shakeAnimationWindow = new YYHLShakeAniamtionWindow(this, R.drawable.yyhl_shake_ani_window_style);
		shakeAnimationWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.shake_animation_dialog, null);
		shakeAnimationWindow.setContentView(dialogView);
		Window window = shakeAnimationWindow.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		Display d = getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		lp.x = 0;
		lp.y = 0;
		Log.e("对话可高：", lp.height + "");
		Log.e("对话可宽：", lp.width + "");
		window.setAttributes(lp);

		shakeAnimationView = (ImageView) dialogView.findViewById(R.id.shakeAnimationView);
		// The animation frames are the background of the image view inside the window.
		shakeAnimation = (AnimationDrawable) shakeAnimationView.getBackground();

		shakeListener = new ShakeListener(this);
		shakeListener.setOnShakeListener(this);
		shakeAnimationWindow.setShakeListener(shakeListener);
		shakeAnimationWindow.setShakeAction(this);
		popShakeAnimationWindow();
	}

	private void popShakeAnimationWindow() {
		// Listening starts before the window appears, so a shake right after it opens is caught.
		shakeListener.start();
		shakeAnimationWindow.show();
	}

	private void popupShortcutMsgDialog() {
		try {
			if (messageShortcutDialog != null) {
				messageShortcutDialog.show();
			}
		} catch (Exception e) {
			Log.e("popupShortcutMsgDialog() exception:", e.getMessage());
		}
	}

	private void reChooseIMG(String title, String info) {
		new AlertDialog.Builder(WebActivity.this).setTitle(title).setMessage(info).setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("重新选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						choosePic();
					}
				}).setNegativeButton("取消上传", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int clickId) {
						dialog.dismiss();
					}
				}).show();
	}

	private void setDisplayWebView() {
		try {
			// Drawing is re-enabled every time, but visibility is changed only from GONE, so a
			// WebView hidden by onReceivedError is shown again here.
			if (webKit != null) {
				webKit.setIsDraw(true);
				if (webKit.getVisibility() == View.GONE) {
					webKit.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " webKit.setVisibility() exception   ", e.getMessage());
		}

	}

	private void hideProgressBarArea() {
		// Posted and paused 100 ms on the main thread, then the bar is hidden and both values
		// reset to 0.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				progressBarPage.setVisibility(View.INVISIBLE);
				progressBarPage.setProgress(0);
				progressBarPage.setSecondaryProgress(0);
			}
		});
	}

	private void hideSuspendButton() {

		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// Cancelling marks the say-hello task cancelled, so the next showSuspendButton
					// schedules a fresh one. Clearing spaceUserId ends the refresh button's
					// next-person mode.
					if (sayHelloTimerTask != null) {
						sayHelloTimerTask.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				spaceUserId = null;
				if (layoutSayHelloNextPerson.isShown()) {
					layoutSayHelloNextPerson.setVisibility(View.GONE);
				}
				if (rLayoutSayHello.isShown()) {
					rLayoutSayHello.setVisibility(View.GONE);
				}
				Log.e("hideSuspendButton()", " 隐藏悬浮按钮");
			}
		});

	}

	/**
	 * 显示悬浮按钮时触发的打招呼动画任务
	 */
	private SayHelloTimeTask sayHelloTimerTask = null;

	private Handler handlerSayHelloAnmi = new Handler() {
		public void handleMessage(Message msg) {
			// Animation restarts only while the user has not greeted. It is stopped first because
			// start does nothing on a running animation, so this replays it from the first frame.
			if (!isSayHelloed) {
				try {
					if (dAnimationSayHello.isRunning()) {
						dAnimationSayHello.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dAnimationSayHello.start();
			}
			Log.e("e", "sayHelloIcon.startAnimation(animationSayHello);");
		};
	};

	private void showSuspendButton() {
		// Resets the greeting state for the new person. A timer task is scheduled only if none
		// exists or the last was cancelled: first tick after 1000 ms, then every 2283 ms.
		isSayHelloed = false;
		sayHelloBtn.setBackgroundResource(R.drawable.dazhaohu_bg_selector);
		layoutSayHelloNextPerson.setVisibility(View.VISIBLE);
		rLayoutSayHello.setVisibility(View.VISIBLE);
		try {
			if (sayHelloTimerTask == null || (sayHelloTimerTask != null && sayHelloTimerTask.getCavceled())) {
				sayHelloTimerTask = null;
				sayHelloTimerTask = new SayHelloTimeTask();
				timerSayhello.schedule(sayHelloTimerTask, SAY_HELLO_ANMI_DELAY_TIME, SAY_HELLO_ANMI_PERIOD_TIME);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showToast(final String mTitle, final String mContent, final int time) {
		// Clears everything pending on handler, including an earlier hide of this note, so the new
		// note gets its full time.
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				noteToastView = findViewById(R.id.toast_layout_root);
				if (mTitle != null) {
					((TextView) noteToastView.findViewById(R.id.note_title)).setText(mTitle);
				}
				if (mContent != null) {
					((TextView) noteToastView.findViewById(R.id.note_content)).setText(mContent);
				}
				noteToastView.setVisibility(View.VISIBLE);
				noteToastView.setClickable(true);
				noteToastView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noteToastView.setVisibility(View.GONE);
					}
				});
				// Example: time 3000 hides the note after 3 seconds unless a tap hides it sooner.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						noteToastView.setVisibility(View.GONE);
					}
				}, time);
			}
		});
	}

	public static void setNotCleanedWebCache() {
		// Static, so every later onCreate sees the flag cleared until one of them sets it again.
		isCleanedWebCache = false;
	}

	private static boolean isCleanedWebCache = false;
	private static final long SAY_HELLO_ANMI_DELAY_TIME = 1000L;
	private static final long SAY_HELLO_ANMI_PERIOD_TIME = 2283L;

	private void setCleanedWebCache() {
		isCleanedWebCache = true;
	}

	private void setWebViewPageDown() {
		// The new Handler posts to the calling thread's looper, so the page scrolls after the
		// current event has finished.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				webKit.pageDown(true);
			}
		});

	}

	private void hideMessageSendModel() {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Hiding the editor also discards any draft text.
					if (messageEdit != null) {
						messageEdit.setVisibility(View.GONE);
						messageEdit.setText("");
					}
					if (messageSendButton != null) {
						messageSendButton.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception e) {
			Log.e("showMessageSendModel() exception: ", e.getMessage());
		}
	}

	private void showMessageSendModle() {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Shows the whole message bar with text input active; the voice switch frame
					// follows isShowVoiceChatModle.
					showAllMessageModle();
					if (messageSendButton != null) {
						messageSendButton.setVisibility(View.VISIBLE);
					}
					if (messageEdit != null) {
						messageEdit.setVisibility(View.VISIBLE);
					}
					if (moreInputType != null) {
						moreInputType.setVisibility(View.VISIBLE);
					}
					if (switchVoiceRecordInput != null) {
						switchVoiceRecordInput.setVisibility(View.VISIBLE);
					}
					if (switchTextInput != null) {
						switchTextInput.setVisibility(View.GONE);
					}
					if (frameSwitchInputType != null) {
						if (isShowVoiceChatModle) {
							frameSwitchInputType.setVisibility(View.VISIBLE);
						} else {
							frameSwitchInputType.setVisibility(View.GONE);
						}

					}

				}
			});
		} catch (Exception e) {
			Log.e("showMessageSendModel() exception: ", e.getMessage());
		}
	}

	private String getCurrentUrl() {
		// Prefers the WebView's own address and falls back to urlCurrent when it is null or blank.
		String urlCurrent = webKit.getUrl();
		if (urlCurrent == null || urlCurrent.trim().equals("")) {
			urlCurrent = this.urlCurrent;
		}
		return urlCurrent;
	}

	private synchronized void jumpToFirstPage() {
		cancelShake();
		// Steps back size minus one entries to reach the first: a history of 4 entries gives
		// goBackOrForward(-3).
		listPageCache = webKit.copyBackForwardList();
		int pos = listPageCache.getSize() - 1;
		if (webKit.canGoBack()) {
			webKit.goBackOrForward(-pos);
		}
	}

	private synchronized void jumpToRefreshFirstPage() {
		cancelShake();
		listPageCache = webKit.copyBackForwardList();
		// With history the first page is shown and RefreshFirstPageThread then reloads it; without
		// history the current page is reloaded.
		int pos = listPageCache.getSize() - 1;
		if (webKit.canGoBack()) {
			webKit.goBackOrForward(-pos); // 返回历史记录中的首页
			RefreshFirstPageThread refreshFirstPageThread = new RefreshFirstPageThread();
			refreshFirstPageThread.start();
		} else {
			Log.e("刷新首页", "");
			refreshCurrentPage();
		}
	}

	class loadNewPageTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... urls) {
			// Waits 1000 ms, then loads the given address with the network check.
			String url = (String) urls[0];
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				Log.e("loadNewPageTask", e.getMessage());
			}
			loadingPageUrlCheckNetwork(url);
			return null;
		}
	}

	private class loadFirstPageTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// Waits 1000 ms, then loads urlFirstUrl through loadingPageUrl.
			try {
				Thread.sleep(1000); // 延缓1s加载
				Log.e("加载首页", "do loadFirstPageTask............:" + webKit.copyBackForwardList().getSize());
				loadingPageUrl(urlFirstUrl);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e("加载首页线程异常 ", e.getMessage());
			}
			return null;
		}

	}

	private void loadFirstPage(String url) {
		try {
			// Same steps as refreshCurrentPage but for the given address, which also becomes
			// urlCurrent.
			if (!Tools.checkNetworkInfo(WebActivity.this)) {
				displayNetworkErrorToast();
			} else {
				displayProgressBarArea();
				urlCurrent = url;
				webKit.loadUrl(url);
				setDisplayWebView();
				startDoProgressBarTask();
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
	}

	private void loadLocalHtml(String fileName) {
		ByteArrayOutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			// Reads the asset in 1 KB chunks into memory, decodes it as UTF-8 and passes the text
			// to loadData.
			inputStream = getAssets().open(fileName);
			outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			String html = new String(outputStream.toByteArray(), "utf-8");
			webKit.loadData(html, "test/html", "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadingPageUrlCheckNetwork(String url) {
		// Without a network only a toast appears; otherwise the address goes through urlFormat,
		// becomes urlCurrent and is loaded with the bar shown if it was hidden.
		if (!Tools.checkNetworkInfo(this)) {
			displayNetworkErrorToast();
		} else {
			try {
				webKit.setIsDraw(true);
				setIsErrorFalse();
				urlCurrent = urlFormat(url);
				webKit.loadUrl(urlCurrent);
				setDisplayWebView();
				if (progressBarPage.getVisibility() == View.INVISIBLE) {
					// 显示进度条
					displayProgressBarArea();
				}
				startDoProgressBarTask();
			} catch (Exception e) {
				Log.e("loadingPageUrlCheckNetwork err", e.toString());
			}
		}
	}

	private int getRespStatus(String url) {
		int statusCode;
		try {
			// Sends a HEAD request and returns its status code; any I/O failure is reported as
			// 404.
			HttpHead head = new HttpHead(url);
			HttpClient client = new DefaultHttpClient();
			statusCode = client.execute(head).getStatusLine().getStatusCode();
			Log.e("getRespStatus() done", "status=" + statusCode);
		} catch (IOException e) {
			statusCode = 404;
			Log.e("getRespStatus() exception:", e.getMessage());
		}
		return statusCode;
	}

	private void setIsErrorFalse() {
		isError = false;
	}

	private void setIsErrorTrue() {
		isError = true;
	}

	/**
	 * Set by the voice button's long press and cleared when the finger lifts.
	 */
	private boolean isPressedLong = false;

	private String getImgPath(Intent paramIntent) {
		String imgPath = "";
		Uri fileUri = null;
		if (paramIntent != null) {
			fileUri = paramIntent.getData();
		}
		// Sources are tried in order: the camera output file set by choosePic; the media store's
		// DATA column for the returned address, or the address's own path; and, with no address,
		// the small bitmap in the "data" extra saved as paizhao.jpg. An empty string means nothing
		// was found.
		if (photo_output_sd && CAMERA_FILE_LOCATION != null) {
			imgPath = CAMERA_FILE_LOCATION;
			Log.e("<-- PATH 0: 拍照指定输出路径（SDCARD）获取图片 -->", imgPath);
		} else {
			if (fileUri != null) {
				String[] proj = { MediaStore.Images.Media.DATA };
				// The cursor can be null for addresses the media store does not know; imgPath then
				// stays empty and the address path is used.
				Cursor actualimagecursor = managedQuery(fileUri, proj, null, null, null);
				int actual_image_column_index = 0;
				if (actualimagecursor != null) {
					actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					imgPath = actualimagecursor.getString(actual_image_column_index);
					Log.e("<-- PATH1: 从SDCARD获取图片 -->", imgPath);
				}
				if (imgPath.equals("")) {
					imgPath = fileUri.getPath();
					Log.e("<-- PATH2: 从内存卡获取图片 -->", fileUri.getPath());
				}
			} else {
				try {
					Bitmap imgBmp = (Bitmap) paramIntent.getExtras().get("data");
					// Without external storage the bitmap goes to the app's private files; with
					// it, to paizhao.jpg at the root of external storage.
					if (!RenmeVoApplication.getInstance().isSdPresent()) { // 判断SDCARD存在与否
						FileOutputStream fos = openFileOutput("paizhao.jpg", Context.MODE_WORLD_WRITEABLE);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						imgBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						imgPath = getFileStreamPath("paizhao.jpg").getPath();
						Log.e("<-- PATH3: 返回BMP，将其存入内存卡[data/data/] --> ", imgPath);

					} else {
						try {
							File pictureFile = new File(Environment.getExternalStorageDirectory(), "paizhao.jpg");
							pictureFile.createNewFile();
							// 创建输出流
							FileOutputStream fos = new FileOutputStream(pictureFile);
							imgBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
							// 返回照片的路径
							imgPath = pictureFile.getAbsolutePath();
							Log.e("<-- PATH3: 返回BMP，将其存如SD卡 --> ", imgPath);
						} catch (IOException e) {
							Toast.makeText(WebActivity.this, "SD临时文件读取错误！", Toast.LENGTH_LONG).show();
						}

					}
					if (imgBmp != null && imgBmp.isRecycled()) {
						imgBmp.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("<-- 上传图片获取图片错误 -->", e.toString());
				}
			}
		}
		return imgPath;
	}

	private String CAMERA_FILE_LOCATION;

	private Uri photoUri;

	private File temp_camera_dir;

	private Uri cropUri;

	/**
	 * True when the camera was told to write to CAMERA_FILE_LOCATION; getImgPath then reads that
	 * file.
	 */
	private boolean photo_output_sd = false;

	private Handler handlerVoiceRecordOperator = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the amplitude level and arg2 the seconds of recording left. The amplitude
			// image changes only while visible, and a countdown toast appears while seconds
			// remain, reusing one Toast so the text is updated in place.
			int vuSize = msg.arg1;
			int remainingSec = msg.arg2;
			if (imgAmplitude != null && imgAmplitude.getVisibility() == View.VISIBLE) {
				setImgAmplitudeSource(vuSize);
			}

			Log.i("i", "vuSize=" + vuSize + "  remainingSec=" + remainingSec);
			if (remainingSec > 0) {
				if (toastRemainingRecordSec == null) {
					toastRemainingRecordSec = Toast.makeText(instance, "剩余" + remainingSec + "秒", Toast.LENGTH_SHORT);
					toastRemainingRecordSec.setGravity(Gravity.CENTER, 0, 0);
				} else {
					toastRemainingRecordSec.setText("剩余" + remainingSec + "秒");
				}
				toastRemainingRecordSec.show();
			}
		}
	};
	/**
	 * Created on first playback by audioPlay and stopped on back, on a new recording and in
	 * onDestroy.
	 */
	private VoicePlayer voicePlayer = null;

	/**
	 * Request codes for the album, the camera and CropActivity, matched in onActivityResult.
	 */
	private final int DATA_WITH_ALBUM = 100;
	private final int DATA_WITH_CAMERA = 200;
	private final int DATA_WITH_CROP = 300;
	/**
	 * Set by freshPage; a successful photo upload then reloads the current page.
	 */
	boolean needflesh = false;

	/**
	 * Package size for getBase64Files: 20480 bytes before base64.
	 */
	private final int perPackageSize = 20 * 1024;// 20k
	/**
	 * Drives ScrollRunnable for the header messages; onDestroy removes its pending steps.
	 */
	private final Handler msgHandler = new Handler();

	private void comfirmDialog(final String path, final boolean fromCrop) {

		// Upload splits the file and starts UpPhotoTask at package 0 with the command, JSON and
		// crop flag current at the moment of the click. A split failure returns null and nothing
		// is sent.
		new AlertDialog.Builder(WebActivity.this).setTitle("上传照片").setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("上传", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Base64File[] bf = getBase64Files(path);
						if (bf != null) {
							UpPhotoTask task = new UpPhotoTask(bf, 0, cmdUploadImg, uploadPicJson, crop);
							task.execute(bf);
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int clickId) {
						dialog.dismiss();
					}
				}).show();

	}

	protected Intent intent = null;
	protected int contextLayoutXmlId = R.layout.web_activity;

	/**
	 * Recipient for voice messages until the page calls destUid.
	 */
	private String toUserId = "4535593";
	private LinearLayout layoutLoading;

	private LinearLayout mlayout;

	/**
	 * Crop aspect ratio, 9 by 11 until upLoadPicV030000 sets it; passed to CropActivity.
	 */
	private int aspectX = 9;

	private int aspectY = 11;

	final int TYPE_UPLOAD_OFFICER_IDENTITY_CARD = 1; // 上传官员身份证

	private UploadPicJson uploadPicJson = null;

	/**
	 * Upload command passed to uploadPhoto: CMD_UPLOAD_PHOTO or CMD_UPLOAD_OFFICER_IDENTITY_CARD,
	 * set by the upload entry points before choosePic.
	 */
	int cmdUploadImg = 4;

	final int CMD_UPLOAD_PHOTO = 4; // 上传普通照片

	final int CMD_UPLOAD_OFFICER_IDENTITY_CARD = 21; // 上传官员身份证

	private boolean crop = false;

	/**
	 * Sends the packages one after another from startUpPicPackageId; each accepted package raises
	 * hasUpPackageCount and the percentage. A non-"0" code or WSError stops with false, and the
	 * failure dialog can start a new task at hasUpPackageCount, so accepted packages are not sent
	 * again.
	 */
	private class UpPhotoTask extends AsyncTask<Base64File, Integer, Boolean> {

		private ProgressDialog mProgressDialog;

		private int needUpCount; // 上传总包

		private boolean isCutPic = false;

		private boolean pause;

		private boolean stop;

		private Object lock = new Object();

		private Base64File[] bf;

		/**
		 * Index of the first package to send; 0 for a new upload, the count already accepted for a
		 * resumed one.
		 */
		private int startUpPicPackageId = 0;// 开始上传包id

		private int hasUpPackageCount = 0;// 已经上传包个数

		private String title = "图片上传";

		private String message = "正在上传";

		private ProgressDialogOnCancelListener listener = new ProgressDialogOnCancelListener(); // 取消上传监听

		private int cmd = -1; // 上传命令

		private UploadPicJson uploadPicJsonTask = null;

		public UpPhotoTask(Base64File[] bf, int startUpPicPackageId, int cmd, UploadPicJson uploadPicJsonTask, boolean cutPic) {
			this.uploadPicJsonTask = uploadPicJsonTask;
			this.cmd = cmd;
			this.bf = bf;
			this.startUpPicPackageId = startUpPicPackageId;
			// The count starts at the resume index, so percentages include the packages sent
			// earlier.
			this.hasUpPackageCount = startUpPicPackageId;
			this.isCutPic = cutPic;
		}

		private void showProgerssDialog() {
			int temp = 0;
			if (needUpCount != 0) {
				// Percent is rounded down to tens: 3 of 7 packages gives 300 / 7 = 42, then 40.
				temp = (hasUpPackageCount * 100 / needUpCount) / 10 * 10;
			}
			// The dialog is cancelable, and the cancel listener asks whether to stop or continue
			// instead of stopping at once.
			mProgressDialog = ProgressDialog.show(WebActivity.this, title, message + "..." + temp + "%", true, true, listener);
		}

		@Override
		protected Boolean doInBackground(Base64File... bfs) {
			// Total count is the number of packages passed to execute, overwriting any count
			// copied by a resumed task.
			needUpCount = bfs.length;
			RenmeVoApi api = new RenmeVoApiImpl();
			for (int i = startUpPicPackageId; i < needUpCount && stop == false; i++) {
				Log.e("<===== will uplaod pic id =====>", i + "");
				try {
					// pause is checked once before each package; lock.wait blocks the worker until
					// the continue button calls notify.
					if (pause) {
						synchronized (lock) {
							lock.wait();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					UploadPicResponseInfo info = api.uploadPhoto(uploadPicJsonTask, cmd, bfs[i], isCutPic);
					// A null response is skipped without counting the package, and the loop moves
					// on.
					if (info != null) {
						if (info.getCode().equals("0")) {
							hasUpPackageCount++;
							publishProgress(hasUpPackageCount);
						} else {
							return false;
						}
					}
				} catch (WSError e) {
					Log.e("error: ", e.getMessage());
					return false;
				}
			}
			return true;
		}

		@Override
		public void onCancelled() {
			Toast.makeText(WebActivity.this, "您已取消图片上传！", 1000).show();
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// onPostExecute runs only when the task was not cancelled; a cancelled upload ends in
			// onCancelled with its toast instead.
			mProgressDialog.dismiss();
			if (result) {
				Toast.makeText(WebActivity.this, "上传图片成功！", 2000).show();
				if (needflesh) {
					refreshCurrentPage();
				}

			} else {
				if (!Tools.checkNetworkInfo(WebActivity.this)) {
					Toast.makeText(WebActivity.this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WebActivity.this, "上传图片失败！", Toast.LENGTH_SHORT).show();
				}
				new AlertDialog.Builder(WebActivity.this).setTitle("上传图片").setMessage("上传图片出错，是否继续上传图片？").setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// The resumed task starts at the first package not yet accepted
								// and reuses the same packages, command and crop flag.
								UpPhotoTask task = new UpPhotoTask(bf, hasUpPackageCount, cmd, uploadPicJsonTask, isCutPic);
								task.needUpCount = needUpCount;
								task.execute(bf);
							}
						}).setNegativeButton("取消上传", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int clickId) {
								dialog.dismiss();
							}
						}).show();
			}
		}

		@Override
		public void onPreExecute() {
			showProgerssDialog();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... count) {
			super.onProgressUpdate(count);
			// Same rounding as the dialog: 5 of 12 packages gives 500 / 12 = 41, shown as 40%.
			int temp = (count[0] * 100 / needUpCount) / 10 * 10;
			mProgressDialog.setMessage(message + "..." + temp + "%");
		}

		private class ProgressDialogOnCancelListener implements DialogInterface.OnCancelListener {
			@Override
			public void onCancel(DialogInterface dialog) {
				// When hasUpPackageCount is not bf.length - 1 the upload is paused and the user is
				// asked; when it is, cancel(true) is tried first and the question appears only if
				// that succeeds. Stopping sets stop so the loop ends; continuing shows the
				// progress dialog again and wakes the worker.
				if (hasUpPackageCount != bf.length - 1 || cancel(true)) {
					pause = true;
					mProgressDialog.dismiss();
					new AlertDialog.Builder(WebActivity.this).setTitle("取消图片上传").setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("取消上传", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									cancel(true);
									stop = true;
									dialog.dismiss();
								}
							}).setNegativeButton("继续上传", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int clickId) {
									showProgerssDialog();
									pause = false;
									synchronized (lock) {
										lock.notify();
									}
									dialog.dismiss();
								}
							}).show();
				}
			}
		}
	}

	private Base64File[] getBase64Files(String path) {
		Log.e("<--- getBase64Files() --->", path);
		// Returns null on any failure, which makes comfirmDialog skip the upload.
		Base64File base64Files[] = null;
		try {
			Bitmap bmp;
			ByteArrayOutputStream baos;
			File file = new File(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds are read first so a very large picture is never decoded in full.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(file), null, options);
			int originW = options.outWidth;
			int originH = options.outHeight;
			Log.e("<-- 图片上传前的基本信息 -->", "Bitmap [width x height]:" + "width: " + originW + " height: " + originH + " size: " + file.length());
			int bitmapSize = originW * originH;

			int rate = 1;
			// Halves both sides until fewer than 2,490,368 pixels remain. Example: 4000 x 3000
			// gives 12,000,000, then 2000 x 1500 gives 3,000,000, then 1000 x 750 gives 750,000,
			// so rate is 4.
			while (bitmapSize >= 2490368) {
				originW = originW / 2;
				originH = originH / 2;
				rate = rate * 2;
				bitmapSize = originW * originH;
			}
			Log.e("<--- 图片初次压缩比例 -->", rate + "");
			options = new BitmapFactory.Options();
			options.inSampleSize = rate;
			bmp = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
			if (rate > 1) {
				Log.e("<-- 避免图片过大造成内存溢出对尺寸压缩后 -->", "Bitmap [width x height]:" + "width: " + bmp.getWidth() + " height: " + bmp.getHeight());
			}

			// Wider pictures are scaled to 600 pixels keeping their proportions: 1000 x 750 uses
			// 0.6 and becomes 600 x 450. Both branches compress to JPEG at quality 80.
			if (bmp.getWidth() > 600) { // 如果宽度超过600px
				int standardWidth = 600;
				final float rate1 = standardWidth / (float) bmp.getWidth(); // 图片相对大小压缩比例
				Log.e("<-- 按目标尺寸压缩比例 -->", rate1 + "");
				Matrix matrix = new Matrix();
				matrix.postScale(rate1, rate1); // 长和宽放大缩小的比例
				Bitmap clnBmp;
				clnBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
				baos = new ByteArrayOutputStream();
				clnBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				Log.e("<-- 如果宽度大于600px,则进行压缩（9:11-600*710） -->",
						"Bitmap [width x height]:" + "width: " + clnBmp.getWidth() + " height: " + clnBmp.getHeight() + " size: " + baos.toByteArray().length);
				if (clnBmp.isRecycled()) {
					clnBmp.recycle();
				}
			} else {
				baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos); // 压缩至80%
			}
			if (bmp.isRecycled()) {
				bmp.recycle();
			}
			int size = baos.toByteArray().length;
			// Package count rounds up: 45,000 bytes give 45,000 / 20,480 = 2 with a remainder, so
			// 3 packages of 20,480, 20,480 and 4,040 bytes. A 0-byte result still yields one
			// package through the check below.
			int packageSize = ((size % perPackageSize == 0) ? size / perPackageSize : size / perPackageSize + 1);// 文件总共分包个数
			if (size < perPackageSize) {
				packageSize = 1;
			}
			Log.e("file package number -------->", "" + packageSize);
			byte[] fileValue = null; // 分包大小内容
			String picTempId = getPicTempId();

			Log.e("picid------->", picTempId);
			base64Files = new Base64File[packageSize]; // 图片分包Base64文件
			// Every package carries the same picture id, total size and package count, and a
			// 1-based package number, so the pieces belong together; only the last one holds the
			// remainder.
			for (int i = 0; i < packageSize; i++) {
				base64Files[i] = new Base64File();
				base64Files[i].picsize = size + "";
				base64Files[i].pictype = "jpg";
				base64Files[i].piccount = packageSize + ""; // 文件分包个数
				base64Files[i].currentpackagenum = (i + 1) + "";
				base64Files[i].pictempid = picTempId;
				if (i < packageSize - 1) { // 0 to packageSize-2
					fileValue = Tools.copyArray(baos.toByteArray(), i * perPackageSize, perPackageSize);
					base64Files[i].currentsize = fileValue.length + "";
					base64Files[i].file = new String(Base64.encode(fileValue, Base64.DEFAULT));
					Log.e("currentsize[ " + i + "] = ", base64Files[i].currentsize);
				} else { // [packageSize -1]
					int fromSize = i * perPackageSize;
					int leftValue = size - fromSize;
					fileValue = Tools.copyArray(baos.toByteArray(), fromSize, leftValue);
					base64Files[i].currentsize = fileValue.length + "";
					base64Files[i].file = new String(Base64.encode(fileValue, Base64.DEFAULT));
					Log.e("currentsize[ " + i + "] = ", base64Files[i].currentsize);
				}
			}

			return base64Files;

		} catch (Exception e) {
			Log.e("eroro===============>", e.toString());
			e.printStackTrace();
			return null;
		}
	}

	private String getPicTempId() {
		// Joins the first 13 digits of the current milliseconds with the characters at positions 1
		// and 2 of a random long's decimal text; for a negative long position 0 is the sign, so
		// two digits follow; for a very short value the suffix can be shorter or empty.
		String value1 = String.valueOf(System.currentTimeMillis());
		String value2 = String.valueOf(new Random().nextLong());
		int pos1 = value1.length() < 13 ? value1.length() : 13;
		int pos2 = value2.length() < 3 ? value2.length() : 3;
		return value1.substring(0, pos1) + value2.substring(1, pos2);
	}

	private void choosePic() {
		// Leaves any shake result page and calls setAppNotTrueRunningBackgroundFlag on
		// MainActivity before opening the picker.
		distoryShakePhoneResultPage();
		MainActivity.getInstance().setAppNotTrueRunningBackgroundFlag();
		photo_output_sd = false;
		new AlertDialog.Builder(WebActivity.this).setTitle("选择相片").setIcon(android.R.drawable.ic_dialog_info)
				.setItems(new String[] { "手机相册", "相机拍摄" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent albumIntent = new Intent();
							albumIntent.setType("image/*");
							albumIntent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(albumIntent, DATA_WITH_ALBUM);
							break;
						case 1:
							// With external storage the camera writes to a new timestamped file
							// and the previous one is deleted; without it the camera returns only
							// a small bitmap in the "data" extra, which getImgPath saves.
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							if (!RenmeVoApplication.getInstance().isSdPresent()) { // 判断输出到内存
								photo_output_sd = false;

							} else {
								photo_output_sd = true;

								String rootPath = Environment.getExternalStorageDirectory().getPath();
								if (CAMERA_FILE_LOCATION != null) {
									File f = new File(CAMERA_FILE_LOCATION.substring(6)); // 去掉file:/
									if (f.exists()) {
										f.delete();
									}
								}
								CAMERA_FILE_LOCATION = "file://" + rootPath + "/temp_camera_" + System.currentTimeMillis() + ".jpg";

								Log.e("拍照后输出路径：", CAMERA_FILE_LOCATION);
								photoUri = Uri.parse(CAMERA_FILE_LOCATION);
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 拍摄后输出路径
							}
							startActivityForResult(cameraIntent, DATA_WITH_CAMERA);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Set when a page starts or is reloaded; used for the load time logged at 100%.
	 */
	private long testMillSeconds;

	private void updateMessageShortList(String jsonStrings) {
		try {
			// The list is cleared first; entries parsed before a JSON error stay. Each object
			// needs a "str" value, otherwise get throws and the rest is skipped.
			messageShortList.clear();
			JSONArray array = new JSONArray(jsonStrings);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String content = (String) object.get("str");
				if (content != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(SHORTCUT_MSG_CONTENT, content);
					messageShortList.add(map);
				}
				System.out.println(content);
			}
			messageShortAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.e("updateMessageShortList exception:", e.getMessage());
		}
	}

	private class WebDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			System.out.println("url= " + url);
			System.out.println("userAgent= " + userAgent);
			System.out.println("contentDisposition= " + contentDisposition);
			System.out.println("mimetype= " + mimetype);
			System.out.println("contentLength= " + contentLength);
			// Only MIME types containing "application" are handed to an ACTION_VIEW intent so
			// another app can open the address; other downloads are ignored.
			if (mimetype != null) {
				if (mimetype.trim().indexOf("application") != -1) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void showWaiting(final String message, int state) {
		// State 1 shows a cancelable waiting dialog whose cancellation calls the page's
		// dna_req_cancel(). State 0 removes that listener before cancelling, so closing it on the
		// page's request is not reported as a user cancel.
		switch (state) {
		case 0: /*** 隐藏层窗口 ***/
			Log.e("<-- 隐藏'银联计费等待'层窗口 -->", "<-- 隐藏'银联计费等待'层窗口 -->");
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.setOnCancelListener(null);
				mProgressDialog.cancel();
			}
			break;
		case 1:
			Log.e("<-- 呼出'银联计费等待'层窗口 -->", message);
			mProgressDialog = ProgressDialog.show(this, "请稍等", message, true, true, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					Log.e("<-- 用户主动取消银联计费 -->", "<-- 用户主动取消银联计费 -->");
					webKit.loadUrl("javascript:dna_req_cancel()");
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void startShakePhone() {
		initShakeAnimation();
	}

	@Override
	public void startShakePhone(String url) {
		// A non-null url replaces the result path used by requestShakePhoneResultPage and
		// distoryShakePhoneResultPage.
		if (url != null) {
			urlShakedPhoneResult = url.trim();
		}
		initShakeAnimation();
	}

	private void sendMessage(String content) {
		if (content != null) {
			if (content.trim().equals("")) {
				Toast toast = Toast.makeText(this, "请您输入消息内容，不能为空！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				try {
					// Backslashes are escaped first, otherwise the backslashes added for quotes
					// and line breaks would be doubled. Example: He said "hi" becomes He said
					// \"hi\" inside sendMsg("…"), so the text stays one string argument.
					content = new String(content.getBytes(), "UTF-8");
					// 转义后放入脚本字符串参数
					content = content.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
					if (loadingJsUrl("javascript:sendMsg(\"" + content + "\")")) {
						Log.e("sendMessage() ", "消息：javascript:sendMsg(\"" + content + "\")");
					} else {
						displayNetworkErrorToast();
					}
				} catch (Exception e) {
					Log.e("sendMessage() exception:", e.getMessage());
				}
			}
		}
	}

	private void setImgAmplitudeSource(int vuSize) {
		int ampSource = 0;
		// Levels above 6 use the loudest image, 0 and 1 share the quietest. A negative level
		// leaves ampSource at 0, which is not a drawable id, so getDrawable throws.
		switch (vuSize > 6 ? 6 : vuSize) {
		case 0:
		case 1:
			ampSource = R.drawable.amp1;
			break;
		case 2:
			ampSource = R.drawable.amp2;
			break;
		case 3:
			ampSource = R.drawable.amp3;
			break;
		case 4:
			ampSource = R.drawable.amp4;
			break;
		case 5:
			ampSource = R.drawable.amp5;
			break;
		case 6:
			ampSource = R.drawable.amp6;
			break;
		default:
			break;
		}
		imgAmplitude.setImageDrawable(getResources().getDrawable(ampSource));

	}

	private void displayNetworkErrorToast() {
		// LocalYuanfenActivity never shows the network toast.
		if (!(this instanceof LocalYuanfenActivity)) {
			Toast toast = Toast.makeText(this, "网络连接失败！请检查网络！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	// 页眉消息上下循环滚动
	private Runnable ScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Moves speed pixels per step, turning at the top and when the last row's bottom comes
			// into view. When scrollY is a multiple of itemH the next step waits ptime2: with
			// speed 5 and itemH 75 that happens every 15 steps, otherwise steps follow every
			// ptime1.
			if (dir == -1) {
				Log.e("scrollY:", "" + sv.getScrollY());
				sv.scrollBy(0, speed * (-1));
				if (sv.getScrollY() == 0) {
					dir = 1;
				}
			} else {
				sv.scrollBy(0, speed * (1));
				if (sv.getScrollY() + sv.getHeight() >= mlayout.getChildAt(
						mlayout.getChildCount() - 1).getBottom()) { // 滚动到底端后反向
					dir = -1;

					Log.e("", "svH: " + sv.getHeight() + "   LineH1: "
							+ mlayout.getChildAt(mlayout.getChildCount() - 1).getBottom() + " lineH2:" + mlayout.getMeasuredHeight());
				}
			}
			if (sv.getScrollY() % itemH == 0) {
				msgHandler.postDelayed(this, ptime2);
			} else {
				msgHandler.postDelayed(this, ptime1);
			}
		}
	};

	private class YeMeiMessageInfo {
		public String desc;
		public int id;
		public int notifyMsgNum;
		public int personalMsgNum;
		public int pos;
		public int totlaMsgNum;
		public int type;
		public String url;
	}

	/**
	 * The clicked view's id is its index in msgList.
	 */
	private View.OnClickListener megItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int index = v.getId();
				Log.e("index：", "index: " + index + " type: " + msgList.get(index).type + " pos: " + msgList.get(index).pos + " url: " + msgList.get(index).url);
				YeMeiMessageInfo yeMsgInfo = msgList.get(index);
				int type = yeMsgInfo.type;
				int msgId = yeMsgInfo.id;
				String jumpUrl = yeMsgInfo.url;
				// With a handler to MainActivity, type 2 opens the address in this WebView and
				// every other type asks for the message tab.
				if (handlerSend2MainTab != null) {
					Message msg = new Message();
					if (msgList.get(index).type == 2) {
						loadingPageUrl(jumpUrl);
					} else {
						msg.arg1 = MainActivity.TAB_TAG_INDEX_MSG_BOX;
						msg.obj = true;
						handlerSend2MainTab.sendMessage(msg);
					}
				} else {
					if (jumpUrl != null && jumpUrl.length() > 0) {
						loadingPageUrl(jumpUrl);
					}
					// Without that handler, ids 1000 and 2000 broadcast a jump to the letter or
					// notice tab together with the message counts; this screen then finishes
					// unless it has an address and type 3.
					if (msgId == 1000 || msgId == 2000) { // 消息界面跳转
						Intent intent = new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
						YeMeiBrodcastObj broadObj = new YeMeiBrodcastObj();
						if (msgId == 1000) {
							broadObj.action = YeMeiBrodcastObj.ACTION_JUMP_TAB_LETTER;
						} else if (msgId == 2000) {
							broadObj.action = YeMeiBrodcastObj.ACTION_JUMP_TAB_NOTOCE;
						}

						broadObj.totlaMsgNum = yeMsgInfo.totlaMsgNum;
						broadObj.notifyMsgNum = yeMsgInfo.notifyMsgNum;
						broadObj.personalMsgNum = yeMsgInfo.personalMsgNum;
						intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, broadObj);
						sendBroadcast(intent);
						if (jumpUrl == null || type != 3) {
							finish();
						}
					}
				}
			} catch (Exception e) {
				Log.e("<--------- 页眉点击报错 ----------->", "error: " + e.toString());
			}
		}
	};

}
