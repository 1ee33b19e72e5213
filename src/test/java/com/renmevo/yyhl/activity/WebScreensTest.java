/*
 * Opens single-page screens after signing in and checks that each asks for its page with the app's
 * "?pid=" parameters or shows its layout title. It also checks that the update screen hands only
 * an apk download to a view intent and then finishes. The shake screens must open the search
 * result and stop listening to the sensor. openPage passes an absolute address through the "url"
 * extra, and title reads the first TextView of the content frame's first child.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.websdk.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class WebScreensTest extends AppTest {

	/** The screen asked for the page, with the app's parameters (WebActivity.urlFormat). */
	private static void assertLoads(String path, WebActivity screen) {
		assertTrue(lastUrl(screen).startsWith(pageUrl(path) + "?pid="));
	}

	private static <T extends WebActivity> T openPage(Class<T> screen, String path) {
		// pageUrl makes the address absolute on the stub server, and the screen is checked at once
		// to have loaded it.
		T opened = open(screen, new Intent(RenmeVoApplication.getInstance(), screen).putExtra("url", pageUrl(path)));
		assertLoads(path, opened);
		return opened;
	}

	private static String title(Class<? extends Activity> screen) {
		Activity opened = open(screen, new Intent());
		ViewGroup content = opened.findViewById(android.R.id.content);
		// Assumes the layout's root is a group whose first child is the title TextView; any other
		// layout throws ClassCastException here.
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void eachScreenOpensItsPageOrLayout() throws Exception {
		signIn(server.addUser("0", 28));
		openPage(AboutHelpActivity.class, AboutHelpActivity.URL);
		openPage(LeaveWordActivity.class, LeaveWordActivity.URL);
		openPage(LocalYuanfenActivity.class, "/yuanfen.jwml");
		openPage(ShakeResultActivity.class, "/yao1yao.jwml");
		assertEquals("首页", title(HomeActivity.class));
		assertEquals("邮件", title(EmailActivity.class));
		assertEquals("择偶条件", title(LoveConditionsActivity.class));

		UpdateAppAcitvity update = openPage(UpdateAppAcitvity.class, UpdateAppAcitvity.URL);
		DownloadListener download = shadowOf(update.getWebKit()).getDownloadListener();
		// An html download starts nothing.
		download.onDownloadStart(pageUrl("/about.jwml"), "", "", "text/html", 100);
		assertNull(shadowOf(update).getNextStartedActivity());
		// An apk download becomes an ACTION_VIEW intent on its URL, and the update screen
		// finishes.
		download.onDownloadStart(server.apkUrl(), "", "", "application/vnd.android.package-archive", 100);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(server.apkUrl(), install.getDataString());
		assertTrue(update.isFinishing());
	}

	@Test
	public void shakingOpensTheSearchResultOfThisSession() throws Exception {
		signIn(server.addUser("0", 28));
		ShakePhoneActivity shake = open(ShakePhoneActivity.class, new Intent());
		shake();
		assertLoads("/adv_search_result.jwml", follow(ShakePhoneResultActivity.class));
		assertTrue(shake.isFinishing());
	}

	/** Job 29: leaving the shake screen with back before shaking stops listening to the sensor. */
	@Test
	public void leavingTheShakeScreenStopsTheSensor() {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// setup() runs create, start and resume, which registers the sensor listener checked
		// below.
		ActivityController<ShakePhoneActivity> shake = Robolectric.buildActivity(ShakePhoneActivity.class, new Intent()).setup();
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		shake.get().onBackPressed();
		// After back, the controller drives the rest of the lifecycle; no listener may remain once
		// the screen is destroyed.
		shake.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
