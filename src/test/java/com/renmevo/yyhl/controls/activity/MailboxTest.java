/*
 * Robolectric tests for the mailbox tab of MainActivity, run against the stub server. Each test
 * seeds the server with users, letters, notices and visits, logs in, opens the mailbox and waits
 * for a sub-tab's list to fill; sub-tab activities are looked up by tag in the mailbox's
 * LocalActivityManager. Background loads are frozen by swapping the AsyncTask executor for a list
 * of held tasks, so the loading footer and the list position can be checked before `runHeld` lets
 * the answer in. A failed request is made by pointing `RenmeVoApiImpl.URL_HOST` at a closed local
 * port.
 */
package com.renmevo.yyhl.controls.activity;

import static com.renmevo.yyhl.activity.TabScreenTest.returnResult;
import static com.renmevo.yyhl.activity.TabScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.MessageBoxAdvertisementData;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.impl.YeMeiBrodcastObj;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** 信箱标签 (JOBS.md 10): 公告, 私信, 最近来访三个分页列表. */
public class MailboxTest extends AppTest {

	/**
	 * Clicks child 2 of the main tab widget, which is the mailbox, and casts whatever `current`
	 * returns to the mailbox activity.
	 */
	private static MessageBoxControlsActivity openMailbox(MainActivity m) {
		m.getTabWidget().getChildAt(2).performClick();
		return (MessageBoxControlsActivity) current(m);
	}

	/**
	 * The sub-tab activity must already exist: `getActivity` returns null for a tag that was never
	 * shown, and `findViewById` on that null throws.
	 */
	private static ListView list(MessageBoxControlsActivity box, String subTab, int id) {
		return box.getLocalActivityManager().getActivity(subTab).findViewById(id);
	}

	/** 第 i 行显示的文字. */
	private static final String[] TABS = { "notify", "message", "latest" };
	/**
	 * Entry i of LISTS is the list view id inside the sub-tab tagged TABS[i], so the two arrays
	 * must keep the same order.
	 */
	private static final int[] LISTS = { R.id.notificationListView, R.id.messagePrivateListView, R.id.latestListView };

	/** 点开第 tab 个标签, 等它的页面起来, 返回它的列表. */
	private static ListView showTab(MessageBoxControlsActivity box, int tab) {
		box.getTabWidget().getChildAt(tab).performClick();
		// Waits on whichever tab is current, so the tab switch itself has to finish before the
		// list lookup below can find the sub-activity.
		waitFor(() -> box.getLocalActivityManager().getActivity(TABS[box.getTabHost().getCurrentTab()]) != null);
		return list(box, TABS[tab], LISTS[tab]);
	}

	private static String row(ListView l, int i) {
		// Adds the header count so that i counts data rows only, and passes a null convertView so
		// the adapter builds a fresh row.
		return texts(l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l));
	}

	@Test
	public void subTabsListTheMailboxOpenItemsAndRefresh() {
		Store.User u = server.addUser("0", 30), a = server.addUser("1", 26), b = server.addUser("1", 24), c = server.addUser("1", 27);
		server.sendLetter(a.uid, u.uid, "Hello from a");
		server.addNotice(u.uid, "Welcome", "Fill in your profile");
		server.visit(b.uid, u.uid);
		MainActivity m = logIn(u);
		MessageBoxControlsActivity box = openMailbox(m);
		// The mailbox opens on the private-letter tab, index 1, and not on the first tab.
		assertEquals(1, box.getTabHost().getCurrentTab()); // 先显示私信
		Button ad = box.findViewById(R.id.btnAdvertisement); // 广告按钮显示服务器的文字, 点击用的数据留在 tag 里
		// The advert text and its tag come from an asynchronous request, so the test polls for
		// both.
		waitFor(() -> ad.getTag() != null && ad.getText().toString().endsWith(" members are looking for love: add photos to your space"));
		assertTrue(((MessageBoxAdvertisementData) ad.getTag()).url.endsWith("/space.jwml"));
		ListView letters = list(box, "message", R.id.messagePrivateListView);
		waitFor(() -> rows(letters) == 1);
		assertTrue(row(letters, 0).contains(a.nick) && row(letters, 0).contains("Hello from a"));
		TextView letterBadge = box.findViewById(R.id.textViewNewMsgCount);
		// The badge counts the single letter from a.
		waitFor(() -> letterBadge.isShown() && "1".equals(letterBadge.getText().toString()));

		server.sendLetter(c.uid, u.uid, "Hello from c");
		box.findViewById(R.id.imgBtnRefresh).performClick();
		waitFor(() -> rows(letters) == 2);
		// Newest first: c's letter, sent after a's, takes row 0 after the refresh.
		assertTrue(row(letters, 0).contains("Hello from c"));

		box.getTabWidget().getChildAt(0).performClick();
		waitFor(() -> box.getTabHost().getCurrentTab() == 0);
		ListView notices = list(box, "notify", R.id.notificationListView);
		waitFor(() -> rows(notices) == 1);
		assertTrue(row(notices, 0).contains("Welcome"));

		box.getTabWidget().getChildAt(2).performClick();
		waitFor(() -> box.getTabHost().getCurrentTab() == 2);
		ListView visitors = list(box, "latest", R.id.latestListView);
		waitFor(() -> rows(visitors) == 1);
		assertTrue(row(visitors, 0).contains(b.nick));

		// 点开来访者的主页, 关闭后列表刷新
		shadowOf(visitors).performItemClick(visitors.getHeaderViewsCount());
		// Clicking the first data row (after the headers) starts the popup page, whose intent is
		// taken here and used to build it.
		Intent started = nextStarted(webKitPopupControlsActivity.class);
		webKitPopupControlsActivity page = open(webKitPopupControlsActivity.class, started);
		assertTrue(lastUrl(page).contains("/user_info.jwml?uid=" + b.uid));
		server.visit(c.uid, u.uid);
		page.findViewById(R.id.btnPopPageClose).performClick();
		// Handing the popup's result back to the mailbox makes it reload the visitors, so c's
		// visit, added while the page was open, gives 2 rows.
		returnResult(box, started, page);
		waitFor(() -> rows(visitors) == 2);

		// 再点一次信箱标签: 刷新当前列表
		server.visit(a.uid, u.uid);
		// Clicking the main mailbox tab while it is already showing reloads the current list; a's
		// visit brings it to 3.
		m.getTabWidget().getChildAt(2).performClick();
		waitFor(() -> rows(visitors) == 3);
	}

	/** 发信人没有昵称: 重用的行不留上一封信的昵称. */
	@Test
	public void recycledLetterRowKeepsNoOldNickname() {
		Store.User u = server.addUser("0", 30), a = server.addUser("1", 26), b = server.addUser("1", 24);
		server.sendLetter(a.uid, u.uid, "Hello from a");
		server.sendLetter(b.uid, u.uid, "Hello from b");
		// The nickname is cleared only after both letters are stored, so b's letter comes back
		// without a nickname.
		b.nick = null;
		ListView letters = list(openMailbox(logIn(u)), "message", R.id.messagePrivateListView);
		waitFor(() -> rows(letters) == 2);
		// Row index 1 is a's older letter; building it fresh gives a row that still holds a's
		// nickname.
		View recycled = letters.getAdapter().getView(letters.getHeaderViewsCount() + 1, null, letters);
		assertTrue(texts(recycled).contains(a.nick));
		// Reusing that row as the convertView for b's letter at row 0 must clear the nickname, not
		// leave a's in place.
		String shown = texts(letters.getAdapter().getView(letters.getHeaderViewsCount(), recycled, letters));
		assertTrue(shown.contains("Hello from b") && !shown.contains(a.nick));
	}

	@Test
	public void listsPageUpToPageTotalAndShowTheEmptyText() throws Exception {
		Store.User u = server.addUser("1", 26), a = server.addUser("0", 31);
		for (int i = 1; i <= 12; i++) {
			server.sendLetter(a.uid, u.uid, "Letter " + i);
		}
		MessageBoxControlsActivity box = openMailbox(logIn(u));
		ListView letters = list(box, "message", R.id.messagePrivateListView);
		View footer = box.getLocalActivityManager().getActivity("message").findViewById(R.id.layoutProgress);
		// 12 letters at 10 per page: the first answer fills 10 rows and the second brings the last
		// 2.
		waitFor(() -> rows(letters) == 10); // 每页 10 封, 共 2 页
		List<Runnable> held = new CopyOnWriteArrayList<Runnable>();
		// From here on, background tasks are only queued, so the next-page request stays pending
		// and the footer stays visible.
		ShadowPausedAsyncTask.overrideExecutor(held::add); // 网络还没回答: 加载时页脚显示着
		flingUpAtEnd(letters);
		assertEquals(View.VISIBLE, footer.getVisibility());
		runHeld(held);
		waitFor(() -> rows(letters) == 12);
		assertEquals(View.GONE, footer.getVisibility());
		// The oldest letter ends up last, at index 11; the trailing separator keeps "Letter 1"
		// from matching Letter 10 to 12.
		assertTrue(row(letters, 11).contains("Letter 1|"));

		flingUpAtEnd(letters); // 已是最后一页: 提示, 不再请求
		assertEquals("已经到最后一页了！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer.getVisibility());

		box.getTabWidget().getChildAt(0).performClick();
		ListView notices = list(box, "notify", R.id.notificationListView);
		TextView empty = box.getLocalActivityManager().getActivity("notify").findViewById(R.id.textLoadingFaield);
		// With no notices, the list is hidden and the empty-state text is shown in its place.
		waitFor(() -> empty.isShown());
		assertEquals(View.GONE, notices.getVisibility());
		assertEquals("您目前还没有通知!", empty.getText().toString());
		// Switching tabs does not reload or clear the letter list.
		assertEquals(12, rows(letters));
	}

	@Test
	public void aPushThatShowsTheNoticeTabSendsTheRefreshButtonThere() {
		Store.User u = server.addUser("0", 30);
		server.addNotice(u.uid, "Welcome", "Fill in your profile");
		MessageBoxControlsActivity box = openMailbox(logIn(u));
		box.getTabWidget().getChildAt(0).performClick(); // 公告页先建好, 推送才切过去
		ListView notices = list(box, "notify", R.id.notificationListView);
		waitFor(() -> rows(notices) == 1);
		box.getTabWidget().getChildAt(1).performClick();
		waitFor(() -> box.getTabHost().getCurrentTab() == 1);
		server.addNotice(u.uid, "Photos", "Add photos to your space");
		YeMeiBrodcastObj push = new YeMeiBrodcastObj(); // 推送: 跳到公告, 并刷新它
		push.action = YeMeiBrodcastObj.ACTION_JUMP_TAB_NOTOCE;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter)
				.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, push));
		// The push both selects the notice tab and reloads it, so the "Photos" notice makes 2
		// rows.
		waitFor(() -> box.getTabHost().getCurrentTab() == 0 && rows(notices) == 2);

		server.addNotice(u.uid, "Letters", "Write to someone today");
		box.findViewById(R.id.imgBtnRefresh).performClick(); // 刷新显示着的公告
		// After the push, the refresh button works on the notice list, so the third notice shows
		// up there.
		waitFor(() -> rows(notices) == 3);
	}

	@Test
	public void tappingTheFooterRowOfEachListOpensNothing() {
		Store.User u = server.addUser("0", 30), a = server.addUser("1", 26);
		server.sendLetter(a.uid, u.uid, "Hello from a");
		server.addNotice(u.uid, "Welcome", "Fill in your profile");
		server.visit(a.uid, u.uid);
		MessageBoxControlsActivity box = openMailbox(logIn(u));
		// Each of the three lists holds one row plus its footer; the test passes as long as
		// clicking the footer runs to idle without throwing.
		for (int tab = 0; tab < 3; tab++) {
			ListView l = showTab(box, tab);
			waitFor(() -> rows(l) == 1);
			int footer = l.getCount() - 1;
			l.performItemClick(null, footer, l.getItemIdAtPosition(footer)); // 页脚的 id 是 -1
			idle();
		}
	}

	@Test
	public void listsThatCannotLoadSayTheNetworkFailed() {
		MainActivity m = logIn(server.addUser("1", 26));
		// Set before the mailbox opens, so the very first loads of both lists fail.
		RenmeVoApiImpl.URL_HOST = "http://127.0.0.1:1"; // 服务器不通
		MessageBoxControlsActivity box = openMailbox(m);
		Activity notify = box.getLocalActivityManager().getActivity("notify");
		waitFor(() -> notify.findViewById(R.id.notificationListView).getVisibility() == View.GONE); // 请求已结束
		assertEquals("网络不给力，请设置网络或稍后刷新!", ((TextView) notify.findViewById(R.id.textLoadingFaield)).getText().toString());
		box.getTabWidget().getChildAt(2).performClick(); // 最近来访也一样
		waitFor(() -> box.getLocalActivityManager().getActivity("latest") != null);
		Activity latest = box.getLocalActivityManager().getActivity("latest");
		waitFor(() -> latest.findViewById(R.id.latestListView).getVisibility() == View.GONE);
		assertEquals("网络不给力，请设置网络或稍后刷新!", ((TextView) latest.findViewById(R.id.textLoadingFaield)).getText().toString());
	}

	@Test
	public void aLoadingPageKeepsTheListAtItsEndAndAFailedRefreshSkipsNoPage() throws Exception {
		Store.User u = server.addUser("1", 26);
		// Each of the 35 letters has its own sender, alongside 35 notices and 35 visits, so every
		// list has three full pages of 10 and a fourth page of 5.
		for (int i = 0; i < 35; i++) {
			Store.User a = server.addUser("0", 30);
			server.sendLetter(a.uid, u.uid, "Letter " + i);
			server.addNotice(u.uid, "Notice " + i, "Text " + i);
			server.visit(a.uid, u.uid);
		}
		MessageBoxControlsActivity box = openMailbox(logIn(u));
		for (int tab = 0; tab < 3; tab++) {
			ListView l = showTab(box, tab);
			waitFor(() -> rows(l) == 10);
			flingUpAtEnd(l);
			waitFor(() -> rows(l) == 20);
			List<Runnable> held = new CopyOnWriteArrayList<Runnable>();
			ShadowPausedAsyncTask.overrideExecutor(held::add); // 第三页还没回来
			flingUpAtEnd(l);
			// Exactly one request for the third page is queued, so the fling does not start a
			// second load.
			assertEquals(1, held.size());
			assertEquals(l.getCount() - 1, l.getLastVisiblePosition()); // 停在页脚, 不跳回前面
			runHeld(held);
			assertEquals(30, rows(l));

			held.clear();
			ShadowPausedAsyncTask.overrideExecutor(held::add);
			// The refresh is queued but has not run yet; the host is switched before it runs so
			// that it fails.
			box.findViewById(R.id.imgBtnRefresh).performClick();
			waitFor(() -> !held.isEmpty());
			RenmeVoApiImpl.URL_HOST = "http://127.0.0.1:1"; // 刷新失败: 三页留着
			runHeld(held);
			// Restores the stub server so that the next fling can load.
			RenmeVoApiImpl.URL_HOST = server.baseUrl();
			flingUpAtEnd(l);
			waitFor(() -> rows(l) > 30);
			idle();
			// 30 + 5 = 35 shows that the failed refresh kept the page counter at three.
			assertEquals(35, rows(l)); // 接着第四页, 不是再来一遍第二页
		}
	}
}
