/*
 * Background task that takes a session, asks RenmeVoApi for the splash-screen info and, when an
 * update is flagged, writes the image and then the settings through SplashScreenDataWriter.
 * Nothing is returned to the caller, and a WSError is only printed.
 */
package com.renmevo.yyhl.api.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.SplashScreenInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.data.SplashScreenDataWriter;

/**
 * 登录成功后更新启动画面（cmd 11），下次启动时由RenmeVoActivity读取
 */
public class updateSplashScreenTask extends AsyncTask<SessionInfo, Void, Void> {

	// 调用者已finish，只保留application context
	private Context context;

	public updateSplashScreenTask(Context context) {
		// The application context is kept so the task does not hold the launching activity after
		// it finishes.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(SessionInfo... params) {
		// Only params[0] is used, and execute must be given at least one SessionInfo.
		RenmeVoApi api = new RenmeVoApiImpl();
		try {
			SplashScreenInfo info = api.getSplshPageInfo(params[0]);
			// needupdate为"0"表示没有新的启动画面
			if (info == null || !"0".equals(info.getCode())
					|| "".equals(info.getIfNeedUpdate())
					|| "0".equals(info.getIfNeedUpdate()))
				return null;
			// 先写图片，再写配置，配置不会指向不存在的图片
			if (info.getMainFileName().length() > 0 && info.getMainFile().length() > 0)
				SplashScreenDataWriter.writeSpImage(context, info.getMainFileName(), info.getMainFile());
			// The settings are written even when the image fields are empty, in which case no
			// image is written.
			SplashScreenDataWriter.writeSpData(context, info);
			Log.e("<-- 启动画面已更新 -->", info.getVersion());
		} catch (WSError e) {
			e.printStackTrace();
		}
		return null;
	}
}
