/*
 * Covers the love-story screens against the stub server: the recommended list with its paging,
 * pull refresh and loop of newest stories; writing a story, with its field checks; and the detail
 * screen, which folds long text, blesses only once and pages its blessers. Stories and blessings
 * are seeded through server and read back from server.stories(), whose last element the tests
 * treat as the newest. To make a load fail, AsyncTask work is held back with
 * ShadowPausedAsyncTask.overrideExecutor. That held work then runs while RenmeVoApiImpl.URL_HOST
 * points at an unreachable port, and the host is restored before the next fling shows whether a
 * page was skipped.
 */
package com.renmevo.yyhl.controls.activity;

import static com.renmevo.yyhl.activity.TabScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.LoveTheShowBaseData;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class LoveTheShowTest extends AppTest {
	/**
	 * Longer than 50 characters, so tests can cut it to exactly 50 or 49 for the content length
	 * rule.
	 */
	private static final String STORY = "We met at a friend's wedding & talked all night long; since then we meet every week.";
	private static final String LAST_PAGE = "已经到最后一页了！";

	/**
	 * Each action is sent as an event at time 0 and position (0, 0); a tap is ACTION_DOWN followed
	 * by ACTION_UP.
	 */
	private static void touch(View v, int... actions) {
		for (int action : actions)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static Store.Story newest() {
		return server.stories().get(server.stories().size() - 1);
	}

	/** 故事的内容是 JSON null: 推荐列表里这一行不显示 "null". */
	@Test
	public void storyWithNullTextShowsNoNull() throws Exception {
		Store.User me = server.addUser("0", 28), partner = server.addUser("1", 25);
		signIn(me);
		// The story's content is sent as null rather than as text.
		int id = server.publishStory(me.uid, partner.uid, "No words needed", null);
		LoveTheShowControlsActivity list = open(LoveTheShowControlsActivity.class, new Intent());
		ListView rows = list.findViewById(R.id.recommendsPullPushListView);
		int[] at = { -1 };
		// Header and footer rows are not LoveTheShowBaseData, so the instanceof test skips them;
		// the wait ends once a row's lruId matches.
		waitFor(() -> {
			for (int i = 0; i < rows.getCount(); i++)
				if (rows.getItemAtPosition(i) instanceof LoveTheShowBaseData && ((LoveTheShowBaseData) rows.getItemAtPosition(i)).lruId == id)
					at[0] = i;
			return at[0] >= 0;
		});
		// The row's view is built from the adapter, and texts flattens it for the check.
		String shown = texts(rows.getAdapter().getView(at[0], null, rows));
		assertTrue(shown.contains("No words needed") && !shown.contains("null"));
	}

	@Test
	public void writtenStoryIsListedOpenedAndBlessedOnce() throws Exception {
		Store.User me = server.addUser("0", 28);
		signIn(me);
		Store.User partner = server.addUser("1", 25);
		LoveTheShowControlsActivity list = open(LoveTheShowControlsActivity.class, new Intent());
		// The write button is used only after the first load has hidden the loading view.
		waitFor(() -> list.findViewById(R.id.layoutControlsActivityLoading).getVisibility() == View.GONE);

		list.findViewById(R.id.btnWriteLoveStory02).performClick();
		LoveTheShowLoveStoryWriteActivity write = follow(LoveTheShowLoveStoryWriteActivity.class);
		((EditText) write.findViewById(R.id.editTextTargeUserId)).setText("" + partner.uid);
		EditText title = write.findViewById(R.id.editTextLoveStoryTitle);
		// Touching the title makes the screen check the partner id, and the test waits for that
		// notice to appear.
		touch(title, MotionEvent.ACTION_DOWN);
		TextView idNotice = write.findViewById(R.id.textCheckTargeUserIdNotice);
		waitFor(() -> idNotice.getVisibility() == View.VISIBLE);
		title.setText("A wedding night");
		((EditText) write.findViewById(R.id.editTextLoveStoryContent)).setText(STORY);
		write.findViewById(R.id.btnLoveStoryPublish).performClick();
		// A successful publish finishes the write screen.
		waitFor(write::isFinishing);
		Store.Story story = newest();
		assertEquals(me.uid, story.uid);
		assertEquals(partner.uid, story.partner);
		assertEquals(STORY, story.story);

		// Refresh so that the new story appears among the rows.
		list.findViewById(R.id.imgBtnRefresh).performClick();
		ListView rows = list.findViewById(R.id.recommendsPullPushListView);
		int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; i < rows.getCount(); i++)
				if (rows.getItemAtPosition(i) instanceof LoveTheShowBaseData && ((LoveTheShowBaseData) rows.getItemAtPosition(i)).lruId == story.id)
					at[0] = i;
			return at[0] >= 0;
		});
		// Clicking the story's row opens the detail screen, whose expanded text must be the full
		// story.
		rows.performItemClick(null, at[0], rows.getItemIdAtPosition(at[0]));
		LoveTheShowDetailedActivity detail = follow(LoveTheShowDetailedActivity.class);
		TextView full = detail.findViewById(R.id.TextLoveStoryContentOutspread);
		waitFor(() -> STORY.equals(full.getText().toString()));
		assertEquals("A wedding night", ((TextView) detail.findViewById(R.id.titleTextDetailed)).getText().toString());

		View bless = detail.findViewById(R.id.layoutLoveBlessingBtn);
		// Reset so that the toast read next comes from this tap.
		ShadowToast.reset();
		touch(bless, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(newest().blessers.containsKey(me.uid));
		ShadowToast.reset();
		touch(bless, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The second tap is refused, and the server still holds a single blesser.
		assertEquals("You have blessed them already", ShadowToast.getTextOfLatestToast());
		assertEquals(1, newest().blessers.size());
	}

	@Test
	public void publishingNeedsAKnownPartnerATitleOfSixAndAStoryOfFifty() throws Exception {
		signIn(server.addUser("0", 28));
		Store.User partner = server.addUser("1", 25);
		int stories = server.stories().size();
		LoveTheShowLoveStoryWriteActivity write = open(LoveTheShowLoveStoryWriteActivity.class, new Intent());
		EditText id = write.findViewById(R.id.editTextTargeUserId);
		EditText title = write.findViewById(R.id.editTextLoveStoryTitle);
		EditText text = write.findViewById(R.id.editTextLoveStoryContent);
		View titleNote = write.findViewById(R.id.textCheckLoveStoryTitleMinLength);
		View textNote = write.findViewById(R.id.textCheckLoveStoryContentMinLength);
		TextView idNotice = write.findViewById(R.id.textCheckTargeUserIdNotice);

		// The id typed here belongs to no user, so the notice reports that and a publish is
		// refused with a toast.
		id.setText("1");
		touch(text, MotionEvent.ACTION_DOWN);
		waitFor(() -> idNotice.getVisibility() == View.VISIBLE);
		assertEquals("There is no user 1", idNotice.getText().toString());
		// Trimmed of its spaces this title is six characters, the least accepted, and it is stored
		// trimmed.
		title.setText("  我们在婚礼上 ");
		text.setText(STORY.substring(0, 50));
		write.findViewById(R.id.btnLoveStoryPublish).performClick();
		assertEquals("对不起！您未按照要求填写！请您检查后提交！", ShadowToast.getTextOfLatestToast());

		touch(id, MotionEvent.ACTION_DOWN);
		id.setText("" + partner.uid);
		touch(title, MotionEvent.ACTION_DOWN);
		waitFor(() -> idNotice.getVisibility() == View.VISIBLE);
		// Five title characters, and 49 content characters after trimming, both show their length
		// notes.
		title.setText("  我们在婚礼 ");
		text.setText(STORY.substring(0, 49) + "  ");
		assertEquals(View.VISIBLE, titleNote.getVisibility());
		assertEquals(View.VISIBLE, textNote.getVisibility());
		// This press and the next both fail, the next because the title is still too short.
		write.findViewById(R.id.btnLoveStoryPublish).performClick();
		text.setText(STORY.substring(0, 50));
		write.findViewById(R.id.btnLoveStoryPublish).performClick();
		// Putting back the six-character title hides both notes, and only this press publishes;
		// four presses add one story.
		title.setText("  我们在婚礼上 ");
		assertEquals(View.GONE, titleNote.getVisibility());
		assertEquals(View.GONE, textNote.getVisibility());
		write.findViewById(R.id.btnLoveStoryPublish).performClick();
		waitFor(write::isFinishing);
		assertEquals(stories + 1, server.stories().size());
		assertEquals("我们在婚礼上", newest().title);
		assertEquals(STORY.substring(0, 50), newest().story);
	}

	@Test
	public void recommendedListPagesToItsEndAndPullRefreshStartsOver() throws Exception {
		Store.User me = server.addUser("0", 28);
		signIn(me);
		Store.User partner = server.addUser("1", 25);
		// At least 11 stories, so the list needs a second page of 10.
		while (server.stories().size() < 11)
			server.publishStory(me.uid, partner.uid, "Story title", STORY);
		int n = server.stories().size();
		LoveTheShowControlsActivity list = open(LoveTheShowControlsActivity.class, new Intent());
		ListView rows = list.findViewById(R.id.recommendsPullPushListView);
		waitFor(() -> rows(rows) == 10);
		TextView newestTitle = list.findViewById(R.id.textNewestStoryTitle);
		waitFor(() -> newest().title.equals(newestTitle.getText().toString()));

		// (n + 9) / 10 is the page count rounded up; with n = 11 there are 2 pages, and page 2
		// shows min(11, 20) = 11 rows.
		for (int page = 2; page <= (n + 9) / 10; page++) {
			int shown = Math.min(n, page * 10);
			flingUpAtEnd(rows);
			waitFor(() -> rows(rows) == shown);
		}
		ShadowToast.reset();
		// A fling past the last page shows the last-page toast and removes the footer.
		flingUpAtEnd(rows);
		assertEquals(LAST_PAGE, ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getFooterViewsCount());

		// Refresh starts over at the first page of 10.
		list.findViewById(R.id.imgBtnRefresh).performClick();
		waitFor(() -> rows(rows) == 10);

		String shown = newestTitle.getText().toString();
		list.findViewById(R.id.layoutNewestStoryLoop).performClick();
		// The newest story being shown passes its title as the "bless_title" extra.
		assertEquals(shown, follow(LoveTheShowDetailedActivity.class).getIntent().getStringExtra("bless_title"));
	}

	@Test
	public void detailFoldsALongStoryPagesItsBlessersAndOpensTheirPages() throws Exception {
		signIn(server.addUser("0", 28));
		Store.User a = server.addUser("0", 30), b = server.addUser("1", 27);
		StringBuilder text = new StringBuilder();
		// Content of at least 200 characters, long enough to be folded.
		while (text.length() < 200)
			text.append("We walked along the river every evening. ");
		int id = server.publishStory(a.uid, b.uid, "By the river", text.toString());
		Store.User last = null;
		// Six blessers, one more than a page of 5; last keeps the final one.
		for (int i = 0; i < 6; i++)
			server.bless((last = server.addUser("1", 20 + i)).uid, id);

		LoveTheShowDetailedActivity detail = open(LoveTheShowDetailedActivity.class,
				new Intent(RenmeVoApplication.getInstance(), LoveTheShowDetailedActivity.class).putExtra("lru_id", id));
		TextView folded = detail.findViewById(R.id.TextLoveStoryContentRetracting);
		TextView full = detail.findViewById(R.id.TextLoveStoryContentOutspread);
		waitFor(() -> folded.getText().length() > 0);
		// The folded text is the first 117 characters of the trimmed story, followed by "...".
		assertEquals(text.toString().trim().substring(0, 117) + "...", folded.getText().toString());
		assertEquals(View.GONE, full.getVisibility());
		View more = detail.findViewById(R.id.layoutLookMoreLoveStoryContent);
		// Each tap on the more area swaps which of the folded and full texts is shown.
		touch(more, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.GONE, folded.getVisibility());
		touch(more, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(View.GONE, full.getVisibility());

		ListView blessers = detail.findViewById(R.id.listViewWishLove);
		// Blessers come 5 at a time: 5 rows, then 6, then the last-page toast.
		waitFor(() -> rows(blessers) == 5);
		flingUpAtEnd(blessers);
		waitFor(() -> rows(blessers) == 6);
		ShadowToast.reset();
		flingUpAtEnd(blessers);
		assertEquals(LAST_PAGE, ShadowToast.getTextOfLatestToast());

		// Row 1 must open the last blesser's page in a popup while the detail screen stays open.
		blessers.performItemClick(null, 1, blessers.getItemIdAtPosition(1));
		Intent page = nextStarted();
		assertEquals(webKitPopupControlsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(pageUrl("/user_info.jwml?uid=" + last.uid), page.getStringExtra("url"));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void failedLoadsSkipNoPageAndTheFooterRowOpensNothing() throws Exception {
		Store.User me = server.addUser("0", 28);
		signIn(me);
		Store.User partner = server.addUser("1", 25);
		// 30 stories make three full pages.
		while (server.stories().size() < 30)
			server.publishStory(me.uid, partner.uid, "Story title", STORY);
		LoveTheShowControlsActivity list = open(LoveTheShowControlsActivity.class, new Intent());
		ListView rows = list.findViewById(R.id.recommendsPullPushListView);
		waitFor(() -> rows(rows) == 10);
		int footer = rows.getCount() - 1;
		// The test goes on with the same list after clicking the footer, so that click must
		// neither start a screen nor fail.
		rows.performItemClick(null, footer, rows.getItemIdAtPosition(footer)); // 页脚的 id 是 -1

		List<Runnable> held = new CopyOnWriteArrayList<Runnable>();
		// AsyncTasks queue in held instead of running, so the host can be swapped before they run.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		flingUpAtEnd(rows);
		RenmeVoApiImpl.URL_HOST = "http://127.0.0.1:1"; // 第二页请求失败
		runHeld(held);
		RenmeVoApiImpl.URL_HOST = server.baseUrl();
		// The failed second page must not be skipped: the next fling loads page 2 again.
		flingUpAtEnd(rows);
		waitFor(() -> rows(rows) > 10);
		// The row right after the first 10 data rows must be the first story of page 2, as the
		// server gives it.
		assertEquals(firstOfPage(2), ((LoveTheShowBaseData) rows.getItemAtPosition(rows.getHeaderViewsCount() + 10)).lruId);

		held.clear(); // 下拉刷新失败: 两页留着, 下一页是第三页
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		list.findViewById(R.id.imgBtnRefresh).performClick();
		RenmeVoApiImpl.URL_HOST = "http://127.0.0.1:1";
		runHeld(held);
		RenmeVoApiImpl.URL_HOST = server.baseUrl();
		flingUpAtEnd(rows);
		waitFor(() -> rows(rows) > 20);
		assertEquals(firstOfPage(3), ((LoveTheShowBaseData) rows.getItemAtPosition(rows.getHeaderViewsCount() + 20)).lruId);
	}

	private static int firstOfPage(int page) throws Exception {
		// Asks the server directly with the list's own parameters and takes the first recommended
		// story's lruId.
		return new RenmeVoApiImpl().doPostLoveTheShowDatas("flag=recommend&newest_size=5&recommend_page=" + page).listRecommendDatas.get(0).lruId;
	}

	@Test
	public void theNewestLoopStopsWhenTheListCloses() throws Exception {
		Store.User me = server.addUser("0", 28);
		signIn(me);
		server.publishStory(me.uid, server.addUser("1", 25).uid, "Story title", STORY);
		// Threads that exist before the screen opens are left out of the check below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<LoveTheShowControlsActivity> c = Robolectric.buildActivity(LoveTheShowControlsActivity.class, new Intent()).setup();
		TextView newestTitle = c.get().findViewById(R.id.textNewestStoryTitle);
		waitFor(() -> "Story title".contentEquals(newestTitle.getText())); // 循环已开始
		c.pause().stop().destroy();
		// java.util.Timer threads are named "Timer-" by default; after destroy no such thread
		// started by the screen may remain.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer") && !before.contains(t)));
	}

	@Test
	public void blessersLoadOnePageAtATimeKeepTheEndShownAndRetryAFailedPage() throws Exception {
		signIn(server.addUser("0", 28));
		int id = server.publishStory(server.addUser("0", 30).uid, server.addUser("1", 27).uid, "By the river", STORY);
		// 21 blessers give pages of 5: 5, 10, 15, 20, then 21.
		for (int i = 0; i < 21; i++)
			server.bless(server.addUser("1", 20 + i).uid, id);
		LoveTheShowDetailedActivity detail = open(LoveTheShowDetailedActivity.class,
				new Intent(RenmeVoApplication.getInstance(), LoveTheShowDetailedActivity.class).putExtra("lru_id", id));
		ListView blessers = detail.findViewById(R.id.listViewWishLove);
		waitFor(() -> rows(blessers) == 5);
		for (int shown = 10; shown <= 15; shown += 5) {
			flingUpAtEnd(blessers);
			int n = shown;
			waitFor(() -> rows(blessers) == n);
		}

		List<Runnable> held = new CopyOnWriteArrayList<Runnable>();
		// With the executor held, the fourth page's request waits in held.
		ShadowPausedAsyncTask.overrideExecutor(held::add); // 第四页还没回来时又划一次
		flingUpAtEnd(blessers);
		// While the page is pending, the list stays scrolled to its footer.
		assertEquals(blessers.getCount() - 1, blessers.getLastVisiblePosition()); // 停在页脚
		flingUpAtEnd(blessers);
		// The second fling adds no second request for the same page.
		assertEquals(1, held.size());
		RenmeVoApiImpl.URL_HOST = "http://127.0.0.1:1"; // 第四页请求失败
		runHeld(held);
		RenmeVoApiImpl.URL_HOST = server.baseUrl();
		// After the failed load, the next fling asks for page 4 again and reaches 20 rows.
		flingUpAtEnd(blessers);
		waitFor(() -> rows(blessers) == 20);
	}
}
