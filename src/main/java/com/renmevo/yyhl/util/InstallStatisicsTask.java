/*
 * Reports the app install to the server once, on a background thread, and stops
 * ListenNetStateService when it is done. If a stored install record already exists, it only stops
 * the service. Otherwise it calls the API, and only a successful reply writes the record and stops
 * the service.
 */
package com.renmevo.yyhl.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.ApkInstalledData;
import com.renmevo.yyhl.service.ListenNetStateService;

/**
 * 安装统计的任务，独立一个，其实也可以不独立
 */
/**习惯上对于包含耗时操作的方法一般采用异步的方法*/
public class InstallStatisicsTask extends AsyncTask<Void, WSError, Void> {

	private Context context;

	public InstallStatisicsTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The stored install record is the only guard against reporting twice, so it is checked
		// before any network call.
		if (ApkInstalledData
				.getData(RenmeVoApplication.getInstance()) != null) {
			Log.e("<-- 之前已经执行过安装统计，不再执行 -->","<-- 之前已经执行过安装统计， 不再执行 -->");
			// 关闭服务
			Intent intent = new Intent(context, ListenNetStateService.class);
			context.stopService(intent);
		} else {
			RenmeVoApi api = new RenmeVoApiImpl();
			try {
				// Success is a plain substring match on the raw reply. Any other reply, or a
				// WSError, writes no record and leaves the service running.
				if (api.installStatisticsOffState().contains(
						"<code>0</code>")) {
					Log.e("<--安装统计执行成功 -->","<--安装统计执行成功 -->");
					// 记录已执行过安装统计
					ApkInstalledData.writeData(context);
					// 关闭服务
					Intent intent = new Intent(context,
							ListenNetStateService.class);
					context.stopService(intent);
				}
			} catch (WSError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
