/*
 * Exercises MainActivity, the five-tab screen, after a login against the stub server. It covers
 * switching tabs, with each tab's URL, colours and sliding cursor, and header notices from
 * showNotice and from the mailbox, with their unread badge and expiry. It also covers full-page
 * and dialog popups that hand back a result, and the back dialog and menu that close the app.
 * returnResult and texts are shared with other tests: returnResult stands in for Android in
 * delivering a finished popup's result to the screen that started it, and texts flattens every
 * TextView's text under a view so that rows can be searched. A test that changes server.loadlocal
 * puts it back in a finally block.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.TabInfo;
import com.renmevo.yyhl.controls.activity.CommonPopUpWebViewActivity;
import com.renmevo.yyhl.controls.activity.MessageBoxControlsActivity;
import com.renmevo.yyhl.service.ScreenOffOnListenerScrvice;
import com.renmevo.yyhl.websdk.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.Store;

/** 标签页主界面: 标签, 页眉通知和未读数, 弹出页, 菜单和退出 (JOBS.md 9, 11, 12, 13). */
public class TabScreenTest extends AppTest {
	/** 像 Android 一样把关闭的弹出页的结果交给启动它的界面 (内嵌的标签页也直接交给它, 如 ActivityGroup 所做). */
	public static void returnResult(Activity starter, Intent started, Activity popup) {
		// Only a popup that has called finish has a result to return, so a close button that did
		// nothing fails here.
		assertTrue(popup.isFinishing());
		shadowOf(starter).receiveResult(started, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		// Lets the starter's work on the result run before the caller checks the outcome.
		idle();
	}

	private static String tabUrl(MainActivity m, int i) {
		// Tab entries come from the session in index order, so i matches the tab widget's child
		// index.
		return ((TabInfo) m.getSessionInfo().getTabInfoArray().get(i)).url;
	}

	/** 一个视图里显示的文字. */
	public static String texts(View v) {
		if (v instanceof TextView) {
			// Each text ends with "|" so that neighbouring texts stay apart; views showing "Ann"
			// and "25" give "Ann|25|".
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup adds nothing, because the loop
		// condition fails at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** 登录回答里标签的 loadlocal 是空的: 照样登录, 五个标签都在. */
	@Test
	public void tabsFromALoginReplyWithEmptyLoadlocal() throws Exception {
		server.loadlocal = "";
		try {
			assertEquals(5, tabScreen(signIn(server.addUser("0", 28))).getTabWidget().getTabCount());
		} finally {
			// Restores the usual value so that other tests get the usual tab data.
			server.loadlocal = "0";
		}
	}

	@Test
	public void tabsFromLoginSwitchLoadAndJump() {
		MainActivity m = logIn(server.addUser("0", 28));
		TabWidget tabs = m.getTabWidget();
		assertEquals(5, tabs.getChildCount());
		WebActivity yuanfen = (WebActivity) current(m);
		assertTrue(yuanfen instanceof YuanFenActivity);
		// The first tab loads its URL with the app's query starting at "?pid=", including
		// version_name and the tab index.
		assertTrue(lastUrl(yuanfen).startsWith(tabUrl(m, 0) + "?pid="));
		assertTrue(lastUrl(yuanfen).contains("&version_name=ui&") && lastUrl(yuanfen).contains("&tab=0&"));

		tabs.getChildAt(3).performClick();
		WebActivity space = (WebActivity) current(m);
		assertTrue(space instanceof SpaceActivity);
		assertTrue(lastUrl(space).startsWith(tabUrl(m, 3) + "?") && lastUrl(space).contains("&tab=3&"));
		// Selected and unselected label colours are checked on tab 3 and tab 0, and the icons by
		// the drawable resource they were created from.
		assertEquals(0xFFFE7C91, ((TextView) tabs.getChildAt(3).findViewById(R.id.tabSubText)).getCurrentTextColor());
		assertEquals(0xFFB2B2B2, ((TextView) tabs.getChildAt(0).findViewById(R.id.tabSubText)).getCurrentTextColor());
		assertEquals(R.drawable.space_foucs, shadowOf(((ImageView) tabs.getChildAt(3).findViewById(R.id.tabSubIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.yuanfen, shadowOf(((ImageView) tabs.getChildAt(0).findViewById(R.id.tabSubIcon)).getDrawable()).getCreatedFromResId());
		// 光标滑到所选标签下
		Animation slide = m.findViewById(R.id.cursor).getAnimation();
		// An Animation has to be initialized and given a start time before getTransformation; the
		// transform is read 1000 ms after a start at 0.
		slide.initialize(0, 0, 0, 0);
		slide.setStartTime(0);
		Transformation t = new Transformation();
		slide.getTransformation(1000, t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		View spaceTab = tabs.getChildAt(3);
		// MTRANS_X is the x translation in the matrix values; it has to fall inside the space
		// tab's left and right bounds.
		assertTrue(v[Matrix.MTRANS_X] > spaceTab.getLeft() && v[Matrix.MTRANS_X] < spaceTab.getRight());

		// 网页里点开了别的页, 再点一次标签: 回到标签的首页
		shadowOf(space.getWebKit()).pushEntryToHistory(lastUrl(space));
		shadowOf(space.getWebKit()).pushEntryToHistory(server.baseUrl() + "/user_info.jwml?uid=1");
		tabs.getChildAt(3).performClick();
		waitFor(() -> lastUrl(space).equals(space.getWebKit().getUrl()));

		// A page can switch tabs itself; tab 1 must become current and load its own URL.
		space.jump2tab(1, true);
		waitFor(() -> current(m) instanceof SearchLoveActivity);
		assertEquals(1, m.getTabHost().getCurrentTab());
		assertTrue(lastUrl((WebActivity) current(m)).startsWith(tabUrl(m, 1) + "?"));

		String about = pageUrl("/about.jwml");
		((WebActivity) current(m)).jump2tabWithUrl(4, about);
		waitFor(() -> current(m) instanceof MoreActivity);
		WebActivity more = (WebActivity) current(m);
		waitFor(() -> lastUrl(more).startsWith(about + "?pid=") && lastUrl(more).contains("&tab=4&"));
	}

	@Test
	public void headerNoticesOpenTheirTargetsAndCountUnread() {
		Store.User u = server.addUser("0", 28), a = server.addUser("1", 25), b = server.addUser("1", 23);
		server.sendLetter(a.uid, u.uid, "Hi");
		server.addNotice(u.uid, "Welcome", "Fill in your profile");
		server.visit(b.uid, u.uid);
		MainActivity m = logIn(u);
		TabWidget tabs = m.getTabWidget();
		View bar = m.findViewById(R.id.mbx);
		ViewGroup rows = m.findViewById(R.id.mbx_contnet);
		TextView unread = tabs.getChildAt(2).findViewById(R.id.msgCount);

		// 网页的 showNotice: 第 2 类点开后在当前标签里打开
		WebActivity yuanfen = (WebActivity) current(m);
		String page = pageUrl("/user_info.jwml?uid=" + a.uid);
		// The badge takes num2 from the notice JSON, so it must read "4"; the single notice is
		// type 2.
		yuanfen.showNotice("{\"expiration\":30,\"num1\":0,\"num2\":4,\"notices\":[{\"type\":2,\"id\":\"7\",\"desc\":\"See "
				+ a.nick + "\",\"url\":\"" + page + "\",\"pos\":0}]}");
		waitFor(() -> rows.getChildCount() == 1 && "4".equals(unread.getText().toString()));
		rows.getChildAt(0).performClick();
		// The notice URL already has a query, so the app's parameters are appended after "&pid=".
		assertTrue(lastUrl(yuanfen).startsWith(page + "&pid="));
		assertEquals(View.GONE, bar.getVisibility());

		// Opening the mailbox tab fetches the header notices: three rows, unread "2", and a notice
		// count and a letter count of 1 each.
		tabs.getChildAt(2).performClick(); // 信箱加载时取页眉通知
		MessageBoxControlsActivity box = (MessageBoxControlsActivity) current(m);
		TextView notices = box.findViewById(R.id.textViewNewNotifyCount), letters = box.findViewById(R.id.textViewNewMsgCount);
		waitFor(() -> rows.getChildCount() == 3 && "2".equals(unread.getText().toString()) && notices.isShown()
				&& "1".equals(notices.getText().toString()) && "1".equals(letters.getText().toString()));
		// The bar is INVISIBLE while the mailbox tab is shown and VISIBLE again on tab 0.
		assertEquals(View.INVISIBLE, bar.getVisibility());

		tabs.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The third row is the visitor's, found by the nick inside it, and it opens that user's
		// page in a popup.
		assertTrue(texts(rows.getChildAt(2)).contains(b.nick));
		rows.getChildAt(2).performClick();
		CommonPopUpWebViewActivity visitor = follow(CommonPopUpWebViewActivity.class);
		assertTrue(lastUrl(visitor).startsWith(pageUrl("/user_info.jwml?uid=" + b.uid)));
		rows.getChildAt(1).performClick(); // 未读公告: 信箱的公告页
		// The unread-announcement row switches to mailbox tab 2 and to that screen's inner tab 0.
		waitFor(() -> m.getTabHost().getCurrentTab() == 2 && box.getTabHost().getCurrentTab() == 0);
	}

	@Test
	@Config(instrumentedPackages = "com.renmevo.yyhl.activity") // 让 MainActivity 读测试里的时钟
	public void closedHeaderNoticesStayHiddenUntilTheyExpire() {
		Store.User u = server.addUser("0", 28), a = server.addUser("1", 25);
		server.sendLetter(a.uid, u.uid, "Hi");
		MainActivity m = logIn(u);
		View bar = m.findViewById(R.id.mbx);
		TextView unread = m.getTabWidget().getChildAt(2).findViewById(R.id.msgCount);
		m.getTabWidget().getChildAt(2).performClick();
		m.getTabWidget().getChildAt(0).performClick();
		// The bar appears only after the mailbox visit has fetched the notices.
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		m.findViewById(R.id.msg_close).performClick();
		assertEquals(View.GONE, bar.getVisibility());

		// A one-element array so that the lambda can raise the count; it starts at the one letter
		// already sent.
		int[] letters = { 1 };
		Runnable poll = () -> { // 又来一封信, 信箱刷新时再取页眉通知
			server.sendLetter(a.uid, u.uid, "Hi again");
			String n = String.valueOf(++letters[0]);
			// Message 1 makes the handler fetch the notices again; the wait ends when the badge
			// shows the new letter count.
			m.yemei_handler.sendEmptyMessage(1);
			waitFor(() -> n.equals(unread.getText().toString()));
		};
		// After 29 minutes, under the 30 minute expiration, the closed notices stay hidden; 2 more
		// minutes make 31, past it, and they show again.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(29)); // expiration 30 分钟
		poll.run();
		assertEquals(View.GONE, bar.getVisibility());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		poll.run();
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void pagePopupsReturnToTheirTabWithARefresh() {
		Store.User u = server.addUser("0", 28), a = server.addUser("1", 25);
		server.sendLetter(a.uid, u.uid, "Hi");
		MainActivity m = logIn(u);
		String base = pageUrl("/");
		m.getTabWidget().getChildAt(2).performClick();
		MessageBoxControlsActivity box = (MessageBoxControlsActivity) current(m);
		// The letter list is inside the mailbox's embedded "message" activity.
		android.widget.ListView letters = box.getLocalActivityManager().getActivity("message").findViewById(R.id.messagePrivateListView);
		waitFor(() -> letters.getCount() == 3); // 下拉头, 一封信, 页脚
		m.getTabWidget().getChildAt(0).performClick();
		WebActivity yuanfen = (WebActivity) current(m);

		// showPage: 整页弹出, 关闭后回到信箱并刷新
		yuanfen.showPage("{\"refresh\":\"1\",\"url\":\"" + base + "user_info.jwml?uid=" + a.uid + "\",\"title\":\"" + a.nick + "\"}");
		Intent started = nextStarted(webKitPopupPageActivity.class);
		webKitPopupPageActivity page = open(webKitPopupPageActivity.class, started);
		assertTrue(lastUrl(page).startsWith(base + "user_info.jwml?uid=" + a.uid + "&pid="));
		server.sendLetter(a.uid, u.uid, "Did you see my page?");
		page.findViewById(R.id.BtnCloseBridgePage).performClick();
		// The result goes to MainActivity, which returns to the mailbox tab, and the refreshed
		// list now holds the second letter (four rows).
		returnResult(m, started, page);
		assertEquals(2, m.getTabHost().getCurrentTab());
		waitFor(() -> letters.getCount() == 4);

		// showPopup: 按页面给的比例显示的对话框, 关闭后刷新发起的页面
		m.getTabWidget().getChildAt(0).performClick();
		String tabPage = lastUrl(yuanfen);
		yuanfen.showPopup("{\"refresh\":\"1\",\"url\":\"" + base + "send_msg.jwml?uid=" + a.uid + "\",\"title\":\"Hello\","
				+ "\"layout\":{\"width\":\"0.8\",\"height\":\"0.6\"}}");
		started = nextStarted(webKitPopupDialogActivity.class);
		webKitPopupDialogActivity dialog = open(webKitPopupDialogActivity.class, started);
		assertTrue(lastUrl(dialog).startsWith(base + "send_msg.jwml?uid=" + a.uid + "&pid="));
		android.util.DisplayMetrics dm = dialog.getResources().getDisplayMetrics();
		// The window size is the display size times the layout fractions, cut to int; a 480 pixel
		// wide display gives 384.
		assertEquals((int) (dm.widthPixels * 0.8f), dialog.getWindow().getAttributes().width);
		assertEquals((int) (dm.heightPixels * 0.6f), dialog.getWindow().getAttributes().height);
		yuanfen.getWebKit().loadUrl("about:blank"); // Robolectric 的 WebView 不加载: 刷新会再次加载标签页的地址
		dialog.findViewById(R.id.btnPopPageClose).performClick();
		returnResult(yuanfen, started, dialog);
		// The dialog's refresh must load the tab page's URL again.
		assertEquals(tabPage, lastUrl(yuanfen));
	}

	@Test
	public void menuExitAndBackDialogCloseTheApp() {
		MainActivity m = logIn(server.addUser("1", 24));
		waitFor(() -> startedBackgroundService()); // 登录页关闭时启动的
		WebActivity yuanfen = (WebActivity) current(m);
		// Both halves of the key press are dispatched, as a real press would send them.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出应用吗？", shadowOf(exit).getMessage().toString());
		// The negative button only dismisses the dialog, and the tab screen stays open.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !exit.isShowing());
		assertFalse(m.isFinishing());

		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// Exit from the menu finishes both the tab screen and its embedded tab activity, and the
		// application's arg is set to "0".
		menu.getContentView().findViewById(R.id.exitRel).performClick();
		assertTrue(m.isFinishing() && yuanfen.isFinishing());
		assertEquals("0", RenmeVoApplication.getInstance().getArg());
		// The drain at the start of the test emptied the queue, so this sees a start made after
		// the exit.
		waitFor(() -> startedBackgroundService());
	}

	/** Job 11: a header notice row opens its page with the host of its link. */
	@Test
	public void headerNoticeRowPassesTheHostOfItsLink() {
		Store.User u = server.addUser("0", 28), b = server.addUser("1", 23);
		server.visit(b.uid, u.uid);
		MainActivity m = logIn(u);
		ViewGroup rows = m.findViewById(R.id.mbx_contnet);
		m.yemei_handler.sendEmptyMessage(1);
		waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		// The started popup gets the server's base URL as its "hostUrl" extra.
		assertEquals(server.baseUrl(), nextStarted(CommonPopUpWebViewActivity.class).getStringExtra("hostUrl"));
	}

	/** 后台服务 (及其屏幕监听) 又被启动了. */
	private static boolean startedBackgroundService() {
		// Each call to getNextStartedService removes one intent, so the loop drains the queue and
		// a later call sees only new starts.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (ScreenOffOnListenerScrvice.class.getName().equals(i.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}
}
