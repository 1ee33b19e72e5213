/*
 * Starts the app from RenmeVoActivity against the stub server and follows the screen it goes on
 * to. On first run that is the register screen. With a saved account it is the tab screen, the
 * bridge page or the login screen, depending on the saved auto-login setting, the server's reply
 * and whether the server can be reached. The tests also check the install report count on the
 * server, the desktop shortcut broadcast, a splash saved at login and shown at the next start, the
 * bridge page's three ways on, and the closing of the SMS cursor. In each step a screen is opened,
 * then follow or nextStarted picks up the activity it started.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.SplashScreenDataGetter;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.host.SmsProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class StartTest extends AppTest {

	/** Job 1, first run: install report (cmd 14), desktop shortcut, register screen. */
	@Test
	public void firstRunEndsOnRegisterScreen() {
		// The count is taken before the start because the server may already hold reports; the
		// test waits for exactly one more.
		int reports = server.installReports().size();
		open(RenmeVoActivity.class, null);
		RegisterActivity register = follow(RegisterActivity.class);
		assertTrue(register.findViewById(com.renmevo.yyhl.R.id.ManBtn).isShown());
		waitFor(() -> server.installReports().size() == reports + 1);
		// Looks through every broadcast sent for the install-shortcut action whose
		// EXTRA_SHORTCUT_INTENT points at RenmeVoActivity.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(b -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction()) && RenmeVoActivity.class.getName()
						.equals(((Intent) b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName())));
	}

	/** Job 1, first run of the app built for Android 7 or later, which refuses preference files open to other apps: the shortcut is still made. */
	@Test
	public void firstRunMakesShortcutWhenBuiltForAndroid7() {
		// Set before the launcher screen opens, so the whole start path runs under API level N.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		open(RenmeVoActivity.class, null);
		follow(RegisterActivity.class);
		// Lets the start's background work finish before the broadcasts are read.
		waitForTasks();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(b -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())));
	}

	/** Job 1: a saved auto-login logs in to the tab screen, or to the bridge page when the server pops one; without auto-login, or with the server down, the login screen. */
	@Test
	public void savedAccountRoutes() {
		Store.User user = server.addUser("0", 30);
		// The second argument is the saved auto-login setting; it is "1" here and is changed to
		// "0" further down.
		savedAccount(user, "1");
		int reports = server.installReports().size();
		open(RenmeVoActivity.class, null);
		MainActivity main = follow(MainActivity.class);
		assertEquals(5, main.getTabWidget().getTabCount());
		// A successful auto-login also records the user in UserDb.
		assertTrue(new UserDb(main).hasUser(user.username));
		// With an announcement on the server, the next start goes to the bridge page instead of
		// the tab screen.
		server.announce(user.uid, "New in this version");
		open(RenmeVoActivity.class, null);
		follow(BridgeActivity.class);
		// From here on the API is SERVER_DOWN, so an auto-login falls back to the login screen
		// with the toast checked below.
		RenmeVoApiImpl.API = SERVER_DOWN;
		open(RenmeVoActivity.class, null);
		follow(LoginActivity.class);
		assertEquals("网络异常，请检查网络设置！", ShadowToast.getTextOfLatestToast());
		// The API is still down, but with auto-login off the start goes straight to the login
		// screen.
		savedAccount(user, "0");
		open(RenmeVoActivity.class, null);
		follow(LoginActivity.class);
		// Over these four starts the wait ends when the server's count is one above where it
		// began.
		waitFor(() -> server.installReports().size() == reports + 1);
	}

	/** Jobs 7 and 1: a login stores the server's new splash (cmd 11); the next start shows it in its colours, with the version label. */
	@Test
	public void splashFromLoginShowsAtNextStart() {
		Context app = RuntimeEnvironment.getApplication();
		savedAccount(server.addUser("1", 22), "1");
		open(RenmeVoActivity.class, null);
		follow(MainActivity.class);
		// The splash data is saved in the background after login, so the test waits until the
		// stored version equals the server's splashVersion.
		waitFor(() -> SplashScreenDataGetter.getSplashScreenData(app) != null
				&& server.splashVersion.equals(SplashScreenDataGetter.getSplashScreenData(app).version));
		RenmeVoActivity splash = open(RenmeVoActivity.class, null);
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.Main)).getDrawable();
		// The next start shows the stored picture at the server's width of 320, then the stored
		// background and label colours and the version text.
		assertEquals(320, picture.getBitmap().getWidth());
		assertEquals(Color.parseColor("#FFF0F5"), ((ColorDrawable) splash.findViewById(R.id.back).getBackground()).getColor());
		TextView version = splash.findViewById(R.id.Version);
		assertEquals(Color.parseColor("#C71585"), version.getCurrentTextColor());
		assertEquals("beta.4.4.0.1_10001", version.getText().toString());
	}

	/** Job 8: the bridge page shows the server's popWebView url; its close button, back and closePopup() go on to the tab screen. */
	@Test
	public void bridgePageGoesOnToTabScreen() {
		Store.User user = server.addUser("1", 26);
		server.announce(user.uid, "Welcome");
		// Logs in through the LoginActivity form rather than a saved account.
		LoginActivity login = open(LoginActivity.class, null);
		logIn(login, user.username, user.password);
		Intent bridgeIntent = nextStarted(BridgeActivity.class);
		SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		BridgeActivity bridge = open(BridgeActivity.class, bridgeIntent);
		// The bridge loads the session's popPageUrl with a query string appended.
		assertTrue(lastUrl(bridge).startsWith(session.getPopPageUrl() + "?"));
		bridge.findViewById(R.id.BtnCloseBridgePage).performClick();
		// The close button goes on to the tab screen signed in as this user.
		assertEquals(user.username, follow(MainActivity.class).getSessionInfo().getUserName());
		// Each way on reopens the bridge from the same intent, because the previous instance has
		// already gone on.
		open(BridgeActivity.class, bridgeIntent).onBackPressed();
		// Back and closePopup() both start MainActivity with a "session" extra.
		assertTrue(nextStarted(MainActivity.class).hasExtra("session"));
		open(BridgeActivity.class, bridgeIntent).closePopup();
		assertTrue(nextStarted(MainActivity.class).hasExtra("session"));
	}

	/** Job 1: reading the SMS centre for the install report (cmd 14) closes the SMS cursor. */
	@Test
	public void smsCentreLookupClosesItsCursor() {
		assertEquals(SmsProvider.SERVICE_CENTER, RenmeVoApplication.getInstance().getSmsCenterAddress());
		// last is the most recent cursor SmsProvider handed out; it must be closed once the lookup
		// has read SERVICE_CENTER.
		assertTrue(SmsProvider.last.isClosed());
	}
}
