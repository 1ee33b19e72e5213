package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.websdk.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubserver.Store;

public class WebScreensTest extends AppTest {
	private SessionInfo session;

	private void logIn() throws Exception {
		Store.User u = server.addUser("0", 28);
		session = new RenmeVoApiImpl().login(u.username, u.password);
		RenmeVoApplication.getInstance().saveSessionInfo(session);
	}

	private String page(String path) {
		return session.getHostUrl() + "/(" + session.getSessionId() + ")" + path;
	}

	/** The screen asked for the page, with the app's parameters (WebActivity.urlFormat). */
	private void assertLoads(String path, WebActivity screen) {
		assertTrue(shadowOf(screen.getWebKit()).getLastLoadedUrl().startsWith(page(path) + "?pid="));
	}

	private <T extends WebActivity> T openPage(Class<T> screen, String path) {
		T opened = open(screen, new Intent(RenmeVoApplication.getInstance(), screen).putExtra("url", page(path)));
		assertLoads(path, opened);
		return opened;
	}

	private static String title(Class<? extends Activity> screen) {
		Activity opened = open(screen, new Intent());
		ViewGroup content = opened.findViewById(android.R.id.content);
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void eachScreenOpensItsPageOrLayout() throws Exception {
		logIn();
		openPage(AboutHelpActivity.class, AboutHelpActivity.URL);
		openPage(LeaveWordActivity.class, LeaveWordActivity.URL);
		openPage(LocalYuanfenActivity.class, "/yuanfen.jwml");
		openPage(ShakeResultActivity.class, "/yao1yao.jwml");
		assertEquals("首页", title(HomeActivity.class));
		assertEquals("邮件", title(EmailActivity.class));
		assertEquals("择偶条件", title(LoveConditionsActivity.class));

		UpdateAppAcitvity update = openPage(UpdateAppAcitvity.class, UpdateAppAcitvity.URL);
		DownloadListener download = shadowOf(update.getWebKit()).getDownloadListener();
		download.onDownloadStart(page("/about.jwml"), "", "", "text/html", 100);
		assertNull(shadowOf(update).getNextStartedActivity());
		download.onDownloadStart(server.apkUrl(), "", "", "application/vnd.android.package-archive", 100);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(server.apkUrl(), install.getDataString());
		assertTrue(update.isFinishing());
	}

	@Test
	public void shakingOpensTheSearchResultOfThisSession() throws Exception {
		logIn();
		SensorManager sensors = (SensorManager) RenmeVoApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShakePhoneActivity shake = open(ShakePhoneActivity.class, new Intent());
		for (float x : new float[] { 0, 20 }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0, 9.8f }).build());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertLoads("/adv_search_result.jwml", follow(ShakePhoneResultActivity.class));
		assertTrue(shake.isFinishing());
	}
}
