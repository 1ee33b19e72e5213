/*
 * Runs an invisible web page that keeps a page-side heartbeat going and passes the launch intent
 * on to MainActivity. onCreate stores the static instance and the launching intent. The first
 * onStart starts a thread that forwards the classname, notifyUrl and session extras to
 * MainActivity, shows a toast when there is a session, then schedules WatcherTask to run at once
 * and every five minutes. Each WatcherTask run posts to handlerWatcher, which calls the page's
 * dingding() script and clears isCommunication. While the app is in the foreground, WatcherTask
 * also schedules a one-shot CheckTask 30 seconds later, which reloads the page unless dangdang()
 * set isCommunication in the meantime.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.util.Tools;
import com.renmevo.yyhl.websdk.WebActivity;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 功能 ：隐藏的webActivity
 * 描述 ：在这个页面实现心跳请求响应等功能
 * 文件名称：HideWebActivity.java
 */
public class HideWebActivity extends WebActivity {

	 /**
	  * A single Timer thread runs both WatcherTask and every CheckTask, so they never run at the
	  * same time.
	  */
	 private Timer timerWatcher = new Timer(); // 心跳任务执行器
	 /**
	  * Makes sure only the first onStart forwards the intent and schedules watcherTask; a
	  * TimerTask instance can be scheduled only once.
	  */
	 private boolean isFinshed = false; // 启动线程是否已执行
	 private WatcherTask watcherTask = new WatcherTask();  //心跳任务
	 private final long TASK_WATCHER_FREQUENCY_MILLIS_SECONDS = 5 * 60 * 1000L; // 每隔5分钟执行一次JS
	 /**
	  * The delay from a heartbeat to its check: 30 * 1000 = 30000 ms.
	  */
	 private final long TASK_CHECK_FREQUENCY_MILLIS_SECONDS = 30 * 1000L; 
	 
	 /**
	  * Set in onCreate and cleared in destroyInstance; getInstance returns null when neither has
	  * set a live activity.
	  */
	 private static HideWebActivity instance;
	 /**
	  * handlerWatcher clears this on each heartbeat, dangdang() sets it, and CheckTask reads it.
	  */
	 private boolean isCommunication = false; //判断是否执行了心跳请求。
	 private Intent intentF = null;  //程序最初的游人信息intent

	/*
	 * 方法名 ：onCreate
	 * 功  能：预加载隐藏的webkit
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			instance = null;
			instance = this;
			System.err.println(this.getClass().getName() + "预加载" + "  instance="+instance);
			setVisible(false);
			intentF =this.getIntent(); //得到最初的游人信息
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		} finally {
			Log.e(this.getClass().getName(), "隐藏的webkit的url= " + urlFirstUrl);
		}
	}

	/*
	 * 方法名 ：init
	 * 功  能：初始化所有的对象 ，该方法有父类自动调用
	 */
	@Override
	protected void init() {
		super.init();
		this.tabIndex = "300";
		Tools.setWindowAttributes(this, 0.0001f, 0.0001f, 255,Gravity.TOP); //让该activity不可见
	}

	/*
	 * 方法名 ：onBackPressed
	 * 功  能：手机返回键按下的事情 非webView中
	 */
	@Override
	public void onBackPressed() {
		
	}

	
	/*
	 * 方法名 ：cancelTimer
	 * 功  能：取消Timter任务，防止空指针异常，
	 */
	private void cancelTimer() {
		try {
			watcherTask.cancel();
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}
	}
	
	
	public static HideWebActivity getInstance(){
		return instance;
	}
	
	/**
	 * Marks the latest heartbeat as answered, so the pending CheckTask skips its page reload.
	 */
	public void dangdang(){
		isCommunication = true;
	}
	
	public void destroyInstance() {
		try {
			try {
				// 知会web修改运行标记
				loadingJsUrl("javascript:modifyRunflag()"); //修改心跳任务的运行标记
			} catch (Exception e) {
				Log.e(this.getClass().getName(), e.getMessage());
			}
			
			// The null check lets a repeated call skip destroying the web view a second time.
			if (webKit != null) {
				webKit.destroy();
				webKit = null;
			}
			cancelTimer();
			finish();
			instance = null;
			Log.i(this.getClass().getName(), "instance=" + instance);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}
	}

	private class WatcherTask extends TimerTask {

		@Override
		public void run() {
			try {
				Log.e(this.getClass().getName(), "隐藏的webkit守护线程执行！");
				 handlerWatcher.sendMessage(handlerWatcher.obtainMessage());
				 
				 // When isBackground reports background, or cannot tell, no check is scheduled,
				 // and a missing reply then causes no reload.
				 new Thread() {
						public void run() {
							try {
								if (!isBackground()) { //当前程序在前台运行时。
									timerWatcher.schedule(new CheckTask(), TASK_CHECK_FREQUENCY_MILLIS_SECONDS);
								}
							} catch (Exception e) {
								Log.e(this.getClass().getName(), e.getMessage());
							}
						}
					}.start();
			} catch (Exception e) {
				Log.e(this.getClass().getName(), e.getMessage());
			}
		}

	}
	
	private class CheckTask extends TimerTask {

		@Override
		public void run() {
			try {
				Log.e(this.getClass().getName(), "隐藏的webkit检查线程执行！");
					if (!isCommunication) {
						refreshCurrentPage();
					}
				// Cancelling itself keeps this one-shot task from running again.
				cancel();
			} catch (Exception e) {
				Log.e(this.getClass().getName(), e.getMessage());
			}
		}

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
		
	}

	@Override
	public boolean onMenuOpened(int id, Menu menu) {
		return false;

	}

	//判断当前程序是否在后台运行，无法判断时视为在后台。
	public boolean isBackground() {
		// Starts as true, so a missing MainActivity or a failed lookup counts as running in the
		// background.
		boolean flag = true;
		try {
			if (MainActivity.getInstance() != null) {
				flag = MainActivity.getInstance().getIsRunningBackground();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}
		return flag;
	}
	
	/**
	 * Created with the activity on the main thread, so the script loads on the UI thread even
	 * though WatcherTask posts from the Timer thread.
	 */
	Handler handlerWatcher = new Handler() {  //定时器会每隔 TASK_WATCHER_FREQUENCY_MILLIS_SECONDS 毫秒执行一次
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				loadingJsUrl("javascript:dingding()"); //在网页进行Ajax的心跳请求并做出响应
			} catch (Exception e) {
				Log.i(this.getClass().getName(), e.getMessage());
			}
			// Clearing the flag after each heartbeat means only a dangdang() that arrives later
			// counts for the coming check.
			isCommunication = false; //每次执行心跳请求的时候，会初始化一下该标志的状态
		};
	};
	
	
	
	/*
	 * @param cmd 心跳包的执行命令
	 * @param respData 心跳包的执行之后的响应数据
	 */
	public void webApi(final int cmd, final String respData) {  //心跳请求并做出响应之后会执行该方法
		Log.e(this.getClass().getName(), " cmd=" + cmd + " respadata=" + respData);
	}
	
	@Override
	protected void initFacesModle() {}

	@Override
	protected void initMessageSendModel() {}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(this.getClass().getName(), "调用了finish()!!!!!!!!!!");
	}
	
	@Override
	protected void onStart() {  // 应用请求登陆
		super.onStart();
		if (!isFinshed) {
			new Thread() {

				public void run() {
					// The flag is set when the thread starts, before any forwarding work is done.
					isFinshed = true;
					try {
						SessionInfo session = null;
						if (intentF != null) {
							session = (SessionInfo) intentF.getSerializableExtra("session");
							Intent intent = new Intent(HideWebActivity.this, MainActivity.class);
							if (intentF.getStringExtra("classname") != null) {
								intent.putExtra("classname", intentF.getStringExtra("classname"));
							}
							if (intentF.getStringExtra("notifyUrl") != null) {
								intent.putExtra("notifyUrl", intentF.getStringExtra("notifyUrl"));
							}
							if (session != null) {
								intent.putExtra("session", session);
							}
							intent.addCategory(Intent.CATEGORY_HOME);
							HideWebActivity.this.startActivity(intent);
						}
						if (session != null) {
							// A description of "  " trims to "", so the default "登录成功" is shown
							// instead.
							final String text = (session.getDescription() != null && !session
									.getDescription().trim().equals("")) ? session
									.getDescription() : "登录成功";
							// Toast只能在UI线程中显示
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(HideWebActivity.this, text, 2000).show();
								}
							});
						}
					} catch (Exception ex) {
						Log.e(this.getClass().getName(), ex.getMessage());
					} finally {
						// This sits in finally so the heartbeat still starts if forwarding fails:
						// first run after 0 ms, then every 5 * 60 * 1000 = 300000 ms.
						timerWatcher.schedule(watcherTask, 0,TASK_WATCHER_FREQUENCY_MILLIS_SECONDS);
					}
				}
			}.start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
