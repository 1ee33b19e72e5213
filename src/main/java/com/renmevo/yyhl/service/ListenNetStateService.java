/*
 * Sticky service that keeps trying to send the install statistic while no ApkInstalledData is
 * stored. It checks when started and on every connectivity broadcast, runs at most one
 * InstallStatisicsTask at a time, and stops itself once the data exists.
 */
package com.renmevo.yyhl.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;

import com.renmevo.yyhl.data.ApkInstalledData;
import com.renmevo.yyhl.util.InstallStatisicsTask;
import com.renmevo.yyhl.util.Tools;

/**
 * 监听网络状态，联网后补做安装统计（cmd 18）；统计成功后由InstallStatisicsTask停止本服务
 */
public class ListenNetStateService extends Service {

	/**
	 * This holds the running or last task, and its status blocks overlapping uploads.
	 */
	private InstallStatisicsTask task = null;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any connectivity change triggers a check, including a loss of connection, which then
			// does nothing.
			checkAndReport();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is registered for the whole life of the service and unregistered in
		// onDestroy, so the two must stay paired.
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkAndReport();
		// START_STICKY has the system restart the service after it is killed, so the report is
		// retried until stopSelf runs.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void checkAndReport() {
		// Stored install data means the report was already made, so the service stops at once.
		if (ApkInstalledData.getData(this) != null) {
			stopSelf();
			return;
		}
		// 同时只执行一个统计任务
		if (Tools.checkNetworkInfo(this) && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
			// A new task is created each time because an AsyncTask can be executed only once.
			task = new InstallStatisicsTask(this);
			task.execute();
		}
	}
}
