/*
 * Calls WebActivity's bridge methods directly, in place of page script, and checks what the app
 * does. Checks cover the last javascript: URL loaded, dialogs and toasts, views in the activity,
 * data in yyhl.db and push settings, started activities and system-service shadows. loggedInTab
 * creates and signs in a user, stores `me` and `session` and returns the current tab's
 * WebActivity, so each test calls it before reading those fields. Some steps set host state by
 * hand, such as focus, WebView history or a shake, because the shadows don't record it.
 */
package com.renmevo.yyhl.websdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.data.PushSetDataGetter;
import com.renmevo.yyhl.service.DownloadService;
import com.renmevo.yyhl.widget.FacesEditText;
import com.renmevo.yyhl.widget.YYHLShakeAniamtionWindow;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** 页面通过 renmevo 接口请求应用做的事 (JOBS.md 14, 17-20): 页面脚本的调用由测试直接调用桥方法代替. */
public class BridgeTest extends AppTest {
	private Store.User me;
	private SessionInfo session;

	/** 登录 (cmd 2) 后打开标签页, 返回当前标签 (缘分) 的网页. */
	private WebActivity loggedInTab() throws Exception {
		me = server.addUser("0", 28);
		session = signIn(me);
		return (WebActivity) current(tabScreen(session));
	}

	/** Job 14: 输入框, 输入并发送, 快捷短语, 表情插入与删除. */
	@Test
	public void chatInputSendsTextPhrasesAndFaces() throws Exception {
		WebActivity web = loggedInTab();
		// Two quick phrases; the phrase list later picks position 1.
		web.showInputBox("[{\"str\":\"你好\"},{\"str\":\"Nice to meet you\"}]");
		idle();
		FacesEditText edit = web.findViewById(R.id.messageEdit);
		assertTrue(edit.isShown());
		edit.setText("say \"hi\"");
		web.findViewById(R.id.messageSendButton).performClick();
		// Double quotes in the text are escaped with a backslash inside the sendMsg argument.
		assertEquals("javascript:sendMsg(\"say \\\"hi\\\"\")", lastUrl(web));
		assertEquals("", edit.getText().toString());

		web.findViewById(R.id.moreInputType).performClick();
		idle();
		web.findViewById(R.id.messageShortcutPopup).performClick();
		idle();
		Dialog phrases = ShadowDialog.getLatestDialog();
		assertTrue(phrases.isShowing());
		// Picking position 1 sends the second phrase and closes the list.
		shadowOf((ListView) phrases.findViewById(R.id.shortcutMsgListView)).performItemClick(1);
		assertEquals("javascript:sendMsg(\"Nice to meet you\")", lastUrl(web));
		assertFalse(phrases.isShowing());

		shadowOf(web).setCurrentFocus(edit); // 主机部分: 窗口里有焦点的输入框 (Robolectric 的 Activity 不跟踪焦点)
		web.findViewById(R.id.btnFacePopup).performClick();
		idle();
		GridView faces = web.findViewById(R.id.grideViewFace);
		assertTrue(faces.isShown());
		assertEquals(24, faces.getAdapter().getCount()); // 8 个表情, 补足三行
		// Each tapped face inserts its bracketed tag at the cursor with an ImageSpan; positions 0
		// and 1 give the first two faces.
		faces.performItemClick(null, 0, 0);
		edit.append("!");
		faces.performItemClick(null, 1, 1);
		assertEquals("[害羞]![亲亲]", edit.getText().toString());
		assertEquals(2, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		faces.performItemClick(null, 20, 20); // 占位格不插入
		// Delete removes a trailing face tag as one unit, and after that single characters.
		web.findViewById(R.id.faceEditerDel).performClick();
		assertEquals("[害羞]!", edit.getText().toString());
		web.findViewById(R.id.faceEditerDel).performClick();
		assertEquals("[害羞]", edit.getText().toString());
		web.findViewById(R.id.messageSendButton).performClick();
		assertEquals("javascript:sendMsg(\"[害羞]\")", lastUrl(web));
	}

	/** Job 14: 窗口没报出有焦点的输入框时 (主机的 Activity 不报焦点), 键盘上的发送和表情按钮照常: 发出消息, 打开表情格. */
	@Test
	public void sendKeyAndFacesWithoutFocusedView() throws Exception {
		WebActivity web = loggedInTab();
		web.showInputBox("[]");
		idle();
		FacesEditText edit = web.findViewById(R.id.messageEdit);
		edit.setText("hi");
		// The keyboard's send action goes through onEditorAction without any current focus having
		// been set.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("javascript:sendMsg(\"hi\")", lastUrl(web));
		web.findViewById(R.id.btnFacePopup).performClick();
		idle();
		assertTrue(web.findViewById(R.id.grideViewFace).isShown());
	}

	/** Job 18: 本地存储 (yyhl.db), 临时存储, 环境, 客户端数据, 距离, 内置用户. */
	@Test
	public void pageStoresAndReadsEnvironment() throws Exception {
		Location here = new Location(LocationManager.NETWORK_PROVIDER); // 北京
		here.setLatitude(39.9042);
		here.setLongitude(116.4074);
		here.setTime(System.currentTimeMillis());
		Context app = RenmeVoApplication.getInstance();
		// The last known network location feeds both the lbs value and getDistance.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		WebActivity web = loggedInTab();

		web.localPut("draft", "ab");
		// localAdd appends only to an existing key: "ab" plus "c" gives "abc", while adding to an
		// absent key stores nothing.
		web.localAdd("draft", "c");
		web.localAdd("none", "x");
		assertEquals("abc", web.localGet("draft"));
		assertEquals("", web.localGet("none"));
		// The value is read straight from the user0 table in yyhl.db to show it was persisted.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("yyhl.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("select value from user0 where key=?", new String[] { "draft" })) {
			assertTrue(c.moveToFirst());
			assertEquals("abc", c.getString(0));
		}
		web.localDel("draft");
		assertEquals("", web.localGet("draft"));

		web.tempPut("t", "1");
		// The temp store follows the same rule: "1" plus "2" gives "12", and "u" stays empty.
		web.tempAdd("t", "2");
		web.tempAdd("u", "2");
		assertEquals("12", web.tempGet("t"));
		assertEquals("", web.tempGet("u"));
		web.tempDel("t");
		assertEquals("", web.tempGet("t"));

		// getEnv returns a plain value for tab but a JSON object for the other keys.
		assertEquals("0", web.getEnv("tab"));
		assertEquals(me.uid + "", new JSONObject(web.getEnv("uid")).getString("uid"));
		assertEquals(server.baseUrl(), new JSONObject(web.getEnv("hosturl")).getString("hosturl"));
		assertEquals("116.4074", new JSONObject(web.getEnv("lbs")).getJSONObject("lbs").getString("longitude"));
		JSONObject client = new JSONObject(web.getClientData());
		assertEquals(session.getSessionId(), client.getString("sessionid"));
		assertEquals("0", client.getString("tab"));
		assertEquals(me.password, client.getString("passwd"));
		assertEquals(me.username, new JSONObject(web.getEnv("username")).getString("username"));
		shadowOf(web.getWebKit()).getWebViewClient().shouldOverrideUrlLoading(web.getWebKit(), "http://example.com/news.html"); // 页面里的链接通向别的网站
		assertFalse(new JSONObject(web.getClientData()).has("passwd")); // 帐号和密码不交给别的网站的页面
		assertEquals("", web.getEnv("passwd"));

		// Longitude comes first. The two points are about 1,070 km apart, so the result in metres
		// lies between 1,000,000 and 1,100,000.
		long toShanghai = Long.parseLong(web.getDistance("121.4737", "31.2304"));
		assertTrue("" + toShanghai, toShanghai > 1_000_000 && toShanghai < 1_100_000);

		// getLoaclUserInfo returns the built-in users as JSON arrays; the first entry of list 0
		// and list 1 is checked.
		assertEquals("阳光大男孩", new JSONArray(web.getLoaclUserInfo(0)).getJSONObject(0).getString("nickname"));
		assertEquals("1", new JSONArray(web.getLoaclUserInfo(1)).getJSONObject(0).getString("sex"));
	}

	/** Job 19: 推送设置 (存入 push_set.xml), 等待框, 提示, 刷新按钮, 打招呼/换一位, 注册页, 退出登录. */
	@Test
	public void accountAndSettingsFromPage() throws Exception {
		WebActivity web = loggedInTab();
		Context app = RenmeVoApplication.getInstance();

		web.switch2Setting();
		Dialog setting = ShadowDialog.getLatestDialog();
		setting.findViewById(R.id.PushCancelButton).performClick();
		assertEquals("已关闭通知推送", ShadowToast.getTextOfLatestToast());
		// Cancel in the settings dialog stores pushID "0" and OK stores "1", and the title shows
		// the off state in between.
		assertEquals("0", PushSetDataGetter.getPushSetData(app).pushID);
		web.switch2Setting();
		setting = ShadowDialog.getLatestDialog();
		assertEquals("推送设置(未开启)", ((TextView) setting.findViewById(R.id.dialog_title_Txt)).getText().toString());
		setting.findViewById(R.id.PushOkButton).performClick();
		assertEquals("1", PushSetDataGetter.getPushSetData(app).pushID);

		// A waiting dialog shown with 1 can be cancelled, and cancelling it calls dna_req_cancel
		// in the page.
		web.showWaiting("正在提交", 1);
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		waiting.cancel();
		idle();
		assertEquals("javascript:dna_req_cancel()", lastUrl(web));
		web.showWaiting("正在提交", 1);
		// Empty text with 0 hides the waiting dialog that is showing.
		web.showWaiting("", 0);
		assertFalse(((Dialog) ShadowDialog.getLatestDialog()).isShowing());

		web.showNote("已保存", 1000);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		web.notifyMsg("新消息");
		idle();
		assertEquals("新消息", ShadowToast.getTextOfLatestToast());
		// showNote2 shows a note inside the layout that hides itself once its 3000 ms have passed
		// on the looper clock.
		web.showNote2("提示", "资料已更新", 3000);
		idle();
		View note = web.findViewById(R.id.toast_layout_root);
		assertTrue(note.isShown());
		assertEquals("资料已更新", ((TextView) web.findViewById(R.id.note_content)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(note.isShown());

		String link = pageUrl("/user_info.jwml?uid=" + me.uid);
		shadowOf(web.getWebKit()).getWebViewClient().shouldOverrideUrlLoading(web.getWebKit(), link); // 页面里点了链接
		// A link to the app's own page is loaded with a pid parameter appended.
		assertTrue(lastUrl(web).startsWith(link + "&pid="));
		shadowOf(web.getWebKit()).setCanGoBack(true); // 主机部分: WebView 记下了上一页 (Robolectric 的 WebView 不记)
		web.findViewById(R.id.webBtnBack).performClick();
		assertEquals(1, shadowOf(web.getWebKit()).getGoBackInvocations());
		// refreshFunction sets the script the refresh button runs.
		web.refreshFunction("reloadList()");
		web.findViewById(R.id.refreshBtn).performClick();
		assertEquals("javascript:reloadList()", lastUrl(web));

		web.showBtn();
		idle();
		assertTrue(web.findViewById(R.id.layoutSayHelloNextPerson).isShown());
		web.findViewById(R.id.sayHelloBtn).performClick();
		assertEquals("javascript:sayHello()", lastUrl(web));
		// A second say-hello is refused with a toast, and no further call is made.
		web.findViewById(R.id.sayHelloBtn).performClick();
		assertEquals("您已经打过招呼了！", ShadowToast.getTextOfLatestToast());
		web.findViewById(R.id.nextPeopelBtn).performClick();
		assertEquals("javascript:nextPerson()", lastUrl(web));
		// After nextPersonBtnClickable, refresh calls refeshNextPerson with the given id, and
		// next-person stays disabled.
		web.nextPersonBtnClickable("123");
		idle();
		web.findViewById(R.id.refreshBtn).performClick();
		assertEquals("javascript:refeshNextPerson(\"123\")", lastUrl(web));
		web.findViewById(R.id.nextPeopelBtn).performClick(); // 下一位的页面出来前不可点
		assertEquals("javascript:refeshNextPerson(\"123\")", lastUrl(web));

		web.switch2RegisterPage();
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
		web.logOut();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(web.isFinishing());
		// Logging out finishes both the page and MainActivity's instance.
		assertTrue(MainActivity.getInstance().isFinishing());
	}

	/** Job 17: 摇一摇窗口, 主机的加速度传感器送来一次摇晃, 震动, 打开结果页; 取消后摇晃无效. */
	@Test
	public void shakeOpensResultPage() throws Exception {
		Context app = RenmeVoApplication.getInstance();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		WebActivity web = loggedInTab();
		String page = lastUrl(web);

		web.startShakePhone();
		Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window instanceof YYHLShakeAniamtionWindow && window.isShowing());
		window.onBackPressed();
		assertFalse(window.isShowing());
		// Backing out of the shake window closes it and removes every sensor listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());

		shadowOf(web.getWebKit()).getWebChromeClient().onProgressChanged(web.getWebKit(), 100); // 页面加载完, 进度条收起
		idle();
		web.startShakePhone();
		window = ShadowDialog.getLatestDialog();
		shake();
		waitFor(() -> !lastUrl(web).equals(page));
		assertTrue(lastUrl(web), lastUrl(web).startsWith(pageUrl("/yao1yao.jwml?")));
		// One shake vibrates for 1000 ms.
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		idle();
		assertFalse(window.isShowing());
		ProgressBar bar = web.findViewById(R.id.progressBarPage);
		waitFor(() -> bar.isShown() && bar.getProgress() > 0); // 加载中的进度条显示出来并前进
	}

	/** Job 9: 标签页收到刷新首页的消息, 而网页有上一页: 回到首页, 等网页退回首页后重新加载它. */
	@Test
	public void pushRefreshesFirstPage() throws Exception {
		WebActivity web = loggedInTab();
		String first = lastUrl(web);
		shadowOf(web.getWebKit()).getWebViewClient().shouldOverrideUrlLoading(web.getWebKit(), pageUrl("/user_info.jwml?uid=1"));
		shadowOf(web.getWebKit()).pushEntryToHistory(first); // 主机部分: WebView 记下的两页 (Robolectric 的 WebView 不记)
		// Two history entries, the first page and the profile, let the tab go back.
		shadowOf(web.getWebKit()).pushEntryToHistory(lastUrl(web));
		shadowOf(web.getWebKit()).getWebChromeClient().onProgressChanged(web.getWebKit(), 100);
		idle();
		Message push = new Message(); // 像 MainActivity 那样发给标签页
		push.arg1 = MainActivity.CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE;
		push.arg2 = MainActivity.SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
		// handlerPushArray is private, so it is read by reflection; index 0 is the first tab's
		// handler.
		Field tabs = MainActivity.class.getDeclaredField("handlerPushArray");
		tabs.setAccessible(true);
		// The send time is kept to check the 500 ms delay before the first page reappears.
		long sent = System.currentTimeMillis();
		((Handler[]) tabs.get(MainActivity.getInstance()))[0].sendMessage(push);
		waitFor(() -> lastUrl(web).equals(first));
		assertTrue(System.currentTimeMillis() - sent >= 500); // 先等 500 ms, 让网页退回首页
	}

	/** Job 20: 页面 download(name, url, "install") → DownloadService: 进度通知, 文件存到 SD 卡, 然后安装界面. */
	@Test
	public void pageDownloadsAndInstallsApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 5000);
		Context app = RenmeVoApplication.getInstance();
		WebActivity web = loggedInTab();

		// The "install" mode hands the URL to DownloadService, which runService runs next.
		web.download("缘分", server.apkUrl(), "install");
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		runService(DownloadService.class);
		// One progress notice is shown while the download runs.
		assertEquals(1, notices.size());
		Intent install;
		// Started activities are skipped until the ACTION_VIEW installer intent appears.
		do {
			install = nextStarted();
		} while (!Intent.ACTION_VIEW.equals(install.getAction()));
		assertEquals("com.android.packageinstaller", install.getComponent().getPackageName());
		assertEquals("缘分下载完成！", ShadowToast.getTextOfLatestToast());
		// The progress notice is removed once the download finishes.
		assertEquals(0, notices.size());
		byte[] apk;
		try (InputStream in = new URL(server.apkUrl()).openStream()) {
			apk = in.readAllBytes();
		}
		// The file the installer opens must match the server's bytes exactly.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// The "open" mode is refused with a toast.
		web.download("缘分", server.apkUrl(), "open");
		idle();
		assertEquals("当前版本无法处理！", ShadowToast.getTextOfLatestToast());
	}
}
