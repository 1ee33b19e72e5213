/*
 * End-to-end tests of the account screens against the stub server: one-tap registration, typed and
 * saved logins, refused logins, password recovery by SMS, a password change started from a page,
 * and QQ sign-in. Each test drives the real views, then checks both what the server stored and
 * what the app wrote to data.xml and user.db. Screens are reached by following the activities the
 * app starts, so the steps must run in the order written.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.websdk.WebActivity;
import com.tencent.tauth.TAuthView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class AccountTest extends AppTest {

	/**
	 * JVM-wide flag, so the QQ service is started by the first test that needs it and reused by
	 * the rest.
	 */
	private static boolean qq;

	/** The QQ profile service on https://graph.qq.com (443; the run maps the name to 127.0.0.1, see pom.xml). */
	static void startQQ() throws Exception {
		if (!qq) {
			server.startQQ(443);
			server.installTrust();
			// Set only after both calls return, so a start that throws is tried again by the next
			// test.
			qq = true;
		}
	}

	static void waitForToast(String text) {
		// Compares only the most recent toast, polling for up to 20 s.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Job 2: age and sex, the account the server made is kept in data.xml and user.db, tab screen; the protocol page. */
	@Test
	public void registerInOneTap() {
		RegisterActivity register = open(RegisterActivity.class, null);
		// The protocol page is followed first; the register screen stays open and is used again
		// below.
		register.findViewById(R.id.Protocol).performClick();
		ProtocalActivity protocol = follow(ProtocalActivity.class);
		assertEquals("file:///android_asset/protocal.html", shadowOf((WebView) protocol.findViewById(R.id.wv)).getLastLoadedUrl());
		((Spinner) register.findViewById(R.id.Age)).setSelection(14); // 30岁
		// idle lets the spinner's selection callback run before the sex button is pressed.
		idle();
		register.findViewById(R.id.WomanBtn).performClick();
		MainActivity main = follow(MainActivity.class);
		// Five tabs show that the full tab screen was built.
		assertEquals(5, main.getTabWidget().getTabCount());
		UserData saved = UserDataGetter.getUserData(main);
		Store.User user = server.userByName(saved.userName);
		assertEquals(user.password, saved.password);
		assertEquals("1", saved.autoLogin);
		// Pressing the woman button must leave sex "1" on the server.
		assertEquals("1", user.sex);
		assertEquals(30, user.age);
		assertTrue(new UserDb(main).hasUser(user.username));
	}

	/** Job 3: typed name and password; both boxes on keep the account in data.xml for the next start, "save password" off also clears auto-login and keeps neither. */
	@Test
	public void logInWithTypedAccount() {
		Store.User user = server.addUser("0", 27);
		MainActivity main = logIn(user);
		assertEquals(String.valueOf(user.uid), main.getSessionInfo().getUserId());
		assertTrue(new UserDb(main).hasUser(user.username));
		UserData saved = UserDataGetter.getUserData(main);
		// Joining the three fields into one string gives a single assertion whose message shows
		// them all.
		assertEquals(user.username + "/" + user.password + "/1", saved.userName + "/" + saved.password + "/" + saved.autoLogin);
		LoginActivity login = open(LoginActivity.class, null);
		// A new login page is prefilled from data.xml with the saved password.
		assertEquals(user.password, ((EditText) login.findViewById(R.id.Password)).getText().toString());
		((CheckBox) login.findViewById(R.id.SavePassword)).setChecked(false);
		// Unticking save password must also untick auto-login.
		assertFalse(((CheckBox) login.findViewById(R.id.AutoLogin)).isChecked());
		logIn(login, user.username, user.password);
		follow(MainActivity.class);
		saved = UserDataGetter.getUserData(main);
		// Expected "//0": empty name, empty password and auto-login "0".
		assertEquals("//0", saved.userName + "/" + saved.password + "/" + saved.autoLogin);
	}

	/** Job 3: the saved accounts list fills the fields; delete asks first, then removes the account. */
	@Test
	public void savedAccountsList() {
		// Accounts are written straight into user.db, so the list has exactly these two rows.
		UserDb db = new UserDb(RuntimeEnvironment.getApplication());
		db.addData("yy1", "111111");
		db.addData("yy2", "222222");
		LoginActivity login = open(LoginActivity.class, null);
		LinearLayout box = login.findViewById(R.id.user_box);
		login.findViewById(R.id.drop).performClick();
		assertEquals(2, box.getChildCount());
		LinearLayout row = row(box, "yy1");
		row.performClick();
		assertEquals("111111", ((EditText) login.findViewById(R.id.Password)).getText().toString());
		login.findViewById(R.id.drop).performClick();
		// Each delete reopens the list and finds the row again by name.
		row(box, "yy1").findViewById(R.id.user_close).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("yy1"));
		// The negative button cancels the delete, so the account must still be stored.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(db.hasUser("yy1"));
		login.findViewById(R.id.drop).performClick();
		row(box, "yy1").findViewById(R.id.user_close).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polled, because the removal may finish after the click returns.
		waitFor(() -> !db.hasUser("yy1"));
		assertTrue(db.hasUser("yy2"));
		// The name field was filled with yy1 by the earlier row click and must be cleared by the
		// delete.
		assertEquals("", ((EditText) login.findViewById(R.id.UserName)).getText().toString());
	}

	/**
	 * Finds a row by the text of its user_name view; if no row matches, it throws and fails the
	 * test.
	 */
	private static LinearLayout row(LinearLayout box, String name) {
		for (int i = 0; i < box.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) box.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Job 3's refusals: an empty field, a wrong password (the server's message), the server down; the screen stays. */
	@Test
	public void loginRefusals() {
		Store.User user = server.addUser("1", 24);
		LoginActivity login = open(LoginActivity.class, null);
		logIn(login, user.username, "");
		// The empty field is refused before any request, so the toast is checked without waiting.
		assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());
		logIn(login, user.username, user.password + "0");
		// This text comes from the stub server, so seeing it proves the server's message reached
		// the screen.
		waitForToast("Wrong password for " + user.username);
		// A closed port makes the request fail; pointAtServer restores the address for the next
		// test.
		RenmeVoApiImpl.API = SERVER_DOWN;
		logIn(login, user.username, user.password);
		waitForToast("网络异常，请检查网络设置！");
		assertFalse(login.isFinishing());
		// After all three refusals, no screen has been started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Job 4: "find password" shows the server's text, then an SMS to the server's number with its text. */
	@Test
	public void passwordBySms() {
		// The number changes on every run, so the dialog can only match if it shows this server's
		// value.
		server.smsNumber = "1065" + (System.nanoTime() % 100000);
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.FindPasswordTxt).performClick();
		// A progress dialog shows while the server is asked; the wait ends once another dialog has
		// replaced it.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(server.smsNumber));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + server.smsNumber, sms.getDataString());
		assertEquals("MM", sms.getStringExtra("sms_body"));
	}

	/** Job 5: a page's switch2ChangePassword, the new password stored and back to login; there the old one fails, the new one works. */
	@Test
	public void changePasswordFromPage() {
		Store.User user = server.addUser("0", 35);
		String old = user.password;
		((WebActivity) current(logIn(user))).switch2ChangePassword();
		EditPasswordActivity edit = follow(EditPasswordActivity.class);
		// The old password field comes prefilled from the saved account.
		assertEquals(old, ((EditText) edit.findViewById(R.id.editOldPass)).getText().toString());
		((EditText) edit.findViewById(R.id.editNewPass)).setText("n3wpass");
		edit.findViewById(R.id.btnModifyPass).performClick();
		LoginActivity login = follow(LoginActivity.class);
		assertEquals("n3wpass", UserDataGetter.getUserData(login).password);
		// The new password must be written to both data.xml and user.db.
		assertEquals("n3wpass", new UserDb(login).getUserInfoList().get(0).password);
		// The server must now refuse the old password.
		logIn(login, user.username, old);
		waitForToast("Wrong password for " + user.username);
		logIn(login, user.username, "n3wpass");
		assertEquals(user.username, follow(MainActivity.class).getSessionInfo().getUserName());
	}

	/** Job 6 from the first-run screen's way to login: QQ stand-in, token, openid, QQ profile (https://graph.qq.com), cmd 15, one tab screen; the register screen beneath neither answers the sign-in too nor stays. */
	@Test
	public void qqLogin() throws Exception {
		startQQ();
		RegisterActivity register = open(RegisterActivity.class, null);
		register.findViewById(R.id.EnterLoginBtn).performClick();
		follow(LoginActivity.class).findViewById(R.id.LoginPageLoginQQ).performClick();
		// android.R.id.button1 is the standard positive button, which accepts the authorization.
		follow(TAuthView.class).findViewById(android.R.id.button1).performClick();
		MainActivity main = follow(MainActivity.class);
		Store.User user = server.userByName(main.getSessionInfo().getUserName());
		// The nickname is "QQ" plus the first six characters of the openid; for example, openid
		// abcdef123 gives QQabcdef.
		assertEquals("QQ" + user.openid.substring(0, 6), user.nick);
		assertEquals(user.password, UserDataGetter.getUserData(main).password);
		// The register screen below must not have taken the token itself.
		assertNull(register.mAccessToken);
		assertTrue(register.isFinishing());
	}

	/** Job 3 with "save password" off: the saved accounts list keeps the name without the password, also for an account saved before. */
	@Test
	public void unsavedPasswordStaysOutOfTheAccountsList() {
		// The first login keeps saved's password, so its row starts with one; the loop below must
		// then empty it.
		Store.User saved = server.addUser("1", 29), other = server.addUser("0", 31);
		UserDb db = new UserDb(logIn(saved));
		for (Store.User user : new Store.User[] { saved, other }) {
			LoginActivity login = open(LoginActivity.class, null);
			((CheckBox) login.findViewById(R.id.SavePassword)).setChecked(false);
			logIn(login, user.username, user.password);
			follow(MainActivity.class);
		}
		for (UserData listed : db.getUserInfoList()) {
			// The user name is the failure message; every row must end with an empty password.
			assertEquals(listed.userName, "", listed.password);
		}
	}

	/** Job 6 with "save password" off: the QQ account is listed without its password. */
	@Test
	public void qqLoginWithoutSavingThePassword() throws Exception {
		startQQ();
		LoginActivity login = open(LoginActivity.class, null);
		((CheckBox) login.findViewById(R.id.SavePassword)).setChecked(false);
		login.findViewById(R.id.LoginPageLoginQQ).performClick();
		follow(TAuthView.class).findViewById(android.R.id.button1).performClick();
		MainActivity main = follow(MainActivity.class);
		// The QQ account is the first row, and it must have an empty password.
		assertEquals("", new UserDb(main).getUserInfoList().get(0).password);
	}

	/** Job 6 from the register screen, reached from a login screen with "save password" off: the QQ account is listed without its password. */
	@Test
	public void qqLoginOnTheRegisterScreenWithoutSavingThePassword() throws Exception {
		startQQ();
		LoginActivity login = open(LoginActivity.class, null);
		((CheckBox) login.findViewById(R.id.SavePassword)).setChecked(false);
		// The unticked setting must carry over from the login page to the register screen opened
		// here.
		login.findViewById(R.id.RegisBtn).performClick();
		follow(RegisterActivity.class).findViewById(R.id.RegisterPageLoginQQ).performClick();
		follow(TAuthView.class).findViewById(android.R.id.button1).performClick();
		MainActivity main = follow(MainActivity.class);
		assertEquals("", new UserDb(main).getUserInfoList().get(0).password);
	}
}
